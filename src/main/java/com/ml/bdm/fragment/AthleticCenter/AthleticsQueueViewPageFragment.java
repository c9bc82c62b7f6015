/*
 * Shows the two team lineups of a battle before it starts and counts down to the next page. When
 * the view is built, initView wires the tab layouts, loads both lineups from the server into
 * myInfo and otherInfo, starts a one-second Handler tick chain and sends the game-start
 * confirmation. The tab layouts swap the RecyclerView's adapter between the two lists. Each tick
 * rewrites the confirm button's label and, at zero, replaces the content container with
 * AthleticDidPlayFragment; the confirm button does the same at once. onStop removes pending ticks
 * and onResume posts them again, so the count pauses while the page is hidden.
 */
package com.ml.bdm.fragment.AthleticCenter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ml.bdm.R;
import com.ml.bdm.adapter.QueueStartAdapter;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：竞技中心 排坐 页
 */

public class AthleticsQueueViewPageFragment extends Fragment implements View.OnClickListener{

    private ImageView queue_start;
    private ImageView queque_close;
    private TextView queue_mytype_title;
    private ImageView queue_mytype_icon;
    private LinearLayout queue_mytype_layout;
    private TextView queque_othertype_title;
    private ImageView queque_othertype_icon;
    private LinearLayout queque_othertype_layout;
    private LinearLayout queue_type_layout;
    private RecyclerView queue_recyclerView;
    private Button queue_confirm;
    private AthleticDidPlayFragment athleticDidPlayFragment;
    /**
     * Seconds left before the automatic jump; decremented once per tick and set back to 30 only in
     * initView, so it keeps its value across onStop and onResume.
     */
    private int countdown = 30;
    /**
     * Delay in milliseconds between ticks, giving one tick per second.
     */
    private int TIME = 1000;
    private Mediapalyer mediapalyer;
    private QueueStartAdapter adapter;
    /**
     * Holds the team key read from user_belong; it is compared with "red_team" and "blue_team" to
     * decide which members count as the user's side.
     */
    String belong; //用户所属阵容

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_athletics_queue_viewpage,null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's tab bar while this page is on screen.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
        // The ticks that onStop removed go on; the remove keeps a single chain after initView's post.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, TIME);
    }

    /**
     * 每秒倒计时，到 0 时自动进入下一页
     */
    Handler handler = new Handler();
    /**
     * Each run decrements first. Starting from 30, the first run shows "确认开局(29 S)", and %02d pads
     * single digits so 5 shows as "05". The thirtieth run reaches 0 and navigates instead of
     * reposting, which ends the chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown == 0){
                if (athleticDidPlayFragment == null) {
                    athleticDidPlayFragment = new AthleticDidPlayFragment();
                }
                // Clears any other queued tick before leaving, so no further tick runs for this
                // page.
                handler.removeCallbacks(runnable);
                startToFragment(getContext(), R.id.content,athleticDidPlayFragment);
            }else {
                String text = String.format("确认开局(%02d S)", countdown);
                queue_confirm.setText(text);
                handler.postDelayed(this, TIME);
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Stops pending ticks once the page is no longer visible; onResume posts them again.
        // countdown is reset in initView.
        handler.removeCallbacks(runnable);
    }
    /**
     * Replaces the container with the given fragment and records the transaction on the back stack
     * under the context's class name, so Back returns to this page; callers pass the shared
     * container R.id.content.
     */
    public void startToFragment(Context context, int id, Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(id, fragment);
        transaction.addToBackStack(context.getClass().getName());
        transaction.commit();
    }

    private void initView(View view){
        queue_start = (ImageView) view.findViewById(R.id.queue_start);
        queque_close = (ImageView) view.findViewById(R.id.queque_close);
        queque_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // popBackStack(0, 0) pops every back-stack entry above the one whose identifier is
                // 0 and leaves that entry in place.
                getActivity().getSupportFragmentManager().popBackStack(0,0);
            }
        });
        queue_mytype_title = (TextView) view.findViewById(R.id.queue_mytype_title);
        queue_mytype_icon = (ImageView) view.findViewById(R.id.queue_mytype_icon);
        queue_mytype_layout = (LinearLayout)view.findViewById(R.id.queue_mytype_layout);
        // Switching tabs builds a new adapter over myInfo and restyles the pair: the chosen title
        // turns #76D6FF with its icon shown, the other turns white with its icon hidden.
        queue_mytype_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("我方队伍");
                queue_mytype_title.setTextColor(Color.parseColor("#76D6FF"));
                queue_mytype_icon.setVisibility(View.VISIBLE);
                queque_othertype_icon.setVisibility(View.INVISIBLE);
                queque_othertype_title.setTextColor(Color.parseColor("#FFFFFF"));

                adapter = new QueueStartAdapter(getContext(),myInfo);
                queue_recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        queque_othertype_title = (TextView) view.findViewById(R.id.queque_othertype_title);
        queque_othertype_icon = (ImageView) view.findViewById(R.id.queque_othertype_icon);
        queque_othertype_layout = (LinearLayout)view.findViewById(R.id.queque_othertype_layout);
        // Mirror of the own-team tab, but builds the adapter over otherInfo.
        queque_othertype_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(getContext(),R.raw.czy);
                LogUtils.i("敌方队伍");
                queue_mytype_title.setTextColor(Color.parseColor("#FFFFFF"));
                queue_mytype_icon.setVisibility(View.INVISIBLE);
                queque_othertype_icon.setVisibility(View.VISIBLE);
                queque_othertype_title.setTextColor(Color.parseColor("#76D6FF"));
                adapter = new QueueStartAdapter(getContext(),otherInfo);
                queue_recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        queue_type_layout = (LinearLayout) view.findViewById(R.id.queue_type_layout);
        queue_recyclerView = (RecyclerView) view.findViewById(R.id.queue_recyclerView);
        queue_confirm = (Button)view.findViewById(R.id.queue_confirm);
        queue_confirm.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        queue_recyclerView.setLayoutManager(manager);
        // The page opens on the own-team list, which is empty until the lineup request fills it.
        adapter = new QueueStartAdapter(getContext(),myInfo);
        queue_recyclerView.setAdapter(adapter);

        //我方队伍
        queue_mytype_title.setTextColor(Color.parseColor("#76D6FF"));
        queue_mytype_icon.setVisibility(View.VISIBLE);
        queque_othertype_icon.setVisibility(View.INVISIBLE);
        queque_othertype_title.setTextColor(Color.parseColor("#FFFFFF"));

        //竞技排坐（实时）
        initRequestBattleInfoGetAtRealTime();

        // The first countdown tick fires one TIME after the view is built; each visit counts from 30.
        countdown = 30;
        handler.postDelayed(runnable,TIME);

        //确认开始游戏
        initRequestBattleConfirmTheGameStart();
    }


    //确认开始游戏
    private void initRequestBattleConfirmTheGameStart() {
        LogUtils.i("initRequestBattleConfirmTheGameStart");
        // Posts with an empty string and a null parameter map; the reply and both kinds of failure
        // are only logged, so nothing on screen depends on this call.
        OkHttpUtils.postMap(getContext(), "https://api.example/app/backend/public//api/battle/battleConfirmTheGameStart","",null,new OkHttpUtils.OnOkHttpCallback(){

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:",e.getMessage());
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:",error);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleConfirmTheGameStart:",result);
            }
        });
    }

    //存储我方 和 敌方队伍
    List<Object> myInfo = new ArrayList<>();
    /**
     * Both lists are filled by initRequestBattleInfoGetAtRealTime with the raw elements taken from
     * each team's member array.
     */
    List<Object> otherInfo = new ArrayList<>();

    //获取竞技排坐（实时）
    private void initRequestBattleInfoGetAtRealTime() {
        // Posts with no parameters and, when a reply arrives, rebuilds both lists from it.
        OkHttpUtils.postMap(getContext(), "https://api.example/app/backend/public//api/battle/battleInfoGetAtRealTime","",null,new OkHttpUtils.OnOkHttpCallback(){

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:",e.getMessage());
            }

            @Override
            public void onFailure(String error) {
                LogUtils.i("onFailure:",error);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("battleInfoGetAtRealTime:",result);
                // Clearing first keeps a repeated reply from appending duplicates; if parsing
                // fails after this point the lists stay empty or only partly filled.
                myInfo.clear();
                otherInfo.clear();
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Expects data.user_belong to name one of the team keys below; a missing key
                    // throws JSONException, which skips the adapter refresh.
                    belong = jsonObject.getJSONObject("data").getString("user_belong");

                    //红蓝两队
                    String[] team = {"red_team","blue_team"};

                    for (int j = 0; j<team.length;j++){
                        JSONArray member = jsonObject.getJSONObject("data").getJSONObject(team[j]).getJSONArray("member");
                        // Example: with user_belong "blue_team", red_team's members go to
                        // otherInfo and blue_team's go to myInfo. If belong matches neither key,
                        // both teams end up in otherInfo.
                        if (belong.equals(team[j])){
                            for (int i = 0; i<member.length();i++){
                                myInfo.add(member.get(i));
                            }
                        }else {
                            for (int i = 0;i<member.length();i++){
                                otherInfo.add(member.get(i));
                            }
                        }
                    }
                    LogUtils.i("myInfo:"+myInfo);
                    // The adapter now in place was built over one of these same list objects; this
                    // asks it to redraw.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Confirming skips the rest of the countdown. Ticks are removed first so a pending one
            // cannot start a second navigation, and then the same lazily created
            // AthleticDidPlayFragment the timer uses is shown.
            case R.id.queue_confirm:
                //跳转到竞技已结束界面
                if (athleticDidPlayFragment == null){
                    athleticDidPlayFragment = new AthleticDidPlayFragment();
                }
                handler.removeCallbacks(runnable);
                startToFragment(getContext(),R.id.content,athleticDidPlayFragment);
                break;
        }
    }
}
