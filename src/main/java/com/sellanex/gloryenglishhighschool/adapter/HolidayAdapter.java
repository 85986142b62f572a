/*
 * Binds a list of HolidayData to holiday_row views. RecyclerView calls onCreateViewHolder to
 * inflate a row and find its three text views once, then calls onBindViewHolder to fill them from
 * the item at that position, while getItemCount sets how many rows exist.
 */
package com.sellanex.gloryenglishhighschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.dlogic.HolidayData;

import java.util.ArrayList;

/** One holiday a row: its occasion, first and last date. */
public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy, so changes the caller makes show only after the
     * adapter is notified.
     */
    private final ArrayList<HolidayData> holidayDatas;

    public HolidayAdapter(Context context, ArrayList<HolidayData> holidayDatas) {
        this.holidayDatas = holidayDatas;
    }

    /**
     * Caches the row's views, so findViewById runs once per inflated row instead of on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView holiday_title, holiday_date, last_date;

        ViewHolder(View v) {
            super(v);
            holiday_title = v.findViewById(R.id.holiday_title);
            holiday_date = v.findViewById(R.id.holiday_date);
            last_date = v.findViewById(R.id.last_date);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still applies its layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HolidayData h = holidayDatas.get(position);
        holder.holiday_title.setText(h.getHoliday_title());
        holder.holiday_date.setText(h.getHoliday_date());
        holder.last_date.setText(h.getLast_date());
    }

    @Override
    public int getItemCount() {
        return holidayDatas.size();
    }
}
