/*
 * Shows a RecyclerView list whose items are org.json JSONObjects, one row per object. Each row
 * reads the user object's nickname and img and the top-level offer_cp, loading a non-empty img
 * through GlideUtils. The adapter keeps the caller's list, so the caller must notify it after
 * changing that list. The type field is only stored and returned.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AthleticCenterEndAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Declared as Object, but onBindViewHolder casts each element to JSONObject, so any other
     * element type throws ClassCastException at bind time.
     */
    private List<Object> list;
    private int type = 0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AthleticCenterEndAdapter(Context context, List<Object> objects) {
        this.context = context;
        this.list = objects;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated without a parent, so the row root's layout_ attributes are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_athend, null, false);
        myViewHolder mHolder = new myViewHolder(view);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final myViewHolder mHolder = (myViewHolder) holder;
        JSONObject object = (JSONObject) list.get(position);
        // A missing user, nickname, img or offer_cp key throws JSONException, which is caught
        // below. The row then keeps whatever its views held before, which may be a recycled item's
        // values.
        try {
            mHolder.zj_name.setText(object.getJSONObject("user").getString("nickname"));

            // An empty img clears the icon a recycled row showed. A non-empty one is appended to the
            // fixed public path as a relative path.
            if (!object.getJSONObject("user").getString("img").equals("")) {
                String iconurl = object.getJSONObject("user").getString("img");
                GlideUtils.loadImageview(context, "https://www.app-host.example/app/backend/public/" + iconurl, mHolder.zj_icon);
            } else {
                Glide.with(context).clear(mHolder.zj_icon);
            }

            mHolder.zj_name.setText(object.getJSONObject("user").getString("nickname"));
            // offer_cp is read with getInt, so 12 gives "算力:+12".
            mHolder.zj_powertitle.setText("算力:+" + object.getInt("offer_cp"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    class myViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout zj_icon_layout;
        private ImageView zj_icon;
        private TextView zj_name, zj_powertitle, zj_bdmtitle, zj_friendtitle;

        public myViewHolder(View view) {
            super(view);
            zj_icon = view.findViewById(R.id.zj_icon);
            zj_name = view.findViewById(R.id.zj_name);
            zj_powertitle = view.findViewById(R.id.zj_powertitle);
            zj_bdmtitle = view.findViewById(R.id.zj_bdmtitle);
            zj_friendtitle = view.findViewById(R.id.zj_friendtitle);
        }
    }

}
