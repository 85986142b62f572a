/*
 * Shows each entry of the given event list as one RowHolder row, with its time on the label line
 * and its name on the value line. The list is kept by reference, so later changes to it appear
 * only after the adapter is notified.
 */
package com.sellanex.gloryenglishhighschool.GPS.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.GPS.data.VehicleEventsData;

import java.util.ArrayList;

/** The ongoing trip's events: time over event. */
public class VehicleEventsAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    /**
     * The same list object the caller passed in, not a copy. Its size is the row count.
     */
    private final ArrayList<VehicleEventsData> events;

    public VehicleEventsAdapter(Context context, ArrayList<VehicleEventsData> events) {
        this.context = context;
        this.events = events;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Position indexes the list directly, so the rows follow the list's order.
        holder.bind(events.get(position).getEventTime(), events.get(position).getEventName());
    }

    @Override
    public int getItemCount() {
        return events.size();
    }
}
