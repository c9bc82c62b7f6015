/*
 * Shows one room's machine seats as up to five image slots above a vertical list of the user's
 * unplaced machines. Tapping a filled seat unloads its machine, and tapping a list row places that
 * machine into the room. roomInfo, index and isCenter must be set before the view is created,
 * because initView reads roomInfo's seats directly and index picks this room out of a reloaded
 * room list. After a place or unload request returns, the machine list is reloaded, and the seats
 * are redrawn from either the self-use room query (isCenter true) or the hosted-room query
 * (false). The map field ties each seat view to its seat entry so a click can find the seat to
 * unload.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.ml.bdm.Bean.BaseDataBean;
import com.ml.bdm.Bean.BaseMill;
import com.ml.bdm.Bean.BasePicBean;
import com.ml.bdm.Bean.ComputerRoomByUser;
import com.ml.bdm.Bean.ComputerRoomSelect;
import com.ml.bdm.Bean.ProductSelectByUser;
import com.ml.bdm.R;
import com.ml.bdm.adapter.PlaceMiningMachineAdapter;
import com.ml.bdm.fragment.Store.BDMStoreFragment;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overlay listing up to five machine seats of one room; tapping a filled seat unloads its machine,
 * and tapping a row in the list places that machine into the room. The seats are T's room
 * entries, BaseDataBean.RoomBean.
 */
public class PlaceMiningMachineFragment<T extends BaseDataBean> extends Fragment implements View.OnClickListener {

    private ImageView jfzx_fzkj_bg;
    private ImageView jfzx_kjfz_close;
    private ImageView jfzx_fzkj_icon1;
    private ImageView jfzx_fzkj_icon2;
    private ImageView jfzx_fzkj_icon3;
    private ImageView jfzx_fzkj_icon4;
    private ImageView jfzx_fzkj_icon5;
    private RelativeLayout jfzx_kjfzicon_layout;
    private TextView jfzx_kjfz_ck;
    private TextView tv_go_shop;
    private RecyclerView recyclerView;
    /**
     * The five seat views in display order. Seat i of a room is drawn into list.get(i), so at most
     * five seats can be shown.
     */
    private List<ImageView> list = new ArrayList<>();
    /**
     * Machines shown as list rows. Each reload of the user's machines replaces this list with a
     * new one rather than adding to it.
     */
    public List<BaseMill> data = new ArrayList<BaseMill>();
    /**
     * Seat view to seat entry. It is cleared and rebuilt on every redraw, so a click always
     * resolves to the seat data from the latest draw.
     */
    private HashMap<ImageView, BaseDataBean.RoomBean> map = new HashMap<>();

    private PlaceMiningMachineAdapter<BaseMill, BasePicBean> adapter;
    /**
     * Created on the first store tap and reused on later taps.
     */
    private BDMStoreFragment storeFragment;
    /**
     * Position of this room in the data list returned by either room query. It must match the room
     * that roomInfo was taken from, or the seats are redrawn from another room.
     */
    public int index;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    /**
     * Chooses the refresh query: true uses the self-use room endpoint, and false uses the
     * hosted-room search. Defaults to true.
     */
    private boolean isCenter = true;
    /**
     * Source of the first seat drawing and of the room id sent with every place and unload
     * request. It must be set before onCreateView.
     */
    public T roomInfo;

    public void setRoomInfo(T roomInfo) {
        this.roomInfo = roomInfo;
    }

