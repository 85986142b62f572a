/*
 * Inflates gps_list_row without attaching it, because RecyclerView attaches rows itself. It looks
 * up the two text views once, so each bind only sets their text.
 */
package com.sellanex.gloryenglishhighschool.GPS.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;

/** A two-line row (label over value) of the bus screen's bottom-sheet lists. */
class RowHolder extends RecyclerView.ViewHolder {
    private final TextView tv_label, tv_value;

    RowHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.gps_list_row, parent, false));
        tv_label = itemView.findViewById(R.id.tv_label);
        tv_value = itemView.findViewById(R.id.tv_value);
    }

    /**
     * Both views are overwritten on every bind, so a recycled row never keeps text from its
     * earlier position.
     */
    void bind(String label, String value) {
        tv_label.setText(label);
        tv_value.setText(value);
    }
}
