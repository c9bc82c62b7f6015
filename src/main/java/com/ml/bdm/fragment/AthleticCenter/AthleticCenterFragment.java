/*
 * Shows a team lobby for a battle mode and keeps it in step with the server. onResume hides the
 * activity's tab bar, asks for the battle step at once and then every 3 s. Each successful step
 * answer triggers a real-time info request, and that answer's status code drives the screen: it
 * fills the captain and member slots, switches between captain and member buttons, starts an
 * elapsed-time clock while matching, or replaces this fragment with the queue, in-game or end
 * fragment. The center button's action depends on confirmFuncation, which the last status set, and
 * onStop cancels the poll and clock.
 */
package com.ml.bdm.fragment.AthleticCenter;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ml.bdm.Bean.BattleStepGet;
import com.ml.bdm.Bean.ComputerRoomGetAtRealTime;
import com.ml.bdm.R;
import com.ml.bdm.fragment.Invite.InviteFragment;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered as the click listener for the five lobby buttons; all network answers arrive through
 * OkHttpUtils callbacks and update the views found in initView.
 */
public class AthleticCenterFragment extends Fragment implements View.OnClickListener{
    private ImageView jjzx_bg, jjzx_close;
    private Button jjzx_invite;
    private ImageView jjzx_iconbg_layout,jjzx_icon;
    private ImageView jjzx_icon1,jjzx_icon2,jjzx_icon3,jjzx_icon4,jjzx_dzbg;
    private RelativeLayout jjzx_icon_layout,jjzx_suanli_layout;
    private TextView jjzx_baseline;
    private TextView jjzx_name,jjzx_power;
    private TextView jjzx_icon1_name,jjzx_icon2_name,jjzx_icon3_name,jjzx_icon4_name;
    private LinearLayout jjzx_iconall_layout;
    private RelativeLayout jjzx_leader_layout;
    private Button jjzx_apply,jjzx_center_confirm,leftConfirm;
    private RelativeLayout jjzx_time_layout,jjzx_center_confirm_layout;
    private TextView jjzx_time;

    /**
     * Tick period of the elapsed-time clock in clockRunnable.
     */
    private int TIME = 1000;// 1s
    /**
     * Delay between battle-state polls, and also the delay before the first scheduled poll after
     * onResume.
     */
    private int POLL_TIME = 3000;// 3s
    /**
     * Member count from the last real-time answer; it starts at 1 so that an answer with more
     * members plays the join sound.
     */
    private int personNumber=1;


    /**
     * ID is this device's user id read from shared preferences (0 when nothing is stored);
     * captain_id comes from each real-time answer, and the two being equal is what selects the
     * captain layout.
     */
    private int ID,captain_id;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * fragment; the polling runnable below runs there.
     */
    Handler handler = new Handler();
    /**
     * Polls the battle state every POLL_TIME (3 s) by posting itself again after each run. Only
     * removeCallbacks in onStop ends the loop.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initRequestBattleStepGet();
            // Reposts right after issuing the request rather than after its answer, so a reply
            // slower than 3 s can overlap with the next poll's reply.
            handler.postDelayed(this,POLL_TIME);
        }


    };

    Handler clockHandler = new Handler();
    /**
     * Counts up one second per tick from the hour/min/sec that dateDiff seeded. For example, from
     * 00:59:59 the next tick makes sec 0 and min 60, which then rolls to hour 1, min 0, and the
     * display shows 01:00:00. Hours have no upper bound.
     */
    Runnable clockRunnable = new Runnable() {
        @Override
        public void run() {
            if (sec >= 59){
                sec = 0;
                min++;
            }else {
                sec++;
            }
            if (min >= 60){
                hour++;
                min = 0;
            }
            String sHour = String.format("%02d",hour);
            String sMin = String.format("%02d",min);
            String sSec = String.format("%02d",sec);

            jjzx_time.setText(sHour+":"+sMin+":"+sSec);

            // Keeps ticking until onStop, or a status 2 answer, removes this runnable.
            clockHandler.postDelayed(this, TIME);// 每隔1s执行
        }
    };





    /**
     * Child screens are created on first use and the same instance is reused on every later
     * navigation to that state.
     */
    private InviteFragment inviteFragment;
    private AthleticsQueueViewPageFragment athleticsQueueViewPageFragment;
    private AthleticDidPlayFragment athleticDidPlayFragment;
    private AthleticCenterEndFragment athleticCenterEndFragment;

