/*
 * Shows a price loaded from the server and, when confirmed, sends a purchase request, then closes
 * itself by popping the activity's back stack. Building the view wires the close and confirm
 * buttons and starts the price request. The price reply fills the money label, and the purchase
 * reply only closes the screen. Both requests go through OkHttpUtils callbacks that touch this
 * fragment's views and activity.
 */
package com.ml.bdm.fragment.ComputerRoomCenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ml.bdm.Bean.ComputerRoomInfo;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;

public class UnLockRoomFragment extends Fragment {
    private Mediapalyer mediapalyer;
    private ImageView jfzx_unlock_bg;
    private ImageView jfzx_unlock_close;
    private Button jfzx_unlock_confirm;
    private TextView jfzx_unlock_money;
    private LinearLayout jfzx_unlock_moneylayout;


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the host's tab bar stays hidden while this screen is on top,
        // including when the user comes back to it from another screen.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's own root layout_ attributes are not applied against the
        // container, so the root takes default layout params.
        View view = inflater.inflate(R.layout.fragment_unlock_room,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        jfzx_unlock_bg = (ImageView)view.findViewById(R.id.jfzx_unlock_bg);
        jfzx_unlock_close = (ImageView)view.findViewById(R.id.jfzx_unlock_close);
        jfzx_unlock_money = (TextView)view.findViewById(R.id.jfzx_unlock_money);
        jfzx_unlock_moneylayout = (LinearLayout) view.findViewById(R.id.jfzx_unlock_moneylayout);
        jfzx_unlock_confirm = (Button) view.findViewById(R.id.jfzx_unlock_confirm);
        jfzx_unlock_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops whatever entry is on top of the activity's back stack, which is expected to
                // be the one that added this fragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        jfzx_unlock_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays before the request is sent, so it plays whether or not the
                // purchase later succeeds.
                mediapalyer.playVoice(getContext(),R.raw.jsjf);
                initRequestComputerRoomBuy();
            }
        });
        // The price is requested once per view creation and is not refreshed after a purchase.
        initRequestComputerRoomInfo();

    }
    /**
     * 解锁机房
     */
    private void initRequestComputerRoomBuy() {

        String url = "https://www.game-server.example/app/backend/public//api/computer_room/computerRoomBuy";

        // No parameter map is passed, so the purchase request carries no fields from this class.
        OkHttpUtils.postMap(getContext(), url, "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                LogUtils.i("onFailure:", exception.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("computerRoomBuy:", result);
                // Any successful callback closes the screen without reading the body, so a server
                // refusal sent as a success response also closes it.
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
    }

    /**
     * 获取机房价格
     */
    private void initRequestComputerRoomInfo() {

        String url = "https://www.game-server.example/app/backend/public//api/computer_room/computerRoomInfo";

        OkHttpUtils.postMap(getContext(), url, "all", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException exception) {
                LogUtils.i("onFailure:", exception.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("computerRoomInfo:", result);

                Gson gson = new Gson();
                try {
                    // A parse failure, a null data object or a null price throws inside this try,
                    // and the catch leaves the label showing its layout text.
                    ComputerRoomInfo computerRoomInfo = gson.fromJson(result, ComputerRoomInfo.class);
                    String price = computerRoomInfo.getData().getPrice();
                    //Set the Text , Handling the condition of decimal
                    if (price.indexOf(".") != -1) {
                        SpannableString spannableString = new SpannableString(price);
                        // For example, with price "12.50" the dot is at index 2, so characters 2
                        // to 4 (".50") are drawn at 80% size and "12" stays at full size.
                        spannableString.setSpan(new RelativeSizeSpan(0.8f), price.indexOf("."), price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        jfzx_unlock_money.setText(spannableString);
                    } else {
                        jfzx_unlock_money.setText(price);
                    }

                }catch (Exception e){
                    return;
                }
            }
        });
    }
}
