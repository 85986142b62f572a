/*
 * Shows each InstantNoticeData in an instant_notice_row. The holder finds the three text views
 * once per inflated row, and onBindViewHolder fills them, joining the sender's name, standard and
 * division into one line.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.InstantNoticeData;

import java.util.ArrayList;

/** One row a notice: its text, date, and the teacher and class that sent it. */
public class InstantNoticeAdapter extends RecyclerView.Adapter<InstantNoticeAdapter.ViewHolder> {

    /**
     * The caller's list itself. Binding and item count both read it by position, so it must not
     * change without the adapter being notified.
     */
    private final ArrayList<InstantNoticeData> instantNoticeDatas;

    public InstantNoticeAdapter(Context context, ArrayList<InstantNoticeData> instantNoticeDatas) {
        this.instantNoticeDatas = instantNoticeDatas;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView notice, notice_date, teacher_class;

        ViewHolder(View v) {
            super(v);
            notice = v.findViewById(R.id.notice);
            notice_date = v.findViewById(R.id.notice_date);
            teacher_class = v.findViewById(R.id.teacher_class);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.instant_notice_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstantNoticeData data = instantNoticeDatas.get(position);
        holder.notice.setText(data.getNotice());
        holder.notice_date.setText(data.getNoticeDate());
        // Example: name N, standard 5 and division B give "N (5 B)". Any null getter shows as the
        // word null, since string concatenation prints it that way.
        holder.teacher_class.setText(data.getTeacherName() + " (" + data.getStandardName() + " " + data.getDivisionName() + ")");
    }

    @Override
    public int getItemCount() {
        return instantNoticeDatas.size();
    }
}
