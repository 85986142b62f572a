package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.support.Helper;

/** Month-wise attendance of one class (extra "std_div_id"). No file holds its content: it opens with its title. */
public class AttendanceMonth extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_plain);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
    }
}
