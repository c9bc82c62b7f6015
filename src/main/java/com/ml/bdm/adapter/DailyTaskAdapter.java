/*
 * Backs a list of daily tasks, one row per entry in info, with at most six rows because every
 * per-row array holds six entries. Each bind takes the title and task key from fixed arrays by row
 * position, shows the info entry as the reward text, and picks the confirm image from the status
 * stored under that key in taskStatus. The constructor and update both swap a null bean or null
 * status for an empty object. update also calls notifyDataSetChanged, so every visible row is
 * bound again with the new data. A listener must be set before any row is tapped.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.Bean.DailyTaskBean;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DailyTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Sets the row count. The constructor and update store the caller's list itself, so later
     * changes the caller makes to it show at the next bind.
     */
    private List<Object> info = new ArrayList<>();
    private String[] dailyTaskTitle = {"每日登陆币咚矿业", "支付1次 电费", "获取1次 咚币", "玩老虎机3次", "成功提问3次", "答10道题"};
    /**
     * Keys into taskStatus, one per row, in the same order as dailyTaskTitle.
     */
    private String[] dailyTaskAttrs = {"login_everyday", "pay_power_rate_1", "get_BDM_1", "play_tiger_3", "question_success_3", "answer_success_10"};
    /**
     * Holds a status value per task key; bindItem maps 0, 1 and every other value to three
     * different confirm images.
     */
    private JSONObject taskStatus;
    private DailyTaskBean dailyTaskBean;
    private int[] iconList;


    /**
     * An empty taskStatus makes each getInt below throw a JSONException, which is caught and
     * logged. The confirm image is then left as it was, and a click reaches no listener.
     */
    public DailyTaskAdapter(Context context, List<Object> info, DailyTaskBean dailyTaskBean, JSONObject taskStatus) {
        this.context = context;
        this.info = info;
        if (dailyTaskBean == null) {
            dailyTaskBean = new DailyTaskBean();
        }
        this.dailyTaskBean = dailyTaskBean;
        if (taskStatus == null) {
            taskStatus = new JSONObject();
        }
        this.taskStatus = taskStatus;
    }

    /**
     * Replaces all three inputs at once; passing null for the bean or the status resets it to an
     * empty object.
     */
    public void update(List<Object> info, DailyTaskBean dailyTaskBean, JSONObject taskStatus) {
        this.info = info;
        if (dailyTaskBean == null) {
            dailyTaskBean = new DailyTaskBean();
        }
        this.dailyTaskBean = dailyTaskBean;
        if (taskStatus == null) {
            taskStatus = new JSONObject();
        }
        this.taskStatus = taskStatus;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With a null root, the inflated layout does not take its layout_ parameters from the
        // RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_dailytask, null);
        return new myHolder(view);
    }

    private void bindItem(myHolder holder, int position) {
        // A new listener is attached on every bind, replacing the one a recycled view held, so
        // position always refers to the row bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The listener receives the task's status value from taskStatus, not the row
                    // position. If the key is missing, the exception is only logged and the
                    // listener is not called.
                    int status = taskStatus.getInt(dailyTaskAttrs[position]);
                    mOnItemClickListener.onItemClick(v, status);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Positions above 5 match no case and leave the icon unchanged.
        switch (position) {
            case 0:
                holder.itemIcon.setImageResource(R.mipmap.rc_touxiang1);
                break;
            case 1:
                holder.itemIcon.setImageResource(R.mipmap.rc_touxiang2);
                break;
            case 2:
                holder.itemIcon.setImageResource(R.mipmap.rc_touxiang3);
                break;
            case 3:
                holder.itemIcon.setImageResource(R.mipmap.rc_touxiang4);
                break;
            case 4:
                holder.itemIcon.setImageResource(R.mipmap.rc_touxiang5);
                break;
            case 5:
                holder.itemIcon.setImageResource(R.mipmap.rc_touxiang6);
                break;
        }
        // getItemCount follows info.size(), so info may hold at most six entries. A seventh row
        // would index past dailyTaskTitle and dailyTaskAttrs.
        holder.itemTitle.setText(dailyTaskTitle[position]);
        // For example, info.get(2) equal to 5 shows "算力+5".
        holder.itemPowerNumber.setText("算力+" + info.get(position));
        LogUtils.i("日常任务:" + taskStatus);
        try {
            // For example, a status of 1 selects cjqd_lq, and 2 or -1 both select cjqd_ylq.
            int status = taskStatus.getInt(dailyTaskAttrs[position]);
            if (status == 0) {
                holder.itemConfirm.setImageResource(R.mipmap.cjcd_wwc);
            } else if (status == 1) {
                holder.itemConfirm.setImageResource(R.mipmap.cjqd_lq);
            } else {
                holder.itemConfirm.setImageResource(R.mipmap.cjqd_ylq);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only myHolder instances.
        bindItem((myHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return info.size();
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * This adapter calls only onItemClick; it never calls onItemLongClick.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int status);

        void onItemLongClick(View view);
    }


    /**
     * Looks up the four row views once, when the holder is created.
     */
    public class myHolder extends RecyclerView.ViewHolder {
        public ImageView itemIcon;
        public TextView itemTitle;
        public TextView itemPowerNumber;
        public ImageView itemConfirm;


        public myHolder(View itemView) {
            super(itemView);
            itemIcon = (ImageView) itemView.findViewById(R.id.rc_item_icon);
            itemTitle = (TextView) itemView.findViewById(R.id.rc_item_title);
            itemPowerNumber = (TextView) itemView.findViewById(R.id.rc_item_powerValue);
            itemConfirm = (ImageView) itemView.findViewById(R.id.rc_item_confirm);
        }
    }
}
