/*
 * Binds MainActivity's views and click handlers from a given root view, and undoes that on unbind.
 * The constructor assigns views straight into the activity's fields. For each clickable view it
 * also attaches a debouncing listener that forwards to an activity method. Clickable views are
 * also remembered in this object's own fields, because some of them have no activity field. unbind
 * must run only once; afterwards the activity's bound fields are null and none of the listeners
 * remain.
 */
package com.dalvatra.pix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewBtnShare;

  private View viewBtnDelete;

  private View viewTvDeletePhoto;

  private View viewTvDeleteCancel;

  private View viewLayoutGrayOut;

  private View viewLayoutGrayOutEdit;

  private View viewTvShareCancel;

  private View viewBtnShareEdit;

  private View viewBtnDeleteEdit;

  private View viewTvDeleteCancelEdit;

  private View viewTvShareCancelEdit;

  private View viewTvDeletePhotoEdit;

  private View viewTvEdit;

  private View viewTvEditModeCancel;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view serves as the root, so every id below must be in the activity's
    // current view hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // One local variable is reused for each clickable view, so each view can be stored where
    // needed, kept here for unbind and given its listener in turn.
    View view;
    // findRequiredViewAsType looks up the id and casts the view to the given class, failing if the
    // view is absent; the quoted text names the field in that error.
    target.tv_select = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'tv_select'", TextView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_album_name, "field 'tv_title'", TextView.class);
    target.tv_album = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'tv_album'", TextView.class);
    target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
    target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    // A view that is both a field and a click target is looked up once, stored in the activity and
    // in viewBtnShare, and then wired; its listener only calls onClickMainShare.
    view = Utils.findRequiredView(source, R.id.btn_share, "field 'btn_share' and method 'onClickMainShare'");
    target.btn_share = view;
    viewBtnShare = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous click has finished
    // being handled on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete, "field 'btn_delete' and method 'onClickMainDelete'");
    target.btn_delete = view;
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_photo, "field 'tv_deletePhoto' and method 'confirmDelete'");
    // castView is needed here because the field is a TextView while findRequiredView returns a
    // plain View; the same View object is kept for unbind.
    target.tv_deletePhoto = Utils.castView(view, R.id.tv_delete_photo, "field 'tv_deletePhoto'", TextView.class);
    viewTvDeletePhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_cancel, "field 'tv_deleteCancel' and method 'cancelDelete'");
    target.tv_deleteCancel = Utils.castView(view, R.id.tv_delete_cancel, "field 'tv_deleteCancel'", TextView.class);
    viewTvDeleteCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_gray_out, "field 'lo_gray_out' and method 'onClickGrayArea'");
    target.lo_gray_out = view;
    viewLayoutGrayOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGrayArea();
      }
    });
    // These containers are bound as fields only, with no listener, so unbind nulls them but has no
    // listener to clear.
    target.lo_deleteConfirm = Utils.findRequiredView(source, R.id.action_delete_confirm, "field 'lo_deleteConfirm'");
    target.lo_ShareSelect = Utils.findRequiredView(source, R.id.action_share_select, "field 'lo_ShareSelect'");
    // tv_editBack is a typed TextView field with no click handler here.
    target.tv_editBack = Utils.findRequiredViewAsType(source, R.id.tv_edit_back, "field 'tv_editBack'", TextView.class);
    target.lo_deleteConfirmEdit = Utils.findRequiredView(source, R.id.action_delete_confirm_edit, "field 'lo_deleteConfirmEdit'");
    target.lo_ShareSelectEdit = Utils.findRequiredView(source, R.id.action_share_select_edit, "field 'lo_ShareSelectEdit'");
    // The edit-mode gray overlay mirrors the one above and forwards to onClickGrayAreaEdit.
    view = Utils.findRequiredView(source, R.id.layout_gray_out_edit, "field 'lo_gray_out_edit' and method 'onClickGrayAreaEdit'");
    target.lo_gray_out_edit = view;
    viewLayoutGrayOutEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGrayAreaEdit();
      }
    });
    // The edit preview parts are plain View fields; findRequiredView without a type needs no cast.
    target.editPreviewBackground = Utils.findRequiredView(source, R.id.layout_edit_preview, "field 'editPreviewBackground'");
    target.editPreviewActionBar = Utils.findRequiredView(source, R.id.actionbar_right, "field 'editPreviewActionBar'");
    target.editPreviewController = Utils.findRequiredView(source, R.id.action_controller_edit, "field 'editPreviewController'");
    target.editPreviewActionBarEditMode = Utils.findRequiredView(source, R.id.actionbar_right_editmode, "field 'editPreviewActionBarEditMode'");
    target.editPreviewFilters = Utils.findRequiredView(source, R.id.layout_filters, "field 'editPreviewFilters'");
    // tv_editModeSave is bound as a TextView field only; no listener is attached to it here.
    target.tv_editModeSave = Utils.findRequiredViewAsType(source, R.id.tv_editmode_save, "field 'tv_editModeSave'", TextView.class);
    target.lo_saving = Utils.findRequiredView(source, R.id.layout_saving, "field 'lo_saving'");
    target.ad_center = Utils.findRequiredView(source, R.id.ads_center, "field 'ad_center'");
    // From here on the views are click targets only: the activity gets no field for them, and this
    // object's field is the only reference kept for removing the listener.
    view = Utils.findRequiredView(source, R.id.tv_share_cancel, "method 'cancelShare'");
    viewTvShareCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_share_edit, "method 'onClickMainShareEdit'");
    viewBtnShareEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainShareEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_delete_edit, "method 'onClickMainDeleteEdit'");
    viewBtnDeleteEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainDeleteEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_cancel_edit, "method 'cancelDeleteEdit'");
    viewTvDeleteCancelEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelDeleteEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_cancel_edit, "method 'cancelShareEdit'");
    viewTvShareCancelEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelShareEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete_photo_edit, "method 'confirmDeleteEdit'");
    viewTvDeletePhotoEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmDeleteEdit();
      }
    });
    // tv_edit and tv_editmode_cancel forward to onClickEditMode and onClickCancelEditMode, which
    // completes the set of listeners that unbind clears.
    view = Utils.findRequiredView(source, R.id.tv_edit, "method 'onClickEditMode'");
    viewTvEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_editmode_cancel, "method 'onClickCancelEditMode'");
    viewTvEditModeCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelEditMode();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the activity fields can
    // still be nulled through it.
    MainActivity target = this.target;
    // A second unbind call fails here, because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each of the 25 activity fields the constructor assigned, so the activity holds no
    // references to the old views after unbind.
    target.tv_select = null;
    target.tv_title = null;
    target.tv_album = null;
    target.iv_left = null;
    target.iv_share = null;
    target.iv_delete = null;
    target.btn_share = null;
    target.btn_delete = null;
    target.tv_deletePhoto = null;
    target.tv_deleteCancel = null;
    target.lo_gray_out = null;
    target.lo_deleteConfirm = null;
    target.lo_ShareSelect = null;
    target.tv_editBack = null;
    target.lo_deleteConfirmEdit = null;
    target.lo_ShareSelectEdit = null;
    target.lo_gray_out_edit = null;
    target.editPreviewBackground = null;
    target.editPreviewActionBar = null;
    target.editPreviewController = null;
    target.editPreviewActionBarEditMode = null;
    target.editPreviewFilters = null;
    target.tv_editModeSave = null;
    target.lo_saving = null;
    target.ad_center = null;

    // Each of the 14 clickable views loses its listener, which also drops the listener's reference
    // to the activity, and then this object drops its own reference to the view.
    viewBtnShare.setOnClickListener(null);
    viewBtnShare = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
    viewTvDeletePhoto.setOnClickListener(null);
    viewTvDeletePhoto = null;
    viewTvDeleteCancel.setOnClickListener(null);
    viewTvDeleteCancel = null;
    viewLayoutGrayOut.setOnClickListener(null);
    viewLayoutGrayOut = null;
    viewLayoutGrayOutEdit.setOnClickListener(null);
    viewLayoutGrayOutEdit = null;
    viewTvShareCancel.setOnClickListener(null);
    viewTvShareCancel = null;
    viewBtnShareEdit.setOnClickListener(null);
    viewBtnShareEdit = null;
    viewBtnDeleteEdit.setOnClickListener(null);
    viewBtnDeleteEdit = null;
    viewTvDeleteCancelEdit.setOnClickListener(null);
    viewTvDeleteCancelEdit = null;
    viewTvShareCancelEdit.setOnClickListener(null);
    viewTvShareCancelEdit = null;
    viewTvDeletePhotoEdit.setOnClickListener(null);
    viewTvDeletePhotoEdit = null;
    viewTvEdit.setOnClickListener(null);
    viewTvEdit = null;
    viewTvEditModeCancel.setOnClickListener(null);
    viewTvEditModeCancel = null;
  }
}
