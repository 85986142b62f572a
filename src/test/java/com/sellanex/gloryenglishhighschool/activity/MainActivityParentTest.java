/*
 * Exercises MainActivityParent under Robolectric, with TestSchool.loginAsParent run before each
 * test. What the screen shows is compared with JSON fetched from the same backend through
 * TestSchool.get, not with fixed values. Most tests start the home through start, which builds the
 * launch intent with reminder_flag false plus any key and value pairs, then call awaitDashboard so
 * the first dashboard load has finished before acting. navigate and pickDate go through the home's
 * navigation listener and its toolbar date picker, then idle the main looper so queued work runs.
 * Several checks read state the screen keeps, such as ParentDetails' selected child, Helper's
 * title and the DbHandler database it fills.
 */
package com.sellanex.gloryenglishhighschool.activity;

import static com.sellanex.gloryenglishhighschool.TestSchool.await;
import static com.sellanex.gloryenglishhighschool.TestSchool.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sellanex.gloryenglishhighschool.GPS.VehicleDetails;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.adapter.ViewPagerAdapter;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.ParentDetails;
import com.sellanex.gloryenglishhighschool.fcm.DeRegistrationIntentService;
import com.sellanex.gloryenglishhighschool.fragments.Fragment_Parent_Final_Payment;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parent's home, started as Login starts it after pt001 logs in, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityParentTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void parentLoggedIn() throws Exception {
        TestSchool.loginAsParent(ctx);
    }

    /**
     * Reads the arguments as key then value, so launch("type", "Notice", "message", "x") adds two
     * extras beside reminder_flag; an odd count throws at extras[k + 1].
     */
    private static Intent launch(String... extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivityParent.class).putExtra("reminder_flag", "false");
        for (int k = 0; k < extras.length; k += 2)
            i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    private static MainActivityParent start(String... extras) {
        // setup runs create, start and resume before the home is returned.
        return Robolectric.buildActivity(MainActivityParent.class, launch(extras)).setup().get();
    }

    /** Waits for the dashboard's loading dialog to close, then lets its count-up animation finish. */
    private static void awaitDashboard() {
        // Checking the type keeps a date picker, or any other latest dialog, from counting as the
        // finished load.
        await(() -> ShadowDialog.getLatestDialog() instanceof SchoolStuffDialog && !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Looks up through the window's decor view, so any view in the window can be found by id.
        return text(a.getWindow().getDecorView(), id);
    }

    private static void navigate(MainActivityParent home, int item) {
        // Calls the home's listener with the menu item rather than tapping the drawer; the idle
        // then runs the work the selection queued.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(MainActivityParent home, LocalDate day) {
        home.findViewById(R.id.toolbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so a March day is passed as month 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject dashboard(String date, String roll) throws Exception {
        // Fetches the reply the screen's own dashboard request should get for that date, with roll
        // passed as stadDivRollNoId.
        return new JSONObject(get("/parent/Account/GetDashboard?Date=" + date + "&stadDivRollNoId=" + roll));
    }

    private static String status(JSONObject day) {
        // A day whose Attendance is null maps to the NOT MARKED text the screen shows for it.
        return day.isNull("Attendance") ? "NOT MARKED" : day.getJSONObject("Attendance").getString("Status");
    }

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences(ctx.getString(R.string.spref_name), Context.MODE_PRIVATE);
    }

    @Test
    public void homeShowsTheChildsDayMonthCountsGalleryAndProfileAndReloadsForAPickedDay() throws Exception {
        MainActivityParent home = start();
        awaitDashboard();
        LocalDate today = LocalDate.now();
        // The date is built without zero padding, so the fifth of March gives month 3 and day 5;
        // the later call uses LocalDate.toString, which pads them.
        JSONObject day = dashboard(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), "51");
        assertEquals("GLORY ENGLISH HIGH SCHOOL", text(home, R.id.school_name));
        // Several fields are joined with spaces so that one assertion compares them all.
        assertEquals("Aarav Mehta 2 B 1", text(home, R.id.student_name_tv) + " " + text(home, R.id.class_name) + " " + text(home, R.id.rollno_name));
        assertEquals("Aarav is " + status(day), text(home, R.id.student_name) + " " + text(home, R.id.is_tv) + " " + text(home, R.id.attendance_status));
        JSONObject month = day.getJSONArray("MonthlyAttendance").getJSONObject(0);
        // In the pattern '' is a literal apostrophe, so the label is the short month name, an
        // apostrophe and the two-digit year, followed by Trend.
        assertEquals(new SimpleDateFormat("LLL ''yy").format(new Date()) + " Trend", text(home, R.id.month_name));
        // Percentages are shown rounded, so 66.6 in the reply shows as 67%.
        assertEquals(Math.round(month.getDouble("P_Percent")) + "% " + Math.round(month.getDouble("A_Percent")) + "%",
                text(home, R.id.present_per) + " " + text(home, R.id.absent_per));
        assertEquals(day.getInt("HomeworkCount") + " " + day.getInt("RemarkCount") + " " + day.getInt("PrincipalMessage"),
                text(home, R.id.hw_count) + " " + text(home, R.id.remark_count) + " " + text(home, R.id.message_count));
        JSONObject album = day.getJSONArray("Gallery").getJSONObject(0);
        ViewFlipper slides = home.findViewById(R.id.viewFlipper);
        assertEquals(album.getString("Title"), text(home, R.id.gallery_name));
        // The flipper holds one child per image of the first album and must be running.
        assertEquals(album.getJSONArray("Image").length(), slides.getChildCount());
        assertTrue(slides.isFlipping());

        JSONObject score = new JSONObject(get("/parent/Account/ProfileScore?StudMapStdDivId=51"));
        // The score is shown after two spaces and with a percent sign.
        assertEquals("  " + score.getInt("ProfileScore") + "%", text(home, R.id.profile_percent));
        home.findViewById(R.id.profile_info).performClick();
        // The tap opens a dialog whose list has one row per ProfileVM entry, the first being
        // Photo.
        ListView checklist = ShadowDialog.getLatestDialog().findViewById(R.id.profile_info_list);
        assertEquals(score.getJSONArray("ProfileVM").length(), checklist.getAdapter().getCount());
        assertEquals("Photo", text(checklist.getAdapter().getView(0, null, checklist), R.id.particular_data));

        LocalDate earlier = today.minusDays(3);
        // Picking a day three days back reloads the dashboard, so a second wait is needed.
        pickDate(home, earlier);
        awaitDashboard();
        JSONObject past = dashboard(earlier.toString(), "51");
        // date_tv shows the picked day as a two-digit day and the short month name.
        assertEquals(new SimpleDateFormat("dd LLL").format(Date.from(earlier.atStartOfDay(ZoneId.systemDefault()).toInstant())), text(home, R.id.date_tv));
        assertEquals(status(past), text(home, R.id.attendance_status));
        assertEquals(past.getInt("HomeworkCount") + "", text(home, R.id.hw_count));
        // the slideshow holds that load's images only
        assertEquals(past.getJSONArray("Gallery").getJSONObject(0).getJSONArray("Image").length(), slides.getChildCount());
    }

    @Test
    public void aFutureDayIsRefusedAndADayBeforeAnyDataShowsNotMarkedWithoutGallery() throws Exception {
        MainActivityParent home = start();
        awaitDashboard();
        String shown = text(home, R.id.date_tv);
        // A day after today is refused with a toast and the shown date stays as it was; no reload
        // is awaited.
        pickDate(home, LocalDate.now().plusDays(1));
        assertEquals("Can't select the future dates", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(home, R.id.date_tv));

        // A year back there is no data, so attendance, percentage and homework count fall to their
        // empty values and the gallery is hidden.
        pickDate(home, LocalDate.now().minusYears(1));
        awaitDashboard();
        assertEquals("NOT MARKED", text(home, R.id.attendance_status));
        assertEquals("0% 0", text(home, R.id.present_per) + " " + text(home, R.id.hw_count));
        assertEquals(View.GONE, home.findViewById(R.id.gallery_ll).getVisibility());
    }

    @Test
    public void offlineTheHomeSaysSoAndRequestsNothing() {
        // Setting no active network makes the home see the device as offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivityParent home = start();
        // No loading dialog is awaited here; a one-second idle lets queued startup work run
        // instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ctx.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        // Offline, the homework count reads NO and the month label gives the not-available text.
        assertEquals("NO Month Attendance not available", text(home, R.id.hw_count) + " " + text(home, R.id.month_name));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.homework_badge).getVisibility());
        // No timetable is stored without a connection.
        assertTrue(!new DbHandler(ctx).isTimeTableAvailable());
    }

    @Test
    public void weeklyTimetableOfTheChildOpensThePeriodDialogAndKeepsAReminderWithItsAlarm() throws Exception {
        MainActivityParent home = start();
        awaitDashboard();
        // The expected Monday lectures come from the timetable request for division 4, which the
        // child switch below replaces with 9.
        JSONArray monday = new JSONObject(get("/parent/Account/GetTimeTable?StdDivId=4")).getJSONArray("Monday");
        navigate(home, R.id.timetable);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab_layout).getVisibility());
        ViewPager pager = home.findViewById(R.id.pager);
        // Page 0 holds Monday; idling lets its fragment create its view before that view is read.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The list in the page-0 fragment fills only after its data arrives, hence the wait.
        RecyclerView lectures = ((ViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler_view);
        await(() -> lectures.getChildCount() > 0);
        assertEquals(monday.length(), lectures.getAdapter().getItemCount());
        assertEquals(monday.getJSONObject(0).getString("SubjectName"), text(lectures.getChildAt(0), R.id.subject_name));

        // The first lecture opens the period dialog; its reminder entry opens the reminder form,
        // which then becomes the latest dialog.
        lectures.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_reminder).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.note_title)).setText("Bring atlas");
        // The checkbox is ticked before the date is picked; the save button then stores the note
        // and schedules an alarm.
        form.findViewById(R.id.reminder_checkbox).performClick();
        form.findViewById(R.id.reminder_date).performClick();
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.id.save_note_btn).performClick();
        assertEquals("Reminder saved successfully.", ShadowToast.getTextOfLatestToast());
        // The next scheduled alarm must fall on the picked day in local time.
        long alarm = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs();
        assertEquals(tomorrow, Instant.ofEpochMilli(alarm).atZone(ZoneId.systemDefault()).toLocalDate());

        // A short idle lets delayed work from saving run before the lecture is tapped again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        lectures.getChildAt(0).performClick();
        Dialog period = ShadowDialog.getLatestDialog();
        // Once a reminder is saved, the period dialog offers to view it, and the reminder entry
        // shows the saved title.
        assertEquals("View Reminder", text(period.getWindow().getDecorView(), R.id.reminder_tv));
        period.findViewById(R.id.ll_reminder).performClick();
        assertEquals("Reminder set for : Bring atlas", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.note_title));
    }

    @Test
    public void screensLeftBeforeTheirReplyLeaveTheHomeWorking() {
        MainActivityParent home = start();
        awaitDashboard();
        home.findViewById(R.id.toolbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);  // today again: the dashboard reloads
        // Each leave call abandons a load still waiting for its reply: first the dashboard, then
        // fees, then gallery.
        leave(home);
        for (int item : new int[]{R.id.fee, R.id.gallery}) {
            home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
            leave(home);
        }
        // The home must still switch screens after the late replies, ending on About.
        assertEquals("About School", text(home, R.id.toolbar_title));
    }

    /** Leaves for About while the latest loading dialog waits for its reply, then lets the reply come. */
    private static void leave(MainActivityParent home) {
        // Taken before navigating, so the wait tracks this load's dialog and not one that About
        // might open.
        Dialog loading = ShadowDialog.getLatestDialog();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.about));
        // The late reply has to close the abandoned dialog for this wait to end.
        await(() -> !loading.isShowing());
    }

    @Test
    public void switchingTheChildReloadsHomeAndTimetableForItWhileCancellingKeepsTheChild() {
        MainActivityParent home = start();
        awaitDashboard();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The header counts the parent's two children.
        assertEquals("2", text(header, R.id.child_count_tv));
        header.findViewById(R.id.username_tv).performClick();
        // Cancelling the picker opened from the name must leave the first child, index 0,
        // selected.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ParentDetails.getSelected_child_index());

        header.findViewById(R.id.arrow_down).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Idling lays out the picker's list so its second row exists to be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) picker.findViewById(R.id.select_child_lst)).getChildAt(1).performClick();
        picker.findViewById(R.id.done_btn).performClick();
        // Choosing the second child and Done reloads the dashboard for that child.
        awaitDashboard();
        assertEquals(1, ParentDetails.getSelected_child_index());
        assertEquals("Diya Mehta 5 A", text(home, R.id.student_name_tv) + " " + text(home, R.id.class_name));
        // The timetable is stored again after the new child's own request, so it is awaited;
        // division 9 rows must replace division 4 rows, not join them.
        await(() -> !new DbHandler(ctx).getTimeTableOfDay("Monday").isEmpty());
        assertTrue(new DbHandler(ctx).getTimeTableOfDay("Monday").stream().anyMatch(t -> t.getStdDivId().equals("9")));
        assertTrue(new DbHandler(ctx).getTimeTableOfDay("Monday").stream().noneMatch(t -> t.getStdDivId().equals("4")));
    }

    @Test
    public void badgesCountTheNewItemsAndOpeningHomeworkMarksItSeen() throws Exception {
        MainActivityParent home = start();
        awaitDashboard();
        // Expected counts come from the stats request for pt001, division 4 and roll 51.
        JSONObject stats = new JSONObject(get("/parent/Account/GetStats?UserName=pt001&stadDivId=4&stadDivRollNoId=51"));
        JSONArray homework = stats.getJSONArray("HomeworkDates");
        TextView badge = home.findViewById(R.id.homework_badge);
        // Badges pad the count with one space on each side; the notice count is appended to the
        // menu title after five spaces.
        assertEquals(" " + homework.length() + " ", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(" " + stats.getJSONArray("RemarkDates").length() + " ", text(home, R.id.remark_badge));
        assertEquals("Notices / Circulars     " + stats.getJSONArray("NoticekDates").length() + " ",
                ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.notice).getTitle().toString());

        // Opening homework sets the title and hides its badge. It also stores the HomeWorkCreate
        // of the last HomeworkDates entry as the child's last seen homework date.
        home.findViewById(R.id.homework_icon).performClick();
        assertEquals("My Homework", Helper.getPri_title());
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(homework.getJSONObject(homework.length() - 1).getString("HomeWorkCreate"),
                new DbHandler(ctx).getStatsForStudent("51").getLast_homework_date());
    }

    @Test
    public void pushMessagesAreStoredOpenTheirScreenAndAreListedNewestFirst() {
        // A push intent of type Notice opens the notices screen at startup.
        ActivityController<MainActivityParent> controller = Robolectric.buildActivity(MainActivityParent.class,
                launch("type", "Notice", "message", "Sports day on Friday")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivityParent home = controller.get();
        assertEquals("Notices / Circulars", text(home, R.id.toolbar_title));

        // newIntent delivers a second push to the running home, which switches to homework and
        // sets icon_no to 5.
        controller.newIntent(new Intent(ctx, MainActivityParent.class).putExtra("type", "homework").putExtra("message", "Maths page 12"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("My Homework", text(home, R.id.toolbar_title));
        assertEquals(5, MainActivityParent.icon_no);

        // The notification icon starts the list screen, built here from that intent. The two
        // stored messages come back newest first, with the type in text1, shown as Homework for
        // the homework push, and the message in text2.
        home.findViewById(R.id.toolbar_notification).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        Notification_list_view list = Robolectric.buildActivity(Notification_list_view.class, next).setup().get();
        ListView rows = list.findViewById(R.id.notification_list);
        assertEquals(2, rows.getAdapter().getCount());
        View newest = rows.getAdapter().getView(0, null, rows), oldest = rows.getAdapter().getView(1, null, rows);
        assertEquals("Homework: Maths page 12", text(newest, android.R.id.text1) + ": " + text(newest, android.R.id.text2));
        assertEquals("Notice: Sports day on Friday", text(oldest, android.R.id.text1) + ": " + text(oldest, android.R.id.text2));
    }

    @Test
    public void aPickedPhotoIsCroppedSquareUploadedAndServedAsTheChildsPicture() throws Exception {
        // Saving last_child_index 1 makes the home start on the second child, whose picture is
        // checked below.
        prefs().edit().putInt("last_child_index", 1).commit();
        // Read permission is granted beforehand so that the gallery pick goes ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File photo = Files.createTempFile("photo", ".png").toFile();
        // The image is 120 by 80; the square crop is served as 80 by 80, the shorter side.
        ImageIO.write(new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB), "png", photo);
        MainActivityParent home = start();
        awaitDashboard();

        pickAndCrop(home, photo);
        // The upload ends asynchronously; the stored file name then starts with cropped_.
        await(() -> new DbHandler(ctx).getMyChildrens().get(1).getProfile_pic().startsWith("cropped_"));
        String name = new DbHandler(ctx).getMyChildrens().get(1).getProfile_pic();
        // The new name is kept both in the database and in ParentDetails' child list.
        assertEquals(name, ParentDetails.getChildDatas().get(1).getProfile_pic());
        // The file is read back from the backend's profile picture folder.
        BufferedImage served = ImageIO.read(new URL(TestSchool.server().backend() + "/Images/ProfilePic/" + name));
        assertEquals("80x80", served.getWidth() + "x" + served.getHeight());
        // The backend's login reply for pt001 carries the new name for the second child.
        assertEquals(name, new JSONObject(get("/parent/Account/GetLogin?username=pt001&password=test123"))
                .getJSONArray("ChildVm").getJSONObject(1).getString("ProfilePic"));
        await(() -> "Profile picture updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // a reply other than Success closes the loading dialog and says so
        ParentDetails.getChildDatas().get(1).setStudent_id("999");
        pickAndCrop(home, photo);
        // The failure reuses the no-working-internet message as its toast.
        await(() -> ctx.getString(R.string.no_working_internet_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The photo picked from the gallery and cropped, handed back to the home. */
    private static void pickAndCrop(MainActivityParent home, File photo) {
        home.findViewById(R.id.imageView_round).performClick();
        // Item 1 of the photo chooser starts an ACTION_PICK for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The pick is answered with the temporary file's Uri, which makes the home start the
        // cropper.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        // Only create is run on the cropper; its result code and intent are then handed back to
        // the home as the crop's result.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    @Test
    public void bottomProfileShowsTheSelectedChildsDetails() throws Exception {
        MainActivityParent home = start();
        awaitDashboard();
        // The attendance icon opens the Profile view, whose details are compared with the first
        // child in the backend's login reply.
        home.findViewById(R.id.attendance_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject child = new JSONObject(get("/parent/Account/GetLogin?username=pt001&password=test123")).getJSONArray("ChildVm").getJSONObject(0);
        assertEquals("Profile", text(home, R.id.toolbar_title));
        assertEquals("Aarav Mehta", text(home, R.id.student_name_tv));
        String details = text(home, R.id.profile_details);
        // Passing details as the message shows the whole text when a line is missing.
        assertTrue(details, details.contains("Father's Name: " + child.getString("FatherName") + "\n")
                && details.contains("Date of Birth: " + child.getString("DOB") + "\n")
                && details.contains("Address: " + child.getJSONArray("Add").getJSONObject(0).getString("ResidentialAddress") + ", "));
    }

    @Test
    public void logoutReturnsToLoginClearedAndExitKeepsTheSelectedChild() {
        // With the token marked as sent, logout starts DeRegistrationIntentService.
        prefs().edit().putBoolean("sentTokenToServer", true).commit();
        // The launch carries a School push, so a stored notification exists for logout to clear.
        MainActivityParent home = start("type", "School", "message", "Holiday tomorrow");
        awaitDashboard();
        navigate(home, R.id.logout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DeRegistrationIntentService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // isLogin becomes false and logout true, and the timetable and notifications are gone from
        // the database.
        assertEquals("false true", prefs().getString("isLogin", "") + " " + prefs().getString("logout", ""));
        assertTrue(!new DbHandler(ctx).isTimeTableAvailable() && new DbHandler(ctx).getAllNotifications().isEmpty());

        MainActivityParent again = start();
        // With the second child selected, Back and the exit dialog's positive button finish the
        // home and save index 1 as last_child_index.
        ParentDetails.setSelected_child_index(1);
        again.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(1, prefs().getInt("last_child_index", 0));
    }

    @Test
    public void theFeesItemOpensTheChildsPayments() {
        MainActivityParent home = start();
        awaitDashboard();
        navigate(home, R.id.fee);
        ViewPager pager = home.findViewById(R.id.pager);
        // Fees puts the payment fragment on page 0 of the pager.
        assertTrue(((ViewPagerAdapter) pager.getAdapter()).getItem(0) instanceof Fragment_Parent_Final_Payment);
        assertEquals("Fees", text(home, R.id.toolbar_title));
    }

    @Test
    public void theBusItemOpensTheLiveMapOfTheChildrensBus() {
        MainActivityParent home = start();
        awaitDashboard();
        navigate(home, R.id.gps);
        // The map is started only after a reply, so the started activity is awaited before it is
        // taken.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent map = shadowOf(home).getNextStartedActivity();
        assertEquals(VehicleDetails.class.getName(), map.getComponent().getClassName());
        // The vehicle number and the GPS device id 57 are joined with a space; getIntExtra gives 0
        // if the id extra is missing.
        assertEquals("RJ27 PA 1234 57", map.getStringExtra("VehicleNumber") + " " + map.getIntExtra("GpsDeviceid", 0));
    }
}
