/*
 * Shows the user's computer rooms filtered by a status code, with a room count, a total-income
 * line, per-room actions and a one-key income claim. initView wires a RecyclerView adapter over
 * the shared list, then asks the server for rooms matching status. The list response refills that
 * list in place and notifies the adapter. Item clicks of type 1 or 2 post a lease-cancel request
 * and then reload the list, while other types open a placement screen for the tapped room. The
 * claim button fetches income info and opens ObtainFragment only when something can be claimed.
 * setStatus must run before onCreateView, because status is read once there for the adapter type
 * and the first request.
 */
package com.ml.bdm.fragment.ComputerRoomCenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.ml.bdm.Bean.ComputerRoomByUser;
import com.ml.bdm.Bean.ComputerRoomSelect;
import com.ml.bdm.Bean.KeyGetIncomeInfo;
import com.ml.bdm.R;
import com.ml.bdm.adapter.LeaseComputerAllAdapter;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;
import com.ml.bdm.utils.StatusUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机房中心-机房出租界面
 */
public class ComputerRoomLeaseFragment extends Fragment {

    private TextView jfzx_lease_haveNumber;
    private TextView jfzx_lease_pay, jfzx_yjlq;  //收益
    private RelativeLayout jfzx_lease_paylayout;
    private RecyclerView jfzx_lease_recyclerview;
    private LeaseComputerAllAdapter adapter;
    /**
     * Backing store handed to the adapter by reference, so responses mutate it in place and then
     * call notifyDataSetChanged instead of replacing it.
     */
    List<Object> list = new ArrayList<>();

    private Mediapalyer mediapalyer;
    public ObtainFragment obtainFragment;
    /**
     * Created on first placement click and reused afterwards, with its room, index and center flag
     * overwritten each time.
     */
    PlaceMiningMachineFragment placeMiningMachine;

    /**
     * Defaults to 1 and drives four things: adapter list type, the status filter sent to the
     * server, whether the income text shows, and which success toast appears.
     */
    private int status = 1;


    public int getStatus() {
        return status;
    }

    public ComputerRoomLeaseFragment() {
    }

    /**
     * Only copies the value, so calling it after the view exists changes later refreshes and
     * toasts but not the adapter type set in initView.
     */
    public void setStatus(StatusUtil statusUtil) {
        this.status = statusUtil.getStatus();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_computer_leaase, null);
        initView(inflate);
        LogUtils.i("ComputerRoomLeaseFragment:" + status);
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the activity's tab bar on every resume; INVISIBLE keeps its layout space, unlike
        // GONE.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View inflate) {
        jfzx_lease_haveNumber = (TextView) inflate.findViewById(R.id.jfzx_lease_haveNumber);
        jfzx_lease_pay = (TextView) inflate.findViewById(R.id.jfzx_lease_pay);
        jfzx_lease_paylayout = (RelativeLayout) inflate.findViewById(R.id.jfzx_lease_paylayout);
        jfzx_lease_recyclerview = (RecyclerView) inflate.findViewById(R.id.jfzx_lease_recyclerview);
        //  一键领取收益
        jfzx_yjlq = (TextView) inflate.findViewById(R.id.jfzx_yjlq);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        jfzx_lease_recyclerview.setLayoutManager(linearLayoutManager);

        adapter = new LeaseComputerAllAdapter(this, list);
        adapter.setListType(status);
        adapter.setmOnItemClickListener(new LeaseComputerAllAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int type) {
                mediapalyer.playVoice(getContext(), R.raw.czy);
                LogUtils.e("待出租状态:点击类型:" + type);
                // Maps the clicked row view back to its adapter position to index list; the cast
                // relies on list holding only ComputerRoomSelect.DataBean items.
                ComputerRoomSelect.DataBean dataBean = (ComputerRoomSelect.DataBean) list.get(jfzx_lease_recyclerview.getChildAdapterPosition(view));
                // Types 1 and 2 send the same request; the toast wording later depends on status,
                // not on type.
                if (type == 1) {
                    initRequestComputerRoomUnactiveLeaseByUser(dataBean.getId() + "");
                    return;
                } else if (type == 2) {
                    initRequestComputerRoomUnactiveLeaseByUser(dataBean.getId() + "");
                    return;
                }
                //放置矿机
                LogUtils.i("getid:" + dataBean.getId());
                if (placeMiningMachine == null) {
                    placeMiningMachine = new PlaceMiningMachineFragment();
                }
                placeMiningMachine.setRoomInfo(dataBean);
                // The same adapter position is passed on, so the placement screen knows which row
                // it came from.
                int index = jfzx_lease_recyclerview.getChildAdapterPosition(view);
                placeMiningMachine.setIndex(index);
                placeMiningMachine.setCenter(false);
                startToFragment(getContext(), R.id.content, placeMiningMachine);

            }

