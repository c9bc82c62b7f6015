/*
 * Shows the user's achievements in a list with two tabs, positive and negative. onCreateView finds
 * the views, wires the tab and close handlers, requests the achievement data and sets up the
 * RecyclerView with UnlockAdapter. Each successful reply picks the current tab's section from
 * data, flattens it level by level into the parallel rows and rowLevels lists, and passes rows to
 * the adapter. Tapping a row whose status is "1" posts a reward claim with that row's level and
 * code, and a successful claim requests the list again. selectedStatus is shared state that the
 * reply handler reads when a reply arrives, not when the request was sent.
 */
package com.ml.bdm.fragment.unlock;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.ml.bdm.R;
import com.ml.bdm.adapter.UnlockAdapter;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UnLockFragment extends Fragment {
    private ImageView cj_bg;
    private TextView cj_title;
    private ImageView cj_close;
    private TextView cj_baseline;
    private TextView cj_up_title;
    private ImageView cj_up_status;
    private LinearLayout cj_up_layout;
    private TextView cj_down_title;
    private ImageView cj_down_status;
    private LinearLayout cj_down_layout;
    private ImageView cj_desc;
    private RecyclerView cj_recyclerView;

    //0: positive list, 1: negative list
    private int selectedStatus = 0;

    /**
     * rows and rowLevels run in parallel. Entry i of rows is a one-entry map of code to achievement
     * object, and entry i of rowLevels is the level it came from. Both are rebuilt together on every
     * response.
     */
    private List<Object> rows = new ArrayList<>();
    private List<String> rowLevels = new ArrayList<>();
    private Mediapalyer mediapalyer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i("onCreate");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // The tab bar is looked up in the host activity, not in this fragment's layout.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unlock, null);
        initView(view);
        initMethod();

        // Each new view starts on the positive tab, and this is set before the first request so
        // its reply reads the positive section.
        selectedStatus = 0;
        initRequestAchievementSelectByUser();

        LinearLayoutManager lim = new LinearLayoutManager(getContext());
        lim.setOrientation(LinearLayoutManager.VERTICAL);
        cj_recyclerView.setLayoutManager(lim);
        // These two lines put the lower tab in its unselected style, matching selectedStatus 0.
        cj_down_status.setVisibility(View.INVISIBLE);
        cj_down_title.setTextColor(Color.parseColor("#9ca3a6"));
        // The adapter starts with the current rows list. Later replies build new lists and pass
        // them through update, so the adapter does not depend on this reference.
        adapter = new UnlockAdapter(getContext(), rows);
        adapter.setmOnItemClickListener(new UnlockAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                //play the click sound
                mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.i("onItemClick:" + cj_recyclerView.getChildAdapterPosition(view));
                // The adapter position indexes both rows and rowLevels, since they are filled in the
                // same order.
                int position = cj_recyclerView.getChildAdapterPosition(view);
                // The cast holds because the reply handler only ever adds HashMap instances to
                // rows.
                HashMap<String, Object> row = (HashMap<String, Object>) rows.get(position);

                // Each row map has exactly one entry, so this loop runs once per tap, and its key
                // is the achievement code.
                for (String key : row.keySet()) {
                    try {
                        // The value comes from a fastjson parse, and its toString gives JSON text
                        // that org.json parses again to read status.
                        JSONObject jsonObject = new JSONObject(row.get(key).toString());
                        // Prefixing "" turns a numeric 1 and a string "1" into the same "1", so
                        // either form of the reply matches below.
                        String status = "" + jsonObject.get("status");
                        LogUtils.i("level--->" + rowLevels.get(position));
                        LogUtils.i("code--->" + key);
                        // Only status "1" sends a request. "0" and every other value are only
                        // logged.
                        if (status.equals("0")) {
                            LogUtils.i("未完成");
                        } else if (status.equals("1")) {
                            LogUtils.i("未领取");
                            String level = rowLevels.get(position);
                            initRequestAchievementGetReward(level, key);
                            LogUtils.i("level--->" + level);
                            LogUtils.i("code--->" + key);
                        } else {
                            LogUtils.i("已领取");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view) {
                // A long press only writes a log line.
                LogUtils.i("onItemClick:");
            }
        });
        cj_recyclerView.setAdapter(adapter);
        return view;
    }

    private void initView(View view) {
        cj_bg = view.findViewById(R.id.cj_bg);
        ImageView bglayout = view.findViewById(R.id.cj_bglayout);
        // Tapping the background image closes the screen the same way the close icon does.
        bglayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        cj_title = view.findViewById(R.id.cj_title);
        cj_close = view.findViewById(R.id.cj_close);
        cj_baseline = view.findViewById(R.id.cj_baseline);
        cj_up_title = view.findViewById(R.id.cj_up_title);
        cj_up_status = view.findViewById(R.id.cj_up_status);
        cj_up_layout = view.findViewById(R.id.cj_up_layout);
        cj_down_title = view.findViewById(R.id.cj_down_title);
        cj_down_status = view.findViewById(R.id.cj_down_status);
        cj_down_layout = view.findViewById(R.id.cj_down_layout);
        cj_desc = view.findViewById(R.id.cj_desc);
        cj_recyclerView = view.findViewById(R.id.cj_recyclerView);
    }

    private UnlockAdapter adapter;

    private void initMethod() {
        cj_down_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //play the click sound
                mediapalyer.playVoice(getContext(), R.raw.czy);
                // selectedStatus is set before the request, so the reply reads the negative
                // section. isUpList is changed right after the request is sent.
                selectedStatus = 1;
                cj_up_status.setVisibility(View.INVISIBLE);
                cj_up_title.setTextColor(Color.parseColor("#9ca3a6"));
                cj_down_status.setVisibility(View.VISIBLE);
                cj_down_title.setTextColor(Color.parseColor("#2ab1d7"));
                initRequestAchievementSelectByUser();
                adapter.isUpList = false;
            }
        });
        cj_up_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //play the click sound
                mediapalyer.playVoice(getContext(), R.raw.czy);
                // This handler mirrors the one above for the positive tab: the state is set first,
                // then the list is requested again.
                selectedStatus = 0;
                cj_up_status.setVisibility(View.VISIBLE);
                cj_up_title.setTextColor(Color.parseColor("#2ab1d7"));
                cj_down_status.setVisibility(View.INVISIBLE);
                cj_down_title.setTextColor(Color.parseColor("#9ca3a6"));
                initRequestAchievementSelectByUser();
                adapter.isUpList = true;
            }
        });
        cj_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    private void initRequestAchievementSelectByUser() {
        // The request carries no parameters. Failures are only logged, and the list keeps what it
        // showed.
        OkHttpUtils.postMap(getContext(), "https://www.backend.example/app/backend/public//api/achievement/achievementSelectByUser", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String errorMessage) {
                LogUtils.i("onFailure:", errorMessage);
            }

            @Override
            public void onSuccessful(String response) {
                LogUtils.i("initRequestAchievementSelectByUser:", response);
                //清空之前的数据
                rowLevels = new ArrayList<>();
                rows = new ArrayList<>();

                JSONObject jsonObject = null;
                try {
                    // The section is chosen by selectedStatus when the reply arrives. If the tab
                    // changes while a request is still pending, that older reply is also read as
                    // the newly selected tab.
                    if (selectedStatus == 0) {
                        jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("data").getJSONObject("positive");
                    } else {
                        jsonObject = new JSONObject(response);
                        jsonObject = jsonObject.getJSONObject("data").getJSONObject("negative");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without the section shows an empty list.
                    jsonObject = new JSONObject();
                }

                // The section is parsed again with fastjson into a map of level to a nested object
                // of codes.
                HashMap<String, Object> section = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.toString(), new TypeReference<HashMap<String, Object>>() {
                });

                // Each level's value is cast to a fastjson JSONObject, so it must be an object.
                // For example, a section shaped {"1":{"a":…,"b":…},"2":{"c":…}} gives rows
                // [{a},{b},{c}] and rowLevels ["1","1","2"]. The order follows HashMap iteration,
                // not the order in the reply.
                for (String level : section.keySet()) {
                    HashMap<String, Object> codes = com.alibaba.fastjson.JSONObject.parseObject(((com.alibaba.fastjson.JSONObject) section.get(level)).toString(), new TypeReference<HashMap<String, Object>>() {
                    });
                    LogUtils.i("codes:" + codes);

                    for (String code : codes.keySet()) {
                        Map<String, Object> row = new HashMap<>();
                        // The level and the row are added in the same step, which keeps index i of
                        // both lists referring to the same achievement.
                        rowLevels.add(level);
                        row.put(code, codes.get(code));
                        rows.add(row);
                    }
                }
                // The adapter receives the newly built list, replacing the one it held before.
                adapter.update(rows);
            }
        });
    }

    /**
     * Posts the level and code of the tapped row. A successful reply re-requests the current tab
     * so the row's new status is shown, and failures do nothing.
     */
    private void initRequestAchievementGetReward(String level, String code) {
        HashMap<String, String> singleParams = new HashMap<>();
        singleParams.put("level", level);
        singleParams.put("code", code);
        OkHttpUtils.postMap(getContext(), "https://www.backend.example/app/backend/public//api/achievement/achievementGetReward", "", singleParams, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                LogUtils.i("initRequestAchievementGetReward:", response);
                initRequestAchievementSelectByUser();
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }
}
