/*
 * Binds lease-market listings (LeaseMarket.DataBean) to RecyclerView rows. Each row shows a
 * zero-padded ID, the usable tenant count, the lease value as a rounded percentage, the owner's
 * avatar and five room slots. Images load through GlideUtils from a fixed base URL plus the stored
 * file name. The confirm button reports the row view and its bound position to the
 * OnItemClickListener, which must be set with setmOnItemClickListener before any click.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ml.bdm.Bean.LeaseMarket;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class LeaseMarketAdater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared with the caller, not copied; like any RecyclerView data, the caller must notify the
     * adapter after changing it.
     */
    private List<LeaseMarket.DataBean> list;
    private OnItemClickListener mOnItemClickListener = null;

    private Context context;

    public LeaseMarketAdater(Context context, List<LeaseMarket.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_leasemarket, null, false);
        return new myViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int i) {
        final myViewHolder holder = (myViewHolder) viewHolder;
        // Zero-pads the ID to six digits: id 7 gives "ID:     7" after formatting and "ID:000007"
        // after the replace.
        String format = String.format("ID:%6d", list.get(i).getId());
        format = format.replace(" ", "0");
        holder.item_leasemarket_name.setText(format);
        holder.item_leasemarket_postion.setText("机位:" + list.get(i).getUseable_tenant_count());
        // Scales by 100 and rounds, so 0.53 gives 53, shown as "租金:53%".
        int percent = Math.round(list.get(i).getValue_of_leass() * 100);
        holder.item_leasemarket_leasemoney.setText("租金:" + percent + "%");
        // Without an image name the avatar view is cleared, so a recycled row does not keep an
        // earlier owner's avatar.
        if (!TextUtils.isEmpty(list.get(i).getUser().getImg()))
            GlideUtils.loadImageview(context, "https://img.example/app/backend/public/" + list.get(i).getUser().getImg(), holder.item_leasemarket_icon);
        else
            Glide.with(context).clear(holder.item_leasemarket_icon);
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(holder.item_leasemarket_icon1);
        imageViews.add(holder.item_leasemarket_icon2);
        imageViews.add(holder.item_leasemarket_icon3);
        imageViews.add(holder.item_leasemarket_icon4);
        imageViews.add(holder.item_leasemarket_icon5);
        // Expects getRoom() to hold at least five entries. Each slot is first reset to the
        // placeholder, so a recycled row never keeps an earlier miner image; a miner_id of 0
        // leaves the placeholder, and any other id loads miner_img over it.
        for (int z = 0; z < imageViews.size(); z++) {
            ImageView imageView = imageViews.get(z);
            imageView.setImageResource(R.mipmap.jfzx_jflb_null);
            if (list.get(i).getRoom().get(z).getMiner_id() != 0) {
                GlideUtils.loadImageview(context, "https://img.example/app/backend/public/" + list.get(i).getRoom().get(z).getMiner_img(), imageView);
            }
        }

        // Reassigned on every bind, so a recycled button reports its current row; i is the
        // position captured at bind time and read later by the click.
        holder.item_leasemarket_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.itemView, i);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        private ImageView item_leasemarket_bg;
        private ImageView item_leasemarket_icon;
        private TextView item_leasemarket_name;
        private TextView item_leasemarket_postion;
        private TextView item_leasemarket_leasemoney;
        private LinearLayout item_leasemarket_layout;
        private LinearLayout item_leasemarket_postionlayout;
        private ImageView item_leasemarket_icon1;
        private ImageView item_leasemarket_icon2;
        private ImageView item_leasemarket_icon3;
        private ImageView item_leasemarket_icon4;
        private ImageView item_leasemarket_icon5;
        private LinearLayout item_leasemarket_iconlayout;
        private Button item_leasemarket_confirm;

        /**
         * Looks up the views once per inflated row, so each bind reuses these references instead
         * of searching the layout again.
         */
        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            item_leasemarket_icon = itemView.findViewById(R.id.item_leasemarket_icon);
            item_leasemarket_name = itemView.findViewById(R.id.item_leasemarket_name);
            item_leasemarket_postion = itemView.findViewById(R.id.item_leasemarket_postion);
            item_leasemarket_leasemoney = itemView.findViewById(R.id.item_leasemarket_leasemoney);
            item_leasemarket_icon1 = itemView.findViewById(R.id.item_leasemarket_icon1);
            item_leasemarket_icon2 = itemView.findViewById(R.id.item_leasemarket_icon2);
            item_leasemarket_icon3 = itemView.findViewById(R.id.item_leasemarket_icon3);
            item_leasemarket_icon4 = itemView.findViewById(R.id.item_leasemarket_icon4);
            item_leasemarket_icon5 = itemView.findViewById(R.id.item_leasemarket_icon5);
            item_leasemarket_confirm = itemView.findViewById(R.id.item_leasemarket_confirm);
        }
    }


    // 点击事件的回调接口
    public interface OnItemClickListener {
        void onItemClick(View v, int position);

    }

    /**
     * Replaces any earlier listener; the click handler reads this field at click time, so rows
     * already bound use the new one.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
