/*
 * Gives typed access to the views of the activity_connect layout: four text views, a circular
 * progress bar and a title bar. Both inflate overloads end in bind, which looks up each view in a
 * fixed order and throws a NullPointerException naming the first absent id. A returned binding
 * therefore always holds all six views.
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

import com.hjq.bar.TitleBar;
import com.braradex.app.device.R;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public final class ActivityConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView connectTip;

  @NonNull
  public final CircularProgressBar progress;

  @NonNull
  public final AppCompatTextView progressValue;

  @NonNull
  public final AppCompatTextView summary;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final TitleBar titleBar;

  /**
   * Private, so every instance comes from bind with all views already found.
   */
  private ActivityConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView connectTip, @NonNull CircularProgressBar progress,
      @NonNull AppCompatTextView progressValue, @NonNull AppCompatTextView summary,
      @NonNull AppCompatTextView title, @NonNull TitleBar titleBar) {
    this.rootView = rootView;
    this.connectTip = connectTip;
    this.progress = progress;
    this.progressValue = progressValue;
    this.summary = summary;
    this.title = title;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only informs the root's layout params during inflation; the root is added to it
   * only when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static ActivityConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup so the failure message after the labeled block can name
    // it.
    int id;
    missingId: {
      id = R.id.connect_tip;
      AppCompatTextView connectTip = ViewBindings.findChildViewById(rootView, id);
      if (connectTip == null) {
        break missingId;
      }

      // progress, summary and title use platform ids from android.R rather than this module's R,
      // so the layout must declare them with the android namespace or they will not be found.
      id = android.R.id.progress;
      CircularProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_value;
      AppCompatTextView progressValue = ViewBindings.findChildViewById(rootView, id);
      if (progressValue == null) {
        break missingId;
      }

      id = android.R.id.summary;
      AppCompatTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The title bar id is shared from the core common module.
      id = com.braradex.core.common.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The cast assumes the root view is a ConstraintLayout and throws ClassCastException
      // otherwise, since none of the child lookups checks the root.
      return new ActivityConnectBinding((ConstraintLayout) rootView, connectTip, progress,
          progressValue, summary, title, titleBar);
    }
    // Resolves the failed id to its resource name; if only title is missing, for example, the four
    // lookups before it succeed, and the message names the platform id title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
