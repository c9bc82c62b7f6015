package com.ml.bdm.fragment.ComputerRoomCenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 出租机房: the lease terms for the rooms in roomid (one room from the room list, or the rooms
 * chosen in LeaseRoomAllFragment): the owner's share of the tenant's income and the lease period.
 */
public class LeaseRoomFragment extends Fragment {
    /**
     * Ids of the rooms to lease, as strings, e.g. ["7"]. Set by the caller before the start.
     */
    public List<String> roomid = new ArrayList<>();

    private TextView lease_room_ids;
    private EditText lease_rate;
    private TextView lease_time_7, lease_time_14, lease_time_30;
    private Button lease_confirm, lease_close;
    /**
     * The lease period as the lease market filters it: 0 = 7 days, 1 = 14 days, 2 = 30 days.
     */
    private int duration = 0;

    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lease_room, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        lease_room_ids = (TextView) view.findViewById(R.id.lease_room_ids);
        lease_rate = (EditText) view.findViewById(R.id.lease_rate);
        lease_time_7 = (TextView) view.findViewById(R.id.lease_time_7);
        lease_time_14 = (TextView) view.findViewById(R.id.lease_time_14);
        lease_time_30 = (TextView) view.findViewById(R.id.lease_time_30);
        lease_confirm = (Button) view.findViewById(R.id.lease_confirm);
        lease_close = (Button) view.findViewById(R.id.lease_close);

        StringBuilder ids = new StringBuilder("机房:");
        for (String id : roomid) {
            ids.append(" ").append(String.format("ID:%6d", Integer.parseInt(id)).replace(" ", "0"));
        }
        lease_room_ids.setText(ids.toString());

        setDuration(0);
        lease_time_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDuration(0);
            }
        });
        lease_time_14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDuration(1);
            }
        });
        lease_time_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDuration(2);
            }
        });

        lease_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        lease_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                int rate;
                try {
                    rate = Integer.parseInt(lease_rate.getText().toString().trim());
                } catch (NumberFormatException e) {
                    rate = 0;
                }
                if (rate < 1 || rate > 99) {
                    ToastUtils.showLong("请输入1-99的分成比例");
                    return;
                }
                // 60 (%) is sent as "0.60", the form value_of_leass has in the room lists.
                String value_of_leass = new BigDecimal(rate).movePointLeft(2).toPlainString();
                initRequestComputerRoomActiveLeaseByUser(value_of_leass, duration);
            }
        });
    }

    private void setDuration(int duration) {
        this.duration = duration;
        lease_time_7.setBackgroundColor(duration == 0 ? getResources().getColor(R.color.check) : Color.parseColor("#DDDDDD"));
        lease_time_14.setBackgroundColor(duration == 1 ? getResources().getColor(R.color.check) : Color.parseColor("#DDDDDD"));
        lease_time_30.setBackgroundColor(duration == 2 ? getResources().getColor(R.color.check) : Color.parseColor("#DDDDDD"));
    }

    /**
     * Lists the rooms for lease (they then show as 待出租, status 1). Params:
     * room_id_arr = JSON array of the room ids as strings, e.g. ["7","9"], the same form as its
     * counterpart computerRoomUnactiveLeaseByUser takes;
     * value_of_leass = the owner's share of the tenant's income as a fraction, e.g. "0.60" (the
     * room lists show it as 60%);
     * duration = the lease period index, 0 = 7 days, 1 = 14 days, 2 = 30 days (the lease market's
     * duration filter).
     */
    private void initRequestComputerRoomActiveLeaseByUser(String value_of_leass, int duration) {
        Map<String, String> map = new HashMap<>();
        map.put("room_id_arr", new JSONArray(roomid).toString());
        map.put("value_of_leass", value_of_leass);
        map.put("duration", "" + duration);
        OkHttpUtils.postMap(getContext(), "https://game-server.example/app/backend/public//api/computer_room/computerRoomActiveLeaseByUser", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:", msg);
                ToastUtils.showLong(msg);
            }

            @Override
            public void onSuccessful(String res) {
                LogUtils.i("computerRoomActiveLeaseByUser:", res);
                ToastUtils.showLong("出租成功");
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
