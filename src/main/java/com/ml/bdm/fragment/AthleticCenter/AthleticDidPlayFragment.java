/*
 * A live battle screen. While the fragment is visible it polls the backend every POLL_TIME ms,
 * splits the response into the player's team and the opposing team by the "my_team" value, shows
 * both scores, and fills two record lists that a RecyclerView shows one at a time, chosen by two
 * tab layouts. The first response after each onCreateView or onResume seeds an hours, minutes and
 * seconds countdown to the battle's end time, which ticks through a second Handler. onStop removes
 * both pending chains and onResume restarts the poll, so the order is resume, first response seeds
 * the countdown, and stop clears both.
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
import android.support.v4.app.FragmentManager;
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

import com.ml.bdm.R;
import com.ml.bdm.adapter.DidPlayAdapter;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views, both Handler chains, and the two record lists that every poll refills and the
 * adapters read.
 */
public class AthleticDidPlayFragment extends Fragment implements View.OnClickListener {

    private ImageView jjzx_didplay_bg; //背景
    private ImageView jjzx_didplay_close; //关闭
    private TextView jjzx_didplay_time; //时间
    private ImageView jjzx_didplay_dz; // 底座
    private TextView jjzx_didplay_myvalue; //我的分值
    private TextView jjzx_didplay_othervalue; //对方分值
    private TextView didplay_mytype_title; //我方标题
    private TextView didplay_othertype_title; //他方标题
    private ImageView didplay_mytype_icon; //我方背景图标
    private LinearLayout didplay_mytype_layout; //我方背景布局
    private ImageView didplay_othertype_icon; //他方背景图标
    private LinearLayout didplay_othertype_layout; //他方背景布局
    private LinearLayout jjzx_didplay_typelayout; //我方和他方布局
    private ImageView didplay_recyclerbg; //描述背景
    private RecyclerView didplay_recyclerview; //数据列表
    private RelativeLayout didplay_recyclerbg_layout; //描述布局
    private RelativeLayout jjzx_didplay_timelayout;
    private Mediapalyer mediapalyer;

    private DidPlayAdapter adapter;
    private List<Integer> type;
    /**
     * Compared against the team keys in each response to decide which team's score and records go
     * to the "my" side.
     */
    String belong; //red_team /blue_team

