/*
 * Glide helpers that load an image from a URL string into an ImageView, and a listener type for
 * receiving a loaded Bitmap.
 */
package com.ml.bdm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    /**
     * @desc 加载图片
     */
    public static void loadImageview(Context mContext, String url, ImageView mImageView) {

        // The URL is passed through OkHttpUtils.url before Glide loads it.
        Glide.with(mContext)
                .load(OkHttpUtils.url(url))
                .into(mImageView);
    }

    /**
     * @desc 加载图片
     */
    public static void loadImageviewCenterCrop(Context mContext, String url, ImageView mImageView) {

        // Loads the string as given, with no transformation and no crop option set.
        Glide.with(mContext)
                .load(url)
                .into(mImageView);
    }

    public static void loadBitmap(Context mContext, String imageUrl, OnSimpleTargetListener mOnSimpleTargetListener) {
    }

    /**
     * @desc SimpleTarget 监听器
     */
    public interface OnSimpleTargetListener {
        /**
         * Called with the decoded Bitmap once it is available.
         */
        void onResourceReady(Bitmap resource);
    }

}
