package com.sellanex.gloryenglishhighschool.controls;

import android.content.Context;

/** The loading dialog of the bus screen's requests. */
public class GPSDialog extends SchoolStuffDialog {

    public GPSDialog(Context context) {
        super(context);
    }
}