    /**
     * Plays the click sound for every button and the join sound when the member count rises.
     */
    private Mediapalyer mediapalyer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_athletic_center,null);
        initView(view);
        LogUtils.i("athieticCreateView");
        return view;
    }

    /**
     * onResume already made one request directly, so this scheduled poll is the second, POLL_TIME
     * later.
     */
    private void initData() {
        handler.postDelayed(runnable, POLL_TIME);

    }


    @Override
    public void onResume() {
        super.onResume();

        // Hides the host activity's tab bar while this lobby shows; nothing in this class makes it
        // visible again.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);

        initRequestBattleStepGet();
        initData();



    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("定时器停止");
        // Stopping both loops here matters because startToFragment replaces this fragment, which
        // stops it; without this the poll would keep navigating from behind the new screen.
        handler.removeCallbacks(runnable);
        clockHandler.removeCallbacks(clockRunnable);
        // Resetting the counter makes the next status 3 answer after a resume reseed the clock
        // from server time instead of resuming stale local counts.
        timeStartIndex=0;
    }

    /**
     * Replaces whatever is in containerid and records the transaction on the back stack under the
     * context's class name, so Back returns to this lobby and onResume restarts polling.
     */
    public void startToFragment(Context context, int containerid, Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(containerid,fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }

    private void initView(View view) {
        RelativeLayout allbg = view.findViewById(R.id.allbg);
        // Tapping the background closes the lobby the same way the close button does.
        allbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        jjzx_bg = view.findViewById(R.id.jjzx_bg);
        jjzx_close = view.findViewById(R.id.jjzx_close);
        jjzx_invite = view.findViewById(R.id.jjzx_invite);
        jjzx_iconbg_layout = view.findViewById(R.id.jjzx_iconbg_layout);
        jjzx_icon = view.findViewById(R.id.jjzx_icon);
        jjzx_icon_layout = view.findViewById(R.id.jjzx_icon_layout);
        jjzx_dzbg = view.findViewById(R.id.jjzx_dzbg);
        jjzx_baseline = view.findViewById(R.id.jjzx_baseline);
        jjzx_name = view.findViewById(R.id.jjzx_name);
        jjzx_power = view.findViewById(R.id.jjzx_power);
        jjzx_suanli_layout = view.findViewById(R.id.jjzx_suanli_layout);
        jjzx_icon1 = view.findViewById(R.id.jjzx_icon1);
        jjzx_icon1_name = view.findViewById(R.id.jjzx_icon1_name);
        jjzx_icon2 = view.findViewById(R.id.jjzx_icon2);
        jjzx_icon2_name = view.findViewById(R.id.jjzx_icon2_name);
        jjzx_icon3 = view.findViewById(R.id.jjzx_icon3);
        jjzx_icon3_name = view.findViewById(R.id.jjzx_icon3_name);
        jjzx_icon4 = view.findViewById(R.id.jjzx_icon4);
        jjzx_icon4_name = view.findViewById(R.id.jjzx_icon4_name);
        jjzx_iconall_layout = view.findViewById(R.id.jjzx_iconall_layout);
        jjzx_leader_layout = view.findViewById(R.id.jjzx_leader_layout);
        jjzx_apply = view.findViewById(R.id.jjzx_apply);
        jjzx_center_confirm_layout = view.findViewById(R.id.jjzx_center_confirm_layout);
        jjzx_center_confirm = view.findViewById(R.id.jjzx_center_confirm);
        leftConfirm = view.findViewById(R.id.leftConfirm);
        jjzx_time_layout = view.findViewById(R.id.jjzx_time_layout);
        jjzx_time = view.findViewById(R.id.jjzx_time);

        jjzx_invite.setOnClickListener(this);
        jjzx_apply.setOnClickListener(this);
        jjzx_close.setOnClickListener(this);
        leftConfirm.setOnClickListener(this);
        jjzx_center_confirm.setOnClickListener(this);

        //获取本地的存储ID
        ID = SharedPreUtils.getInt(getContext(), "id", 0);

    }

    @Override
    public void onClick(View view) {
        // The click sound plays before the switch, for every button routed here.
        mediapalyer.playVoice(getContext(), R.raw.czy);
        switch (view.getId()){
            case R.id.jjzx_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.jjzx_invite:
                if (inviteFragment ==null){
                    inviteFragment = new InviteFragment();
                }
                startToFragment(getContext(),R.id.content,inviteFragment);
                break;
            case R.id.jjzx_apply:
                LogUtils.i("申请开局");
                initRequestBattleApply();
                break;
            case R.id.leftConfirm:
                LogUtils.i("解散队伍");
                initRequestBattleCaptainDissolutionTeam();
                break;
            case R.id.jjzx_center_confirm:
                // confirmFuncation is 0 while a member waits in the ready state (leave team) and 1
                // while the team is matching (give up waiting); each real-time answer rewrites it.
                if (confirmFuncation == 0){
                    LogUtils.i("离开队伍");
                    initRequestBattleTeamMemberLeaveAway();
                }else {
                    LogUtils.i("放弃等待");
                    initRequestBattleGiveUpWaiting();
                }
                break;
        }
    }

    //成员离开战队
    private void initRequestBattleTeamMemberLeaveAway() {
        // On success the lobby closes; failures are only logged and the screen stays as it was.
        OkHttpUtils.postMap(getContext(), "https://www.arena-host.example/app/backend/public//api/battle/battleTeamMemberLeaveAway", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String code) {
                LogUtils.i("onFailure:", code);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleGiveUpWaiting:",result);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    //放弃等待
    private void initRequestBattleGiveUpWaiting() {

        // Success is only logged; the screen changes through later polls, not through this answer.
        OkHttpUtils.postMap(getContext(), "https://www.arena-host.example/app/backend/public//api/battle/battleGiveUpWaiting", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String code) {
                LogUtils.i("onFailure:", code);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleGiveUpWaiting:",result);
            }
        });
    }




    //请求战队申请
    private void initRequestBattleApply() {
        // Shows the timer area at once, but the next real-time answer hides it again unless that
        // answer's status is 3.
        OkHttpUtils.postMap(getContext(), "https://www.arena-host.example/app/backend/public//api/battle/battleApply", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String code) {
                LogUtils.i("onFailure:", code);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleApply:",result);
                jjzx_time_layout.setVisibility(View.VISIBLE);
            }
        });
    }

    //解散队伍
    private void initRequestBattleCaptainDissolutionTeam() {
        // Closes the lobby on success; failures are only logged.
        OkHttpUtils.postMap(getContext(), "https://www.arena-host.example/app/backend/public//api/battle/battleCaptainDissolutionTeam", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String code) {
                LogUtils.i("onFailure:", code);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleCaptainDissolutionTeam:",result);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    //请求战局状态
    private void initRequestBattleStepGet() {
        // The step answer is parsed only for logging; the UI update comes from the chained
        // real-time request, so a failed step request skips that whole tick.
        OkHttpUtils.postMap(getContext(), "https://www.arena-host.example/app/backend/public//api/battle/battleStepGet", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String code) {
                LogUtils.i("onFailure:", code);
            }

            @Override
            public void onSuccessful(String result) {
                initRequestBattleInfoGetAtRealTime();
                LogUtils.i("battleStepGet:",result);
                BattleStepGet battleStepGet = new Gson().fromJson(result,BattleStepGet.class);
                LogUtils.i("battleStepGet11:"+battleStepGet.getOther().getStatus());

            }
        });
    }

    //请求竞技中心实时数据
    private void initRequestBattleInfoGetAtRealTime() {
        OkHttpUtils.postMap(getContext(), "https://www.arena-host.example/app/backend/public//api/battle/battleInfoGetAtRealTime", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String code) {
                LogUtils.i("onFailure:", code);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleInfoGetAtRealTime1:",result);
                // An answer that arrives after the screen was closed finds no activity; it is dropped.
                if (getActivity() == null) return;
                // Hidden on every answer and shown again only in the status 3 branch, so the timer
                // is visible only while matching.
                jjzx_time_layout.setVisibility(View.INVISIBLE);

                ComputerRoomGetAtRealTime computerRoomGetAtRealTime = new Gson().fromJson(result,ComputerRoomGetAtRealTime.class);
                captain_id = computerRoomGetAtRealTime.getData().getCaptain_id();

                int status = computerRoomGetAtRealTime.getOther().getStatus();

                LogUtils.i("statusgi"+status);
                    // Slot k's avatar in imageViewList pairs with slot k's name in textViewList;
                    // non-captain members fill these four slots in answer order.
                    List<ImageView> imageViewList = new ArrayList<>();
                    imageViewList.add(jjzx_icon1);
                    imageViewList.add(jjzx_icon2);
                    imageViewList.add(jjzx_icon3);
                    imageViewList.add(jjzx_icon4);
                    List<TextView> textViewList = new ArrayList<>();
                    textViewList.add(jjzx_icon1_name);
                    textViewList.add(jjzx_icon2_name);
                    textViewList.add(jjzx_icon3_name);
                    textViewList.add(jjzx_icon4_name);

                    // Status 4 means matched, and it navigates to the queue screen before any slot
                    // is touched.
                    if (status == 4){
                        //匹配成功，
                        if (athleticsQueueViewPageFragment == null){
                            athleticsQueueViewPageFragment = new AthleticsQueueViewPageFragment();
                        }
                        LogUtils.i("匹配成功,开始进入");

                        startToFragment(getContext(),R.id.content,athleticsQueueViewPageFragment);



                    }else {
                        LogUtils.i("getData:"+computerRoomGetAtRealTime.getData().getMember().size());

                        // Only an increase plays the sound: going from 2 to 3 members plays it,
                        // while going from 3 to 2 just updates personNumber.
                        if (computerRoomGetAtRealTime.getData().getMember().size()>personNumber){
                            mediapalyer.playVoice(getContext(),R.raw.wjrd);
                        }
                        personNumber = computerRoomGetAtRealTime.getData().getMember().size();
                            int j = 0;
                            // Empty slots go back to their start state, so members who left vanish.
                            for (int k = 0; k < imageViewList.size(); k++) {
                                imageViewList.get(k).setImageDrawable(null);
                                textViewList.get(k).setText("空位");
                            }
                            // The captain goes to the large icon and name/power fields; every
                            // other member takes the next slot j, so the slots hold at most four
                            // non-captain members.
                            for (int i=0;i<computerRoomGetAtRealTime.getData().getMember().size();i++){
                                int user_id = computerRoomGetAtRealTime.getData().getMember().get(i).getUser_id();
                                String img = computerRoomGetAtRealTime.getData().getMember().get(i).getUser_info().getImg();
                                // The server returns a relative image path that is appended to the
                                // server base; an empty path uses the default icon instead of
                                // loading.
                                String imaUrl = "https://www.arena-host.example/app/backend/public/"+computerRoomGetAtRealTime.getData().getMember().get(i).getUser_info().getImg();
                                LogUtils.i("imaUrl:"+imaUrl);
                                if (captain_id == user_id){
                                    //这边是队长
                                    if (img.equals("")){
                                        jjzx_icon.setImageResource(R.mipmap.icon_normal);
                                    }else {
                                        GlideUtils.loadImageview(getContext(),imaUrl,jjzx_icon);
                                    }
                                    jjzx_name.setText(computerRoomGetAtRealTime.getData().getMember().get(i).getUser_info().getNickname());
                                    jjzx_power.setText("算力:"+computerRoomGetAtRealTime.getData().getMember().get(i).getUser_info().getAll_cp());
                                }else {
                                    //这边是队员
                                    ImageView imageView = imageViewList.get(j);
                                    if (img.equals("")){
                                        imageView.setImageResource(R.mipmap.icon_normal);
                                    }else {
                                        GlideUtils.loadImageview(getContext(),imaUrl,imageView);
                                    }

                                    textViewList.get(j).setText(computerRoomGetAtRealTime.getData().getMember().get(i).getUser_info().getNickname());
                                    j++;
                                }
                            }


                        if (status == 3){
                            //判断匹配中
                            timeStartIndex++;
                            if (timeStartIndex == 1){
                                dateDiff(computerRoomGetAtRealTime.getData().getUpdated_at(),"","yyyy-MM-dd HH:mm:ss");
                            }

                            jjzx_invite.setVisibility(View.INVISIBLE);
                            jjzx_time_layout.setVisibility(View.VISIBLE);
                            // Any member who is matching gets the give-up action; only the captain
                            // also sees the button that triggers it.
                            confirmFuncation = 1;
                            if (captain_id == ID){
                                jjzx_center_confirm_layout.setVisibility(View.VISIBLE);
                                jjzx_leader_layout.setVisibility(View.INVISIBLE);
                                jjzx_center_confirm.setBackgroundResource(R.mipmap.jjzx_jsdw);
                                jjzx_center_confirm.setText("放弃等待");
                                jjzx_center_confirm.setTextColor(Color.parseColor("#FFFFFF"));
                                confirmFuncation = 1;
                            }else {
                                jjzx_center_confirm_layout.setVisibility(View.INVISIBLE);
                                jjzx_leader_layout.setVisibility(View.INVISIBLE);
                            }


                        }else if (status == 2){
                            //判断是准备状态
                            timeStartIndex = 0;
                            // Leaving matching clears and stops the clock, so a later status 3
                            // starts it again from updated_at; the invite button shows again.
                            jjzx_invite.setVisibility(View.VISIBLE);
                            jjzx_time.setText("");
                            clockHandler.removeCallbacks(clockRunnable);
                            // The captain gets the leader layout (apply and dissolve); other
                            // members get the center button relabelled as leave team, with
                            // confirmFuncation 0.
                            if (captain_id == ID){
                                LogUtils.i("队长布局");
                                jjzx_center_confirm_layout.setVisibility(View.INVISIBLE);
                                jjzx_leader_layout.setVisibility(View.VISIBLE);
                            }else {
                                LogUtils.i("队员布局");
                                confirmFuncation = 0;
                                jjzx_leader_layout.setVisibility(View.INVISIBLE);
                                jjzx_center_confirm_layout.setVisibility(View.VISIBLE);
                                jjzx_center_confirm.setBackgroundResource(R.mipmap.jjzx_jsdw);
                                jjzx_center_confirm.setText("离开队伍");
                                jjzx_center_confirm.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        }else if (status == 4){
                            if (athleticsQueueViewPageFragment == null){
                                athleticsQueueViewPageFragment = new AthleticsQueueViewPageFragment();
                            }
                            LogUtils.i("匹配成功,开始进入");
                            startToFragment(getContext(),R.id.content,athleticsQueueViewPageFragment);
                        }else if (status == 5){
                            if (athleticDidPlayFragment == null){
                                athleticDidPlayFragment = new AthleticDidPlayFragment();
                            }
                            startToFragment(getContext(),R.id.content,athleticDidPlayFragment);
                        }else if (status == 6){
                            if (athleticCenterEndFragment == null){
                                athleticCenterEndFragment = new AthleticCenterEndFragment();
                            }
                            startToFragment(getContext(),R.id.content,athleticCenterEndFragment);
                        }else if (status == 1){
                            // Status 1 and any unknown status both pop every back-stack entry
                            // above the one with id 0, leaving that entry in place because the
                            // flags are 0.
                            getActivity().getSupportFragmentManager().popBackStack(0,0);
                        }else {
                            getActivity().getSupportFragmentManager().popBackStack(0,0);
                        }
                    }
            }
        });
    }
    /**
     * Shared between the network callbacks and onStop: the clock-seeding counter and the center
     * button's current action.
     */
    private int timeStartIndex = 0,confirmFuncation = 0;
    /**
     * The clock state written by dateDiff and advanced by clockRunnable.
     */
    private long hour=0,min=0,sec=0;
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void dateDiff(String startTime, String endTime,String format) {
        long nd = 1000*24*60*60;
        long nh = 1000*60*60;
        long nm = 1000*60;
        long ns = 1000;
        long diff;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Both the server time and the current time pass through this same GMT+8 formatter, so the
        // server string is read as GMT+8 wall-clock time.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));//设置为东八区

        String date = sdf.format(new Date(System.currentTimeMillis()));

        LogUtils.i("当前时间:"+date);
        // The endTime argument is always replaced by the current time; formatting it with the
        // pattern also drops its milliseconds before the subtraction.
        endTime = date;
        try {
            //获得时间毫秒
            diff = (sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparsable timestamp gives a gap of 0, so the clock starts at 00:00:00.
            diff = 0;
        }
        // 计算差多少天
        long day = diff / nd;
        // 计算差多少小时
        long hour = diff % nd / nh;
        // 计算差多少分钟
        long minute = diff % nd % nh / nm;
        // 计算差多少秒
        long second = diff % nd % nh % nm / ns;

        // These fields are the clock's starting value. clockRunnable then counts up from here without
        // asking the server again.
        this.hour = hour;
        this.min = minute;
        this.sec = second;

        LogUtils.i("时间相差："+day+"天"+String.format("%02d",hour)+"小时"+String.format("%02d",minute)+"分钟"+String.format("%02d",second)+"秒。");


        // The first tick comes one TIME later; clockRunnable then reposts itself every second.
        clockHandler.postDelayed(clockRunnable,TIME);
    }


}
