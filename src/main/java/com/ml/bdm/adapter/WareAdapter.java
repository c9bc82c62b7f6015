/*
 * Fills a ListView with warehouse entries, one row per WareHouseBean.DataBean showing its
 * product's name, price, recovery price, computing power, power waste, unactivated count and an
 * image. getView reuses recycled rows through a ViewHolder stored in the view's tag. Each row's
 * button reports its position to the OnClickListener given to setOnClickListener.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ml.bdm.Bean.WareHouseBean;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;

import java.util.List;

public class WareAdapter extends BaseAdapter {
    private Context mContext;
    private List<WareHouseBean.DataBean> list;
    private LayoutInflater inflater;
    /**
     * Starts as the no-op OnClickListener.NULL, so a button tap before setOnClickListener is
     * called does nothing.
     */
    private OnClickListener mOnClick = OnClickListener.NULL;

    public WareAdapter(Context context, List<WareHouseBean.DataBean> list) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 领取button的回调
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mOnClick = listener;
    }

    public interface OnClickListener {
        public void onClick(int position);

        /**
         * Shared no-op listener used as the default, so mOnClick can be called without a null
         * check.
         */
        OnClickListener NULL = new OnClickListener() {
            @Override
            public void onClick(int position) {

            }
        };
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row gets its holder
        // back from the tag set here.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_warehouse, null);
            viewHolder.store_id = (TextView) convertView.findViewById(R.id.store_id);
            viewHolder.store_money = (TextView) convertView.findViewById(R.id.store_money);
            viewHolder.store_recycling = (TextView) convertView.findViewById(R.id.store_recycling);
            viewHolder.store_power = (TextView) convertView.findViewById(R.id.store_power);
            viewHolder.store_powerh = (TextView) convertView.findViewById(R.id.store_powerh);
            viewHolder.storse_supply = (TextView) convertView.findViewById(R.id.storse_supply);
            viewHolder.iv_machine_icon = (ImageView) convertView.findViewById(R.id.iv_machine_icon);
            viewHolder.store_confirm_layout = (Button) convertView.findViewById(R.id.store_confirm_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WareHouseBean.DataBean.ProductBean productBean  = list.get(position).getProduct();
        viewHolder.store_id.setText(productBean.getName());
        viewHolder.store_money.setText(productBean.getPrice());
        viewHolder.store_recycling.setText("回收价:" + productBean.getRecovery_price());
        viewHolder.store_power.setText("算力:" + productBean.getComputing_power());
        viewHolder.store_powerh.setText(productBean.getPower_waste());
        viewHolder.storse_supply.setText("数量:" + list.get(position).getUnactive_count());
        // A new listener replaces the old one on every call, so a recycled row reports its current
        // position rather than the one it was first built for.
        viewHolder.store_confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnClick.onClick(position);
            }
        });

        // The image path from getpic is appended to a fixed host prefix, and the result is loaded
        // into the row's icon through GlideUtils.
        String url = "https://www.sample-host.example/app/backend/public/" + list.get(position).getpic().getImg();
        GlideUtils.loadImageview(mContext, url, viewHolder.iv_machine_icon

        );

        return convertView;
    }

    class ViewHolder {
        TextView store_id ;
        TextView store_money ;
        TextView store_recycling ;
        TextView storse_supply ;
        TextView store_powerh ;
        TextView store_power ;
        ImageView iv_machine_icon ;
        Button store_confirm_layout ;
    }
}
