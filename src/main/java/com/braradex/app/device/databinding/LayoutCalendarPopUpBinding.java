/*
 * Binds the layout_calendar_pop_up layout, whose ShadowLayout root holds previous and next
 * buttons, a date selector, month and year labels, a CalendarView and a child under exWeek.
 * inflate passes the new tree to bind, which resolves each child in order. The exWeek child is not
 * stored as a view but wrapped in its own LayoutCalendarWeekContainerBinding, so this binding
 * reaches the views inside it through a second binding object. A returned instance has all seven
 * fields non-null.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braradex.app.device.R;
import com.kizitonwose.calendar.view.CalendarView;
import com.lihang.ShadowLayout;

public final class LayoutCalendarPopUpBinding implements ViewBinding {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final LinearLayout btnDateSelect;

  @NonNull
  public final AppCompatImageButton btnNext;

  @NonNull
  public final AppCompatImageButton btnPrev;

  @NonNull
  public final CalendarView exOneCalendar;

  /**
   * Holds a binding object built from the view found under R.id.exWeek, rather than that view
   * itself.
   */
  @NonNull
  public final LayoutCalendarWeekContainerBinding exWeek;

  @NonNull
  public final AppCompatTextView tvMonth;

  @NonNull
  public final AppCompatTextView tvYear;

  private LayoutCalendarPopUpBinding(@NonNull ShadowLayout rootView,
      @NonNull LinearLayout btnDateSelect, @NonNull AppCompatImageButton btnNext,
      @NonNull AppCompatImageButton btnPrev, @NonNull CalendarView exOneCalendar,
      @NonNull LayoutCalendarWeekContainerBinding exWeek, @NonNull AppCompatTextView tvMonth,
      @NonNull AppCompatTextView tvYear) {
    this.rootView = rootView;
    this.btnDateSelect = btnDateSelect;
    this.btnNext = btnNext;
    this.btnPrev = btnPrev;
    this.exOneCalendar = exOneCalendar;
    this.exWeek = exWeek;
    this.tvMonth = tvMonth;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCalendarPopUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalendarPopUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the ShadowLayout root that bind expects, not the
    // parent.
    View root = inflater.inflate(R.layout.layout_calendar_pop_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCalendarPopUpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so on a break it names the view that was missing, and
    // getResourceName below turns it into the exception text.
    missingId: {
      id = R.id.btn_date_select;
      LinearLayout btnDateSelect = ViewBindings.findChildViewById(rootView, id);
      if (btnDateSelect == null) {
        break missingId;
      }

      id = R.id.btn_next;
      AppCompatImageButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_prev;
      AppCompatImageButton btnPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnPrev == null) {
        break missingId;
      }

      id = R.id.exOneCalendar;
      CalendarView exOneCalendar = ViewBindings.findChildViewById(rootView, id);
      if (exOneCalendar == null) {
        break missingId;
      }

      id = R.id.exWeek;
      // Looked up as a plain View because it is only handed on to
      // LayoutCalendarWeekContainerBinding.bind below.
      View exWeek = ViewBindings.findChildViewById(rootView, id);
      if (exWeek == null) {
        break missingId;
      }
      // The nested bind runs before tv_month and tv_year are looked up, so anything it throws
      // leaves this method before those two views are checked, and the missing-id message below is
      // not produced.
      LayoutCalendarWeekContainerBinding binding_exWeek = LayoutCalendarWeekContainerBinding.bind(exWeek);

      id = R.id.tv_month;
      AppCompatTextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_year;
      AppCompatTextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Reached only when all lookups and the nested bind succeeded; the cast requires the layout
      // root to be a ShadowLayout.
      return new LayoutCalendarPopUpBinding((ShadowLayout) rootView, btnDateSelect, btnNext,
          btnPrev, exOneCalendar, binding_exWeek, tvMonth, tvYear);
    }
    // If tv_year alone is missing, id still holds R.id.tv_year here and the message ends with
    // id/tv_year.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
