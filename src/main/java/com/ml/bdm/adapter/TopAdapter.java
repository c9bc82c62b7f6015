/*
 * Shows leaderboard rows in a RecyclerView, each built from a JSONObject with a nickname and one
 * score field. The type field, set by the caller through setType, chooses which score key is read
 * and how it is labelled. It is read at bind time, so a change shows only for rows bound
 * afterwards or after the caller notifies the adapter.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ml.bdm.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Object> list;
    /**
     * 0 picks BDM, 1 picks all_cp, 2 picks correct_count, and any other value picks answer_count.
     */
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public TopAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top, null, false);
        return new myViewHolder(view);
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        private TextView top_rank;
        private TextView top_name;
        private TextView top_value;
        public myViewHolder(View itemView) {
            super(itemView);
            top_rank = (TextView) itemView.findViewById(R.id.top_rank);
            top_name = (TextView) itemView.findViewById(R.id.top_name);
            top_value = itemView.findViewById(R.id.top_value);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        myViewHolder myViewHolder = (myViewHolder) holder;
        JSONObject json = (JSONObject) list.get(position);
        // The nickname is read first, so if it is missing, getString throws before rank and value
        // are set, and a recycled row keeps its old text for both.
        try {
            myViewHolder.top_name.setText(json.getString("nickname"));
            // The rank label is offset by four, so position 0 reads 第4名 and position 5 reads 第9名.
            myViewHolder.top_rank.setText("第" + (position + 4) + "名");
            if (type == 0) {
                myViewHolder.top_value.setText("BDM:" + json.getString("BDM"));
            } else if (type == 1) {
                myViewHolder.top_value.setText("算力" + json.getString("all_cp"));
            } else if (type == 2) {
                myViewHolder.top_value.setText("答对数:" + json.getString("correct_count"));
            } else {
                myViewHolder.top_value.setText("答题数:" + json.getString("answer_count"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
