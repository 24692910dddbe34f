/*
 * Binds the layout_guide_item layout: a position text, a summary text, a TimelineView and a title
 * text under a LinearLayout root. bind finds them in that order and throws with the resource name
 * of the first one absent.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braradex.app.device.R;
import com.github.vipulasri.timelineview.TimelineView;

/** Holds the views of the layout_guide_item layout. */
public final class LayoutGuideItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView position;

  @NonNull
  public final AppCompatTextView summary;

  @NonNull
  public final TimelineView timeLine;

  @NonNull
  public final AppCompatTextView title;

  private LayoutGuideItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView position, @NonNull AppCompatTextView summary, @NonNull TimelineView timeLine, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.position = position;
    this.summary = summary;
    this.timeLine = timeLine;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGuideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; attaching happens afterwards and only when asked, which needs a
    // parent.
    View root = inflater.inflate(R.layout.layout_guide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGuideItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // position and time_line are this module's ids, while summary and title are platform ids
      // from android.R.id, so errors for those read as android:id/summary or android:id/title.
      id = R.id.position;
      AppCompatTextView position = ViewBindings.findChildViewById(rootView, id);
      if (position == null) {
        break missingId;
      }

      id = android.R.id.summary;
      AppCompatTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.time_line;
      // The lookup's type comes only from this assignment, so a view of another class with this id
      // fails with a ClassCastException rather than the missing-view error.
      TimelineView timeLine = ViewBindings.findChildViewById(rootView, id);
      if (timeLine == null) {
        break missingId;
      }

      id = android.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast.
      return new LayoutGuideItemBinding((LinearLayout) rootView, position, summary, timeLine, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
