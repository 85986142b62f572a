package com.sellanex.gloryenglishhighschool.ga;

import android.content.Context;

import com.sellanex.gloryenglishhighschool.SchoolStuff;

/** Analytics without the analytics service: each hit is logged and nothing is sent. */
public class GoogleAnalytics {

    public static void initGoogleAnalytics(Context context) {
        SchoolStuff.log("GoogleAnalytics", "init " + context.getPackageName());
    }

    public static void sendScreenView(String screenName) {
        SchoolStuff.log("GoogleAnalytics", "screen " + screenName);
    }

    public static void sendEvent(String category, String action) {
        SchoolStuff.log("GoogleAnalytics", "event " + category + ": " + action);
    }
}
