/*
 * Quiz screen that loads the user's current question from the backend, lets them pick one of two
 * or three answers, then shows the result and lets them rate the question. Everything flows
 * through initRequestQASelectByUser. Answering, rating and a five-minute timer each post to the
 * server and, on success, reload through it. The reloaded status decides whether answer taps are
 * open (isClick 0) or shut (isClick 1). A separate request fills the 算力 and 资产 labels, and
 * mHandler holds at most one pending timer, cleared on each reload and in onDestroy.
 */
package com.ml.bdm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.Bean.QuestionData;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 题目显示界面
 */

public class QuestionFragment extends BaseFragment implements View.OnClickListener {


    private RelativeLayout question_background;
    private ImageView question_person;
    private ImageView question_qrcode;
    private ImageView question_top_center;
    private ImageView question_top_win;
    private RelativeLayout question_top;
    private TextView question_power;
    private TextView question_zc;
    private ImageView ivBg;
    private TextView dati_title;
    private TextView dati_answertype_a;
    private TextView dati_answer_a;
    private TextView dati_answertype_b;
    private TextView dati_answer_b;
    private TextView dati_answertype_c;
    private TextView dati_answer_c;
    private LinearLayout dati_answer_layout;
    private TextView dati_desc;
    private LinearLayout dati_fans;
    private LinearLayout dati_bad;
    private LinearLayout dati_fans_layout;
    private ImageView dati_progress_bg;
    private ImageView dati_progress;
    private TextView dati_pro_text;
    private LinearLayout dati_answer_alayout;
    private LinearLayout dati_answer_blayout;
    private LinearLayout dati_answer_clayout;
    private TextView dati_win_value;
    private TextView dati_tiwen;
    private LinearLayout dati_nulllayout;
    private RelativeLayout dati_progress_layout;
    /**
     * Created on the first tap of the matching button and then reused, so each later tap replaces
     * the container with the same instance.
     */
    private CommingFragment commingFragment;
    private QuizQuestionFragment quizQuestionFragment;
    private ImageView dati_zan;
    private ImageView dati_zan2;
    /**
     * Gate for the three answer rows: 0 lets a tap send an answer, 1 makes it do nothing. It
     * starts at 1, so taps do nothing until a load reports an unanswered question. Sending an
     * answer, or a load showing an answered question, sets it back to 1.
     */
    private int isClick = 1;
    /**
     * Bound to the main looper, so the five-minute Runnable runs on the UI thread; it is used only
     * for that one timer.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private OnclickedListener mOnListener=null;

    public interface OnclickedListener{
        void mOnclickedListener();
    }
    /**
     * Set by the host; the person icon's tap calls mOnclickedListener on whatever was stored here.
     */
    public void setmOnListener(OnclickedListener mOnclickedListener){
        this.mOnListener=mOnclickedListener;
    }




    /**
     * BaseFragment posts this type's code when deciding whether to open the guide screen.
     */
    @Override
    public GreedHeadType getType() {
        return GreedHeadType.qa;
    }


