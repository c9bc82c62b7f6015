/*
 * Shows the result of one redeem draw. On view creation it plays a sound and posts the reward
 * request, then sets an icon and description from the reward name in the response's other object.
 * Both close and confirm pop the back stack, returning to the screen that pushed it, and each
 * resume hides the host's tab bar.
 */
package com.ml.bdm.fragment.EmployPeopleFragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployPeopleLotteryFragment extends Fragment implements View.OnClickListener {

    private ImageView lottery_bg;
    private ImageView lottery_close;
    private ImageView lottery_icon;
    private TextView lottery_desc;
    private Button lottery_confirm;
    private Mediapalyer mediapalyer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView posts the reward request, so every view creation sends a new one, including
        // when the reused instance is pushed again.
        View view = inflater.inflate(R.layout.fragment_lottery, null);
        initView(view);
        mediapalyer.playVoice(getContext(), R.raw.djjg);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab bar belongs to the host activity, so it stays hidden while this screen is shown.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Both buttons only pop the back stack; no result is passed back to the caller.
        switch (v.getId()) {
            case R.id.lottery_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.lottery_confirm:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        lottery_bg = view.findViewById(R.id.lottery_bg);
        lottery_close = view.findViewById(R.id.lottery_close);
        lottery_close.setOnClickListener(this);
        lottery_icon = view.findViewById(R.id.lottery_icon);
        lottery_desc = view.findViewById(R.id.lottery_desc);
        lottery_confirm = view.findViewById(R.id.lottery_confirm);
        lottery_confirm.setOnClickListener(this);
        initRequestEmployeeGetRewardByUser();
    }

    /**
     * If other is present but not a JSON object, the no-prize text is shown; if other is absent,
     * get throws, the exception is caught and the layout keeps its defaults.
     */
    private void initRequestEmployeeGetRewardByUser() {
        OkHttpUtils.postMap(getContext(), "https://www.app-backend.example/app/backend/public//api/employee/employeeGetRewardByUser", "", null, new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException exception) {
                LogUtils.i("onFailure:", exception.getMessage());
            }

            @Override
            public void onFailure(String code) {
                LogUtils.i("onFailure:", code);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("initRequestEmployeeGetRewardByUser:", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("other") instanceof JSONObject) {
                        JSONObject other = jsonObject.getJSONObject("other");
                        String reward = other.getString("reward");
                        // Each of the four known reward names sets its own icon and text; any
                        // other name leaves both unchanged.
                        if (reward.equals("electrician")) {
                            lottery_icon.setImageResource(R.mipmap.dj_diangong);
                            lottery_desc.setText("BOSS您好，我是电工，生效时间内领取收益可减免电费");
                        } else if (reward.equals("bodyguard")) {
                            lottery_icon.setImageResource(R.mipmap.dj_baobiao);
                            lottery_desc.setText("BOSS您好，我是保镖，被偷取时可减少一半损失");
                        } else if (reward.equals("bigshot")) {
                            lottery_icon.setImageResource(R.mipmap.dj_daka);
                            lottery_desc.setText("BOSS您好，我是大咖，获得一台限时矿机，到期自动结算收益并消失");
                        } else if (reward.equals("hacker")) {
                            lottery_icon.setImageResource(R.mipmap.dj_heike);
                            lottery_desc.setText("BOSS您好，我是黑客，匹配算力相当玩家，偷取TA未领取收益的10%");
                        }

                    } else {
                        lottery_desc.setText("很遗憾,您未中奖!");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
