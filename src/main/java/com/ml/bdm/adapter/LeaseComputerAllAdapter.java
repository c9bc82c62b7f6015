/*
 * Binds lease computer-room entries, each a ComputerRoomSelect.DataBean in a shared list, to
 * RecyclerView rows, with listType choosing the texts, buttons and background each row shows. The
 * host ComputerRoomLeaseFragment supplies the context and owns the ObtainFragment that the income
 * button opens with the row's bean as its "data" argument. Clicks on the confirm area go to the
 * OnItemClickListener with the current listType rather than a position. setListType and
 * setmOnItemClickListener should therefore be called before rows are bound or clicked. Each row
 * also shows five room slots, each a placeholder or a miner image loaded through GlideUtils.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.ml.bdm.Bean.ComputerRoomSelect;
import com.ml.bdm.R;
import com.ml.bdm.fragment.ComputerRoomCenter.ComputerRoomLeaseFragment;
import com.ml.bdm.fragment.ComputerRoomCenter.ObtainFragment;
import com.ml.bdm.utils.CommonUtil;
import com.ml.bdm.utils.GlideUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class LeaseComputerAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The same list object the caller passed in, not a copy; each element is cast to
     * ComputerRoomSelect.DataBean when bound, so any other type in it throws ClassCastException.
     */
    private List<Object> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Row mode, 0 until setListType is called: 1 and 2 hide different parts of each row, 3 swaps
     * the background, and every other value (0 included) gets the income button. A change shows
     * only on rows bound afterwards.
     */
    private int listType;
    /**
     * Kept so the income button can reuse this fragment's obtainFragment and start it in the
     * fragment's activity.
     */
    private ComputerRoomLeaseFragment _fragment;

    public LeaseComputerAllAdapter(ComputerRoomLeaseFragment fragment, List<Object> list) {
        // Fragment.getContext() returns null while the fragment is not attached, and this context
        // is later used for resources and image loading, so the fragment should be attached when
        // the adapter is built.
        this.context = fragment.getContext();
        _fragment = fragment;
        this.list = list;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_computer_lease_allroom, null, false);
        return new myViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final myViewHolder holder = (myViewHolder) viewHolder;
        // Rebuilt on each bind so that index z of this list matches room z of the bean in the loop
        // at the end.
        List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(holder.item_jfzx_czjf_list1);
        imageViews.add(holder.item_jfzx_czjf_list2);
        imageViews.add(holder.item_jfzx_czjf_list3);
        imageViews.add(holder.item_jfzx_czjf_list4);
        imageViews.add(holder.item_jfzx_czjf_list5);
        ImageView item_jfzx_czjf_bg_all = holder.itemView.findViewById(R.id.item_jfzx_czjf_bg_all);
        TextView jfzx_confirm_get = holder.itemView.findViewById(R.id.jfzx_confirm_get);
        final ComputerRoomSelect.DataBean dataBean = (ComputerRoomSelect.DataBean) list.get(i);
        // %6d right-aligns the ID in six characters and the replace turns that padding into zeros,
        // e.g. id 42 gives "ID:    42" and then "ID:000042"; an ID of seven or more digits is
        // printed in full.
        String format = String.format("ID:%6d", dataBean.getId());
        format = format.replace(" ", "0");
        holder.item_jfzx_czjf_id.setText(format);
        holder.item_jfzx_czjf_computerPostion.setText("机位:" + dataBean.getUseable_tenant_count());
        holder.item_jfzx_czjf_kjnumber.setText("租金:" + dataBean.getValue_of_leass());
        // Type 2 shows getValue() as the income and every other type shows getTenant_income();
        // type 1 hides this text further down.
        holder.item_jfzx_czjf_dfnumber.setText("收益:" + (listType == 2 ? dataBean.getValue() : dataBean.getTenant_income()));
        holder.item_jfzx_czjf_synumber.setVisibility(View.GONE);
        if (dataBean.getStatus() == 2 && listType != 2) {
            holder.item_jfzx_czjf_synumber.setText("剩余时间:" + dataBean.getDuration_end_of_days() + "天");
            holder.item_jfzx_czjf_synumber.setVisibility(View.VISIBLE);
        }
        // Set again on every bind, so a recycled row gets a fresh listener. The listener field
        // starts null, so setmOnItemClickListener must be called before any confirm area is
        // clicked; the receiver gets the row view and the mode but no index.
        holder.item_confirm_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(holder.itemView, listType);
            }
        });
        // Type 1 only relabels the confirm button; type 2 leaves its text untouched because the
        // button is hidden further down; every other type also gets the income button and its
        // click handler.
        if (listType == 1) {
            holder.item_jfzx_confirm.setText("撤销出租");
        } else if (listType != 2) {
            holder.item_jfzx_confirm.setText("放置矿机");
            jfzx_confirm_get.setVisibility(View.VISIBLE);
            jfzx_confirm_get.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A zero income ("0" or "0.00") counts as no income. The fragment keeps one
                    // ObtainFragment, created on first use and given fresh arguments on each
                    // click.
                    if (new BigDecimal(dataBean.getTenant_income()).signum() != 0) {
                        if (_fragment.obtainFragment == null)
                            _fragment.obtainFragment = new ObtainFragment<>();
                        Bundle bundle = new Bundle();
                        // putSerializable takes a Serializable, so this line compiles only because
                        // DataBean is one; the whole bean is handed over.
                        bundle.putSerializable("data", dataBean);
                        _fragment.obtainFragment.setArguments(bundle);
                        CommonUtil.startToFragment(_fragment.getActivity(), R.id.content, _fragment.obtainFragment);
                    } else {
                        ToastUtils.showShort("无收益");
                    }
                }
            });
        }
        holder.item_jfzx_czjf_dfnumber.setVisibility(listType == 1 ? View.GONE : View.VISIBLE);
        // Applied after the status check above, so this decides the final visibility: hidden for
        // types 1 and 2, and for any other type shown only when the status check above set its
        // text. On booleans, | gives the same result as ||.
        holder.item_jfzx_czjf_synumber.setVisibility(listType == 1 | listType == 2 | dataBean.getStatus() != 2 ? View.GONE : View.VISIBLE);
        // Type 2 hides the confirm button, which is why its text is never set for that type.
        holder.item_jfzx_confirm.setVisibility(listType == 2 ? View.GONE : View.VISIBLE);
        item_jfzx_czjf_bg_all.setImageDrawable(listType == 3 ? context.getResources().getDrawable(R.mipmap.jfzx_jflb_check) : context.getResources().getDrawable(R.mipmap.jfzx_jflb));
        // Always walks five slots, so getRoom() must hold at least five entries, or get(z) throws
        // IndexOutOfBoundsException. A miner_id of 0 marks an empty slot and gets the placeholder.
        // Otherwise miner_img is appended to the fixed image base URL and loaded through
        // GlideUtils.
        for (int z = 0; z < imageViews.size(); z++) {
            if (dataBean.getRoom().get(z).getMiner_id() == 0) {
                imageViews.get(z).setImageDrawable(context.getResources().getDrawable(R.drawable.jfzx_jflb_null));
            } else {
                GlideUtils.loadImageview(context, "https://img.example/app/backend/public/" + dataBean.getRoom().get(z).getMiner_img(), imageViews.get(z));
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        private TextView item_jfzx_czjf_id;
        private TextView item_jfzx_czjf_computerPostion;
        private TextView item_jfzx_czjf_kjnumber;
        private TextView item_jfzx_czjf_dfnumber;
        private TextView item_jfzx_czjf_synumber;
        private TextView item_jfzx_czjf_timenumber_all;
        private ImageView item_jfzx_czjf_list1;
        private ImageView item_jfzx_czjf_list2;
        private ImageView item_jfzx_czjf_list3;
        private ImageView item_jfzx_czjf_list4;
        private ImageView item_jfzx_czjf_list5;
        private LinearLayout item_confirm_layout;
        private TextView item_jfzx_confirm;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            item_jfzx_czjf_id = itemView.findViewById(R.id.item_jfzx_czjf_id_all);
            item_jfzx_czjf_computerPostion = itemView.findViewById(R.id.item_jfzx_czjf_computerPostion_all);
            item_jfzx_czjf_kjnumber = itemView.findViewById(R.id.item_jfzx_czjf_kjnumber_all);
            item_jfzx_czjf_dfnumber = itemView.findViewById(R.id.item_jfzx_czjf_dfnumber_all);
            item_jfzx_czjf_synumber = itemView.findViewById(R.id.item_jfzx_czjf_synumber_all);
            item_jfzx_czjf_timenumber_all = itemView.findViewById(R.id.item_jfzx_czjf_timenumber_all);
            item_jfzx_czjf_list1 = itemView.findViewById(R.id.item_jfzx_czjf_list1_all);
            item_jfzx_czjf_list2 = itemView.findViewById(R.id.item_jfzx_czjf_list2_all);
            item_jfzx_czjf_list3 = itemView.findViewById(R.id.item_jfzx_czjf_list3_all);
            item_jfzx_czjf_list4 = itemView.findViewById(R.id.item_jfzx_czjf_list4_all);
            item_jfzx_czjf_list5 = itemView.findViewById(R.id.item_jfzx_czjf_list5_all);
            item_confirm_layout = itemView.findViewById(R.id.item_confirm_layout);
            item_jfzx_confirm = itemView.findViewById(R.id.jfzx_confirm_type);
        }
    }

    // 点击事件的回调接口
    public interface OnItemClickListener {
        void onItemClick(View v, int listType);

        void onItemIconClick(View v);

    }

    /**
     * Replaces any earlier listener; click handlers read this field at click time, so rows already
     * bound use the new one.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
