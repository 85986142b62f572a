package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.support.Helper;

/** The homework of the parent's child for a subject, opened from the timetable's period dialog (extras std_div_id, subject_id). No file holds its content: it opens with its title. */
public class PastHomework extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_plain);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
    }
}
