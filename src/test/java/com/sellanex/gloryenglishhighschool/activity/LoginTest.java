/*
 * Drives the Login activity with Robolectric against the backend from TestSchool.server(), which
 * is called before each test, typing into its three fields and clicking its buttons. A successful
 * login is judged by the single activity it starts, the saved shared preferences and what
 * DbHandler then holds; a refusal is judged by the latest toast. Results that depend on a
 * request's reply are awaited, while checks made before any request are asserted at once. The
 * logout test uses the TestSchool login helpers to start each role's home directly, without going
 * through this screen.
 */
package com.sellanex.gloryenglishhighschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher: logging in to each role's home, its messages, forgot password, the hidden push sender, logout. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() {
        TestSchool.server();
    }

    /**
     * Builds a fresh, set-up Login and fills school code, username and password without
     * submitting, so each call starts from a new screen.
     */
    private Login type(String code, String user, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((TextView) login.findViewById(R.id.school_code)).setText(code);
        ((TextView) login.findViewById(R.id.username)).setText(user);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        return login;
    }

    private Login logIn(String user, String password) {
        // Every login that submits here uses school code 1063.
        Login login = type("1063", user, password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    private String pref(String key) {
        // Reads a string from the app's shared preferences, giving an empty string when the key is
        // absent.
        return ctx.getSharedPreferences(ctx.getString(R.string.spref_name), Context.MODE_PRIVATE).getString(key, "");
    }

    /** The one home the login starts, once its request has come back. */
    private static String home(Login login) {
        // Waits for the login to finish itself, which it does once its request has been answered.
        TestSchool.await(login::isFinishing);
        String started = shadowOf(login).getNextStartedActivity().getComponent().getClassName();
        // A second started activity fails here: exactly one home must be started.
        assertNull(shadowOf(login).getNextStartedActivity());
        return started;
    }

    @Test
    public void eachRoleLogsInToItsHomeWithWhatItNeeds() {
        // One DbHandler spans all three logins, so each check also shows what the previous role's
        // login left in the database or cleared from it.
        DbHandler db = new DbHandler(ctx);
        assertEquals(MainActivityTeacher.class.getName(), home(logIn("tch002", "test123")));
        assertEquals("Teacher", pref("role_name"));
        assertEquals("2", pref("class_teacher_count"));
        // Two stored classes match the class_teacher_count of 2 saved above.
        assertEquals(2, db.getAllClass().size());
        assertTrue(db.getTimeTableOfDay("Monday").size() > 0);

        assertEquals(MainActivityParent.class.getName(), home(logIn("pt001", "test123")));
        assertEquals("Parents", pref("role_name"));
        assertEquals(2, db.getMyChildrens().size());
        // A parent login after the teacher's leaves no classes and no timetable behind.
        assertTrue(db.getAllClass().isEmpty() && !db.isTimeTableAvailable());

        assertEquals(MainActivityPrincipal.class.getName(), home(logIn("pr001", "test123")));
        assertEquals("Principal", pref("role_name"));
        assertEquals("1", pref("teacher_id"));
        assertEquals("http://127.0.0.1:8080/principal", db.getPrincipalApiPath());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        // Empty fields are caught before any request, so their toasts are checked without waiting.
        type("", "tch001", "test123").findViewById(R.id.login_btn).performClick();
        assertEquals("Please provide the school code", ShadowToast.getTextOfLatestToast());
        type("1063", "", "test123").findViewById(R.id.login_btn).performClick();
        assertEquals("Please provide the username.", ShadowToast.getTextOfLatestToast());
        type("1063", "tch001", "").findViewById(R.id.login_btn).performClick();
        assertEquals("Please provide the password.", ShadowToast.getTextOfLatestToast());

        // A wrong password needs the server's reply, so the toast is awaited; the screen must then
        // stay open with nothing started.
        Login login = logIn("tch001", "wrong");
        TestSchool.await(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing() && shadowOf(login).getNextStartedActivity() == null);
    }

    @Test
    public void forgotPasswordTellsWhatTheServerSays() {
        SchoolHelper.teacher_api_path = null; // a fresh start: no home has filled it yet
        // Only school code and username are filled: forgot password is sent without a password.
        Login login = type("1063", "pt001", "");
        login.findViewById(R.id.forgot_btn).performClick();
        TestSchool.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your password has been sent to your registered mobile number", ShadowToast.getTextOfLatestToast());

        ((TextView) login.findViewById(R.id.username)).setText("nobody");
        login.findViewById(R.id.forgot_btn).performClick();
        // Waiting for the exact text matters, because the earlier success toast stays the latest
        // until the new reply arrives.
        TestSchool.await(() -> "Invalid username".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void sixteenTapsOnTheLogoOpenThePushSender() {
        Login login = type("1063", "", "");
        // Fifteen taps start nothing; the sixteenth starts PushNotificationSender.
        for (int i = 0; i < 15; i++)
            login.findViewById(R.id.logo).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        login.findViewById(R.id.logo).performClick();
        assertEquals(PushNotificationSender.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherAndPrincipalLogOutBackToLogin() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        // reminder_flag is given the app's own true string resource.
        logOut(Robolectric.buildActivity(MainActivityTeacher.class, new Intent(ctx, MainActivityTeacher.class)
                .putExtra("reminder_flag", ctx.getString(R.string.bool_true))).setup().get());
        // Logging the teacher out removes the stored timetable.
        assertTrue(!new DbHandler(ctx).isTimeTableAvailable());

        TestSchool.loginAsPrincipal(ctx);
        logOut(Robolectric.buildActivity(MainActivityPrincipal.class).setup().get());
    }

    private void logOut(Activity home) {
        // Waits until no dialog opened during the home's startup is still showing, so that after
        // the menu tap the latest alert dialog is the logout confirmation.
        TestSchool.await(() -> ShadowAlertDialog.getLatestDialog() == null || !ShadowAlertDialog.getLatestDialog().isShowing());
        MenuItem logout = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.logout);
        ((NavigationView.OnNavigationItemSelectedListener) home).onNavigationItemSelected(logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirm button queued on the main looper before finishing is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Both flags are stored as strings: after logout isLogin reads false and logout reads
        // true.
        assertEquals("false true", pref("isLogin") + " " + pref("logout"));
    }
}
