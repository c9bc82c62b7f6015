package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.Bean.BaseMill;
import com.ml.bdm.Bean.BasePicBean;
import com.ml.bdm.Bean.ProductSelectByUser;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * machines, picInfo and counts are parallel lists indexed by row position. picInfo and counts must
 * be at least as long as machines, which alone sets the row count.
 */
public class PlaceMiningMachineAdapter<T extends BaseMill, K extends BasePicBean> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Integer> counts = new ArrayList<>();


    public PlaceMiningMachineAdapter(Context context, List<T> machines, List<K> picInfo, List<Integer> count) {
        this.context = context;
        // Field initializers run before the constructor body, so machines is already non-null here
        // even though it is declared below. It receives a copy of the caller's elements, while
        // count and picInfo are kept by reference.
        this.machines.clear();
        this.machines.addAll(machines);
        this.counts = count;
        this.picInfo = picInfo;
    }

    private OnItemClickListener mOnItemClickListener = null;
    private List<T> machines = new ArrayList<>();
    private List<K> picInfo = new ArrayList<>();


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(viewGroup.getContext(), R.layout.item_placemachine, null);
        return new myHolder(view);
    }

    private void bindItem(myHolder viewHolder, int position) {
        // A DaKa row gets a fixed name, a duration label and a local icon instead of the item's
        // own name and picture.
        boolean isDaKa = isDaKa(position);
        viewHolder.power.setText("功耗：" + machines.get(position).getPower_waste() + "%");
        viewHolder.powerValue.setText("算力：" + machines.get(position).getComputing_power());
        viewHolder.kjname.setText(isDaKa ? "大咖S-007" : machines.get(position).getName());
        // The count means hours for a DaKa row and owned quantity otherwise. For example, a count of 3
        // shows "持续时间：3小时" or "拥有数量：3".
        viewHolder.kjnumber.setText(isDaKa ? "持续时间：" + counts.get(position) + "小时" : "拥有数量：" + counts.get(position));
        if (isDaKa) {
            viewHolder.iconIma.setImageDrawable(context.getResources().getDrawable(R.mipmap.daka));
        } else {
            // picInfo is read only for rows that are not DaKa.
            GlideUtils.loadImageview(context, "https://www.appserver.example/app/backend/public/" + picInfo.get(position).getImg(), viewHolder.iconIma);
        }
        viewHolder.confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("上架");
                // The listener receives the whole machines list, not the clicked item. It must be
                // set before any click.
                mOnItemClickListener.onItemClick(viewHolder.itemView, machines);
            }
        });


    }

    /**
     * 判断该项是否为大咖
     */
    private boolean isDaKa(int position) {
        // ProductBean gives false, MinerBean gives true, and any other element type also gives
        // false.
        if ((machines.get(position) instanceof ProductSelectByUser.DataBean.ProductBean)) {
            return false;
        } else if (machines.get(position) instanceof ProductSelectByUser.OtherBean.BigshotBean.MinerBean) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        myHolder holder = (myHolder) viewHolder;
        bindItem(holder, i);

    }

    @Override
    public int getItemCount() {
        return machines.size();
    }

    public class myHolder extends RecyclerView.ViewHolder {

        public TextView kjname;
        public TextView power;
        public TextView powerValue;
        public TextView kjnumber;
        public Button confirm;
        public ImageView iconIma;

        public myHolder(View view) {
            super(view);
            kjname = view.findViewById(R.id.jfzx_fzkj_name);
            power = view.findViewById(R.id.jfzx_fzkj_powerNumber);
            powerValue = view.findViewById(R.id.jfzx_fzkj_power);
            kjnumber = view.findViewById(R.id.jfzx_fzkj_havenumber);
            confirm = view.findViewById(R.id.jfzx_fzkj_confirm);
            iconIma = view.findViewById(R.id.jfzx_fzkj_ima);
        }

    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, List<T> machines);
    }
}
