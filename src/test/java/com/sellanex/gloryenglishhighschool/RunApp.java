package com.sellanex.gloryenglishhighschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.activity.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of starting the app here (README): runs the launcher under Robolectric against the server stand-in
 * that is already running, prints what the screen shows, and with -Duser=... -Dpassword=... logs in and prints the
 * home that opens. Not a test: surefire runs it only when named with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(Login.class).setup().get();
        String user = System.getProperty("user");
        if (user != null) {
            ((TextView) screen.findViewById(R.id.username)).setText(user);
            ((TextView) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.login_btn).performClick();
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent home = shadowOf(screen).getNextStartedActivity();
            if (home != null) {
                screen = Robolectric.buildActivity(Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class), home).setup().get();
                for (int i = 0; i < 30; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                System.out.println(shown);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