    @Override
    public View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the tab bar again, which CommingFragment hides; this also runs when the back stack
        // pops back to this fragment.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.VISIBLE);
    }

    private Mediapalyer mediapalyer;
    /**
     * Binds every view and wires the click handlers. It then starts, in this order, the first
     * question load with false, the asset request and animation loading.
     */
    private void initView(View view) {

        question_person = (ImageView) view.findViewById(R.id.question_person);
        question_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("个人中心");
                mOnListener.mOnclickedListener();
            }
        });
        // Opens CommingFragment in R.id.content on the back stack; its confirm button pops back
        // here.
        question_qrcode = (ImageView) view.findViewById(R.id.question_qrcode);
        question_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("扫码");
                mediapalyer.playVoice(getContext(),R.raw.czy);
                if (commingFragment == null) {
                    commingFragment = new CommingFragment();
                }
                startToFragment(getActivity(), R.id.content, commingFragment);
            }
        });
        question_top_center =(ImageView) view.findViewById(R.id.question_top_center);
        question_top_win =(ImageView) view.findViewById(R.id.question_top_win);
        question_zc =(TextView) view.findViewById(R.id.question_zc);
        question_power =(TextView) view.findViewById(R.id.question_power);
        question_top =(RelativeLayout) view.findViewById(R.id.question_top);
        question_background =(RelativeLayout) view.findViewById(R.id.question_background);
        ivBg =(ImageView)view.findViewById(R.id.ivBg);
        dati_title =(TextView)view.findViewById(R.id.dati_title);
        dati_answertype_a =(TextView)view.findViewById(R.id.dati_answertype_a);
        dati_answer_a =(TextView)view.findViewById(R.id.dati_answer_a);
        dati_answertype_b =(TextView)view.findViewById(R.id.dati_answertype_b);
        dati_answer_b =(TextView)view.findViewById(R.id.dati_answer_b);
        dati_answertype_c =(TextView)view.findViewById(R.id.dati_answertype_c);
        dati_answer_c =(TextView)view.findViewById(R.id.dati_answer_c);
        dati_answer_layout =(LinearLayout) view.findViewById(R.id.dati_answer_layout);
        dati_desc =(TextView) view.findViewById(R.id.dati_desc);

        dati_fans =(LinearLayout) view.findViewById(R.id.dati_fans);
        dati_bad =(LinearLayout) view.findViewById(R.id.dati_bad);
        dati_zan =(ImageView)view.findViewById(R.id.dati_zan);
        dati_zan2 =(ImageView)view.findViewById(R.id.dati_zan2);

        dati_fans_layout =(LinearLayout) view.findViewById(R.id.dati_fans_layout);
        dati_progress_bg =(ImageView)view.findViewById(R.id.dati_progress_bg);
        dati_progress =(ImageView)view.findViewById(R.id.dati_progress);
        dati_pro_text =(TextView)view.findViewById(R.id.dati_pro_text);
        dati_progress_layout =(RelativeLayout)view.findViewById(R.id.dati_progress_layout);

        dati_answer_alayout =(LinearLayout) view.findViewById(R.id.dati_answer_alayout);
        dati_answer_blayout =(LinearLayout) view.findViewById(R.id.dati_answer_blayout);
        dati_answer_clayout =(LinearLayout) view.findViewById(R.id.dati_answer_clayout);
        dati_win_value =(TextView) view.findViewById(R.id.dati_win_value);

        dati_tiwen =(TextView) view.findViewById(R.id.dati_tiwen);
        dati_nulllayout =(LinearLayout) view.findViewById(R.id.dati_nulllayout);
        //答案点击事件
        dati_answer_alayout.setOnClickListener(this);
        dati_answer_blayout.setOnClickListener(this);
        dati_answer_clayout.setOnClickListener(this);
        //我要提问
        dati_tiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                if (quizQuestionFragment==null){
                    quizQuestionFragment=new QuizQuestionFragment();
                }
                // Same back-stacked replace as the scan button, with the entry named after the
                // context's class.
                startToFragment(getContext(),R.id.content,quizQuestionFragment);
            }
        });
        //好评
        dati_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("fans");
                // Posts evaluation "1"; the bad row below posts "0".
                initQAEvaluateByUser("1");
            }
        });
        //差评
        dati_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("dati_bad");
                initQAEvaluateByUser("0");
            }
        });
        //默认加载
        initRequestQASelectByUser(false);
        //算力、资产
        initRequestOtherUserInfo();
        //初始化动画
        initAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending five-minute Runnable so it cannot send qaStayForFiveMinutes after the
        // fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Replaces whatever fragment sits in container id with toFragment and records the swap on the
     * back stack. Back or popBackStack, as in CommingFragment, therefore restores this fragment.
     * context only names the stack entry; the fragment manager always comes from getActivity().
     */
    public void startToFragment(Context context, @IdRes int id, Fragment toFragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(id, toFragment);
        ft.addToBackStack(context.getClass().getName());
        ft.commit();
    }
    /**
     * Loaded by initAnimation and played by showFlashBg each time a streak is shown with a
     * fade-in.
     */
    private Animation alphaToShowAnimation;
    private Animation alphaToShowWithInterpolatorAnimation;
    /**
     * Fetches the current question and redraws the whole quiz area from it: energy bar, streak and
     * background, question and answers, then either the open or the result state. isClickedZan
     * only controls showFlashBg. False, used on the first load and after answering, replays the
     * fade-in. True, used after rating and the five-minute refresh, just sets the flash
     * background.
     */
    private void initRequestQASelectByUser(final boolean isClickedZan) {
        OkHttpUtils.postMap(getContext(), "https://www.quizgame.example/app/backend/public//api/qa/qaSelectByUser", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("qaSelectByUser:",result);
                Gson gson=new Gson();
                // The reply is parsed twice: Gson into QuestionData for the fields, and org.json
                // below only to test whether data is empty.
                QuestionData questionData = gson.fromJson(result, QuestionData.class);

                //百分比体力值：
                dati_progress_bg.measure(0,0);
                float measuredWidth = dati_progress_bg.getMeasuredWidth();
                // Read before the empty-data check, so the energy bar is updated even when no
                // question comes back.
                int ps = questionData.getOther().getPs();
                // ps counts out of 20. For example, a 300 px wide background with ps 5 gives
                // 5/20.0 = 0.25, and the cast below gives a bar 75 px wide; ps 20 fills the
                // background.
                float barFraction =(float) (ps/20.0);
                LogUtils.i("prgressW:"+measuredWidth+"result:"+barFraction+"ps:"+ps);
                dati_progress.getLayoutParams().width = (int) ((measuredWidth)*barFraction);
                dati_pro_text.setText("体力值:"+ps);
                try {
                    final JSONObject object =new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    // An empty data object means there is no question, handled in the else branch
                    // below.
                    if (data.length()!=0) {
                        dati_win_value.setText("X"+questionData.getData().getContinuity_hit());
                        // A streak of 0 or 1 hides the counter and keeps the plain background. A
                        // streak of 2 or more, for example X3, gets the flash background through
                        // showFlashBg.
                        if (questionData.getData().getContinuity_hit() == 0 || questionData.getData().getContinuity_hit()==1) {
                            dati_win_value.setVisibility(View.INVISIBLE);
                            //背景
                            ivBg.setBackgroundResource(R.drawable.dati_bg);
                        } else {
                            mediapalyer.playVoice(getContext(),R.raw.lxdd);
                            showFlashBg(!isClickedZan);
                        }
                        dati_title.setText(questionData.getData().getCur_qa().getQuestion());
                        // Answers are indexed 0, 1 and 2 for rows A, B and C. The first two are
                        // read unconditionally, while row C appears only when the list has more
                        // than two entries.
                        dati_answer_a.setText(questionData.getData().getCur_qa().getAnswer().get(0));
                        dati_answer_b.setText(questionData.getData().getCur_qa().getAnswer().get(1));

                        if (questionData.getData().getCur_qa().getAnswer().size()>2) {
                            dati_answer_c.setText(questionData.getData().getCur_qa().getAnswer().get(2));
                            dati_answer_clayout.setVisibility(View.VISIBLE);
                        }else{
                            dati_answer_clayout.setVisibility(View.GONE);
                        }
                        // These visibility calls undo the empty-question state that the else
                        // branch below sets.
                        dati_desc.setVisibility(View.VISIBLE);
                        dati_nulllayout.setVisibility(View.INVISIBLE);
                        dati_answer_layout.setVisibility(View.VISIBLE);
                        dati_title.setVisibility(View.VISIBLE);

                        //恢复默认底
                        dati_answer_alayout.setBackgroundResource(R.drawable.wenda_result_normal);
                        dati_answer_blayout.setBackgroundResource(R.drawable.wenda_result_normal);
                        dati_answer_clayout.setBackgroundResource(R.drawable.wenda_result_normal);
                        //两个点赞图都清除动画
                        dati_zan.clearAnimation();
                        dati_zan2.clearAnimation();

                        // status 0 means the question is still open: the rating row and
                        // description stay hidden and taps are opened. A single timer of 5*60*1000
                        // = 300000 ms is then armed. Removing earlier callbacks first keeps
                        // repeated loads from stacking timers.
                        if (questionData.getData().getStatus()==0){
                            //尚未作答，可以选择答案
                            dati_fans_layout.setVisibility(View.INVISIBLE);
                            dati_desc.setVisibility(View.INVISIBLE);
                            isClick = 0;
                            mHandler.removeCallbacksAndMessages(null);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                  initQaStayForFiveMinutes();
                                }
                            },5*60*1000);
                        }else{
                            // Answered: the timer is cancelled and taps are shut, so only a later
                            // load with status 0 reopens answering.
                            mHandler.removeCallbacksAndMessages(null);
                            //已作答，显示结果
                            isClick = 1;
                            dati_fans_layout.setVisibility(View.VISIBLE);
                            dati_desc.setVisibility(View.VISIBLE);
                            // correct_answer 0 marks row A as right, 1 marks row B, and any other
                            // value marks row C.
                            if (questionData.getData().getCorrect_answer()==0){
                                dati_answer_alayout.setBackgroundResource(R.drawable.wenda_result_right);
                            } else if (questionData.getData().getCorrect_answer()==1){
                                dati_answer_blayout.setBackgroundResource(R.drawable.wenda_result_right);
                            } else{
                                dati_answer_clayout.setBackgroundResource(R.drawable.wenda_result_right);
                            }

                            //显示正确或错误(回答错误)
                            if (questionData.getData().getRight()==0){
                                mediapalyer.playVoice(getContext(),R.raw.hdcw);

                                //标出选错的答案
                                if (questionData.getData().getMy_answer().equals("0")){
                                    dati_answer_alayout.setBackgroundResource(R.drawable.wenda_result_wrong);
                                } else if (questionData.getData().getMy_answer().equals("1")){
                                    dati_answer_blayout.setBackgroundResource(R.drawable.wenda_result_wrong);
                                }else{
                                    dati_answer_clayout.setBackgroundResource(R.drawable.wenda_result_wrong);
                                }

                            //回答正确
                            }else{
                                mediapalyer.playVoice(getContext(),R.raw.hdzq);
                            }
                            //开始运行呼吸灯效果
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,1.10f,1.0f,1.10f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);

                            scaleAnimation.setRepeatCount(1000);
                            scaleAnimation.setDuration(1000);
                            scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
                            dati_zan.startAnimation(scaleAnimation);
                            dati_zan2.startAnimation(scaleAnimation);
                        }

                    }else{
                        //题目是空的
                        mediapalyer.playVoice(getContext(),R.raw.tmtk);
                        //隐藏连胜数
                        dati_win_value.setVisibility(View.INVISIBLE);
                        //背景
                        ivBg.setBackgroundResource(R.drawable.dati_bg);
                        //将所有信息不显示
                        dati_desc.setVisibility(View.INVISIBLE);
                        // No question: only the empty layout stays visible. isClick keeps its last
                        // value, and no new timer is armed here.
                        dati_nulllayout.setVisibility(View.VISIBLE);
                        dati_answer_layout.setVisibility(View.INVISIBLE);
                        dati_title.setVisibility(View.INVISIBLE);
                        dati_answer_layout.setVisibility(View.INVISIBLE);
                        dati_fans_layout.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    // A JSONException leaves the views as far as they were updated; the energy
                    // bar, for one, is already set.
                    e.printStackTrace();
                }

            }
        }) ;
    }

    /**
     * 5分钟时间过后调用(跟着题目一起刷新)
     */
    private void initQaStayForFiveMinutes() {
        // Posted with an empty parameter map. On success the question reloads with true, so an
        // ongoing streak does not replay its fade-in. Failures only log, so no new timer exists
        // until another load sees status 0.
        HashMap<String,String> mparams=new HashMap<>();
        OkHttpUtils.postMap(getContext(), "https://www.quizgame.example/app/backend/public//api/qa/qaStayForFiveMinutes", "",mparams, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }
            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
            }
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("initQaStayForFiveMinutes:",result);
                initRequestQASelectByUser(true);
            }
        });
    }

    /**
     * Both animations are loaded once and shared by every later play in showFlashBg.
     */
    private void initAnimation() {
        alphaToShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_to_show);
        alphaToShowWithInterpolatorAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_to_show_with_interpolator);

    }
    /**
     * 显示有胜利时候的背景
     */
    private void showFlashBg(boolean isFirstEnter) {
        //背景
        ivBg.setBackgroundResource(R.drawable.dati_bg_flash);
        dati_win_value.setVisibility(View.VISIBLE);
        // Only the fade-ins depend on the flag; the flash background and the visible counter are
        // set on every streak load.
        if (isFirstEnter) {
            dati_win_value.startAnimation(alphaToShowWithInterpolatorAnimation);
            ivBg.startAnimation(alphaToShowAnimation);
        }
    }


    @Override
    public void onClick(View v) {
        //点击声音
        mediapalyer.playVoice(getContext(),R.raw.czy);
        // Row ids map to the answer strings "0", "1" and "2", which match the getAnswer() indices
        // and the my_answer values checked on reload. While isClick is 1 a tap only logs.
        switch (v.getId()){
            case R.id.dati_answer_alayout:
                LogUtils.i("AAA");
               if (isClick==0){
                   initQAAnswerByUser("0");
               }
                break;
            case R.id.dati_answer_blayout:
                LogUtils.i("BBB");
                if (isClick==0){
                    initQAAnswerByUser("1");
                }
                break;
            case R.id.dati_answer_clayout:
                LogUtils.i("CCC");
                if (isClick==0){
                    initQAAnswerByUser("2");
                }
                break;
        }
    }

    /**
     * 回答问题
     * @param answer 所选答案的序号
     */
    private void initQAAnswerByUser(String answer){
        // The answer is sent as form field "answer". On success the question reloads with false,
        // which shows the result and lets the streak fade-in play.
        // Further answer taps are blocked while this one is on its way; a failure frees them.
        isClick = 1;
        Map<String,String> param=new HashMap<>();
        param.put("answer",answer);
        OkHttpUtils.postMap(getContext(), "https://www.quizgame.example/app/backend/public//api/qa/qaAnswerByUser","",param, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
                isClick = 0;
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
                isClick = 0;
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("initQAAnswerByUser:",result);
                // The reload returns status non-zero, which keeps isClick at 1 and blocks
                // further answers.
                initRequestQASelectByUser(false);
            }
        });
    }

    /**
     * 评价问题
     * @param evaluation 1为好评，0为差评
     */
    private void initQAEvaluateByUser(String evaluation){
        // On success the question reloads with true, redrawing the result state without replaying
        // the streak fade-in. Failures only log and leave the screen unchanged.
        Map<String,String> param=new HashMap<>();
        param.put("evaluation",evaluation);
        OkHttpUtils.postMap(getContext(), "https://www.quizgame.example/app/backend/public//api/qa/qaEvaluateByUser","",param, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("qaEvaluateByUser:",result);
                initRequestQASelectByUser(true);
            }
        });
    }

    /**
     * 用户算力与资产信息
     */
    private void initRequestOtherUserInfo() {
        // Reads data.all_cp and data.BDM as strings before setting either label. A missing key
        // therefore throws JSONException and leaves both labels unchanged. Network and server
        // failures are ignored.
        OkHttpUtils.postMap(getContext(), "https://www.quizgame.example/app/backend/public//api/other/otherUserInfo",null,null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
            }
            @Override
            public void onFailure(String result) {
            }
            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleInviteAcceptByQrCode:" +result);
                try {
                    JSONObject object =new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");

                    String all_cp = data.getString("all_cp");
                    String BDM = data.getString("BDM");
                    question_power.setText("算力:"+all_cp);
                    question_zc.setText("资产:"+BDM);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
