/*
 * Wallet screen. When the view is created it builds the views, shows the balance from the shared
 * user info, then requests every wallet record in one page to fill the list and the month, frozen,
 * revenue and expenditure labels. Tapping the time row opens a DatePopupWindow with this fragment
 * as its listener. Its dataTransmission callback sets the time label and re-queries the records
 * for that year and month, which replaces the list, revenue and expenditure. The adapter and the
 * exchange screen are created once and reused when the view is rebuilt.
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

import com.google.gson.Gson;
import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.Bean.UserWallet;
import com.ml.bdm.R;
import com.ml.bdm.adapter.WalletAdapter;
import com.ml.bdm.base.CarsonApplication;
import com.ml.bdm.fragment.BaseFragment;
import com.ml.bdm.fragment.CommingFragment2;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SoundPoolHelper;
import com.ml.bdm.view.DatePopupWindow;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * describe: 钱包
 **/
public class BDMBalletFragment extends BaseFragment implements DatePopupWindow.OnDataTransmissionListener {
    private ImageView sm_back;
    private TextView wallet_desc;
    private LinearLayout wallet_time_layout;
    private RecyclerView wallet_recyclerview;
    private RelativeLayout wallet_record;
    private LinearLayout wallet_win_layout;
    private RelativeLayout wallet_layout;
    private RelativeLayout nav_layout;
    private LinearLayout wallet_all;
    /**
     * Built only when null, so it outlives onDestroyView and is reattached to each new
     * RecyclerView. Its data changes only through setData.
     */
    private WalletAdapter walletAdapter;
    private TextView balanceView;
    /**
     * Replaced by each response's record list before that list is handed to the adapter.
     */
    private List<UserWallet.Record> mRecords;
    private TextView revenueView;
    private TextView expenditureView;
    private TextView frozenView;
    private TextView timeView;
    /**
     * Created lazily on the first exchange tap and reused for every later tap.
     */
    private CommingFragment2 commingFragment;

    @Override
    public GreedHeadType getType() {
        return GreedHeadType.wallet;
    }

    @Override
    public View onBeforeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bdmwallet, null);
        // The list must exist before initView, because the first WalletAdapter is built with it.
        mRecords = new ArrayList<>();
        initView(view);
        // The request is sent after initView, so the asynchronous callback finds the adapter and
        // labels already assigned.
        userWalletSelect();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();

        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);

    }

    private void userWalletSelect() {
        Map<String, String> map = new HashMap<>();
        map.put("page_index", "" + 1);
        // Page 1 with a page size of 9999999 asks the server for all records in a single page.
        map.put("page_display_count", "" + 9999999);
        OkHttpUtils.postMap(getContext(), "https://www.game-server.example/app/backend/public//api/user/userWalletSelect", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:", msg);
            }

            @Override
            public void onSuccessful(String info) {
                LogUtils.i("userWalletSelect:", info);
                Gson gson = new Gson();
                UserWallet userWallet = gson.fromJson(info, UserWallet.class);
                // This endpoint's summary is read from the "other" section, while the date query
                // reads "data".
                mRecords = userWallet.getOther().getRecord();
                walletAdapter.setData(mRecords);
                // Shows the first entry of all_month. An empty list throws
                // IndexOutOfBoundsException from get(0), and a null entry is shown as "null".
                timeView.setText(userWallet.getOther().getAll_month().get(0)+"");
                frozenView.setText("冻结资产："+userWallet.getOther().getFrozen_BDM());
                revenueView.setText("收入："+userWallet.getOther().getRevenue());
                expenditureView.setText("支出："+userWallet.getOther().getExpenditure());

            }
        });
    }

    /**
     * time is the "year-month" text built in dataTransmission, sent exactly as the popup supplied
     * its parts, with no padding added here.
     */
    private void userWalletTransactionRecordSelectByDate(String time) {
        Map<String, String> map = new HashMap<>();
        map.put("time",time);
        map.put("page_index", "" + 1);
        map.put("page_display_count", "" + 9999999);
        OkHttpUtils.postMap(getContext(), "https://www.game-server.example/app/backend/public//api/user/userWalletTransactionRecordSelectByDate", "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                LogUtils.i("onFailure:", msg);
            }

            @Override
            public void onSuccessful(String info) {
                LogUtils.i("userWalletTransactionRecordSelectByDate:", info);
                Gson gson = new Gson();
                UserWallet userWallet = gson.fromJson(info, UserWallet.class);
                // Only the list, revenue and expenditure are refreshed. The frozen amount and the
                // balance keep their values from the initial load.
                mRecords = userWallet.getData().getRecord();
                walletAdapter.setData(mRecords);
                revenueView.setText("收入："+userWallet.getData().getRevenue());
                expenditureView.setText("支出："+userWallet.getData().getExpenditure());

            }
        });
    }

    private void initView(View view) {

        //返回
        sm_back = view.findViewById(R.id.sm_back);
        sm_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        TextView tv_exchange = view.findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays a sound through the shared SoundPoolHelper before navigating.
                SoundPoolHelper.getInstance(getActivity().getApplicationContext()).player(5, false);
                if (commingFragment == null) {
                    commingFragment = new CommingFragment2();
                }
                // The same CommingFragment2 instance is shown each time, inside the activity's
                // R.id.content container.
                CommonUtil.startToFragment(getActivity(), R.id.content, commingFragment);
            }
        });

        balanceView = view.findViewById(R.id.tv_balance);
        // The balance is read once from CarsonApplication.userInfo when the view is built.
        // BDMPopFragment changes that same value after a trade, so a rebuilt wallet view shows the
        // new figure.
        balanceView.setText(""+CarsonApplication.userInfo.getData().getBDM());
        revenueView = view.findViewById(R.id.tv_revenue);
        expenditureView = view.findViewById(R.id.tv_expenditure);
        frozenView = view.findViewById(R.id.tv_frozen);
        timeView = view.findViewById(R.id.tv_time);

        nav_layout = view.findViewById(R.id.nav_layout);
        wallet_all = view.findViewById(R.id.wallet_all);
        wallet_layout = view.findViewById(R.id.wallet_layout);
        wallet_desc = view.findViewById(R.id.wallet_desc);
        wallet_record = view.findViewById(R.id.wallet_record);
        wallet_time_layout = view.findViewById(R.id.wallet_time_layout);

        wallet_time_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new popup is made on each tap. Passing this fragment as the listener routes
                // the picked year and month to dataTransmission.
                DatePopupWindow datePopupWindow = new DatePopupWindow(getActivity(), BDMBalletFragment.this);
                datePopupWindow.show(wallet_time_layout);
            }
        });

        wallet_win_layout = view.findViewById(R.id.wallet_win_layout);

        wallet_recyclerview = view.findViewById(R.id.wallet_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wallet_recyclerview.setLayoutManager(layoutManager);
        // On a rebuilt view the existing adapter is kept, with whatever records it last received.
        if (walletAdapter == null) {
            walletAdapter = new WalletAdapter(getContext(), mRecords);
        }
        wallet_recyclerview.setAdapter(walletAdapter);
    }

    @Override
    public void dataTransmission(String year, String month) {
        // The label is set before the request, so it shows the chosen month even while loading or
        // if the request fails.
        timeView.setText(year+"-"+month);
        userWalletTransactionRecordSelectByDate(year+"-"+month);
    }
}
