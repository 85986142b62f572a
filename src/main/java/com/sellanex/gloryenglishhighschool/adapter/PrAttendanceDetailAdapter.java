/*
 * Shows each AttendanceData in a pr_attendance_detail_row. The holder caches the three text views,
 * and onBindViewHolder fills them and colours the status text by its code, resolving the colour
 * through the context given at construction.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.AttendanceData;

import java.util.ArrayList;

/** One row a student: roll number, name and the day's status (P, A, L or H), in the status colour. */
public class PrAttendanceDetailAdapter extends RecyclerView.Adapter<PrAttendanceDetailAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<AttendanceData> attendanceDatas;

    public PrAttendanceDetailAdapter(Context context, ArrayList<AttendanceData> attendanceDatas) {
        this.context = context;
        this.attendanceDatas = attendanceDatas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView roll_no, stud_name, status;

        ViewHolder(View v) {
            super(v);
            roll_no = v.findViewById(R.id.roll_no);
            stud_name = v.findViewById(R.id.stud_name);
            status = v.findViewById(R.id.status);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.pr_attendance_detail_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AttendanceData data = attendanceDatas.get(position);
        holder.roll_no.setText(data.getRollNo());
        holder.stud_name.setText(data.getStudName());
        String status = data.getStatus();
        // status must not be null, because equals is called on it below.
        holder.status.setText(status);
        // Any status other than A, L or H, including P or an unknown code, gets the present
        // colour. Example: "L" picks color_atten_late, while "X" picks color_atten_present.
        int color = status.equals("A") ? R.color.color_atten_absent : status.equals("L") ? R.color.color_atten_late
                : status.equals("H") ? R.color.color_atten_halfday : R.color.color_atten_present;
        // The resource id is resolved through the stored context's resources, so setTextColor gets
        // the colour value and not the id.
        holder.status.setTextColor(context.getResources().getColor(color));
    }

    @Override
    public int getItemCount() {
        return attendanceDatas.size();
    }
}
