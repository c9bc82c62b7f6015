package com.ml.bdm.utils;

import android.content.Context;

public class ScreenFitHelper {

    /**
     * dp to px for the screen's density. The sign is kept, so a negative dp gives negative px.
     */
    public static float dp2px(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
