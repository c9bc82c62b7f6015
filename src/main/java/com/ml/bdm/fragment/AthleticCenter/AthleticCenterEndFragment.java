/*
 * Shows the end-of-battle result screen. Each resume hides the host's tab bar and posts a
 * battle-info request, and the JSON reply fills the win/lose banner, two score texts and a member
 * list. The two tab rows set listType to pick whether the list shows the user's own team or the
 * opposing team, and each tap fetches again. The shared list field is also the adapter's data, so
 * every reply clears it, refills it in place and then notifies the adapter. Detaching the fragment
 * posts a second request that reports the record as finished, and its reply is ignored.
 */
package com.ml.bdm.fragment.AthleticCenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.ml.bdm.adapter.AthleticCenterEndAdapter;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AthleticCenterEndFragment extends Fragment {
    private ImageView zj_bg;
    private RelativeLayout zj_result_layout;
    private ImageView jjzx_resultbg;
    private TextView jjzj_leftvalue;
    private TextView jjzj_rightvalue;
    private TextView zj_list_baseline;
    private TextView zj_title;
    private LinearLayout zj_up_layout;
    private TextView zj_up_title;
    private ImageView zj_up_status;
    private LinearLayout zj_down_layout;
    private TextView zj_down_title;
    private ImageView zj_down_status;
    private LinearLayout zj_list_layout;
    private RecyclerView zj_recyclerview;
    private AthleticCenterEndAdapter adapter;
    private ImageView zj_close;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the view is not attached here; the fragment manager
        // attaches the returned view to its container itself.
        View view = inflater.inflate(R.layout.fragment_athletic_end, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // INVISIBLE hides the tab bar but keeps its space in the host layout; nothing in this
        // class shows it again.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
        // Calling this from onResume means every return to the fragment fetches fresh data instead
        // of keeping the earlier reply.
        initRequestBattleInfoGetAtRealTime();
    }

    /**
     * Posts with an empty body string and null map. Both failure callbacks only log, so the
     * banner, scores and list keep whatever the last successful reply set.
     */
    private void initRequestBattleInfoGetAtRealTime() {
        OkHttpUtils.postMap(getContext(), "https://www.game-server.example/app/backend/public//api/battle/battleInfoGetAtRealTime", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:", message);
            }

            @Override
            public void onSuccessful(String message) {
                LogUtils.i("battleInfoGetAtRealTime:", message);
                // The lists are cleared before parsing so that a repeat fetch does not append
                // duplicates. If parsing throws after this point, the catch still notifies the
                // adapter, so the screen shows an empty list.
                list.clear();
                redList.clear();
                blueList.clear();
                try {
                    JSONObject redObj = new JSONObject(message).getJSONObject("data").getJSONObject("red_team");
                    // Each member element is added as returned by the JSON array, and the adapter
                    // decides how to read it.
                    for (int i = 0; i < redObj.getJSONArray("members").length(); i++) {
                        redList.add(redObj.getJSONArray("members").get(i));
                    }
                    JSONObject blueObj = new JSONObject(message).getJSONObject("data").getJSONObject("blue_team");
                    for (int i = 0; i < blueObj.getJSONArray("members").length(); i++) {
                        blueList.add(blueObj.getJSONArray("members").get(i));
                    }


                    // The user won only when my_team equals winner exactly; any other pair of
                    // values, including a missing match, takes the lose branch.
                    String winner = new JSONObject(message).getJSONObject("data").getString("winner");    //获胜方是什么队伍
                    String myRacer = new JSONObject(message).getJSONObject("data").getString("my_team");  //我的斗士是什么队伍

                    if(myRacer.equals(winner)){
                        jjzx_resultbg.setImageResource(R.mipmap.jjzx_jjzj_win);
                        jjzj_leftvalue.setTextColor(Color.parseColor("#d3fdfe"));
                        jjzj_rightvalue.setTextColor(Color.parseColor("#d3fdfe"));
                        Mediapalyer.playVoice(getContext(), R.raw.jjsl);
                    }else{
                        jjzx_resultbg.setImageResource(R.mipmap.jjzx_jjzj_lose);
                        jjzj_leftvalue.setTextColor(Color.parseColor("#000000"));
                        jjzj_rightvalue.setTextColor(Color.parseColor("#000000"));
                        Mediapalyer.playVoice(getContext(), R.raw.jjsb);
                    }

                    //拼接  分数变化
                    if(myRacer.equals("red_team")){
                        jjzj_leftvalue.setText(redObj.getInt("team_cp")+"");
                        jjzj_rightvalue.setText(blueObj.getInt("team_cp")+"");
                    }else{
                        jjzj_leftvalue.setText(blueObj.getInt("team_cp")+"");
                        jjzj_rightvalue.setText(redObj.getInt("team_cp")+"");
                    }


                    // listType 0 lists the user's own team and 1 lists the other team. With
                    // my_team "red_team" and listType 1, the list gets blueList.
                    if (listType == 0) {
                        if(myRacer.equals("red_team")){
                            list.addAll(redList);
                        }else{
                            list.addAll(blueList);
                        }

                    } else {
                        if(myRacer.equals("red_team")){
                            list.addAll(blueList);
                        }else{
                            list.addAll(redList);
                        }
                    }
                    // This is enough to refresh because the adapter was built with this same list
                    // instance in initView.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView(View view) {
        zj_bg = view.findViewById(R.id.zj_bg);
        zj_title = view.findViewById(R.id.zj_title);
        zj_close = view.findViewById(R.id.zj_close);
        zj_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops every back stack entry above the one with id 0; with flags 0, that entry
                // itself stays on the stack.
                getActivity().getSupportFragmentManager().popBackStack(0, 0);
            }
        });
        jjzx_resultbg = view.findViewById(R.id.jjzx_resultbg);
        jjzj_leftvalue = view.findViewById(R.id.jjzj_leftvalue);
        jjzj_rightvalue = view.findViewById(R.id.jjzj_rightvalue);
        zj_result_layout = view.findViewById(R.id.zj_result_layout);


        zj_up_title = view.findViewById(R.id.zj_up_title);
        zj_up_status = view.findViewById(R.id.zj_up_status);
        zj_up_layout = view.findViewById(R.id.zj_up_layout);
        // The upper tab selects the user's own team. The highlight colours swap, and listType is
        // set before the request so that the reply fills the list with the right side.
        zj_up_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zj_up_title.setTextColor(Color.parseColor("#2ab1d7"));
                zj_up_status.setVisibility(View.VISIBLE);
                zj_down_title.setTextColor(Color.parseColor("#d8ecff"));
                zj_down_status.setVisibility(View.INVISIBLE);
                listType = 0;
                initRequestBattleInfoGetAtRealTime();

            }
        });


        zj_down_title = view.findViewById(R.id.zj_down_title);
        zj_down_status = view.findViewById(R.id.zj_down_status);
        zj_down_layout = view.findViewById(R.id.zj_down_layout);
        // The lower tab mirrors the upper one, selecting the opposing team with listType 1.
        zj_down_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zj_down_title.setTextColor(Color.parseColor("#2ab1d7"));
                zj_down_status.setVisibility(View.VISIBLE);
                zj_up_title.setTextColor(Color.parseColor("#d8ecff"));
                zj_up_status.setVisibility(View.INVISIBLE);
                listType = 1;
                initRequestBattleInfoGetAtRealTime();
            }
        });

        zj_list_layout = view.findViewById(R.id.zj_list_layout);
        zj_list_baseline = view.findViewById(R.id.zj_list_baseline);
        zj_recyclerview = view.findViewById(R.id.zj_recyclerview);

        // The adapter is created once per fragment instance and reused when the view is inflated
        // again, so it stays bound to the same list field.
        if (adapter == null) {
            adapter = new AthleticCenterEndAdapter(getContext(), list);
        }

        // A vertical linear layout is set here so the RecyclerView lays out one member per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        zj_recyclerview.setAdapter(adapter);
        zj_recyclerview.setLayoutManager(layoutManager);
    }


    /**
     * This list is the adapter's backing list and must be changed in place, never reassigned, or
     * the adapter would keep showing the old object.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Holds 0 for the user's own team and 1 for the other team. The click handlers write it and
     * each reply reads it.
     */
    private int listType = 0;
    /**
     * These lists hold each team's members from the most recent reply and are rebuilt on every
     * fetch.
     */
    private List<Object> blueList = new ArrayList<>();
    private List<Object> redList = new ArrayList<>();

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtils.i("onDetach-->");
        // The finished-record request is sent when the fragment detaches from its host, not when
        // its view is destroyed.
        initRequestBattleCheckRecordFinished();
    }

    private void initRequestBattleCheckRecordFinished() {
        OkHttpUtils.postMap(getContext(), "https://www.game-server.example/app/backend/public//api/battle/battleCheckRecordFinished", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:", message);
            }

            // A successful reply is ignored; only failures are logged.
            @Override
            public void onSuccessful(String message) {
            }
        });
    }

    private Mediapalyer mediapalyer;
}
