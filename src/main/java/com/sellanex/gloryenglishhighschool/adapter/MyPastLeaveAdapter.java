/*
 * Shows each DayLeaveData in a my_past_leave_row. onCreateViewHolder inflates a row with the
 * context given at construction, the holder caches its four text views, and onBindViewHolder fills
 * them from the item at that position.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.DayLeaveData;

import java.util.ArrayList;

/** Rows of the child's past leave applications: dates, type, reason and whether it was acknowledged. */
public class MyPastLeaveAdapter extends RecyclerView.Adapter<MyPastLeaveAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<DayLeaveData> dayLeaveDatas;

    public MyPastLeaveAdapter(Context context, ArrayList<DayLeaveData> dayLeaveDatas) {
        this.context = context;
        this.dayLeaveDatas = dayLeaveDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.my_past_leave_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DayLeaveData leave = dayLeaveDatas.get(position);
        // Example: from date d1 and to date d2 show "d1 - d2".
        holder.dates.setText(leave.getFrom_date() + " - " + leave.getTo_date());
        holder.type.setText(leave.getLeave_type());
        holder.reason.setText(leave.getLeave_reason());
        // The status text comes only from the boolean: true shows Acknowledged and false shows Not
        // acknowledged.
        holder.status.setText(leave.isAcknowledged() ? "Acknowledged" : "Not acknowledged");
    }

    @Override
    public int getItemCount() {
        return dayLeaveDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView dates, type, reason, status;

        ViewHolder(View v) {
            super(v);
            dates = v.findViewById(R.id.leave_dates);
            type = v.findViewById(R.id.leave_type);
            reason = v.findViewById(R.id.leave_reason);
            status = v.findViewById(R.id.leave_status);
        }
    }
}
