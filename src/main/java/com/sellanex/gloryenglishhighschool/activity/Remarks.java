package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.support.Helper;

/** The teacher's remarks for a lecture, opened from the timetable's period dialog (extras lecture_detail, std_div_id, subject_id, class_teacher_remark). No file holds its content: it opens with its title. */
public class Remarks extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_plain);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
    }
}
