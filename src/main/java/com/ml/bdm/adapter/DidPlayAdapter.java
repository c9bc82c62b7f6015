/*
 * Lists play records, each row built from a JSONObject in list plus an icon code taken from the
 * parallel type list at the same position. The record's time is given in seconds and shown as hour
 * and minute in GMT+8 by timedate. setType must be called before the first bind, with at least as
 * many entries as list. Binding needs API 24 because the formatter and time zone come from
 * android.icu.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.icu.util.TimeZone;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DidPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Integer> getType() {
        return type;
    }

    public void setType(List<Integer> type) {
        this.type = type;
    }

    /**
     * Indexed by row position in parallel with list. The values 0, 1 and 2 select an icon, and any
     * other value leaves the icon unchanged.
     */
    private List<Integer> type;
    private Context context;
    /**
     * Every element must be a JSONObject, because onBindViewHolder casts it directly.
     */
    private List<Object> list;

    public DidPlayAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_didplay, null);
        myHolder myHolder = new myHolder(view);
        LogUtils.i("item_didplay");
        return myHolder;
    }

    /**
     * Marked for API 24 because it calls timedate, whose android.icu classes need that level.
     */
    @RequiresApi(api = 24)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        myHolder myHolder = (myHolder) holder;
        switch (type.get(position)) {
            case 0:
                myHolder.item_didplay_icon.setImageResource(R.mipmap.jzzk_sl1);
                break;
            case 1:
                myHolder.item_didplay_icon.setImageResource(R.mipmap.jzzk_sl2);
                break;
            case 2:
                myHolder.item_didplay_icon.setImageResource(R.mipmap.jzzk_sl3);
                break;
        }
        JSONObject o = (JSONObject) list.get(position);
        // All four fields share one try. A missing key stops the fields after it, so if "nickname"
        // is absent, the time is set but the name, description and value are not.
        try {
            // The integer time is turned into text here and parsed back to an int inside timedate.
            myHolder.item_didplay_time.setText("" + timedate("" + o.getInt("time")));
            myHolder.item_didplay_name.setText("" + o.getString("nickname"));
            myHolder.item_didplay_desc.setText("" + o.getString("description"));
            myHolder.item_didplay_value.setText("" + o.getString("qty"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(api = 24)
    public String timedate(String time) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        TimeZone timeZone;
        timeZone = TimeZone.getTimeZone("GMT+8:00");  //东八区
        format.setTimeZone(timeZone);
        // parseInt throws NumberFormatException on non-numeric text and on values beyond int
        // range.
        int seconds = Integer.parseInt(time);
        // The 1000L makes the product a long. In int arithmetic, any value above 2147483 seconds
        // would overflow.
        Date date = new Date(seconds * 1000L);
        String times = format.format(date);
        LogUtils.i("times:" + times);
        return times;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class myHolder extends RecyclerView.ViewHolder {

        private TextView item_didplay_time, item_didplay_name, item_didplay_desc, item_didplay_value;
        private ImageView item_didplay_icon;

        public myHolder(View itemView) {
            super(itemView);
            item_didplay_time = itemView.findViewById(R.id.item_didplay_time);
            item_didplay_name = itemView.findViewById(R.id.item_didplay_name);
            item_didplay_desc = itemView.findViewById(R.id.item_didplay_desc);
            item_didplay_icon = itemView.findViewById(R.id.item_didplay_icon);
            item_didplay_value = itemView.findViewById(R.id.item_didplay_value);
        }
    }
}
