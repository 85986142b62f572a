package com.sellanex.gloryenglishhighschool.controls;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request runs. Back dismisses it, which the callers use to
 * cancel their task.
 */
public class SchoolStuffDialog extends Dialog {

    public SchoolStuffDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
