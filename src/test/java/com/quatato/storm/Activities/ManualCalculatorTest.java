/*
 * Robolectric tests of the manual calculator, which turns a typed number of seconds into a
 * distance and can show it on StromRange. The calculation runs from the calculate button or from
 * the keyboard's done action; clear empties the field, and tapping the background image hides the
 * keyboard. Empty or non-numeric input, and counts above 21450, open popups instead of giving a
 * result. The map tests check the circle, the zoom that fits it, the map type toggle, recentring
 * and back, and also that a permission granted through StromRange's own request is not asked for
 * again.
 */
package com.quatato.storm.Activities;

import static com.quatato.storm.Device.drawable;
import static com.quatato.storm.Device.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.quatato.storm.Device;
import com.quatato.storm.R;
import com.quatato.storm.Utils.GlobalData;
import com.quatato.storm.Utils.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ManualCalculatorTest {

    private static String result(ManualCalculator calculator) {
        return ((TextView) calculator.findViewById(R.id.tv_calculatedData)).getText().toString();
    }

    @Test
    public void secondsGiveTheDistanceWithDoneClearAndBackgroundTap() {
        Device.accepted();
        ManualCalculator calculator = Device.start(ManualCalculator.class);
        EditText seconds = calculator.findViewById(R.id.et_time);
        seconds.setText("3");
        calculator.findViewById(R.id.btn_calculateDist).performClick();
        // With the settings from Device.accepted, 3 s gives 1.032 km, and 10 s below gives 3.439
        // km.
        assertEquals("Distance = 1.032 km", result(calculator));

        calculator.findViewById(R.id.btn_clear).performClick();
        assertEquals("", seconds.getText().toString());

        seconds.setText("10");
        // The keyboard's done action calculates just as the button does.
        seconds.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Distance = 3.439 km", result(calculator));

        InputMethodManager keyboard = calculator.getSystemService(InputMethodManager.class);
        keyboard.showSoftInput(seconds, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Tapping the background image hides the soft keyboard.
        calculator.findViewById(R.id.iv_background_image).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void emptyNoNumberOrMoreThan21450SecondsOpenThePopupWithItsMessage() {
        Device.accepted();
        ManualCalculator calculator = Device.start(ManualCalculator.class);
        EditText seconds = calculator.findViewById(R.id.et_time);
        calculator.findViewById(R.id.btn_calculateDist).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        assertEquals("Please enter the seconds between the lightning and the thunder.",
                ((TextView) empty.findViewById(R.id.tv_body)).getText().toString());
        empty.findViewById(R.id.tv_close).performClick();
        assertFalse(empty.isShowing());
        // A lone "." is not a number and gets the same message as an empty field.
        seconds.setText(".");
        calculator.findViewById(R.id.btn_calculateDist).performClick();
        assertEquals("Please enter the seconds between the lightning and the thunder.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_body)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();

        // 21451 s is one over the limit: a different popup opens and no result is shown.
        seconds.setText("21451");
        calculator.findViewById(R.id.btn_calculateDist).performClick();
        Dialog tooMany = ShadowDialog.getLatestDialog();
        assertNotSame(empty, tooMany);
        assertTrue(((TextView) tooMany.findViewById(R.id.tv_body)).getText().toString().contains("lightning strike you saw, was out of our universe"));
        assertEquals("", result(calculator));

        seconds.setText("21450");
        calculator.findViewById(R.id.btn_calculateDist).performClick();
        // 21450 s is accepted: no new dialog is created, and the result is 7376.088 km.
        assertSame(tooMany, ShadowDialog.getLatestDialog());
        assertEquals("Distance = 7376.088 km", result(calculator));
    }

    @Test
    public void viewInMapDrawsTheDistanceAroundTheFixZoomedToFit() {
        SharePref pref = Device.accepted();
        ManualCalculator calculator = Device.start(ManualCalculator.class);
        ((EditText) calculator.findViewById(R.id.et_time)).setText("3");
        // View in map starts StromRange and passes the distance for the typed seconds.
        calculator.findViewById(R.id.tv_viewInMap).performClick();
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        assertEquals(StromRange.class.getName(), intent.getComponent().getClassName());

        StromRange range = Device.start(StromRange.class, intent);
        GoogleMap map = map(range, R.id.frag_map);
        Circle circle = map.getCircles().get(0);
        assertEquals(Device.LATITUDE, circle.getCenter().latitude, 1e-9);
        assertEquals(Device.LONGITUDE, circle.getCenter().longitude, 1e-9);
        // 1.032 km becomes a 1032 m radius around the fix, drawn in the under-3 km colour
        // #DDFF0A0A, and there is no heading marker.
        assertEquals(1032, circle.getRadius(), 1e-6);
        assertEquals(Color.parseColor("#DDFF0A0A"), circle.getStrokeColor());
        assertEquals(0, map.getMarkers().size());

        // After two seconds of the main looper, the camera zoom is expected to fit 1032 m into 30%
        // of the map view's width in dp at the fix's latitude.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The measured pixel width is divided by the display density to give dp.
        float width = range.findViewById(R.id.ll_mapview).getMeasuredWidth() / range.getResources().getDisplayMetrics().density;
        assertEquals((float) GlobalData.getZoomForMetersWide(1032, 0.3 * width, Device.LATITUDE), map.getCameraPosition().zoom, 1e-4);

        // The map type button toggles to normal, stores "0" and shows the earth icon.
        range.findViewById(R.id.iv_mapType).performClick();
        assertEquals("0", pref.getMapType());
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(R.drawable.earth, drawable((ImageView) range.findViewById(R.id.iv_mapType)));

        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        // Navigate moves the camera back onto the fix.
        range.findViewById(R.id.iv_navigate).performClick();
        assertEquals(Device.LATITUDE, map.getCameraPosition().target.latitude, 1e-9);

        // Back finishes StromRange.
        range.findViewById(R.id.iv_back).performClick();
        assertTrue(range.isFinishing());
    }

    @Test
    public void viewInMapWithNoNumberAndNoFixYetAsksNoGrantedPermissionAgain() {
        new SharePref(Device.give(false)).setFirstLauncher("true");
        ManualCalculator calculator = Device.start(ManualCalculator.class);
        ((EditText) calculator.findViewById(R.id.et_time)).setText(".");
        calculator.findViewById(R.id.tv_viewInMap).performClick();
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        // A lone "." gives the km extra "00".
        assertEquals("00", intent.getStringExtra("km"));

        StromRange range = Device.start(StromRange.class, intent);
        // StromRange requests permission itself when it is started without it.
        ShadowActivity.PermissionsRequest asked = shadowOf(range).getLastRequestedPermission();
        shadowOf(range.getApplication()).grantPermissions(asked.requestedPermissions);
        // After the grant is reported, no second request follows: the last request is still the
        // same object.
        range.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertSame(asked, shadowOf(range).getLastRequestedPermission());
    }
}
