/*
 * Robolectric tests of the main measuring screen and its full-screen map view. The cloud button
 * starts a timer on its first click and stops it on the next. The elapsed time, converted at the
 * stored temperature, gives a distance that is shown on both views and drawn on both maps as a
 * circle around the fix, with a marker along the compass heading. The tests drive time through
 * tick and the heading through faked accelerometer and magnetometer readings, and they check saved
 * rows through MyDataBases. The last two tests cover the case with no permission and the case with
 * permission but no cached fix.
 */
package com.quatato.storm.Activities;

import static com.quatato.storm.Device.drawable;
import static com.quatato.storm.Device.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.quatato.storm.Device;
import com.quatato.storm.R;
import com.quatato.storm.Utils.SharePref;
import com.quatato.storm.database.MyDataBases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each timing step in these tests goes through Device.tick with the main timer view.
     */
    private static void tick(MainActivity activity, long millis) {
        Device.tick((TextView) activity.findViewById(R.id.tv_timer), millis);
    }

    @Test
    public void temperatureStepsByOneDegreeWithinItsBoundsAndIsStored() {
        SharePref pref = Device.accepted();
        // 60 is the upper bound: plus leaves 60°, minus gives 59°, and the new value is stored as
        // the string "59".
        pref.setTemprature("60");
        MainActivity activity = Device.start(MainActivity.class);
        click(activity, R.id.tv_plusTemp);
        assertEquals("60°", text(activity, R.id.tv_tempVal));
        click(activity, R.id.tv_minusTemp);
        assertEquals("59°", text(activity, R.id.tv_tempVal));
        assertEquals("59", pref.getTemprature());

        pref.setTemprature("-90");
        activity = Device.start(MainActivity.class);
        // -90 is the lower bound: minus keeps -90°, and plus stores "-89".
        click(activity, R.id.tv_minusTemp);
        assertEquals("-90°", text(activity, R.id.tv_tempVal));
        click(activity, R.id.tv_plusTemp);
        assertEquals("-89", pref.getTemprature());
    }

    @Test
    public void measuringShowsTimeAndDistanceAndDrawsBothMaps() {
        Device.accepted();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = screen.get();
        click(activity, R.id.tv_minusTemp); // 20 °C: 343.29 m/s
        GoogleMap home = map(activity, R.id.frag_map);
        GoogleMap full = map(activity, R.id.frag_map_mt);

        // Lying flat with magnetic north to its left: the phone points east.
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        for (int i = 0; i < 100; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.81f}).build());
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)).setValues(new float[]{-30, 0, -40}).build());
        }
        // The same pair of readings is sent 100 times, and the heading must then be within 1
        // degree of 90.
        assertEquals(90, activity.getCurrentDegree(), 1);

        // The first click starts timing and switches the icon to ic_t1.
        click(activity, R.id.iv_cloud);
        assertEquals(R.drawable.ic_t1, drawable((ImageView) activity.findViewById(R.id.iv_cloud)));
        tick(activity, 3000);
        // The timer shows minutes, seconds and tenths, and the full-screen timer shows the same
        // text.
        assertEquals("00:03.0", text(activity, R.id.tv_timer));
        assertEquals("00:03.0", text(activity, R.id.tv_mt_timer));
        // 3 s at 343.29 m/s is 1029.87 m, shown to three decimals as 1.030 km.
        assertEquals("1.030 km", text(activity, R.id.tv_distanceWithTimer));
        assertEquals("1.030 km", text(activity, R.id.tv_mt_distanceWithTimer));

        LatLng fix = new LatLng(Device.LATITUDE, Device.LONGITUDE);
        // The circle radius is the three-decimal value, 1030 m rather than 1029.87, and the marker
        // lies 1030 m from the fix along the measured heading.
        LatLng heading = SphericalUtil.computeOffset(fix, 1030, activity.getCurrentDegree());
        for (GoogleMap map : new GoogleMap[]{home, full}) {
            Circle circle = map.getCircles().get(0);
            assertEquals(1, map.getCircles().size());
            assertEquals(Device.LATITUDE, circle.getCenter().latitude, 1e-9);
            assertEquals(1030, circle.getRadius(), 1e-6);
            // 1.03 km is under 3 km, so the main screen draws it in #FFFF0606.
            assertEquals(Color.parseColor("#FFFF0606"), circle.getStrokeColor());
            assertEquals(heading.longitude, map.getMarkers().get(0).getPosition().longitude, 1e-9);
        }
        // A heading of about 90 degrees points east, so the marker lies at a greater longitude
        // than the fix.
        assertTrue(heading.longitude > Device.LONGITUDE);

        // Another screen opens: the tick stops, and goes on when this one shows again.
        screen.pause();
        // While the screen is paused, the display stays at 00:03.0.
        tick(activity, 1000);
        assertEquals("00:03.0", text(activity, R.id.tv_timer));
        screen.resume();
        tick(activity, 1000);
        // After resume, one more second shows about 5 s, so the paused second still counts: 3 + 1
        // + 1.
        assertTrue(text(activity, R.id.tv_timer).startsWith("00:05."));

        // This click stops timing, shows the save label and sets the icon to ic_li.
        click(activity, R.id.iv_cloud);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_save).getVisibility());
        assertEquals(R.drawable.ic_li, drawable((ImageView) activity.findViewById(R.id.iv_cloud)));
    }

    @Test
    public void circleColourFollowsTheWholeKilometreBands() {
        Device.accepted();
        MainActivity activity = Device.start(MainActivity.class);
        GoogleMap home = map(activity, R.id.frag_map);
        click(activity, R.id.iv_cloud);
        long[] seconds = {8, 10, 15};
        String[] colours = {"#FFFF0606", "#FFF87F55", "#FF1E8524"}; // 2.75 km, 3.44 km, 5.16 km
        long elapsed = 0;
        for (int i = 0; i < seconds.length; i++) {
            // Ticks are given as deltas, 8000, then 2000, then 5000 ms, so the totals reach 8, 10
            // and 15 s.
            tick(activity, seconds[i] * 1000 - elapsed);
            elapsed = seconds[i] * 1000;
            // These colours on the main screen differ from StromRange's colours for the same
            // bands.
            assertEquals(Color.parseColor(colours[i]), home.getCircles().get(0).getStrokeColor());
        }
    }

    @Test
    public void saveStoresTheMeasurement() {
        Device.accepted();
        MainActivity activity = Device.start(MainActivity.class);
        click(activity, R.id.iv_cloud);
        tick(activity, 10000);
        click(activity, R.id.iv_cloud);
        click(activity, R.id.tv_save);

        HashMap<String, String> row = new MyDataBases(activity).getAllAddedRecord().get(0);
        assertTrue(row.get("date").matches("\\d\\d-\\w+-\\d{4}"));
        assertTrue(row.get("time").matches("\\d\\d:\\d\\d:\\d\\d"));
        // 10 s gives "3.439", stored without a unit, which falls in the orange band; the image
        // flag is "1".
        assertEquals("3.439", row.get("km"));
        assertEquals("orange", row.get("status"));
        assertEquals("1", row.get("img"));
        assertEquals("" + Device.LATITUDE, row.get("lati"));
        assertEquals("" + Device.LONGITUDE, row.get("longi"));
        // The heading is stored as the string of a double, for example "90.0".
        assertEquals("" + (double) activity.getCurrentDegree(), row.get("degree"));
        // Saving hides the save label.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_save).getVisibility());
    }

    @Test
    public void mapTypeButtonSwitchesAndStoresTheType() {
        SharePref pref = Device.accepted();
        MainActivity activity = Device.start(MainActivity.class);
        GoogleMap home = map(activity, R.id.frag_map);
        GoogleMap full = map(activity, R.id.frag_map_mt);
        // With no stored type set by the test, the home map starts as satellite.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, home.getMapType());

        // Each click toggles between normal ("0") and satellite ("1"), stores the code and applies
        // it to both maps; for normal the full-screen icon becomes earth.
        click(activity, R.id.ll_b_mapType);
        assertEquals("0", pref.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, home.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, full.getMapType());
        assertEquals(R.drawable.earth, drawable((ImageView) activity.findViewById(R.id.iv_mt_mapType)));

        click(activity, R.id.ll_b_mapType);
        assertEquals("1", pref.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, full.getMapType());
    }

    @Test
    public void fullScreenMapOpensRecentresMeasuresSavesAndHides() {
        Device.accepted();
        MainActivity activity = Device.start(MainActivity.class);
        GoogleMap full = map(activity, R.id.frag_map_mt);
        // Tapping the home map shows the full-screen view and makes the main view INVISIBLE.
        click(activity, R.id.ll_mapFrag);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fullMapView).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_mainView).getVisibility());

        // The camera is moved away so that navigate's recentring on the fix can be seen; the
        // navigate icon then becomes sand_clock.
        full.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        click(activity, R.id.ll_mt_navigate);
        assertEquals(Device.LATITUDE, full.getCameraPosition().target.latitude, 1e-9);
        assertEquals(R.drawable.sand_clock, drawable((ImageView) activity.findViewById(R.id.iv_mt_navigate)));

        // The full-screen cloud and save buttons measure and store just like the home ones.
        click(activity, R.id.iv_mt_cloud);
        tick(activity, 3000);
        click(activity, R.id.iv_mt_cloud);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_mt_save).getVisibility());
        click(activity, R.id.tv_mt_save);
        assertEquals(1, new MyDataBases(activity).getCount());

        // The bottom hide control hides the full-screen view and shows the main view again.
        click(activity, R.id.ll_mt_bottomHide);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_fullMapView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mainView).getVisibility());
    }

    @Test
    public void withoutPermissionItAsksForItAndForLocationSettings() {
        // Permission is withheld, the first-launch flag is set so that there is no redirect to the
        // terms, and both providers are off.
        Device.give(false);
        new SharePref(RuntimeEnvironment.getApplication()).setFirstLauncher("true");
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = Device.start(MainActivity.class);

        // Starting the screen requests permission, shows a toast and opens the location source
        // settings for a result.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("Please GoTo Setting and Allow the Location Permissions", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        click(activity, R.id.iv_cloud);
        // Without permission the cloud click leaves the timer state empty.
        assertEquals("", activity.getStrTmState());
    }

    @Test
    public void withPermissionButNoFixYetItAsksNoPermissionAgain() {
        // With permission granted but no cached fix, the screen must not request permission again.
        shadowOf(Device.give(false)).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new SharePref(RuntimeEnvironment.getApplication()).setFirstLauncher("true");
        assertNull(shadowOf(Device.start(MainActivity.class)).getLastRequestedPermission());
    }
}
