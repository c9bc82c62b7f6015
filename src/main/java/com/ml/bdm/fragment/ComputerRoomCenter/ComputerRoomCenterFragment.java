/*
 * Shows the user's computer rooms and routes each room action to another screen. On view creation
 * it binds the views, posts to the server for the rooms the user owns, and fills a vertical
 * RecyclerView through ComputerRoomAdapter. Row clicks, the bottom unlock click and the two header
 * buttons each replace the R.id.content container with another fragment and push that transaction
 * onto the back stack. The room list in info, the parsed response and the remaining unlock count
 * in CanUnLock are shared between the network callback and the click handlers. The handlers read
 * info when a click happens, so they use the list from the latest successful response. Child
 * fragments are created lazily and the same instance is reused on later clicks.
 */
package com.ml.bdm.fragment.ComputerRoomCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.ComputerRoomByUser;
import com.ml.bdm.Bean.KeyGetIncomeInfo;
import com.ml.bdm.R;
import com.ml.bdm.adapter.ComputerRoomAdapter;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 机房中心
 */
public class ComputerRoomCenterFragment extends Fragment {
    private ImageView jfzx_background_image, jfzx_mystatus_icon, jfzx_otherstatus_icon, baobiao_logo, diangong_logo;
    private TextView jfzx_mystatus_title, jfzx_otherstatus_title, jfzx_haveNumber, jfzx_yjcz, jfzx_yjlq;
    private LinearLayout jfzx_security_layout, jfzx_myComputer_layout, jfzx_otherComputer_layout, jfzx_type_layout, jfzx_yjcz_layout;
    private ImageView jfzx_close;
    private TextView jfzx_wireNumber, jfzx_winNumber, jfzx_fzkj;
    private RelativeLayout jfzx_computerType_layout;
    private RelativeLayout jfzx_jjjw_layout;
    private RecyclerView jfzx_recyclerview;
    private LeaseRoomAllFragment leaseRoomAllFragment;
    private UnLockRoomFragment unLockRoomFragment;
    private LeaseRoomFragment leaseRoomFragment;
    private ComputerRoomByUser computerRoomByUser;
    private ComputerRoomAdapter adapter;
    private ObtainFragment obtainFragment;
    private Mediapalyer mediapalyer;
    /**
     * Holds the rows as plain Objects. It is replaced with a new list on each list response and
     * passed to the adapter, and the click handlers cast entries back to DataBean by adapter
     * position.
     */
    List<Object> info = new ArrayList<>();
    PlaceMiningMachineFragment placeMiningMachine;
    /**
     * Unlocks still allowed. It stays -1 until the first list response sets it from
     * getLimit_count(), and -1 fails the > 0 test, so unlock clicks before then show the limit
     * toast. It is decremented locally and only reset when the list request succeeds again.
     */
    private int CanUnLock = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root view's layout_* attributes from the XML are not applied
        // during inflation, and the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_computer_room_center, null);
        LogUtils.i("computerCreat");
        // initView also starts the room-list request. Because replacing this fragment destroys its
        // view, returning from the back stack re-runs onCreateView and fetches the list again.
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's tab bar every time this fragment resumes. INVISIBLE keeps the bar's
        // space in the activity layout, unlike GONE.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {
        baobiao_logo = (ImageView) view.findViewById(R.id.baobiao_logo);
        diangong_logo = (ImageView) view.findViewById(R.id.diangong_logo);
        jfzx_haveNumber = (TextView) view.findViewById(R.id.jfzx_haveNumber);
        jfzx_security_layout = (LinearLayout) view.findViewById(R.id.jfzx_security_layout);
        jfzx_yjcz = (TextView) view.findViewById(R.id.jfzx_yjcz);
        jfzx_yjlq = (TextView) view.findViewById(R.id.jfzx_yjlq);
        jfzx_computerType_layout = (RelativeLayout) view.findViewById(R.id.jfzx_computerType_layout);
        jfzx_wireNumber = (TextView) view.findViewById(R.id.jfzx_wireNumber);
        jfzx_winNumber = (TextView) view.findViewById(R.id.jfzx_winNumber);
        jfzx_fzkj = (TextView) view.findViewById(R.id.jfzx_fzkj);
        jfzx_jjjw_layout = (RelativeLayout) view.findViewById(R.id.jfzx_jjjw_layout);
        jfzx_recyclerview = (RecyclerView) view.findViewById(R.id.jfzx_recyclerview);

