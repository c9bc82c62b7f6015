package com.ml.bdm.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences, all in one file. Keys in use: token, un, ps, account, isfrist
 * (Strings) and id (int).
 */
public class SharedPreUtils {
    private static final String FILE_NAME = "bdm";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    /**
     * Removes every key of the file.
     */
    public static void deleAll(Context context) {
        getSp(context).edit().clear().apply();
    }
}
