/*
 * Shows a six-step daily task screen: a list of tasks with claim buttons and a progress bar whose
 * sixth step carries an extra prize. Building the view starts two independent requests, one that
 * reads the completed count into plan and draws the bar, and one that replaces dailyTaskBean,
 * rebuilds the list adapter and redraws the bar. Tapping a row whose adapter status is 1 posts a
 * claim for that row's key from dailyTaskAttrs. A successful claim takes the new count from the
 * reply and reloads the list. At six steps with the extra prize unclaimed, the end marker pulses
 * and tapping it posts the extra claim.
 */
package com.ml.bdm.fragment.DailyTask;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.DailyTaskBean;
import com.ml.bdm.Bean.DailyTaskCurrentProgressBean;
import com.ml.bdm.Bean.DailyTaskGetPrizeBean;
import com.ml.bdm.R;
import com.ml.bdm.adapter.DailyTaskAdapter;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTask extends Fragment {

    private ImageView rcrw_bg;
    private TextView rcrw_title;
    private ImageView rcrw_close;
    private ImageView rcrw_progress_bg;
    private TextView cj_baseline;

    /**
     * ivProgress1 to ivProgress6 are the filled bar segments; segment k is shown once plan reaches
     * k.
     */
    private ImageView ivProgress1;
    private ImageView ivProgress2;
    private ImageView ivProgress3;
    private ImageView ivProgress4;

    private ImageView ivProgress5;

    private ImageView ivProgress6;
    /**
     * ivStatus1 to ivStatus5 and ivStatusFull mark the current step; ivStatus6 marks the end once
     * the extra prize is claimed.
     */
    private ImageView ivStatus1;
    private ImageView ivStatus2;
    private ImageView ivStatus3;
    private ImageView ivStatus4;
    private ImageView ivStatus5;
    private ImageView ivStatus6;
    private ImageView ivStatusFull;

    private Mediapalyer mediapalyer;
    private RelativeLayout rcrw_layout;
    private RecyclerView rc_recyclerView;
    private DailyTaskAdapter adapter;

    //当前的日常进度
    private int plan;

    /**
     * Shows the count as "日常:" followed by plan and "/6"; it is only set when a progress or claim
     * reply arrives.
     */
    TextView rc_progressValue;

    //属性描述
    private String dailyTaskAttrs[] = new String[]{
            "login_everyday",
            "pay_power_rate_1",
            "get_BDM_1",
            "play_tiger_3",
            "question_success_3",
            "answer_success_10"};

    //保存获取的数据，绑定适配器
    List<Object> info = new ArrayList<>();
    //判断是否额外奖励
    private DailyTaskBean dailyTaskBean = new DailyTaskBean();


    @Override
    public void onStop() {
        super.onStop();
        // Stop hides the tab bar as well as resume, so it stays hidden while this screen is
        // stopped under another one.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dailytask, null);
        initView(view);
        // The two requests start inside initView, before the close listener is set, but replies
        // arrive later through callbacks.
        initMethod();
        return view;
    }

    private void initMethod() {
        rcrw_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void initView(View view) {
        ImageView allbg=(ImageView)view.findViewById(R.id.allbg);
        //空的点击事件，拦截背景点击
        allbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rcrw_bg = (ImageView) view.findViewById(R.id.rcrw_bg);
        rcrw_title = (TextView) view.findViewById(R.id.rcrw_title);
        rcrw_close = (ImageView) view.findViewById(R.id.rcrw_close);

        cj_baseline = (TextView) view.findViewById(R.id.cj_baseline);
        rcrw_progress_bg = (ImageView) view.findViewById(R.id.rcrw_progress_bg);
        rcrw_layout = (RelativeLayout) view.findViewById(R.id.rcrw_layout);
        rc_recyclerView = (RecyclerView) view.findViewById(R.id.rc_recyclerView);

        //当前的日常进度
        rc_progressValue = (TextView) view.findViewById(R.id.rc_progressValue);


        ivProgress1 = (ImageView) view.findViewById(R.id.ivProgress1);
        ivProgress2 = (ImageView) view.findViewById(R.id.ivProgress2);
        ivProgress3 = (ImageView) view.findViewById(R.id.ivProgress3);
        ivProgress4 = (ImageView) view.findViewById(R.id.ivProgress4);
        ivProgress5 = (ImageView) view.findViewById(R.id.ivProgress5);
        ivProgress6 = (ImageView) view.findViewById(R.id.ivProgress6);

        ivStatus1 = (ImageView) view.findViewById(R.id.ivStatus1);
        ivStatus2 = (ImageView) view.findViewById(R.id.ivStatus2);
        ivStatus3 = (ImageView) view.findViewById(R.id.ivStatus3);
        ivStatus4 = (ImageView) view.findViewById(R.id.ivStatus4);
        ivStatus5 = (ImageView) view.findViewById(R.id.ivStatus5);
        ivStatus6 = (ImageView) view.findViewById(R.id.ivStatus6);
        ivStatusFull = (ImageView) view.findViewById(R.id.ivStatusFull);

        //设置recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Rows are stacked vertically, and their positions line up with the indexes of
        // dailyTaskAttrs.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_recyclerView.setLayoutManager(layoutManager);

        // These two requests run independently, and either may answer first. showCurrentProgress
        // reads dailyTaskBean, which only the list request replaces, so the list reply shows the
        // progress again.
        initRequestdailyTaskGetByUser();
        getProgressStatus();
    }

    /**
     * 获取当前进度和额外奖励的领取状态
     */
    private void getProgressStatus() {
        String url = "https://www.game-server.example/app/backend/public//api/daily_task/dailyTaskProgressBar";
        // Takes no parameters; the reply alone sets the completed count.
        OkHttpUtils.postMap(getContext(), url, "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                LogUtils.i("onFailure:", exception.getMessage());
            }
            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
            }
            @Override
            public void onSuccessful(String result) {
                try {
                    DailyTaskCurrentProgressBean progressBean = new Gson().fromJson(result, DailyTaskCurrentProgressBean.class);

                    // Only code "200" with a non-null progress_bar updates plan; any other reply
                    // leaves plan and the bar as they were, starting from 0.
                    if (progressBean != null && "200".equals(progressBean.code) && progressBean.data != null && progressBean.data.progress_bar != null) {
                        plan = progressBean.data.progress_bar.already;
                        //设置当前的进度
                        rc_progressValue.setText("日常:" + plan + "/6");
                        showCurrentProgress(plan);
                    }
                } catch (Exception e) {

                    // Parse errors are only printed, so the bar keeps its previous state.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Draws the bar from plan: segments use INVISIBLE and keep their space, while status markers
     * use GONE and collapse. For example, plan 3 shows segments 1 to 3, hides 4 to 6, and leaves
     * only ivStatus3 visible among the status markers. Plan 0 hides every segment and every status
     * marker that is set here.
     */
    private void showCurrentProgress(int plan) {
        //显示当前进度

        ivProgress1.setVisibility(plan == 0 ? View.INVISIBLE : View.VISIBLE);
        // Each later segment appears once plan passes its index minus one, so plan 6 shows all
        // six.
        ivProgress2.setVisibility(plan > 1 ? View.VISIBLE : View.INVISIBLE);
        ivProgress3.setVisibility(plan > 2 ? View.VISIBLE : View.INVISIBLE);
        ivProgress4.setVisibility(plan > 3 ? View.VISIBLE : View.INVISIBLE);
        ivProgress5.setVisibility(plan > 4 ? View.VISIBLE : View.INVISIBLE);
        ivProgress6.setVisibility(plan > 5 ? View.VISIBLE : View.INVISIBLE);

        //显示当前领取奖励的状态
        ivStatus1.setVisibility(plan == 1 ? View.VISIBLE : View.GONE);
        // Exactly one of these markers is visible for plan 1 to 6, matching the current step;
        // outside that range none is.
        ivStatus2.setVisibility(plan == 2 ? View.VISIBLE : View.GONE);
        ivStatus3.setVisibility(plan == 3 ? View.VISIBLE : View.GONE);
        ivStatus4.setVisibility(plan == 4 ? View.VISIBLE : View.GONE);
        ivStatus5.setVisibility(plan == 5 ? View.VISIBLE : View.GONE);
        ivStatusFull.setVisibility(plan == 6 ? View.VISIBLE : View.GONE);

        //终点区域
        if (plan == 6) {
            //是否已经领取额外奖励
            if (dailyTaskBean != null && dailyTaskBean.getData() != null) {
                // While dailyTaskBean has no data, for example before the list reply arrives,
                // these two lines are skipped, so ivStatusFull stays visible and ivStatus6 keeps
                // its earlier state.
                ivStatusFull.setVisibility(!dailyTaskBean.getData().is_get_extra_prize() ? View.VISIBLE : View.GONE);
                ivStatus6.setVisibility(dailyTaskBean.getData().is_get_extra_prize() ? View.VISIBLE : View.GONE);

                //尚未领取
                if (!dailyTaskBean.getData().is_get_extra_prize()) {
                    // This reads the field rather than the parameter; every caller in this class
                    // passes the field, so the two are equal here.
                    ivStatusFull.setOnClickListener(this.plan != 6 ? null : new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The sound plays before the request, so it plays even when the claim
                            // fails.
                            SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(2,false);
                            //领取额外奖励
                            getExtraPrize();

                        }
                    });
                    //添加动画和图片
                    if (this.plan == 6) {
                        //添加发光动画
                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        // The scale goes from 1.0 to 1.1 around the view's centre and back. Each
                        // pass takes 1000 ms, and a repeat count of 1000 gives 1001 passes, about
                        // 16.7 minutes, unless clearAnimation stops it first.
                        scaleAnimation.setRepeatCount(1000);
                        scaleAnimation.setDuration(1000);
                        scaleAnimation.setRepeatMode(Animation.REVERSE);
                        // Each redraw at step six with the prize unclaimed starts the animation
                        // again, replacing any that is running.
                        ivStatusFull.startAnimation(scaleAnimation);
                        //添加发光图标
                        ivStatusFull.setBackgroundResource(R.mipmap.rc_jindutiao_status_full);
                    }
                }
            }
        }

    }

    /**
     * 领取额外奖励
     */
    private void getExtraPrize() {

        String url = "https://www.game-server.example/app/backend/public//api/daily_task/dailyTaskGetExtraPrize";
        // Takes no parameters; the server decides what is claimed.
        OkHttpUtils.postMap(getContext(), url, "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                LogUtils.i("onFailure:", exception.getMessage());
                ToastUtils.showLong("领取失败");
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
                ToastUtils.showLong("领取失败");
            }

            @Override
            public void onSuccessful(String result) throws JSONException {
                // A refusal may also come as a successful response with another code in its body.
                if (!"200".equals(new JSONObject(result).optString("code"))) {
                    // optString returns "" when the body has no code, so a missing code also
                    // counts as a failure. A body that is not JSON throws from the JSONObject
                    // constructor before this check.
                    ToastUtils.showLong("领取失败");
                    return;
                }
                ToastUtils.showLong("领取成功");
                // Only the code is read: an accepted claim swaps the markers to the claimed state
                // locally.
                ivStatusFull.clearAnimation();
                // GONE removes the pulsing marker, and ivStatus6 shows the claimed end state.
                // dailyTaskBean is not changed here.
                ivStatusFull.setVisibility(View.GONE);
                ivStatus6.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 日常任务列表
     */
    private void initRequestdailyTaskGetByUser() {
        LogUtils.i("initRequestdailyTaskGetByUser");
        String url = "https://www.game-server.example/app/backend/public//api/daily_task/dailyTaskGetByUser";

        OkHttpUtils.postMap(getContext(), url, "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                LogUtils.i("onFailure:", exception.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("dailyTaskGetByUser:", result);

                // Replaces the bean that showCurrentProgress reads. If the progress reply has not
                // yet arrived, plan is still 0, and this redraw hides all markers until that reply
                // draws them again.
                dailyTaskBean = new Gson().fromJson(result, DailyTaskBean.class);
                showCurrentProgress(plan);

                // Clearing first keeps a reload after a claim from appending a second set of
                // counts.
                info.clear();
                JSONObject data = null;
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    data = jsonObj.getJSONObject("data");
                    JSONObject other = jsonObj.getJSONObject("other");
                    //获取数据
                    for (int i = 0; i < other.length(); i++) {
                        // Keys are read in dailyTaskAttrs order, not JSON order, so info[i] lines
                        // up with the attribute for row i. A missing key makes getInt throw, and
                        // info then keeps only the values read before it.
                        String key = dailyTaskAttrs[i];
                        info.add(other.getInt(key));
                    }
                    LogUtils.i("jsoninfo===" + info);

                } catch (JSONException e) {
                    // After an exception, data stays null if "data" was missing, and the adapter
                    // is still built with whatever was collected.
                    e.printStackTrace();
                }
                // A new adapter is built on every list reply, replacing the previous one together
                // with its click listener.
                adapter = new DailyTaskAdapter(getContext(), info, dailyTaskBean, data);

                adapter.setmOnItemClickListener(new DailyTaskAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int status) {
                        //点击播放声音
                        mediapalyer.playVoice(getContext(),R.raw.czy);
                        // The row position indexes dailyTaskAttrs, so rows must stay in the
                        // array's order. For example, row 0 claims "login_everyday".
                        int position = rc_recyclerView.getChildAdapterPosition(view);
                        LogUtils.i("onItemClick:" + position);
                        // The attribute comes from the row position, not from the list data, so
                        // reordering rows in the adapter changes which key is claimed.
                        String attr = dailyTaskAttrs[position];
                        LogUtils.i("attr:" + attr);
                        // Only status 1 sends a claim; any other status only plays the sound.
                        if (status == 1) {

                            getDailyTaskPrize(attr);
                        }


                    }

                    @Override
                    public void onItemLongClick(View view) {
                    }

                });
                rc_recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }
        });
    }

    /**
     * 领取奖励
     *
     * @param attr
     */
    private void getDailyTaskPrize(String attr) {

        String url = "https://www.game-server.example/app/backend/public//api/daily_task/dailyTaskGetPrize";
        Map<String, String> params = new HashMap<>();
        // The single "attr" field names the task to claim, for example "play_tiger_3".
        params.put("attr", attr);

        OkHttpUtils.postMap(getContext(), url, "", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                LogUtils.i("onFailure:", exception.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("dailyTaskGetPrize:", result);
                DailyTaskGetPrizeBean prizeBean = new Gson().fromJson(result, DailyTaskGetPrizeBean.class);
                // Only code "200" counts as success; a null bean or any other code shows the
                // failure toast.
                if (prizeBean != null && "200".equals(prizeBean.code)) {

                    //显示当前的流动
                    if (prizeBean.other != null && prizeBean.other.progress_bar != null) {
                        // The claim reply carries the new count in other.progress_bar, so the bar
                        // moves forward without a separate progress request.
                        plan = prizeBean.other.progress_bar.already;
                        //设置当前的进度
                        rc_progressValue.setText("日常:" + plan + "/6");
                        // The list reload that follows replaces dailyTaskBean and draws the bar
                        // again with this new plan.
                        showCurrentProgress(plan);
                    }
                    //刷新列表
                    initRequestdailyTaskGetByUser();
                } else {
                    ToastUtils.showLong("领取失败");
                }

            }
        });
    }
}
