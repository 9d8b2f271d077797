/*
 * Runs pixel operations on bitmaps held in a BitmapCache. A bitmap's pixels are copied into a
 * ByteBuffer, the buffer is handed to the f operations, and the result is copied into an ARGB_8888
 * bitmap. ProcessFromBitmap and ConvertCmsFromBitmap both read the cache's original bitmap and
 * store their output as its processed bitmap. They share the static buffer, so each call clears or
 * replaces what the last one left. createFilterBitmaps keeps its own bufferFilter and fills one
 * cache slot per filter index.
 */
package com.dalvatra.pix.f;

import android.graphics.Bitmap;
import android.util.Log;

import com.dalvatra.pix.bitmap.BitmapCache;

import java.nio.ByteBuffer;

public class CopyOfFilter
{
    /**
     * With this index, ProcessFromBitmap skips the flips and monochrome as well, and only copies
     * the pixels. The field is public and not final, so other code can change it.
     */
    public static int NO_FILTER = 0;

    private static ByteBuffer buffer = null;
    /**
     * Only createFilterBitmaps uses this heap buffer, so building previews never touches buffer.
     */
    private static ByteBuffer bufferFilter = null;
    /**
     * Holds the byte size that buffer was last obtained for in ProcessFromBitmap. When a call sees
     * an equal size, the buffer is cleared and reused.
     */
    private static int bufferSize = 0;

