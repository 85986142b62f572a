/*
 * check reads three Remote Config values through the public key constants that SchoolStuffApp also
 * uses for its defaults. It compares the configured version with the installed versionName and
 * calls the listener only when an update is required and the two differ.
 */
package com.sellanex.gloryenglishhighschool.UpdateApp;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Used as ForceUpdateChecker.with(context).onUpdateNeeded(listener).check(): calls the listener with
 * the store URL when the remote config requires an update and the installed version differs from
 * the latest one.
 */
public class ForceUpdateChecker {

    /**
     * These names must match the parameter keys in Remote Config and the defaults set by
     * SchoolStuffApp. Otherwise getBoolean and getString fall back to the static defaults.
     */
    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;
    private OnUpdateNeededListener listener;

    private ForceUpdateChecker(Context context) {
        this.context = context;
    }

    public static ForceUpdateChecker with(Context context) {
        return new ForceUpdateChecker(context);
    }

    public ForceUpdateChecker onUpdateNeeded(OnUpdateNeededListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The listener must be set through onUpdateNeeded before check runs, whenever an update may be
     * signalled. check only reads values already active in the config and fetches nothing.
     */
    public void check() throws PackageManager.NameNotFoundException {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // A NameNotFoundException from the lookup of the app's own package is passed on to the
        // caller.
        String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        // The comparison is exact string equality. Config "1.1" with installed "1.0" triggers the
        // listener, and so does "1.0.0" against "1.0".
        if (config.getBoolean(KEY_UPDATE_REQUIRED) && !config.getString(KEY_CURRENT_VERSION).equals(installed))
            listener.onUpdateNeeded(config.getString(KEY_UPDATE_URL));
    }
}
