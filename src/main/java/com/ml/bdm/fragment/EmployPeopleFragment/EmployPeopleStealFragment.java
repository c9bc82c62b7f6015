/*
 * A screen where the user chooses between a provocation target (left panel) and a revenge target
 * (right panel), sends the matching request, and then sees the result. The host must call
 * setTarget, setEstimate and setRevenge before the view is created, because initView reads all
 * three to fill the panels. Tapping a panel sets the type field and restyles the confirm button. A
 * confirm tap reads type to choose which request to post. Both requests parse the reply into
 * EmployBean and pass it to ReloadView, which swaps the choice panels for the result panel.
 */
package com.ml.bdm.fragment.EmployPeopleFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.EmployBean;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployPeopleStealFragment extends Fragment implements View.OnClickListener {
    private LinearLayout steal_center_layout;
    private ImageView information_icon;
    private TextView shouyi_txt;
    private TextView name;
    private TextView suanli;
    private TextView shouy2_txt;
    private LinearLayout touqu_bg;
    private TextView steal_title;
    private ImageView steal_close;
    private TextView steal_lefttitle;
    private ImageView steal_lefticon;
    private TextView steal_left_name;
    private TextView steal_left_value;
    private RelativeLayout steal_left_layout;
    private TextView steal_righttitle;
    private ImageView steal_righticon;
    private TextView steal_right_name;
    private TextView steal_right_value;
    private RelativeLayout steal_right_layout;
    private Button steal_confirm;
    /**
     * Range for the left panel, shown as "first-second". Only indexes 0 and 1 are read, so fewer
     * than two elements throws JSONException in initView.
     */
    private JSONArray estimate;
    private ImageView steal_bg;
    private ImageView steal_rightbg;
    private ImageView steal_leftbg;

    public JSONArray getEstimate() {
        return estimate;
    }

    public void setEstimate(JSONArray estimate) {
        this.estimate = estimate;
    }

    public JSONObject getRevenge() {
        return revenge;
    }

    public void setRevenge(JSONObject revenge) {
        this.revenge = revenge;
    }

    public JSONObject getTarget() {
        return target;
    }

    public void setTarget(JSONObject target) {
        this.target = target;
    }

    /**
     * An object with no keys shows "?" on the right panel and stops the revenge request before it
     * is sent.
     */
    private JSONObject revenge = null;
    // 0: provocation (left side), 1: revenge (right side)
    private int type = 0;
    /**
     * Provocation target. Only its nickname is shown; an object with no keys shows "?" on the left
     * panel.
     */
    private JSONObject target = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steal, null);
        // The panels are filled here from target, estimate and revenge, so their setters must
        // already have been called.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity's tab bar stays hidden while this screen is up; nothing in this class makes
        // it visible again.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lottery_close:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.lottery_confirm:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    private void initRequestEmployeeHackerProvocation() {
        // No parameters are sent, so the server chooses the target. The reply body is handed to
        // ReloadView.
        OkHttpUtils.postMap(getContext(), "https://www.app-host.example/app/backend/public//api/employee/employeeHackerProvocation", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // Network failures are only logged; the user sees no message and the choice panels
                // stay.
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(final String message) {
                // The toast is posted to the main looper so it shows on the main thread, whatever
                // thread the callback arrives on, and also once the screen has closed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(message);
                    }
                });
                LogUtils.i("onFailure:", message);
            }

            @Override
            public void onSuccessful(String json) {
                LogUtils.i("employeeHackerProvocation:", json);
                try {
                    EmployBean bean = new Gson().fromJson(json, EmployBean.class);
                    ReloadView(bean);
                } catch (Exception e) {
                    LogUtils.i("Exception:" + e);
                    ToastUtils.showLong("无可偷取对象");
                }
            }
        });
    }

    private void initRequestEmployeeHackerRevenge() {
        // An empty revenge object ends here with a toast, so no request goes out.
        boolean hasRevenge = getRevenge().length() > 0;
        if (!hasRevenge) {
            ToastUtils.showLong("没有复仇对象~");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // The map is empty, so this request also carries no parameters.
        OkHttpUtils.postMap(getContext(), "https://www.app-host.example/app/backend/public//api/employee/employeeHackerRevenge", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(final String message) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(message);
                    }
                });
                LogUtils.i("onFailure:", message);
            }

            @Override
            public void onSuccessful(String json) {
                LogUtils.i("employeeHackerRevenge:", json);
                try {
                    EmployBean bean = new Gson().fromJson(json, EmployBean.class);
                    ReloadView(bean);
                } catch (Exception e) {
                    LogUtils.i("Exception:" + e);
                    // Same message as the local check above, so a reply that cannot be used looks
                    // to the user exactly like having no revenge target.
                    ToastUtils.showLong("没有复仇对象~");
                }
            }
        });
    }

    private void initView(View view) {
        // Each new view starts with the left (provocation) side selected, whatever was picked in
        // an earlier view.
        type = 0;
        LogUtils.e("initViews");
        steal_center_layout = (LinearLayout) view.findViewById(R.id.steal_center_layout);
        information_icon = (ImageView) view.findViewById(R.id.information_icon);
        shouyi_txt = (TextView) view.findViewById(R.id.shouyi_txt);
        name = (TextView) view.findViewById(R.id.name);
        suanli = (TextView) view.findViewById(R.id.suanli);
        shouy2_txt = (TextView) view.findViewById(R.id.shouy2_txt);
        touqu_bg = (LinearLayout) view.findViewById(R.id.touqu_bg);
        steal_title = (TextView) view.findViewById(R.id.steal_title);
        steal_bg = (ImageView) view.findViewById(R.id.steal_bg);
        steal_close = (ImageView) view.findViewById(R.id.steal_close);
        steal_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        steal_lefttitle = (TextView) view.findViewById(R.id.steal_lefttitle);
        steal_lefticon = (ImageView) view.findViewById(R.id.steal_lefticon);
        steal_left_name = (TextView) view.findViewById(R.id.steal_left_name);
        steal_left_value = (TextView) view.findViewById(R.id.steal_left_value);
        steal_left_layout = (RelativeLayout) view.findViewById(R.id.steal_left_layout);

        steal_righttitle = (TextView) view.findViewById(R.id.steal_righttitle);
        steal_righticon = (ImageView) view.findViewById(R.id.steal_righticon);
        steal_right_name = (TextView) view.findViewById(R.id.steal_right_name);
        steal_right_value = (TextView) view.findViewById(R.id.steal_right_value);
        steal_right_layout = (RelativeLayout) view.findViewById(R.id.steal_right_layout);
        steal_rightbg = (ImageView) view.findViewById(R.id.steal_rightbg);
        steal_leftbg = (ImageView) view.findViewById(R.id.steal_leftbg);
        steal_confirm = (Button) view.findViewById(R.id.steal_confirm);
        steal_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The sound plays before the request is sent, whatever the outcome.
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                // 0 posts provocation, any other value posts revenge. Only the two panel listeners
                // below change type, to 0 or 1.
                if (type == 0) {
                    initRequestEmployeeHackerProvocation();
                } else {
                    initRequestEmployeeHackerRevenge();
                }
            }
        });
        steal_left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(4, false);
                // Selecting the left panel gives it the highlighted background and dims the right
                // one. The right listener does the reverse with its own highlight and the yellow
                // button.
                steal_leftbg.setImageResource(R.mipmap.btts_beijing1);
                steal_rightbg.setImageResource(R.mipmap.btts_beijing2);
                steal_confirm.setBackgroundResource(R.drawable.btn_all_btn_bule_selector);
                steal_confirm.setText("去挑衅");
                steal_confirm.setTextColor(getResources().getColor(R.color.check));
                type = 0;
            }
        });
        steal_right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(4, false);
                steal_leftbg.setImageResource(R.mipmap.btts_beijing2);
                steal_rightbg.setImageResource(R.mipmap.fc_fuchoukuang);
                steal_confirm.setBackgroundResource(R.drawable.btn_all_btn_xxyellow_selector);
                steal_confirm.setText("去复仇");
                steal_confirm.setTextColor(getResources().getColor(R.color.white));
                type = 1;
            }
        });
        // One try covers both panels. A JSONException on the left side, such as a missing nickname
        // or a short estimate, skips the right side, which then keeps its layout text.
        try {
            if (target.length() == 0) {
                steal_left_name.setText("?");
                steal_left_value.setText("?");
            } else {
                steal_left_name.setText(target.getString("nickname"));
                // For example, estimate [10,20] shows "算力预估:10-20".
                steal_left_value.setText("算力预估:" + estimate.get(0) + "-" + estimate.get(1));
            }
            if (revenge.length() == 0) {
                steal_right_name.setText("?");
                steal_right_value.setText("?");
            } else {
                steal_right_name.setText(revenge.getString("nickname"));
                // all_cp is read as a string, so a numeric value shows as its text form.
                steal_right_value.setText("实际算力:" + revenge.getString("all_cp"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the choice panels and the confirm button and shows the result panel; a reply without a
     * target throws before that, so the choice stays. With Stole_BDM of 0 or less, the no-earnings
     * line stays visible. Above 0, it is hidden, and the text set afterwards is not seen.
     */
    private void ReloadView(EmployBean bean) throws JSONException {
        name.setText(bean.getData().getTarget().getNickname());
        steal_center_layout.setVisibility(View.GONE);
        steal_confirm.setVisibility(View.GONE);
        touqu_bg.setVisibility(View.VISIBLE);
        steal_title.setText("偷取结果");
        // Appending "" turns the number into its text form for the earnings line.
        shouyi_txt.setText(bean.getData().getStole_BDM() + "");
        if (bean.getData().getStole_BDM() > 0) {
            shouy2_txt.setVisibility(View.GONE);
        }
        shouy2_txt.setText("   对方暂时无收益");
        // Computing power comes from the reply's target, not from the target field set by the
        // host.
        suanli.setText("   " + bean.getData().getTarget().getAll_cp());
    }
}
