/*
 * Exercises the library's static helpers and singletons through Robolectric, writing real JPEG
 * files under the emulated external storage with PhotoTest's photo helper and checking the sizes,
 * paths and file listings the screens use. The expected values here are the behaviour MainActivity
 * and PhotoAdapter lean on, such as a null path from a failed save.
 */
package com.dalvatra.pix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.dalvatra.pix.bitmap.BitmapCache;
import com.dalvatra.pix.f.FileMgr;
import com.dalvatra.pix.f.ImageProcessor;
import com.dalvatra.pix.images.ImagesInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The library calls that the screens rest on: decoding and sampling, saving and listing files,
 * the bitmap cache and the path of a photo's URI.
 */
public class LibraryTest extends PhotoTest {

    /**
     * Fills only the two out fields, as a bounds-only decode would, which is all the sample
     * calculators are given here.
     */
    static BitmapFactory.Options bounds(int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return options;
    }

    @Test
    public void samplingKeepsBothSidesAboveTheBoundAndDecodingAppliesExifRotation() throws Exception {
        // A 4000x3000 image with a 1000x750 target halves once to 2000x1500, both sides still at
        // or above the target; an image already smaller than its target is not sampled.
        assertEquals(2, ImageProcessor.calculateInSampleSize(bounds(4000, 3000), 1000, 750));
        assertEquals(1, ImageProcessor.calculateInSampleSize(bounds(100, 80), 200, 200));
        // The automatic variant takes only the size: 4 for a 4032x3024 photo and 2 for 1600x2000.
        assertEquals(4, ImageProcessor.calculateInAutoSampleSize(bounds(4032, 3024)));
        assertEquals(2, ImageProcessor.calculateInAutoSampleSize(bounds(1600, 2000)));

        File file = new File(Environment.getExternalStorageDirectory(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2000, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // Tags the file as turned a quarter, so the decoder must swap its sides.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        Bitmap decoded = ImageProcessor.decodeSampledBitmapFromResource(RuntimeEnvironment.getApplication().getResources(), file.getPath());
        // 800x1000 is the 2000x1600 file halved to 1000x800 and then rotated, which swaps width
        // and height.
        assertEquals(800, decoded.getWidth());
        assertEquals(1000, decoded.getHeight());
    }

    @Test
    public void fileMgrSavesIntoPixAndListsDcimNewestFirst() throws Exception {
        File older = photo("DCIM/Camera", "older.jpg", Color.RED);
        File newer = photo("DCIM/Other", "newer.jpeg", Color.BLUE);
        photo("DCIM/Camera/.thumbnails", "thumb.jpg", Color.GRAY);
        // The timestamps are set far apart so the newest-first order does not rest on when the
        // files were created.
        older.setLastModified(1000000000000L);
        newer.setLastModified(1700000000000L);
        FileMgr fileMgr = new FileMgr(RuntimeEnvironment.getApplication());

        // Only the two real photos are listed, newest first; the file under .thumbnails is left
        // out.
        assertEquals(Arrays.asList(newer.getPath(), older.getPath()), fileMgr.FindFiles());

        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        File saved = new File(fileMgr.SaveBitmapToFile(bitmap));
        // Saves go into a pix folder at the root of external storage, under a pix_ name with eight
        // digits, an underscore and six digits.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "pix"), saved.getParentFile());
        assertTrue(saved.getName().matches("pix_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(8, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        // A file named pix leaves no folder to save into.
        saved.delete();
        saved.getParentFile().delete();
        saved.getParentFile().createNewFile();
        // SaveBitmapToFile reports the failure by returning null, which MainActivity turns into
        // the save_failed toast.
        assertNull(fileMgr.SaveBitmapToFile(bitmap));
    }

    @Test
    public void bitmapCacheAnswersAnEmptyKey() {
        // A key never stored gives null rather than an error.
        assertNull(BitmapCache.getInstance().getBitmapFromMemCache("missing"));
    }

    @Test
    public void realPathFromUriIsTheFilesPath() throws Exception {
        File photo = photo("DCIM/Camera", "a.jpg", Color.RED);
        // The only photo made in this test is expected at media id 1.
        Uri content = Uri.parse("content://media/external/images/media/1");

        assertEquals(photo.getPath(), ImagesInfo.getRealPathFromURI(RuntimeEnvironment.getApplication(), content));
        // A file URI gives its path without any context lookup, and another scheme, like http
        // here, gives unknown_c.jpg from its last segment.
        assertEquals("/sdcard/b.jpg", ImagesInfo.getRealPathFromURI(null, Uri.parse("file:///sdcard/b.jpg")));
        assertEquals("unknown_c.jpg", ImagesInfo.getRealPathFromURI(null, Uri.parse("http://host/c.jpg")));
    }
}
