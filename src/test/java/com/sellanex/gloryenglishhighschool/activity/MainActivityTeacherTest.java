/*
 * Robolectric tests that log in as a teacher, build the teacher home with a reminder_flag extra
 * and open drawer items by calling onNavigationItemSelected directly. Lists are checked against
 * JSON read through TestSchool.get, or against a note written to the local DbHandler. open() waits
 * for the dashboard's profile card only when the flag is bool_false; with bool_true the home opens
 * on My Reminders. leave() uses the drawer while a request is still pending, to show that a reply
 * arriving after the user has moved on leaves the reminders screen in place.
 */
package com.sellanex.gloryenglishhighschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.GalleryData;
import com.sellanex.gloryenglishhighschool.dlogic.NotesData;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens the teacher's drawer opens that no other test starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTeacherTest {

    /**
     * The application context used for the logins, intents, string resources, shared preferences
     * and the database.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The home; on the dashboard it waits for its load (its loading dialog keeps the drawer out of reach until then). */
    private MainActivityTeacher open(String reminderFlag) {
        // The flag is passed and compared as a string resource, not as a boolean.
        MainActivityTeacher screen = Robolectric.buildActivity(MainActivityTeacher.class, new Intent(ctx, MainActivityTeacher.class)
                .putExtra("reminder_flag", reminderFlag)).setup().get();
        // Only the dashboard start shows the profile card. With any other flag there is nothing to
        // wait for, and the home is returned as soon as it is built.
        if (reminderFlag.equals(ctx.getString(R.string.bool_false)))
            TestSchool.await(() -> screen.findViewById(R.id.profile_cardview).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static void pick(MainActivityTeacher screen, int item) {
        // Calls the activity's handler directly with the menu item, without going through the
        // drawer's own click handling.
        screen.onNavigationItemSelected(((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().findItem(item));
    }

    private static String title(MainActivityTeacher screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void holidaysListTheSchoolsHolidays() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        JSONArray holidays = new JSONArray(TestSchool.get("/teacher/Holiday/GetHolidayData"));
        MainActivityTeacher screen = open(ctx.getString(R.string.bool_false));
        pick(screen, R.id.holidays);

        // The holidays view exists only after the screen switches, and it has rows only once the
        // reply is shown, so the test waits for both.
        TestSchool.await(() -> screen.findViewById(R.id.holidays_rcv) != null && ((RecyclerView) screen.findViewById(R.id.holidays_rcv)).getChildCount() > 0);
        RecyclerView list = screen.findViewById(R.id.holidays_rcv);
        assertEquals("Holidays", title(screen));
        assertEquals(holidays.length(), list.getAdapter().getItemCount());
        // With the list unscrolled, child 0 is the row for the first holiday.
        View first = list.getChildAt(0);
        assertEquals(holidays.getJSONObject(0).getString("Occasion"), ((TextView) first.findViewById(R.id.holiday_title)).getText().toString());
        // The end date is shown exactly as the reply gives it.
        assertEquals(holidays.getJSONObject(0).getString("EndDate"), ((TextView) first.findViewById(R.id.last_date)).getText().toString());
    }

    @Test
    public void screensLeftBeforeTheirReplyLeaveTheHomeWorking() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        MainActivityTeacher screen = open(ctx.getString(R.string.bool_false));
        screen.findViewById(R.id.toolbar_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);  // today again: the dashboard reloads
        // Leaves for the reminders while the dashboard reload is still pending.
        leave(screen);
        // Each item starts its own load and is then left for the reminders before that load's
        // reply arrives.
        for (int item : new int[]{R.id.attendance, R.id.gallery}) {
            pick(screen, item);
            leave(screen);
        }
        SchoolHelper.teacher_api_path = "http://127.0.0.1:1";  // the holidays' request fails
        pick(screen, R.id.holidays);
        // This time the pending request fails rather than replying late.
        leave(screen);
        // No late reply or failure, dashboard reload included, moved the home away from the
        // reminders.
        assertEquals("My Reminders", title(screen));
    }

    /** Leaves for the reminders while the latest loading dialog waits for its reply, then lets the reply come. */
    private static void leave(MainActivityTeacher screen) {
        // The dialog is captured before the switch so the wait follows the pending load, not
        // anything the reminders might show.
        Dialog loading = ShadowDialog.getLatestDialog();
        pick(screen, R.id.my_reminders);
        // The dialog must still close after the screen has changed.
        TestSchool.await(() -> !loading.isShowing());
    }

    @Test
    public void galleryListsTheTeachersAlbumsOrSaysThereAreNone() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        JSONArray albums = new JSONArray(TestSchool.get("/teacher/Events/GetGalleryNew?tchrId=11"));
        MainActivityTeacher screen = open(ctx.getString(R.string.bool_false));
        pick(screen, R.id.gallery);

        TestSchool.await(() -> screen.findViewById(R.id.list_view) != null && ((ListView) screen.findViewById(R.id.list_view)).getAdapter() != null);
        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(albums.length(), list.getAdapter().getCount());
        GalleryData picnic = (GalleryData) list.getAdapter().getItem(0);
        // Each album's title joins StandardName and Title with " - ".
        assertEquals(albums.getJSONObject(0).getString("StandardName") + " - " + albums.getJSONObject(0).getString("Title"), picnic.getTitle());
        // Every image in the album's galleryImage array becomes an entry in its image list.
        assertEquals(albums.getJSONObject(0).getJSONArray("galleryImage").length(), picnic.getImage_list().size());

        // A teacher id the school does not know has no albums.
        ctx.getSharedPreferences(ctx.getString(R.string.spref_name), Context.MODE_PRIVATE).edit().putString("teacher_id", "99").commit();
        MainActivityTeacher other = open(ctx.getString(R.string.bool_false));
        pick(other, R.id.gallery);
        TestSchool.await(() -> "No data available.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aReminderOpensTheStoredNotesAndWithoutNotesTheDrawerSaysSo() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        MainActivityTeacher screen = open(ctx.getString(R.string.bool_false));
        pick(screen, R.id.my_reminders);
        // With the database still empty, opening the reminders gives this toast.
        TestSchool.await(() -> "No reminder found.".equals(ShadowToast.getTextOfLatestToast()));

        NotesData note = new NotesData();
        // The note is written straight to the database, so the reminders screen reads it from
        // there.
        note.setNote_date("06/01/2025");
        note.setStart_time("08:00");
        note.setEnd_time("08:40");
        note.setNote_std_div_title("2 B English (08:00-08:40)");
        note.setNote_title("Bring the atlas");
        note.setNote_desc("");
        // The reminder date is stored without zero padding, and the screen shows it as stored.
        note.setReminder_date("6/1/2025");
        note.setReminder_time("07:30");
        new DbHandler(ctx).addNotes(note);
        // With the true flag the home opens on the reminders and shows the stored note.
        MainActivityTeacher reminded = open(ctx.getString(R.string.bool_true));
        TestSchool.await(() -> reminded.findViewById(R.id.my_notes_elv) != null);
        ExpandableListView notes = reminded.findViewById(R.id.my_notes_elv);
        assertEquals("My Reminders", title(reminded));
        // The tab layout is hidden on this screen.
        assertEquals(View.GONE, reminded.findViewById(R.id.tab_layout).getVisibility());
        // The single stored note forms a single group.
        assertEquals(1, notes.getExpandableListAdapter().getGroupCount());
        notes.expandGroup(0);
        // Two children once expanded: the group row and its one detail row.
        TestSchool.await(() -> notes.getChildCount() == 2);
        // An empty description is shown as this placeholder.
        assertEquals("No Description Specified.", ((TextView) notes.getChildAt(1).findViewById(R.id.note_desc)).getText().toString());
        // The reminder line is the label followed by the reminder date and time joined by a space.
        assertEquals("Reminder set for : 6/1/2025 07:30", ((TextView) notes.getChildAt(1).findViewById(R.id.note_reminder)).getText().toString());
        notes.collapseGroup(0);
        notes.expandGroup(0);
        // Collapsing and expanding again leaves the group expanded.
        assertTrue(notes.isGroupExpanded(0));
    }
}
