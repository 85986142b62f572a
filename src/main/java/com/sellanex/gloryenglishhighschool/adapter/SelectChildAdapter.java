/*
 * A ListView adapter whose checked state lives in one static field rather than in the rows.
 * getView checks the row whose position equals selectedPosition, and a tap moves that position and
 * redraws all rows, so at most one row appears checked.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.ChildData;

import java.util.List;

/**
 * The parent's children in the child picker, one checkable row each ("name (class)"). Tapping a row selects it in
 * selectedPosition, which the host reads when its Done button is pressed.
 */
public class SelectChildAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every instance and kept from one picker to the next. It starts at
     * 0, so the first child is checked until a tap.
     */
    public static int selectedPosition;
    private final Context context;
    private final List<ChildData> children;

    public SelectChildAdapter(Context context, List<ChildData> children) {
        this.context = context;
        this.children = children;
    }

    @Override
    public int getCount() {
        return children.size();
    }

    @Override
    public Object getItem(int position) {
        return children.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.select_child_row, parent, false);
        RadioButton row = convertView.findViewById(R.id.child_rb);
        row.setText(children.get(position).getStudent_name() + " (" + children.get(position).getStd_div_name() + ")");
        row.setChecked(position == selectedPosition);
        // Set on each call because a reused row may now stand for a different position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                // Redraws every row so the previous choice is unchecked.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
