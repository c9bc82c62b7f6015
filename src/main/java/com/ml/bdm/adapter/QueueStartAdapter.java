/*
 * Shows a queue of players from a list of JSONObjects, one row each, with nickname, avatar,
 * computing power, win rate and match count read by key. Avatars load through GlideUtils from a
 * server path joined with the "img" value.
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

import com.bumptech.glide.Glide;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueStartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Object> list;

    public QueueStartAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_queue, null);
        myHolder holder = new myHolder(view);
        LogUtils.i("queueAdapter");
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        myHolder holder = (myHolder) viewHolder;
        // Elements are stored as Object, so each must be a JSONObject or this cast throws
        // ClassCastException.
        JSONObject object = (JSONObject) list.get(i);
        // The fields are filled in order, and a missing or unconvertible key stops the rest. For
        // example, with no "all_cp" key the name and avatar update, but power, win rate and match
        // count keep whatever a recycled holder last showed.
        try {
            holder.queue_name.setText(object.getString("nickname"));
            // An empty "img" skips the image load and clears the icon a recycled holder showed.
            if (!object.getString("img").equals("")) {
                GlideUtils.loadImageview(context, "https://www.appserver.example/app/backend/public/" + object.getString("img"), holder.queue_iconbg);
            } else {
                Glide.with(context).clear(holder.queue_iconbg);
            }
            // getInt also accepts numeric strings, so "45" and 45 both display as 45.
            holder.queue_power.setText("算力:" + object.getInt("all_cp"));
            // winning_probability is shown as a whole number with a percent sign, for example 60
            // becomes 60%.
            holder.queque_win_rate.setText("胜率:" + object.getInt("winning_probability") + "%");
            holder.queue_losses.setText("场数:" + object.getInt("matching_count"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Only the five views read in onBindViewHolder are looked up.
     */
    class myHolder extends RecyclerView.ViewHolder {
        private RelativeLayout queue_layout;
        private ImageView queue_iconbg;
        private ImageView rc_item_sl_icon;
        private TextView queue_name;
        private TextView queue_power;
        private TextView queque_win_rate;
        private TextView queue_losses;

        public myHolder(View view) {
            super(view);
            queue_iconbg = view.findViewById(R.id.queue_iconbg);
            queue_name = view.findViewById(R.id.queue_name);
            queue_power = view.findViewById(R.id.queue_power);
            queque_win_rate = view.findViewById(R.id.queque_win_rate);
            queue_losses = view.findViewById(R.id.queue_losses);

        }
    }


}
