/*
 * Connects two buttons found under a given root view to AdsActivity: the close button calls
 * onClose and the ads button calls onClick, each through a debouncing click listener. Both button
 * views are kept so that unbind can detach their listeners and drop every reference, after which
 * this binding cannot be reused.
 */
package com.dalvatra.pix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdsActivity_ViewBinding implements Unbinder {
  private AdsActivity target;

  private View viewBtnClose;

  private View viewBtnAds;

  @UiThread
  public AdsActivity_ViewBinding(AdsActivity target) {
    // Uses the activity window's decor view as the root, so both ids must exist somewhere in the
    // activity's current layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdsActivity_ViewBinding(final AdsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    viewBtnClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ads, "method 'onClick'");
    viewBtnAds = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
    viewBtnAds.setOnClickListener(null);
    viewBtnAds = null;
  }
}
