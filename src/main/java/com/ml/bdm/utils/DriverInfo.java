package com.ml.bdm.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ml.bdm.base.CarsonApplication;

public class DriverInfo {

    /**
     * The app's versionCode from the manifest, or 0 if the package cannot be read.
     */
    public static int getVersionCode() {
        Context context = CarsonApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