    public T getRoomInfo() {
        return roomInfo;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place_mining_machine, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    private void initView(View view) {
        ImageView allbg = view.findViewById(R.id.allbg);
        // Tapping the backdrop closes the overlay the same way the close button does, by popping
        // the back stack.
        allbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        jfzx_fzkj_bg = view.findViewById(R.id.jfzx_fzkj_bg);
        jfzx_kjfz_close = view.findViewById(R.id.jfzx_kjfz_close);
        jfzx_fzkj_icon1 = view.findViewById(R.id.jfzx_fzkj_icon1);
        jfzx_fzkj_icon2 = view.findViewById(R.id.jfzx_fzkj_icon2);
        jfzx_fzkj_icon3 = view.findViewById(R.id.jfzx_fzkj_icon3);
        jfzx_fzkj_icon4 = view.findViewById(R.id.jfzx_fzkj_icon4);
        jfzx_fzkj_icon5 = view.findViewById(R.id.jfzx_fzkj_icon5);
        jfzx_kjfzicon_layout = view.findViewById(R.id.jfzx_kjfzicon_layout);
        jfzx_kjfz_ck = view.findViewById(R.id.jfzx_kjfz_ck);
        tv_go_shop = view.findViewById(R.id.tv_go_shop);
        tv_go_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeFragment == null) {
                    storeFragment = new BDMStoreFragment();
                }
                // The store fragment replaces the activity's content container and is added to the
                // back stack, so pressing back returns here and runs initView again.
                startToFragment(getActivity(), R.id.content, storeFragment);
            }
        });
        recyclerView = view.findViewById(R.id.jfzx_kjfz_recyclerview);
        LinearLayoutManager llma = new LinearLayoutManager(getContext());
        llma.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llma);
        jfzx_kjfz_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        // Fields outlive the view, so when initView runs again the old entries are dropped first;
        // otherwise the list would grow to ten views, with the stale ones first.
        list.clear();
        list.add(jfzx_fzkj_icon1);
        list.add(jfzx_fzkj_icon2);
        list.add(jfzx_fzkj_icon3);
        list.add(jfzx_fzkj_icon4);
        list.add(jfzx_fzkj_icon5);
        LogUtils.i("list-->" + list.size());
        // A filled map means the seats are drawn again (back from the store): the room may have
        // changed since roomInfo was read, so its current state is asked for below.
        boolean again = !map.isEmpty();
        map.clear();

        // Example: a room with three seats whose miner ids are 0, 5 and 8, with the third marked
        // bigshot 1. Seat 1 shows the empty image, seat 2 loads its miner_img appended to the
        // image base path, and seat 3 shows the daka image. Slots 4 and 5 keep their layout image
        // and get no click listener.
        for (int i = 0; i < roomInfo.getRoom().size(); i++) {
            ImageView jfzx_fzkj_iconx = list.get(i);
            jfzx_fzkj_iconx.setOnClickListener(this);

            map.put(jfzx_fzkj_iconx, roomInfo.getRoom().get(i));
            if (roomInfo.getRoom().get(i).getMiner_id() == 0) {
                jfzx_fzkj_iconx.setImageResource(R.mipmap.jfzx_jflb_null);
            } else {
                if (roomInfo.getRoom().get(i).getBigshot() == 1)
                    jfzx_fzkj_iconx.setImageDrawable(getResources().getDrawable(R.mipmap.daka));
                else
                    GlideUtils.loadImageview(getContext(), "https://www.backend-host.example/app/backend/public/" + roomInfo.getRoom().get(i).getMiner_img(), jfzx_fzkj_iconx);
            }
        }
        // The machine list is always loaded. The seats are re-queried only on a second drawing,
        // because on the first drawing roomInfo is taken as current.
        initRequestProductSelectByUser();
        if (again) {
            if (isCenter)
                initRequestComputerRoomUseForSelfByUser();
            else
                initRequestComputerRoomSelect();
        }
    }

    /**
     * 下架矿机
     */
    private void unshelve(BaseDataBean.RoomBean mill) {
        // A seat with miner id 0 is empty, so nothing is sent.
        if (mill.getMiner_id() == 0) return;
        Map<String, String> params = new HashMap<>();
        params.put("product_id", mill.getMiner_id() + "");
        params.put("room_id", roomInfo.getId() + "");
        // The seat's own index field is sent, not its position in the seat views.
        params.put("seat_index", mill.getIndex() + "");
        OkHttpUtils.postMap(getContext(), "https://www.backend-host.example/app/backend/public//api/product/productUnactiveByUser", "", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(String msg) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showLong(msg);
                    }
                });

            }

            @Override
            public void onSuccessful(String result) {
                LogUtils.e(result);
                try {
                    JSONObject root = new JSONObject(result);
                    int code = root.getInt("code");
                    // Only code 200 triggers a refresh. Any other code leaves the list and seats
                    // as they were, with no message shown.
                    if (code == 200) {
                        // The list and seat requests are sent one after the other but run
                        // independently, so either may finish first.
                        initRequestProductSelectByUser();
                        if (isCenter)
                            initRequestComputerRoomUseForSelfByUser();//刷新中心
                        else
                            initRequestComputerRoomSelect();//刷新托管
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    /**
     * 若是中心
     */
    private void initRequestComputerRoomUseForSelfByUser() {
        OkHttpUtils.postMap(getContext(), "https://www.backend-host.example/app/backend/public//api/computer_room/computerRoomUseForSelfByUser", "", null, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
            }

            @Override
            public void onSuccessful(String s) {
                LogUtils.i("computerRoomUseForSelfByUser:", s);
                ComputerRoomByUser byUser = new Gson().fromJson(s, ComputerRoomByUser.class);
                // Takes the room at index from the user's room list. Its seat count sets how many
                // slots are redrawn.
                List<ComputerRoomByUser.DataBean.RoomBean> roomBeanList = byUser.getData().get(index).getRoom();
                int roomBeanCount = roomBeanList.size();
                // Cleared before refilling so that clicks reach the fresh seat entries instead of
                // those from roomInfo.
                map.clear();

                for (int i = 0; i < roomBeanCount; i++) {
                    ImageView jfzx_fzkj_iconx = list.get(i);
                    map.put(jfzx_fzkj_iconx, byUser.getData().get(index).getRoom().get(i));
                    LogUtils.i("getMiner_id:" + byUser.getData().get(index).getRoom().get(i).getMiner_id());
                    if (byUser.getData().get(index).getRoom().get(i).getMiner_id() == 0) {
                        jfzx_fzkj_iconx.setImageDrawable(getResources().getDrawable(R.drawable.jfzx_jflb_null));
                    } else {
                        LogUtils.i("imageUrl:" + "https://www.backend-host.example/app/backend/public/" + byUser.getData().get(index).getRoom().get(i).getMiner_img());
                        // Cancels a miner image still loading into this seat, so it cannot replace
                        // the bigshot image.
                        Glide.with(getContext()).clear(jfzx_fzkj_iconx);
                        if (byUser.getData().get(index).getRoom().get(i).getBigshot() == 1)
                            jfzx_fzkj_iconx.setImageResource(R.mipmap.daka);
                        else
                            GlideUtils.loadImageview(getContext(), "https://www.backend-host.example/app/backend/public/" + byUser.getData().get(index).getRoom().get(i).getMiner_img(), jfzx_fzkj_iconx);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }
        });
    }

    /**
     * 查询我的矿机接口
     */
    private void initRequestProductSelectByUser() {
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "-1");
        OkHttpUtils.postMap(getContext(), "https://www.backend-host.example/app/backend/public//api/product/productSelectByUser", "", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
            }

            @Override
            public void onSuccessful(String s) {
                LogUtils.i("productSelectByUser:", s);
                ProductSelectByUser selectByUser = new Gson().fromJson(s, ProductSelectByUser.class);
                // data, pic and counts are parallel lists: entry i of each describes row i of the
                // adapter.
                data = new ArrayList<BaseMill>();
                List<BasePicBean> pic = new ArrayList<BasePicBean>();
                List<Integer> counts = new ArrayList<Integer>();
                for (int i = 0; i < selectByUser.getData().size(); i++) {
                    data.add(selectByUser.getData().get(i).getProduct());
                    pic.add(selectByUser.getData().get(i).getPic());
                    // For ordinary products the count column holds the unactive count.
                    counts.add(selectByUser.getData().get(i).getUnactive_count());
                }
                // The bigshot miner is offered only when its status is 1 and it is not already
                // active. It is appended as the last row, and its remaining time fills the count
                // slot.
                if (selectByUser.getOther().getBigshot().getStatus() == 1 && selectByUser.getOther().getBigshot().getIs_active() != 1) {
                    data.add(selectByUser.getOther().getBigshot().getMiner());
                    pic.add(selectByUser.getOther().getBigshot().getPic());
                    counts.add(selectByUser.getOther().getBigshot().getRemaining_time());
                }

                // A new adapter is built on every reload and replaces the previous one on the
                // list.
                adapter = new PlaceMiningMachineAdapter<>(getContext(), data, pic, counts);
                adapter.setmOnItemClickListener(new PlaceMiningMachineAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, List machines) {
                        Mediapalyer.playVoice(getContext(), R.raw.sjkj);
                        // The row position is read from the tapped view, not passed by the
                        // adapter.
                        int position = recyclerView.getChildAdapterPosition(view);
                        // The bigshot row is recognised by its type. Every other row position
                        // indexes selectByUser.getData() directly, which works because the bigshot
                        // row, when present, is always last. Example: with three products and the
                        // bigshot, positions 0 to 2 map to getData() entries 0 to 2, and position
                        // 3 is the bigshot.
                        if (machines.get(position) instanceof ProductSelectByUser.OtherBean.BigshotBean.MinerBean) {
                            // Placing the bigshot sends only the room id; the server chooses the
                            // seat.
                            initRequestEmployeeBigshotMinerActive(roomInfo.getId() + "");
                        } else {
                            // selectByUser is the response that built this adapter, so product ids
                            // stay in step with the rows shown.
                            int productId = selectByUser.getData().get(position).getProduct_id();
                            initRequestProductActiveByUser(productId + "", roomInfo.getId() + "");
                        }
                    }

                });
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());

            }
        });
    }

    /**
     * 查询托管机房
     */
    private void initRequestComputerRoomSelect() {
        Map<String, String> params = new HashMap<>();
        // The user id comes from shared preferences under "id", and -1 is sent when none is
        // stored.
        params.put("user_id", SharedPreUtils.getInt(getActivity(), "id", -1) + "");
        params.put("status", "3");
        params.put("sort_type", "default");
        params.put("page_index", "1");
        // Only the first page of up to 100 rooms is fetched, so index must fall inside that page.
        params.put("page_display_count", "100");
        OkHttpUtils.postMap(getContext(), "https://www.backend-host.example/app/backend/public//api/computer_room/computerRoomSelect", "all", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
            }

            @Override
            public void onSuccessful(String s) {
                try {
                    LogUtils.e("initRequestComputerRoomSelect:", s);
                    ComputerRoomSelect select = new Gson().fromJson(s, ComputerRoomSelect.class);
                    // Any exception here, such as index falling outside the returned rooms or a
                    // malformed response, is swallowed by the catch below, and the seats stay as
                    // last drawn.
                    List<ComputerRoomSelect.DataBean.RoomBean> roomBeanList = select.getData().get(index).getRoom();
                    int roomBeanCount = roomBeanList.size();
                    map.clear();

                    for (int i = 0; i < roomBeanCount; i++) {
                        ImageView jfzx_fzkj_iconx = list.get(i);
                        map.put(jfzx_fzkj_iconx, select.getData().get(index).getRoom().get(i));
                        if (select.getData().get(index).getRoom().get(i).getMiner_id() == 0) {
                            jfzx_fzkj_iconx.setImageDrawable(getResources().getDrawable(R.drawable.jfzx_jflb_null));
                        } else {
                            if (select.getData().get(index).getRoom().get(i).getBigshot() == 1)
                                jfzx_fzkj_iconx.setImageDrawable(getResources().getDrawable(R.mipmap.daka));
                            else
                                GlideUtils.loadImageview(getContext(), "https://www.backend-host.example/app/backend/public/" + select.getData().get(index).getRoom().get(i).getMiner_img(), jfzx_fzkj_iconx);

                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }
        });
    }


    // 大咖矿工激活
    private void initRequestEmployeeBigshotMinerActive(String room_id) {
        Map<String, String> params = new HashMap<>();
        params.put("room_id", room_id);
        OkHttpUtils.postMap(getContext(), "https://www.backend-host.example/app/backend/public//api/employee/employeeBigshotMinerActive", "", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
            }

            @Override
            public void onSuccessful(String s) {
                // Unlike unshelve, the refresh runs on any response body, without checking a
                // result code.
                LogUtils.i("employeeBigshotMinerActive:", s);
                initRequestProductSelectByUser();
                if (isCenter)
                    initRequestComputerRoomUseForSelfByUser();//刷新中心
                else
                    initRequestComputerRoomSelect();//刷新托管
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }
        });
    }

    //矿机激活
    private void initRequestProductActiveByUser(String product_id, String room_id) {
        LogUtils.i("product_id:" + product_id + "room_id:" + room_id);
        Map<String, String> params = new HashMap<>();
        params.put("product_id", product_id);
        params.put("room_id", room_id);

        OkHttpUtils.postMap(getContext(), "https://www.backend-host.example/app/backend/public//api/product/productActiveByUser", "", params, new OkHttpUtils.OnOkHttpCallback() {
            @Override
            public void onFailure(String s) {
                LogUtils.i("onFailure:", s);
            }

            @Override
            public void onSuccessful(String s) {
                // As with the bigshot activation, both refreshes run whatever the response
                // contains.
                LogUtils.i("initRequestProductActiveByUser:", s);
                initRequestProductSelectByUser();
                if (isCenter)
                    initRequestComputerRoomUseForSelfByUser();//刷新中心
                else
                    initRequestComputerRoomSelect();//刷新托管
            }

            @Override
            public void onFailure(IOException e) {
                LogUtils.i("onFailure:", e.getMessage());
            }
        });
    }


    /**
     * The context is used only to name the back-stack entry, which becomes the class name of the
     * passed activity.
     */
    public void startToFragment(Context context, int contentId, Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(contentId, fragment);
        ft.addToBackStack(context.getClass().getName());
        ft.commit();
    }

    /**
     * Only seat views that received a seat in initView carry this listener. The lookup uses the
     * map as last rebuilt, which may differ from what initView stored after a refresh.
     */
    @Override
    public void onClick(View view) {
        unshelve(map.get(view));

    }
}
