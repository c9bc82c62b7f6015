/*
 * Returns the whole-day distance between two millisecond timestamps given as strings, in either
 * order, followed by the day character.
 */
package com.ml.bdm.utils;

public class DateUtil {

    public static String getDistanceTime(String millis1, String millis2) {
        LogUtils.e("time1 =" + millis1 + " , time2 =" + millis2);
        long day = 0;
        long hour = 0;
        long min = 0;
        long sec = 0;
        long diff;
        // parseLong throws NumberFormatException on null or non-numeric input.
        long time1 = Long.parseLong(millis1);
        long time2 = Long.parseLong(millis2);
        if (time1 < time2) {
            diff = time2 - time1;
        } else {
            diff = time1 - time2;
        }
        // Floors to whole days: a gap of 36 hours (129,600,000 ms) gives 1.
        day = diff / (24 * 60 * 60 * 1000);
        hour = (diff / (60 * 60 * 1000));
        min = ((diff / (60 * 1000)));
        sec = diff / 1000;
        return day != 0 ? day + "天" : "0天";
    }
}
