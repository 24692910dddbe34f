/*
 * Holds typed references to the views of the activity_camera_setting layout, so callers can reach
 * its widgets without looking each one up. A caller either inflates the layout through one of the
 * two inflate methods, which both end in bind, or passes an already inflated root straight to
 * bind. bind resolves 32 child views by resource id in a fixed order. It builds the binding only
 * once every lookup has returned a view; the first lookup that fails throws a NullPointerException
 * naming that id. After construction the object only exposes these final view references, plus the
 * root through getRoot.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.braradex.app.device.R;
import com.braradex.core.ui.widget.SettingBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.lihang.ShadowLayout;

/**
 * Every reference is final and set once by the private constructor, so the only way to obtain an
 * instance is through bind, directly or via inflate.
 */
public final class ActivityCameraSettingBinding implements ViewBinding {
  /**
   * Outermost view of the layout, kept private and handed out through getRoot, which is what a
   * caller attaches or displays.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShadowLayout basicContent;

  @NonNull
  public final LinearLayout basicOwner;

  @NonNull
  public final AppCompatTextView basicTitle;

  @NonNull
  public final AppCompatTextView btnDelete;

  @NonNull
  public final SettingBar deviceName;

  @NonNull
  public final SettingBar deviceService;

  @NonNull
  public final LinearLayout deviceSleep;

  @NonNull
  public final SettingBar itemDeviceCruise;

  @NonNull
  public final SettingBar itemDeviceReboot;

  @NonNull
  public final SettingBar itemHuman;

  @NonNull
  public final SettingBar itemMd;

  /**
   * Typed as ConstraintLayout, while most other item fields are SettingBar, so SettingBar methods
   * cannot be called on it.
   */
  @NonNull
  public final ConstraintLayout itemMic;

  @NonNull
  public final SettingBar itemMicSens;

  @NonNull
  public final SettingBar itemMoreSetting;

  @NonNull
  public final SettingBar itemMotionTrack;

  @NonNull
  public final SettingBar itemNewNotification;

  @NonNull
  public final SettingBar itemNightMode;

  @NonNull
  public final SettingBar itemPicture;

  @NonNull
  public final SettingBar itemSdcardRecord;

  @NonNull
  public final SettingBar itemShare;

  @NonNull
  public final SettingBar itemSpeaker;

  @NonNull
  public final SettingBar itemSquirrelRepelling;

  @NonNull
  public final SettingBar itemVideo;

  @NonNull
  public final SettingBar itemYunReset;

  @NonNull
  public final ShadowLayout otherSettings;

  @NonNull
  public final AppCompatTextView otherTitle;

  @NonNull
  public final SwitchButton swItemHuman;

  @NonNull
  public final SwitchButton swItemMic;

  @NonNull
  public final SwitchButton swMotionTrack;

  @NonNull
  public final SwitchButton switchAlarm;

  /**
   * Its id comes from the core common module's R class, so the layout must use that shared id
   * rather than one declared in this module.
   */
  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final AppCompatTextView tvSleepTimes;

