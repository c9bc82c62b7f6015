package com.ml.bdm.base;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.ml.bdm.Bean.UserInfo;
import com.ml.bdm.net.CustomSqliteActor;
import com.ml.bdm.utils.SoundPoolHelper;

import zlc.season.rxdownload3.RxDownload;

/**
 * The app's Application: keeps the application context for code that has no context of its own
 * (OkHttpUtils, DriverInfo), the last loaded user info, and does the one-time inits.
 */
public class CarsonApplication extends Application {
    /**
     * The user info last loaded by HomeFragment; the wallet screens read the BDM balance from it.
     */
    public static UserInfo userInfo;

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Utils.init(this);
        // Every tap sound plays through this pool, so it must be ready before any screen.
        SoundPoolHelper.getInstance(this).init();
        // Download missions are recorded through the app's own table.
        RxDownload.setDbActor(new CustomSqliteActor(this));
    }
}
