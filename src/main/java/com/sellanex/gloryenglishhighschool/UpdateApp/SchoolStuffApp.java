package com.sellanex.gloryenglishhighschool.UpdateApp;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application. Sets the update defaults that ForceUpdateChecker reads. The dashboards also call
 * onCreate on an instance of their own that is not attached, so it uses no context.
 */
public class SchoolStuffApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(ForceUpdateChecker.KEY_UPDATE_REQUIRED, false);
        defaults.put(ForceUpdateChecker.KEY_CURRENT_VERSION, "1.0");
        defaults.put(ForceUpdateChecker.KEY_UPDATE_URL,
                "https://play.google.com/store/apps/details?id=com.sellanex.gloryenglishhighschool");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
    }
}
