/*
 * Shows wallet records in a RecyclerView, one row per UserWallet.Record with its description,
 * creation time and amount. setData replaces the list and redraws, turning null into an empty
 * list. onBindViewHolder colours the amount by its sign, using the context passed to the
 * constructor.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ml.bdm.Bean.UserWallet;
import com.ml.bdm.R;

import java.util.ArrayList;
import java.util.List;

public class WalletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Held by reference; getItemCount and binding read whichever list the constructor or setData
     * last installed.
     */
    private List<UserWallet.Record> list;

    public WalletAdapter(Context context, List<UserWallet.Record> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Clears the list held until now before switching to data, so anyone else holding that same
     * list sees it emptied too.
     */
    public void setData(List<UserWallet.Record> data) {
        list.clear();
        list = data==null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet, null, false);
        myViewHolder holder = new myViewHolder(view);
        return holder;
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        private  TextView titleView;
        private  TextView timeView;
        private  TextView detailView;

        public myViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            timeView  = itemView.findViewById(R.id.tv_time);
            detailView  = itemView.findViewById(R.id.detail);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        myViewHolder myViewHolder = (myViewHolder) holder;

        myViewHolder.titleView.setText(list.get(position).getDescription());
        myViewHolder.timeView.setText(list.get(position).getCreated_at());
        myViewHolder.detailView.setText(list.get(position).getDetail());
        // The detail text is parsed as a float, so it has to be numeric. For example, 5.5 turns
        // red, while 0 and -3 turn green.
        if(Float.valueOf(list.get(position).getDetail())>0){
            myViewHolder.detailView.setTextColor(ContextCompat.getColor(context, R.color.font_red));
        }else {
            myViewHolder.detailView.setTextColor(ContextCompat.getColor(context, R.color.font_green));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private OnItemClickListener mOnItemClickListener  = null;

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(View v);
    }

}