        // Plays a sound, then opens the shared LeaseRoomAllFragment instance.
        jfzx_yjcz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(getContext(), R.raw.czy);
                if (leaseRoomAllFragment == null) {
                    leaseRoomAllFragment = new LeaseRoomAllFragment();
                }
                startToFragment(getContext(), R.id.content, leaseRoomAllFragment);
            }
        });
        // Asks the server whether there is income to collect before any screen is opened.
        jfzx_yjlq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mediapalyer.playVoice(getContext(), R.raw.yjlq);
                initRequestOneKeyGetIncomeInfoSelect();
            }
        });
        // The screen starts without the jfzx_jjjw_layout block, and the list is anchored directly
        // under the computer-type layout.
        hidenJJZXLayout();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jfzx_recyclerview.setLayoutManager(linearLayoutManager);

        initRequestComputerRoomUseForSelfByUser();

    }

    /**
     * The hidden block is INVISIBLE, so it still occupies space. The list must therefore be
     * re-anchored below jfzx_computerType_layout, with a 20px top margin, rather than left below
     * the hidden block.
     */
    private void hidenJJZXLayout() {
        jfzx_jjjw_layout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.BELOW, R.id.jfzx_computerType_layout);
        listParams.topMargin = 20;
        jfzx_recyclerview.setLayoutParams(listParams);

    }

    /**
     * Reverses hidenJJZXLayout: it shows both blocks and anchors the list below jfzx_jjjw_layout
     * with a 10px margin. A fresh LayoutParams object replaces the old rules, so only one BELOW
     * anchor is ever in effect.
     */
    private void showJJZXLayout() {
        jfzx_security_layout.setVisibility(View.VISIBLE);
        jfzx_jjjw_layout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.BELOW, R.id.jfzx_jjjw_layout);
        listParams.topMargin = 10;
        jfzx_recyclerview.setLayoutParams(listParams);

    }

    /**
     * Posts with an empty body, and both failure callbacks are empty, so a network error gives the
     * user no message. On success, the collectable total is wrapped in a DataBean with id -1.
     * ObtainFragment then receives it under the same "data" key as a single room's income. For
     * example, need_pay_BDM 12 becomes DataBean(-1, "12").
     */
    private void initRequestOneKeyGetIncomeInfoSelect() {
        OkHttpUtils.postMap(getContext(), "https://game-server.example/app/backend/public//api/computer_room/oneKeyGetIncomeInfoSelect", "", null,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                    }

                    @Override
                    public void onFailure(String code) {
                    }

                    @Override
                    public void onSuccessful(String sResponse) throws JSONException {
                        LogUtils.e("initRequestOneKeyGetIncomeInfoSelect=-----" + sResponse);
                        // Any parse error or null field in the response is caught, and nothing is
                        // shown.
                        try {
                            KeyGetIncomeInfo keyGetIncomeInfo = new Gson().fromJson(sResponse, KeyGetIncomeInfo.class);
                            // Only a positive allowance opens the collect screen. Zero or a
                            // negative value shows the no-income toast instead.
                            if (keyGetIncomeInfo.getData().getAllow_get_BDM() > 0) {
                                if (obtainFragment == null) {
                                    obtainFragment = new ObtainFragment<ComputerRoomByUser.DataBean>();
                                }
                                // 将需支付的BDM传给提取收益页面
                                ComputerRoomByUser.DataBean myHostIncome = new ComputerRoomByUser.DataBean(-1, "" + keyGetIncomeInfo.getData().getNeed_pay_BDM());
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("data", myHostIncome);
                                // The same obtainFragment serves both this path and the per-row
                                // collect path, so the arguments set last decide what it shows.
                                obtainFragment.setArguments(bundle);
                                CommonUtil.startToFragment(getActivity(), R.id.content, obtainFragment);
                            } else {
                                ToastUtils.showLong("无收益");
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * 获取机房列表
     */
    private void initRequestComputerRoomUseForSelfByUser() {
        // Each success rebuilds info, the header count, the helper logos and the adapter from the
        // response. Failures are only logged.
        OkHttpUtils.postMap(getContext(), "https://game-server.example/app/backend/public//api/computer_room/computerRoomUseForSelfByUser", "", null,
                new OkHttpUtils.OnOkHttpCallback() {
                    @Override
                    public void onFailure(IOException e) {
                        LogUtils.i("onFailure:", e.getMessage());

                    }

                    @Override
                    public void onFailure(String message) {
                        LogUtils.i("onFailure:", message);
                    }

                    @Override
                    public void onSuccessful(String sResponse) {
                        LogUtils.i("computerRoomUseForSelfByUser:", sResponse);
                        try {
                            // Starts a fresh list so rows from an earlier response are not kept.
                            info = new ArrayList<>();
                            computerRoomByUser = new Gson().fromJson(sResponse, ComputerRoomByUser.class);
                            LogUtils.i("gson:" + computerRoomByUser.getData().size());
                            jfzx_haveNumber.setText("拥有机房:" + computerRoomByUser.getData().size());
                            // Copies each room in server order, so a row's adapter position
                            // matches its index in getData() and in info.
                            for (int i = 0; i < computerRoomByUser.getData().size(); i++) {
                                List<ComputerRoomByUser.DataBean> data = computerRoomByUser.getData();
                                info.add(data.get(i));
                            }

                            // Taken from the server on every successful response, which resets any
                            // local decrements.
                            CanUnLock = computerRoomByUser.getOther().getLimit_count();
                            // The bodyguard and electrician logos are visible only when their
                            // status is exactly 1, and GONE otherwise. When employee is null, both
                            // logos keep their previous visibility.
                            if (computerRoomByUser.getOther().getEmployee() != null) {
                                LogUtils.e("bean = " + computerRoomByUser.getOther().getEmployee().getBodyguard().toString());
                                baobiao_logo.setVisibility(computerRoomByUser.getOther().getEmployee().getBodyguard().getStatus() == 1 ? View.VISIBLE : View.GONE);
                            }
                            if (computerRoomByUser.getOther().getEmployee() != null) {
                                diangong_logo.setVisibility(computerRoomByUser.getOther().getEmployee().getElectrician().getStatus() == 1 ?
                                        View.VISIBLE : View.GONE);
                            }


                            // A new adapter is built for each response, and the click listener is
                            // registered again on it, so the handlers always belong to the current
                            // adapter.
                            adapter = new ComputerRoomAdapter(getContext(), info);
                            jfzx_recyclerview.setAdapter(adapter);
                            adapter.notifyDataSetChanged();


                            adapter.setmOnItemClickListener(new ComputerRoomAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int action) {

                                    // The row index comes from the clicked view, not from action,
                                    // which picks what to do: 0 places machines, 1 collects
                                    // income, any other value leases the room.
                                    int position = jfzx_recyclerview.getChildAdapterPosition(view);
                                    ComputerRoomByUser.DataBean dataBean = (ComputerRoomByUser.DataBean) info.get(position);

                                    // action 0 passes the room, its row index and a center flag to
                                    // the reused PlaceMiningMachineFragment before navigating.
                                    if (action == 0) {
                                        LogUtils.i("getid:" + dataBean.getId());
                                        if (placeMiningMachine == null) {
                                            placeMiningMachine = new PlaceMiningMachineFragment<ComputerRoomByUser.DataBean>();
                                        }

                                        placeMiningMachine.setRoomInfo(dataBean);
                                        placeMiningMachine.setIndex(position);
                                        placeMiningMachine.setCenter(true);
                                        startToFragment(getContext(), R.id.content, placeMiningMachine);
                                    } else if (action == 1) {//领取
                                        mediapalyer.playVoice(getContext(), R.raw.lqsy);
                                        LogUtils.i("RoomGetIncome:" + dataBean.getId());
                                        // Only the exact string "0" counts as no income. Any other
                                        // value passes the whole room bean to ObtainFragment.
                                        if (!dataBean.getSelf_income().equals("0")) {
                                            if (obtainFragment == null) {
                                                obtainFragment = new ObtainFragment<ComputerRoomByUser.DataBean>();
                                            }
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("data", dataBean);
                                            obtainFragment.setArguments(bundle);
                                            CommonUtil.startToFragment(getActivity(), R.id.content, obtainFragment);
                                        } else {
                                            ToastUtils.showShort("无收益");
                                        }
                                    } else {
                                        if (leaseRoomFragment == null) {
                                            leaseRoomFragment = new LeaseRoomFragment();
                                        }
                                        // LeaseRoomFragment gets a one-element list with the room
                                        // id as text, written straight to its roomid field. For
                                        // example, id 7 becomes ["7"].
                                        List<String> roomid = new ArrayList<>();
                                        roomid.add("" + dataBean.getId());
                                        leaseRoomFragment.roomid = roomid;
                                        startToFragment(getContext(), R.id.content, leaseRoomFragment);
                                    }
                                }

                                @Override
                                public void onItemBottomClick(View view, int action) {//解锁机房
                                    LogUtils.i("解锁机房" + action);
                                    if (unLockRoomFragment == null) {
                                        unLockRoomFragment = new UnLockRoomFragment();
                                    }
                                    // Example: with limit_count 2, the first two unlock clicks
                                    // open the screen and the third shows the daily-limit toast.
                                    // The count only refills when the list request succeeds again,
                                    // such as when the view is recreated.
                                    if (CanUnLock > 0) {
                                        startToFragment(getContext(), R.id.content, unLockRoomFragment);
                                        CanUnLock--;
                                    } else {
                                        ToastUtils.showLong("今日已达上限");
                                    }
                                }
                            });

                        } catch (Exception e) {
                            LogUtils.e("Exception =" + e);
                        }
                    }
                });
    }

    /**
     * Calls the same endpoint as the room-list request. It resets info to an empty list and logs
     * the room count, but does not touch the views, the adapter or the computerRoomByUser field.
     * It parses into a local variable instead.
     */
    private void initRequestProductActiveByUser() {
        OkHttpUtils.postMap(getContext(), "https://game-server.example/app/backend/public//api/computer_room/computerRoomUseForSelfByUser", "",null,
                new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String message) {
                LogUtils.i("onFailure:", message);
            }

            @Override
            public void onSuccessful(String sResponse) {
                LogUtils.i("computerRoomUseForSelfByUser:", sResponse);
                Gson gson = new Gson();
                info = new ArrayList<>();
                ComputerRoomByUser computerRoomByUser = gson.fromJson(sResponse, ComputerRoomByUser.class);
                LogUtils.i("gson:" + computerRoomByUser.getData().size());
            }
        });
    }


    /**
     * Swaps the fragment in ParenFragmentId for toFragment and records the step on the back stack,
     * so the back key returns here. The back-stack entry is named by the class of mContext, which
     * is the host activity's class when getContext() is passed. mContext is used only for that
     * name. The replace destroys this fragment's view, which is why the list is fetched again on
     * return.
     */
    public void startToFragment(Context mContext, int ParenFragmentId, Fragment toFragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(ParenFragmentId, toFragment);
        ft.addToBackStack(mContext.getClass().getName());
        // commit() only schedules the transaction, so the new fragment appears after the current
        // click handler returns, not during it.
        ft.commit();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.i("fr3");
    }
}
