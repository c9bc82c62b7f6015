/*
 * Shrinks and fades ViewPager pages as they move away from the centre page, pivoting each side
 * page on its edge nearest the centre, 40dp above its bottom.
 */
package com.ml.bdm.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {
    final float SCALE_MAX = 0.58f;
    final float ALPHA_MAX = 0.7f;
    private float marginBottom;

    public AlphaAndScalePageTransformer(Context context) {
        marginBottom = ScreenFitHelper.dp2px(context, 40);
    }

    @Override
    public void transformPage(View page, float position) {
        // Linear in the distance: 1 at the centre and 0.58 one page away; position -0.5 gives
        // 0.42*-0.5+1 = 0.79.
        float scaleFactor = position < 0 ? (1 - SCALE_MAX)*position + 1:-(1 - SCALE_MAX)*position + 1;
        // Gives 1 at the centre and 0.7 one page away; position 0.5 gives -0.3*0.5+1 = 0.85.
        float alphaFactor = position < 0 ? (1 - ALPHA_MAX)*position + 1:-(1 - ALPHA_MAX)*position + 1;
        if (position < 0) {
            page.setPivotX(page.getWidth());
            page.setPivotY((page.getHeight()-marginBottom));
        } else {
            page.setPivotX(0);
            page.setPivotY(page.getHeight()-marginBottom);
        }

        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // The factor falls below zero more than about 3.3 pages out, and abs keeps the alpha
        // passed to the view non-negative.
        page.setAlpha(Math.abs(alphaFactor));
    }
}
