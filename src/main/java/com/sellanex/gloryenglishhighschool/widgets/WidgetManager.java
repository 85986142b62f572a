/*
 * Sends each of this app's widget providers an explicit update broadcast that carries all of its
 * current widget ids.
 */
package com.sellanex.gloryenglishhighschool.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;

/** Asks the app's home-screen widgets to refresh (after login and logout). */
public class WidgetManager {

    public static void updateWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            // getInstalledProviders lists providers from every app, so only those in this package
            // are targeted.
            if (info.provider.getPackageName().equals(context.getPackageName())) {
                // setComponent addresses the broadcast to that one provider.
                context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setComponent(info.provider)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, manager.getAppWidgetIds(info.provider)));
            }
        }
    }
}
