/*
 * An invite screen: while the view is being built, it fetches a QR code path from the battle info
 * endpoint and loads the image into the QR view. The confirm button sends the typed id as an
 * invite. Both buttons route through onClick, which switches on the view id; close pops this
 * screen off the back stack. The activity's tab bar is hidden while the screen is resumed.
 */
package com.ml.bdm.fragment.Invite;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFragment extends Fragment implements View.OnClickListener {
    private ImageView jjzx_invite_bg;
    private ImageView jjzx_invite_close;
    private ImageView jjzx_invite_qrcode;
    private EditText jjzx_invite_edittext;
    private RelativeLayout jjzx_invite_layout;
    private Button jjzx_invite_confirm;
    private Mediapalyer mediapalyer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {
        jjzx_invite_bg = (ImageView) view.findViewById(R.id.jjzx_invite_bg);
        jjzx_invite_close = (ImageView) view.findViewById(R.id.jjzx_invite_close);
        jjzx_invite_qrcode = (ImageView) view.findViewById(R.id.jjzx_invite_qrcode);
        jjzx_invite_edittext = (EditText) view.findViewById(R.id.jjzx_invite_edittext);
        jjzx_invite_layout = (RelativeLayout) view.findViewById(R.id.jjzx_invite_layout);
        jjzx_invite_confirm = (Button) view.findViewById(R.id.jjzx_invite_confirm);
        jjzx_invite_confirm.setOnClickListener(this);
        jjzx_invite_close.setOnClickListener(this);
        // The request starts during view creation, so its answer can arrive after the screen has
        // closed; the callbacks guard against this.
        initRequestBattleInfoGetAtRealTime();
    }

    @Override
    public void onClick(View view) {
        mediapalyer.playVoice(getContext(), R.raw.czy);
        switch (view.getId()) {
            case R.id.jjzx_invite_confirm:
                // Empty input sends nothing. Whitespace-only text passes this check and is sent as
                // typed.
                if (!jjzx_invite_edittext.getText().toString().equals("")) {
                    initRequestBattleInviteFriend(jjzx_invite_edittext.getText().toString());
                }
                break;
            case R.id.jjzx_invite_close:
                // The count is logged before the pop, so it still includes this screen.
                LogUtils.i("jjzx_invite_close:" + getFragmentManager().getBackStackEntryCount());
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void initRequestBattleInfoGetAtRealTime() {
        // No parameters are sent. The qrcode path in data is relative and is appended to the
        // server base path before loading.
        OkHttpUtils.postMap(getContext(), "https://www.app-host.example/app/backend/public//api/battle/battleInfoGetAtRealTime", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(final String message) {
                // Failures are only logged, and the QR view keeps its layout image.
                LogUtils.i("onFailure:", message);
            }

            @Override
            public void onSuccessful(String json) {
                LogUtils.i("battleInfoGetAtRealTime:", json);
                // The screen may have been closed before the answer came; then there is no context.
                if (getContext() == null) return;
                try {
                    // A reply without data or qrcode throws here and leaves the QR view unchanged.
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String qrcode = data.getString("qrcode");
                    GlideUtils.loadImageview(getContext(), "https://www.app-host.example/app/backend/public/" + qrcode, jjzx_invite_qrcode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initRequestBattleInviteFriend(String id) {
        Map<String, String> map = new HashMap<>();
        // The typed text goes out untrimmed as the invitee_id field.
        map.put("invitee_id", "" + id);
        OkHttpUtils.postMap(getContext(), "https://www.app-host.example/app/backend/public//api/battle/battleInviteFriend", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(final String message) {
                // The user gets no feedback on a failed invite; it is only logged.
                LogUtils.i("onFailure:", message);
            }

            @Override
            public void onSuccessful(String json) {
                LogUtils.i("initRequestBattleInviteFriend:", json);
                // Shown for every response that reaches onSuccessful while the screen is open. The
                // body is only logged, not checked.
                if (getContext() == null) return;
                Toast.makeText(getContext(), "发送邀请成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
