/*
 * Shows a fixed set of caller-built page views in a pager and fills positions 0 to 3 from the
 * matching sub-objects of info: bodyguard, hacker, electrician and bigshot. instantiateItem wires
 * each page's confirm button, fills its icon, description, count and name, and then attaches the
 * view to the container. destroyItem detaches the view again so it can be reused. For positions 0,
 * 2 and 3, a click posts a use request and reports that position to the listener when the server
 * answers. setInfo must be called before any page is instantiated, because instantiateItem reads
 * info without a null check.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EmployPeopleViewPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * The caller builds and keeps these views, and the adapter only attaches and detaches them.
     */
    private List<View> mList = new ArrayList<>();
    /**
     * Each sub-object is expected to carry description, count and name strings.
     */
    public JSONObject info = null;
    private mOnClickListen mOnClickListen;

    public EmployPeopleViewPagerAdapter.mOnClickListen getmOnClickListen() {
        return mOnClickListen;
    }

    public void setmOnClickListen(EmployPeopleViewPagerAdapter.mOnClickListen mOnClickListen) {
        this.mOnClickListen = mOnClickListen;
    }

    public EmployPeopleViewPagerAdapter(Context context, List<View> mList) {
        this.mList = mList;
        this.context = context;
    }

    public JSONObject getInfo() {
        return info;
    }

    /**
     * Only stores the object. Pages already attached are not refilled until the pager instantiates
     * them again.
     */
    public void setInfo(JSONObject info) {
        this.info = info;
        LogUtils.i("info:" + info);
    }

    @Override
    public int getCount() {
        // Positions above 3 match no branch, so such pages are attached with a button that does
        // nothing and no data filled in.
        return mList.size();
    }


    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        //在这里进行点击事件，以及数据处理
        View mView = mList.get(position);
        // Every page view must contain all five ids, because the button and text views are used
        // without null checks.
        ImageView item_employ_icon = mView.findViewById(R.id.item_employ_icon);
        TextView item_employ_title = mView.findViewById(R.id.item_employ_title);
        TextView item_employ_value = mView.findViewById(R.id.item_employ_value);
        TextView title_type = mView.findViewById(R.id.title_type);//每个的title_type属于那个雇员
        Button employ_confirm = mView.findViewById(R.id.employ_confirm);
        //提交按钮
        employ_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Each position sends its use request, and the listener is notified when its
                // answer arrives. The hacker at 1 sends no request and notifies at once. The
                // listener must be set before any click.
                if (position == 0) {
                    //保镖  使用保镖
                    LogUtils.i("保镖");
                    initRequestEmployeeBodyGuardUse();
                } else if (position == 1) {
                    //黑客  使用黑客
                    LogUtils.i("黑客");
                    mOnClickListen.onClick(1);

                } else if (position == 2) {
                    //电工  使用电工
                    LogUtils.i("电工");
                    initRequestEmployeeElectricianUse();
                } else if (position == 3) {
                    //大咖  使用大咖
                    LogUtils.i("大咖");
                    initRequestEmployeeBigshotUse();
                }

            }
        });

        JSONObject baobiao = new JSONObject();
        JSONObject heike = new JSONObject();
        JSONObject diangong = new JSONObject();
        JSONObject daka = new JSONObject();
        // Each key is read on its own. A missing key leaves that object empty, so its page's
        // getString throws a JSONException that is caught there, and the page keeps its layout text.
        try {
            // A key whose value is not an object throws and ends this block. For example, if
            // "hacker" holds a string, electrician, bodyguard and bigshot all stay empty too.
            if (info.has("hacker")) heike = info.getJSONObject("hacker");
            if (info.has("electrician")) diangong = info.getJSONObject("electrician");
            if (info.has("bodyguard")) baobiao = info.getJSONObject("bodyguard");
            if (info.has("bigshot")) daka = info.getJSONObject("bigshot");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (position == 0) {
            item_employ_icon.setImageResource(R.mipmap.dj_baobiao);
            try {
                item_employ_title.setText(baobiao.getString("description"));
                // For example, a count of "3" is shown as "X3".
                item_employ_value.setText("X" + baobiao.getString("count"));
                title_type.setText("" + baobiao.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (position == 1) {
            item_employ_icon.setImageResource(R.mipmap.dj_heike);
            try {
                item_employ_title.setText(heike.getString("description"));
                item_employ_value.setText("X" + heike.getString("count"));
                title_type.setText("" + heike.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (position == 2) {
            item_employ_icon.setImageResource(R.mipmap.dj_diangong);
            try {
                item_employ_title.setText(diangong.getString("description"));
                item_employ_value.setText("X" + diangong.getString("count"));
                title_type.setText("" + diangong.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (position == 3) {
            item_employ_icon.setImageResource(R.mipmap.dj_daka);
            try {
                item_employ_title.setText(daka.getString("description"));
                item_employ_value.setText("X" + daka.getString("count"));
                title_type.setText("" + daka.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The same view object comes back from mList each time, so it must have been detached by
        // destroyItem before being added again. Adding a view that already has a parent throws
        // IllegalStateException.
        container.addView(mView);
        return mView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching here lets instantiateItem attach this same view again later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as its key, so identity comparison is
        // enough.
        return view == o;
    }

    //直接在这里中进行pager的显示设置
    @Override
    public float getPageWidth(int position) {
        LogUtils.i("getPageWidth:" + position);
        // Both branches return 1, so every page takes the full pager width.
        if (position == mList.size() - 1) {
            return 1;
        } else {
            return 1;
        }
    }


    /**
     * Receives the page position, from 0 to 3, whose count should be reloaded.
     */
    public interface mOnClickListen {
        public void onClick(int position);
    }

    //使用保镖
    private void initRequestEmployeeBodyGuardUse() {
        // Posts with an empty string and a null map. The answer, success or refusal, notifies the
        // listener, which reloads the counts.
        String url = "https://www.gamehost.example/app/backend/public//api/employee/employeeBodyGuardUse";
        OkHttpUtils.postMap(context, url, "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                // A transport failure is only logged and the listener is not called, so no reload
                // follows it.
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
                mOnClickListen.onClick(0);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("employeeBodyGuardUse:", result);
                mOnClickListen.onClick(0);
            }
        });
    }

    //使用电工
    private void initRequestEmployeeElectricianUse() {
        // Same request pattern as the bodyguard call.
        String url = "https://www.gamehost.example/app/backend/public//api/employee/employeeElectricianUse";
        OkHttpUtils.postMap(context, url, "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
                // Reports 2, the electrician's page position, both on refusal and on success.
                mOnClickListen.onClick(2);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("employeeElectricianUse:", result);
                mOnClickListen.onClick(2);
            }
        });
    }

    //使用大咖
    private void initRequestEmployeeBigshotUse() {
        // Same request pattern as the bodyguard call.
        String url = "https://www.gamehost.example/app/backend/public//api/employee/employeeBigshotUse";
        OkHttpUtils.postMap(context, url, "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String result) {
                LogUtils.i("onFailure:", result);
                // Reports 3, the bigshot's page position, on either answer.
                mOnClickListen.onClick(3);
            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.i("employeeBigshotUse:", result);
                mOnClickListen.onClick(3);
            }
        });
    }

}
