/*
 * A RecyclerView adapter that binds each DayLeaveData to a day_leave_row. Each row shows the roll
 * number and full name, the leave reason, the from–to dates and the acknowledgement state.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.CalendarLeaveData;
import com.sellanex.gloryenglishhighschool.dlogic.DayLeaveData;

import java.util.ArrayList;

/** The leave applications of the day picked in the leave calendar, one row each. */
public class DayLeaveAdapter extends RecyclerView.Adapter<DayLeaveAdapter.ViewHolder> {

    private final ArrayList<DayLeaveData> dayLeaveDatas;

    public DayLeaveAdapter(Context context, ArrayList<DayLeaveData> dayLeaveDatas, ArrayList<CalendarLeaveData> calendarLeaveDatas) {
        this.dayLeaveDatas = dayLeaveDatas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView leave_name, leave_reason, leave_dates, leave_ack;

        ViewHolder(View v) {
            super(v);
            leave_name = v.findViewById(R.id.leave_name);
            leave_reason = v.findViewById(R.id.leave_reason);
            leave_dates = v.findViewById(R.id.leave_dates);
            leave_ack = v.findViewById(R.id.leave_ack);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes its layout params from the RecyclerView, which
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.day_leave_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DayLeaveData d = dayLeaveDatas.get(position);
        // The parts are joined with single spaces, and the regex then collapses any run of spaces.
        // For example, roll 7, first "First", an empty fathers_name and last "Last" gives "7.
        // First  Last", which becomes "7. First Last". A null part shows as the text null.
        holder.leave_name.setText((d.getRoll_no() + ". " + d.getFirst_name() + " " + d.getFathers_name() + " " + d.getLast_name()).replaceAll(" +", " "));
        holder.leave_reason.setText(d.getLeave_reason());
        holder.leave_dates.setText(d.getFrom_date() + " - " + d.getTo_date());
        holder.leave_ack.setText(d.isAcknowledged() ? "Acknowledged" : "Not acknowledged");
    }

    @Override
    public int getItemCount() {
        return dayLeaveDatas.size();
    }
}
