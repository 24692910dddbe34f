/*
 * Binds the device-card layout to typed view references. inflate builds the tree from
 * layout_device_bound_item and hands its root to bind, which looks up each required child by id in
 * a fixed order. Any missing child stops binding with an exception naming that id, so a binding
 * that is returned has every public field non-null. All fields are final and set once by the
 * private constructor, so the binding reflects the tree exactly as it was bound.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braradex.app.device.R;

/**
 * Holds one reference per required child, so callers reach views through these fields instead of
 * repeated id lookups, and getRoot returns the card itself.
 */
public final class LayoutDeviceBoundItemBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; typed as CardView because bind casts the root view to
   * that class.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatTextView btnOpen;

  @NonNull
  public final AppCompatTextView btnPlayback;

  @NonNull
  public final AppCompatTextView btnService;

  @NonNull
  public final AppCompatTextView btnService4gRecharge;

  @NonNull
  public final AppCompatTextView btnSettings;

  @NonNull
  public final AppCompatTextView btnShare;

  @NonNull
  public final ConstraintLayout deviceContainer;

  @NonNull
  public final AppCompatTextView deviceId;

  @NonNull
  public final AppCompatTextView deviceName;

  @NonNull
  public final AppCompatImageView deviceShot;

  @NonNull
  public final LinearLayout llDeviceCloseState;

  @NonNull
  public final AppCompatImageView service4g;

  @NonNull
  public final AppCompatImageView serviceAi;

  @NonNull
  public final AppCompatImageView serviceBattery;

  @NonNull
  public final AppCompatImageView serviceWifi;

  @NonNull
  public final AppCompatTextView shareLabel;

  @NonNull
  public final AppCompatTextView tvOffline;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private LayoutDeviceBoundItemBinding(@NonNull CardView rootView,
      @NonNull AppCompatTextView btnOpen, @NonNull AppCompatTextView btnPlayback,
      @NonNull AppCompatTextView btnService, @NonNull AppCompatTextView btnService4gRecharge,
      @NonNull AppCompatTextView btnSettings, @NonNull AppCompatTextView btnShare,
      @NonNull ConstraintLayout deviceContainer, @NonNull AppCompatTextView deviceId,
      @NonNull AppCompatTextView deviceName, @NonNull AppCompatImageView deviceShot,
      @NonNull LinearLayout llDeviceCloseState, @NonNull AppCompatImageView service4g,
      @NonNull AppCompatImageView serviceAi, @NonNull AppCompatImageView serviceBattery,
      @NonNull AppCompatImageView serviceWifi, @NonNull AppCompatTextView shareLabel,
      @NonNull AppCompatTextView tvOffline) {
    this.rootView = rootView;
    this.btnOpen = btnOpen;
    this.btnPlayback = btnPlayback;
    this.btnService = btnService;
    this.btnService4gRecharge = btnService4gRecharge;
    this.btnSettings = btnSettings;
    this.btnShare = btnShare;
    this.deviceContainer = deviceContainer;
    this.deviceId = deviceId;
    this.deviceName = deviceName;
    this.deviceShot = deviceShot;
    this.llDeviceCloseState = llDeviceCloseState;
    this.service4g = service4g;
    this.serviceAi = serviceAi;
    this.serviceBattery = serviceBattery;
    this.serviceWifi = serviceWifi;
    this.shareLabel = shareLabel;
    this.tvOffline = tvOffline;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDeviceBoundItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot resolve the root's layout_ attributes against a
    // container, so use the three-argument form when the eventual parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDeviceBoundItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. parent is passed only so the root
    // gets layout params that fit that container. Attaching is done by hand below, so bind always
    // receives the layout's own root rather than the parent that inflate would otherwise return.
    View root = inflater.inflate(R.layout.layout_device_bound_item, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree contains these ids, not only one made by inflate. rootView itself
   * must be a CardView, or the cast before the return throws ClassCastException.
   */
  @NonNull
  public static LayoutDeviceBoundItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path while id still
    // holds the id that failed; only a complete set of views reaches the return. Lookups run in
    // declaration order. For example, if btn_open is found but btn_playback is not, the message
    // names btn_playback even when later ids are missing too.
    missingId: {
      id = R.id.btn_open;
      AppCompatTextView btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.btn_playback;
      AppCompatTextView btnPlayback = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayback == null) {
        break missingId;
      }

      id = R.id.btn_service;
      AppCompatTextView btnService = ViewBindings.findChildViewById(rootView, id);
      if (btnService == null) {
        break missingId;
      }

      id = R.id.btn_service_4g_recharge;
      AppCompatTextView btnService4gRecharge = ViewBindings.findChildViewById(rootView, id);
      if (btnService4gRecharge == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      AppCompatTextView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_share;
      AppCompatTextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.device_container;
      ConstraintLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.device_id;
      AppCompatTextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.device_name;
      AppCompatTextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_shot;
      AppCompatImageView deviceShot = ViewBindings.findChildViewById(rootView, id);
      if (deviceShot == null) {
        break missingId;
      }

      id = R.id.ll_device_close_state;
      LinearLayout llDeviceCloseState = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceCloseState == null) {
        break missingId;
      }

      id = R.id.service_4g;
      AppCompatImageView service4g = ViewBindings.findChildViewById(rootView, id);
      if (service4g == null) {
        break missingId;
      }

      id = R.id.service_ai;
      AppCompatImageView serviceAi = ViewBindings.findChildViewById(rootView, id);
      if (serviceAi == null) {
        break missingId;
      }

      id = R.id.service_battery;
      AppCompatImageView serviceBattery = ViewBindings.findChildViewById(rootView, id);
      if (serviceBattery == null) {
        break missingId;
      }

      id = R.id.service_wifi;
      AppCompatImageView serviceWifi = ViewBindings.findChildViewById(rootView, id);
      if (serviceWifi == null) {
        break missingId;
      }

      id = R.id.share_label;
      AppCompatTextView shareLabel = ViewBindings.findChildViewById(rootView, id);
      if (shareLabel == null) {
        break missingId;
      }

      id = R.id.tv_offline;
      AppCompatTextView tvOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvOffline == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded; the cast assumes the layout's root element
      // is a CardView.
      return new LayoutDeviceBoundItemBinding((CardView) rootView, btnOpen, btnPlayback, btnService,
          btnService4gRecharge, btnSettings, btnShare, deviceContainer, deviceId, deviceName,
          deviceShot, llDeviceCloseState, service4g, serviceAi, serviceBattery, serviceWifi,
          shareLabel, tvOffline);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
