package com.dalvatra.pix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import mediastore.MediaStoreProvider;

/**
 * The host's part in starting Pix under Robolectric: puts the JPEGs of the folder given as
 * -Dphotos into the emulated DCIM/Camera, starts MainActivity, and writes its window to a PNG.
 * Run by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // -Dphotos defaults to the working directory. If it names no directory, listFiles gives
        // null and the loop throws.
        for (File photo : new File(System.getProperty("photos", ".")).listFiles()) {
            if (photo.getName().toLowerCase().matches(".*\\.jpe?g")) {
                // Files.copy throws if the target already exists. Only names ending in .jpg or
                // .jpeg, in any case, are copied.
                Files.copy(photo.toPath(), new File(camera, photo.getName()).toPath());
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Idling lets the work posted during setup fill the grid before the window is drawn.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must already be laid out by
        // setup().
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The path is relative to the working directory and is printed in absolute form.
        File png = new File("target/pix-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Pix started: " + activity.tv_title.getText() + ", "
                + ((android.widget.GridView) activity.findViewById(R.id.gv_photos)).getAdapter().getCount()
                + " photos in the grid; window written to " + png);
    }
}
