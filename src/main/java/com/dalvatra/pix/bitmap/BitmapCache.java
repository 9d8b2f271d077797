/*
 * Holds the shared editing state for one image: the original and processed bitmaps, their
 * rotations, the chosen filter type and the auto-color flag. It also keeps a fixed array of
 * filterCount bitmap slots. clearInfo resets the rotations, filter type and flag and recycles both
 * bitmaps, but leaves the filter slots and the memory cache untouched.
 */
package com.dalvatra.pix.bitmap;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

public class BitmapCache {


    private final String ORIGINAL = "ORG";
    private final String PROCESSED = "PRD";

    /**
     * Sets both the length of the filter slot array and the entry limit of the LruCache, which
     * counts each entry as 1 unless sizeOf is overridden.
     */
    private final int filterCount = 16;
    private int originalRotate    = 0;
    private int processedRotate   = 0;
    private int filtertype        = 0;
    private boolean autoColor     = false;

    private static BitmapCache instance = null;

    private LruCache<String, Bitmap> mMemoryCache;

    private Bitmap originalBitmap;
    private Bitmap processedBitmap;

    private Bitmap[] filters = new Bitmap[filterCount];

    /**
     * Positions of filterCount or more are silently ignored. A negative position is not checked
     * and throws ArrayIndexOutOfBoundsException.
     */
    public void setFilterBitmap(Bitmap bitmap, int position)
    {
        if ( position < filterCount)
        {
            filters[position] = bitmap;
        }

    }

    /**
     * Returns null for positions past the array and for slots never set.
     */
    public Bitmap getFilterBitmap(int position)
    {
        if ( position < filterCount)
        {
            return  filters[position];
        }

        return null;
    }

    public void clearInfo()
    {
        this.originalRotate = 0;
        this.processedRotate = 0;
        this.filtertype = 0;
        this.autoColor = false;

        // A recycled bitmap cannot be drawn again, so references obtained from the getters before
        // this call must not be used afterwards.
        if (originalBitmap != null)
        {
            originalBitmap.recycle();
            originalBitmap = null;

        }
        if (processedBitmap != null)
        {
            processedBitmap.recycle();
            processedBitmap = null;
        }
    }

    private BitmapCache() {

        originalRotate = 0;
        processedRotate = 0;
        filtertype = 0;
        autoColor = false;
        mMemoryCache = new LruCache<String, Bitmap>(filterCount);
    }

    public static BitmapCache getInstance()
    {
        if ( instance == null)
        {
            instance = new BitmapCache();
        }

        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    /**
     * The previous bitmap is replaced without being recycled; only clearInfo recycles.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public Bitmap getOriginalBitmap() {
        return this.originalBitmap;
    }

    public void setProcessedBitmap(Bitmap processedBitmap) {
        this.processedBitmap = processedBitmap;
    }

    public Bitmap getProcessedBitmap() {
        return this.processedBitmap;
    }

    public int getFiltertype() {
        return filtertype;
    }

    public void setFiltertype(int filtertype) {
        this.filtertype = filtertype;
    }

    public boolean isAutoColor() {
        return autoColor;
    }

    public void setAutoColor(boolean autoColor) {
        this.autoColor = autoColor;
    }

    public int getOriginalRotate() {
        return originalRotate;
    }

    public void setOriginalRotate(int originalRotate) {
        this.originalRotate = originalRotate;
    }

    public int getProcessedRotate() {
        return processedRotate;
    }

    public void setProcessedRotate(int processedRotate) {
        this.processedRotate = processedRotate;
        Log.e("Rotate", processedRotate+"");
    }

    public int getFilterCount() {
        return filterCount;
    }
}
