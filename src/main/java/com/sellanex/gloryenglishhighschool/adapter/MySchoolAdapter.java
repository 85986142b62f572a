/*
 * Draws a three-level tree inside a flat RecyclerView: each bind rebuilds the section's standard
 * rows and their division labels by hand inside standards_ll. The selected flag lives on the
 * SchoolSectionsData item, not in the holder, so a section keeps its open or closed state when
 * rows are recycled. A division tap writes the class name and the standard-division id through
 * Helper's setters before starting ClassDetail.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.activity.ClassDetail;
import com.sellanex.gloryenglishhighschool.dlogic.SchoolDivisonData;
import com.sellanex.gloryenglishhighschool.dlogic.SchoolSectionsData;
import com.sellanex.gloryenglishhighschool.dlogic.SchoolStandardData;
import com.sellanex.gloryenglishhighschool.support.Helper;

import java.util.ArrayList;

/**
 * One row a section: its name, and while the section is selected its standards, each with its
 * divisions. Tapping the name shows or hides the standards; tapping a division opens ClassDetail
 * for it.
 */
public class MySchoolAdapter extends RecyclerView.Adapter<MySchoolAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<SchoolSectionsData> schoolSectionsDatas;

    public MySchoolAdapter(Context context, ArrayList<SchoolSectionsData> schoolSectionsDatas) {
        this.context = context;
        this.schoolSectionsDatas = schoolSectionsDatas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView section_name;
        final LinearLayout standards_ll;

        ViewHolder(View v) {
            super(v);
            section_name = v.findViewById(R.id.section_name);
            standards_ll = v.findViewById(R.id.standards_ll);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_school_section_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SchoolSectionsData section = schoolSectionsDatas.get(position);
        holder.section_name.setText(section.getSectionName());
        // The listener is set again on every bind and replaces the one left from the row's
        // previous section.
        holder.section_name.setOnClickListener(v -> {
            section.setSelected(!section.isSelected());
            // Uses the holder's current adapter position rather than the bound position, which can
            // be stale after items move. The rebind that follows redraws standards_ll with the new
            // visibility.
            notifyItemChanged(holder.getAdapterPosition());
        });
        // Needed because a recycled holder still holds the rows of the section it showed before;
        // without this, rows would pile up.
        holder.standards_ll.removeAllViews();
        // Hidden standards are still built below; GONE only keeps them from taking space.
        holder.standards_ll.setVisibility(section.isSelected() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        for (SchoolStandardData standard : section.getSchoolStandardDatas()) {
            View row = inflater.inflate(R.layout.my_school_standard_row, holder.standards_ll, false);
            ((TextView) row.findViewById(R.id.standard_name)).setText(standard.getStandardName());
            LinearLayout divisions_ll = row.findViewById(R.id.divisions_ll);
            for (SchoolDivisonData division : standard.getSchoolDivisonDatas()) {
                TextView tv = new TextView(holder.itemView.getContext());
                tv.setText(division.getDivisonName());
                // These padding values are in pixels, not dp.
                tv.setPadding(24, 12, 24, 12);
                tv.setOnClickListener(v -> {
                    // Example: standard "5" and division "A" store "5 A".
                    Helper.setMy_Class(standard.getStandardName() + " " + division.getDivisonName());
                    Helper.setStd_Map_Div_Id(division.getStdDivId());
                    context.startActivity(new Intent(context, ClassDetail.class));
                });
                divisions_ll.addView(tv);
            }
            holder.standards_ll.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return schoolSectionsDatas.size();
    }
}
