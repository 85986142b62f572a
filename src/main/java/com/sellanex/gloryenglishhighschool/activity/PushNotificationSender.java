package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;

/** The hidden push-message sender, opened by repeated taps on the login logo. No file holds its content: it opens with its title. */
public class PushNotificationSender extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_plain);
        ((TextView) findViewById(R.id.toolbar_title)).setText("Push Notification Sender");
    }
}
