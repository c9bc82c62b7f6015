/*
 * Shows the income and power fee of one room, or of all rooms when the id is -1, taken from the
 * Serializable argument "data", and posts computerRoomGetIncomeByUser with that id when confirmed.
 * Which figures show depends on whether the stored user id equals the room's user_id. On success
 * it plays the income sound, shows a toast and pops itself off the back stack.
 */
package com.ml.bdm.fragment.ComputerRoomCenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.Bean.BaseDataBean;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 领取收益: shows the income of the room passed under "data" and collects it. A room with id -1
 * stands for all rooms (一键领取); it carries the BDM to pay (need_pay_BDM) as its power fee.
 */
public class ObtainFragment<T extends BaseDataBean> extends Fragment {
    private TextView obtain_room, obtain_income, obtain_fee;
    private Button obtain_confirm, obtain_close;
    /**
     * Read from the arguments in onCreateView. The caller must set arguments holding "data" before
     * the start, because without them getArguments() returns null and the view cannot be built.
     */
    private T data;

    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_obtain, null);
        // The callers set new arguments before each start, so they are read on every view.
        data = (T) getArguments().getSerializable("data");
        initView(view);
        return view;
    }

    private void initView(View view) {
        obtain_room = (TextView) view.findViewById(R.id.obtain_room);
        obtain_income = (TextView) view.findViewById(R.id.obtain_income);
        obtain_fee = (TextView) view.findViewById(R.id.obtain_fee);
        obtain_confirm = (Button) view.findViewById(R.id.obtain_confirm);
        obtain_close = (Button) view.findViewById(R.id.obtain_close);

        // The all-rooms entry has no single owner or income, so the income line is hidden and only
        // the fee is shown.
        if (data.getId() == -1) {
            obtain_room.setText("全部机房");
            obtain_income.setVisibility(View.GONE);
            obtain_fee.setText("电费:" + data.getSelf_power_rate());
        } else {
            // The id is padded to six places and the spaces then become zeros: 42 gives "ID:
            // 42", then "ID:000042". Ids longer than six digits print unpadded.
            String format = String.format("ID:%6d", data.getId());
            obtain_room.setText(format.replace(" ", "0"));
            obtain_income.setVisibility(View.VISIBLE);
            // The same choice as the room list (ComputerRoomAdapter): the owner sees the self_
            // figures, a tenant the tenant_ ones.
            if (SharedPreUtils.getInt(getContext(), "id", 0) == data.getUser_id()) {
                obtain_income.setText("收益:" + data.getSelf_income());
                obtain_fee.setText("电费:" + data.getSelf_power_rate());
            } else {
                obtain_income.setText("收益:" + data.getTenant_income());
                obtain_fee.setText("电费:" + data.getTenant_power_rate());
            }
        }

        obtain_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        obtain_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the id read when the view was built, so -1 here collects the income of all
                // rooms.
                initRequestComputerRoomGetIncomeByUser(data.getId());
            }
        });
    }

    /**
     * Collects the income of one room, or of all rooms with room_id -1.
     */
    private void initRequestComputerRoomGetIncomeByUser(int room_id) {
        Map<String, String> map = new HashMap<>();
        // Sent as text, so the all-rooms case goes out as "-1".
        map.put("room_id", "" + room_id);
        OkHttpUtils.postMap(getContext(), "https://game-server.example/app/backend/public//api/computer_room/computerRoomGetIncomeByUser", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:", msg);
                // Only the server's own message reaches the user; a network IOException above is
                // just logged.
                ToastUtils.showLong(msg);
            }

            @Override
            public void onSuccessful(String res) {
                LogUtils.i("computerRoomGetIncomeByUser:", res);
                //收益声音
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(3, false);
                ToastUtils.showLong("领取成功");
                // Returns to the screen that opened this one; nothing here reloads that screen's
                // list.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }
}
