/*
 * Opens the live bus map for the signed-in parent's children. getData checks the connection and
 * builds the vehicle-list request from stored preferences. GetVehicleList then shows a progress
 * dialog, downloads the reply off the main thread and parses it back on the main thread. An empty
 * array gives a toast, one vehicle opens at once, and several vehicles open a chooser first.
 * showVehicle copies the chosen vehicle's fields into the intent, makes sure the named Firebase
 * app exists, and then starts VehicleDetails. The activity given to the constructor is used for
 * every toast, dialog, preference read and intent.
 */
package com.sellanex.gloryenglishhighschool.GPS.GPSUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.sellanex.gloryenglishhighschool.GPS.VehicleDetails;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.SchoolStuff;
import com.sellanex.gloryenglishhighschool.controls.SchoolStuffDialog;
import com.sellanex.gloryenglishhighschool.databaseHandlers.DbHandler;
import com.sellanex.gloryenglishhighschool.network.NetworkDetails;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;

/**
 * The drawer's school bus item: asks the server for the buses of the user's children and opens the live map
 * (VehicleDetails) of the bus, letting the user pick one when there are several.
 */
public class GpsDialog {
    /**
     * Name used both to look up and to create the secondary FirebaseApp in showVehicle. Creating a
     * second app under a name already in use throws, so both calls must share this one name.
     */
    private static final String FIREBASE_APP = "GoogleMapDemo";
    /**
     * Each key is read with getInt and stored as an int extra under the same name. A missing or
     * non-numeric key throws JSONException, which the callers turn into the "Bus details not
     * available" toast.
     */
    private static final String[] INT_EXTRAS = {"GpsDeviceid", "Vehicle_RegistrationId", "VehicleMappingRouteId"};
    private final Activity activity;

    public GpsDialog(Activity activity) {
        this.activity = activity;
    }

    public void getData() {
        // When offline, the method returns before any request is made and before the progress
        // dialog is shown.
        if (!NetworkDetails.isNetworkAvailable(activity)) {
            Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.spref_name), Context.MODE_PRIVATE);
        new GetVehicleList().execute(MapHelper.getGPSApiPath(activity) + "/Vehicle/GetVehicleList?UserName="
                + sp.getString("user_name", "") + "&SchoolCode=" + sp.getString("school_code", "1063"));
    }

    class GetVehicleList extends AsyncTask<String, String, String> {
        /**
         * Built when the task is constructed, so it is shown in onPreExecute and dismissed in
         * onPostExecute, both on the main thread.
         */
        SchoolStuffDialog dialog = new SchoolStuffDialog(activity);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... url) {
            // Lines are joined with no separator, because readLine drops the line breaks. A JSON
            // body does not need them.
            StringBuilder sb = new StringBuilder();
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(new URI(url[0]));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } catch (Exception e) {
                // On any failure (bad URI, network or read error) the error is only logged, and
                // whatever was read so far is returned, often an empty string. The JSON parse in
                // onPostExecute then fails and shows the toast.
                SchoolStuff.log("GpsDialog", e.toString());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so it closes on every outcome, including a
            // parse error.
            dialog.dismiss();
            try {
                // An empty body or a body that is not a JSON array throws here, and the user sees
                // "Bus details not available".
                JSONArray vehicles = new JSONArray(result);
                if (vehicles.length() == 0) {
                    Toast.makeText(activity, "No school bus is assigned to your child", Toast.LENGTH_SHORT).show();
                } else if (vehicles.length() == 1) {
                    showVehicle(vehicles.getJSONObject(0));
                } else {
                    // Labels follow the array order. For example, VehicleNumber "MH12" with
                    // RouteName "Route A" gives "MH12 (Route A)". A missing RouteName gives "MH12
                    // ()", but a missing VehicleNumber throws and no chooser is shown.
                    String[] names = new String[vehicles.length()];
                    for (int i = 0; i < names.length; i++)
                        names[i] = vehicles.getJSONObject(i).getString("VehicleNumber") + " (" + vehicles.getJSONObject(i).optString("RouteName") + ")";
                    // which is the index of the tapped label, and labels keep the array order, so
                    // it picks the same vehicle back out of the array.
                    new AlertDialog.Builder(activity).setTitle("Select Vehicle").setItems(names, (d, which) -> {
                        try {
                            showVehicle(vehicles.getJSONObject(which));
                        } catch (JSONException e) {
                            Toast.makeText(activity, "Bus details not available", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
            } catch (JSONException e) {
                Toast.makeText(activity, "Bus details not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** VehicleDetails needs the Firebase app of the live positions before it is built. */
    private void showVehicle(JSONObject vehicle) throws JSONException {
        Intent intent = new Intent(activity, VehicleDetails.class);
        // Data and VehicleNumber are required strings. If either is missing, the throw happens
        // before any Firebase setup or navigation.
        intent.putExtra("Data", vehicle.getString("Data"));
        intent.putExtra("VehicleNumber", vehicle.getString("VehicleNumber"));
        for (String key : INT_EXTRAS)
            intent.putExtra(key, vehicle.getInt(key));
        intent.putExtra("Lat", vehicle.getDouble("Lat"));
        intent.putExtra("Lng", vehicle.getDouble("Lng"));
        // getInstance throws IllegalStateException while no app with this name exists. The first
        // call therefore creates the app, with the school backend path plus the firebase_path
        // resource as its database URL, and later calls reuse it.
        try {
            FirebaseApp.getInstance(FIREBASE_APP);
        } catch (IllegalStateException notYet) {
            FirebaseApp.initializeApp(activity, new FirebaseOptions.Builder().setDatabaseUrl(new DbHandler(activity)
                    .getSchoolBackendPath() + activity.getString(R.string.firebase_path)).build(), FIREBASE_APP);
        }
        activity.startActivity(intent);
    }
}
