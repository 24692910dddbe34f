/*
 * Holds typed references to the five child views of the fragment_yun_control layout under a
 * NestedScrollView root. inflate builds the view tree and passes its root to bind. bind looks up
 * btn_cruise, btn_de_reset, btn_look_local, pan_view and zoom_tools in that order and throws on
 * the first one that is missing, so a returned binding always has all five set.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braradex.app.device.R;
import com.braradex.app.device.view.ZoomToolsView;
import com.braradex.core.ui.view.pan.PanView;

public final class FragmentYunControlBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView btnCruise;

  @NonNull
  public final AppCompatTextView btnDeReset;

  @NonNull
  public final AppCompatTextView btnLookLocal;

  @NonNull
  public final PanView panView;

  @NonNull
  public final ZoomToolsView zoomTools;

  /**
   * Only bind calls this, after every argument has passed its null check.
   */
  private FragmentYunControlBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView btnCruise, @NonNull AppCompatTextView btnDeReset,
      @NonNull AppCompatTextView btnLookLocal, @NonNull PanView panView,
      @NonNull ZoomToolsView zoomTools) {
    this.rootView = rootView;
    this.btnCruise = btnCruise;
    this.btnDeReset = btnDeReset;
    this.btnLookLocal = btnLookLocal;
    this.panView = panView;
    this.zoomTools = zoomTools;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentYunControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentYunControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_yun_control, parent, false);
    // The layout is inflated unattached so that bind receives the layout root; with attachToParent
    // true the root is added to parent here, so parent must then be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentYunControlBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id first, so a break leaves id on the failing view; if pan_view is
    // missing, the three text views are found, id becomes R.id.pan_view and zoom_tools is never
    // searched.
    missingId: {
      id = R.id.btn_cruise;
      AppCompatTextView btnCruise = ViewBindings.findChildViewById(rootView, id);
      if (btnCruise == null) {
        break missingId;
      }

      id = R.id.btn_de_reset;
      AppCompatTextView btnDeReset = ViewBindings.findChildViewById(rootView, id);
      if (btnDeReset == null) {
        break missingId;
      }

      id = R.id.btn_look_local;
      AppCompatTextView btnLookLocal = ViewBindings.findChildViewById(rootView, id);
      if (btnLookLocal == null) {
        break missingId;
      }

      id = R.id.pan_view;
      PanView panView = ViewBindings.findChildViewById(rootView, id);
      if (panView == null) {
        break missingId;
      }

      id = R.id.zoom_tools;
      ZoomToolsView zoomTools = ViewBindings.findChildViewById(rootView, id);
      if (zoomTools == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView.
      return new FragmentYunControlBinding((NestedScrollView) rootView, btnCruise, btnDeReset,
          btnLookLocal, panView, zoomTools);
    }
    // getResourceName turns the stored id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
