/*
 * Shows each route of the given list as one RowHolder row. The label combines service type and
 * start time, and the value joins the start and end addresses with an arrow. The list is kept by
 * reference, so changes appear after the adapter is notified.
 */
package com.sellanex.gloryenglishhighschool.GPS.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellanex.gloryenglishhighschool.GPS.data.VehicleRouteData;

import java.util.ArrayList;

/** The vehicle's routes: type and start time over start and end address. */
public class VehicleRouteAdapter extends RecyclerView.Adapter<RowHolder> {
    private final Context context;
    private final ArrayList<VehicleRouteData> routes;

    public VehicleRouteAdapter(Context context, ArrayList<VehicleRouteData> routes) {
        this.context = context;
        this.routes = routes;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        VehicleRouteData route = routes.get(position);
        // Example: TypeName "Pickup", StartTime "07:30", start "Gate" and end "Depot" give the
        // label "Pickup 07:30" and the value "Gate → Depot". A null field is concatenated as
        // "null".
        holder.bind(route.getTypeName() + " " + route.getStartTime(), route.getRouteStartAddress() + " → " + route.getRouteEndAddress());
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }
}
