/*
 * Lists store machines with one row per StoreInfo.DataBean, plus a trailing extra row from a
 * second layout. The row count is always list.size() + 1. getItemViewType marks positions inside
 * the list as TYPE_NORMAL and the last one as TYPE_MORE, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only normal rows. Tapping a row's confirm button passes the
 * row view to the listener set with setmOnItemClickListener.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.Bean.StoreInfo;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; the adapter never copies or changes it.
     */
    private List<StoreInfo.DataBean> list;

    public StoreAdapter(Context context, List<StoreInfo.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ListItem.TYPE_NORMAL:
                viewHolder = new myViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_store, null, false));
                break;
            case ListItem.TYPE_MORE:
                // The extra row reuses myViewHolder, and onBindViewHolder leaves it as inflated.
                viewHolder = new myViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_machine, null, false));
                break;
            // getItemViewType yields only the two types above, so this null result is never
            // reached.
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        // The type recorded when the holder was created decides the branch, and a TYPE_MORE holder
        // falls through the switch untouched.
        switch (viewHolder.getItemViewType()) {
            case ListItem.TYPE_NORMAL:
                myViewHolder holder = (myViewHolder) viewHolder;
                StoreInfo.DataBean bean = list.get(i);
                holder.store_id.setText(bean.getName());
                holder.store_money.setText("价格：" + bean.getPrice());
                holder.store_power.setText("算力：" + bean.getComputing_power());
                holder.store_powerh.setText("功耗：" + bean.getPower_waste() + "%");
                holder.store_recycling.setText("回收价：" + bean.getRecovery_price());
                int supply_qty = bean.getSupply_qty();
                // A supply of -1 means no limit and shows ∞; any other value is shown as is, for
                // example 20 gives 供量：20.
                if (supply_qty == -1) {
                    holder.storse_supply.setText("供量：∞");
                } else {
                    holder.storse_supply.setText("供量：" + supply_qty);
                }
                holder.store_confirm_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener gets the row's root view, not the position or bean, and
                        // must be set before the first tap.
                        mOnItemClickListener.onItemClick(viewHolder.itemView);
                    }
                });

                // Only the first picture is used, so each bean needs at least one pic entry.
                String url = "https://www.appserver.example/app/backend/public/" + "/" + bean.getPic().get(0).getImg();
                GlideUtils.loadImageview(context, url, holder.machineIcon);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // One more than the data size for the trailing row: three beans give four rows, with
        // positions 0 to 2 normal and 3 extra.
        return list.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list gives a single row of type TYPE_MORE.
        if (list.size() == 0 || list == null) {
            return ListItem.TYPE_MORE;
        } else {
            if (position < list.size()) {
                return ListItem.TYPE_NORMAL;
            } else {
                return ListItem.TYPE_MORE;
            }
        }
    }


    class myViewHolder extends RecyclerView.ViewHolder {

        private TextView store_money;
        private ImageView item_store_bg;
        private TextView store_recycling;
        private TextView store_id;
        private TextView store_power;
        private TextView store_powerh;
        private ImageView machineIcon;
        private TextView storse_supply;
        private Button store_confirm_layout;

        public myViewHolder(View itemView) {
            super(itemView);
            item_store_bg = itemView.findViewById(R.id.item_store_bg);
            store_id = itemView.findViewById(R.id.store_id);
            store_money = itemView.findViewById(R.id.store_money);
            store_recycling = itemView.findViewById(R.id.store_recycling);
            store_power = itemView.findViewById(R.id.store_power);
            store_powerh = itemView.findViewById(R.id.store_powerh);
            storse_supply = itemView.findViewById(R.id.storse_supply);
            store_confirm_layout = itemView.findViewById(R.id.store_confirm_layout);
            machineIcon = itemView.findViewById(R.id.iv_machine_icon);


        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    private OnItemClickListener mOnItemClickListener = null;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The constants double as the view type ints returned by getItemViewType and passed to
     * onCreateViewHolder.
     */
    private class ListItem {

        //正常item
        public static final int TYPE_NORMAL = 0;

        //更多item
        public static final int TYPE_MORE = 1;

    }
}
