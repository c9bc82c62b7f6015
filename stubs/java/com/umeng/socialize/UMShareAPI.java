// Stand-in for Umeng's share service com.umeng.socialize.UMShareAPI (no registry here serves it).
// Holds only the members the app calls, and does nothing: there is no share flow to answer.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
