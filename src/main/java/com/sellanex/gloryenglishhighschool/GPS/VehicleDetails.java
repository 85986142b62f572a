/*
 * Shows one vehicle's live position on a Google Map, with its speed and ignition status, and opens
 * bottom-sheet lists loaded from an HTTP API. onCreate binds views, registers a connectivity
 * receiver, requests the map and reads the intent extras. onMapReady configures the map and calls
 * GpsTracking, whose Firebase listener hands each new fix to updateMap and the status views.
 * updateMap and the network receiver share drawRoute, routePath and markerCurrentLc. Every exit
 * path detaches the saved Firebase listener from childRef, and the floating-button tasks each swap
 * the adapter of the single shared RecyclerView.
 */
package com.sellanex.gloryenglishhighschool.GPS;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.sellanex.gloryenglishhighschool.GPS.GPSUtil.MapHelper;
import com.sellanex.gloryenglishhighschool.GPS.adapter.BusStudentAdapter;
import com.sellanex.gloryenglishhighschool.GPS.adapter.PastTripsAdapter;
import com.sellanex.gloryenglishhighschool.GPS.adapter.VehicleDetailsAdapter;
import com.sellanex.gloryenglishhighschool.GPS.adapter.VehicleEventsAdapter;
import com.sellanex.gloryenglishhighschool.GPS.adapter.VehicleRouteAdapter;
import com.sellanex.gloryenglishhighschool.GPS.controls.FloatingActionButton;
import com.sellanex.gloryenglishhighschool.GPS.controls.FloatingActionMenu;
import com.sellanex.gloryenglishhighschool.GPS.data.BusStudentData;
import com.sellanex.gloryenglishhighschool.GPS.data.PastTripData;
import com.sellanex.gloryenglishhighschool.GPS.data.VehicleEventsData;
import com.sellanex.gloryenglishhighschool.GPS.data.VehicleRouteData;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.controls.GPSDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own map-ready callback, marker-click listener and info-window-click
 * listener.
 */
