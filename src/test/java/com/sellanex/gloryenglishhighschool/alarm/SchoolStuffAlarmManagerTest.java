/*
 * Checks the reminder chain in one pass. setAlarm schedules an alarm at the given time, and the
 * alarm's saved broadcast intent is handed straight to ReminderReceiver. The resulting
 * notification must show the note text and open the main screen of the role stored in shared
 * preferences.
 */
package com.sellanex.gloryenglishhighschool.alarm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sellanex.gloryenglishhighschool.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SchoolStuffAlarmManagerTest {

    @Test
    public void reminderFiresANotificationThatOpensTheRolesMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The notification is expected to open the screen for role_name, so Teacher must lead to
        // MainActivityTeacher. commit writes synchronously, so the value is stored before setAlarm
        // runs.
        app.getSharedPreferences(app.getString(R.string.spref_name), Context.MODE_PRIVATE).edit()
                .putString("role_name", "Teacher").commit();
        // One hour ahead, so the scheduled alarm lies in the future.
        Date when = new Date(System.currentTimeMillis() + 3600_000);
        new SchoolStuffAlarmManager().setAlarm(app, when, "5 A English", "Bring the atlas");

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(when.getTime(), alarm.getTriggerAtMs());
        // Calls onReceive directly with the intent held by the alarm's PendingIntent, instead of
        // waiting for the clock to fire it.
        new ReminderReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());

        Notification note = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Bring the atlas", shadowOf(note).getContentText());
        Intent open = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals("com.sellanex.gloryenglishhighschool.activity.MainActivityTeacher", open.getComponent().getClassName());
        // reminder_flag is the string "true", which tells the opened screen it was reached from a
        // reminder.
        assertEquals("true", open.getStringExtra("reminder_flag"));
    }
}
