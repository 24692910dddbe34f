/*
 * Binds the fragment_message_list layout, a ConstraintLayout root, to eighteen typed child
 * references. These are arrow images, text buttons and counters, two Guidelines, a
 * SwipeMenuRecyclerView, several LinearLayouts, a SmartRefreshLayout, a title bar and an inner
 * ConstraintLayout. Both inflate overloads create the layout and pass its root to bind. bind looks
 * up every child in a fixed order and builds the binding only when all eighteen are present;
 * otherwise it throws, naming the first missing ID. The references are final and set once in the
 * private constructor, so a binding never changes which views it points at.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.aitsuki.swipe.SwipeMenuRecyclerView;
import com.hjq.bar.TitleBar;
import com.braradex.app.device.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class FragmentMessageListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three AppCompatImageView fields (allDeviceArrow, allTypeArrow, dateArrow) share one type,
   * so their IDs alone tell them apart.
   */
  @NonNull
  public final AppCompatImageView allDeviceArrow;

  @NonNull
  public final AppCompatImageView allTypeArrow;

  @NonNull
  public final AppCompatTextView btnAllDevice;

  @NonNull
  public final AppCompatTextView btnAllType;

  @NonNull
  public final AppCompatTextView btnDate;

  @NonNull
  public final AppCompatImageView dateArrow;

  @NonNull
  public final AppCompatTextView deviceCount;

  /**
   * Guideline views are required like every other child, so removing either guideline from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final Guideline guideline1;

  /**
   * Typed as SwipeMenuRecyclerView rather than a plain RecyclerView, yet still found under the
   * platform ID android.R.id.list.
   */
  @NonNull
  public final SwipeMenuRecyclerView list;

  @NonNull
  public final LinearLayout llCalenderFilter;

  @NonNull
  public final LinearLayout llDeviceFilter;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llTypeFilter;

  @NonNull
  public final SmartRefreshLayout smartRefresh;

  @NonNull
  public final TitleBar titleBar;

  /**
   * A second ConstraintLayout inside the root, separate from rootView and found by its own ID
   * top_wrapper.
   */
  @NonNull
  public final ConstraintLayout topWrapper;

  @NonNull
  public final AppCompatTextView typeCount;

  /**
   * Takes the root plus eighteen children, in the same order bind finds them. Many arguments share
   * a type, so swapping two of them, such as guideline and guideline1, would still compile but
   * point fields at the wrong views.
   */
  private FragmentMessageListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView allDeviceArrow, @NonNull AppCompatImageView allTypeArrow,
      @NonNull AppCompatTextView btnAllDevice, @NonNull AppCompatTextView btnAllType,
      @NonNull AppCompatTextView btnDate, @NonNull AppCompatImageView dateArrow,
      @NonNull AppCompatTextView deviceCount, @NonNull Guideline guideline,
      @NonNull Guideline guideline1, @NonNull SwipeMenuRecyclerView list,
      @NonNull LinearLayout llCalenderFilter, @NonNull LinearLayout llDeviceFilter,
      @NonNull LinearLayout llEmpty, @NonNull LinearLayout llTypeFilter,
      @NonNull SmartRefreshLayout smartRefresh, @NonNull TitleBar titleBar,
      @NonNull ConstraintLayout topWrapper, @NonNull AppCompatTextView typeCount) {
    this.rootView = rootView;
    this.allDeviceArrow = allDeviceArrow;
    this.allTypeArrow = allTypeArrow;
    this.btnAllDevice = btnAllDevice;
    this.btnAllType = btnAllType;
    this.btnDate = btnDate;
    this.dateArrow = dateArrow;
    this.deviceCount = deviceCount;
    this.guideline = guideline;
    this.guideline1 = guideline1;
    this.list = list;
    this.llCalenderFilter = llCalenderFilter;
    this.llDeviceFilter = llDeviceFilter;
    this.llEmpty = llEmpty;
    this.llTypeFilter = llTypeFilter;
    this.smartRefresh = smartRefresh;
    this.titleBar = titleBar;
    this.topWrapper = topWrapper;
    this.typeCount = typeCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is the layout's own root and not the parent. With
    // attachToParent true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_message_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessageListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in alphabetical order of ID name, so if both ll_empty and smart_refresh were
      // absent, the exception would name ll_empty, the one checked first.
      id = R.id.all_device_arrow;
      AppCompatImageView allDeviceArrow = ViewBindings.findChildViewById(rootView, id);
      if (allDeviceArrow == null) {
        break missingId;
      }

      id = R.id.all_type_arrow;
      AppCompatImageView allTypeArrow = ViewBindings.findChildViewById(rootView, id);
      if (allTypeArrow == null) {
        break missingId;
      }

      id = R.id.btn_all_device;
      AppCompatTextView btnAllDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAllDevice == null) {
        break missingId;
      }

      id = R.id.btn_all_type;
      AppCompatTextView btnAllType = ViewBindings.findChildViewById(rootView, id);
      if (btnAllType == null) {
        break missingId;
      }

      id = R.id.btn_date;
      AppCompatTextView btnDate = ViewBindings.findChildViewById(rootView, id);
      if (btnDate == null) {
        break missingId;
      }

      id = R.id.date_arrow;
      AppCompatImageView dateArrow = ViewBindings.findChildViewById(rootView, id);
      if (dateArrow == null) {
        break missingId;
      }

      id = R.id.device_count;
      AppCompatTextView deviceCount = ViewBindings.findChildViewById(rootView, id);
      if (deviceCount == null) {
        break missingId;
      }

      // Each Guideline is fetched by its own ID; guideline and guideline1 are distinct views
      // despite the shared type.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      // Found under the platform list ID and cast by the generic findChildViewById to
      // SwipeMenuRecyclerView, so a plain RecyclerView with this ID would fail with a
      // ClassCastException.
      id = android.R.id.list;
      SwipeMenuRecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ll_calender_filter;
      LinearLayout llCalenderFilter = ViewBindings.findChildViewById(rootView, id);
      if (llCalenderFilter == null) {
        break missingId;
      }

      id = R.id.ll_device_filter;
      LinearLayout llDeviceFilter = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceFilter == null) {
        break missingId;
      }

      id = R.id.ll_empty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.ll_type_filter;
      LinearLayout llTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (llTypeFilter == null) {
        break missingId;
      }

      id = R.id.smart_refresh;
      SmartRefreshLayout smartRefresh = ViewBindings.findChildViewById(rootView, id);
      if (smartRefresh == null) {
        break missingId;
      }

      // Only this ID comes from the core common module's R; every other ID here is from this
      // module or the platform.
      id = com.braradex.core.common.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The inner ConstraintLayout is looked up under the root like any other child, so it must
      // sit inside rootView's tree.
      id = R.id.top_wrapper;
      ConstraintLayout topWrapper = ViewBindings.findChildViewById(rootView, id);
      if (topWrapper == null) {
        break missingId;
      }

      id = R.id.type_count;
      AppCompatTextView typeCount = ViewBindings.findChildViewById(rootView, id);
      if (typeCount == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // even after all eighteen lookups succeed.
      return new FragmentMessageListBinding((ConstraintLayout) rootView, allDeviceArrow,
          allTypeArrow, btnAllDevice, btnAllType, btnDate, dateArrow, deviceCount, guideline,
          guideline1, list, llCalenderFilter, llDeviceFilter, llEmpty, llTypeFilter, smartRefresh,
          titleBar, topWrapper, typeCount);
    }
    // id still holds the ID whose lookup returned null, because each step assigns id before
    // looking the view up. The message therefore names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
