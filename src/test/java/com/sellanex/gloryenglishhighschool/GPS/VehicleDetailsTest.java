/*
 * Robolectric tests for the bus-tracking screen. A plain activity is given a parent login through
 * TestSchool, and GpsDialog.getData looks up the child's bus. When a bus is found it starts
 * VehicleDetails with its extras; when none is found it shows a toast. The tests then build
 * VehicleDetails from that intent, wait for positions, and drive its buttons, back handling and
 * teardown. The last test skips the server and feeds snapshots straight into the screen's
 * valueEventListener to check how ignition and speed map to the status.
 */
package com.sellanex.gloryenglishhighschool.GPS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.database.DataSnapshot;
import com.sellanex.gloryenglishhighschool.GPS.GPSUtil.GpsDialog;
import com.sellanex.gloryenglishhighschool.GPS.adapter.VehicleDetailsAdapter;
import com.sellanex.gloryenglishhighschool.GPS.adapter.VehicleRouteAdapter;
import com.sellanex.gloryenglishhighschool.R;
import com.sellanex.gloryenglishhighschool.TestSchool;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

@RunWith(RobolectricTestRunner.class)
public class VehicleDetailsTest {

    /** A parent logged in (as another user when userName differs), then the drawer's bus item. */
    private static Activity openBusFromDrawerAs(String userName) throws JSONException {
        // A bare Activity is enough as host, since only its preferences, database and started
        // intents are used.
        Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
        TestSchool.loginAsParent(parent);
        // loginAsParent always stores pt001, so overwriting user_name afterwards makes the lookup
        // run for another user, such as "nobody", who has no bus.
        parent.getSharedPreferences(parent.getString(R.string.spref_name), Context.MODE_PRIVATE).edit().putString("user_name", userName).commit();
        new GpsDialog(parent).getData();
        return parent;
    }

    @Test
    public void drawerBusItemShowsTheChildsBusLiveWithDetailsRoutesAndHistory() throws JSONException {
        Activity parent = openBusFromDrawerAs("pt001");
        // The lookup runs in the background, so the test waits until a start is recorded; peek
        // leaves that start in place for getNextStartedActivity.
        TestSchool.await(() -> shadowOf(parent).peekNextStartedActivity() != null);
        Intent intent = shadowOf(parent).getNextStartedActivity();
        Bundle extras = intent.getExtras();
        assertEquals("Driver: Mohan Lal, 9812345678", extras.get("Data"));
        // The literal is boxed to Integer, so the extra must be stored as an int, not as a long or
        // a string. Lat and Lng below must likewise be doubles.
        assertEquals(57, extras.get("GpsDeviceid"));
        assertEquals(3, extras.get("Vehicle_RegistrationId"));
        assertEquals("RJ27 PA 1234", extras.get("VehicleNumber"));
        assertEquals(5, extras.get("VehicleMappingRouteId"));
        assertEquals(24.5913733, extras.get("Lat"));
        assertEquals(73.6822533, extras.get("Lng"));

        VehicleDetails screen = Robolectric.buildActivity(VehicleDetails.class, intent).setup().get();
        assertEquals("RJ27 PA 1234", screen.getSupportActionBar().getTitle());
        // The test needs a second point in drawRoute, because the marker and camera are then
        // expected at index 1.
        TestSchool.await(() -> screen.drawRoute.size() >= 2);
        assertEquals(1, screen.routePath.size());
        assertEquals(screen.drawRoute.get(1).latitude, screen.markerCurrentLc.getPosition().latitude, 0);
        assertEquals(screen.drawRoute.get(1).longitude, screen.mMap.getCameraPosition().target.longitude, 0);
        // The text reads "<n> KM/H". Live speed varies, so the expected status is derived from the
        // shown speed rather than fixed.
        int speed = Integer.parseInt(screen.tv_speed.getText().toString().replace(" KM/H", ""));
        assertEquals(speed > 0 ? "MOVING" : "IDLING", screen.tv_ignitionStatus.getText().toString());

        RecyclerView list = screen.findViewById(R.id.recyclerView);
        screen.findViewById(R.id.fabVehicleDetails).performClick();
        TestSchool.await(() -> list.getAdapter() instanceof VehicleDetailsAdapter);
        assertEquals("Vehicle Details", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(screen.findViewById(R.id.bottom_sheet)).getState());
        screen.findViewById(R.id.fabStudents).performClick();
        TestSchool.await(() -> list.getAdapter() instanceof VehicleRouteAdapter);
        assertEquals(2, list.getAdapter().getItemCount());

        screen.findViewById(R.id.fabHistory).performClick();
        // No wait is needed here: the history start is recorded as soon as the button is clicked.
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(PastTrip.class.getName(), history.getComponent().getClassName());
        // The device id arrives as int 57 but is passed on as the string "57".
        assertEquals("57", history.getStringExtra("FirebaseTrackingId"));

        // The first back press only shows a confirmation dialog; the screen finishes only once its
        // done button is tapped.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aUserWithoutABusIsToldSo() throws JSONException {
        // A user with no assigned bus gets a toast, and nothing is started.
        Activity parent = openBusFromDrawerAs("nobody");
        TestSchool.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No school bus is assigned to your child", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(parent).getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheMapIsReadyOrThroughTheSystemDetachesTheLiveListener() throws JSONException {
        Activity parent = openBusFromDrawerAs("pt001");
        TestSchool.await(() -> shadowOf(parent).peekNextStartedActivity() != null);
        Intent intent = shadowOf(parent).getNextStartedActivity();

        // create() alone never delivers the map callback, so mMap stays null, and the home button
        // must still finish the screen.
        VehicleDetails early = Robolectric.buildActivity(VehicleDetails.class, intent).create().get();
        assertNull(early.mMap);
        early.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(early.isFinishing());

        ActivityController<VehicleDetails> live = Robolectric.buildActivity(VehicleDetails.class, intent).setup();
        TestSchool.await(() -> live.get().drawRoute.size() >= 1);
        // After destroy, the size is recorded and then real time passes while the looper idles.
        // Any fix still delivered would grow drawRoute and fail the last assert.
        live.pause().stop().destroy();
        int fixes = live.get().drawRoute.size();
        long end = System.currentTimeMillis() + 7000;  // over one position tick of the server and one poll
        TestSchool.await(() -> System.currentTimeMillis() > end);
        assertEquals(fixes, live.get().drawRoute.size());
    }

