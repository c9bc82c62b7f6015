/*
 * Lists mining rooms. The constructor copies each room from list into the adapter's own list, and
 * each row shows the room's id, free slots, miner count and a fixed power figure. A status badge
 * is shown or hidden from the parallel iconStatus strings, and up to five slot images come from
 * the room's entries. Two click targets report the row's itemView, not its position, to the
 * listener. setIconStatus must supply at least as many entries as there are rooms before the first
 * bind, and a listener must be set before any click.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.bdm.Bean.LeaseRoom;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 矿场
 */
public class LeaseComputerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Filled once in the constructor by copying, so later changes to the caller's list are not
     * shown.
     */
    private List<Object> list = new ArrayList<>();
    private Context context;
    /**
     * Indexed by row position; "1" shows the badge and any other string hides it.
     */
    public List<String> iconStatus = new ArrayList<>();

    public LeaseComputerAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
    }

    /**
     * Copies the entries but does not notify the adapter, so rows already on screen keep their
     * badges until they are bound again.
     */
    public void setIconStatus(List<String> iconStatus) {
        this.iconStatus.clear();
        this.iconStatus.addAll(iconStatus);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Passing a null root with attachToRoot false means the inflated layout's layout_
        // parameters are not applied from the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_computer_lease_room, null, false);
        myViewHolder myViewHolder = new myViewHolder(view);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        myViewHolder myViewHolder = (myViewHolder) viewHolder;
        // Listeners get the row's itemView and must work out which room it is from the view.
        myViewHolder.item_jfzx_czjf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(myViewHolder.itemView);
            }
        });

        // INVISIBLE hides the badge but keeps its space in the layout, so the row does not shift.
        if (iconStatus.get(position).equals("1")) {
            myViewHolder.item_jfzx_czjf_status.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.item_jfzx_czjf_status.setVisibility(View.INVISIBLE);
        }


        myViewHolder.item_jfzx_czjf_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemIconClick(myViewHolder.itemView);
            }
        });

        // Every entry must be a LeaseRoom.DataBean, because it is cast directly.
        LeaseRoom.DataBean dataBean = (LeaseRoom.DataBean) list.get(position);
        // Zero-pads to six digits, so an id of 42 is shown as "000042". Ids longer than six digits
        // print in full.
        myViewHolder.item_jfzx_czjf_id.setText(String.format("%06d", dataBean.getId()));
        myViewHolder.item_jfzx_czjf_computerPostion.setText("机位:" + dataBean.getUseable_self_count());//空闲机器的数量
        myViewHolder.item_jfzx_czjf_kjnumber.setText("矿机:" + dataBean.getUsed_count());
        // This text is the same for every room and is not read from the data.
        myViewHolder.item_jfzx_czjf_dfnumber.setText("功耗:" + "2%");

        // Five slot images, in order. Each room must hold at most five entries, because entry i
        // draws into slots.get(i).
        List<ImageView> slots = new ArrayList<>();
        slots.add(myViewHolder.item_jfzx_czjf_list1);
        slots.add(myViewHolder.item_jfzx_czjf_list2);
        slots.add(myViewHolder.item_jfzx_czjf_list3);
        slots.add(myViewHolder.item_jfzx_czjf_list4);
        slots.add(myViewHolder.item_jfzx_czjf_list5);

        // 有矿机的位置加载矿机图片
        for (int i = 0; i < dataBean.getRoom().size(); i++) {
            // A miner id of 0 marks an empty slot, which gets the placeholder, so a recycled holder
            // does not keep an image from an earlier row in that slot.
            if (dataBean.getRoom().get(i).getMiner_id() != 0) {
                // Builds the image address from the fixed host, the path "/app/backend/public/"
                // and the room entry's miner_img.
                GlideUtils.loadImageview(context, "https://www.gamehost.example" + "/app/backend/public/" + dataBean.getRoom().get(i).getMiner_img(), slots.get(i));
            } else {
                slots.get(i).setImageResource(R.mipmap.jfzx_jflb_null);
            }
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Both callbacks receive the row's itemView.
     */
    public interface OnItemClickListener {
        void onItemClick(View view);

        void onItemIconClick(View view);
    }


    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Looks up every row view once, when the holder is created.
     */
    class myViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout item_jfzx_czjf_icon;
        private TextView item_jfzx_czjf_id, item_jfzx_czjf_computerPostion, item_jfzx_czjf_kjnumber, item_jfzx_czjf_dfnumber;
        private ImageView item_jfzx_czjf_list1, item_jfzx_czjf_list2, item_jfzx_czjf_list3, item_jfzx_czjf_list4, item_jfzx_czjf_list5;
        private TextView item_jfzx_czjf;
        private ImageView item_jfzx_czjf_status;

        public myViewHolder(View itemView) {
            super(itemView);
            item_jfzx_czjf_icon = itemView.findViewById(R.id.item_jfzx_czjf_icon);
            item_jfzx_czjf_id = itemView.findViewById(R.id.item_jfzx_czjf_id);
            item_jfzx_czjf_computerPostion = itemView.findViewById(R.id.item_jfzx_czjf_computerPostion);

            item_jfzx_czjf_kjnumber = itemView.findViewById(R.id.item_jfzx_czjf_kjnumber);
            item_jfzx_czjf_dfnumber = itemView.findViewById(R.id.item_jfzx_czjf_dfnumber);
            item_jfzx_czjf_list1 = itemView.findViewById(R.id.item_jfzx_czjf_list1);
            item_jfzx_czjf_list2 = itemView.findViewById(R.id.item_jfzx_czjf_list2);
            item_jfzx_czjf_list3 = itemView.findViewById(R.id.item_jfzx_czjf_list3);
            item_jfzx_czjf_list4 = itemView.findViewById(R.id.item_jfzx_czjf_list4);
            item_jfzx_czjf_list5 = itemView.findViewById(R.id.item_jfzx_czjf_list5);
            item_jfzx_czjf = itemView.findViewById(R.id.item_jfzx_czjf);
            item_jfzx_czjf_status = itemView.findViewById(R.id.item_jfzx_czjf_status);

        }
    }
}
