package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;

/** The remarks of the parent's child for a subject, opened from the timetable's period dialog (extras StudentName, RollNo, std_div_roll_id). No file holds its content: it opens with its title. */
public class RemarkStudent extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_plain);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.toolbar_title_remarks));
    }
}
