/*
 * Shows a list of rentable computer rooms that the user can re-sort, and opens a rent confirmation
 * screen for the row they tap. Each period or sort tap goes to initRequestComputerRoomSelect,
 * which posts the chosen period index and sort key to the backend. It then parses the reply into
 * the shared list and tells the adapter to redraw. The fields position and price hold the two sort
 * toggles, duration holds the selected period for the sort buttons, and market holds the last
 * reply, which the row click handler reads.
 */
package com.ml.bdm.fragment.LeaseMarket;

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

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.LeaseMarket;
import com.ml.bdm.R;
import com.ml.bdm.adapter.LeaseMarketAdater;
import com.ml.bdm.fragment.RentConfirmFragment;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaseMarketFragment extends Fragment {

    private ImageView leasemarket_bg, leasemarket_close;
    private TextView leasemarket_title;
    private TextView leasemartet_7day, leasemartet_14day, leasemartet_30day;
    private TextView leasemarket_multiple;
    private TextView leasemarket_postion;
    private TextView leasemarket_price;
    private RecyclerView leasemarket_recyclerView;
    /**
     * Replaced on every successful load; the row click handler reads its other.limit_count, so it
     * reflects the most recent reply.
     */
    private LeaseMarket market;
    private LeaseMarketAdater adapter;
    private LinearLayout leasemarket_daylayout;
    private int day = 7;
    /**
     * position and price are each a 0/1 toggle for their sort button, where 0 means the next tap
     * requests descending order.
     */
    private int sort = 1, position = 0, price = 0, duration;
    /**
     * The adapter gets this same instance, so the success callback clears and refills it in place
     * rather than replacing the reference.
     */
    private List<LeaseMarket.DataBean> list = new ArrayList<>();
    /**
     * Created on the first row tap and reused afterwards; each tap replaces its arguments with the
     * tapped row's data.
     */
    private RentConfirmFragment fragment;
    private Mediapalyer mediapalyer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not resolved against a
        // parent.
        View view = inflater.inflate(R.layout.fragment_lease_market, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the hosting activity's tab bar while this screen is showing; INVISIBLE keeps its
        // space in the layout.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {
        RelativeLayout allbg = view.findViewById(R.id.allbg);
        // Tapping the full-screen backdrop closes the screen by popping the back stack, the same
        // as the close button.
        allbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        leasemarket_bg = view.findViewById(R.id.leasemarket_bg);
        leasemarket_title = view.findViewById(R.id.leasemarket_title);
        leasemarket_close = view.findViewById(R.id.leasemarket_close);
        leasemartet_7day = view.findViewById(R.id.leasemartet_7day);
        leasemartet_14day = view.findViewById(R.id.leasemartet_14day);
        leasemartet_30day = view.findViewById(R.id.leasemartet_30day);
        leasemarket_multiple = view.findViewById(R.id.leasemarket_multiple);
        leasemarket_postion = view.findViewById(R.id.leasemarket_postion);
        leasemarket_price = view.findViewById(R.id.leasemarket_price);
        leasemarket_daylayout = view.findViewById(R.id.leasemarket_daylayout);
        leasemarket_recyclerView = view.findViewById(R.id.leasemarket_recyclerView);
        // The multiple button starts highlighted to match the default order requested by the first
        // load.
        leasemarket_multiple.setTextColor(Color.parseColor("#76D6FF"));

        adapter = new LeaseMarketAdater(getContext(), list);
        adapter.setmOnItemClickListener(new LeaseMarketAdater.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // limit_count arrives as a string and must hold an integer for parseInt; zero or a
                // negative count blocks renting and only shows a toast.
                int rentsLeft = Integer.parseInt(market.getOther().getLimit_count());
                if (rentsLeft <= 0) {
                    ToastUtils.showLong("今日租用上限");
                    return;
                }
                if (fragment == null) {
                    fragment = new RentConfirmFragment();
                }
                // RentConfirmFragment reads the row's lease value under "lease" as a float and its
                // id under "id" as an int.
                Bundle bundle = new Bundle();
                bundle.putFloat("lease", list.get(position).getValue_of_leass());
                bundle.putInt("id", list.get(position).getId());
                fragment.setArguments(bundle);
                CommonUtil.startToFragment(getActivity(), R.id.content, fragment);
                mediapalyer.playVoice(getContext(), R.raw.czy);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leasemarket_recyclerView.setLayoutManager(linearLayoutManager);
        leasemarket_recyclerView.setAdapter(adapter);
        leasemartet_7day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(), R.raw.czy);
                // Exactly one of the three period buttons gets the selected background.
                leasemartet_7day.setBackgroundResource(R.mipmap.jfzx_lease_time_s);
                leasemartet_14day.setBackgroundResource(R.mipmap.jfzx_lease_time_n);
                leasemartet_30day.setBackgroundResource(R.mipmap.jfzx_lease_time_n);
                day = 7;
                // The period index passed here is 0, 1 or 2, and the sort key is reset to default
                // whatever sort button is highlighted; duration is then stored so later sort taps
                // reuse this period.
                initRequestComputerRoomSelect(0, "default");
                duration = 0;
            }
        });
        leasemartet_14day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(), R.raw.czy);
                leasemartet_7day.setBackgroundResource(R.mipmap.jfzx_lease_time_n);
                leasemartet_14day.setBackgroundResource(R.mipmap.jfzx_lease_time_s);
                leasemartet_30day.setBackgroundResource(R.mipmap.jfzx_lease_time_n);
                day = 14;
                initRequestComputerRoomSelect(1, "default");
                duration = 1;
            }
        });
        leasemartet_30day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(), R.raw.czy);
                leasemartet_7day.setBackgroundResource(R.mipmap.jfzx_lease_time_n);
                leasemartet_14day.setBackgroundResource(R.mipmap.jfzx_lease_time_n);
                leasemartet_30day.setBackgroundResource(R.mipmap.jfzx_lease_time_s);
                day = 30;
                initRequestComputerRoomSelect(2, "default");
                duration = 2;
            }
        });
        leasemarket_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        leasemarket_multiple.setTextColor(Color.parseColor("#76D6FF"));
        leasemarket_multiple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(), R.raw.czy);
                leasemarket_multiple.setSelected(true);
                leasemarket_postion.setSelected(false);
                leasemarket_price.setSelected(false);
                // The highlight colour marks the active sort button and the other two get the
                // normal colour.
                leasemarket_multiple.setTextColor(Color.parseColor("#76D6FF"));
                leasemarket_postion.setTextColor(Color.parseColor("#7A9FBD"));
                leasemarket_price.setTextColor(Color.parseColor("#7A9FBD"));
                initRequestComputerRoomSelect(duration, "default");
            }
        });
        leasemarket_postion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(), R.raw.czy);
                leasemarket_multiple.setSelected(false);
                leasemarket_postion.setSelected(true);
                leasemarket_price.setSelected(false);
                leasemarket_multiple.setTextColor(Color.parseColor("#7A9FBD"));
                leasemarket_postion.setTextColor(Color.parseColor("#76D6FF"));
                leasemarket_price.setTextColor(Color.parseColor("#7A9FBD"));
                // Switching to position sorting resets the price toggle and its arrow, so a later
                // price tap starts again from descending.
                price = 0;
                leasemarket_price.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up_normal), null);
                // Toggle trace: with position at 0, the first tap sets 1 and requests
                // sort_seat_desc, a second tap sets 0 and requests sort_seat_asc, and so on
                // alternately.
                if (position == 0) {
                    position = 1;
                    leasemarket_postion.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up_select), null);
                    initRequestComputerRoomSelect(duration, "sort_seat_desc");
                } else {
                    position = 0;
                    leasemarket_postion.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down_select), null);
                    initRequestComputerRoomSelect(duration, "sort_seat_asc");
                }
            }
        });
        leasemarket_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediapalyer.playVoice(getContext(), R.raw.czy);
                leasemarket_multiple.setSelected(false);
                leasemarket_postion.setSelected(false);
                leasemarket_price.setSelected(true);
                leasemarket_multiple.setTextColor(Color.parseColor("#7A9FBD"));
                leasemarket_postion.setTextColor(Color.parseColor("#7A9FBD"));
                leasemarket_price.setTextColor(Color.parseColor("#76D6FF"));
                // Mirrors the position handler: the position toggle goes back to 0, so returning
                // to position sort begins with descending.
                position = 0;
                leasemarket_postion.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up_normal), null);
                // Same alternation as position: 0 gives sort_lease_price_desc with the up arrow, 1
                // gives sort_lease_price_asc with the down arrow.
                if (price == 0) {
                    price = 1;
                    leasemarket_price.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_up_select), null);
                    initRequestComputerRoomSelect(duration, "sort_lease_price_desc");
                } else {
                    price = 0;
                    leasemarket_price.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.arrow_down_select), null);
                    initRequestComputerRoomSelect(duration, "sort_lease_price_asc");
                }
            }
        });
        // First load resets the fields to their defaults: 7 days, index 0, default order.
        day = 7;
        duration = 0;
        position = 0;
        price = 0;
        initRequestComputerRoomSelect(0, "default");
    }


    /**
     * durationIndex is the period index 0, 1 or 2, not a day count. The duration field holds the
     * same index for the sort buttons.
     */
    private void initRequestComputerRoomSelect(int durationIndex, String sortType) {
        // All values are sent as strings, so the period index is turned into text with string
        // concatenation.
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "-1");
        map.put("status", "1");
        map.put("duration", durationIndex + "");
        map.put("sort_type", sortType);
        map.put("page_index", "1");
        // Only the first page is requested, with up to 100 rows, so the list shows at most that
        // page.
        map.put("page_display_count", "100");
        // The response arrives through OkHttpUtils callbacks; both failure paths only log, leaving
        // the current list and market unchanged.
        OkHttpUtils.postMap(getContext(), "https://www.game-backend.example/app/backend/public//api/computer_room/computerRoomSelect", "all", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String response) {
                LogUtils.i("onFailure:", response);
            }

            @Override
            public void onSuccessful(String response) {
                LogUtils.i("initRequestComputerRoomSelect:", response);
                Gson gson = new Gson();
                // The list is emptied before parsing, so a reply with no data rows leaves the list
                // view empty.
                list.clear();
                LeaseMarket leaseMarket = gson.fromJson(response, LeaseMarket.class);
                // Stored before the rows are copied so the click handler and the list come from
                // the same reply.
                market = leaseMarket;
                LogUtils.i("initRequestComputerRoomSelectgson:" + leaseMarket.getData().size());
                // Rows are copied one by one into the shared list instead of swapping the
                // reference the adapter holds.
                for (int i = 0; i < leaseMarket.getData().size(); i++) {
                    list.add(leaseMarket.getData().get(i));
                }
                // A full refresh is needed because the whole contents of the list may have
                // changed.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
