/*
 * A centred text button in white on the accent colour. Its padding and corner radius are derived
 * from 12dp scaled by screen density, so it keeps its proportions on every screen.
 */
package com.sellanex.gloryenglishhighschool.GPS.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.sellanex.gloryenglishhighschool.GPS.GPSUtil.MapHelper;
import com.sellanex.gloryenglishhighschool.R;

/** One labelled, rounded button of a FloatingActionMenu (also its open/close button). */
public class FloatingActionButton extends AppCompatTextView {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Example: density 2.0 gives padding 24 px, so 48 px left and right, 24 px top and bottom,
        // and a corner radius of 96 px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(2 * padding, padding, 2 * padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.white));
        // Border colour 0 is fully transparent, so the 2 px stroke MapHelper draws is not visible.
        MapHelper.drawableBackground(this, ContextCompat.getColor(context, R.color.colorAccent), 0, 4 * padding);
    }
}
