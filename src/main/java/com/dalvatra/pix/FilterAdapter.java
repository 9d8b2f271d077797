/*
 * Adapter for filter previews. On construction it scales and center-crops the source bitmap to a
 * 100 dp square, then has Filter render one preview per filter index into the shared BitmapCache
 * singleton. The row count and the preview images come from that cache, while the labels come from
 * the names array by position, so the array must cover every cached entry.
 */
package com.dalvatra.pix;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.pix.bitmap.BitmapCache;
import com.dalvatra.pix.f.Filter;

public class FilterAdapter extends BaseAdapter {

    /**
     * Preview size in dp
     */
    private final float filterSize = 100;
    private float filterSizePx = 0;
    private float filterWidth = 0;
    private float filterHeight = 0;

    private Bitmap mOriginalBitmap;

    private Context mContext;
    private String[] mFilterNames;
    private int[] mFilterIndexs;

    public FilterAdapter(Context mContext, Bitmap originalBitmap
            , String normalFilterName, String[] filterNames, int[] filterIndexs) {

        this.mContext = mContext;
        this.mFilterNames = filterNames;
        this.mFilterIndexs = filterIndexs;
        initFilters(originalBitmap);
    }

    /**
     * Example at density 2: filterSizePx is 200, and a 400x600 bitmap has aspect 1.5, so it is
     * scaled to 200x300. cutX is 0 and cutY is 50, so the crop keeps rows 50 to 249. A square
     * source takes the else branch with aspect 1 and no crop offset.
     */
    private void initFilters(Bitmap originalBitmap) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        filterSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, filterSize, dm);
        filterWidth = filterSizePx;
        filterHeight = filterSizePx;

        float aspect = 0;
        if(originalBitmap.getHeight() > originalBitmap.getWidth()) {
            aspect = (float)originalBitmap.getHeight() / (float)originalBitmap.getWidth();
            filterHeight = filterSizePx * aspect;
        }else{
            aspect = (float)originalBitmap.getWidth() / (float)originalBitmap.getHeight();
            filterWidth = filterSizePx * aspect;
        }

        // Center-crop the scaled bitmap to a square preview
        int cutX = (int)(filterWidth - filterSizePx) / 2;
        int cutY = (int)(filterHeight - filterSizePx) / 2;

        // Scaling keeps the aspect ratio and makes the short side filterSizePx, so the following
        // crop of filterSizePx by filterSizePx fits inside the scaled bitmap.
        mOriginalBitmap = Bitmap.createScaledBitmap(originalBitmap, (int)filterWidth, (int)filterHeight, true);

        mOriginalBitmap = Bitmap.createBitmap(mOriginalBitmap, cutX, cutY, (int)filterSizePx, (int)filterSizePx);

        BitmapCache bitmapCache = BitmapCache.getInstance();

        Filter.createFilterBitmaps(bitmapCache, mOriginalBitmap, mFilterIndexs);
    }

    @Override
    public int getCount() {
        // Counts the cached filter bitmaps rather than the names or indexes, so it reflects
        // whatever createFilterBitmaps stored.
        return BitmapCache.getInstance().getFilterCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter, parent, false);
            holder.preview = convertView.findViewById(R.id.iv_filterPreview);
            holder.name = convertView.findViewById(R.id.tv_filterName);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.name.setText(mFilterNames[position]);
        // Looks up the preview by position in the same cache that getCount reads.
        holder.preview.setImageBitmap(BitmapCache.getInstance().getFilterBitmap(position));

        return convertView;
    }

    class ViewHolder {
        TextView name;
        ImageView preview;
    }
}
