/*
 * View binding for the layout_button_next layout. inflate builds the layout and hands the root to
 * bind, which finds the required btn_next child and wraps both views, throwing when the child is
 * missing.
 */
package com.braradex.core.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braradex.core.common.R;

/** Holds the views of the layout_button_next layout. */
public final class LayoutButtonNextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnNext;

  private LayoutButtonNextBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView btnNext) {
    this.rootView = rootView;
    this.btnNext = btnNext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutButtonNextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutButtonNextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so bind runs on this root; with attachToParent true the parent
    // must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.layout_button_next, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutButtonNextBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block exits early when the view is missing and falls through to the exception
    // below.
    missingId: {
      id = R.id.btn_next;
      AppCompatTextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
      return new LayoutButtonNextBinding((LinearLayout) rootView, btnNext);
    }
    // The message gives the id's full resource name rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
