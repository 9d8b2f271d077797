/*
 * Checks the two smaller screens on their own: the ad screen's link and close buttons, and that
 * EditActivity finishes on the back key with a fade in both directions.
 */
package com.dalvatra.pix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Test;

public class OtherScreensTest extends PhotoTest {

    @Test
    public void adScreenOpensItsLinkAndCloses() {
        AdsActivity activity = start(AdsActivity.class, new Intent());

        click(activity.findViewById(R.id.btn_ads));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The view intent carries the ad_link string as its data URI.
        assertEquals(Uri.parse(activity.getString(R.string.ad_link)), opened.getData());

        click(activity.findViewById(R.id.btn_close));
        // btn_close ends the ad screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editActivityFinishesOnBackWithAFade() {
        EditActivity activity = start(EditActivity.class, new Intent());

        // The back key is delivered straight to onKeyDown as a key-down event.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        // The two fade resources are the enter and exit animations pending for the finish.
        assertEquals(R.anim.abc_fade_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.abc_fade_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