  private ActivityCameraSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShadowLayout basicContent, @NonNull LinearLayout basicOwner,
      @NonNull AppCompatTextView basicTitle, @NonNull AppCompatTextView btnDelete,
      @NonNull SettingBar deviceName, @NonNull SettingBar deviceService,
      @NonNull LinearLayout deviceSleep, @NonNull SettingBar itemDeviceCruise,
      @NonNull SettingBar itemDeviceReboot, @NonNull SettingBar itemHuman,
      @NonNull SettingBar itemMd, @NonNull ConstraintLayout itemMic,
      @NonNull SettingBar itemMicSens, @NonNull SettingBar itemMoreSetting,
      @NonNull SettingBar itemMotionTrack, @NonNull SettingBar itemNewNotification,
      @NonNull SettingBar itemNightMode, @NonNull SettingBar itemPicture,
      @NonNull SettingBar itemSdcardRecord, @NonNull SettingBar itemShare,
      @NonNull SettingBar itemSpeaker, @NonNull SettingBar itemSquirrelRepelling,
      @NonNull SettingBar itemVideo, @NonNull SettingBar itemYunReset,
      @NonNull ShadowLayout otherSettings, @NonNull AppCompatTextView otherTitle,
      @NonNull SwitchButton swItemHuman, @NonNull SwitchButton swItemMic,
      @NonNull SwitchButton swMotionTrack, @NonNull SwitchButton switchAlarm,
      @NonNull TitleBar titleBar, @NonNull AppCompatTextView tvSleepTimes) {
    this.rootView = rootView;
    this.basicContent = basicContent;
    this.basicOwner = basicOwner;
    this.basicTitle = basicTitle;
    this.btnDelete = btnDelete;
    this.deviceName = deviceName;
    this.deviceService = deviceService;
    this.deviceSleep = deviceSleep;
    this.itemDeviceCruise = itemDeviceCruise;
    this.itemDeviceReboot = itemDeviceReboot;
    this.itemHuman = itemHuman;
    this.itemMd = itemMd;
    this.itemMic = itemMic;
    this.itemMicSens = itemMicSens;
    this.itemMoreSetting = itemMoreSetting;
    this.itemMotionTrack = itemMotionTrack;
    this.itemNewNotification = itemNewNotification;
    this.itemNightMode = itemNightMode;
    this.itemPicture = itemPicture;
    this.itemSdcardRecord = itemSdcardRecord;
    this.itemShare = itemShare;
    this.itemSpeaker = itemSpeaker;
    this.itemSquirrelRepelling = itemSquirrelRepelling;
    this.itemVideo = itemVideo;
    this.itemYunReset = itemYunReset;
    this.otherSettings = otherSettings;
    this.otherTitle = otherTitle;
    this.swItemHuman = swItemHuman;
    this.swItemMic = swItemMic;
    this.swMotionTrack = swMotionTrack;
    this.switchAlarm = switchAlarm;
    this.titleBar = titleBar;
    this.tvSleepTimes = tvSleepTimes;
  }

  /**
   * Fulfils the ViewBinding contract by returning the same view that was passed to bind, already
   * cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attachment, so the caller decides
   * where the returned root is placed.
   */
  @NonNull
  public static ActivityCameraSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater, but the attach flag given to it is always false; the
   * parent therefore only shapes the root's layout params, and attaching is done separately below.
   */
  @NonNull
  public static ActivityCameraSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_setting, parent, false);
    // A true attachToParent needs a non-null parent, otherwise addView is called on null and
    // throws; with false, the parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry all the listed ids, as long as the view itself is a
   * ConstraintLayout. A view of the wrong type under a known id fails the implicit cast at its
   * assignment with a ClassCastException.
   */
  @NonNull
  public static ActivityCameraSettingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed.
    int id;
    // Each break jumps past the return at the end of this block straight to the throw below, so no
    // binding is built from a partial set of views.
    missingId: {
      // Each id is stored before its lookup, and the checks run in this order, so only the first
      // missing view is reported. For example, if both basic_content and tv_sleep_times are
      // absent, the message names basic_content and tv_sleep_times is never looked up.
      id = R.id.basic_content;
      ShadowLayout basicContent = ViewBindings.findChildViewById(rootView, id);
      if (basicContent == null) {
        break missingId;
      }

      id = R.id.basic_owner;
      LinearLayout basicOwner = ViewBindings.findChildViewById(rootView, id);
      if (basicOwner == null) {
        break missingId;
      }

      id = R.id.basic_title;
      AppCompatTextView basicTitle = ViewBindings.findChildViewById(rootView, id);
      if (basicTitle == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      AppCompatTextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.device_name;
      SettingBar deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_service;
      SettingBar deviceService = ViewBindings.findChildViewById(rootView, id);
      if (deviceService == null) {
        break missingId;
      }

      id = R.id.device_sleep;
      LinearLayout deviceSleep = ViewBindings.findChildViewById(rootView, id);
      if (deviceSleep == null) {
        break missingId;
      }

      id = R.id.item_device_cruise;
      SettingBar itemDeviceCruise = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceCruise == null) {
        break missingId;
      }

      id = R.id.item_device_reboot;
      SettingBar itemDeviceReboot = ViewBindings.findChildViewById(rootView, id);
      if (itemDeviceReboot == null) {
        break missingId;
      }

      id = R.id.item_human;
      SettingBar itemHuman = ViewBindings.findChildViewById(rootView, id);
      if (itemHuman == null) {
        break missingId;
      }

      id = R.id.item_md;
      SettingBar itemMd = ViewBindings.findChildViewById(rootView, id);
      if (itemMd == null) {
        break missingId;
      }

      id = R.id.item_mic;
      ConstraintLayout itemMic = ViewBindings.findChildViewById(rootView, id);
      if (itemMic == null) {
        break missingId;
      }

      id = R.id.item_mic_sens;
      SettingBar itemMicSens = ViewBindings.findChildViewById(rootView, id);
      if (itemMicSens == null) {
        break missingId;
      }

      id = R.id.item_more_setting;
      SettingBar itemMoreSetting = ViewBindings.findChildViewById(rootView, id);
      if (itemMoreSetting == null) {
        break missingId;
      }

      id = R.id.item_motion_track;
      SettingBar itemMotionTrack = ViewBindings.findChildViewById(rootView, id);
      if (itemMotionTrack == null) {
        break missingId;
      }

      id = R.id.item_new_notification;
      SettingBar itemNewNotification = ViewBindings.findChildViewById(rootView, id);
      if (itemNewNotification == null) {
        break missingId;
      }

      id = R.id.item_night_mode;
      SettingBar itemNightMode = ViewBindings.findChildViewById(rootView, id);
      if (itemNightMode == null) {
        break missingId;
      }

      id = R.id.item_picture;
      SettingBar itemPicture = ViewBindings.findChildViewById(rootView, id);
      if (itemPicture == null) {
        break missingId;
      }

      id = R.id.item_sdcard_record;
      SettingBar itemSdcardRecord = ViewBindings.findChildViewById(rootView, id);
      if (itemSdcardRecord == null) {
        break missingId;
      }

      id = R.id.item_share;
      SettingBar itemShare = ViewBindings.findChildViewById(rootView, id);
      if (itemShare == null) {
        break missingId;
      }

      id = R.id.item_speaker;
      SettingBar itemSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (itemSpeaker == null) {
        break missingId;
      }

      id = R.id.item_squirrel_repelling;
      SettingBar itemSquirrelRepelling = ViewBindings.findChildViewById(rootView, id);
      if (itemSquirrelRepelling == null) {
        break missingId;
      }

      id = R.id.item_video;
      SettingBar itemVideo = ViewBindings.findChildViewById(rootView, id);
      if (itemVideo == null) {
        break missingId;
      }

      id = R.id.item_yun_reset;
      SettingBar itemYunReset = ViewBindings.findChildViewById(rootView, id);
      if (itemYunReset == null) {
        break missingId;
      }

      id = R.id.other_settings;
      ShadowLayout otherSettings = ViewBindings.findChildViewById(rootView, id);
      if (otherSettings == null) {
        break missingId;
      }

      id = R.id.other_title;
      AppCompatTextView otherTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherTitle == null) {
        break missingId;
      }

      id = R.id.sw_item_human;
      SwitchButton swItemHuman = ViewBindings.findChildViewById(rootView, id);
      if (swItemHuman == null) {
        break missingId;
      }

      id = R.id.sw_item_mic;
      SwitchButton swItemMic = ViewBindings.findChildViewById(rootView, id);
      if (swItemMic == null) {
        break missingId;
      }

      id = R.id.sw_motion_track;
      SwitchButton swMotionTrack = ViewBindings.findChildViewById(rootView, id);
      if (swMotionTrack == null) {
        break missingId;
      }

      id = R.id.switch_alarm;
      SwitchButton switchAlarm = ViewBindings.findChildViewById(rootView, id);
      if (switchAlarm == null) {
        break missingId;
      }

      // The title bar again uses the shared id from the core common module.
      id = com.braradex.core.common.R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_sleep_times;
      AppCompatTextView tvSleepTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvSleepTimes == null) {
        break missingId;
      }

      // Reached only when all 32 lookups succeeded. The lookups never check the root's own type,
      // so a root that is not a ConstraintLayout fails here with a ClassCastException.
      return new ActivityCameraSettingBinding((ConstraintLayout) rootView, basicContent,
          basicOwner, basicTitle, btnDelete, deviceName, deviceService, deviceSleep,
          itemDeviceCruise, itemDeviceReboot, itemHuman, itemMd, itemMic, itemMicSens,
          itemMoreSetting, itemMotionTrack, itemNewNotification, itemNightMode, itemPicture,
          itemSdcardRecord, itemShare, itemSpeaker, itemSquirrelRepelling, itemVideo, itemYunReset,
          otherSettings, otherTitle, swItemHuman, swItemMic, swMotionTrack, switchAlarm, titleBar,
          tvSleepTimes);
    }
    // Turns the numeric id left by the break into its resource name in package:type/entry form, so
    // the error shows a readable id.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals a required view absent from the inflated tree; a layout lacking btn_delete, for
    // instance, produces a message ending in id/btn_delete.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
