package com.sellanex.gloryenglishhighschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.support.Helper;

/** The principal's gallery, opened from the dashboard's slideshow. No file holds its content: it opens with its title. */
public class PrGallery extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pr_plain);
        ((TextView) findViewById(R.id.toolbar_title)).setText(Helper.getPri_title());
    }
}
