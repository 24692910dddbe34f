/*
 * Wraps the views of the fragment_mine layout so callers reach each one through a typed final
 * field instead of repeated id lookups. Callers either inflate the layout with one of the two
 * inflate methods or pass an already inflated tree to bind. Both paths end in bind, which looks up
 * all nineteen child views in a fixed order and only then calls the private constructor. The
 * object holds nothing but these view references, all fixed at construction, and getRoot hands
 * back the top ConstraintLayout.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braradex.app.device.R;
import com.braradex.core.ui.widget.SettingBar;
import com.lihang.ShadowLayout;

public final class FragmentMineBinding implements ViewBinding {
  /**
   * The root is private and exposed only through getRoot, while every child view is a public final
   * field that is non-null once bind has returned.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SettingBar btnItemAccount;

  @NonNull
  public final SettingBar btnItemAgree;

  @NonNull
  public final SettingBar btnItemFeedback;

  @NonNull
  public final SettingBar btnItemMessage;

  @NonNull
  public final SettingBar btnItemSetting;

  @NonNull
  public final SettingBar btnItemVersion;

  @NonNull
  public final AppCompatImageButton btnQrScan;

  @NonNull
  public final AppCompatTextView btnService4g;

  @NonNull
  public final AppCompatTextView btnServiceAi;

  @NonNull
  public final AppCompatTextView btnServiceCloud;

  @NonNull
  public final AppCompatImageButton btnSettings;

  @NonNull
  public final ShadowLayout customServices;

  @NonNull
  public final AppCompatTextView customServicesTitle;

  /**
   * Held as a plain View, so whatever view class sits under header_bg is accepted without a
   * narrower type.
   */
  @NonNull
  public final View headerBg;

  @NonNull
  public final ShadowLayout settingList;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final AppCompatImageView userHeader;

  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final AppCompatTextView userNick;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor just stores the references.
   */
  private FragmentMineBinding(@NonNull ConstraintLayout rootView, @NonNull SettingBar btnItemAccount,
      @NonNull SettingBar btnItemAgree, @NonNull SettingBar btnItemFeedback,
      @NonNull SettingBar btnItemMessage, @NonNull SettingBar btnItemSetting,
      @NonNull SettingBar btnItemVersion, @NonNull AppCompatImageButton btnQrScan,
      @NonNull AppCompatTextView btnService4g, @NonNull AppCompatTextView btnServiceAi,
      @NonNull AppCompatTextView btnServiceCloud, @NonNull AppCompatImageButton btnSettings,
      @NonNull ShadowLayout customServices, @NonNull AppCompatTextView customServicesTitle,
      @NonNull View headerBg,
      @NonNull ShadowLayout settingList, @NonNull ConstraintLayout titleBar,
      @NonNull AppCompatImageView userHeader, @NonNull AppCompatTextView userName,
      @NonNull AppCompatTextView userNick) {
    this.rootView = rootView;
    this.btnItemAccount = btnItemAccount;
    this.btnItemAgree = btnItemAgree;
    this.btnItemFeedback = btnItemFeedback;
    this.btnItemMessage = btnItemMessage;
    this.btnItemSetting = btnItemSetting;
    this.btnItemVersion = btnItemVersion;
    this.btnQrScan = btnQrScan;
    this.btnService4g = btnService4g;
    this.btnServiceAi = btnServiceAi;
    this.btnServiceCloud = btnServiceCloud;
    this.btnSettings = btnSettings;
    this.customServices = customServices;
    this.customServicesTitle = customServicesTitle;
    this.headerBg = headerBg;
    this.settingList = settingList;
    this.titleBar = titleBar;
    this.userHeader = userHeader;
    this.userName = userName;
    this.userNick = userNick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that inflates with no parent, so the root gets no layout params from a
   * container and is not attached anywhere.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root rather than the parent, while
    // a non-null parent still supplies layout params; attaching is done separately below so bind
    // always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // When attachToParent is true, parent is dereferenced here, so a caller passing true must also
    // pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared outside the labeled block and reassigned before every lookup, so after any
    // break it still names the view that was not found.
    missingId: {
      // Lookups run in this order and stop at the first missing view; if btn_item_feedback is
      // absent, the account and agree lookups pass, the third check breaks out with id set to
      // R.id.btn_item_feedback, and no later view is searched.
      id = R.id.btn_item_account;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null rather than throwing when nothing matches.
      SettingBar btnItemAccount = ViewBindings.findChildViewById(rootView, id);
      if (btnItemAccount == null) {
        break missingId;
      }

      id = R.id.btn_item_agree;
      SettingBar btnItemAgree = ViewBindings.findChildViewById(rootView, id);
      if (btnItemAgree == null) {
        break missingId;
      }

      id = R.id.btn_item_feedback;
      SettingBar btnItemFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btnItemFeedback == null) {
        break missingId;
      }

      id = R.id.btn_item_message;
      SettingBar btnItemMessage = ViewBindings.findChildViewById(rootView, id);
      if (btnItemMessage == null) {
        break missingId;
      }

      id = R.id.btn_item_setting;
      SettingBar btnItemSetting = ViewBindings.findChildViewById(rootView, id);
      if (btnItemSetting == null) {
        break missingId;
      }

      id = R.id.btn_item_version;
      SettingBar btnItemVersion = ViewBindings.findChildViewById(rootView, id);
      if (btnItemVersion == null) {
        break missingId;
      }

      id = R.id.btn_qr_scan;
      AppCompatImageButton btnQrScan = ViewBindings.findChildViewById(rootView, id);
      if (btnQrScan == null) {
        break missingId;
      }

      id = R.id.btn_service_4g;
      AppCompatTextView btnService4g = ViewBindings.findChildViewById(rootView, id);
      if (btnService4g == null) {
        break missingId;
      }

      id = R.id.btn_service_ai;
      AppCompatTextView btnServiceAi = ViewBindings.findChildViewById(rootView, id);
      if (btnServiceAi == null) {
        break missingId;
      }

      id = R.id.btn_service_cloud;
      AppCompatTextView btnServiceCloud = ViewBindings.findChildViewById(rootView, id);
      if (btnServiceCloud == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      AppCompatImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.custom_services;
      ShadowLayout customServices = ViewBindings.findChildViewById(rootView, id);
      if (customServices == null) {
        break missingId;
      }

      id = R.id.custom_services_title;
      AppCompatTextView customServicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (customServicesTitle == null) {
        break missingId;
      }

      id = R.id.header_bg;
      View headerBg = ViewBindings.findChildViewById(rootView, id);
      if (headerBg == null) {
        break missingId;
      }

      id = R.id.setting_list;
      ShadowLayout settingList = ViewBindings.findChildViewById(rootView, id);
      if (settingList == null) {
        break missingId;
      }

      // This id comes from the com.braradex.core.common R class rather than this package's R, so
      // the title bar view must carry that id for binding to succeed.
      id = com.braradex.core.common.R.id.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.user_header;
      AppCompatImageView userHeader = ViewBindings.findChildViewById(rootView, id);
      if (userHeader == null) {
        break missingId;
      }

      id = R.id.user_name;
      AppCompatTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.user_nick;
      AppCompatTextView userNick = ViewBindings.findChildViewById(rootView, id);
      if (userNick == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded; the cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentMineBinding((ConstraintLayout) rootView, btnItemAccount, btnItemAgree,
          btnItemFeedback, btnItemMessage, btnItemSetting, btnItemVersion, btnQrScan,
          btnService4g, btnServiceAi, btnServiceCloud, btnSettings, customServices,
          customServicesTitle, headerBg,
          settingList, titleBar, userHeader, userName, userNick);
    }
    // Turns the failing numeric id into its resource name, for the example above a string ending
    // in id/btn_item_feedback, so the message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a caller never receives a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
