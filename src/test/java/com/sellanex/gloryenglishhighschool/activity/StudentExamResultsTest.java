/*
 * Robolectric tests of the exam results screen for one student roll id and several exam types,
 * compared with the marks JSON read through TestSchool.get. Before each test the setup logs in as
 * a teacher, takes the teacher request path from DbHandler and sets the class label in Helper.
 * open() sets the static exam type id and name before it builds the screen with the
 * std_div_roll_id extra. subjects() waits until the results list has an adapter and rows.
 */
package com.sellanex.gloryenglishhighschool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.dlogic.ExamResultsData;
import com.sellanex.gloryenglishhighschool.support.Helper;
import com.sellanex.gloryenglishhighschool.support.SchoolHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentExamResultsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void teacher() throws Exception {
        TestSchool.loginAsTeacher(ctx);
        // The static path is set from the value DbHandler holds after login, not left at whatever
        // another test put there.
        SchoolHelper.teacher_api_path = new DbHandler(ctx).getTeacherApiPath();
        // A static class label, set before any screen is built.
        Helper.setMy_Class("2 B");
    }

    /** Aarav Mehta (roll id 51) for the exam type. */
    private StudentExamResults open(String examType, String name) {
        // These are statics, so they are set before the build and stay set for the next open() in
        // the same test.
        ExamResultsData.exam_type_id = examType;
        Helper.setExam_Type(name);
        return Robolectric.buildActivity(StudentExamResults.class,
                new Intent(ctx, StudentExamResults.class).putExtra("std_div_roll_id", "51")).setup().get();
    }

    private static RecyclerView subjects(StudentExamResults screen) {
        RecyclerView rcv = screen.findViewById(R.id.exam_results_rcv);
        // Rows appear only once the marks reply is shown.
        TestSchool.await(() -> rcv.getAdapter() != null && rcv.getChildCount() > 0);
        return rcv;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPublishedResultsWholeAndUnpublishedOnesByPublishedCategory() throws Exception {
        StudentExamResults term = open("2", "Term 1");
        RecyclerView rcv = subjects(term);
        JSONObject r = new JSONObject(TestSchool.get("/teacher/Exam/GetStudentMarksNew?StandardDivRollId=51&examtypeId=2"));
        JSONObject english = r.getJSONArray("SubjectArrays").getJSONObject(0), oral = english.getJSONArray("CategoryArray").getJSONObject(0);
        View page = term.findViewById(android.R.id.content);
        assertEquals("Term 1", text(page, R.id.examType_title));
        // The roll number is a fixed string for this roll id, not a field read from the reply.
        assertEquals("Roll No : 1", text(page, R.id.roll_no));
        assertEquals("Name : Aarav Mehta", text(page, R.id.name));
        assertEquals("Grade\n" + r.getString("Grade"), text(page, R.id.grade_tv));
        // The obtained and total marks are joined by a slash under a label, for example 180 and
        // 200 give "Total\n180/200".
        assertEquals("Total\n" + r.getString("MarksObtain") + "/" + r.get("TotalMarks"), text(page, R.id.total_tv));
        // Four subject rows for this student and exam type.
        assertEquals(4, rcv.getAdapter().getItemCount());
        View row = rcv.getChildAt(0);
        assertEquals("English", text(row, R.id.subject_name));
        // English is shown out of 50, and its first category, Oral, out of 10.
        assertEquals(english.getString("MarksObtain") + "/50", text(row, R.id.subject_marks));
        assertEquals("Oral: " + oral.getString("MarksObtain") + "/10", ((TextView) ((ViewGroup) row.findViewById(R.id.categories_ll)).getChildAt(0)).getText().toString());

        // Unit Test 1 is not published: only its Written category is, and no summary
        StudentExamResults unit = open("1", "Unit Test 1");
        row = subjects(unit).getChildAt(0);
        // Without published results the summary block is hidden.
        assertEquals(View.GONE, unit.findViewById(R.id.stats_ll).getVisibility());
        // An unpublished subject shows "-" in place of marks.
        assertEquals("-", text(row, R.id.subject_marks));
        ViewGroup categories = row.findViewById(R.id.categories_ll);
        // Only the published category is listed, so the row has a single category.
        assertEquals(1, categories.getChildCount());
        assertTrue(((TextView) categories.getChildAt(0)).getText().toString().startsWith("Written: "));
    }

    @Test
    public void closesWithoutMarksAndLoadsNothingOffline() {
        // An exam type with no marks makes the screen show a toast and finish.
        StudentExamResults none = open("9", "Final");
        TestSchool.await(none::isFinishing);
        assertEquals("Subject Marks are not yet submiited", ShadowToast.getTextOfLatestToast());

        // From here on the connectivity check reports offline.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        StudentExamResults offline = open("2", "Term 1");
        assertEquals(ctx.getString(R.string.no_working_internet_msg), ShadowToast.getTextOfLatestToast());
        // No adapter is set, since nothing was loaded.
        assertEquals(null, ((RecyclerView) offline.findViewById(R.id.exam_results_rcv)).getAdapter());
    }
}
