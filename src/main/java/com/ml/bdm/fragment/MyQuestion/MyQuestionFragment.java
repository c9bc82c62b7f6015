/*
 * Shows the user's submitted questions in three tabs: not passed, under review and passed. Each
 * tab is loaded from the backend by status code "2", "0" or "1". initView wires the tab layouts,
 * the adapter and its callbacks, then loads one tab at start; every load replaces mlist and resets
 * listType to one "0" flag per row. The current tab is kept only in the views: the visible tab
 * icon marks it, and a delete reads those icons to know which list to reload. Editing opens a
 * QuizQuestionFragment on the back stack, and the back button pops this fragment.
 */
package com.ml.bdm.fragment.MyQuestion;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.MyQuestion;
import com.ml.bdm.R;
import com.ml.bdm.adapter.MyQuestionAdapter;
import com.ml.bdm.fragment.QuizQuestionFragment;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的问题页
 */
public class MyQuestionFragment extends Fragment {
    /**
     * Back button; its listener pops the activity's back stack to leave this screen.
     */
    private ImageView sm_back;
    private RelativeLayout nav_layout;
    private TextView didnotpass_title;
    private ImageView didnotpass_icon;
    private LinearLayout didnotpass_layout;
    private TextView underreview_title;
    private ImageView underreview_icon;
    private LinearLayout underreview_layout;
    private TextView passed_title;
    private ImageView passed_icon;
    private LinearLayout passed_layout;
    private LinearLayout type_layout;
    private RecyclerView recyclerView;
    private MyQuestionAdapter myQuestionAdapter;
    /**
     * Rows shown by the adapter, which is built on this same list, so clearing it, refilling it
     * and then notifying the adapter is how new rows reach the screen.
     */
    private List<MyQuestion.DataBean> mlist = new ArrayList<>();
    private QuizQuestionFragment quizQuestionFragment;
    /**
     * One flag per row of mlist, "0" or "1", kept index-aligned with it; a row's flag flips when
     * the adapter reports onClicked for it, and every reload sets all flags back to "0".
     */
    private List<String> listType = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_myquestion, null); //加载的界面
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's tab bar each time this fragment resumes, including on return from
        // the edit fragment; nothing in this class shows it again.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {
        sm_back = view.findViewById(R.id.sm_back);
        sm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        nav_layout = view.findViewById(R.id.nav_layout);
        didnotpass_title = view.findViewById(R.id.didnotpass_title);
        didnotpass_icon = view.findViewById(R.id.didnotpass_icon);
        didnotpass_layout = view.findViewById(R.id.didnotpass_layout);
        didnotpass_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab click plays sound 5, moves the highlight colour #76D6FF and the visible
                // icon to the tapped tab, then reloads the list for that tab's status.
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                didnotpass_title.setTextColor(Color.parseColor("#76D6FF")); //文本色
                underreview_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
                passed_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
                didnotpass_icon.setVisibility(View.VISIBLE);
                underreview_icon.setVisibility(View.INVISIBLE);
                passed_icon.setVisibility(View.INVISIBLE);
                initRequestQaAuditPoolSelect02ByUser("2"); //未通过
            }
        });
        underreview_title = view.findViewById(R.id.underreview_title);
        underreview_icon = view.findViewById(R.id.underreview_icon);
        underreview_layout = view.findViewById(R.id.underreview_layout);
        underreview_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                didnotpass_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
                underreview_title.setTextColor(Color.parseColor("#76D6FF")); //文本色
                passed_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
                didnotpass_icon.setVisibility(View.INVISIBLE);
                underreview_icon.setVisibility(View.VISIBLE);
                passed_icon.setVisibility(View.INVISIBLE);
                initRequestQaAuditPoolSelect02ByUser("0"); //丢入审核池
            }
        });
        passed_title = view.findViewById(R.id.passed_title);
        passed_icon = view.findViewById(R.id.passed_icon);
        passed_layout = view.findViewById(R.id.passed_layout);
        passed_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                didnotpass_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
                underreview_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
                passed_title.setTextColor(Color.parseColor("#76D6FF")); //文本色
                didnotpass_icon.setVisibility(View.INVISIBLE);
                underreview_icon.setVisibility(View.INVISIBLE);
                passed_icon.setVisibility(View.VISIBLE);
                initRequestQaAuditPoolSelect02ByUser("1");//通过
            }
        });
        type_layout = view.findViewById(R.id.type_layout);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Colours the not-passed title as current before any load; the branch at the end of
        // initView sets these colours again.
        didnotpass_title.setTextColor(Color.parseColor("#76D6FF")); //文本色
        underreview_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
        passed_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
        // The point on the not-passed tab shows only when the arguments carry
        // WillShowMyQuestionPoint as true; with no arguments it stays hidden.
        View unpassPoint = view.findViewById(R.id.ivUnpassPoint);
        Bundle pointArguments = getArguments();
        if (pointArguments != null && pointArguments.getBoolean("WillShowMyQuestionPoint",false)) {
            unpassPoint.setVisibility(View.VISIBLE);
        }else {
            unpassPoint.setVisibility(View.GONE);
        }

        // Reused if it already exists, as when the view is recreated on return from the back
        // stack; it still holds mlist, so the rows refilled by the next load appear in it.
        if (myQuestionAdapter==null){
            myQuestionAdapter = new MyQuestionAdapter(getContext(),mlist);
        }
        myQuestionAdapter.setmListOnClickListen(new MyQuestionAdapter.ListOnClickListen() {
            @Override
            public void onClicked(int positon) {
                // Flips the row's flag, with any value other than "0" becoming "0", passes the
                // list to the adapter and redraws only that row. Example: flags [0,0,0] and a
                // click at 1 give [0,1,0].
                if (listType.get(positon).equals("0")){
                    listType.set(positon,"1");
                }else {
                    listType.set(positon,"0");
                }
                LogUtils.i("listType"+listType+"");
                LogUtils.i("回调postion"+positon);
                myQuestionAdapter.setTypeList(listType);
                myQuestionAdapter.notifyItemChanged(positon);
            }

            @Override
            public void itemClicked(int position,MyQuestion.DataBean info) {
                LogUtils.i("itemClicked:"+position+"info:"+info.getQuestion());
                // A position of 0 opens the row's question for editing; any other value deletes
                // that question by its id.
                if (position == 0) {
                    // A new question fragment for each re-edit, so it shows the question tapped
                    // (a reused one would restore the text it showed last).
                    quizQuestionFragment= new QuizQuestionFragment();
                    quizQuestionFragment.setDataBean(info);

                    // Replaces the activity's content container and adds the transaction to the
                    // back stack, so back returns to this list.
                    startToFragment(getContext(), R.id.content, quizQuestionFragment);
                }else {
                    initRequestQaDeleteMyQa(info.getId());
                }

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(myQuestionAdapter);

        Bundle bundle = getArguments();
        // A tabIndex of 1 opens on the under-review tab by performing its click, which also plays
        // the sound; any other value, or no arguments, opens the not-passed tab.
        if(bundle != null && bundle.getInt("tabIndex",0) == 1)
        {
            underreview_layout.performClick();
        }
        else
        {
            // Without a tabIndex of 1 (the drawer passes only WillShowMyQuestionPoint), the
            // not-passed list loads directly and no sound plays.
            initRequestQaAuditPoolSelect02ByUser("2"); //未通过
            didnotpass_title.setTextColor(Color.parseColor("#76D6FF")); //文本色
            underreview_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
            passed_title.setTextColor(Color.parseColor("#7A9FBD")); //文本色
            didnotpass_icon.setVisibility(View.VISIBLE);
            underreview_icon.setVisibility(View.INVISIBLE);
            passed_icon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Deletes one question by id. On success it reloads the list of the highlighted tab. Failures
     * are ignored and the list stays as it was.
     */
    private void initRequestQaDeleteMyQa(int id) {
        String url = "https://www.quizhost.example/app/backend/public//api/qa/qaDeleteMyQa";
        Map<String, String> map = new HashMap<>();
        map.put("qa_id", ""+id);
        // The third argument is null here, while the official message list passes "all"; the id
        // goes as a decimal string under qa_id.
        OkHttpUtils.postMap(getContext(), url, null, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("qaDeleteMyQa:"+result);
                // Reloads the highlighted tab's status: "2", "0", else "1".
                initRequestQaAuditPoolSelect02ByUser(didnotpass_icon.getVisibility() == View.VISIBLE ? "2"
                        : underreview_icon.getVisibility() == View.VISIBLE ? "0" : "1");
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * 参数,用户的历史QA,0−审核中，1−通过，2−未通过
     */
    private void initRequestQaAuditPoolSelect02ByUser(String status) {
        // Status "1" goes to its own endpoint with no body map; "0" and "2" share one endpoint and
        // send the status as a field. Example: "2" posts status=2 to qaAuditPoolSelect02ByUser.
        String url ="";
        Map<String, String> map =null;
        if (status.equals("1")){
             url = "https://www.quizhost.example/app/backend/public//api/qa/qaAuditPoolSelect1ByUser";
            map = null;
        }else {
             url = "https://www.quizhost.example/app/backend/public//api/qa/qaAuditPoolSelect02ByUser";
             map = new HashMap<>();
            map.put("status", status);
        }

        OkHttpUtils.postMap(getContext(), url, null, map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("qaAuditPoolSelect02ByUser:"+result);
                // The whole response is parsed as a MyQuestion; each data row is copied into mlist
                // and gets a fresh "0" flag, so both lists end with the same length.
                MyQuestion myQuestion = new Gson().fromJson(result,MyQuestion.class);
                mlist.clear();
                listType.clear();
                for (int i=0;i<myQuestion.getData().size();i++){
                    mlist.add(myQuestion.getData().get(i));
                    listType.add("0");
                }
                myQuestionAdapter.setTypeList(listType);
                LogUtils.i("valueOf:"+Integer.valueOf(status));
                // The adapter's title style is the status as an int, so "2" gives 2; the callers
                // here only pass "0", "1" or "2", which Integer.valueOf parses.
                myQuestionAdapter.setTitleStyle(Integer.valueOf(status));
                myQuestionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(IOException e) {
                // IO failures go through the string handler with the exception's message, so both
                // failure kinds show a toast and empty the list.
                onFailure(e.getMessage());
            }

            @Override
            public void onFailure(String error) {
                // The tab is already highlighted, so the rows of the one before go and the error
                // shows.
                ToastUtils.showShort(error);
                mlist.clear();
                listType.clear();
                myQuestionAdapter.notifyDataSetChanged();
            }
        });
    }

    public void startToFragment(Context context, int id, Fragment fragment) {
        // Uses the activity's fragment manager, so id must name a container in the activity's
        // layout; the back stack entry is named after the context's class.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }
}
