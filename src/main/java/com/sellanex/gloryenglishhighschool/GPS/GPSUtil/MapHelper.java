package com.sellanex.gloryenglishhighschool.GPS.GPSUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Map, network and drawing helpers of the bus screen. */
public class MapHelper {
    private static final float INITIAL_ZOOM = 15;

    /** The map renderer is compiled into the app here, so the map is always available. */
    public static boolean checkGooglePlayServices(Activity activity) {
        return true;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkDetails.isNetworkAvailable(context);
    }

    /** The initial bearing in degrees from one point to the other. */
    public static float bearingBetweenLatLngs(LatLng from, LatLng to) {
        float[] results = new float[2];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[1];
    }

    public static void setInitialCameraPosition(GoogleMap map, LatLng latLng) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(INITIAL_ZOOM).build()));
    }

    /** The school's GPS API base, e.g. http://host:8080/gps; the callers append paths starting with "/". */
    public static String getGPSApiPath(Context context) {
        return new DbHandler(context).getSchoolBackendPath() + context.getString(R.string.api_gps);
    }

    /** A filled background with the given corner radii (8 values, as GradientDrawable takes them) and border colour. */
    public static void drawableBackground(View view, int color, int borderColor, float[] radii) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setStroke(2, borderColor);
        background.setCornerRadii(radii);
        view.setBackground(background);
    }

    public static void drawableBackground(View view, int color, int borderColor, float radius) {
        float[] radii = new float[8];
        Arrays.fill(radii, radius);
        drawableBackground(view, color, borderColor, radii);
    }

    /** A rounded border in the text's colour. */
    public static void setBorder(TextView textView) {
        GradientDrawable border = new GradientDrawable();
        border.setStroke(2, textView.getCurrentTextColor());
        border.setCornerRadius(20);
        textView.setBackground(border);
    }

    /** The street address at the point, or its coordinates when none is known. */
    public static String getAddress(LatLng latLng, Context context) {
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                    lines.append(i == 0 ? "" : ", ").append(address.getAddressLine(i));
                return lines.toString();
            }
        } catch (Exception e) {
            SchoolStuff.log("MapHelper", e.toString());
        }
        return String.format(Locale.US, "%.5f, %.5f", latLng.latitude, latLng.longitude);
    }
}
