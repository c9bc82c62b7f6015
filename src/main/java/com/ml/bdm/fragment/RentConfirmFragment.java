/*
 * Confirmation screen for renting a computer room at a given rate. onCreateView reads the rate and
 * the room id from the arguments, shows the rate as a percent, and wires the close and confirm
 * buttons. Confirm posts the room id and, on success, removes this screen from the back stack. The
 * id field carries the argument from onCreateView to the confirm click.
 */
package com.ml.bdm.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RentConfirmFragment extends Fragment {


    /**
     * Room id from the "id" argument; it stays 0 when no arguments were given and is then sent as
     * "0".
     */
    private int id;
    private ImageView store_close;

    @Override
    public void onResume() {
        super.onResume();
        // The activity's tab bar is hidden each time this screen resumes.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rent_confirm,null);
        TextView tv_rate = (TextView) view.findViewById(R.id.tv_rate);
        store_close = (ImageView) view.findViewById(R.id.store_close);

        store_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // Expects a float "lease" and an int "id"; without a bundle the rate text keeps whatever
        // the layout sets.
        Bundle bundle = getArguments();
        if (bundle!=null) {
            float lease = bundle.getFloat("lease");
            id = bundle.getInt("id");
            // The lease is a fraction shown as a whole percent, rounded: 0.53 shows "53".
            tv_rate.setText(""+Math.round( lease * 100 ));
        }
        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5,false);
                initRequestComputerRoomTenancyByUser(id);
            }
        });
        return view ;
    }

    /**
     * Sends the room id as a string form value; the reply body is only logged and never parsed.
     */
    private void initRequestComputerRoomTenancyByUser(int room_id) {
        Map<String, String> map = new HashMap<>();
        map.put("room_id", "" + room_id);
        OkHttpUtils.postMap(getContext(), "https://www.backend.example/app/backend/public//api/computer_room/computerRoomTenancyByUser", "", map, new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:", msg);
            }

            @Override
            public void onSuccessful(String data) {
                LogUtils.i("initRequestComputerRoomTenancyByUser:", data);
                ToastUtils.showShort("租用成功");
                // The screen closes only on success, if the user has not closed it already.
                // Failures are only logged, and the screen stays open.
                if (isAdded()) getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

}