            @Override
            public void onItemIconClick(View view) {

            }
        });

        jfzx_yjlq.setOnClickListener(new View.OnClickListener() {  //一键领取收益
            @Override
            public void onClick(View v) {
                initRequestOneKeyGetIncomeInfoSelect();

            }
        });


        jfzx_lease_recyclerview.setAdapter(adapter);
        // Loads the first data only after the adapter is attached, so the response's
        // notifyDataSetChanged reaches a bound RecyclerView.
        initRequestComputerRoomSelect(status + "");
    }


    /* 一键领取收益*/
    private void initRequestOneKeyGetIncomeInfoSelect() {
        String oneKeyGetIncomeInfoSelect_url = "https://api.example/app/backend/public//api/computer_room/oneKeyGetIncomeInfoSelect";

        OkHttpUtils.postMap(getContext(), oneKeyGetIncomeInfoSelect_url, "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(final String error) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(error);
                    }
                });
            }

            @Override
            public void onSuccessful(String res) throws JSONException {
                LogUtils.e("initRequestOneKeyGetIncomeInfoSelect=-----" + res);

                //赋值
                try {
                    KeyGetIncomeInfo keyGetIncomeInfo = new Gson().fromJson(res, KeyGetIncomeInfo.class);

                    // A positive Allow_get_BDM means there is income to claim; zero or below only
                    // toasts a "no income" message.
                    if (keyGetIncomeInfo.getData().getAllow_get_BDM() > 0) {

                        if (obtainFragment == null) {
                            obtainFragment = new ObtainFragment();
                        }
                        // Builds a bean with id -1 and Need_pay_BDM as text, passed to
                        // ObtainFragment as the Serializable "data" argument.
                        ComputerRoomByUser.DataBean bean = new ComputerRoomByUser.DataBean(-1,
                                "" + keyGetIncomeInfo.getData().getNeed_pay_BDM());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", bean);
                        obtainFragment.setArguments(bundle);
                        CommonUtil.startToFragment(getActivity(), R.id.content, obtainFragment);
                    } else {
                        ToastUtils.showLong("无收益");
                    }
                } catch (Exception e) {
                }
            }


            @Override
            public void onFailure(IOException e) {
            }
        });
    }


    /*机房列表请求*/
    private void initRequestComputerRoomSelect(String status) {
        // The stored user id defaults to -1 when none is saved, and that value is still sent as
        // "-1".
        int id = SharedPreUtils.getInt(getActivity(), "id", -1);  //user_id
        String url = "https://api.example/app/backend/public//api/computer_room/computerRoomSelect";
        Map<String, String> map = new HashMap<>();
        map.put("user_id", id + "");
        map.put("status", status + ""); //状态
        map.put("sort_type", "default"); //排序方式
        // Only page 1 with up to 100 entries is requested, so rooms beyond the first hundred are
        // not fetched.
        map.put("page_index", "1");//分页 页码
        map.put("page_display_count", "100");//每页显示几条
        OkHttpUtils.postMap(getContext(), url, "all", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String err) {
                LogUtils.i("onFailure:", err);
            }

            @Override
            public void onSuccessful(String res) {
                try {
                    LogUtils.e("initRequestComputerRoomSelect:", res);
                    Gson gson = new Gson();

                    // Clearing before parsing makes each reload replace the rows instead of
                    // appending to the previous result.
                    list.clear();
                    ComputerRoomSelect computerRoomSelect = gson.fromJson(res, ComputerRoomSelect.class);


                    LogUtils.i("initRequestComputerRoomSelectgson:" + computerRoomSelect.getData().size());
                    for (int i = 0; i < computerRoomSelect.getData().size(); i++) {
                        list.add(computerRoomSelect.getData().get(i));
                    }
                    // The count comes from the refilled list; for example three returned rooms
                    // give "机房:3".
                    jfzx_lease_haveNumber.setText("机房:" + list.size());
                    jfzx_lease_pay.setText("收益:" + computerRoomSelect.getOther().getAll_income());
                    // The outer class qualifier is needed because the status parameter of this
                    // method shadows the field; income text is hidden while status is 1.
                    jfzx_lease_pay.setVisibility(ComputerRoomLeaseFragment.this.status == 1 ? View.GONE : View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtils.e("E - " + e.getMessage());
                }
            }
        });
    }


    private void initRequestComputerRoomUnactiveLeaseByUser(String room_id) {
        String url = "https://api.example/app/backend/public//api/computer_room/computerRoomUnactiveLeaseByUser";
        Map<String, String> map = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        // The single room id is wrapped in a JSON array string, so id 12 becomes ["12"] in
        // room_id_arr.
        jsonArray.put(room_id);
        map.put("room_id_arr", jsonArray.toString());
        OkHttpUtils.postMap(getContext(), url, "", map, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }

            @Override
            public void onFailure(String err) {
                LogUtils.i("onFailure:", err);
            }

            @Override
            public void onSuccessful(String res) {
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Only code 200 shows a toast; other codes and parse errors fall through to
                    // the reload below.
                    if (jsonObject.getInt("code") == 200) {
                        // Text follows status: 1 means lease revoked, 2 means lease terminated,
                        // and any other value shows the machine-placed message.
                        ToastUtils.showLong(status == 1 ? "撤销出租成功" : status == 2 ? "终止出租成功" : "放置矿机成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.i("computerRoomUnactiveLeaseByUser:", res);
                // Here status is the field, so the list reloads with the same filter, whether or
                // not the call succeeded.
                initRequestComputerRoomSelect(status + "");

            }
        });
    }

    /**
     * Replaces the given container with the fragment and adds the transaction to the back stack
     * under the context's class name, so Back returns to this screen.
     */
    public void startToFragment(Context context, int container, Fragment fr) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(container, fr);
        fragmentTransaction.addToBackStack(context.getClass().getName());
        fragmentTransaction.commit();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only logs and otherwise keeps the default visibility-hint behaviour.
        LogUtils.i("fr2");
    }
}
