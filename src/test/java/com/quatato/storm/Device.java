package com.quatato.storm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.quatato.storm.Utils.SharePref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The device's part, given through Robolectric's shadows as the app's host would give it, and test helpers. */
public final class Device {
    public static final double LATITUDE = 48.2082;
    public static final double LONGITUDE = 16.3738;

    /** Sensors always; location permissions and a GPS fix only when asked. */
    public static Application give(boolean locationGranted) {
        Application app = RuntimeEnvironment.getApplication();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        if (locationGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(LATITUDE);
            fix.setLongitude(LONGITUDE);
            fix.setTime(System.currentTimeMillis());
            shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        }
        return app;
    }

    /** A device with location, on which the terms were accepted. */
    public static SharePref accepted() {
        SharePref pref = new SharePref(give(true));
        pref.setFirstLauncher("true");
        return pref;
    }

    /** As Android starts it: an activity that finishes in onCreate is neither started nor resumed. */
    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        }
        return controller.get();
    }

    public static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Moves the clock on and runs the main looper's tasks until the watched text changes. */
    public static void tick(TextView watched, long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        String before = watched.getText().toString();
        for (int i = 0; i < 20 && before.equals(watched.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The map that a SupportMapFragment hands out. */
    public static GoogleMap map(FragmentActivity activity, int fragmentId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId)).getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    public static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
