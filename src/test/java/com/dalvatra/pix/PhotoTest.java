/*
 * Supplies the screen tests with a provider registered under "media" before each test,
 * solid-colour JPEGs written into external storage, activities started through their full
 * lifecycle, and clicks followed by draining the main looper.
 */
package com.dalvatra.pix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import mediastore.MediaStoreProvider;

/**
 * What the screen tests share: the media-store stand-in, JPEGs written into external storage,
 * and clicks that let ButterKnife's debouncing settle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhotoTest {

    @Before
    public void registerMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Creates any missing folders first, because FileOutputStream fails when the parent is absent.
     * The 160x120 size puts the centre pixel at (80, 60), where callers sample the colour.
     */
    static File photo(String folder, String name, int color) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(View view) {
        view.performClick();
        // Runs the tasks the click posted to the main looper, so their effects are visible when
        // click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
