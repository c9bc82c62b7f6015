/*
 * Shows a list of play records in a RecyclerView, one row per JSONObject whose date, user, stake
 * and reward are written as text. The caller's list is kept by reference, so the caller changes it
 * and notifies the adapter itself. onCreateViewHolder inflates a row and caches its four text
 * views in the holder, and onBindViewHolder fills them for a position.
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

public class TigerPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Elements must be JSONObject: onBindViewHolder casts each one, and any other type throws
     * ClassCastException.
     */
    private List<Object> list;

    public TigerPlayAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tagerplay, null, false);
        myViewHolder holder = new myViewHolder(view);
        return holder;
    }

    class myViewHolder extends RecyclerView.ViewHolder {

        private TextView tiger_time;
        private TextView tiger_name;
        private TextView tiger_bet;
        private TextView tiger_win;
        public myViewHolder(View itemView) {
            super(itemView);
            tiger_time = (TextView) itemView.findViewById(R.id.tiger_time);
            tiger_name = (TextView) itemView.findViewById(R.id.tiger_name);
            tiger_bet = (TextView) itemView.findViewById(R.id.tiger_bet);
            tiger_win = (TextView) itemView.findViewById(R.id.tiger_win);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        myViewHolder myViewHolder = (myViewHolder) holder;
        JSONObject json = (JSONObject) list.get(position);
        // Fields are set in order, so if a key is missing, getString throws and the catch only
        // logs it. The views after that key keep whatever a recycled row last showed.
        try {
            myViewHolder.tiger_time.setText(json.getString("date"));
            myViewHolder.tiger_name.setText(json.getString("user"));
            myViewHolder.tiger_bet.setText(json.getString("stake"));
            myViewHolder.tiger_win.setText(json.getString("reward"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
