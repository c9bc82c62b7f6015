/*
 * Shows one row per element of the given list, each cast to ComputerRoomByUser.DataBean, followed
 * by one extra bottom row. getItemViewType marks the position equal to the list size as the bottom
 * row, and onBindViewHolder uses the same test to pick bindItem or bindBottomItem. Room rows show
 * a zero-padded ID, counts and amounts chosen by whether the stored user id matches the record's
 * owner, and five slot images. Taps go to the OnItemClickListener with action codes 0, 1 and 2 for
 * room rows and 3 for the bottom row.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.Bean.ComputerRoomByUser;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;
import com.ml.bdm.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

public class ComputerRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private List<Object> info = new ArrayList<>();

    /**
     * These values match the literal cases 1 and 2 in onCreateViewHolder, so they must be changed
     * together.
     */
    private int ROOM_TYPE = 1;
    private int BOTTOM_TYPE = 2;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //viewType就是getItemViewType的返回值type

        View view;
        switch (viewType) {
            case 1:
                //机房
                view = View.inflate(parent.getContext(), R.layout.item_computer_room_center, null);
                return new myHolder(view);
            case 2:
                view = View.inflate(parent.getContext(), R.layout.item_computer_room_bottom, null);
                return new myBottomHolder(view);
        }
        // Not reached, since getItemViewType only returns 1 or 2.
        return null;

    }

    /**
     * Example: with 3 records, positions 0 to 2 are rooms and 3 is the bottom row; an empty list
     * shows only the bottom row.
     */
    @Override
    public int getItemViewType(int position) {
        //position就是下标值
        if (position == info.size()) {
            return BOTTOM_TYPE;
        } else {
            return ROOM_TYPE;
        }

    }

    public class myHolder extends RecyclerView.ViewHolder {
        public TextView itemId, computerPosition, computer, powerFare, win, itemPlance, itemWin, itemLease;
        public ImageView itemIcon1, itemIcon2, itemIcon3, itemIcon4, itemIcon5;


        public myHolder(View view) {
            super(view);

            itemId = view.findViewById(R.id.item_jfzx_id);
            computerPosition = view.findViewById(R.id.item_jfzx_computerPostion);
            computer = view.findViewById(R.id.item_jfzx_kjnumber);
            powerFare = view.findViewById(R.id.item_jfzx_dfnumber);
            win = view.findViewById(R.id.item_jfzx_synumber);
            //图片
            itemIcon1 = view.findViewById(R.id.item_jfzx_list1);
            itemIcon2 = view.findViewById(R.id.item_jfzx_list2);
            itemIcon3 = view.findViewById(R.id.item_jfzx_list3);
            itemIcon4 = view.findViewById(R.id.item_jfzx_list4);
            itemIcon5 = view.findViewById(R.id.item_jfzx_list5);
            itemPlance = view.findViewById(R.id.item_jfzx_fzkj);
            itemWin = view.findViewById(R.id.item_jfzx_lqsy);
            itemLease = view.findViewById(R.id.item_jfzx_czjf);


        }
    }

    public class myBottomHolder extends RecyclerView.ViewHolder {
        //解锁算力按钮
        private ImageView unlock;

        public myBottomHolder(View view) {
            super(view);
            unlock = view.findViewById(R.id.item_jfzx_null);
        }
    }

    private void bindItem(final myHolder holder, int position) {

        // Every element must be a ComputerRoomByUser.DataBean, or the cast throws.
        final ComputerRoomByUser.DataBean dataBeans = (ComputerRoomByUser.DataBean) info.get(position);
        // %6d pads the id with spaces to six characters and the replace turns them into zeros: id
        // 42 gives "ID:    42", then "ID:000042". Ids of seven or more digits print in full.
        String value = String.format("ID:%6d", dataBeans.getId());

        String id = value.replace(" ", "0");
        holder.itemId.setText(id);

        //机位
        if (SharedPreUtils.getInt(context, "id", 0) == dataBeans.getUser_id()) {
            // Reached when the value SharedPreUtils returns for key "id" equals the record's
            // user_id; this branch shows the self counts and amounts, the else branch the tenant
            // ones.
            holder.computerPosition.setText("机位:" + dataBeans.getBelong_self_count());
            // Example: belong_self_count 3 and useable_self_count 1 show "矿机:2".
            int miner=dataBeans.getBelong_self_count()-dataBeans.getUseable_self_count();
            holder.computer.setText("矿机:" + miner);
            holder.powerFare.setText("电费:" + dataBeans.getSelf_power_rate());
            holder.win.setText("收益:" + dataBeans.getSelf_income());
        } else {
            int seats=dataBeans.getCount();//全部机器数
            int selfSeats=dataBeans.getBelong_self_count();//自己的机器
            holder.computerPosition.setText("机位:" + (seats-selfSeats));

            // Example: count 5 and belong_self_count 2 give 3 positions; with useable_tenant_count
            // 1 it shows "矿机:2".
            int miner=(seats-selfSeats)-dataBeans.getUseable_tenant_count();
            holder.computer.setText("矿机:" + miner);
            holder.powerFare.setText("电费:" + dataBeans.getTenant_power_rate());
            // getTenant_income rounds half up to two decimals and shows "0" for null. The self income
            // above is shown raw.
            holder.win.setText("收益:" + dataBeans.getTenant_income());
        }


        //已放置矿机的机位数
        int number = 0;


        List<ImageView> itemIcon = new ArrayList<>();
        itemIcon.add(holder.itemIcon1);
        itemIcon.add(holder.itemIcon2);
        itemIcon.add(holder.itemIcon3);
        itemIcon.add(holder.itemIcon4);
        itemIcon.add(holder.itemIcon5);

        // getRoom() must hold at least five entries, or get(i) throws; entries past the fifth are
        // not shown. Each bind sets all five images, so a recycled row's earlier pictures are
        // replaced.
        for (int i = 0; i < itemIcon.size(); i++) {
            ImageView img = itemIcon.get(i);

            // A non-zero miner_id counts as a placed miner. bigshot 1 shows the local daka image;
            // any other value loads miner_img from the public path.
            if (dataBeans.getRoom().get(i).getMiner_id() != 0) {
                number++;
                if (dataBeans.getRoom().get(i).getBigshot() == 1) {
                    //大咖
                    img.setImageDrawable(context.getResources().getDrawable(R.mipmap.daka));
                } else {
                    String url = "https://www.app-host.example/app/backend/public/" + dataBeans.getRoom().get(i).getMiner_img();
                    GlideUtils.loadImageview(context, url,img);
                }
            } else {
                img.setImageDrawable(context.getResources().getDrawable(R.drawable.jfzx_jflb_null));
            }
        }
        // Listeners are set anew on each bind and pass holder.itemView, not the position.
        // setmOnItemClickListener must be called before any tap, since the field starts null.
        holder.itemPlance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.itemView, 0);
            }
        });
        holder.itemWin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.itemView, 1);
            }
        });
        holder.itemLease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.itemView, 2);

            }
        });
        // With all five slots filled, the lease button is disabled (enabled again on reuse).
        holder.itemLease.setEnabled(number != 5);
    }

    /**
     * The unlock tap reports action 3 with the bottom row's view; as with room rows, a listener
     * must be set first.
     */
    private void bindBottomItem(final myBottomHolder bottomHoler, final int position) {


        bottomHoler.unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.i("解锁触发");
                mOnItemClickListener.onItemBottomClick(bottomHoler.itemView, 3);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == info.size()) {
            LogUtils.i("onBindViewHolder1");
            bindBottomItem((myBottomHolder) holder, position);
        } else {
            LogUtils.i("onBindViewHolder0");

            bindItem((myHolder) holder, position);
        }

    }

    @Override
    public int getItemCount() {
        // The extra one is the bottom row, so the count is at least 1.
        return info.size() + 1;
    }

    public ComputerRoomAdapter(Context context, List<Object> info) {
        this.context = context;
        this.info.clear();
        this.info.addAll(info);
        // After this assignment the adapter holds the caller's own list, replacing the copy made
        // just above. Later changes the caller makes to that list show after a notify call.
        this.info = info;

    }


    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * 点击事件监听接口
     */
    public interface OnItemClickListener {
        // 点击事件
        void onItemClick(View view, int action);

        /**
         * Called only for the bottom row's unlock button, with action 3; onItemClick gets 0, 1 or
         * 2.
         */
        void onItemBottomClick(View view, int action);
    }


}
