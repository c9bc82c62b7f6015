/*
 * Shows a user's submitted questions in a RecyclerView with two row kinds, chosen per position
 * from typeList. "0" gives a simple row with the question text, and any other value gives a
 * detailed row with the question, up to three answer options and a status area. Every detailed row
 * takes one adapter-wide status from titleStyle, which picks a rejection detail with a re-edit
 * button, a pending notice, or thumb counts with a delete button. Taps go out through
 * ListOnClickListen, which the caller sets with setmListOnClickListen before rows can be tapped.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ml.bdm.Bean.MyQuestion;
import com.ml.bdm.R;
import com.ml.bdm.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MyQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MyQuestion.DataBean> list;
    /**
     * Each onCreateViewHolder call overwrites both fields with fresh inflations, and only the one
     * matching the view type ends up in a holder.
     */
    private View willView;
    private View didView;
    /**
     * Status shared by every detailed row: 2 gives the rejected look, 0 the pending look, and any
     * other value the approved look. The default 0 shows pending until setTitleStyle is called,
     * and a change shows only on rows bound afterwards because setTitleStyle does not notify the
     * adapter.
     */
    private int titleStyle = 0;

    public int getTitleStyle() {
        return titleStyle;
    }

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }

    public MyQuestionAdapter(Context context, List<MyQuestion.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    /**
     * Parallel to list by position and read only in getItemViewType, so it must hold at least
     * list.size() entries; the row count comes from list alone.
     */
    private List<String> typeList = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        willView = LayoutInflater.from(context).inflate(R.layout.item_myquestion, null, false);
        didView = LayoutInflater.from(context).inflate(R.layout.item_myquestion1, null, false);
        LogUtils.i("viewHolder-->");
        // The view type is an ITEM_TYPE ordinal: 0 for the simple row and 1 for the detailed one.
        if (viewType == ITEM_TYPE.ITEM_TYPE_WILL.ordinal()){
            viewHolder = new myViewHolder(willView);
        }else {
            viewHolder = new didViewHolder(didView);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "0" picks the simple row; "1", "" or any other value gives the
        // detailed row.
        if (typeList.get(position).equals("0")){
            return ITEM_TYPE.ITEM_TYPE_WILL.ordinal();
        }else {
            return ITEM_TYPE.ITEM_TYPE_DID.ordinal();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        LogUtils.i("myViewHolderposition:"+i);
        LogUtils.i("getAdapterPosition:"+viewHolder.getAdapterPosition());
        if (viewHolder instanceof myViewHolder){
            myViewHolder holder = (myViewHolder) viewHolder;
            holder.will_list_content.setText(list.get(i).getQuestion());
            holder.will_list_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not a fresh adapter
                    // position.
                    mListOnClickListen.onClicked(i);
                }
            });
        }else {
            didViewHolder holder = (didViewHolder) viewHolder;
            // Made visible first because the approved branch hides it; otherwise a recycled holder
            // would stay hidden in the other two states.
            holder.did_list_nopassdesc.setVisibility(View.VISIBLE);
            if (titleStyle == 2){
                LogUtils.i("未通过");
                holder.did_list_zanlayout.setVisibility(View.INVISIBLE);
                holder.did_list_tclayout.setVisibility(View.INVISIBLE);
                holder.did_list_del.setVisibility(View.INVISIBLE);
                holder.did_list_nopassdesc.setText(list.get(i).getDetail());
                holder.did_list_nopassdesc.setTextColor(Color.parseColor("#FF2600"));
                holder.did_list_del.setBackgroundResource(R.mipmap.yijianicon);
                holder.did_list_del.setText("重新编辑");
                holder.did_list_del.setVisibility(View.VISIBLE);
                holder.did_list_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Action code 0 tells the listener the re-edit button was tapped, and the
                        // row's bean goes with it.
                        mListOnClickListen.itemClicked(0,list.get(i));
                    }
                });
            } else if (titleStyle == 0){
                LogUtils.i("审核中");
                holder.did_list_zanlayout.setVisibility(View.INVISIBLE);
                holder.did_list_tclayout.setVisibility(View.INVISIBLE);
                holder.did_list_del.setVisibility(View.INVISIBLE);
                holder.did_list_nopassdesc.setText("币咚拼命审核中,请耐心等待.....");
                holder.did_list_nopassdesc.setTextColor(Color.parseColor("#8D6537"));
                holder.did_list_del.setVisibility(View.INVISIBLE);
            }else {
                LogUtils.i("已通过");
                holder.did_list_zanlayout.setVisibility(View.VISIBLE);
                holder.did_list_tclayout.setVisibility(View.VISIBLE);
                holder.did_list_del.setVisibility(View.VISIBLE);
                holder.did_list_nopassdesc.setVisibility(View.INVISIBLE);
                holder.did_list_del.setBackgroundResource(R.mipmap.shanchu);
                holder.did_list_del.setText("删除");
                holder.did_list_del.setVisibility(View.VISIBLE);
                holder.did_list_zanvalue.setText(list.get(i).getThumb_up() + "");
                holder.did_list_tcvalue.setText(list.get(i).getThumb_down() + "");
                holder.did_list_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Action code 1 marks the delete button, as opposed to 0 for re-edit.
                        mListOnClickListen.itemClicked(1,list.get(i));
                    }
                });
            }
            holder.did_list_content.setText(list.get(i).getQuestion());
            try {
                // The answer field holds a JSON array string. Entries 0, 1 and 2 fill options A, B
                // and C, and any entries past the third are ignored. For example, ["x","y"] gives
                // "A:x", "B:y" and an empty C (the holder may be a recycled one).
                holder.did_list_sea.setText("");
                holder.did_list_seb.setText("");
                holder.did_list_sec.setText("");
                JSONArray jsonArray = new JSONArray(list.get(i).getAnswer());
                LogUtils.i("jsonArray:"+jsonArray);
                for (int j = 0; j < jsonArray.length(); j++) {
                    if (j == 0){
                        holder.did_list_sea.setText("A:"+jsonArray.getString(j));
                    }else if (j == 1){
                        holder.did_list_seb.setText("B:"+jsonArray.getString(j));
                    }else if (j == 2){
                        holder.did_list_sec.setText("C:"+jsonArray.getString(j));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A tap anywhere on the detailed row reports its position through onClicked, the same
            // callback the simple row uses.
            holder.did_list_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListOnClickListen.onClicked(i);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout will_list_layout;
        private TextView will_list_content;
        private ImageView will_list_bg;
        public myViewHolder(View view) {
            super(view);
            will_list_layout = view.findViewById(R.id.will_list_layout);
            will_list_content =view.findViewById(R.id.will_list_content);
        }
    }
    class didViewHolder extends RecyclerView.ViewHolder{
        private TextView did_list_content;
        private TextView did_list_sea;
        private TextView did_list_seb;
        private TextView did_list_sec;
        private TextView did_list_zanvalue;
        private LinearLayout did_list_zanlayout;
        private TextView did_list_tcvalue;
        private LinearLayout did_list_tclayout;
        private Button did_list_del;
        private TextView did_list_nopassdesc;
        private ImageView did_list_bg;
        private RelativeLayout did_list_layout;
        public didViewHolder(View view) {
            super(view);
            did_list_content =view.findViewById(R.id.did_list_content);
            did_list_sea =view.findViewById(R.id.did_list_sea);
            did_list_seb =view.findViewById(R.id.did_list_seb);
            did_list_sec =view.findViewById(R.id.did_list_sec);
            did_list_zanvalue =view.findViewById(R.id.did_list_zanvalue);
            did_list_zanlayout =view.findViewById(R.id.did_list_zanlayout);
            did_list_tcvalue =view.findViewById(R.id.did_list_tcvalue);
            did_list_tclayout =view.findViewById(R.id.did_list_tclayout);
            did_list_del =view.findViewById(R.id.did_list_del);
            did_list_nopassdesc =view.findViewById(R.id.did_list_nopassdesc);
            did_list_tclayout =view.findViewById(R.id.did_list_tclayout);
            did_list_layout =view.findViewById(R.id.did_list_layout);
        }
    }

    /**
     * Only the ordinals are used, as the int view types.
     */
    public enum ITEM_TYPE{
        ITEM_TYPE_WILL,
        ITEM_TYPE_DID
    }
    /**
     * onClicked receives a row position from either row kind. itemClicked receives an action code,
     * 0 for re-edit or 1 for delete, together with the row's bean.
     */
    public interface ListOnClickListen{
        public void onClicked(int position);
        public void itemClicked(int type, MyQuestion.DataBean dataBean);
    }
    private ListOnClickListen mListOnClickListen;

    public ListOnClickListen getmListOnClickListen() {
        return mListOnClickListen;
    }

    public void setmListOnClickListen(ListOnClickListen mListOnClickListen) {
        this.mListOnClickListen = mListOnClickListen;
    }
}
