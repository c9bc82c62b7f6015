/*
 * Scales ViewPager pages by their distance from a point 0.15 page to the right of centre, and
 * shifts nearby pages two pixels or less toward that point.
 */
package com.ml.bdm.utils;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class CardTransformerx implements ViewPager.PageTransformer{
    private String TAG = "CardTransformer";
    private float MAX_SCALE = 1.0f;//相邻item间的缩放比率
    private float MIN_SCALE = 0.85f;
    private Animator animator=null;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Position 0.15 maps to 0, so that page gets full scale.
        float positionx = (float) (position-0.15);

        if(positionx <= 1){
            // Position 1 gives a shifted value of 0.85 and a scale of 0.85+0.15*0.15 = 0.8725.
            // Pages to the left fall below 0.85 past one page away.
            float scaleValue = MIN_SCALE + (1-Math.abs(positionx)) * (MAX_SCALE-MIN_SCALE);
            page.setScaleX(scaleValue);
            if(positionx > 0)
                page.setTranslationX(-scaleValue *2);
            else if(positionx<0&& positionx >-1)
                page.setTranslationX(scaleValue*2);
        page.setScaleY(scaleValue);
        }
        else{
                    // Pages more than one page to the right keep the minimum scale and whatever
                    // translation they had before.
                    page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }

    }
}
