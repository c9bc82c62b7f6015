/*
 * Shows the shop as a vertical product list over a full-screen background. On creation it asks the
 * server for products with status 1, category_id and product_id -1 and an empty fuzzy_search. It
 * refills the one list shared with StoreAdapter in place and then notifies the adapter. Tapping a
 * row opens a BDMPopFragment carrying that product as a purchase. Tapping the background or the
 * close icon pops the back stack. While the shop is resumed, the host activity's tab bar is
 * hidden.
 */
package com.ml.bdm.fragment.Store;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.Bean.StoreInfo;
import com.ml.bdm.R;
import com.ml.bdm.adapter.StoreAdapter;
import com.ml.bdm.fragment.BaseFragment;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BDMStoreFragment extends BaseFragment {

    private ImageView store_bg, store_close;
    private LinearLayout store_list_layout;
    private TextView store_title;

    private RecyclerView store_recyclerView;
    private StoreAdapter storeAdapter;
    /**
     * The single list instance handed to StoreAdapter; it is only assigned once in initView and
     * afterwards cleared and refilled, so the adapter always reads the same object.
     */
    private List<StoreInfo.DataBean> list;
    /**
     * Holds the most recently opened purchase popup; every row tap replaces it with a new one.
     */
    private BDMPopFragment fragment;

    private Mediapalyer mediapalyer;

    @Override
    public View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store, null);
        initView(view);
        return view;
    }

    @Override
    public GreedHeadType getType() {
        return GreedHeadType.shopping_mall;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the tab bar stays hidden after returning from the popup; the
        // host activity must contain a view with id tabbar_layout.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {

        // The whole-screen background closes the shop the same way the close icon does, by popping
        // the back stack.
        RelativeLayout allbg = view.findViewById(R.id.allbg);
        allbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        store_bg = view.findViewById(R.id.store_bg);
        store_title = view.findViewById(R.id.store_title);
        store_close = view.findViewById(R.id.store_close);
        store_list_layout = view.findViewById(R.id.store_list_layout);
        store_recyclerView = view.findViewById(R.id.store_recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        store_recyclerView.setLayoutManager(layoutManager);

        // Created before the adapter so both refer to the same list; it stays empty until the
        // fetch reply arrives.
        list = new ArrayList<>();
        storeAdapter = new StoreAdapter(getContext(), list);
        storeAdapter.setmOnItemClickListener(new StoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                // Maps the tapped row view back to its adapter position and reads that index from
                // the shared list, so the list must hold exactly what the adapter shows.
                StoreInfo.DataBean dataBean = list.get(store_recyclerView.getChildAdapterPosition(view));

                // A product with zero supply only shows a short toast and opens no popup.
                if (dataBean.getSupply_qty() == 0) {
                    ToastUtils.showShort("供量不足");
                    return;
                }

                // A new popup for every purchase, with the clicked product under "productInfo",
                // marked as a buy.
                fragment = new BDMPopFragment();

                Bundle bundle = new Bundle();
                LogUtils.i("BuyByUser:" + dataBean.getShop_id());

                bundle.putSerializable("productInfo", dataBean);
                fragment.setArguments(bundle);
                fragment.setBuy(true);
                // Passes the popup and the content container id to CommonUtil.startToFragment.
                CommonUtil.startToFragment(getActivity(), R.id.content, fragment);
            }
        });
        store_recyclerView.setAdapter(storeAdapter);
        // The fetch starts only after the adapter is attached, so its notifyDataSetChanged has a
        // bound adapter to refresh.
        initRequestProductCategorySelect();

        store_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }


    /**
     * Sends the product id as a decimal string; on success it shows a toast and refreshes the list
     * without refetching it, and both failure paths only log.
     */
    private void initRequestProductBuyByUser(int id) {
        Map<String, String> par = new HashMap<>();
        par.put("product_id", "" + id);

        OkHttpUtils.postMap(getContext(), "https://www.shop-service.example/app/backend/public//api/product/productBuyByUser",
                "", par, new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        LogUtils.i("onFailure:", e.getMessage());
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.i("onFailure:", msg);
                    }

                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("initRequestProductBuyByUser:", result);
                        Toast.makeText(getContext(), "购买成功!", Toast.LENGTH_SHORT).show();
                        storeAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initRequestProductCategorySelect() {
        Map<String, String> par = new HashMap<>();
        par.put("status", "1");
        par.put("category_id", "-1");
        par.put("product_id", "-1");
        par.put("fuzzy_search", "");

        OkHttpUtils.postMap(getContext(), "https://www.shop-service.example/app/backend/public//api/product/productSelect",
                "all", par, new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        LogUtils.i("onFailure:", e.getMessage());
                    }

                    @Override
                    public void onFailure(String msg) {
                        LogUtils.i("onFailure:", msg);
                    }

                    @Override
                    public void onSuccessful(String result) {
                        LogUtils.i("productSelect:", result);

                        // The whole reply is parsed into StoreInfo, and its data entries are
                        // copied into the shared list one by one after clearing, so a reply with
                        // three products leaves exactly three rows.
                        StoreInfo storeInfo = new Gson().fromJson(result, StoreInfo.class);
                        //1.数据整理
                        list.clear();
                        for (int i = 0; i < storeInfo.getData().size(); i++) {
                            list.add(storeInfo.getData().get(i));
                        }
                        //2.数据更新
                        LogUtils.i("productSelectList-->" + list.size());
                        // Only this call tells the adapter the list changed; without it the new
                        // rows would not be drawn.
                        storeAdapter.notifyDataSetChanged();
                    }
                });
    }

}
