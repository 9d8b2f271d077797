/*
 * Queries the MediaStore for album summaries, image cursors and file paths, and deletes images.
 * Album lists are built by creating an ImageInfo per bucket and passing it to getImages, which
 * fills in its total count and its newest preview URIs; getImages and getCursor both treat bucket
 * id 0 as no bucket filter. removeImage uses getRealPathFromURI to find the file before its row is
 * removed. One shared instance is created lazily by getInstance.
 */
package com.dalvatra.pix.images;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dalvatra.pix.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ImagesInfo {

    private static ImagesInfo instance;

    static final String[] PROJECTION = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
    static final String SORTORDER = MediaStore.Images.Media._ID + " DESC";
    static final Uri URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    public static ImagesInfo getInstance() {
        if(instance == null) {
            instance = new ImagesInfo();
        }
        return instance;
    }

    public ArrayList<ImageInfo> getLatestPreviewInfo(Context context) {

        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();

        // Id 0 makes getImages apply no bucket filter, so this entry counts every image and
        // previews the newest one.
        ImageInfo cameraRollInfo = new ImageInfo(0, context.getResources().getString(R.string.camera_roll), null);
        imageInfoList.add(getImages(context, cameraRollInfo, 1));

        return imageInfoList;
    }

    public  ArrayList<ImageInfo> getPreviewInfo(Context context) {
        ArrayList<ImageInfo> imageInfoList = new ArrayList<>();

        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // The text is spliced into the WHERE clause so the query closes the condition and groups
        // by the first two projected columns, giving one row per bucket id and name.
        String selection = "1) GROUP BY 1,(2";
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, "MAX(bucket_display_name) DESC");
        // The cursor is used without a null check.
        if (cursor.moveToFirst()) {
            do {
                int i = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

                ImageInfo imageInfo = new ImageInfo(i, name, null);
                imageInfoList.add(getImages(context, imageInfo, 1));
            } while(cursor.moveToNext());
        }
        cursor.close();

        // Largest file count comes first; Collections.sort is stable, so albums with equal counts
        // keep the provider's order.
        Collections.sort(imageInfoList, new Comparator<ImageInfo>() {
            @Override
            public int compare(ImageInfo o1, ImageInfo o2) {
                if(o1.getFileCount() > o2.getFileCount()) {
                    return -1;
                } else if (o1.getFileCount() == o2.getFileCount()) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return imageInfoList;
    }

    public Cursor getCursor(Context context, int bucketId) {

        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        String selection = "bucket_id='" + bucketId + "'";
        // Id 0 drops the filter and returns every image, newest id first; the open cursor goes to
        // the caller, who has to close it.
        selection = (bucketId == 0) ? null : selection;
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media._ID + " DESC");
    }

    private  ImageInfo getImages(Context context, ImageInfo imageInfo, int countLimit) {
        ArrayList<Uri> uris = new ArrayList<>();

        final String[] projection = new String[] {
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID
        };

        String selection = "bucket_id='" + imageInfo.getId() + "'";

        // Id 0 uses an empty selection, which the provider treats as no filter.
        selection = (imageInfo.getId() == 0) ? "" : selection;
        Cursor image = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                null, MediaStore.Images.Media._ID + " DESC");

        if(image == null) {
            imageInfo.setFileCount(0);
        } else {
            // The count covers every matching row, whatever countLimit is, so an album reports all
            // its images even when only one preview is kept.
            imageInfo.setFileCount(image.getCount());
        }

        if (image != null && image.moveToFirst()) {
            int bucketColumn = image.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            int dataColumn = image.getColumnIndex(MediaStore.Images.Media.DATA);

            int idColumn = image.getColumnIndex(MediaStore.Images.ImageColumns._ID);

            int index = 0;
            // The loop ends when rows run out or index reaches countLimit; with a limit of 1,
            // after the first row ++index becomes 1 and it stops, so one URI is kept, and a limit
            // of 0 also keeps one because the body runs before the check.
            do {
                String bucket = image.getString(bucketColumn);
                String _data = image.getString(dataColumn); //_data는 이미지 경로

                int _id = image.getInt(idColumn);
                Log.i("ListingImages", " bucket=" + bucket + "  _data=" + _data);
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, _id);
                uris.add(uri);
            } while (image.moveToNext() && ++index < countLimit);
        }
        if (image != null) {
            image.close();
        }
        // An empty list is stored when the query returned null or no rows.
        imageInfo.setPreviews(uris);
        return imageInfo;
    }

    /**
     * Looks up the image's path through its content URI, deletes the MediaStore row, then the file.
     */
    public boolean removeImage(Context context, long id) {

        // ContentResolver 객체 할당
        ContentResolver contentResolver = context.getContentResolver();

        // 전체 데이터에서 _ID가 같은 경우까지 추가.
        String where = MediaStore.Images.Media._ID + "=" + id;
        // The path is fetched before the delete, because the lookup reads the very row that is
        // removed next.
        String path = getRealPathFromURI(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
        int deleteCount = contentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, null);
        Log.e("Delete", "Row: " + deleteCount);
        if(deleteCount != 0) {
            try {
                Log.e("Delete", "Path: " + path);
                File file = new File(path);
                // True needs both the row delete and the file delete to succeed; if the file
                // delete fails, the result is false with the row already gone.
                if(file.delete()) {
                    Log.e("Delete", "Deleted");
                    return true;
                } else {
                    Log.e("Delete", "Delete fail");
                }
            } catch (Exception e) {
                Log.d( "Fail", "file: '" + path + "' couldn't be deleted" , e );
            }
        }

        return false;
    }

    /**
     * Returns the file's path; non-content, non-file schemes yield "unknown_" plus the last segment.
     */
    public static String getRealPathFromURI(Context context, Uri contentURI){
        String result = "unknown";

        // Content URIs read the DATA column of the first row; a null cursor or no rows leaves the
        // default "unknown".
        if(contentURI.getScheme().compareTo("content")==0) {
            Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                    // DATA column.
                    result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
                cursor.close();
            }

        } else if(contentURI.getScheme().compareTo("file")==0) {
            result=contentURI.getPath();
        } else {
            result = "unknown_"+contentURI.getLastPathSegment();
        }

        return result;
    }
}
