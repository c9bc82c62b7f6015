/*
 * Shows achievement rows in a RecyclerView, each row a HashMap whose values are JSON text carrying
 * description, status and cp. onBindViewHolder parses that text and writes the title and the cp
 * bonus. It picks icons and text colour from the shared isUpList flag and the button image from
 * status. Row clicks and long clicks go to the listener set with setmOnItemClickListener, and
 * update swaps in a fresh copy of a list and redraws every row.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Object> list = new ArrayList<>();
    /**
     * Chooses between the two icon and colour sets for every row. The constructor sets it to true,
     * and a change shows only for rows bound afterwards.
     */
    public boolean isUpList;
    public boolean isUpList() {
        return isUpList;
    }

    public void setUpList(boolean upList) {
        isUpList = upList;
    }

    public UnlockAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
        isUpList = true;
    }

    /**
     * Copies the given items into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter until update is called again. notifyDataSetChanged then rebinds every
     * visible row.
     */
    public void update(List<Object> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_unlock, null, false);
        myViewHolder holder = new myViewHolder(view);
        return holder;
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        ImageView powerIcon;
        TextView desc;
        ImageView confirm;

        public myViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.cj_list_icon);
            title = (TextView) itemView.findViewById(R.id.cj_list_title);
            powerIcon = (ImageView) itemView.findViewById(R.id.cj_list_suliIcon);
            desc = (TextView) itemView.findViewById(R.id.cj_list_suliNumber);
            confirm = (ImageView) itemView.findViewById(R.id.cj_list_getWin);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        myViewHolder myViewHolder = (myViewHolder) holder;
        HashMap<String, Object> rowData = (HashMap<String, Object>) list.get(position);
        Set<String> codes = rowData.keySet();
        // Each value in the map is parsed and written to the same views, so when a row holds
        // several keys, the key iterated last decides what is shown.
        for (String key : codes) {
            try {
                JSONObject jsonObject = new JSONObject(rowData.get(key).toString());
                String title = (String) jsonObject.get("description");
                // Appending an empty string turns status into text whatever its JSON type, so a
                // number 1 and a string "1" both match the checks below.
                String status = jsonObject.get("status") + "";
                String desc = "算力+" + jsonObject.get("cp");
                LogUtils.i("status-->" + status);
                myViewHolder.title.setText(title);
                myViewHolder.desc.setText(desc);
                if (isUpList) {
                    myViewHolder.icon.setImageResource(R.mipmap.cjqd_zmcj);
                    myViewHolder.powerIcon.setImageResource(R.mipmap.cjqd_suanli_icon);
                    myViewHolder.desc.setTextColor(Color.parseColor("#76D6FF"));
                } else {
                    myViewHolder.icon.setImageResource(R.mipmap.cjqd_fmcj);
                    myViewHolder.powerIcon.setImageResource(R.mipmap.cjqd_sl);
                    myViewHolder.desc.setTextColor(Color.parseColor("#FF9300"));
                }
                // Status 0, status 1 and every other value each get their own button image.
                if (status.equals("0")) {
                    myViewHolder.confirm.setImageResource(R.mipmap.cjcd_wwc);
                } else if (status.equals("1")) {
                    myViewHolder.confirm.setImageResource(R.mipmap.cjqd_lq);
                } else {
                    myViewHolder.confirm.setImageResource(R.mipmap.cjqd_ylq);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Listeners are set again on every bind, replacing the ones a recycled row carried.
        // mOnItemClickListener is read at click time, so it has to be set before the user taps or
        // long-presses a row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnItemClickListener.onItemLongClick(v);
                return true;
            }
        });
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
        void onItemLongClick(View v);
    }
}
