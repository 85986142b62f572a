package com.sellanex.gloryenglishhighschool.GPS;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The bus's past trips: opens with its title and the vehicle number (its content is not part of the app). */
public class PastTrip extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setSubtitle(getIntent().getStringExtra("VehicleNumber"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
