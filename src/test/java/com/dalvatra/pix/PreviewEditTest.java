/*
 * Checks MainActivity's full-screen preview. Each test writes one red JPEG into DCIM/Camera,
 * starts the activity and taps the first grid cell, then exercises closing, sharing, deleting,
 * filtering, cancelling or saving. Colours are sampled at the centre pixel and compared per
 * channel with a tolerance, since JPEG is lossy. Grid lookup, tapping and the share target come
 * from MainActivityTest.
 */
package com.dalvatra.pix;

import static com.dalvatra.pix.MainActivityTest.SHARE_TARGET;
import static com.dalvatra.pix.MainActivityTest.grid;
import static com.dalvatra.pix.MainActivityTest.registerShareTarget;
import static com.dalvatra.pix.MainActivityTest.tapPhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PreviewEditTest extends PhotoTest {

    /** Filter 5 of the library inverts: the red photo turns cyan. */
    static final int INVERT = 5;

    /**
     * Set by openPreview; shownPixel and applyInvert read activity, so every test calls
     * openPreview first.
     */
    MainActivity activity;
    File photo;

    MainActivity openPreview() throws Exception {
        photo = photo("DCIM/Camera", "a.jpg", Color.RED);
        activity = start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        tapPhoto(activity, 0);
        return activity;
    }

    /**
     * Reads the centre of the 160x120 photo from the preview's drawable, which must be a
     * BitmapDrawable or the cast throws.
     */
    int shownPixel() {
        ImageView preview = activity.findViewById(R.id.iv_preview);
        return ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(80, 60);
    }

    /**
     * Alpha is ignored, and each of red, green and blue may differ by up to 8: for an expected
     * Color.RED, an actual red of 249 passes and 246 fails.
     */
    static void assertColor(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    /**
     * Enters edit mode through click, then taps the sixth child of the filter list, the one at
     * index INVERT.
     */
    void applyInvert() {
        click(activity.findViewById(R.id.tv_edit));
        ((LinearLayout) activity.findViewById(R.id.lo_filter_list)).getChildAt(INVERT).performClick();
    }

    @Test
    public void previewOpensOnATapAndClosesWithBack() throws Exception {
        openPreview();
        assertEquals(View.VISIBLE, activity.editPreviewBackground.getVisibility());
        assertEquals(View.VISIBLE, activity.editPreviewController.getVisibility());
        assertColor(Color.RED, shownPixel());

        click(activity.tv_editBack);
        assertEquals(View.GONE, activity.editPreviewBackground.getVisibility());
    }

    @Test
    public void shareOneStartsTheChosenAppWithThePhoto() throws Exception {
        openPreview();
        registerShareTarget(activity, Intent.ACTION_SEND);

        // The share button shows the app list. Item 0 is the target that registerShareTarget
        // added, and picking it must start that app and hide the grey overlay.
        click(activity.findViewById(R.id.btn_share_edit));
        assertEquals(View.VISIBLE, activity.lo_ShareSelectEdit.getVisibility());
        ((ListView) activity.findViewById(R.id.lv_apps_edit)).performItemClick(null, 0, 0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SHARE_TARGET, sent.getComponent());
        // The single photo is the provider's first indexed row, so its content URI ends in id 1.
        assertEquals(Uri.parse("content://media/external/images/media/1"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(View.GONE, activity.lo_gray_out_edit.getVisibility());
    }

    @Test
    public void deleteOneRemovesRowAndFile() throws Exception {
        openPreview();

        // Deleting takes two taps: the button opens a confirmation and tv_delete_photo_edit
        // confirms it, after which the file, the grid row and the preview are all gone.
        click(activity.findViewById(R.id.btn_delete_edit));
        assertEquals(View.VISIBLE, activity.lo_deleteConfirmEdit.getVisibility());
        click(activity.findViewById(R.id.tv_delete_photo_edit));

        assertFalse(photo.exists());
        assertEquals(0, grid(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.editPreviewBackground.getVisibility());
    }

    @Test
    public void editModeShowsSixteenPreviewsAndAFilterTapChangesThePhoto() throws Exception {
        openPreview();
        applyInvert();

        assertEquals(16, ((LinearLayout) activity.findViewById(R.id.lo_filter_list)).getChildCount());
        assertEquals(View.VISIBLE, activity.editPreviewFilters.getVisibility());
        assertEquals(View.GONE, activity.editPreviewController.getVisibility());
        assertColor(Color.CYAN, shownPixel());
    }

    @Test
    public void cancelShowsTheUnfilteredPhotoAgain() throws Exception {
        openPreview();
        applyInvert();

        click(activity.findViewById(R.id.tv_editmode_cancel));

        assertColor(Color.RED, shownPixel());
        assertEquals(View.GONE, activity.editPreviewFilters.getVisibility());
        assertEquals(View.VISIBLE, activity.editPreviewActionBar.getVisibility());
    }

    @Test
    public void saveWritesTheFilteredPhotoThatTheGridThenLists() throws Exception {
        openPreview();
        applyInvert();

        click(activity.tv_editModeSave);
        // Saving completes after click returns, so this polls up to 100 times, 50 ms apart (about
        // 5 s), while the saving overlay shows. It idles the main looper each round so that posted
        // results run.
        for (int i = 0; i < 100 && activity.lo_saving.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        File[] saved = new File(Environment.getExternalStorageDirectory(), "pix").listFiles();
        assertEquals(1, saved.length);
        assertColor(Color.CYAN, BitmapFactory.decodeFile(saved[0].getPath()).getPixel(80, 60));
        // The new file must be the grid's first item, listed by its path, and the toast must name
        // it.
        assertEquals(saved[0].getPath(), grid(activity).getAdapter().getItem(0));
        assertEquals("Saved " + saved[0].getName(), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.editPreviewFilters.getVisibility());
    }
}
