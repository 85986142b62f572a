package com.sellanex.gloryenglishhighschool.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

/** Schedules a reminder note; ReminderReceiver shows it as a notification at the given time. */
public class SchoolStuffAlarmManager {

    public void setAlarm(Context context, Date when, String title, String text) {
        Intent intent = new Intent(context, ReminderReceiver.class)
                .putExtra(ReminderReceiver.EXTRA_TITLE, title)
                .putExtra(ReminderReceiver.EXTRA_TEXT, text);
        // A request code of its own per reminder, so a new one does not replace an earlier one.
        PendingIntent operation = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTime(), operation);
    }
}
