/*
 * Shows the stored notifications in a two-line list. onCreate reads the list that
 * DbHandler.getAllNotifications returns once, and an anonymous ArrayAdapter puts each item's title
 * in text1 and its message in text2.
 */
package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.NotificationData;

/** The push messages MainActivityParent stored, newest first: title and message per row. */
public class Notification_list_view extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because findViewById for notification_list finds nothing
        // before it.
        setContentView(R.layout.activity_notification_list_view);
        ((ListView) findViewById(R.id.notification_list)).setAdapter(new ArrayAdapter<NotificationData>(this,
                android.R.layout.simple_list_item_2, android.R.id.text1, new DbHandler(this).getAllNotifications()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses simple_list_item_2 and writes the item's
                // toString into text1. The two setText calls below overwrite text1 and fill text2,
                // so that toString text is never left showing.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getMessage());
                return row;
            }
        });
    }
}