    /**
     * Serves both as the countdown's tick interval and as the delay before the first poll after
     * resume.
     */
    private int TIME=1000;
    private int POLL_TIME =3000;
    Handler handler=new Handler();
    Handler pollHandler=new Handler();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_athletic_didplay, null);
        // Reset so the first response for this view counts as poll 1 and seeds the countdown.
        pollCount = 0;
        initView(view);
        return view;
    }

    /**
     * Each run fires an asynchronous request and reposts at once, so polls keep their fixed period
     * and do not wait for the previous response.
     */
    Runnable pollRunnable=new Runnable() {
        @Override
        public void run() {
            initRequestBattleInfoGetAtRealTime();
            pollHandler.postDelayed(this, POLL_TIME);
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so the countdown is reseeded from the server's end time after the
        // fragment comes back.
        pollCount =0;
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
        // A pause without a stop leaves the poll running; the remove keeps it a single chain.
        pollHandler.removeCallbacks(pollRunnable);
        pollHandler.postDelayed(pollRunnable, TIME);
    }

    @Override
    public void onStop() {
        // Stopping here, not in onPause, means the poll and the countdown keep running while the
        // fragment is only partly hidden.
        super.onStop();
        LogUtils.i("定时器停止");
        handler.removeCallbacks(runnable);
        pollHandler.removeCallbacks(pollRunnable);
    }

    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            // Reposts itself before updating, so it ticks every TIME ms until onStop removes it or
            // it reaches 00:00:00.
            if (hour <= 0 && min <= 0 && sec <= 0) return;
            handler.postDelayed(this, TIME);
            // A tick borrows from the larger unit when the smaller one is at zero. Example:
            // 01:00:00 gives sec 59 and min -1, then hour 0 and min 59, shown as 00:59:59. The day
            // part from dateDiff is not counted down.
            if(sec>0){
                sec--;
            }else {
                sec=59;
                min--;
                if(min<0){
                    hour--;
                    min=59;
                }
            }
            jjzx_didplay_time.setText
                    (String.format("%02d",hour)+":"+String.format("%02d",min)+":"+String.format("%02d",sec));
        }
    };

    /**
     * Replaces whatever is in the container id with the given fragment and records a back-stack
     * entry named after the context's class.
     */
    public void startToFragment(Context context, int id, Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager(); //v4
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(id, fragment);
        ft.addToBackStack(context.getClass().getName());
        ft.commit();
    }
    private void initRequestBattleInfoGetAtRealTime() {
        OkHttpUtils.postMap(getContext(), "https://www.game-backend.example/app/backend/public//api/battle/battleInfoGetAtRealTime", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:", msg);
            }

            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onSuccessful(String str) {
                LogUtils.i("battleInfoGetAtRealTime:", str);
                // Both lists are cleared before parsing and refilled in place. If parsing throws,
                // they stay empty or partly filled and the adapter is notified of that.
                myInfo.clear();
                otherInfo.clear();
                // Counts every successful response, and the count rises before parsing, so a
                // response that fails to parse still uses up poll 1.
                pollCount ++;
                try {
                    JSONObject jsonObject=new JSONObject(str);
                    // Status 6: the battle has ended, so the result screen opens.
                    if (jsonObject.getJSONObject("other").getInt("status") == 6) {
                        startToFragment(getContext(), R.id.content, new AthleticCenterEndFragment());
                        return;
                    }
                    belong=jsonObject.getJSONObject("data").getString("my_team");
                    // Seconds since the epoch, because timedate multiplies it by 1000 to get
                    // milliseconds.
                    int end_time=jsonObject.getJSONObject("data").getInt("end_time");
                    // Later polls skip this, so dateDiff, which reseeds the countdown on each call,
                    // runs once per visible stint.
                    if(pollCount ==1){
                        jjzx_didplay_time.setText("");
                        timedate(end_time+"");
                    }
                    // A team key that equals belong fills the "my" side. Any other key fills the
                    // opposing side.
                    String[] teams={"red_team","blue_team"};
                    for (int i=0;i<teams.length;i++){
                        String team=teams[i];
                        JSONArray team_record=jsonObject.getJSONObject("data").getJSONObject(team).getJSONArray("team_record");
                        if(belong.equals(team)){ //表示我方队伍数据
                            jjzx_didplay_myvalue.setText(jsonObject.getJSONObject("data").getJSONObject(team).getInt("team_cp")+"");
                            for (int j=0;j<team_record.length();j++){
                                myInfo.add(team_record.get(j));
                            }
                        }else { //表示他方队伍数据
                            jjzx_didplay_othervalue.setText(jsonObject.getJSONObject("data").getJSONObject(team).getInt("team_cp")+"");
                            for (int j=0;j<team_record.length();j++){
                                otherInfo.add(team_record.get(j));
                            }
                        }
                    }
                    LogUtils.i("myInfo:"+myInfo);
                    // The adapter holds one of the two lists by reference, so refilling them in
                    // place and notifying refreshes whichever tab is shown.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Both instants are formatted to the same GMT+8 pattern and parsed back in dateDiff, so the
     * milliseconds are dropped and the difference is end minus now in whole seconds. The returned
     * end string is not used by the poll callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public String timedate(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdr.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String now_time = sdr.format(new Date(System.currentTimeMillis()));
        int i_time = Integer.parseInt(time);
        // The 1000L keeps the multiplication in long arithmetic, because a seconds timestamp times
        // 1000 overflows an int.
        String end_time = sdr.format(new Date(i_time * 1000L));
        dateDiff(now_time,end_time, "yyyy-MM-dd HH:mm:ss");
        return end_time;
    }
    long hour=0,min=0,sec=0;
    /**
     * Rewrites the shared hour, min and sec fields that the tick runnable counts down. If parsing
     * fails they stay at 0, so the first tick returns at once.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void dateDiff(String startTime, String endTime, String format) {
        //按照传入的格式生成一个simpledateformate对象
        SimpleDateFormat sd = new SimpleDateFormat(format);
        long nd = 1000 * 24 * 60 * 60;// 一天的毫秒数
        long nh = 1000 * 60 * 60;// 一小时的毫秒数
        long nm = 1000 * 60;// 一分钟的毫秒数
        long ns = 1000;// 一秒钟的毫秒数
        long diff;
        sd.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        long day = 0;
        hour = 0;
        min = 0;
        sec = 0;
        //获得两个时间的毫秒时间差异
        try {
            // If the end is already past, diff is negative and so are the parts. Example: -90000
            // ms gives min -1 and sec -30, so the tick's guard stops it at once and the time text
            // stays blank.
            diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
            day = diff / nd;//计算差多少天
            // Example: diff 90061000 ms gives day 1 with a remainder of 3661000 ms, so hour 1, min
            // 1, sec 1.
            hour = diff % nd / nh;//计算差多少小时
            min = diff % nd % nh / nm;//计算差多少分钟
            sec = diff % nd % nh % nm / ns;//计算差多少秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        LogUtils.i("时间相差：" +day + "天"+String.format("%02d",hour)+"小时"+String.format("%02d",min)+"分钟"+String.format("%02d",sec)+"秒。");
        // An earlier pending tick is removed first, so the countdown stays a single chain.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, TIME);
    }
    /**
     * Number of successful poll responses since the last onCreateView or onResume.
     */
    private int pollCount =0;
    /**
     * Binds the views and starts with the "my" tab styled as selected and the opposing tab's icon
     * hidden.
     */
    private void initView(View view) {
        jjzx_didplay_bg=(ImageView)view.findViewById(R.id.jjzx_didplay_bg);
        jjzx_didplay_close=(ImageView)view.findViewById(R.id.jjzx_didplay_close);
        jjzx_didplay_close.setOnClickListener(this);

        jjzx_didplay_time=(TextView)view.findViewById(R.id.jjzx_didplay_time);
        jjzx_didplay_timelayout=(RelativeLayout)view.findViewById(R.id.jjzx_didplay_timelayout);
        jjzx_didplay_dz=(ImageView)view.findViewById(R.id.jjzx_didplay_dz);
        jjzx_didplay_myvalue=(TextView)view.findViewById(R.id.jjzx_didplay_myvalue);
        jjzx_didplay_othervalue=(TextView)view.findViewById(R.id.jjzx_didplay_othervalue);

        didplay_mytype_title=(TextView)view.findViewById(R.id.didplay_mytype_title);
        didplay_mytype_icon=(ImageView)view.findViewById(R.id.didplay_mytype_icon);
        didplay_mytype_layout=(LinearLayout)view.findViewById(R.id.didplay_mytype_layout);
        didplay_othertype_title=(TextView)view.findViewById(R.id.didplay_othertype_title);
        didplay_othertype_icon=(ImageView)view.findViewById(R.id.didplay_othertype_icon);
        didplay_othertype_layout=(LinearLayout)view.findViewById(R.id.didplay_othertype_layout);
        didplay_mytype_title.setTextColor(Color.parseColor("#7A9FBD"));
        didplay_othertype_title.setTextColor(Color.parseColor("#FFFFFF"));
        didplay_othertype_icon.setVisibility(View.INVISIBLE);
        didplay_mytype_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                didplay_mytype_icon.setVisibility(View.VISIBLE);
                didplay_mytype_title.setTextColor(Color.parseColor("#7A9FBD"));
                didplay_othertype_title.setTextColor(Color.parseColor("#FFFFFF"));
                didplay_othertype_icon.setVisibility(View.INVISIBLE);
                // Each tap builds a fresh adapter over the "my" list, so later polls that refill
                // that list show through it.
                adapter=new DidPlayAdapter(getContext(),myInfo);
                adapter.setType(type);
                didplay_recyclerview.setAdapter(adapter);
            }
        });
        didplay_othertype_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                didplay_mytype_title.setTextColor(Color.parseColor("#FFFFFF"));
                didplay_othertype_title.setTextColor(Color.parseColor("#7A9FBD"));
                didplay_othertype_icon.setVisibility(View.VISIBLE);
                didplay_mytype_icon.setVisibility(View.INVISIBLE);
                adapter=new DidPlayAdapter(getContext(),otherInfo);
                adapter.setType(type);
                didplay_recyclerview.setAdapter(adapter);
            }
        });
        jjzx_didplay_typelayout=(LinearLayout)view.findViewById(R.id.jjzx_didplay_typelayout);

        didplay_recyclerbg=(ImageView)view.findViewById(R.id.didplay_recyclerbg);
        didplay_recyclerview=(RecyclerView) view.findViewById(R.id.didplay_recyclerview);
        didplay_recyclerbg_layout=(RelativeLayout)view.findViewById(R.id.didplay_recyclerbg_layout);
        // Builds 3000 entries that repeat 0, 1, 2 in order. The same list is given to every
        // adapter created here.
        type=new ArrayList<>();
        for (int i=0;i<1000;i++) {
            for (int j=0;j<3;j++) {
                type.add(j);
            }
        }
        // On a rebuilt view, the adapter kept from before is reattached, over whichever list was
        // last chosen, while the tab styling resets to the "my" side.
        if(adapter==null){
            adapter=new DidPlayAdapter(getContext(),myInfo);
        }
        adapter.setType(type);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        didplay_recyclerview.setLayoutManager(linearLayoutManager);
        didplay_recyclerview.setAdapter(adapter);
    }
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.jjzx_didplay_close){
           // Pops back to the back-stack state whose id is 0. With flags 0, that state itself
           // stays in place.
           getActivity().getSupportFragmentManager().popBackStack(0, 0);
        }
    }

    /**
     * Shared with the adapters by reference. Each successful poll clears and refills them.
     */
    List<Object> myInfo=new ArrayList<>();
    List<Object> otherInfo=new ArrayList<>();

}
