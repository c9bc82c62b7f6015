/*
 * Shows official messages as a RecyclerView list with one row type, and each row's single text
 * view holds the content of the matching element of info.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ml.bdm.Bean.OfficeMessage;
import com.ml.bdm.R;

import java.util.ArrayList;
import java.util.List;

public class OfficialMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * info is kept by reference and replaces the empty list from the initializer, so later changes
     * to the caller's list show once the adapter is notified.
     */
    public OfficialMessageAdapter(Context context, List<Object> info) {
        this.context = context;
        this.info = info;
    }

    private OnItemClickListener mOnItemClickListener = null;
    private List<Object> info = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every row uses this one layout, since the adapter defines no other view type.
        View view = View.inflate(viewGroup.getContext(), R.layout.item_officialmessage, null);
        return new myHolder(view);
    }

    private void bindItem(myHolder viewHolder, int position) {
        // Elements are stored as Object, so each must be an OfficeMessage.DataBean or this cast
        // throws ClassCastException.
        viewHolder.itemTitle.setText(((OfficeMessage.DataBean) info.get(position)).getContent());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        myHolder holder = (myHolder) viewHolder;
        bindItem(holder, i);

    }

    @Override
    public int getItemCount() {
        return info.size();
    }

    public class myHolder extends RecyclerView.ViewHolder {

        public TextView itemTitle;

        public myHolder(View view) {
            super(view);
            itemTitle = view.findViewById(R.id.message_title);
        }

    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view);
    }
}
