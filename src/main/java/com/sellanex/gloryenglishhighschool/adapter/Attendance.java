/*
 * A RecyclerView adapter that draws each AttendanceData with one radio button per
 * default_attendance string, and writes the tapped status back into that same AttendanceData
 * object. The list sits in a static field, so whoever reads Attendance.attendanceDatas sees the
 * list of the most recently constructed adapter.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.AttendanceData;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One row per student of the day's attendance. The teacher picks each status from
 * default_attendance; the pick is written into the row, and the screens save these rows.
 */
public class Attendance extends RecyclerView.Adapter<Attendance.ViewHolder> {

    /** The rows shown, with the statuses as edited. */
    public static ArrayList<AttendanceData> attendanceDatas;
    private final String[] statuses;

    public Attendance(Context context, ArrayList<AttendanceData> attendanceDatas) {
        Attendance.attendanceDatas = attendanceDatas;
        statuses = context.getResources().getStringArray(R.array.default_attendance);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView roll_no, stud_name;
        RadioGroup status_group;

        ViewHolder(View v) {
            super(v);
            roll_no = v.findViewById(R.id.roll_no);
            stud_name = v.findViewById(R.id.stud_name);
            status_group = v.findViewById(R.id.status_group);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The buttons are added here, once per holder, and not in onBindViewHolder. A recycled row
        // therefore never gains a second set.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_row, parent, false));
        // Button id = position in default_attendance + 1
        for (int i = 0; i < statuses.length; i++) {
            RadioButton button = new RadioButton(parent.getContext());
            button.setId(i + 1);
            button.setText(statuses[i]);
            holder.status_group.addView(button);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AttendanceData data = attendanceDatas.get(position);
        holder.roll_no.setText(data.getRollNo());
        holder.stud_name.setText(data.getStudName());
        // The old listener is detached before check(). Otherwise restoring a recycled row's
        // selection would fire it and overwrite the status of the AttendanceData the row showed
        // before.
        holder.status_group.setOnCheckedChangeListener(null);
        // A status that is not in the array gives indexOf -1, so check(0) matches no button and
        // only clears the old pick. For example, the second status maps to id 2.
        holder.status_group.check(Arrays.asList(statuses).indexOf(data.getStatus()) + 1);
        // id - 1 turns the button id back into an array index, so id 3 stores statuses[2].
        holder.status_group.setOnCheckedChangeListener((group, id) -> data.setStatus(statuses[id - 1]));
    }

    @Override
    public int getItemCount() {
        return attendanceDatas.size();
    }
}
