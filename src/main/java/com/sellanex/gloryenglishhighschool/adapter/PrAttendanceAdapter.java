/*
 * Each row pairs a PrAttendanceData's stats (standard, division and id) with its counts.
 * onBindViewHolder builds the class name once and uses it both for the row title and, on tap, for
 * Helper.setMy_Class. The standard-division id goes to PrAttendanceDetails as the "std_div_id"
 * extra.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.activity.PrAttendanceDetails;
import com.sellanex.gloryenglishhighschool.dlogic.AttendanceMonthData;
import com.sellanex.gloryenglishhighschool.dlogic.PrAttendanceData;
import com.sellanex.gloryenglishhighschool.dlogic.PrStatsData;
import com.sellanex.gloryenglishhighschool.support.Helper;

import java.util.ArrayList;

/**
 * One row a class: its name, students and the day's P, A, L and HD counts. A tap opens the class's
 * day list, titled with the class name.
 */
public class PrAttendanceAdapter extends RecyclerView.Adapter<PrAttendanceAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<PrAttendanceData> prAttendanceDatas;

    public PrAttendanceAdapter(Context context, ArrayList<PrAttendanceData> prAttendanceDatas) {
        this.context = context;
        this.prAttendanceDatas = prAttendanceDatas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView class_name, total_students, present, absent, late, halfday;

        ViewHolder(View v) {
            super(v);
            class_name = v.findViewById(R.id.class_name);
            total_students = v.findViewById(R.id.total_students);
            present = v.findViewById(R.id.present);
            absent = v.findViewById(R.id.absent);
            late = v.findViewById(R.id.late);
            halfday = v.findViewById(R.id.halfday);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pr_attendance_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both parts must be non-null, because their getters are called without checks.
        PrStatsData stats = prAttendanceDatas.get(position).getPrStatsData();
        AttendanceMonthData counts = prAttendanceDatas.get(position).getAttendanceMonthData();
        // Example: standard "5" and division "B" give "5 B".
        String class_name = stats.getStd_name() + " " + stats.getDiv_name();
        holder.class_name.setText(class_name);
        holder.total_students.setText(prAttendanceDatas.get(position).getTotalStudents());
        // The four count views take present, absent, late and half day from the same counts
        // object, in that order.
        holder.present.setText(counts.getPresent());
        holder.absent.setText(counts.getAbsent());
        holder.late.setText(counts.getLate());
        holder.halfday.setText(counts.getHalfDay());
        // Replaced on every bind and captures this position's class_name and stats, so a recycled
        // row opens the class it currently shows.
        holder.itemView.setOnClickListener(v -> {
            // Written before the activity is started, so the value is in place before the new
            // screen exists.
            Helper.setMy_Class(class_name);
            Intent intent = new Intent(context, PrAttendanceDetails.class);
            // The key "std_div_id" must match the name PrAttendanceDetails reads.
            intent.putExtra("std_div_id", stats.getStd_div_id());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return prAttendanceDatas.size();
    }
}
