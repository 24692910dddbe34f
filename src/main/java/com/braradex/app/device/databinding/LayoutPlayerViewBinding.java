/*
 * Binds the layout_player_view layout, whose FrameLayout root holds twelve bound views: three
 * image views, four text views, three linear layouts, one frame layout and one plain View. inflate
 * loads the layout unattached and passes it to bind, which looks up every view by id and builds
 * the binding only when all twelve are found; otherwise it throws, naming the first id missing.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.braradex.app.device.R;

/** Holds the views of the layout_player_view layout. */
public final class LayoutPlayerViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView btnError;

  @NonNull
  public final AppCompatTextView btnPlay;

  @NonNull
  public final AppCompatImageView errorIcon;

  @NonNull
  public final AppCompatTextView errorText;

  /**
   * Typed as plain View, so any kind of view carrying icon_record satisfies the lookup.
   */
  @NonNull
  public final View iconRecord;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final LinearLayout llRecordStatus;

  @NonNull
  public final AppCompatImageView loading;

  @NonNull
  public final LinearLayout loadingContent;

  @NonNull
  public final AppCompatImageView playShot;

  @NonNull
  public final AppCompatTextView recordTime;

  /**
   * A separate FrameLayout child found by video_player, not the root itself.
   */
  @NonNull
  public final FrameLayout videoPlayer;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private LayoutPlayerViewBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView btnError, @NonNull AppCompatTextView btnPlay, @NonNull AppCompatImageView errorIcon, @NonNull AppCompatTextView errorText, @NonNull View iconRecord, @NonNull LinearLayout llError, @NonNull LinearLayout llRecordStatus, @NonNull AppCompatImageView loading, @NonNull LinearLayout loadingContent, @NonNull AppCompatImageView playShot, @NonNull AppCompatTextView recordTime, @NonNull FrameLayout videoPlayer) {
    this.rootView = rootView;
    this.btnError = btnError;
    this.btnPlay = btnPlay;
    this.errorIcon = errorIcon;
    this.errorText = errorText;
    this.iconRecord = iconRecord;
    this.llError = llError;
    this.llRecordStatus = llRecordStatus;
    this.loading = loading;
    this.loadingContent = loadingContent;
    this.playShot = playShot;
    this.recordTime = recordTime;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; with attachToParent true the root is added to parent by hand, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in alphabetical order of id, btn_error through video_player, and each
    // failure breaks out with id left on the missing view; a layout lacking both loading and
    // play_shot reports loading.
    missingId: {
      id = R.id.btn_error;
      AppCompatTextView btnError = ViewBindings.findChildViewById(rootView, id);
      if (btnError == null) {
        break missingId;
      }

      id = R.id.btn_play;
      AppCompatTextView btnPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnPlay == null) {
        break missingId;
      }

      id = R.id.error_icon;
      AppCompatImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.error_text;
      AppCompatTextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      // Unlike the other lookups, this one only checks presence, since any View subclass fits the
      // variable.
      id = R.id.icon_record;
      View iconRecord = ViewBindings.findChildViewById(rootView, id);
      if (iconRecord == null) {
        break missingId;
      }

      id = R.id.ll_error;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.ll_record_status;
      LinearLayout llRecordStatus = ViewBindings.findChildViewById(rootView, id);
      if (llRecordStatus == null) {
        break missingId;
      }

      id = R.id.loading;
      AppCompatImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_content;
      LinearLayout loadingContent = ViewBindings.findChildViewById(rootView, id);
      if (loadingContent == null) {
        break missingId;
      }

      id = R.id.play_shot;
      AppCompatImageView playShot = ViewBindings.findChildViewById(rootView, id);
      if (playShot == null) {
        break missingId;
      }

      id = R.id.record_time;
      AppCompatTextView recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      id = R.id.video_player;
      FrameLayout videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      // The root must be a FrameLayout, else this cast throws.
      return new LayoutPlayerViewBinding((FrameLayout) rootView, btnError, btnPlay, errorIcon, errorText, iconRecord, llError, llRecordStatus, loading, loadingContent, playShot, recordTime, videoPlayer);
    }
    // Reached only through a break, so id is the first missing view's id; getResourceName turns it
    // into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
