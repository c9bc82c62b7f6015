/*
 * Screen for writing a quiz question with two or three answers, picking the correct one, and
 * submitting it for review. initView finds the views and wires the title length limit, the
 * answer-C watcher that grows or shrinks the spinner's letter list, and the submit button, then
 * pre-fills from dataBean if one was set. Submitting checks the fields, then posts the question,
 * the answers as a JSON array and the chosen spinner position. On success it clears the form and
 * replaces the content container with MyQuestionFragment. The listeners share the form state held
 * in the views, answerLetters, adapter and resultAnswer.
 */
package com.ml.bdm.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.Bean.MyQuestion;
import com.ml.bdm.R;
import com.ml.bdm.fragment.MyQuestion.MyQuestionFragment;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class QuizQuestionFragment extends Fragment {

    private ImageView sm_back;
    private RelativeLayout tiwen_content_layout, tiwen_answera_layout,
        tiwen_answerb_layout, tiwen_answerc_layout, nav_layout;
    private LinearLayout tiwen_answer_layout, tiwen_desc;
    private ImageView tiwen_bg, tiwen_typebg1,
            tiwen_typebg2, tiwen_typebg3;
    private Button tiwen_confirm;
    private TextView tiwen_typea, tiwen_typeb, tiwen_typec;
    private EditText tiwen_title, tiwen_answera, tiwen_answerb, tiwen_answerc;
    /**
     * editStart holds the caret read during each title change and decides where the caret goes
     * after an overlong title is cut.
     */
    private int editStart, editEnd;
    /**
     * Letters offered in the correct-answer spinner; adapter is built on this same list, so
     * changing it and calling notifyDataSetChanged changes the choices.
     */
    private List<String> answerLetters;
    private ArrayAdapter<String> adapter;
    private Spinner tiwen_answer;
    /**
     * Chosen spinner position as a decimal string, sent as correct_answer; it is "0", which is A,
     * until the user picks another.
     */
    private String resultAnswer;
    /**
     * Created on the first successful submit and reused by later ones, so its arguments are set
     * only once.
     */
    private MyQuestionFragment myQuestionFragment;
    private TextView limitView;//50
    /**
     * Question to pre-fill, read only in initView, so setDataBean must be called before the view
     * is created to have any effect.
     */
    private MyQuestion.DataBean dataBean = null;

    public MyQuestion.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(MyQuestion.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the root's layout parameters from XML are
        // not resolved against container.
        View view = inflater.inflate(R.layout.fragment_quiz_question, null);
        LogUtils.i("onCreateView");
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // Hides the host activity's tab bar whenever this screen comes to the front, including
        // when it is reached again through the back stack.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    /**
     * 邀请一个好友对战
     */
    private void initRequestBattleInviteFriend(String invitee_id) {
        Map map = new HashMap<>();
        map.put("invitee_id", "" + invitee_id);
        OkHttpUtils.postMap(getContext(), "https://www.backend.example/app/backend/public//api/battle/battleInviteFriend", "", map, new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:", msg);
            }

            @Override
            public void onSuccessful(String data) {
                LogUtils.i("initRequestBattleInviteFriend:", data);
                Toast.makeText(getContext(), "发送邀请成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds answerLetters and adapter before the pre-fill, and the pre-fill runs only if dataBean
     * was set before this call.
     */
    private void initView(View view) {
        sm_back = (ImageView)view.findViewById(R.id.sm_back);
        tiwen_answerc = (EditText)view.findViewById(R.id.tiwen_answerc);
        tiwen_answerb = (EditText)view.findViewById(R.id.tiwen_answerb);
        tiwen_answera = (EditText)view.findViewById(R.id.tiwen_answera);
        // Attached before answerLetters and adapter exist. This is fine because no text change happens
        // until the pre-fill at the end of initView. That pre-fill must stay after the list and
        // adapter are built, since setting C's text fires this watcher.
        tiwen_answerc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Option "C" is added when answer C gets text and removed when the field is
                // cleared, so an empty C cannot be marked correct.
                if(s.length() > 0 && !answerLetters.contains("C")) {
                    answerLetters.add("C");
                    adapter.notifyDataSetChanged();
                } else if (s.length() == 0 && answerLetters.remove("C")) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        sm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back leaves the screen through the back stack without submitting anything.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        nav_layout = (RelativeLayout)view.findViewById(R.id.nav_layout);
        tiwen_bg = (ImageView)view.findViewById(R.id.tiwen_bg);
        tiwen_title = (EditText)view.findViewById(R.id.tiwen_title);

        // layout
        tiwen_content_layout = (RelativeLayout)view.findViewById(R.id.tiwen_content_layout);
        tiwen_desc = (LinearLayout)view.findViewById(R.id.tiwen_desc);
        tiwen_typebg1 = (ImageView)view.findViewById(R.id.tiwen_typebg1);
        tiwen_typea = (TextView)view.findViewById(R.id.tiwen_typea);
        tiwen_answera_layout = (RelativeLayout)view.findViewById(R.id.tiwen_answera_layout);
        tiwen_typebg2 = (ImageView)view.findViewById(R.id.tiwen_typebg2);
        tiwen_typeb = (TextView)view.findViewById(R.id.tiwen_typeb);
        tiwen_answerb_layout = (RelativeLayout)view.findViewById(R.id.tiwen_answerb_layout);
        tiwen_typebg3 = (ImageView)view.findViewById(R.id.tiwen_typebg3);
        tiwen_typec = (TextView)view.findViewById(R.id.tiwen_typec);
        tiwen_answerc_layout = (RelativeLayout)view.findViewById(R.id.tiwen_answerc_layout);
        tiwen_answer_layout = (LinearLayout)view.findViewById(R.id.tiwen_answer_layout);
        tiwen_answer = (Spinner) view.findViewById(R.id.tiwen_answer);
        limitView = (TextView)view.findViewById(R.id.tv_limit);

        tiwen_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The caret is read before any cut so it can be put back inside the text that
                // remains.
                editStart = tiwen_title.getSelectionStart();
                editEnd = tiwen_title.getSelectionEnd();
                if (s.length() > 50) {
                    Toast.makeText(getContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT)
                            .show();
                    // Keeps the first 50 characters, whether typed or pasted, and the caret
                    // within them.
                    s.delete(50, s.length());
                    int tempSelection = Math.min(editStart, 50);
                    // This setText fires the watcher again with 50 characters, which takes the
                    // else branch and sets the counter. Example: pasting 60 characters with the
                    // caret at 60 keeps 50 and puts the caret at 50.
                    tiwen_title.setText(s);
                    tiwen_title.setSelection(tempSelection);
                } else {
                    // Counter shows the current length against the limit, so 12 characters show
                    // "12/50".
                    limitView.setText(String.valueOf(s.length()) + "/" + 50);
                }
            }
        });

        answerLetters = new ArrayList<>();
        answerLetters.add("A");
        answerLetters.add("B");
        // The list starts as "A","B", and "C" is only ever appended or removed last, so spinner
        // position 0, 1, 2 always matches answer slots A, B, C.
        Collections.sort(answerLetters);
        // The adapter holds the same list object, so every later add or remove on answerLetters
        // must be followed by notifyDataSetChanged.
        adapter = new ArrayAdapter<>(getActivity(), R.layout.simple_spinner_dropdown_item2, answerLetters);
        tiwen_answer.setAdapter(adapter);
        tiwen_answer.setSelection(0);
        // Matches the initial selection of position 0, so a submit without touching the spinner
        // marks answer A as correct.
        resultAnswer = "0";
        tiwen_answer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to the answer slot: 0 is A, 1 is B, 2 is C.
                resultAnswer = String.valueOf(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tiwen_confirm = (Button) view.findViewById(R.id.tiwen_confirm);
        tiwen_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays a sound through SoundPoolHelper, then hands over to the submit method,
                // which does the checks.
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                LogUtils.i("提交问题");
                initQAAuditPoolCreateByUser();
            }
        });
        if (dataBean != null) {
            JSONArray jsonarray;
            try {
                // The stored answer is parsed as a JSON array; if parsing throws, nothing is
                // filled, not even the title, because the title is set after the parse.
                jsonarray = new JSONArray(dataBean.getAnswer());
                LogUtils.i("jsonarray:" + jsonarray.toString());
                tiwen_title.setText(dataBean.getQuestion());
                // Items fill slots by index: the first goes to A, the second to B, and every later
                // one to C, so with four items the fourth overwrites the third in C.
                for (int i = 0; i < jsonarray.length(); i++) {
                    String item = jsonarray.get(i).toString();
                    if (i == 0) {
                        tiwen_answera.setText(item);
                    } else if (i == 1) {
                        tiwen_answerb.setText(item);
                    } else {
                        tiwen_answerc.setText(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void showSelection() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_popwindows, null, false);
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setClippingEnabled(true);
    }

    /**
     * Checks question, answer A and answer B in that order and stops at the first empty one with a
     * toast; answer C may be empty.
     */
    private void initQAAuditPoolCreateByUser() {
        String question = tiwen_title.getText().toString();
        String answerA = tiwen_answera.getText().toString();
        String answerB = tiwen_answerb.getText().toString();
        if (TextUtils.isEmpty(question)) {
            ToastUtils.showShort("请输入问题");
            return;
        }
        if (TextUtils.isEmpty(answerA)) {
            ToastUtils.showShort("请输入答案A");
            return;
        }
        if (TextUtils.isEmpty(answerB)) {
            ToastUtils.showShort("请输入答案B");
            return;
        }
        Map map = new HashMap<>();
        List list = new ArrayList();
        list.add(answerA);
        list.add(answerB);
        // C is always sent, as an empty string when blank, so the array always has three entries,
        // for example ["Red","Blue",""].
        list.add(tiwen_answerc.getText().toString());
        JSONArray jsonarray = new JSONArray(list);
        map.put("question", question);
        map.put("answer", jsonarray.toString());
        // The spinner position as a string, for example "1" when B was picked.
        map.put("correct_answer", resultAnswer);

        LogUtils.i("par--->" + map);
        OkHttpUtils.postMap(getContext(), "https://www.backend.example/app/backend/public//api/qa/qaAuditPoolCreateByUser", "", map, new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:", msg);
            }

            @Override
            public void onSuccessful(String data) {
                LogUtils.i("qaAuditPoolCreateByUser:", data);
                Toast.makeText(getContext(), "提交成功!", Toast.LENGTH_SHORT).show();
                // Clearing C fires its watcher, which removes "C" from the spinner, so the next
                // question starts with only A and B.
                tiwen_title.setText("");
                tiwen_answera.setText("");
                tiwen_answerb.setText("");
                tiwen_answerc.setText("");
                // The result screen is built once with tabIndex 1 and reused on later successful
                // submits.
                if (myQuestionFragment == null) {
                    myQuestionFragment = new MyQuestionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("tabIndex", 1);
                    myQuestionFragment.setArguments(bundle);
                }
                // Replaces the activity's R.id.content container and adds a back-stack entry, so
                // pressing back undoes the replace.
                startToFragment(getContext(), R.id.content, myQuestionFragment);
            }
        });
    }

    /**
     * Replaces whatever sits in layoutId of the host activity with fragment and records the step
     * on the back stack; context is used only to name that entry after its class.
     */
    public void startToFragment(Context context, int layoutId, Fragment fragment) {
        //创建碎片管理器
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //开启碎片事务
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(layoutId, fragment);
        ft.addToBackStack(context.getClass().getName());
        // commit schedules the transaction to run later on the main thread rather than running it
        // at once.
        ft.commit();
    }
}
