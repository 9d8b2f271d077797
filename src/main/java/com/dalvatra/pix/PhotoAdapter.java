/*
 * Feeds the gallery grid from a cursor of media rows: each position maps to a row, getItem gives
 * that row's file path and getItemId its _id, and getView builds a square cell from them. Each
 * cell's size comes from the width SelectPhoto holds, and its badge comes from SelectPhoto's
 * selection order for the row's id, so redrawing the grid after a selection change updates every
 * badge.
 */
package com.dalvatra.pix;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvatra.pix.f.ImageProcessor;

/**
 * Grid cells for the rows of ImagesInfo.getCursor: each photo decoded near the cell size, with a
 * badge showing its selection order when it is selected.
 */
public class PhotoAdapter extends BaseAdapter {

    private final Context mContext;
    private final Cursor mCursor;

    public PhotoAdapter(Context context, Cursor cursor) {
        this.mContext = context;
        this.mCursor = cursor;
    }

    @Override
    public int getCount() {
        // A null cursor gives an empty grid.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    /**
     * The photo's path, from the row's _data.
     */
    @Override
    public Object getItem(int position) {
        // Each call repositions the shared cursor, so each read must follow its own move.
        mCursor.moveToPosition(position);
        return mCursor.getString(mCursor.getColumnIndexOrThrow("_data"));
    }

    @Override
    public long getItemId(int position) {
        // The _id is the media id that SelectPhoto and uriOf key on.
        mCursor.moveToPosition(position);
        return mCursor.getInt(mCursor.getColumnIndexOrThrow("_id"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        int width = SelectPhoto.getInstance().getImageWidth();

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo, parent, false);
            // Cells are made square when inflated, and recycled cells keep that size.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            holder.photo = (ImageView)convertView.findViewById(R.id.iv_photo);
            holder.badge = (TextView)convertView.findViewById(R.id.tv_badge);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        String path = (String) getItem(position);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the photo's size, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Samples toward the cell width; for example, LibraryTest checks that a 4000x3000 photo
        // bound to 1000x750 decodes at a factor of 2.
        options.inSampleSize = ImageProcessor.calculateInSampleSize(options, width, width);
        options.inJustDecodeBounds = false;
        holder.photo.setImageBitmap(BitmapFactory.decodeFile(path, options));

        // Order 0 means unselected and hides the badge; 1 and up is the photo's place in the
        // selection.
        int order = SelectPhoto.getInstance().getValue((int) getItemId(position));
        holder.badge.setText(String.valueOf(order));
        holder.badge.setVisibility(order > 0 ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder {
        ImageView photo;
        TextView badge;
    }
}
