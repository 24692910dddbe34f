/*
 * Binds the layout_calendar_week_container layout, which names no child views, so the binding
 * holds only its LinearLayout root.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.braradex.app.device.R;

/** Holds the views of the layout_calendar_week_container layout. */
public final class LayoutCalendarWeekContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutCalendarWeekContainerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarWeekContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarWeekContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; a true attachToParent adds the root to parent afterwards and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.layout_calendar_week_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarWeekContainerBinding bind(@NonNull View rootView) {
    // With no child lookups there is nothing else to fail, so a null root is rejected here with
    // its own message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any type other than LinearLayout fails this cast.
    return new LayoutCalendarWeekContainerBinding((LinearLayout) rootView);
  }
}
