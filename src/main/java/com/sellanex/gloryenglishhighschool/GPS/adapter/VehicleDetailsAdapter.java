/*
 * Parses the vehicle JSON once in the constructor into label/value pairs and serves them by
 * position to RowHolder. The list never changes after construction.
 */
package com.sellanex.gloryenglishhighschool.GPS.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The vehicle's details (the GetVehicleInfo object), one row per field the object holds. */
public class VehicleDetailsAdapter extends RecyclerView.Adapter<RowHolder> {
    /**
     * Each pair is {JSON key, label shown}. The order here is the display order.
     */
    private static final String[][] FIELDS = {{"VehicleNumber", "Vehicle Number"}, {"VehicleType", "Vehicle Type"},
            {"Capacity", "Capacity"}, {"RouteName", "Route"}, {"DriverName", "Driver"}, {"DriverMobile", "Driver Mobile"},
            {"AttendantName", "Attendant"}, {"AttendantMobile", "Attendant Mobile"}};
    private final Context context;
    private final ArrayList<String[]> rows = new ArrayList<>();

    /**
     * Invalid JSON throws from the constructor, so no adapter is created.
     */
    public VehicleDetailsAdapter(Context context, String json) throws JSONException {
        this.context = context;
        JSONObject vehicle = new JSONObject(json);
        // Keys the object lacks are skipped, so there are between 0 and 8 rows. getString turns
        // numbers into text, so Capacity 40 shows as "40".
        for (String[] field : FIELDS)
            if (vehicle.has(field[0]))
                rows.add(new String[]{field[1], vehicle.getString(field[0])});
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.bind(rows.get(position)[0], rows.get(position)[1]);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
