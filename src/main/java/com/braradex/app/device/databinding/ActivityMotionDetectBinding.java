/*
 * Gives typed access to the views of the activity_motion_detect layout: a settings row, an icon, a
 * container, a switch, the title bar and a tip text. Both inflate overloads delegate to bind,
 * which resolves each view by id in a fixed order. It returns a binding only when all six are
 * present and otherwise throws a NullPointerException naming the first missing id.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.braradex.app.device.R;
import com.braradex.core.ui.widget.SettingBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.lihang.ShadowLayout;

public final class ActivityMotionDetectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingBar btnSens;

  @NonNull
  public final AppCompatImageView icon;

  /**
   * Despite its ll prefix, this is a ShadowLayout, and callers get that type rather than a
   * LinearLayout.
   */
  @NonNull
  public final ShadowLayout llMd;

  @NonNull
  public final SwitchButton swMotionDetect;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvTips;

  private ActivityMotionDetectBinding(@NonNull ConstraintLayout rootView,
      @NonNull SettingBar btnSens, @NonNull AppCompatImageView icon, @NonNull ShadowLayout llMd,
      @NonNull SwitchButton swMotionDetect, @NonNull TitleBar titleBar,
      @NonNull AppCompatTextView tvTips) {
    this.rootView = rootView;
    this.btnSens = btnSens;
    this.icon = icon;
    this.llMd = llMd;
    this.swMotionDetect = swMotionDetect;
    this.titleBar = titleBar;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMotionDetectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent lets the inflater build layout params for the root; with attachToParent true
   * the root is then added to parent, so parent must not be null in that case.
   */
  @NonNull
  public static ActivityMotionDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_motion_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout with all six ids beneath it; a child of the wrong type
   * under one of these ids fails its assignment with a ClassCastException.
   */
  @NonNull
  public static ActivityMotionDetectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_sens;
      SettingBar btnSens = ViewBindings.findChildViewById(rootView, id);
      if (btnSens == null) {
        break missingId;
      }

      // Uses the platform id android.R.id.icon, so the layout must reference it through the
      // android namespace rather than a module id.
      id = android.R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ll_md;
      ShadowLayout llMd = ViewBindings.findChildViewById(rootView, id);
      if (llMd == null) {
        break missingId;
      }

      id = R.id.sw_motion_detect;
      SwitchButton swMotionDetect = ViewBindings.findChildViewById(rootView, id);
      if (swMotionDetect == null) {
        break missingId;
      }

      // The title bar id comes from the core common module's shared resources.
      id = com.braradex.core.common.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      AppCompatTextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only after every check passes; the root is cast here because its own type is never
      // checked above.
      return new ActivityMotionDetectBinding((ConstraintLayout) rootView, btnSens, icon, llMd,
          swMotionDetect, titleBar, tvTips);
    }
    // Turns the id that failed into its resource name; if sw_motion_detect is missing, for
    // example, the lookups for btn_sens, icon and ll_md succeed first, and the message names
    // sw_motion_detect.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
