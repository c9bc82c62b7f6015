/*
 * Shows the user's repository of products in a list, with two summary counts above it.
 * onCreateView inflates the layout, wires the adapter and the click handlers, then starts a POST
 * request whose successful reply refills the shared list, refreshes the adapter and sets the two
 * header labels. Tapping a row opens a BDMPopFragment that carries that row as an argument.
 * Tapping the close icon or the background pops the back stack, and onResume hides the host
 * activity's tab bar while this screen is shown.
 */
package com.ml.bdm.fragment.WareHouse;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ml.bdm.Bean.WareHouseBean;
import com.ml.bdm.R;
import com.ml.bdm.adapter.WareAdapter;
import com.ml.bdm.fragment.Store.BDMPopFragment;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WareHouseFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout allbg;
    private ImageView mClose;
    //未工作矿机
    private TextView kuangji;
    //未上架算力
    private TextView suanli;
    private ListView listView;

    private BDMPopFragment fragment;
    /**
     * The adapter gets this exact list at construction, so the reply handler clears and refills it
     * in place rather than replacing it; a new list object would not be seen by the adapter.
     */
    private List<WareHouseBean.DataBean> list = new ArrayList<>();
    private WareAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("onResume");
        // The tab bar is looked up in the host activity, not in this fragment's layout.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_warehouse, null);
        initViews(layout);
        return layout;
    }

    private void initViews(View view) {

        // The adapter is built before the request starts, so the reply handler always has an
        // adapter to notify.
        adapter = new WareAdapter(getActivity(), list);
        adapter.setOnClickListener(new WareAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // A new popup on each tap, with the tapped item as its argument.
                fragment = new BDMPopFragment();
                Bundle bundle = new Bundle();
                LogUtils.i("BuyByUser:" + list.get(position).getProduct_id());
                // The item goes into the bundle as Serializable, which DataBean implements.
                bundle.putSerializable("productInfo", list.get(position));
                fragment.setArguments(bundle);
                fragment.setBuy(false);
                CommonUtil.startToFragment(getActivity(), R.id.content, fragment);
            }
        });
        allbg = view.findViewById(R.id.allbg);
        mClose = view.findViewById(R.id.queque_close);
        kuangji = view.findViewById(R.id.kuangji);
        suanli = view.findViewById(R.id.suanli);
        mClose.setOnClickListener(this);
        listView = view.findViewById(R.id.queue_recyclerView);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        // The request is sent only after kuangji and suanli are found, because initTitle writes to
        // them when the reply arrives.
        requestProductMyRepository();
        allbg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views lead to the same back-stack pop; clicks from any other view fall through and
        // do nothing.
        if (mClose == v) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (allbg == v) {
            getActivity().getSupportFragmentManager().popBackStack();
        }

    }

    private void requestProductMyRepository() {
        // The map is left empty, so the request sends no form fields.
        HashMap<String, String> singleParams = new HashMap<>();
        OkHttpUtils.postMap(getContext(), "https://www.backend.example/app/backend/public//api/product/productMyRepository", null, singleParams, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onSuccessful(String response) {
                LogUtils.e("requestProductMyRepository ----" + response);
                // Any exception from parsing the reply or reading its fields is caught here and
                // only logged, and nothing is shown to the user.
                try {
                    WareHouseBean bean = new Gson().fromJson(response, WareHouseBean.class);
                    // Clearing before addAll replaces the old rows instead of appending a second
                    // copy when the request runs again.
                    list.clear();
                    list.addAll(bean.getData());
                    adapter.notifyDataSetChanged();
                    // The header is set only after the list update succeeds, so a reply without
                    // data leaves the labels unchanged.
                    initTitle(bean.getOther());
                } catch (Exception e) {
                    LogUtils.e("Exception = " + e);
                }
            }

            @Override
            public void onFailure(IOException e) {

            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    private void initTitle(WareHouseBean.OtherBean other) {
        // Each count is appended to a fixed label by string concatenation, so a number or a string
        // value is printed as it is.
        kuangji.setText("未工作矿机: " + other.getNot_working_count());
        suanli.setText("未上架算力: " + other.getNot_get_cp());
    }
}
