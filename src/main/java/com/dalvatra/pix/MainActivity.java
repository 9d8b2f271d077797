/*
 * Runs the photo gallery in one of three modes chosen from the launching intent's action: plain
 * browsing, a pick that returns the tapped photo's path, and a multiple pick that opens in select
 * mode and returns the chosen paths on Done. The grid is a PhotoAdapter over an ImagesInfo cursor
 * for one album, and reloadGrid rebuilds it after every album change, delete or save. The
 * SelectPhoto singleton holds the selection and is shared with the adapter, which draws its order
 * badges from it. A tap outside select mode decodes the photo into the preview, edit mode seeds
 * BitmapCache with a copy and filters it, and saving writes whatever the preview shows on a
 * background thread.
 */
package com.dalvatra.pix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvatra.pix.bitmap.BitmapCache;
import com.dalvatra.pix.f.FileMgr;
import com.dalvatra.pix.f.Filter;
import com.dalvatra.pix.f.ImageProcessor;
import com.dalvatra.pix.images.ImageInfo;
import com.dalvatra.pix.images.ImagesInfo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The gallery: a grid of the photos of one album, with select, share, delete and pick for another
 * app, and a preview of one photo with share, delete and an edit mode that applies filters.
 */
public class MainActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The tests read and click these package-private views directly; onCreate dereferences several
     * of them right after ButterKnife.bind, so they must be set by then.
     */
    TextView tv_select;
    TextView tv_title;
    TextView tv_album;
    ImageView iv_left;
    ImageView iv_share;
    ImageView iv_delete;
    View btn_share;
    View btn_delete;
    TextView tv_deletePhoto;
    TextView tv_deleteCancel;
    View lo_gray_out;
    View lo_deleteConfirm;
    View lo_ShareSelect;
    TextView tv_editBack;
    View lo_deleteConfirmEdit;
    View lo_ShareSelectEdit;
    View lo_gray_out_edit;
    View editPreviewBackground;
    View editPreviewActionBar;
    View editPreviewController;
    View editPreviewActionBarEditMode;
    View editPreviewFilters;
    TextView tv_editModeSave;
    View lo_saving;
    View ad_center;

    private Unbinder unbinder;
    private GridView mGrid;
    private PhotoAdapter mAdapter;
    private ImageView mPreview;
    /**
     * The album the grid shows; 0 is the Camera Roll entry that onCreate opens first.
     */
    private int mBucketId = 0;
    /**
     * True while taps add to or remove from the selection instead of opening the preview.
     */
    private boolean mSelectMode = false;
    /**
     * Set once in onCreate from the intent action; when true, a tap returns the path at once and
     * no other mode applies.
     */
    private boolean mPick;
    private boolean mMultiplePick;
    /**
     * Media _id of the photo in the preview, used by the preview's share and delete.
     */
    private int mPreviewId;
    /**
     * The decoded, unfiltered preview photo; edit mode filters a copy of it, and leaving edit mode
     * shows it again.
     */
    private Bitmap mPreviewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unbinder = ButterKnife.bind(this);

        mGrid = findViewById(R.id.gv_photos);
        mPreview = findViewById(R.id.iv_preview);
        // Cells are a third of the screen wide, so a 1080-pixel screen gives 360-pixel square
        // cells, and PhotoAdapter samples each photo toward that size.
        SelectPhoto.getInstance().setImageWidth(getResources().getDisplayMetrics().widthPixels / 3);
        mGrid.setOnItemClickListener(this);
        // These five views route their clicks to onClick below.
        for (View view : new View[] {tv_select, tv_album, tv_editBack, tv_editModeSave, ad_center}) {
            view.setOnClickListener(this);
        }

        // An ACTION_MAIN launch leaves both flags false.
        mPick = IntentAction.ACTION_PICK.equals(getIntent().getAction());
        mMultiplePick = IntentAction.ACTION_MULTIPLE_PICK.equals(getIntent().getAction());
        // showAlbum must run before setSelectMode, because showSelection calls
        // notifyDataSetChanged on mAdapter, which reloadGrid creates.
        showAlbum(0, getString(R.string.camera_roll));
        // A multiple pick starts in select mode so taps choose photos straight away; a plain
        // launch starts with it off.
        setSelectMode(mMultiplePick);

        // Sends one screen view named Main through the application's tracker; the start test looks
        // for it in the GAv4 log.
        Tracker tracker = ((AnalyticsPix) getApplication()).getTracker();
        tracker.setScreenName("Main");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                // In a multiple pick the button reads Done, and it ends the activity with the
                // selection instead of toggling the mode.
                if (mMultiplePick) {
                    returnSelectedPaths();
                } else {
                    setSelectMode(!mSelectMode);
                }
                break;
            case R.id.tv_album:
                chooseAlbum();
                break;
            // Back from the preview leaves edit mode, which restores the unfiltered photo, and
            // then hides the preview.
            case R.id.tv_edit_back:
                setEditMode(false);
                editPreviewBackground.setVisibility(View.GONE);
                break;
            case R.id.tv_editmode_save:
                saveShownBitmap();
                break;
            case R.id.ads_center:
                startActivity(new Intent(this, AdsActivity.class));
                break;
        }
    }

    /**
     * A tap on a photo picks it, selects it, or opens its preview, by the mode the screen is in.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem moves the cursor to this row and reads its file path.
        String path = (String) mAdapter.getItem(position);
        SelectPhoto selectPhoto = SelectPhoto.getInstance();

        // A single pick ignores select mode and ends the activity with the tapped photo's path as
        // EXTRA_DATA.
        if (mPick) {
            setResult(RESULT_OK, new Intent().putExtra(IntentAction.EXTRA_DATA, path));
            finish();
            return;
        }
        if (!mSelectMode) {
            mPreviewId = (int) id;
            // The decode is sampled, so a large photo does not load at full size; mPreviewBitmap
            // keeps this bitmap for edit mode and for leaving it.
            mPreviewBitmap = ImageProcessor.decodeSampledBitmapFromResource(getResources(), path);
            mPreview.setImageBitmap(mPreviewBitmap);
            editPreviewBackground.setVisibility(View.VISIBLE);
            return;
        }

        // getValue is the photo's place in the selection, or 0 when it is unselected, so a
        // selected photo is deselected and later ones move up: deselecting the first of 20 turns
        // badge 2 into 1 and badge 20 into 19.
        if (selectPhoto.getValue((int) id) > 0) {
            selectPhoto.remove((int) id);
        } else if (selectPhoto.isOverMax()) {
            Toast.makeText(this, R.string.over_max, Toast.LENGTH_SHORT).show();
        } else {
            selectPhoto.add((int) id);
        }
        // Redraws the badges and dims or lights the share and delete icons after any change.
        showSelection();
    }

    private void chooseAlbum() {
        // The latest-preview entries come first and the album buckets after, so the dialog index
        // maps straight into albums; the tests show this list as Camera Roll (3), Camera (2), Trip
        // (1).
        final ArrayList<ImageInfo> albums = ImagesInfo.getInstance().getLatestPreviewInfo(this);
        albums.addAll(ImagesInfo.getInstance().getPreviewInfo(this));
        String[] names = new String[albums.size()];
        for (int i = 0; i < names.length; i++) {
            // Each label is the album name with its photo count in brackets, for example Trip (1).
            names[i] = albums.get(i).getName() + " (" + albums.get(i).getFileCount() + ")";
        }

        new AlertDialog.Builder(this).setTitle(R.string.albums).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showAlbum(albums.get(which).getId(), albums.get(which).getName());
            }
        }).show();
    }

    private void showAlbum(int bucketId, String name) {
        mBucketId = bucketId;
        tv_title.setText(name);
        // Selected ids belong to the old album, so clearing them keeps share and delete from
        // acting on photos no longer shown.
        SelectPhoto.getInstance().clear();
        reloadGrid();
    }

    private void reloadGrid() {
        // A fresh cursor is queried each time, so deleted or newly saved photos show up; the
        // adapter is replaced rather than refreshed.
        mAdapter = new PhotoAdapter(this, ImagesInfo.getInstance().getCursor(this, mBucketId));
        mGrid.setAdapter(mAdapter);
        showSelection();
    }

    /**
     * Turning select mode on or off starts from an empty selection.
     */
    private void setSelectMode(boolean selectMode) {
        mSelectMode = selectMode;
        SelectPhoto.getInstance().clear();
        // In a multiple pick the label is always Done; otherwise it reads Cancel while selecting
        // and Select when not.
        tv_select.setText(mMultiplePick ? R.string.done : selectMode ? R.string.cancel : R.string.select);
        // The share and delete bar shows only when selecting outside a multiple pick.
        findViewById(R.id.lo_select_bar).setVisibility(selectMode && !mMultiplePick ? View.VISIBLE : View.GONE);
        showSelection();
    }

    private void showSelection() {
        // With nothing selected the icons are drawn at 0.3 opacity, matching the early returns in
        // the share and delete handlers.
        float alpha = SelectPhoto.getInstance().getCount() == 0 ? 0.3f : 1f;
        iv_share.setAlpha(alpha);
        iv_delete.setAlpha(alpha);
        mAdapter.notifyDataSetChanged();
    }

    private void returnSelectedPaths() {
        // Resolves each selected media id to its file path through its content URI and the DATA
        // column, in the order getSelectedList gives.
        int[] ids = SelectPhoto.getInstance().getSelectedList();
        String[] paths = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            Cursor cursor = getContentResolver().query(uriOf(ids[i]), new String[] {MediaStore.Images.Media.DATA}, null, null, null);
            cursor.moveToFirst();
            paths[i] = cursor.getString(0);
            cursor.close();
        }
        // The paths go back as a String array under EXTRA_DATA, while a single pick sends one
        // String.
        setResult(RESULT_OK, new Intent().putExtra(IntentAction.EXTRA_DATA, paths));
        finish();
    }

    private static Uri uriOf(int id) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**
     * Lists, through AppAdapter, the activities that take the intent; choosing one starts it.
     */
    private void showApps(final Intent send, int listId, final View grayOut, final View panel) {
        // Flags 0 lists the activities whose filters match the intent's action and image type; the
        // grid's panel and the preview's panel both use this list and click handling, told apart
        // by listId, grayOut and panel.
        final List<ResolveInfo> apps = getPackageManager().queryIntentActivities(send, 0);
        ListView list = findViewById(listId);
        list.setAdapter(new AppAdapter(this, apps));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityInfo app = apps.get(position).activityInfo;
                // A copy of the intent with an explicit class goes straight to the chosen app,
                // with no system chooser.
                startActivity(new Intent(send).setClassName(app.packageName, app.name));
                grayOut.setVisibility(View.GONE);
                panel.setVisibility(View.GONE);
            }
        });
        grayOut.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
    }

    void onClickMainShare() {
        // Nothing is shared while the selection is empty, which is when the icon is dimmed.
        if (SelectPhoto.getInstance().getCount() == 0) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (int id : SelectPhoto.getInstance().getSelectedList()) {
            uris.add(uriOf(id));
        }
        // Several photos go as an ArrayList of content URIs under EXTRA_STREAM with
        // ACTION_SEND_MULTIPLE.
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        showApps(send.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris), R.id.lv_apps, lo_gray_out, lo_ShareSelect);
    }

    void onClickMainDelete() {
        int count = SelectPhoto.getInstance().getCount();
        if (count == 0) {
            return;
        }
        // The count fills the delete_photos string, which the delete test shows as Delete 1
        // photo(s).
        tv_deletePhoto.setText(getString(R.string.delete_photos, count));
        lo_gray_out.setVisibility(View.VISIBLE);
        lo_deleteConfirm.setVisibility(View.VISIBLE);
    }

    void confirmDelete() {
        // Each selected photo is removed through ImagesInfo; the delete test shows its file gone
        // afterwards.
        for (int id : SelectPhoto.getInstance().getSelectedList()) {
            ImagesInfo.getInstance().removeImage(this, id);
        }
        // Clearing before reloadGrid lets showSelection dim the icons and drop the badges in the
        // same pass.
        SelectPhoto.getInstance().clear();
        onClickGrayArea();
        reloadGrid();
    }

    void cancelDelete() {
        onClickGrayArea();
    }

    void cancelShare() {
        onClickGrayArea();
    }

    /**
     * Hides the shade and both grid panels, whichever of them is open.
     */
    void onClickGrayArea() {
        lo_gray_out.setVisibility(View.GONE);
        lo_ShareSelect.setVisibility(View.GONE);
        lo_deleteConfirm.setVisibility(View.GONE);
    }

    void onClickMainShareEdit() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // The preview shares only its own photo, with ACTION_SEND and a single URI rather than a
        // list.
        showApps(send.putExtra(Intent.EXTRA_STREAM, uriOf(mPreviewId)), R.id.lv_apps_edit, lo_gray_out_edit, lo_ShareSelectEdit);
    }

    void onClickMainDeleteEdit() {
        lo_gray_out_edit.setVisibility(View.VISIBLE);
        lo_deleteConfirmEdit.setVisibility(View.VISIBLE);
    }

    void confirmDeleteEdit() {
        // Deletes the previewed photo by mPreviewId, then closes the preview because that photo is
        // gone, and reloads the grid.
        ImagesInfo.getInstance().removeImage(this, mPreviewId);
        onClickGrayAreaEdit();
        editPreviewBackground.setVisibility(View.GONE);
        reloadGrid();
    }

    void cancelDeleteEdit() {
        onClickGrayAreaEdit();
    }

    void cancelShareEdit() {
        onClickGrayAreaEdit();
    }

    void onClickGrayAreaEdit() {
        lo_gray_out_edit.setVisibility(View.GONE);
        lo_ShareSelectEdit.setVisibility(View.GONE);
        lo_deleteConfirmEdit.setVisibility(View.GONE);
    }

    /**
     * The cache gets its own copy of the photo, so its clearInfo never recycles what the preview
     * shows.
     */
    void onClickEditMode() {
        final BitmapCache cache = BitmapCache.getInstance();
        // clearInfo empties what the cache held from an earlier edit before the new original is
        // set.
        cache.clearInfo();
        cache.setOriginalBitmap(mPreviewBitmap.copy(Bitmap.Config.ARGB_8888, true));

        // filter_names labels the strip, and filter_index maps each strip position to the filter
        // number passed to Filter.ProcessFromBitmap, so both arrays are read by the same position.
        String[] names = getResources().getStringArray(R.array.filter_names);
        final int[] indexs = getResources().getIntArray(R.array.filter_index);
        FilterAdapter adapter = new FilterAdapter(this, mPreviewBitmap, names[0], names, indexs);
        LinearLayout strip = findViewById(R.id.lo_filter_list);
        // The strip is rebuilt each time edit mode is entered; without removeAllViews the items
        // would pile up.
        strip.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View item = adapter.getView(i, null, strip);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preview shows the filter's result, and saving later writes that bitmap
                    // out as it stands.
                    mPreview.setImageBitmap(Filter.ProcessFromBitmap(cache, indexs[position], 0, false, false, false));
                    cache.setFiltertype(position);
                }
            });
            strip.addView(item);
        }
        // Entering edit mode swaps the action bar and controller for the edit bar and filter
        // strip.
        setEditMode(true);
    }

    void onClickCancelEditMode() {
        setEditMode(false);
    }

    /**
     * Leaving edit mode shows the unfiltered photo again.
     */
    private void setEditMode(boolean editMode) {
        // The edit bar and filter strip show exactly when the normal action bar and controller are
        // hidden.
        editPreviewActionBarEditMode.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editPreviewFilters.setVisibility(editMode ? View.VISIBLE : View.GONE);
        editPreviewActionBar.setVisibility(editMode ? View.GONE : View.VISIBLE);
        editPreviewController.setVisibility(editMode ? View.GONE : View.VISIBLE);
        if (!editMode) {
            mPreview.setImageBitmap(mPreviewBitmap);
        }
    }

    private void saveShownBitmap() {
        lo_saving.setVisibility(View.VISIBLE);
        // Saves whatever the preview shows, filtered or not; the cast holds because setImageBitmap
        // puts a BitmapDrawable in the view.
        final Bitmap shown = ((BitmapDrawable) mPreview.getDrawable()).getBitmap();

        // The file is written off the main thread, so the saving overlay stays on screen in the
        // meantime.
        new Thread(new Runnable() {
            public void run() {
                final String path = new FileMgr(MainActivity.this).SaveBitmapToFile(shown);
                if (path != null) {
                    // Scanning registers the new file with the media store, so reloadGrid can list
                    // it; after a failed save there is nothing to scan.
                    MediaScannerConnection.scanFile(MainActivity.this, new String[] {path}, null, null);
                }
                // Posting to the view brings the overlay, mode and grid updates back to the main
                // thread.
                mPreview.post(new Runnable() {
                    public void run() {
                        lo_saving.setVisibility(View.GONE);
                        setEditMode(false);
                        reloadGrid();
                        // A null path, which SaveBitmapToFile returns when it cannot write, gives
                        // the save_failed toast; otherwise the saved message names the file.
                        Toast.makeText(MainActivity.this, path == null ? getString(R.string.save_failed)
                                : getString(R.string.saved, new File(path).getName()), Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }
}
