/*
 * Maps a guide type code to the list of drawable ids for that section's image pages. getImageArray
 * compares the code with each GreedHeadType value's code in a fixed order and returns the matching
 * static array. An unknown code gets an empty array. The arrays are public and handed out as the
 * same objects, so a change made by any caller is seen by all.
 */
package com.ml.bdm.utils;

import com.ml.bdm.Bean.GreedHeadType;
import com.ml.bdm.R;

public class GreenHead {
    /**
     * Four ids that getImageArray never returns; code elsewhere may read this field directly.
     */
    public static int[] pagerImages = new int[]{R.drawable.pager_1, R.drawable.pager_2
            ,R.drawable.pager_3,R.drawable.pager_4};
    public static int[] roomCenterImages = new int[]{
            R.drawable.jiafangzhongxin_1, R.drawable.jiafangzhongxin_2
            , R.drawable.jiafangzhongxin_3, R.drawable.jiafangzhongxin_4
    };
    /**
     * Seven ids, the longest of these lists.
     */
    public static int[] fightImages = new int[]{R.drawable.jingji_1, R.drawable.jingji_2
            ,R.drawable.jingji_3, R.drawable.jingji_4, R.drawable.jingji_5, R.drawable.jingji_6
            ,R.drawable.jingji_7};

    public static int[] tigerImages = new int[]{R.drawable.laohuji_1, R.drawable.laohuji_2
            ,R.drawable.laohuji_3};
    public static int[] walletImages = new int[]{R.drawable.qianbao_1};
    public static int[] employeeImages = new int[]{R.drawable.renyuanguyong_1};
    public static int[] mallImages = new int[]{R.drawable.shangcheng_1};
    public static int[] homepageImages = new int[]{
            R.drawable.shouci_1, R.drawable.shouci_2
            , R.drawable.shouci_3, R.drawable.shouci_4
            , R.drawable.shouci_5, R.drawable.shouci_6};
    public static int[] questionImages = new int[]{
            R.drawable.wenda_1, R.drawable.wenda_2
            , R.drawable.wenda_3, R.drawable.wenda_4
            , R.drawable.wenda_5};

    /**
     * type must not be null, since equals is called on it and null throws NullPointerException.
     */
    public static int[] getImageArray(String type) {

        // equals is an exact comparison, so the code must match in case and whitespace. The first
        // match in this order wins.
        if (type.equals(GreedHeadType.employee.getCode())) {
            return employeeImages;
        } else if (type.equals(GreedHeadType.wallet.getCode())) {
            return walletImages;
        } else if (type.equals(GreedHeadType.battle.getCode())) {
            return fightImages;
        } else if (type.equals(GreedHeadType.tiger.getCode())) {
            return tigerImages;
        } else if (type.equals(GreedHeadType.homepage.getCode())) {
            return homepageImages;
        } else if (type.equals(GreedHeadType.shopping_mall.getCode())) {
            return mallImages;
        } else if (type.equals(GreedHeadType.qa.getCode())) {
            return questionImages;
        } else if (type.equals(GreedHeadType.cr.getCode())) {
            return roomCenterImages;
        } else {
            // A fresh empty array lets callers loop over the result without a null check.
            return new int[0];
        }
    }

}