public class VehicleDetails extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Read from the "GpsDeviceid" extra and 0 if extras are missing. Its decimal text becomes the
     * Firebase node key, the GetVehicleInfo query value and an extra passed to PastTrip.
     */
    int GpsDeviceid = 0;
    String VehicleNumber = "";
    String OperatorData = "";
    int VehicleMappingRouteId = 0;
    /**
     * Used only as the VehicleRegistrationId query value of the route request.
     */
    int Vehicle_RegistrationId=0;
    TextView tv_ignitionStatus, tv_speed;
    ImageView iv_ignitionStatus;
    Context context;

    //google map variable;
    GoogleMap mMap;
    SupportMapFragment mapFragment;
    View mapView;
    /**
     * markerCurrentLc is replaced on every fix, so it always refers to the latest bus marker;
     * MyInfoWindow compares markers against both fields.
     */
    Marker markerSchoolLocation, markerCurrentLc;
    LatLng initialLocation;

    //Global Variable for Live Tracking
    Polyline polyline;
    /**
     * Every fix passed to updateMap is appended here, so the last element is the current position.
     * The network receiver empties it on reconnect.
     */
    List<LatLng> drawRoute = new ArrayList<>();
    /**
     * Holds one two-point polyline for each consecutive pair of fixes drawn by updateMap.
     */
    List<Polyline> routePath = new LinkedList<>();

    //Network;
    BroadcastReceiver br_NetworkChanged;
    IntentFilter br_filter;

    /**
     * Empty until onCreate reads the extras; GpsTracking uses it as the child key under "TJS".
     */
    private String FirebaseTrackingId="";
    /**
     * Stays null until GpsTracking runs, which is why every removal of it is guarded by a null
     * check.
     */
    ValueEventListener valueEventListener;

    //Floationg Action Menu
    private FloatingActionMenu fabMenu;
    private FloatingActionButton fabVehicleDetails, fabStudents, fabHistory, fabOngoing;

    //Bottom sheet view
    View bottomSheet;
    private TextView title_tv;
    private ImageView ic_close;
    private BottomSheetBehavior mBottomSheetBehavior;

    private RecyclerView recyclerView;

    //Vehicle Events View data;
    private ArrayList<VehicleEventsData> vehicleEventsDatas;
    private VehicleEventsAdapter vehicleEventsAdapter;

    //bus student recyclerview;
    private ArrayList<BusStudentData> busStudentDatas;
    private BusStudentAdapter busStudentAdapter;

    //past trip recyclerview;
    private PastTripsAdapter pastTripsAdapter;

    //Vehicle Route View Data
    private VehicleRouteAdapter vehicleRouteAdapter;

    //Globle Variable;
    int firstFixSeen = 0;

    Handler handler = new Handler();

    /**
     * These initializers run when the activity object is constructed, before onCreate.
     * FirebaseApp.getInstance with a name throws if no app of that name has been initialized by
     * then.
     */
    private FirebaseApp app = FirebaseApp.getInstance("GoogleMapDemo");
    private FirebaseDatabase db = FirebaseDatabase.getInstance(app);
    /**
     * Starts at the database root and is reassigned to the device node by GpsTracking; onDestroy
     * and the exit paths detach the listener from whichever reference it holds.
     */
    private DatabaseReference childRef = db.getReference();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details);
        this.context = VehicleDetails.this;
        // Views and the bottom sheet must be bound first, because the receiver, map callbacks and
        // Firebase updates all write to them.
        findComponents();
        NetworkChangeListener();
        Toast.makeText(this, "Wait Fetching Location..", Toast.LENGTH_SHORT).show();
        // If this check fails the map is never requested, so onMapReady and GpsTracking never run
        // and no live updates arrive.
        if (MapHelper.checkGooglePlayServices(VehicleDetails.this)) {
            initGoogleMap();
        } else {
            Toast.makeText(VehicleDetails.this, "Device Not supported", Toast.LENGTH_SHORT).show();
        }

        try {
            Bundle bundle = getIntent().getExtras();
            OperatorData = bundle.getString("Data");
            GpsDeviceid = bundle.getInt("GpsDeviceid");
            Vehicle_RegistrationId=bundle.getInt("Vehicle_RegistrationId");
            VehicleNumber = bundle.getString("VehicleNumber", "");
            VehicleMappingRouteId = bundle.getInt("VehicleMappingRouteId");
            // onMapReady reads initialLocation and FirebaseTrackingId, and both are set only in
            // this block. If the extras are missing, the bundle call throws, the toast shows, and
            // both keep their defaults.
            initialLocation = new LatLng(bundle.getDouble("Lat"), bundle.getDouble("Lng"));
            // A missing action bar throws here, and because FirebaseTrackingId is set on the next
            // line it then stays empty.
            getSupportActionBar().setTitle(VehicleNumber);
            // For example, device id 42 gives "42", so GpsTracking listens on TJS/42.
            FirebaseTrackingId=Integer.toString(GpsDeviceid);


        } catch (Exception e) {
            Toast.makeText(VehicleDetails.this, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Builds and registers a receiver for connectivity changes. On reconnect it redraws only the
     * bus marker; offline it shows a toast.
     */
    public void NetworkChangeListener() {
        br_filter = new IntentFilter();
        br_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        br_NetworkChanged = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    boolean isNetworkConnected = MapHelper.isNetworkConnected(context);
                    if (isNetworkConnected) {
                        // drawRoute only gains entries inside updateMap, which needs mMap, so a
                        // non-empty list means the map is ready.
                        if (drawRoute.size() > 0) {
                            // clear removes every marker and polyline, the school marker included.
                            // Emptying drawRoute afterwards means the next fix starts a fresh line
                            // instead of joining across the offline gap, and no segment appears
                            // until two more fixes arrive.
                            mMap.clear();
                            markerCurrentLc = mMap.addMarker(new MarkerOptions().title("Current Location").position(drawRoute.get((drawRoute.size() - 1))));
                            markerCurrentLc.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_ic_bus_map));
                            drawRoute.clear();
                        }
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Registered once per onCreate and unregistered in onDestroy; both fields are set together
        // just above.
        registerReceiver(br_NetworkChanged, br_filter);
    }

    @Override
    protected void onDestroy() {
        // Both fields are assigned in NetworkChangeListener, which onCreate always calls, so this
        // unregisters exactly the receiver registered there.
        if (br_filter != null && br_NetworkChanged != null) {
            unregisterReceiver(br_NetworkChanged);
        }
        if (valueEventListener != null) {
            childRef.removeEventListener(valueEventListener);
        }
        super.onDestroy();
    }

    /**
     * This subscribes to the device's node and keeps the listener so the exit paths and onDestroy
     * can detach it. It is called from onMapReady, so mMap is set before onDataChange reaches
     * updateMap. Each call adds another listener and overwrites the saved reference.
     */
    public void GpsTracking() {
        // Each call resolves the node TJS/<FirebaseTrackingId> and stores it in childRef,
        // replacing the root reference set at construction.
        childRef = db.getReference().child("TJS").child(FirebaseTrackingId);
        valueEventListener=childRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {

                    // getValue returns null when a child is absent, and unboxing that null into a
                    // primitive throws NullPointerException. The catch below then shows the "FCM
                    // Error" toast, and nothing on screen changes for that snapshot.
                    double latitude = snapshot.child("VehicleLatitude").getValue(Double.class);
                    double longitude = snapshot.child("VehicleLongitude").getValue(Double.class);
                    int ignition = snapshot.child("igintion").getValue(Integer.class);
                    int speed =snapshot.child("speed").getValue(Integer.class);
                    //update bus location:;
                    if (latitude == 0) {
                        Toast.makeText(VehicleDetails.this, "No Location Update", Toast.LENGTH_SHORT).show();
                    } else {
                        LatLng l1 = new LatLng(latitude, longitude);
                        updateMap(l1);
                        tv_speed.setText(speed+" KM/H");
                        // With ignition 1 and speed 30 the status is MOVING; with ignition 1 and
                        // speed 0 it is IDLING; with ignition 0 it is PARKED. Any other ignition
                        // value leaves the previous status showing, though the speed text has
                        // already been updated.
                        if (ignition == 1 && speed>0) {
                            iv_ignitionStatus.setImageDrawable(getResources().getDrawable(R.drawable.gps_ic_on));
                            iv_ignitionStatus.setColorFilter(getResources().getColor(R.color.colorOn));
                            tv_ignitionStatus.setTextColor(getResources().getColor(R.color.colorOn));
                            tv_ignitionStatus.setText("MOVING");

                        } else if (ignition == 1 && speed <= 0) {
                            iv_ignitionStatus.setImageDrawable(getResources().getDrawable(R.drawable.gps_ic_idle));
                            iv_ignitionStatus.setColorFilter(getResources().getColor(R.color.colorIdle));
                            tv_ignitionStatus.setTextColor(getResources().getColor(R.color.colorNormalBlack));
                            tv_ignitionStatus.setText("IDLING");
                        } else if (ignition == 0) {
                            iv_ignitionStatus.setImageDrawable(getResources().getDrawable(R.drawable.gps_ic_off));
                            iv_ignitionStatus.setColorFilter(getResources().getColor(R.color.colorOff));
                            tv_ignitionStatus.setTextColor(getResources().getColor(R.color.colorOff));
                            tv_ignitionStatus.setText("PARKED");
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(VehicleDetails.this, "FCM Error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Records the fix, moves the bus marker, pans the camera and extends the drawn trail by one
     * segment. It is called only from the Firebase callback and depends on mMap being set.
     */
    public void updateMap(LatLng currentLc) {

        //Vehicle Real Time location added on map;
        drawRoute.add(currentLc);

        // The old marker is removed before a new one is added, so only one bus icon is ever on the
        // map.
        if (markerCurrentLc != null) {
            markerCurrentLc.remove();
        }

        markerCurrentLc = mMap.addMarker(new MarkerOptions().title("Current Location").position(currentLc));
        markerCurrentLc.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_ic_bus_map));

        MapHelper.bearingBetweenLatLngs(mMap.getCameraPosition().target, drawRoute.get(drawRoute.size() - 1));


        // Keeps the current zoom and retargets the camera, animating over 1000 ms so successive
        // fixes glide instead of jumping.
        CameraPosition camera = new CameraPosition.Builder()
                .target(currentLc)
                .zoom(mMap.getCameraPosition().zoom)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera), 1000, null);

        // Only the last two points are drawn. On the third fix, for example, drawRoute has size 3,
        // the segment runs from index 1 to index 2, and routePath then holds two polylines.
        if (drawRoute.size() > 1) {
            PolylineOptions po = new PolylineOptions();
            polyline =
                    mMap.addPolyline(po.geodesic(true)
                            .color(Color.parseColor("#2196F3"))
                            .width(7.5f)
                            .geodesic(true)
                            .jointType(2)
                            .add(drawRoute
                                    .get(drawRoute.size() - 2)).add(drawRoute
                                    .get(drawRoute.size() - 1))
                    );

            routePath.add(polyline);
        }

        // Only the first update after onCreate calls setInitialCameraPosition. Reconnects do not
        // reset firstFixSeen.
        if (firstFixSeen == 0) {
            firstFixSeen++;
            MapHelper.setInitialCameraPosition(mMap, currentLc);
        }
    }

    /**
     * Removes each stored polyline from the map, which erases the trail; the list itself keeps its
     * entries.
     */
    public void clearRoutePath() {
        for (int i = 0; i < routePath.size(); i++) {
            routePath.get(i).remove();
        }
    }

    /**
     * Binds every view used elsewhere and wires the bottom sheet and floating buttons. Any
     * exception only shows a toast, so a missing view leaves the later fields null.
     */
    private void findComponents() {
        try {
            tv_speed=findViewById(R.id.tv_speed);
            tv_ignitionStatus = findViewById(R.id.tv_ignitionStatus);
            iv_ignitionStatus = findViewById(R.id.iv_ignitionStatus);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            bottomSheet = findViewById(R.id.bottom_sheet);
            mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    // Dragging snaps the sheet fully open
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });


            title_tv = findViewById(R.id.title_tv);
            title_tv.setText("Ongoing Trip");

            ic_close = findViewById(R.id.ic_close);
            ic_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Collapsing hides the list but keeps the current adapter, so reopening
                        // shows the same content.
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    } catch (Exception e) {
                        Toast.makeText(VehicleDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            fabMenu = findViewById(R.id.fabMenu);
            fabVehicleDetails = findViewById(R.id.fabVehicleDetails);
            fabVehicleDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(false);
                    // Builds, for example, "<api path>/Vehicle/GetVehicleInfo?GpsDeviceId=42"; the
                    // response fills the sheet through viewVehicleDetail.
                    new GetVehicleData().execute(MapHelper.getGPSApiPath(VehicleDetails.this) + "/Vehicle/GetVehicleInfo?GpsDeviceId=" + GpsDeviceid);
                }
            });

            fabStudents = findViewById(R.id.fabStudents);
            fabStudents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(false);
                    // The route list comes from the registration id, not the device id; its result
                    // goes through viewStudents.
                    new GetVehicleRoute().execute(MapHelper.getGPSApiPath(VehicleDetails.this) + "/Route/GetRoute?VehicleRegistrationId=" + Vehicle_RegistrationId);
                }
            });

            fabHistory = findViewById(R.id.fabHistory);
            fabHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(false);

                    // PastTrip receives the device id, the vehicle number and the Firebase key
                    // this screen uses.
                    Intent intent=new Intent(VehicleDetails.this,PastTrip.class);
                    intent.putExtra("GpsDeviceid",GpsDeviceid);
                    intent.putExtra("VehicleNumber",VehicleNumber);
                    intent.putExtra("FirebaseTrackingId",FirebaseTrackingId);
                    startActivity(intent);
                }
            });


            // This single list serves every sheet view; each view method replaces its adapter.
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requests the map asynchronously with this activity as callback. mapFragment and its view
     * must exist in the layout, or this throws before any listener is added.
     */
    private void initGoogleMap() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.googlemap);
        mapFragment.getMapAsync(this);
        mapView = mapFragment.getView();
        if (mapView.getViewTreeObserver().isAlive()) {
            // The listener removes itself on its first layout pass and does nothing else.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before API 16 the removal method had the older name
                    // removeGlobalOnLayoutListener, so the branch picks the one available.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }

    }

    /**
     * Runs once the map is ready. It must set mMap before GpsTracking starts, because every
     * Firebase update draws on it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(false);
        // Caps zoom at 16, which also bounds the zoom that updateMap carries forward between
        // fixes.
        mMap.setMaxZoomPreference(16.0f);
        mMap.setOnMarkerClickListener(this);
        MapHelper.setInitialCameraPosition(mMap, initialLocation);
        mMap.setInfoWindowAdapter(new MyInfoWindow());
        // Tracking starts only here, so no fix can reach updateMap before the map exists.
        this.GpsTracking();

         // markerSchoolLocation gets no custom info window. MyInfoWindow returns null from both
         // methods for it, so the map draws its default window with the title.
         markerSchoolLocation=mMap.addMarker(new MarkerOptions().position(new LatLng(24.5913733,73.6822533)).title("Sample Campus"));
                markerSchoolLocation.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gps_schoolloc));

    }

    /**
     * Places a fixed blue marker titled "Current" and centers the initial camera on it.
     */
    private void addMarkers() {
        mMap.addMarker(new MarkerOptions().position(new LatLng(19.189582, 72.976502)).title("Current")).setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
        MapHelper.setInitialCameraPosition(mMap, new LatLng(19.189582, 72.976502));
    }

    /**
     * Clicking an open info window just closes it.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    /**
     * Fetches vehicle info off the main thread while a progress dialog shows, then passes the body
     * to viewVehicleDetail.
     */
    class GetVehicleData extends AsyncTask<String, String, String> {
        int statusCode = 0;
        /**
         * The dialog is created with the task, shown in onPreExecute and dismissed in
         * onPostExecute, both on the main thread.
         */
        GPSDialog dialog = new GPSDialog(VehicleDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Lines are appended without separators, which keeps JSON intact. Any exception is
            // printed and whatever was read so far, possibly empty, is still returned.
            StringBuffer sb = new StringBuffer("");
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(new URI(params[0]));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                statusCode = httpResponse.getStatusLine().getStatusCode();

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before parsing, so it closes whether or not the body is
            // usable.
            dialog.dismiss();
            try {
                // Only a body that parses as a JSON object reaches viewVehicleDetail. An empty or
                // non-object body is reported as an error, after the dialog is already dismissed.
                JSONObject overviewObject = new JSONObject(result);
                viewVehicleDetail(overviewObject.toString());
            } catch (Exception e) {
                Toast.makeText(VehicleDetails.this, "Error"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Titles the sheet, expands it and lets VehicleDetailsAdapter build its rows from the raw JSON
     * text; the list scrolls to the top only when there are rows.
     */
    private void viewVehicleDetail(String result) {
        try {
            title_tv.setText("Vehicle Details");
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            VehicleDetailsAdapter adapter = new VehicleDetailsAdapter(VehicleDetails.this, result);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (adapter.getItemCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }

        } catch (Exception e) {
            Toast.makeText(VehicleDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Same request pattern as GetVehicleData, but the body is expected to be a JSON array of
     * routes.
     */
    class GetVehicleRoute extends AsyncTask<String, String, String> {
        int statusCode = 0;
        GPSDialog dialog = new GPSDialog(VehicleDetails.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            StringBuffer sb = new StringBuffer("");
            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpGet httpGet = new HttpGet();
                httpGet.setURI(new URI(params[0]));
                HttpResponse httpResponse = httpClient.execute(httpGet);
                statusCode = httpResponse.getStatusLine().getStatusCode();

                BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

            } catch (Exception e) {
                System.out.println(e.getCause());
            }
            return sb.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            try {
                    // viewStudents catches its own errors, so this outer catch rarely fires.
                    viewStudents(result);
            } catch (Exception e) {
                Toast.makeText(VehicleDetails.this, "Error"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Parses before expanding the sheet, so malformed or empty JSON shows the "view Student" toast
     * and leaves the sheet as it was, though its title has already changed.
     */
    private void viewStudents(String response) {
        try {
            title_tv.setText("Select Vehicle Route");
          ArrayList<VehicleRouteData> vehicleRouteDatas= setVehicleRouteData(response);
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

            vehicleRouteAdapter = new VehicleRouteAdapter(VehicleDetails.this, vehicleRouteDatas);
            recyclerView.setAdapter(vehicleRouteAdapter);
            vehicleRouteAdapter.notifyDataSetChanged();
            if (vehicleRouteAdapter.getItemCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }

        } catch (Exception e) {
            Toast.makeText(VehicleDetails.this, "view Student" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Expands the sheet with a new, empty events list and a fresh adapter.
     */
    private void viewOngoingTrip() {
        try {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            title_tv.setText("Ongoing Trip");
            vehicleEventsDatas = new ArrayList<>();
            vehicleEventsAdapter = new VehicleEventsAdapter(VehicleDetails.this, vehicleEventsDatas);
            recyclerView.setAdapter(vehicleEventsAdapter);
            vehicleEventsAdapter.notifyDataSetChanged();

            if (vehicleEventsAdapter.getItemCount() > 0) {
                recyclerView.smoothScrollToPosition(0);
            }

        } catch (Exception e) {
            Toast.makeText(VehicleDetails.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow finishes directly, with no confirmation dialog, unlike back press.
            case android.R.id.home:
                // The Firebase listener is detached before finishing, so late updates no longer
                // reach this activity's views. Before the map is ready there is none to detach.
                if (valueEventListener != null) {
                    childRef.removeEventListener(valueEventListener);
                }
                finish();
                break;
            default:
                break;
        }
        // The superclass still handles the item after finish, and its result is returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Back never finishes directly, since super is not called; it opens a confirm dialog whose
     * Done button does the cleanup and finish.
     */
    @Override
    public void onBackPressed() {
        final Dialog exitTracking = new Dialog(this);
        exitTracking.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitTracking.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitTracking.setContentView(R.layout.gps_exit_tracking);
        LinearLayout ll_logout = (LinearLayout) exitTracking.findViewById(R.id.ll_logout);
        LinearLayout ll_header = (LinearLayout) exitTracking.findViewById(R.id.ll_header);
        TextView tv_done = (TextView) exitTracking.findViewById(R.id.tv_done);
        TextView tv_cancel = (TextView) exitTracking.findViewById(R.id.tv_cancel);
        MapHelper.drawableBackground(ll_header, Color.parseColor("#6A9320"), 0, new float[]{20, 20, 20, 20, 0, 0, 0, 0});
        MapHelper.drawableBackground(ll_logout, getResources().getColor(R.color.white), 0, 20);
        MapHelper.setBorder(tv_done);


        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.clear();
                }
                // Only one of these runs: an expanded sheet is collapsed; otherwise an open menu
                // is closed.
                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }

                // finish only schedules the teardown, so the lines after it still run; onDestroy
                // tries the same removal again later.
                VehicleDetails.this.finish();
                if (childRef != null && valueEventListener != null){
                    childRef.removeEventListener(valueEventListener);
                }
                Toast.makeText(context, "Exit Bus Tracking", Toast.LENGTH_SHORT).show();
            }
        });

        // Cancel only dismisses the dialog and leaves tracking running.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "cancel", Toast.LENGTH_SHORT).show();
                exitTracking.dismiss();
            }
        });
        exitTracking.show();
    }

    /**
     * Builds the same exit confirmation as onBackPressed, with the same Done and Cancel behavior.
     */
    public void exitApp() {
        final Dialog exitTracking = new Dialog(this);
        exitTracking.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitTracking.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        exitTracking.setContentView(R.layout.gps_exit_tracking);
        LinearLayout ll_logout = (LinearLayout) exitTracking.findViewById(R.id.ll_logout);
        LinearLayout ll_header = (LinearLayout) exitTracking.findViewById(R.id.ll_header);
        TextView tv_done = (TextView) exitTracking.findViewById(R.id.tv_done);
        TextView tv_cancel = (TextView) exitTracking.findViewById(R.id.tv_cancel);
        MapHelper.drawableBackground(ll_header, Color.parseColor("#6A9320"), 0, new float[]{20, 20, 20, 20, 0, 0, 0, 0});
        MapHelper.drawableBackground(ll_logout, getResources().getColor(R.color.white), 0, 20);
        MapHelper.setBorder(tv_done);


        tv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMap != null) {
                    mMap.clear();
                }

                if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                }

                VehicleDetails.this.finish();
                if (childRef != null && valueEventListener != null){
                    childRef.removeEventListener(valueEventListener);
                }
                Toast.makeText(context, "Exit Bus Tracking", Toast.LENGTH_SHORT).show();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "cancel", Toast.LENGTH_SHORT).show();
                exitTracking.dismiss();
            }
        });
        exitTracking.show();
    }


    /**
     * Supplies a custom info window for the bus marker only; returning null from both methods
     * gives any other marker the map's default window.
     */
    public class MyInfoWindow implements GoogleMap.InfoWindowAdapter {

        View mapAddressView;
        TextView tv_address;

        String addr;

        /**
         * The view is inflated once and reused for every marker tap, so each call only rewrites
         * its text.
         */
        public MyInfoWindow() {
            mapAddressView = getLayoutInflater().inflate(R.layout.gps_info_window, null);
            mapAddressView.setBackgroundColor(Color.TRANSPARENT);
            tv_address = mapAddressView.findViewById(R.id.tv_address);
        }

        @Override
        public View getInfoWindow(Marker marker) {

            // The address is looked up on each tap from the marker's current position, through
            // MapHelper on the calling thread.
            if (marker.equals(markerCurrentLc)) {
                boolean isNetworkConnected = MapHelper.isNetworkConnected(VehicleDetails.this);
                if (isNetworkConnected) {
                    LatLng lc = markerCurrentLc.getPosition();
                    addr = MapHelper.getAddress(new LatLng(lc.latitude, lc.longitude), VehicleDetails.this);
                    tv_address.setText(addr);
                    return mapAddressView;
                } else {
                    // When offline, execution falls through to return null, so the bus marker
                    // shows the default window with its title.
                    Toast.makeText(VehicleDetails.this, "Internet Error", Toast.LENGTH_SHORT).show();
                }
            } else if (marker.equals(markerSchoolLocation)) {

            }
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    }

    /**
     * Turns a JSON array of trip objects into PastTripData items in array order. "[]" gives an
     * empty list, and any missing key or wrong type throws JSONException and aborts the whole
     * parse.
     */
    public ArrayList<PastTripData> setPastTripdata(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        ArrayList<PastTripData> arrayList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            PastTripData pastTripData = new PastTripData();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            pastTripData.setGps_DeviceId(jsonObject.getInt("Gps_DeviceId"));
            pastTripData.setStartTime(jsonObject.getString("StartTime"));
            pastTripData.setDayName(jsonObject.getString("DayName"));
            pastTripData.setMonthName(jsonObject.getString("MonthName"));
            pastTripData.setDate(jsonObject.getString("Date"));
            pastTripData.setEndTime(jsonObject.getString("EndTime"));
            pastTripData.setSpeed(jsonObject.getInt("Speed"));
            pastTripData.setAvgTime(jsonObject.getString("AvgTime"));
            pastTripData.setDistanceDisplay(jsonObject.getString("DistanceDisplay"));
            pastTripData.setET_Time(jsonObject.getString("ET_Time"));
            arrayList.add(pastTripData);
        }
        return arrayList;
    }

    /**
     * Turns a JSON array of route objects into VehicleRouteData items in array order. A missing
     * key or non-array input throws JSONException, which viewStudents catches.
     */
    public ArrayList<VehicleRouteData> setVehicleRouteData(String json) throws JSONException {
        ArrayList<VehicleRouteData> vehicleRouteDatas = new ArrayList<>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            VehicleRouteData vehicleRouteData = new VehicleRouteData();
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            vehicleRouteData.setVehicle_Mapping_RouteId(jsonObject.getInt("Vehicle_Mapping_RouteId"));
            vehicleRouteData.setVehicle_RegistrationId(jsonObject.getInt("Vehicle_RegistrationId"));
            vehicleRouteData.setStartTime(jsonObject.getString("StartTime"));
            vehicleRouteData.setRouteStartAddress(jsonObject.getString("RouteStartAddress"));
            vehicleRouteData.setRouteEndAddress(jsonObject.getString("RouteEndAddress"));
            vehicleRouteData.setTypeName(jsonObject.getString("TypeName"));
            vehicleRouteData.setVehicleService_TypeId(jsonObject.getInt("VehicleService_TypeId"));
            vehicleRouteDatas.add(vehicleRouteData);
        }
        return vehicleRouteDatas;
    }

    /**
     * Returning false lets the map run its default marker-click behavior, centering on the marker
     * and opening its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }
}
