/*
 * Applies pixel operations to bitmaps in a BitmapCache by moving pixels through one static
 * ByteBuffer and the f operations. ProcessFromBitmap and ConvertCmsFromBitmap rebuild the cache's
 * processed bitmap from its original, and only the first also rotates it. copyProcessToOriginal
 * writes the processed pixels back into the original. createFilterBitmaps fills one cache slot per
 * entry of a filter-index array. All four methods share buffer, so each call clears or replaces
 * what the previous call left in it.
 */
package com.dalvatra.pix.f;

import android.graphics.Bitmap;

import com.dalvatra.pix.bitmap.BitmapCache;

import java.nio.ByteBuffer;

public class Filter
{
    /**
     * At this index, ProcessFromBitmap only copies and rotates the pixels, and ignores the flip
     * and monochrome flags.
     */
    public static int NO_FILTER = 0;

    /**
     * ConvertCmsFromBitmap may set this to a heap buffer, while the other methods take it from
     * f.an.
     */
    private static ByteBuffer buffer = null;
    /**
     * Holds the byte size last obtained for by ProcessFromBitmap or copyProcessToOriginal. A
     * matching size lets the existing buffer be cleared and reused.
     */
    private static int bufferSize = 0;

    /**
     * The output is stored through setProcessedBitmap and also returned. Rotation is applied last,
     * to the already filtered bitmap, so the pixel steps see the source in its unrotated layout.
     */
    public static Bitmap ProcessFromBitmap(BitmapCache mCache, int filterIndex, int rotation, boolean flipX, boolean flipY,
            boolean monochrome)
    {
        // Load transcode bitmap

        Bitmap transcode = mCache.getProcessedBitmap();
        Bitmap source = mCache.getOriginalBitmap();

        // Row bytes times height gives the bytes for every pixel. For example, 400 row bytes times
        // 50 rows is 20000.
        int pixelSize = source.getRowBytes() * source.getHeight();

        if (transcode != null)
        {
            // The old output is kept only at the source's exact width and height. Otherwise it is
            // recycled so its pixels are freed before a replacement is made.
            if (source.getWidth() != transcode.getWidth() || source.getHeight() != transcode.getHeight())
            {
                transcode.recycle();
                transcode = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            }
        } else
        {
            transcode = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }

        System.gc();

        // The old buffer is handed to f.fn before f.an supplies one of the new size. Otherwise
        // clear puts the position back at zero for the next copy.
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
        } else
        {
            buffer.clear();
        }

        // The copy leaves the position after the last pixel, which is why the buffer is rewound
        // before copyPixelsFromBuffer.
        source.copyPixelsToBuffer(buffer);

        if (filterIndex != NO_FILTER)
        {
            // As in ConvertCmsFromBitmap, f.s flips across and f.b upside down; monochrome is
            // filter 1 (grey).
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
                f.c(buffer, source.getWidth(), source.getHeight(), source.getRowBytes(), 1);
            }

            // With monochrome set, the chosen filter runs on the index-1 output, so the two
            // effects combine.
            f.c(buffer, source.getWidth(), source.getHeight(), source.getRowBytes(), filterIndex);
        }

        transcode.copyPixelsFromBuffer(buffer.rewind());

        // The bitmap returned by rotate is the one cached and returned.
        transcode = ImageProcessor.rotate(transcode, rotation);

        System.gc();

        mCache.setProcessedBitmap(transcode);

        return transcode;
    }

    /**
     * f.c runs here even when filterIndex is NO_FILTER, and there is no rotation or monochrome
     * step. The cache's processed bitmap is replaced by the result.
     */
    public static Bitmap ConvertCmsFromBitmap(BitmapCache mCache, int filterIndex, boolean flipX, boolean flipY)
    {
        // Load transcode bitmap

        Bitmap transcode = mCache.getProcessedBitmap();
        Bitmap source = mCache.getOriginalBitmap();

        int pixelSize = source.getRowBytes() * source.getHeight();

        // Only when the output bitmap is made anew is the shared buffer passed to f.fn and set to
        // null. That forces a heap buffer sized to the current source.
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
        } else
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

        // When the old output was reused, the buffer from the previous call is just cleared.
        if (buffer == null)
        {
            // Allocate heap buffer
            buffer = ByteBuffer.allocate(pixelSize);
        } else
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

        transcode.copyPixelsFromBuffer(buffer.rewind());

        System.gc();

        mCache.setProcessedBitmap(transcode);

        return transcode;
    }

    /**
     * Lets a later ProcessFromBitmap start from the edited pixels, since it always reads the
     * original bitmap. Does nothing when there is no processed bitmap.
     */
    public static void copyProcessToOriginal(BitmapCache mCache)
    {
        Bitmap _src = mCache.getProcessedBitmap();
        Bitmap _dst = mCache.getOriginalBitmap();

        // Size is read from _dst before the null check, so a null original bitmap throws here.
        int pixelSize = _dst.getRowBytes() * _dst.getHeight();

        if (_src != null && _dst != null)
        {
            // The buffer is obtained again only when the original's byte size differs from
            // bufferSize. Otherwise it is cleared so the copy starts at position zero.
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
            } else
            {
                buffer.clear();
            }

            // Copies processed pixels into the original; this assumes both bitmaps share a size
            // and config, because the buffer is sized from _dst.
            _src.copyPixelsToBuffer(buffer);

            // Rewinding moves the position back to zero, so the original is filled from the first
            // pixel.
            _dst.copyPixelsFromBuffer(buffer.rewind());
        }
    }

    /**
     * Slot 0 takes _bitmap unchanged, and each later slot i takes _bitmap run through f.c with
     * filterArr[i]. filterArr needs at least getFilterCount() entries, and its entry 0 is never
     * read.
     */
    public static void createFilterBitmaps(BitmapCache mCache, Bitmap _bitmap, int[] filterArr)
    {
        Bitmap bufferBitmap = null;
        int pixelSize = _bitmap.getRowBytes() * _bitmap.getHeight();

        for (int i = 0; i < mCache.getFilterCount(); i++)
        {
            bufferBitmap = mCache.getFilterBitmap(i);

            if (i == 0)
            {
            	// An earlier slot-0 bitmap is recycled unless it is _bitmap itself, which is about
            	// to be stored there.
            	if(bufferBitmap != null && bufferBitmap != _bitmap)
            	{
            		bufferBitmap.recycle();
            	}

                mCache.setFilterBitmap(_bitmap, i);
            }
            else
            {
                // A slot bitmap with matching width and height is overwritten in place. Any other
                // slot bitmap is replaced by a new ARGB_8888 bitmap.
                if (bufferBitmap == null || bufferBitmap.getWidth() != _bitmap.getWidth()
                        || bufferBitmap.getHeight() != _bitmap.getHeight())
                {
                    bufferBitmap = Bitmap.createBitmap(_bitmap.getWidth(), _bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                }

                // The buffer is replaced only when it is missing or too small, so a larger one
                // left by an earlier call is reused after clear.
                if (buffer == null || buffer.capacity() < pixelSize)
                {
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

                _bitmap.copyPixelsToBuffer(buffer);

                f.c(buffer, _bitmap.getWidth(), _bitmap.getHeight(), _bitmap.getRowBytes(), filterArr[i]);

                // Rewinding puts the position back at zero, so the slot bitmap reads the filtered
                // pixels from the start.
                bufferBitmap.copyPixelsFromBuffer(buffer.rewind());

                mCache.setFilterBitmap(bufferBitmap, i);
            }
        }
    }
}
