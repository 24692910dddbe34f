/*
 * Gives typed access to the views of the activity_cruise layout: four ShadowLayout containers, two
 * image views, a text view and the title bar. A caller inflates the layout with either inflate
 * overload, both of which pass the root to bind, or calls bind on an existing root. bind fetches
 * each view by id in declaration order and only then constructs the binding. A missing view stops
 * it with a NullPointerException carrying that view's resource name.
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
import com.lihang.ShadowLayout;

/**
 * Instances are immutable holders of view references and own no other state.
 */
public final class ActivityCruiseBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The btn fields are ShadowLayout containers rather than button widgets, so click listeners and
   * styling apply to the container.
   */
  @NonNull
  public final ShadowLayout btnAdd;

  @NonNull
  public final ShadowLayout btnCruiseLine;

  @NonNull
  public final ShadowLayout btnCruiseNormal;

  @NonNull
  public final ShadowLayout btnStayTimes;

  @NonNull
  public final AppCompatImageView icCruiseLine;

  @NonNull
  public final AppCompatImageView icCruiseNormal;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvStayTime;

  private ActivityCruiseBinding(@NonNull ConstraintLayout rootView, @NonNull ShadowLayout btnAdd,
      @NonNull ShadowLayout btnCruiseLine, @NonNull ShadowLayout btnCruiseNormal,
      @NonNull ShadowLayout btnStayTimes, @NonNull AppCompatImageView icCruiseLine,
      @NonNull AppCompatImageView icCruiseNormal, @NonNull TitleBar titleBar,
      @NonNull AppCompatTextView tvStayTime) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnCruiseLine = btnCruiseLine;
    this.btnCruiseNormal = btnCruiseNormal;
    this.btnStayTimes = btnStayTimes;
    this.icCruiseLine = icCruiseLine;
    this.icCruiseNormal = icCruiseNormal;
    this.titleBar = titleBar;
    this.tvStayTime = tvStayTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCruiseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches the root directly; when attachToParent is true it is added to parent
   * afterwards, so parent must not be null in that case.
   */
  @NonNull
  public static ActivityCruiseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cruise, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCruiseBinding bind(@NonNull View rootView) {
    // Holds the most recently attempted id, which is the failing one when control leaves the block
    // early.
    int id;
    missingId: {
      // Lookups run in this order and the first null wins. If only tv_stay_time is absent, all
      // seven earlier lookups succeed, and the error names tv_stay_time.
      id = R.id.btn_add;
      ShadowLayout btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_cruise_line;
      ShadowLayout btnCruiseLine = ViewBindings.findChildViewById(rootView, id);
      if (btnCruiseLine == null) {
        break missingId;
      }

      id = R.id.btn_cruise_normal;
      ShadowLayout btnCruiseNormal = ViewBindings.findChildViewById(rootView, id);
      if (btnCruiseNormal == null) {
        break missingId;
      }

      id = R.id.btn_stay_times;
      ShadowLayout btnStayTimes = ViewBindings.findChildViewById(rootView, id);
      if (btnStayTimes == null) {
        break missingId;
      }

      id = R.id.ic_cruise_line;
      AppCompatImageView icCruiseLine = ViewBindings.findChildViewById(rootView, id);
      if (icCruiseLine == null) {
        break missingId;
      }

      id = R.id.ic_cruise_normal;
      AppCompatImageView icCruiseNormal = ViewBindings.findChildViewById(rootView, id);
      if (icCruiseNormal == null) {
        break missingId;
      }

      // Resolved through the core common module's R, so this id is shared with other layouts that
      // carry the same title bar.
      id = com.braradex.core.common.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_stay_time;
      AppCompatTextView tvStayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStayTime == null) {
        break missingId;
      }

      // Every local here is non-null by this point; the cast requires the root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityCruiseBinding((ConstraintLayout) rootView, btnAdd, btnCruiseLine,
          btnCruiseNormal, btnStayTimes, icCruiseLine, icCruiseNormal, titleBar, tvStayTime);
    }
    // Converts the stored id to its package:type/entry name so the exception message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
