package com.dalvatra.pix.f;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalvatra.pix.bitmap.BitmapCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/**
 * The filters of the native library fn, through Filter and CopyOfFilter, on a 4x2 photo whose
 * left half is A = (200, 100, 200) and right half B = (10, 20, 30). The host's graphics may keep
 * bytes B, G, R, A where Android keeps R, G, B, A, so the colour-mixing filters are checked on A,
 * whose red and blue are equal, and inversion, which treats each channel alike, on both.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    static final int A = Color.rgb(200, 100, 200);
    static final int B = Color.rgb(10, 20, 30);
    static final int INVERT = 5;

    /**
     * The cache is a singleton shared by all tests, so givePhoto resets it before each one.
     */
    BitmapCache cache = BitmapCache.getInstance();

    static Bitmap photo(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? A : B);
            }
        }
        return bitmap;
    }

    static int[] row(Bitmap bitmap, int y) {
        int[] row = new int[bitmap.getWidth()];
        bitmap.getPixels(row, 0, row.length, 0, y, row.length, 1);
        return row;
    }

    @Before
    public void givePhoto() {
        cache.clearInfo();
        // All 16 filter slots are emptied, so a test never sees previews from an earlier one.
        for (int i = 0; i < 16; i++) {
            cache.setFilterBitmap(null, i);
        }
        cache.setOriginalBitmap(photo(4, 2));
    }

    @Test
    public void processFromBitmapAppliesFilterMonochromeFlipAndRotation() {
        // Inversion gives 255 minus each channel: A becomes (55, 155, 55) and B becomes (245, 235,
        // 225).
        int invertedA = Color.rgb(55, 155, 55);
        int invertedB = Color.rgb(245, 235, 225);
        assertArrayEquals(new int[] {invertedA, invertedA, invertedB, invertedB},
                row(Filter.ProcessFromBitmap(cache, INVERT, 0, false, false, false), 1));
        // The luminance of A is 141, then inverted.
        assertEquals(Color.rgb(114, 114, 114), Filter.ProcessFromBitmap(cache, INVERT, 0, false, false, true).getPixel(1, 0));
        // flipX mirrors each row, so B comes first.
        assertArrayEquals(new int[] {invertedB, invertedB, invertedA, invertedA},
                row(Filter.ProcessFromBitmap(cache, INVERT, 0, true, false, false), 0));

        // At 90 degrees the 4x2 photo turns 2x4. The top row comes from the left half (A) and the
        // bottom row from the right (B).
        Bitmap rotated = Filter.ProcessFromBitmap(cache, INVERT, 90, false, false, false);
        assertEquals(2, rotated.getWidth());
        assertEquals(4, rotated.getHeight());
        assertEquals(invertedA, rotated.getPixel(1, 0));
        assertEquals(invertedB, rotated.getPixel(0, 3));
        // NO_FILTER leaves the photo alone, flags and all.
        assertArrayEquals(row(cache.getOriginalBitmap(), 0),
                row(Filter.ProcessFromBitmap(cache, Filter.NO_FILTER, 0, false, true, true), 0));

        // flipY turns the photo upside down.
        cache.getOriginalBitmap().setPixel(0, 0, B);
        // With (0, 0) set to B, an upside-down result has inverted A at (0, 0) and inverted B
        // below it.
        Bitmap flipped = Filter.ProcessFromBitmap(cache, INVERT, 0, false, true, false);
        assertEquals(invertedA, flipped.getPixel(0, 0));
        assertEquals(invertedB, flipped.getPixel(0, 1));
    }

    @Test
    public void convertCmsFromBitmapFiltersInItsHeapBuffer() {
        // flipX mirrors the rows, then filter 1 turns each pixel grey.
        assertEquals(Color.rgb(141, 141, 141), Filter.ConvertCmsFromBitmap(cache, 1, true, false).getPixel(3, 1));

        // After ProcessFromBitmap at a new size the shared buffer is a native one.
        cache.setOriginalBitmap(photo(6, 2));
        Filter.ProcessFromBitmap(cache, INVERT, 0, false, false, false);
        // On the 6x2 photo, (0, 0) lies in the A half and turns grey 141.
        assertEquals(Color.rgb(141, 141, 141), Filter.ConvertCmsFromBitmap(cache, 1, false, false).getPixel(0, 0));
    }

    @Test
    public void createFilterBitmapsFillsEverySlot() {
        // Slot i is filled with filter i.
        int[] numbers = new int[16];
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = i;
        }
        // A photo smaller than the previews was filtered first: its buffer is too small for them.
        Filter.ProcessFromBitmap(cache, INVERT, 0, false, false, false);
        Filter.createFilterBitmaps(cache, photo(4, 2), numbers);
        // A larger photo, handed in twice.
        Bitmap input = photo(8, 4);
        Filter.createFilterBitmaps(cache, input, numbers);
        Filter.createFilterBitmaps(cache, input, numbers);

        // Slot 0 keeps the input itself, not a copy, so the input must stay unrecycled.
        assertSame(input, cache.getFilterBitmap(0));
        assertFalse(input.isRecycled());
        for (int i = 1; i < 16; i++) {
            // (7, 3) exists only in the 8x4 photo, so a slot still holding an older, smaller
            // preview would throw here.
            assertNotEquals("slot " + i, B, cache.getFilterBitmap(i).getPixel(7, 3));
        }
        // (0, 0) is in the A half, so it shows inverted A.
        assertEquals(Color.rgb(55, 155, 55), cache.getFilterBitmap(INVERT).getPixel(0, 0));
    }

    @Test
    public void copyProcessToOriginalKeepsTheFilteredPixels() {
        cache.setOriginalBitmap(photo(4, 2).copy(Bitmap.Config.ARGB_8888, true));
        Filter.ProcessFromBitmap(cache, INVERT, 0, false, false, false);

        Filter.copyProcessToOriginal(cache);

        // (3, 0) is in the B half, so it shows inverted B.
        assertEquals(Color.rgb(245, 235, 225), cache.getOriginalBitmap().getPixel(3, 0));
    }

    @Test
    public void copyOfFilterNumbersItsSlotsByFilter() {
        assertEquals(Color.rgb(141, 141, 141),
                CopyOfFilter.ConvertCmsFromBitmap(cache, 1, false, false).getPixel(0, 0));
        assertEquals(Color.rgb(245, 235, 225),
                CopyOfFilter.ProcessFromBitmap(cache, INVERT, 0, false, false, false).getPixel(3, 0));

        // Filter 1 still gives grey after an inversion, so the slots for different filters do not
        // clash.
        assertEquals(Color.rgb(141, 141, 141),
                CopyOfFilter.ConvertCmsFromBitmap(cache, 1, false, false).getPixel(0, 0));

        Bitmap input = photo(4, 2);
        CopyOfFilter.createFilterBitmaps(cache, input);
        CopyOfFilter.createFilterBitmaps(cache, input);
        // Handing the same input in twice must leave it unrecycled.
        assertFalse(input.isRecycled());
        CopyOfFilter.createFilterBitmaps(cache, photo(8, 4));
        // The larger photo refills the slot: (0, 3) exists only at 8x4 and lies in the A half.
        assertEquals(Color.rgb(55, 155, 55), cache.getFilterBitmap(INVERT).getPixel(0, 3));
    }

    @Test
    public void anUnknownFilterOrAnUnreachableBufferIsRefused() {
        ByteBuffer pixels = f.an(4);
        pixels.put(0, (byte) 7);
        // A nonzero result counts as a refusal, and the byte set just before must come back
        // unchanged.
        assertNotEquals(0, f.c(pixels, 1, 1, 4, 16));
        assertEquals(7, pixels.get(0));
        f.fn(pixels);
        // A read-only buffer must be refused as well.
        assertNotEquals(0, f.b(ByteBuffer.allocate(4).asReadOnlyBuffer(), 1, 1, 4));
    }
}
