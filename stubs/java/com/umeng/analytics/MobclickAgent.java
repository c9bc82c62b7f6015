// Stand-in for Umeng's analytics service com.umeng.analytics.MobclickAgent (no registry here
// serves it). Holds only the member the app calls, and does nothing: no analytics are sent.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String id) {
    }
}
