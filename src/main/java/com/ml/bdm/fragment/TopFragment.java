/*
 * Renders a leaderboard screen with four tabs, each backed by its own section of one server
 * response. Each tab click highlights its indicator, stores the tab index in listType and calls
 * initRankingListSelect. That method posts a request and, on success, reads the section that
 * matches listType. From that section it fills the three podium labels from the first three
 * entries and refills the shared list that the RecyclerView adapter shows with every later entry.
 * It then shows the user's own rank. onResume runs the same fetch, so the current tab reloads each
 * time the fragment becomes visible.
 */
package com.ml.bdm.fragment;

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
import android.widget.TextView;

import com.google.gson.Gson;
import com.ml.bdm.Bean.TopData;
import com.ml.bdm.R;
import com.ml.bdm.adapter.TopAdapter;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all UI state in instance fields, so the adapter, list and listType survive a rebuilt view
 * while the fragment instance lives.
 */
public class TopFragment extends Fragment {
    /**
     * In the success callback, entry 0 fills phb_gjname/phb_gjbdm, entry 1 fills
     * phb_yjname/phb_yjbdm and entry 2 fills jjname/jjbdm. phb_top_number and phb_bdm_number show
     * the user's own rank row.
     */
    private TextView top_nav_title,jjbdm,jjname,phb_bdm_number,phb_top_number,phb_yjname,phb_yjbdm,phb_gjname,phb_gjbdm;
    /**
     * For each tab there is a title and a status image at the same index; selecting a tab shows
     * its image, hides the other three and colours only its title with the highlight colour.
     */
    private TextView win_status_title1,win_status_title2,win_status_title3,win_status_title4;
    private ImageView win_status1,win_status2,win_status3,win_status4,phb_listbg;
    private LinearLayout win_bd_layout,win_sl_layout,win_cz_layout,win_wd_layout;
    /**
     * Backing data for the adapter, holding ranking entries from index 3 onward; it is cleared and
     * refilled in place on each successful response rather than replaced.
     */
    private List<Object> list=new ArrayList<>();
    private RecyclerView phb_recyclerview;
    private TopAdapter adapter;
    /**
     * Selects both the JSON section read and the adapter mode: 0 reads "BDM", 1 "cp", 2
     * "qa_smart", 3 "qa_diligence"; it starts at 0 to match the tab highlighted in initView.
     */
    private int listType=0;
    private Mediapalyer mediapalyer;
    /**
     * Inflates without a parent, so layout params declared on the layout root are not applied,
     * then wires the views before returning the root.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_top, null);
        initView(inflate);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the tab bar owned by the hosting activity; this requires the fragment to be
        // attached, since getActivity() is dereferenced directly.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.VISIBLE);
        // Refetches on every resume, so returning to this screen reloads the tab stored in
        // listType rather than resetting to tab 0.
        initRankingListSelect();
    }

    private void initView(View view) {
        top_nav_title=view.findViewById(R.id.top_nav_title);
        win_status1=view.findViewById(R.id.win_status1);
        win_bd_layout=view.findViewById(R.id.win_bd_layout);
        win_status2=view.findViewById(R.id.win_status2);
        win_sl_layout=view.findViewById(R.id.win_sl_layout);
        win_status3=view.findViewById(R.id.win_status3);
        win_cz_layout=view.findViewById(R.id.win_cz_layout);
        win_status4=view.findViewById(R.id.win_status4);
        win_wd_layout=view.findViewById(R.id.win_wd_layout);
        phb_yjbdm=view.findViewById(R.id.phb_yjbdm);
        phb_yjname=view.findViewById(R.id.phb_yjname);
        phb_gjbdm=view.findViewById(R.id.phb_gjbdm);
        phb_gjname=view.findViewById(R.id.phb_gjname);
        jjbdm=view.findViewById(R.id.jjbdm);
        jjname=view.findViewById(R.id.jjname);
        phb_listbg=view.findViewById(R.id.phb_listbg);
        phb_recyclerview=view.findViewById(R.id.phb_recyclerview);
        phb_top_number=view.findViewById(R.id.phb_top_number);
        phb_bdm_number=view.findViewById(R.id.phb_bdm_number);
        win_status_title1=view.findViewById(R.id.win_status_title1);
        win_status_title2=view.findViewById(R.id.win_status_title2);
        win_status_title3=view.findViewById(R.id.win_status_title3);
        win_status_title4=view.findViewById(R.id.win_status_title4);
        // Starting state matches listType 0: the first tab's indicator is visible and its title
        // highlighted.
        win_status1.setVisibility(View.VISIBLE);
        win_status2.setVisibility(View.INVISIBLE);
        win_status3.setVisibility(View.INVISIBLE);
        win_status4.setVisibility(View.INVISIBLE);
        win_status_title1.setTextColor(Color.parseColor("#76D6FF"));
        win_status_title2.setTextColor(Color.parseColor("#FFFFFF"));
        win_status_title3.setTextColor(Color.parseColor("#FFFFFF"));
        win_status_title4.setTextColor(Color.parseColor("#FFFFFF"));
        // The adapter is built only once per fragment instance and reattached to each newly
        // inflated RecyclerView, so it keeps referring to the same list.
        if (adapter==null){
            adapter=new TopAdapter(getContext(),list);
        }
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter and a vertical layout manager are set before any data arrives; rows appear
        // when the callback fills list and calls notifyDataSetChanged.
        phb_recyclerview.setAdapter(adapter);
        phb_recyclerview.setLayoutManager(linearLayoutManager);

        /**
         * BDM选项
         */
        win_bd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);

                // Each of the four click handlers repeats this pattern with a different visible
                // index and listType value; a new tab must update all four images, all four titles
                // and the listType branch in the callback.
                win_status1.setVisibility(View.VISIBLE);
                win_status2.setVisibility(View.INVISIBLE);
                win_status3.setVisibility(View.INVISIBLE);
                win_status4.setVisibility(View.INVISIBLE);
                win_status_title1.setTextColor(Color.parseColor("#76D6FF"));
                win_status_title2.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title3.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title4.setTextColor(Color.parseColor("#FFFFFF"));
                // listType must be set before the fetch because the success callback reads it to
                // pick the JSON section.
                listType=0;
                initRankingListSelect();
            }
        });

        /**
         * 算力选项
         */
        win_sl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);

                win_status1.setVisibility(View.INVISIBLE);
                win_status2.setVisibility(View.VISIBLE);
                win_status3.setVisibility(View.INVISIBLE);
                win_status4.setVisibility(View.INVISIBLE);
                win_status_title1.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title2.setTextColor(Color.parseColor("#76D6FF"));
                win_status_title3.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title4.setTextColor(Color.parseColor("#FFFFFF"));
                listType=1;
                initRankingListSelect();
            }
        });

        /**
         * 答对数选项
         */
        win_cz_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);

                win_status1.setVisibility(View.INVISIBLE);
                win_status2.setVisibility(View.INVISIBLE);
                win_status3.setVisibility(View.VISIBLE);
                win_status4.setVisibility(View.INVISIBLE);
                win_status_title1.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title2.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title3.setTextColor(Color.parseColor("#76D6FF"));
                win_status_title4.setTextColor(Color.parseColor("#FFFFFF"));
                listType=2;
                initRankingListSelect();
            }
        });

        /**
         * 问答
         */
        win_wd_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(),R.raw.czy);

                win_status1.setVisibility(View.INVISIBLE);
                win_status2.setVisibility(View.INVISIBLE);
                win_status3.setVisibility(View.INVISIBLE);
                win_status4.setVisibility(View.VISIBLE);
                win_status_title1.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title2.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title3.setTextColor(Color.parseColor("#FFFFFF"));
                win_status_title4.setTextColor(Color.parseColor("#76D6FF"));
                listType=3;
                initRankingListSelect();
            }
        });
    }
    //获取排行榜数据
    private void initRankingListSelect() {
        OkHttpUtils.postMap(getContext(), "https://app.example/app/backend/public//api/ranking_list/rankingListSelect", "all", null, new OkHttpUtils.OnOkHttpCallback() {
            // Both failure callbacks only log, so the previous list, labels and podium stay on
            // screen when a request fails.
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }
            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:", message);
            }
            @Override
            public void onSuccessful(String result) {
                // Clearing first means entries from the previously selected tab never mix with the
                // new ones, even if parsing fails later.
                list.clear();
                TopData topData=new Gson().fromJson(result, TopData.class);
                // The title shows the period number from the Gson-mapped data; when data is null
                // the previous title stays.
                if (topData.getData()!=null) top_nav_title.setText("币咚日榜--第"+topData.getData().getPeriods()+"期");
                SharedPreUtils.getInt(getContext(), "id", 0);
                // Podium labels are blanked before filling, so with only two ranked entries the
                // third place stays empty instead of showing stale text.
                phb_gjname.setText("");
                phb_gjbdm.setText("");
                phb_yjname.setText("");
                phb_yjbdm.setText("");
                jjname.setText("");
                jjbdm.setText("");
                // The same response is parsed a second time as raw JSON because each tab reads a
                // differently shaped section.
                try {
                    JSONObject object=new JSONObject(result);
                    JSONObject myrank;
                    JSONArray ranking_list;
                    // listType is read when the response arrives, so the section shown follows
                    // whichever tab is current at that moment.
                    LogUtils.i("listType--"+listType);
                    if (listType==0){
                        adapter.setType(0);
                        // Any missing key along data → BDM → my_rank throws JSONException, which
                        // skips the remaining steps of this branch and lands in the catch below.
                        myrank = object.getJSONObject("data").getJSONObject("BDM").getJSONObject("my_rank");
                        ranking_list = object.getJSONObject("data").getJSONObject("BDM").getJSONArray("ranking_list");

                        // Only indices 0 to 2 touch the podium, so a list shorter than three fills
                        // that many places. Each element is cast to JSONObject and must have "BDM"
                        // and "nickname", or getString throws.
                        for (int i=0;i<ranking_list.length();i++){
                            JSONObject jsonObject= (JSONObject) ranking_list.get(i);
                            if (i==0){
                                phb_gjbdm.setText("BDM:"+jsonObject.getString("BDM"));
                                phb_gjname.setText(jsonObject.getString("nickname"));
                            }else if (i==1){
                                phb_yjbdm.setText("BDM:"+jsonObject.getString("BDM"));
                                phb_yjname.setText(jsonObject.getString("nickname"));
                            }else if (i==2){
                                jjbdm.setText("BDM:"+jsonObject.getString("BDM"));
                                jjname.setText(jsonObject.getString("nickname"));
                            }
                        }
                        // Example: with 5 entries, indices 0–2 go to the podium and indices 3 and
                        // 4 are added here, so the RecyclerView shows 2 rows; with 3 or fewer
                        // entries it shows none.
                        for (int i=3;i<ranking_list.length();i++){
                            list.add(ranking_list.get(i));
                        }
                        // A rank of 0 shows the no-rank placeholder; any other value, for example
                        // 7, shows as "第7名".
                        if (myrank.getInt("rank")==0){
                            phb_top_number.setText("暂无排名");
                        }else{
                            phb_top_number.setText("第"+myrank.getInt("rank")+"名");
                        }
                        phb_bdm_number.setText("BDM:"+myrank.getString("BDM"));
                        phb_bdm_number.setText("               ");
                    }else if (listType==1){
                        adapter.setType(1);
                        myrank = object.getJSONObject("data").getJSONObject("cp").getJSONObject("my_rank");
                        ranking_list = object.getJSONObject("data").getJSONObject("cp").getJSONArray("ranking_list");

                        for (int i=0;i<ranking_list.length();i++){
                            JSONObject jsonObject= (JSONObject) ranking_list.get(i);
                            if (i==0){
                                phb_gjbdm.setText("算力:"+jsonObject.getString("all_cp"));
                                phb_gjname.setText(jsonObject.getString("nickname"));
                            }else if (i==1){
                                phb_yjbdm.setText("算力:"+jsonObject.getString("all_cp"));
                                phb_yjname.setText(jsonObject.getString("nickname"));
                            }else if (i==2){
                                jjbdm.setText("算力:"+jsonObject.getString("all_cp"));
                                jjname.setText(jsonObject.getString("nickname"));
                            }
                        }
                        for (int i=3;i<ranking_list.length();i++){
                            list.add(ranking_list.get(i));
                        }
                        if (myrank.getInt("rank")==0){
                            phb_top_number.setText("暂无排名");
                        }else{
                            phb_top_number.setText("第"+myrank.getInt("rank")+"名");
                        }
                        phb_bdm_number.setText("算力:"+myrank.getString("all_cp"));
                        phb_bdm_number.setText("               ");
                    }else if (listType==2){
                        adapter.setType(2);
                         myrank = object.getJSONObject("data").getJSONObject("qa_smart").getJSONObject("my_rank");
                        LogUtils.i("qa_smart:",myrank.toString());
                        ranking_list = object.getJSONObject("data").getJSONObject("qa_smart").getJSONArray("ranking_list");
                        LogUtils.i("qa_smartar:",ranking_list.toString());
                        for (int i=0;i<ranking_list.length();i++){
                            JSONObject jsonObject= (JSONObject) ranking_list.get(i);
                            if (i==0){
                                phb_gjbdm.setText("答对数:"+jsonObject.getString("correct_count"));
                                phb_gjname.setText(jsonObject.getString("nickname"));
                            }else if (i==1){
                                phb_yjbdm.setText("答对数:"+jsonObject.getString("correct_count"));
                                phb_yjname.setText(jsonObject.getString("nickname"));
                            }else if (i==2){
                                jjbdm.setText("答对数:"+jsonObject.getString("correct_count"));
                                jjname.setText(jsonObject.getString("nickname"));
                            }
                        }
                        for (int i=3;i<ranking_list.length();i++){
                            list.add(ranking_list.get(i));
                        }
                        if (myrank.getInt("rank")==0){
                            phb_top_number.setText("暂无排名");
                        }else{
                            phb_top_number.setText("第"+myrank.getInt("rank")+"名");
                        }
                        // The own-rank line keeps the correct-count text here.
                        phb_bdm_number.setText("答对数:"+myrank.getString("correct_count"));
                    }else if (listType==3){
                        adapter.setType(3);
                        myrank = object.getJSONObject("data").getJSONObject("qa_diligence").getJSONObject("my_rank");
                        ranking_list = object.getJSONObject("data").getJSONObject("qa_diligence").getJSONArray("ranking_list");

                        for (int i=0;i<ranking_list.length();i++){
                            JSONObject jsonObject= (JSONObject) ranking_list.get(i);
                            if (i==0){
                                phb_gjbdm.setText("答题数:"+jsonObject.getString("answer_count"));
                                phb_gjname.setText(jsonObject.getString("nickname"));
                            }else if (i==1){
                                phb_yjbdm.setText("答题数:"+jsonObject.getString("answer_count"));
                                phb_yjname.setText(jsonObject.getString("nickname"));
                            }else if (i==2){
                                jjbdm.setText("答题数:"+jsonObject.getString("answer_count"));
                                jjname.setText(jsonObject.getString("nickname"));
                            }
                        }
                        for (int i=3;i<ranking_list.length();i++){
                            list.add(ranking_list.get(i));
                        }
                        if (myrank.getInt("rank")==0){
                            phb_top_number.setText("暂无排名");
                        }else{
                            phb_top_number.setText("第"+myrank.getInt("rank")+"名");
                        }
                        phb_bdm_number.setText("答题数:"+myrank.getString("answer_count"));
                    }
                    // Runs after every branch so the adapter redraws from the refilled list and
                    // the type set above.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // The stack trace is printed and the podium labels blanked earlier stay empty.
                    e.printStackTrace();
                    // The list was cleared above, so the rows go too when data or a section is missing.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
