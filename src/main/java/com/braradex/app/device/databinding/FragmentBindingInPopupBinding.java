/*
 * Binds the fragment_binding_in_popup layout, whose root is a ShadowLayout, to typed fields: a
 * scanner view, a RecyclerView and four text views. The inflate overloads create the layout and
 * pass its root to bind. bind resolves each child by ID in a fixed order. It either returns a
 * complete binding or throws, naming the first ID it could not find. The references are final, so
 * each binding stays tied to the tree it was built from.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.braradex.app.device.R;

public final class FragmentBindingInPopupBinding implements ViewBinding {
  @NonNull
  private final com.lihang.ShadowLayout rootView;

  @NonNull
  public final AppCompatTextView bindingModelSelect;

  @NonNull
  public final AppCompatTextView btnLightSwitch;

  /**
   * Found under the platform ID android.R.id.list rather than an ID from this module.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final AppCompatTextView scanTips;

  /**
   * Also found under a platform ID, android.R.id.text1.
   */
  @NonNull
  public final AppCompatTextView text1;

  @NonNull
  public final ZXingView zxingView;

  private FragmentBindingInPopupBinding(@NonNull com.lihang.ShadowLayout rootView,
      @NonNull AppCompatTextView bindingModelSelect, @NonNull AppCompatTextView btnLightSwitch,
      @NonNull RecyclerView list, @NonNull AppCompatTextView scanTips,
      @NonNull AppCompatTextView text1, @NonNull ZXingView zxingView) {
    this.rootView = rootView;
    this.bindingModelSelect = bindingModelSelect;
    this.btnLightSwitch = btnLightSwitch;
    this.list = list;
    this.scanTips = scanTips;
    this.text1 = text1;
    this.zxingView = zxingView;
  }

  @Override
  @NonNull
  public com.lihang.ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBindingInPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBindingInPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is always the layout's own root. If attachToParent is
    // true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_binding_in_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBindingInPopupBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.binding_model_select;
      AppCompatTextView bindingModelSelect = ViewBindings.findChildViewById(rootView, id);
      if (bindingModelSelect == null) {
        break missingId;
      }

      id = R.id.btn_light_switch;
      AppCompatTextView btnLightSwitch = ViewBindings.findChildViewById(rootView, id);
      if (btnLightSwitch == null) {
        break missingId;
      }

      // Platform and module IDs can be mixed in one lookup sequence; findChildViewById only uses
      // the integer passed to it.
      id = android.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.scan_tips;
      AppCompatTextView scanTips = ViewBindings.findChildViewById(rootView, id);
      if (scanTips == null) {
        break missingId;
      }

      id = android.R.id.text1;
      AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.zxingView;
      ZXingView zxingView = ViewBindings.findChildViewById(rootView, id);
      if (zxingView == null) {
        break missingId;
      }

      // A root that is not a ShadowLayout fails this cast with ClassCastException, even after
      // every child lookup has succeeded.
      return new FragmentBindingInPopupBinding((com.lihang.ShadowLayout) rootView,
          bindingModelSelect, btnLightSwitch, list, scanTips, text1, zxingView);
    }
    // The message carries the resource name of the one ID that failed, which can be a platform
    // name for list or text1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
