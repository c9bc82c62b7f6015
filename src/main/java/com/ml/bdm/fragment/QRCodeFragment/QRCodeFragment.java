/*
 * Inflates a fixed QR code layout, logs its lifecycle, and hides the activity's tab bar each time
 * it resumes. It also holds a helper that posts an invitee id to the battle invite endpoint. On
 * success the helper shows a confirmation toast. Failures of either callback kind are only logged.
 */
package com.ml.bdm.fragment.QRCodeFragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QRCodeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout's root params are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_qrcode, null);
        LogUtils.i("onCreateView");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initRequestBattleInviteFriend(String user_id) {

        Map<String, String> map = new HashMap<>();
        // The id is sent as a string, and a null user_id becomes the text "null".
        map.put("invitee_id", "" + user_id);

        OkHttpUtils.postMap(getContext(), "https://www.game-server.example/app/backend/public//api/battle/battleInviteFriend", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // A transport-level failure carries an IOException, and only its message is
                // logged; nothing is shown to the user.
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
            }

            @Override
            public void onSuccessful(String s) {
                LogUtils.i("initRequestBattleInviteFriend:", s);

                Toast.makeText(getContext(), "发送邀请成功", Toast.LENGTH_SHORT).show();


            }
        });

    }
}