    @Test
    public void ignitionAndSpeedGiveMovingIdlingOrParked() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            // A Firebase app with this name may already exist from an earlier test in the same
            // JVM, and initialising it twice throws IllegalStateException, so getInstance is tried
            // first.
            FirebaseApp.getInstance("GoogleMapDemo");
        } catch (IllegalStateException notYet) {
            // The database URL points at the local SchoolServer on port 8080.
            FirebaseApp.initializeApp(host, new FirebaseOptions.Builder().setDatabaseUrl("http://127.0.0.1:8080/firebase").build(), "GoogleMapDemo");
        }
        // No device id: the live node TJS/0 holds nothing, so only the fixes given here reach the screen.
        Intent intent = new Intent(host, VehicleDetails.class).putExtra("Lat", 24.5913733).putExtra("Lng", 73.6822533);
        VehicleDetails screen = Robolectric.buildActivity(VehicleDetails.class, intent).setup().get();
        // Idling runs the work posted during setup before any fix is injected.
        shadowOf(Looper.getMainLooper()).idle();

        // Ignition 1 with speed above 0 gives MOVING in colorOn, and speed 0 gives IDLING.
        fix(screen, 24.59, 1, 28);
        assertStatus(screen, "MOVING", R.color.colorOn, "28 KM/H");
        fix(screen, 24.59, 1, 0);
        assertStatus(screen, "IDLING", R.color.colorNormalBlack, "0 KM/H");
        // Ignition 0 is PARKED, and so is ignition 2 at 5 km/h; the speed is still shown while
        // parked.
        fix(screen, 24.59, 0, 0);
        assertStatus(screen, "PARKED", R.color.colorOff, "0 KM/H");
        fix(screen, 24.59, 2, 5);
        assertStatus(screen, "PARKED", R.color.colorOff, "5 KM/H");
        // Latitude 0 only triggers the toast: status and speed keep the previous values, PARKED
        // and "5 KM/H".
        fix(screen, 0, 1, 9);
        assertEquals("No Location Update", ShadowToast.getTextOfLatestToast());
        assertStatus(screen, "PARKED", R.color.colorOff, "5 KM/H");

        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    /** A live update as the database delivers it to the screen's listener. */
    private static void fix(VehicleDetails screen, double latitude, int ignition, int speed) throws Exception {
        // A declared one-argument constructor is reached reflectively and given a JSONObject. Its
        // keys must match what the listener reads, including the spelling igintion.
        Constructor<DataSnapshot> snapshot = DataSnapshot.class.getDeclaredConstructor(Object.class);
        snapshot.setAccessible(true);
        screen.valueEventListener.onDataChange(snapshot.newInstance(new JSONObject().put("VehicleLatitude", latitude)
                .put("VehicleLongitude", 73.68).put("igintion", ignition).put("speed", speed)));
    }

    private static void assertStatus(VehicleDetails screen, String status, int textColor, String speed) {
        assertEquals(status, screen.tv_ignitionStatus.getText().toString());
        // getCurrentTextColor returns a colour value, so the resource id is resolved before
        // comparing.
        assertEquals(screen.getResources().getColor(textColor), screen.tv_ignitionStatus.getCurrentTextColor());
        assertEquals(speed, screen.tv_speed.getText().toString());
    }
}
