/*
 * Shows each RemarkShowData in a my_remark_row. The holder caches the four text views once per
 * inflated row, and onBindViewHolder fills them by joining the sender with the role and the day
 * name with the date.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.RemarkShowData;

import java.util.ArrayList;

/** Rows of the child's remarks: subject, text, sender and day. */
public class MyRemarkAdapter extends RecyclerView.Adapter<MyRemarkAdapter.ViewHolder> {

    /**
     * Used only to get the inflater when new rows are created.
     */
    private final Context context;
    private final ArrayList<RemarkShowData> remarkShowDatas;

    public MyRemarkAdapter(Context context, ArrayList<RemarkShowData> remarkShowDatas) {
        this.context = context;
        this.remarkShowDatas = remarkShowDatas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.my_remark_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RemarkShowData remark = remarkShowDatas.get(position);
        holder.subject.setText(remark.getRemark_subject());
        holder.remark.setText(remark.getRemarks());
        // Example: sender N and role R give "N (R)".
        holder.sender.setText(remark.getSenderName() + " (" + remark.getRoleName() + ")");
        // Example: day name D and date X give "D, X".
        holder.date.setText(remark.getDays_name() + ", " + remark.getDate());
    }

    @Override
    public int getItemCount() {
        return remarkShowDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView subject, remark, sender, date;

        ViewHolder(View v) {
            super(v);
            subject = v.findViewById(R.id.remark_subject);
            remark = v.findViewById(R.id.remark_text);
            sender = v.findViewById(R.id.remark_sender);
            date = v.findViewById(R.id.remark_date);
        }
    }
}
