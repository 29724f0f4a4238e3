/*
 * Walks through the first launch. While the first-launcher flag is empty, MainActivity finishes at
 * once and starts DisclaimerActivity. On that screen the accept label opens a confirmation dialog
 * whose title states the terms, whose body is hidden and whose confirm button reads Accept.
 * Cancelling leaves the flag empty and the terms screen open. Confirming stores "true", starts
 * MainActivity and finishes the terms screen, and after that MainActivity no longer redirects.
 */
package com.quatato.storm.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quatato.storm.Device;
import com.quatato.storm.R;
import com.quatato.storm.Utils.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchOpensTheTermsWhoseAcceptOpensTheMainScreen() {
        SharePref pref = new SharePref(Device.give(true));
        MainActivity main = Device.start(MainActivity.class);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());

        DisclaimerActivity terms = Device.start(DisclaimerActivity.class, next);
        assertEquals(View.VISIBLE, terms.findViewById(R.id.tv_accept).getVisibility());
        // On first launch the back arrow is INVISIBLE, so the terms screen offers no back arrow.
        assertEquals(View.INVISIBLE, terms.findViewById(R.id.iv_back).getVisibility());

        terms.findViewById(R.id.tv_accept).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("I HAVE READ AND UNDERSTAND THE TERMS OF USE.", ((TextView) popup.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, popup.findViewById(R.id.tv_txtBody).getVisibility());
        // The dialog uses the confirm button id tv_wipe, here labelled Accept.
        assertEquals("Accept", ((TextView) popup.findViewById(R.id.tv_wipe)).getText().toString());
        popup.findViewById(R.id.tv_cancel).performClick();
        assertFalse(popup.isShowing());
        // After a cancel the flag is still an empty string.
        assertEquals("", pref.getFirstLauncher());
        assertFalse(terms.isFinishing());

        terms.findViewById(R.id.tv_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wipe).performClick();
        assertEquals("true", pref.getFirstLauncher());
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
        // A fresh MainActivity now stays open because the flag holds "true".
        assertFalse(Device.start(MainActivity.class).isFinishing());
    }
}
