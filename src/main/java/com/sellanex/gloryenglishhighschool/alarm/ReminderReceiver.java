/*
 * Runs when a scheduled reminder broadcast fires. It reads the saved role, picks the matching main
 * activity by class name, and posts a notification whose tap opens that activity with the
 * reminder_flag extra. The title and text come from the EXTRA_TITLE and EXTRA_TEXT extras set when
 * the alarm was scheduled.
 */
package com.sellanex.gloryenglishhighschool.alarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.sellanex.gloryenglishhighschool.R;

/** Shows a reminder set by SchoolStuffAlarmManager; tapping it opens the logged-in role's main screen. */
public class ReminderReceiver extends BroadcastReceiver {

    /**
     * Package-private, so the scheduler in this package uses the same keys.
     */
    static final String EXTRA_TITLE = "title", EXTRA_TEXT = "text";
    private static final String CHANNEL_ID = "reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing role reads as empty and falls through to Login.
        String role = context.getSharedPreferences(context.getString(R.string.spref_name), Context.MODE_PRIVATE)
                .getString("role_name", "");
        // The match ignores case, so "teacher" also selects MainActivityTeacher.
        String screen = role.equalsIgnoreCase("Teacher") ? "MainActivityTeacher"
                : role.equalsIgnoreCase("Parents") ? "MainActivityParent"
                : role.equalsIgnoreCase("Principal") ? "MainActivityPrincipal" : "Login";
        // NEW_TASK is needed to start an activity from outside one, and CLEAR_TOP removes
        // activities above an existing instance of the screen.
        Intent open = new Intent()
                .setClassName(context, context.getPackageName() + ".activity." + screen)
                .putExtra("reminder_flag", context.getString(R.string.bool_true))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The cast keeps the low 32 bits of the time. The result serves as both request code and
        // notification id, so each reminder keeps its own PendingIntent and notification.
        int id = (int) System.currentTimeMillis();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A channel is required on Android 8.0 and later, and creating an existing channel
            // again does not change it.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.cat_reminders), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_TEXT))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(id, builder.build());
    }
}
