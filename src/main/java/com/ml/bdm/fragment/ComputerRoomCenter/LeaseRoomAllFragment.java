/*
 * Loads the room list, keeps only the rooms whose user_id matches the stored "id", and shows them
 * in a LeaseComputerAdapter. The adapter gets a parallel list of select markers. Both click
 * handlers and the confirm button index list and iconStatus by the same position, so the two lists
 * must stay the same length and in the same order. Either lease path hands the chosen ids to one
 * reused LeaseRoomFragment and opens it through CommonUtil.startToFragment.
 */
package com.ml.bdm.fragment.ComputerRoomCenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ml.bdm.Bean.LeaseRoom;
import com.ml.bdm.R;
import com.ml.bdm.adapter.LeaseComputerAdapter;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.Mediapalyer;
import com.ml.bdm.utils.OkHttpUtils;
import com.ml.bdm.utils.SharedPreUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一键出租: the user's own rooms, each with a select marker (tap the room's picture). "出租所选"
 * leases the selected rooms, a row's "出租" that room alone; both go to LeaseRoomFragment.
 */
public class LeaseRoomAllFragment extends Fragment {
    private RecyclerView lease_all_recyclerview;
    private Button lease_all_confirm, lease_all_close;
    /**
     * Built anew on each successful load, together with its click listener.
     */
    private LeaseComputerAdapter adapter;
    /**
     * The rows (LeaseRoom.DataBean) and their markers, "1" = selected, one entry a row.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Replaced together with list on each load, so index i in one always matches index i in the
     * other.
     */
    private List<String> iconStatus = new ArrayList<>();
    /**
     * Created on first use and kept, so later leases reuse the same instance with a new roomid.
     */
    private LeaseRoomFragment leaseRoomFragment;

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from LeaseRoomFragment, so the tab bar stays
        // hidden while this screen shows.
        getActivity().findViewById(R.id.tabbar_layout).setVisibility(View.INVISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lease_room_all, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        lease_all_recyclerview = (RecyclerView) view.findViewById(R.id.lease_all_recyclerview);
        lease_all_confirm = (Button) view.findViewById(R.id.lease_all_confirm);
        lease_all_close = (Button) view.findViewById(R.id.lease_all_close);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lease_all_recyclerview.setLayoutManager(linearLayoutManager);

        lease_all_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        lease_all_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks both lists by index: markers ["0","1","1"] over rooms with ids 4, 7 and 9
                // give ["7","9"]. The ids become strings because LeaseRoomFragment.roomid is a
                // List<String>.
                List<String> roomid = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    if (iconStatus.get(i).equals("1")) {
                        roomid.add("" + ((LeaseRoom.DataBean) list.get(i)).getId());
                    }
                }
                // Nothing is selected, or the list has not loaded yet, so only a toast shows and
                // no screen opens.
                if (roomid.isEmpty()) {
                    ToastUtils.showLong("请选择机房");
                    return;
                }
                startLeaseRoom(roomid);
            }
        });

        // Sent each time the view is created, so the list and all markers start fresh, all "0", on
        // every build.
        initRequestComputerRoomUseForSelfByUser();
    }

    private void startLeaseRoom(List<String> roomid) {
        Mediapalyer.playVoice(getContext(), R.raw.czy);
        if (leaseRoomFragment == null) {
            leaseRoomFragment = new LeaseRoomFragment();
        }
        // Must be set before the start, because LeaseRoomFragment builds its id label from roomid
        // when its view is created.
        leaseRoomFragment.roomid = roomid;
        CommonUtil.startToFragment(getActivity(), R.id.content, leaseRoomFragment);
    }

    /**
     * The rooms, as the room centre loads them; only the user's own rooms are kept.
     */
    private void initRequestComputerRoomUseForSelfByUser() {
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
                            // Takes the data array and hands it to Gson to get a typed list. A
                            // missing or non-array data throws here, and the catch below keeps the
                            // previous list and adapter.
                            String data = new JSONObject(sResponse).getJSONArray("data").toString();
                            List<LeaseRoom.DataBean> rooms = new Gson().fromJson(data, new TypeToken<List<LeaseRoom.DataBean>>() {
                            }.getType());
                            // If no id is stored, the default 0 is used, and then only rooms with
                            // user_id 0 would be kept.
                            int id = SharedPreUtils.getInt(getContext(), "id", 0);
                            list = new ArrayList<>();
                            iconStatus = new ArrayList<>();
                            for (LeaseRoom.DataBean room : rooms) {
                                // Rooms of other users are dropped here, so a row's position
                                // always refers to one of the user's own rooms.
                                if (room.getUser_id() == id) {
                                    list.add(room);
                                    iconStatus.add("0");
                                }
                            }
                            adapter = new LeaseComputerAdapter(getContext(), list);
                            adapter.setIconStatus(iconStatus);
                            adapter.setmOnItemClickListener(new LeaseComputerAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view) {
                                    // The position comes from the tapped view rather than from a
                                    // captured index, because rows are recycled as the list
                                    // scrolls.
                                    int position = lease_all_recyclerview.getChildAdapterPosition(view);
                                    List<String> roomid = new ArrayList<>();
                                    roomid.add("" + ((LeaseRoom.DataBean) list.get(position)).getId());
                                    startLeaseRoom(roomid);
                                }

                                @Override
                                public void onItemIconClick(View view) {
                                    int position = lease_all_recyclerview.getChildAdapterPosition(view);
                                    // Flips the marker between "1" and "0", and notifyItemChanged
                                    // redraws only that row.
                                    iconStatus.set(position, iconStatus.get(position).equals("1") ? "0" : "1");
                                    adapter.setIconStatus(iconStatus);
                                    adapter.notifyItemChanged(position);
                                }
                            });
                            // The adapter is attached only once list and iconStatus are complete,
                            // so the first layout already has a marker for every row.
                            lease_all_recyclerview.setAdapter(adapter);
                        } catch (Exception e) {
                            // Any parse failure is only logged: the user sees no toast, and the
                            // screen keeps what it showed before.
                            LogUtils.e("Exception =" + e);
                        }
                    }
                });
    }
}
