/*
 * Runs the employee screen. It shows a four-page carousel filled from the employee-status
 * response, a redeem button gated on the remaining draw count, and an invite button that builds
 * share text. Each resume hides the tab bar and sends two requests: employee status, and the login
 * confirmation, which stores the user id and invitation code that the invite dialog later reads.
 * Tapping a carousel page refreshes the status, and page 1 also asks for steal targets, opening
 * the steal screen when target or revenge data is present. Sub-screens are pushed onto the back
 * stack with startToFragment, and close pops it.
 */
package com.ml.bdm.fragment.EmployPeopleFragment;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.R;
import com.ml.bdm.adapter.EmployPeopleViewPagerAdapter;
import com.ml.bdm.fragment.BaseFragment;
import com.ml.bdm.utils.AlphaAndScalePageTransformer;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.ScreenFitHelper;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmployPeopleFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Holds the four page views inflated for the carousel; it is cleared on each view creation so
     * recreating the view does not grow it past four.
     */
    private List<View> mList = new ArrayList<>();
    private ViewPager viewpager;
    private ImageView dizuo_layout;
    /**
     * Created only the first time and kept across view recreations, while its click callback is
     * set again on every creation.
     */
    private EmployPeopleViewPagerAdapter pagerAdapter;
    private ImageView employ_bg;
    private ImageView employ_close;
    private Button employ_exchange;

    /**
     * Kept once created, so every redeem tap pushes the same lottery fragment instance.
     */
    private EmployPeopleLotteryFragment employPeopleLotteryFragment;
    private RelativeLayout employ_exchange_layout;
    private LinearLayout viewpager_layout;
    private Mediapalyer mediapalyer;
    private Button zhaomu_confirm;
    /**
     * Share link rebuilt on each invite tap; its my_info parameter carries the URI-encoded Base64
     * of a JSON object holding index and code.
     */
    private String weburl;
    private RelativeLayout wanfashuoming_layout;
    /**
     * User id from the login-confirm response; it stays 0 until that response arrives.
     */
    private int ID;
    /**
     * Invitation code from the same response; it stays null until then.
     */
    private String invite = null;
    /**
     * Share text from the most recent invite tap; the clipboard copy reads it when the dialog
     * button is pressed.
     */
    private String data;
    /**
     * Its three %s slots are filled in order with ID, invite and weburl.
     */
    private String content = "我是示例游戏第【%s】名矿工，【%s】这是我的邀请码，点击【%s】下载加入示例游戏，挖矿只不过是我们这个时代的开始而已！";
    /**
     * Request code passed along with the storage permission request.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both storage permissions are requested together whenever write access is not granted.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    private TextView remaining;
    private EmployPeopleStealFragment employPeopleStealFragment;
    /**
     * Remaining redeem count from the status response; because it starts at 0, the redeem button
     * refuses until the first successful response.
     */
    private int drawsLeft = 0;

    @Override
    public GreedHeadType getType() {
        return GreedHeadType.employee;
    }

    @Override
    public View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //创建View
        View view = inflater.inflate(R.layout.fragment_employpeople, null);
        viewpager = view.findViewById(R.id.viewpager);
        mList.clear();
        // Four pages, matching the indices 0 to 3 that onPageSelected maps to sounds.
        for (int i = 0; i < 4; i++) {
            View item = getLayoutInflater().inflate(R.layout.item_employ, null);
            mList.add(item);
        }
        if (pagerAdapter == null) {
            pagerAdapter = new EmployPeopleViewPagerAdapter(getContext(), mList);
        }
        // A page tap refreshes the status, and position 1 also requests steal candidates, which
        // may push the steal screen.
        pagerAdapter.setmOnClickListen(new EmployPeopleViewPagerAdapter.mOnClickListen() {
            @Override
            public void onClick(int position) {
                mediapalyer.playVoice(getContext(), R.raw.tqjg);
                LogUtils.i("回调");
                initRequestEmployeeSelectByUser();
                if (position == 1) {
                    initRequestEmpolyeeHackerUse();
                }
            }
        });
        //1.设置幕后item的缓存数目
        viewpager.setOffscreenPageLimit(3);
        //2.设置页与页之间的间距
        viewpager.setPageMargin((int) ScreenFitHelper.dp2px(getActivity(), -180));

        //3.给ViewPager设置切换动画
        viewpager.setPageTransformer(true, new AlphaAndScalePageTransformer(getActivity()));

        // Indices 0, 1 and 2 each play their own sound, and any other index, here only 3, plays
        // the last one.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtils.i("postion:" + position);
                if (position == 0) {
                    mediapalyer.playVoice(getContext(), R.raw.bb);
                } else if (position == 1) {
                    mediapalyer.playVoice(getContext(), R.raw.hk);
                } else if (position == 2) {
                    mediapalyer.playVoice(getContext(), R.raw.dg);
                } else {
                    mediapalyer.playVoice(getContext(), R.raw.dk);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Must run before returning, since it binds remaining, which the status response writes.
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The tab bar belongs to the activity layout, so it is hidden on every resume, including
        // after a pushed screen is popped back to this one.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
        // Both requests run on every resume, so the count and invite data are refreshed each time
        // the screen comes back.
        initRequestEmployeeSelectByUser();
        initRequestUserLoginConfirm();
    }

    /**
     * Reads data.employee and data.count; if either key is missing, JSONException is thrown before
     * anything is updated, so the old count and pages stay.
     */
    private void initRequestEmployeeSelectByUser() {
        OkHttpUtils.postMap(getContext(), "https://www.app-backend.example/app/backend/public//api/employee/employeeSelectByUser", "", null, new OkHttpUtils.OnOkHttpCallback() {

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
                LogUtils.i("initRequestEmployeeSelectByUser:", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONObject employee = data.getJSONObject("employee");
                    // Parses the response a second time only to read count from the same data
                    // object.
                    drawsLeft = new JSONObject(result).getJSONObject("data").getInt("count");
                    remaining.setText("剩余兑奖次数:" + drawsLeft);
                    pagerAdapter.setInfo(employee);
                    // The adapter is attached only here, so the pager has no pages until the first
                    // successful status response.
                    viewpager.setAdapter(pagerAdapter);
                    pagerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the views and wires three buttons: close pops the back stack, redeem opens the
     * lottery, and invite builds the share text.
     */
    private void initView(View view) {
        ImageView allbg = view.findViewById(R.id.allbg);

        remaining = view.findViewById(R.id.remaining);

        employ_bg = view.findViewById(R.id.employ_bg);

        employ_close = view.findViewById(R.id.employ_close);
        employ_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        employ_exchange = view.findViewById(R.id.employ_exchange);

        employ_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("employ_exchange");
                // Example: a count of 2 pushes the lottery screen, while 0 shows a toast instead.
                if (drawsLeft > 0) {
                    if (employPeopleLotteryFragment == null) {
                        employPeopleLotteryFragment = new EmployPeopleLotteryFragment();
                    }
                    startToFragment(getActivity(), R.id.content, employPeopleLotteryFragment);
                } else {
                    ToastUtils.showLong("没有兑换次数");
                }
            }
        });

        employ_exchange_layout = view.findViewById(R.id.employ_exchange_layout);


        viewpager_layout = view.findViewById(R.id.viewpager_layout);

        dizuo_layout = view.findViewById(R.id.dizuo_layout);

        zhaomu_confirm = view.findViewById(R.id.zhaomu_confirm);

        wanfashuoming_layout = view.findViewById(R.id.wanfashuoming_layout);


        /**
         * 招募人员
         */
        zhaomu_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                // The request only shows the system prompt; the share flow below runs without
                // waiting for the user's answer.
                if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(
                            getActivity(),
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                }

                LogUtils.i("招募人员");
                // Example: ID 12 and invite "ab" produce a JSON object with index "12" and code
                // "ab" (key order follows HashMap iteration), which is Base64-encoded without line
                // breaks and then URI-encoded.
                Map<String, String> params = new HashMap();
                params.put("index", "" + ID);
                params.put("code", invite);
                String json = new Gson().toJson(params);
                // One line of Base64, with its + / = escaped for the query string.
                String base64 = Uri.encode(Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
                weburl = "https://www.app-backend.example/app/admin/share/dist/?my_info=" + base64;
                LogUtils.i("weburl:" + weburl);
                data = String.format(content, ID, invite, weburl);
             // The dialog's single button triggers the copy and the app switch; the clicked
             // position is only logged.
             new AlertView("提示", data, "确定", null, null, getContext(), null,
                new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        LogUtils.e("position= " + position);
                        CopyTokeyBord();
                    }
                }).show();
            }
        });
    }

    /**
     * Puts the most recent share text on the clipboard, then tries to open another app so the user
     * can paste it there.
     */
    private void CopyTokeyBord() {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(data);
        getWechatApi();
    }

    /**
     * Starts a fixed external app's launcher activity in a new task; if that app is absent,
     * startActivity throws ActivityNotFoundException and a toast asks the user to install it.
     */
    private void getWechatApi() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showLong("检查到您手机没有安装微信，请安装后使用该功能");
        }
    }

    /**
     * Stores data.id and data.invitation_code for the invite dialog; failures are ignored, so the
     * previous values remain.
     */
    private void initRequestUserLoginConfirm() {
        OkHttpUtils.postMap(getContext(), "https://www.app-backend.example/app/backend/public//api/user/userLoginConfirm", null, null, new OkHttpUtils.OnOkHttpCallback() {

            @Override
            public void onFailure(IOException exception) {

            }

            @Override
            public void onFailure(String code) {

            }

            @Override
            public void onSuccessful(String userLogin) {
                LogUtils.i("userLogin:" + userLogin);
                try {
                    JSONObject jsonObject = new JSONObject(userLogin);
                    ID = jsonObject.getJSONObject("data").getInt("id");
                    invite = jsonObject.getJSONObject("data").getString("invitation_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Requests steal candidates and acts only when data is a JSON object; any other data value is
     * ignored.
     */
    private void initRequestEmpolyeeHackerUse() {
        OkHttpUtils.postMap(getContext(), "https://www.app-backend.example/app/backend/public//api/employee/empolyeeHackerUse", "", null, new OkHttpUtils.OnOkHttpCallback() {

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
                LogUtils.i("empolyeeHackerUse:", result);
                try {
                    if (new JSONObject(result).get("data") instanceof JSONObject) {
                        JSONObject data = new JSONObject(result).getJSONObject("data");
                        JSONObject revenge = data.getJSONObject("revenge");
                        JSONObject target = data.getJSONObject("target");
                        // estimate comes from the top-level other object, not from data.
                        JSONObject other = new JSONObject(result).getJSONObject("other");
                        JSONArray estimate = other.getJSONArray("estimate");
                        boolean hasTarget = target.length() > 0;
                        boolean hasRevenge = revenge.length() > 0;
                        // A non-empty target or revenge pushes the steal screen, and only both
                        // empty shows a toast; for example, an empty target with a non-empty
                        // revenge still opens it.
                        if (hasTarget | hasRevenge) {
                            if (employPeopleStealFragment == null) {
                                employPeopleStealFragment = new EmployPeopleStealFragment();
                            }
                            // The data is set before the push so the screen has it when created;
                            // because the instance is reused, each call overwrites the previous
                            // values.
                            employPeopleStealFragment.setRevenge(revenge);
                            employPeopleStealFragment.setTarget(target);
                            employPeopleStealFragment.setEstimate(estimate);
                            startToFragment(getActivity(), R.id.content, employPeopleStealFragment);
                        } else {
                            ToastUtils.showLong("无可偷取对象");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the content container with the given fragment and records the step on the back
     * stack under the context's class name, so popBackStack in the pushed screen returns here.
     */
    public void startToFragment(Context context, int id, Fragment mFragment) {
        FragmentTransaction mBeginTreansation = getActivity().getSupportFragmentManager().beginTransaction();
        mBeginTreansation.replace(id, mFragment);
        mBeginTreansation.addToBackStack(context.getClass().getName());
        mBeginTreansation.commit();
    }
}
