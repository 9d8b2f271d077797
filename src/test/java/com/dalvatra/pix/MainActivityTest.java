/*
 * Drives MainActivity under Robolectric against photo files made by PhotoTest's helpers, and
 * checks what a user would see: the grid's rows, the album dialog, the selection's order badges
 * and limit, the share and delete panels, and the results of a pick and a multiple pick. The small
 * helpers reach the grid through its adapter, so taps carry the same media ids a real tap would.
 * The grid lists newest first, so the last photo a test makes sits at position 0, which the
 * position-based taps rely on.
 */
package com.dalvatra.pix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class MainActivityTest extends PhotoTest {

    /**
     * The component the share tests register as an image share target, so the panel's list has an
     * entry to click.
     */
    static final ComponentName SHARE_TARGET = new ComponentName("com.example.share", "com.example.share.Share");

    static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gv_photos);
    }

    static void tapPhoto(Activity activity, int position) {
        GridView grid = grid(activity);
        // Passes the adapter's media id as the click id, as a real tap would, because onItemClick
        // keys the selection on it; the view may be null because onItemClick does not read it.
        grid.performItemClick(null, position, grid.getAdapter().getItemId(position));
    }

    static String badge(Activity activity, int position) {
        GridView grid = grid(activity);
        // A fresh cell from getView reflects the current selection; an invisible badge counts as
        // no badge and gives an empty string.
        TextView badge = grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** An app that takes the action on images; the list shows it first. */
    static void registerShareTarget(Activity activity, String action) throws Exception {
        IntentFilter filter = new IntentFilter(action, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(SHARE_TARGET);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(SHARE_TARGET, filter);
    }

    @Test
    public void startShowsAllPhotosNewestFirstAndSendsScreenView() throws Exception {
        File first = photo("DCIM/Camera", "a.jpg", Color.RED);
        // Made second, this photo is newer and comes first in the grid.
        File second = photo("DCIM/Camera", "b.jpg", Color.BLUE);
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));

        assertEquals("Camera Roll", activity.tv_title.getText().toString());
        assertEquals(2, grid(activity).getAdapter().getCount());
        assertEquals(second.getPath(), grid(activity).getAdapter().getItem(0));
        assertEquals(first.getPath(), grid(activity).getAdapter().getItem(1));
        // The tracker's screen view shows up in the GAv4 log with the screen name Main.
        assertTrue(ShadowLog.getLogsForTag("GAv4").get(0).msg.contains("cd=Main"));
    }

    @Test
    public void choosingAnAlbumShowsItsPhotosAndClearsTheSelection() throws Exception {
        photo("DCIM/Camera", "a.jpg", Color.RED);
        photo("DCIM/Camera", "b.jpg", Color.GREEN);
        File trip = photo("Pictures/Trip", "c.jpg", Color.BLUE);
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(activity.tv_select);
        // Selects a Camera Roll photo before switching, so the clearing on album change has
        // something to clear.
        tapPhoto(activity, 0);

        click(activity.tv_album);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Camera Roll counts all three photos, and the two buckets follow with their own counts.
        assertEquals("[Camera Roll (3), Camera (2), Trip (1)]", Arrays.toString(dialog.getItems()));
        // Index 2 is Trip, the third entry.
        dialog.clickOnItem(2);

        assertEquals("Trip", activity.tv_title.getText().toString());
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertEquals(trip.getPath(), grid(activity).getAdapter().getItem(0));
        assertEquals(0, SelectPhoto.getInstance().getCount());
    }

    @Test
    public void selectShowsOrderBadgesAndRefusesThe21st() throws Exception {
        for (int i = 0; i < 21; i++) {
            // The names run from pa.jpg through pu.jpg, one letter per photo.
            photo("DCIM/Camera", "p" + (char) ('a' + i) + ".jpg", Color.GRAY);
        }
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(activity.tv_select);
        assertEquals("Cancel", activity.tv_select.getText().toString());
        // Share is dimmed while nothing is selected.
        assertEquals(0.3f, activity.iv_share.getAlpha(), 0);

        for (int i = 0; i < 21; i++) {
            tapPhoto(activity, i);
        }
        // The 21st tap is refused with the toast and leaves its photo without a badge.
        assertEquals(20, SelectPhoto.getInstance().getCount());
        assertEquals("You can select up to 20 photos", ShadowToast.getTextOfLatestToast());
        assertEquals("", badge(activity, 20));
        assertEquals(1f, activity.iv_share.getAlpha(), 0);

        tapPhoto(activity, 0);
        // Deselecting the first photo moves every later one up a place: badge 2 becomes 1 and
        // badge 20 becomes 19.
        assertEquals("", badge(activity, 0));
        assertEquals("1", badge(activity, 1));
        assertEquals("19", badge(activity, 19));

        // Leaving select mode clears the selection.
        click(activity.tv_select);
        assertEquals("Select", activity.tv_select.getText().toString());
        assertEquals(0, SelectPhoto.getInstance().getCount());

        // Ids 2 and 34 share a bin of the selection's map.
        SelectPhoto selection = SelectPhoto.getInstance();
        selection.add(1);
        selection.add(2);
        selection.add(34);
        selection.remove(1);
        // After id 1 is removed, the order values of the rest close up, even for ids that share a
        // bin.
        assertEquals(1, selection.getValue(2));
        assertEquals(2, selection.getValue(34));
    }

    @Test
    public void shareStartsTheChosenAppWithTheSelectedPhotos() throws Exception {
        photo("DCIM/Camera", "a.jpg", Color.RED);
        photo("DCIM/Camera", "b.jpg", Color.BLUE);
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        registerShareTarget(activity, Intent.ACTION_SEND_MULTIPLE);
        click(activity.tv_select);
        tapPhoto(activity, 0);
        tapPhoto(activity, 1);

        click(activity.btn_share);
        assertEquals(View.VISIBLE, activity.lo_ShareSelect.getVisibility());
        ListView apps = activity.findViewById(R.id.lv_apps);
        // Position 0 is the registered target, the only app matching the intent.
        apps.performItemClick(null, 0, 0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHARE_TARGET, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // The two selected ids become content URIs; they are compared as a set because their order
        // is not fixed.
        assertEquals(new HashSet<>(Arrays.asList(Uri.parse("content://media/external/images/media/1"),
                Uri.parse("content://media/external/images/media/2"))),
                new HashSet<>(sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
        // Choosing an app hides both the panel and the shade.
        assertEquals(View.GONE, activity.lo_ShareSelect.getVisibility());
        assertEquals(View.GONE, activity.lo_gray_out.getVisibility());
    }

    @Test
    public void deleteRemovesTheSelectedRowsAndFiles() throws Exception {
        File kept = photo("DCIM/Camera", "a.jpg", Color.RED);
        File deleted = photo("DCIM/Camera", "b.jpg", Color.BLUE);
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        click(activity.tv_select);
        // Position 0 is b.jpg, the newer file, which is why deleted is b.jpg and kept is a.jpg.
        tapPhoto(activity, 0);

        click(activity.btn_delete);
        assertEquals("Delete 1 photo(s)", activity.tv_deletePhoto.getText().toString());
        // Clicking the confirm text carries out the delete.
        click(activity.tv_deletePhoto);

        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        // The grid reloads with only the kept photo, and the panel and the selection are cleared.
        assertEquals(1, grid(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.lo_deleteConfirm.getVisibility());
        assertEquals(0, SelectPhoto.getInstance().getCount());
    }

    @Test
    public void pickReturnsTheTappedPhotosPath() throws Exception {
        File photo = photo("DCIM/Camera", "a.jpg", Color.RED);
        // ACTION_PICK makes a single tap end the activity.
        MainActivity activity = start(MainActivity.class, new Intent(IntentAction.ACTION_PICK));

        tapPhoto(activity, 0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(photo.getPath(), shadowOf(activity).getResultIntent().getStringExtra(IntentAction.EXTRA_DATA));
    }

    @Test
    public void multiplePickReturnsTheSelectedPaths() throws Exception {
        File first = photo("DCIM/Camera", "a.jpg", Color.RED);
        photo("DCIM/Camera", "b.jpg", Color.GREEN);
        File third = photo("DCIM/Camera", "c.jpg", Color.BLUE);
        MainActivity activity = start(MainActivity.class, new Intent(IntentAction.ACTION_MULTIPLE_PICK));
        // A multiple pick opens in select mode with the button reading Done.
        assertEquals("Done", activity.tv_select.getText().toString());

        tapPhoto(activity, 0);
        // Positions 0 and 2 are c.jpg and a.jpg, the newest and the oldest, which is why the
        // result must hold third and first.
        tapPhoto(activity, 2);
        // Done returns the selection as a String array, checked here as a set of paths.
        click(activity.tv_select);

        assertTrue(activity.isFinishing());
        String[] paths = shadowOf(activity).getResultIntent().getStringArrayExtra(IntentAction.EXTRA_DATA);
        assertEquals(new HashSet<>(Arrays.asList(first.getPath(), third.getPath())), new HashSet<>(Arrays.asList(paths)));
    }

    @Test
    public void bannerStartsTheAdScreen() {
        MainActivity activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));

        click(activity.ad_center);

        // The banner starts AdsActivity, matched by its class name.
        assertEquals(AdsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
