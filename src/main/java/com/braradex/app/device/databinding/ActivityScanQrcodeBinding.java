/*
 * Holds typed references to the views of the activity_scan_qrcode layout: a ConstraintLayout root,
 * three text buttons, an included next-button layout, a title bar and a ZXingView. Both inflate
 * overloads build the layout and pass its root to bind. bind finds every child by ID and creates
 * the binding only when all of them exist. Code that already has the inflated view can call bind
 * directly. All references are final and set once in the private constructor, so a binding always
 * points at the single view tree it was built from.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.hjq.bar.TitleBar;
import com.braradex.app.device.R;
import com.braradex.core.common.databinding.LayoutButtonNextBinding;

public final class ActivityScanQrcodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView btnLightSwitch;

  @NonNull
  public final AppCompatTextView btnOtherWay;

  @NonNull
  public final AppCompatTextView btnPhoto;

  /**
   * Holds a nested binding rather than a raw view, so the children of the included next-button
   * layout are reached through this object.
   */
  @NonNull
  public final LayoutButtonNextBinding llNext;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final ZXingView zxingView;

  private ActivityScanQrcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnLightSwitch, @NonNull AppCompatTextView btnOtherWay,
      @NonNull AppCompatTextView btnPhoto, @NonNull LayoutButtonNextBinding llNext,
      @NonNull TitleBar titleBar, @NonNull ZXingView zxingView) {
    this.rootView = rootView;
    this.btnLightSwitch = btnLightSwitch;
    this.btnOtherWay = btnOtherWay;
    this.btnPhoto = btnPhoto;
    this.llNext = llNext;
    this.titleBar = titleBar;
    this.zxingView = zxingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Nothing is attached, so the caller must place the returned root into a window or parent
   * itself.
   */
  @NonNull
  public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned View is the layout's own root and
    // never the parent. Attaching is done separately below. When attachToParent is true, parent
    // must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_scan_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanQrcodeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btn_light_switch;
      AppCompatTextView btnLightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnLightSwitch == null) {
        break missingId;
      }

      id = R.id.btn_other_way;
      AppCompatTextView btnOtherWay = ViewBindings.findChildViewById(rootView, id);
      if (btnOtherWay == null) {
        break missingId;
      }

      id = R.id.btn_photo;
      AppCompatTextView btnPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoto == null) {
        break missingId;
      }

      id = R.id.ll_next;
      // The included layout is fetched as a plain View and then wrapped by
      // LayoutButtonNextBinding.bind, which applies its own checks to the children of the included
      // layout.
      View llNext = ViewBindings.findChildViewById(rootView, id);
      if (llNext == null) {
        break missingId;
      }
      LayoutButtonNextBinding binding_llNext = LayoutButtonNextBinding.bind(llNext);

      // The title bar ID comes from the core common module's resources, not from this module's R.
      id = com.braradex.core.common.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.zxingView;
      ZXingView zxingView = ViewBindings.findChildViewById(rootView, id);
      if (zxingView == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even if every child was found.
      return new ActivityScanQrcodeBinding((ConstraintLayout) rootView, btnLightSwitch,
          btnOtherWay, btnPhoto, binding_llNext, titleBar, zxingView);
    }
    // id still holds the ID whose lookup returned null, so the exception names exactly that view
    // by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