    /**
     * The steps always run in this order: f.s for flipX, f.b for flipY, f.c with index 1 for
     * monochrome, f.c with filterIndex, and then ImageProcessor.rotate. Rotation therefore acts on
     * the already filtered image.
     */
    public static Bitmap ProcessFromBitmap(BitmapCache mCache, int filterIndex, int rotation, boolean flipX, boolean flipY, boolean monochrome)
    {
        // Load transcode bitmap

        Bitmap transcode = mCache.getProcessedBitmap();
        Bitmap source = mCache.getOriginalBitmap();

        // This is the byte count the pixel copy needs. For example, a 100x50 ARGB_8888 bitmap has
        // 400 row bytes, giving 400*50 = 20000.
        int pixelSize = source.getRowBytes() * source.getHeight();

        if (transcode != null)
        {
            // The old output is reused only when its width and height match the source. Otherwise
            // it is recycled to free its pixels before a new one is made.
            if (source.getWidth() != transcode.getWidth() || source.getHeight() != transcode.getHeight())
            {
                transcode.recycle();
                transcode = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
        }
        else
        {
            transcode = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        System.gc();

        // On a size change, the old buffer goes to f.fn before f.an supplies the new one. With an
        // equal size, clear resets the position to zero so the copy writes from the start.
        if (bufferSize != pixelSize)
        {
            // Dispose old buffer
            bufferSize = pixelSize;

            if (buffer != null)
            {
                f.fn(buffer);
            }

            // Allocate native buffer
            buffer = f.an(pixelSize);
        }
        else
        {
            buffer.clear();
        }

        // The copy advances the buffer position past the pixels, so the buffer must be rewound
        // before it is read back.
        source.copyPixelsToBuffer(buffer);

        if (filterIndex != NO_FILTER)
        {
            if (flipX)
            {
                f.s(buffer, source.getWidth(), source.getHeight(), source.getRowBytes());
            }

            if (flipY)
            {
                f.b(buffer, source.getWidth(), source.getHeight(), source.getRowBytes());
            }

            if (monochrome)
            {
                // Index 1 runs first, and the chosen filter then works on its output, so both take
                // effect.
                f.c(buffer, source.getWidth(), source.getHeight(), source.getRowBytes(), 1);
            }

            f.c(buffer, source.getWidth(), source.getHeight(), source.getRowBytes(), filterIndex);
        }

        transcode.copyPixelsFromBuffer(buffer.rewind());

        transcode = ImageProcessor.rotate(transcode, rotation);

        System.gc();

        mCache.setProcessedBitmap(transcode);

        return transcode;
    }

    /**
     * Unlike ProcessFromBitmap, this neither rotates nor applies monochrome, and f.c runs even for
     * NO_FILTER. A fresh heap buffer is allocated only when the output bitmap is created anew.
     * When the old output is reused, the existing buffer is just cleared.
     */
    public static Bitmap ConvertCmsFromBitmap(BitmapCache mCache, int filterIndex, boolean flipX, boolean flipY)
    {
        // Load transcode bitmap

        Bitmap transcode = mCache.getProcessedBitmap();
        Bitmap source = mCache.getOriginalBitmap();

        int pixelSize = source.getRowBytes() * source.getHeight();

        if (transcode != null)
        {
            if (source.getWidth() != transcode.getWidth() || source.getHeight() != transcode.getHeight())
            {
                transcode.recycle();
                transcode = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

                // refresh buffer
                if (buffer != null)
                {
                    f.fn(buffer);
                }
                buffer = null;
            }
        }
        else
        {
            transcode = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

            // refresh buffer
            if (buffer != null)
            {
                f.fn(buffer);
            }
            buffer = null;
        }

        System.gc();

        if (buffer == null)
        {
            // Allocate heap buffer
            buffer = ByteBuffer.allocate(pixelSize);
        }
        else
        {
            buffer.clear();
        }

        source.copyPixelsToBuffer(buffer);

        if (flipX)
        {
            f.s(buffer, source.getWidth(), source.getHeight(), source.getRowBytes());
        }

        if (flipY)
        {
            f.b(buffer, source.getWidth(), source.getHeight(), source.getRowBytes());
        }

        f.c(buffer, source.getWidth(), source.getHeight(), source.getRowBytes(), filterIndex);

        // The buffer may be the native one that ProcessFromBitmap allocated, which has no backing
        // array, so it is rewound rather than wrapped.
        transcode.copyPixelsFromBuffer(buffer.rewind());

        System.gc();

        mCache.setProcessedBitmap(transcode);

        return transcode;
    }

    /**
     * Slot 0 always holds _bitmap itself, while each later slot i holds a copy run through f.c
     * with index i. Slot bitmaps that already have the right size are filled in place.
     */
    public static void createFilterBitmaps(BitmapCache mCache, Bitmap _bitmap)
    {
        Bitmap bufferBitmap = null;
        int pixelSize = _bitmap.getRowBytes() * _bitmap.getHeight();

        System.gc();

        for (int i = 0; i < mCache.getFilterCount(); i++)
        {
            bufferBitmap = mCache.getFilterBitmap(i);

            if (i == 0)
            {
                // An older bitmap in slot 0 is recycled, but never _bitmap, since _bitmap is
                // stored there next.
                if (bufferBitmap != null && bufferBitmap != _bitmap)
                {
                    bufferBitmap.recycle();
                }

                mCache.setFilterBitmap(_bitmap, i);
            }
            else
            {
                if (bufferBitmap == null || bufferBitmap.getWidth() != _bitmap.getWidth()
                        || bufferBitmap.getHeight() != _bitmap.getHeight())
                {
                    bufferBitmap = Bitmap.createBitmap(_bitmap.getWidth(), _bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                }

                // bufferFilter only ever grows. For example, after a 20000-byte bitmap, a
                // 12000-byte one fills just the first 12000 bytes of the cleared buffer.
                if (bufferFilter == null || bufferFilter.capacity() < pixelSize)
                {
                    // Allocate heap buffer
                    bufferFilter = ByteBuffer.allocate(pixelSize);
                }
                else
                {
                    bufferFilter.clear();
                }

                _bitmap.copyPixelsToBuffer(bufferFilter);

                Log.e("", "Index: " + i);

                f.c(bufferFilter, _bitmap.getWidth(), _bitmap.getHeight(), _bitmap.getRowBytes(), i);

                // Wrapping the backing array yields a buffer at position zero, so the filtered
                // pixels are read from the start. This works only because bufferFilter is a heap
                // buffer.
                bufferBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bufferFilter.array()));

                mCache.setFilterBitmap(bufferBitmap, i);

                System.gc();
            }
        }
    }
}
