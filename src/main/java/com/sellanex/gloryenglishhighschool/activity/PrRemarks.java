package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.support.Helper;

/** The principal's remarks for the dashboard's date (extra "date", yyyy-MM-dd). No file holds its content: it opens with its title. */
public class PrRemarks extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_plain);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
    }
}
