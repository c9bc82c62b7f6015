/*
 * Shows game invitations as RecyclerView rows, each an org.json JSONObject with img, invite_id and
 * nickname. A row has an avatar, a message naming the inviter, and accept and refuse buttons. Both
 * buttons call the itemClicked callback with status 1 for accept or 0 for refuse and the
 * invitation ID as a string. setmItemClick must therefore be called before any button is pressed.
 */
package com.ml.bdm.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ml.bdm.R;
import com.ml.bdm.utils.GlideUtils;
import com.ml.bdm.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   private Context context;
   /**
    * Each element is cast to JSONObject when bound, so the list must hold only JSONObjects.
    */
   private List<Object> list;
    private int type=0;
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessageAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * status is 1 from the accept button and 0 from the refuse button; id is invite_id as a
     * decimal string, or null when reading the JSON failed before it.
     */
    public interface itemClicked {
        void onItemClicked(int status, String id);
    }

    private MessageAdapter.itemClicked mItemClick;

    public MessageAdapter.itemClicked getmItemClick() {
        return mItemClick;
    }

    public void setmItemClick(MessageAdapter.itemClicked mItemClick) {
        this.mItemClick = mItemClick;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mess, null, false);
        return new myViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        final myViewHolder holder = (myViewHolder) viewHolder;
        JSONObject invite = (JSONObject) list.get(position);
        LogUtils.i("json-->"+invite);
        // Stays null if reading img or invite_id throws, and that null is then what both buttons
        // report.
        String  invite_id =null ;
        // Keys are read in the order img, invite_id, nickname. A missing or mistyped key throws
        // JSONException and skips the rest, so the row's text and image stay as the recycled
        // holder had them.
        try {
            String  img = invite.getString("img");
               // Concatenation turns the int into its decimal text, e.g. 15 becomes "15".
               invite_id = "" + invite.getInt("invite_id");
            String   nickname ="" +invite.getString("nickname");
            // An empty image name clears the icon, which a recycled holder may still show.
            if (!img.equals("")) {
                GlideUtils.loadImageview(context, "https://img.example/app/backend/public/" + img, holder.message_icon);
            } else {
                Glide.with(context).clear(holder.message_icon);
            }
             holder.message_content.setText(nickname + "邀请你加入游戏");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // invite_id is reassigned inside the try, so it is not effectively final, and the
        // anonymous listeners below could not capture it directly.
        final String finalInvite_id = invite_id;
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("postion0:"+position);
                // Status 1 marks accept; the position is only logged, not passed on.
                mItemClick.onItemClicked(1, finalInvite_id);

            }
        });

        holder.refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.i("postion1:"+position);
                // Status 0 marks refuse, with the same ID the accept button sends.
                mItemClick.onItemClicked(0, finalInvite_id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class myViewHolder extends RecyclerView.ViewHolder {
        private ImageView message_icon;
        private ImageView text_back;
        private Button accept;
        private Button refuse;
        private TextView message_content;

        public myViewHolder(@NonNull View itemView) {
            super(itemView);
            message_icon = itemView.findViewById(R.id.message_icon);
            text_back = itemView.findViewById(R.id.text_back);
            accept = itemView.findViewById(R.id.accept);
            refuse = itemView.findViewById(R.id.refuse);
            message_content = itemView.findViewById(R.id.message_content);
        }
    }
}
