/*
 * Robolectric tests that drive the help, settings and contact screens by clicks and check what
 * each shows, stores or opens next. Every test first calls Device.accepted, which grants location,
 * adds sensors and records the terms as accepted in SharePref before any screen starts.
 * Device.start runs each activity through its lifecycle. Robolectric does not launch started
 * activities itself, so opened screens are checked by the intent that was queued, either through
 * clickOpens or by starting that intent by hand.
 */
package com.quatato.storm.Activities;

import static com.quatato.storm.Device.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quatato.storm.Device;
import com.quatato.storm.R;
import com.quatato.storm.Utils.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Clicks the view and returns the class name from the next queued intent; reading it takes it
     * off Robolectric's queue, and a click that started nothing ends in a NullPointerException
     * here.
     */
    private static String clickOpens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void helpShowsInstructionsAndOpensTermsSettingsAndContact() {
        Device.accepted();
        HelpScreen help = Device.start(HelpScreen.class);
        // The help text is loaded as data with a base URL, so the check reads that data rather
        // than a loaded URL.
        assertTrue(shadowOf((WebView) help.findViewById(R.id.webVw_helpTxt)).getLastLoadDataWithBaseURL().data.contains("lightning"));
        assertEquals(SettingActivity.class.getName(), clickOpens(help, R.id.tv_setting));
        assertEquals(ContactUs.class.getName(), clickOpens(help, R.id.tv_contactUs));
        help.findViewById(R.id.tv_rateToApp).performClick();
        // The rate button only shows this toast; no intent is asserted for it.
        assertEquals("Rate pending", ShadowToast.getTextOfLatestToast());

        help.findViewById(R.id.tv_disclaimer).performClick();
        // The two earlier intents were already taken by clickOpens, so the next one is the
        // disclaimer's, started here by hand.
        DisclaimerActivity terms = Device.start(DisclaimerActivity.class, shadowOf(help).getNextStartedActivity());
        // Opened from help, the terms screen hides its accept button and offers back, which
        // finishes it.
        assertEquals(View.INVISIBLE, terms.findViewById(R.id.tv_accept).getVisibility());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.iv_back).getVisibility());
        terms.findViewById(R.id.iv_back).performClick();
        assertTrue(terms.isFinishing());
    }

    @Test
    public void unitChosenInSettingsIsMarkedAndUsedByMainScreenAndCalculator() {
        SharePref pref = Device.accepted();
        SettingActivity settings = Device.start(SettingActivity.class);
        // Before any choice, km is the marked unit.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_km).getVisibility());
        settings.findViewById(R.id.tv_mile).performClick();
        assertEquals("mi", pref.getDisctanceFormat());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_mile).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.iv_km).getVisibility());
        // The chosen label is coloured colorPrimaryTranspare.
        assertEquals(settings.getColor(R.color.colorPrimaryTranspare), ((TextView) settings.findViewById(R.id.tv_mile)).getCurrentTextColor());

        MainActivity main = Device.start(MainActivity.class);
        main.findViewById(R.id.iv_cloud).performClick();
        // Device.tick moves the clock 3000 ms on and runs main-looper tasks, at most 20, until the
        // timer text changes.
        Device.tick((TextView) main.findViewById(R.id.tv_timer), 3000);
        assertEquals("0.641 mi", ((TextView) main.findViewById(R.id.tv_distanceWithTimer)).getText().toString());
        main.findViewById(R.id.iv_cloud).performClick();

        ManualCalculator calculator = Device.start(ManualCalculator.class);
        ((TextView) calculator.findViewById(R.id.et_time)).setText("3");
        calculator.findViewById(R.id.btn_calculateDist).performClick();
        // The same 3 s in the calculator gives the same 0.641 mi as the main screen, so both read
        // the unit from SharePref.
        assertEquals("Distance = 0.641 mi", ((TextView) calculator.findViewById(R.id.tv_calculatedData)).getText().toString());

        // The settings activity is still live, so switching back writes "km" and hides the mile
        // mark again.
        settings.findViewById(R.id.tv_km).performClick();
        assertEquals("km", pref.getDisctanceFormat());
        assertEquals(View.GONE, settings.findViewById(R.id.iv_mile).getVisibility());
    }

    @Test
    public void contactLoadsItsPageHidesTheLoadingImageAndGoesBack() {
        Device.accepted();
        ContactUs contact = Device.start(ContactUs.class);
        assertEquals("https://support.example/contact", shadowOf((WebView) contact.findViewById(R.id.webVw_help)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.gif_imgVw).getVisibility());
        // Runs main-looper tasks due within 2500 ms; by then the loading image is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, contact.findViewById(R.id.gif_imgVw).getVisibility());
        contact.findViewById(R.id.iv_back).performClick();
        assertTrue(contact.isFinishing());
    }
}
