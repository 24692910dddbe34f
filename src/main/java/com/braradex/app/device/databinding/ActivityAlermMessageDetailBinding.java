/*
 * Turns the alarm message detail layout into a binding that exposes its root and twenty-three
 * child views as typed final fields. The inflate overloads build the view tree from the layout
 * resource and pass its root to bind. bind looks the children up one by one in a fixed order and
 * stops at the first one missing, throwing with that id's resource name; only when all are present
 * does it call the private constructor. The binding holds references into the view tree, so
 * changes made through its fields appear in the displayed layout.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.braradex.app.device.R;
import com.braradex.core.ui.view.LoadingView;

public final class ActivityAlermMessageDetailBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; bind casts the given view to
     * ConstraintLayout, so the layout must have one at its top.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every public field is final and set once in the constructor, so it always refers to the same
     * view that bind found in this tree.
     */
    @NonNull
    public final AppCompatTextView btnBack;

    @NonNull
    public final AppCompatImageButton btnControlDownload;

    @NonNull
    public final AppCompatImageButton btnControlMute;

    @NonNull
    public final AppCompatImageButton btnControlScreenRecord;

    @NonNull
    public final AppCompatImageButton btnControlScreenShot;

    @NonNull
    public final FrameLayout btnDownload;

    @NonNull
    public final AppCompatTextView btnMute;

    @NonNull
    public final AppCompatImageButton btnPlay;

    @NonNull
    public final AppCompatImageButton btnScreenChange;

    @NonNull
    public final AppCompatTextView btnScreenRecord;

    @NonNull
    public final AppCompatTextView btnScreenShot;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ConstraintLayout controlBar;

    @NonNull
    public final AppCompatTextView icDownload;

    /**
     * Declared as a plain View, so bind accepts any view class under this id and callers need a
     * cast for anything beyond View methods.
     */
    @NonNull
    public final View iconRecord;

    @NonNull
    public final AppCompatTextView llError;

    @NonNull
    public final LinearLayout llRecordStatus;

    /**
     * LoadingView comes from the shared core UI package; bind requires the view under R.id.loading
     * to be of that class.
     */
    @NonNull
    public final LoadingView loading;

    @NonNull
    public final AppCompatTextView recordTime;

    @NonNull
    public final TitleBar titleBar;

    @NonNull
    public final FrameLayout topControlBar;

    @NonNull
    public final FrameLayout videoContent;

    @NonNull
    public final AppCompatImageView videoImage;

    /**
     * Parameters are positional and many share a type, such as six AppCompatImageButton and seven
     * AppCompatTextView, so the call in bind must list them in exactly this order; swapping two of
     * the same type would still compile and put views in the wrong fields.
     */
    private ActivityAlermMessageDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatTextView btnBack, @NonNull AppCompatImageButton btnControlDownload,
            @NonNull AppCompatImageButton btnControlMute,
            @NonNull AppCompatImageButton btnControlScreenRecord,
            @NonNull AppCompatImageButton btnControlScreenShot, @NonNull FrameLayout btnDownload,
            @NonNull AppCompatTextView btnMute, @NonNull AppCompatImageButton btnPlay,
            @NonNull AppCompatImageButton btnScreenChange,
            @NonNull AppCompatTextView btnScreenRecord, @NonNull AppCompatTextView btnScreenShot,
            @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout controlBar,
            @NonNull AppCompatTextView icDownload, @NonNull View iconRecord,
            @NonNull AppCompatTextView llError, @NonNull LinearLayout llRecordStatus,
            @NonNull LoadingView loading, @NonNull AppCompatTextView recordTime,
            @NonNull TitleBar titleBar, @NonNull FrameLayout topControlBar,
            @NonNull FrameLayout videoContent, @NonNull AppCompatImageView videoImage) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnControlDownload = btnControlDownload;
        this.btnControlMute = btnControlMute;
        this.btnControlScreenRecord = btnControlScreenRecord;
        this.btnControlScreenShot = btnControlScreenShot;
        this.btnDownload = btnDownload;
        this.btnMute = btnMute;
        this.btnPlay = btnPlay;
        this.btnScreenChange = btnScreenChange;
        this.btnScreenRecord = btnScreenRecord;
        this.btnScreenShot = btnScreenShot;
        this.contentLayout = contentLayout;
        this.controlBar = controlBar;
        this.icDownload = icDownload;
        this.iconRecord = iconRecord;
        this.llError = llError;
        this.llRecordStatus = llRecordStatus;
        this.loading = loading;
        this.recordTime = recordTime;
        this.titleBar = titleBar;
        this.topControlBar = topControlBar;
        this.videoContent = videoContent;
        this.videoImage = videoImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAlermMessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is not attached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAlermMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps the returned view the layout root rather than
        // the parent; when attachToParent is true it is added by hand, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_alerm_message_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAlermMessageDetailBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            // Lookup order decides which id the error names when several views are missing: the
            // first failure in this sequence is the one reported.
            id = R.id.btn_back;
            // findChildViewById returns a generically typed view, so if the view under this id is
            // not an AppCompatTextView the assignment throws ClassCastException instead of
            // yielding null; null only means no descendant of rootView carries the id.
            AppCompatTextView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_control_download;
            AppCompatImageButton btnControlDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnControlDownload == null) {
                break missingId;
            }

            id = R.id.btn_control_mute;
            AppCompatImageButton btnControlMute = ViewBindings.findChildViewById(rootView, id);
            if (btnControlMute == null) {
                break missingId;
            }

            id = R.id.btn_control_screen_record;
            AppCompatImageButton btnControlScreenRecord = ViewBindings.findChildViewById(rootView, id);
            if (btnControlScreenRecord == null) {
                break missingId;
            }

            id = R.id.btn_control_screen_shot;
            AppCompatImageButton btnControlScreenShot = ViewBindings.findChildViewById(rootView, id);
            if (btnControlScreenShot == null) {
                break missingId;
            }

            id = R.id.btn_download;
            FrameLayout btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.btn_mute;
            AppCompatTextView btnMute = ViewBindings.findChildViewById(rootView, id);
            if (btnMute == null) {
                break missingId;
            }

            id = R.id.btn_play;
            AppCompatImageButton btnPlay = ViewBindings.findChildViewById(rootView, id);
            if (btnPlay == null) {
                break missingId;
            }

            id = R.id.btn_screen_change;
            AppCompatImageButton btnScreenChange = ViewBindings.findChildViewById(rootView, id);
            if (btnScreenChange == null) {
                break missingId;
            }

            id = R.id.btn_screen_record;
            AppCompatTextView btnScreenRecord = ViewBindings.findChildViewById(rootView, id);
            if (btnScreenRecord == null) {
                break missingId;
            }

            id = R.id.btn_screen_shot;
            AppCompatTextView btnScreenShot = ViewBindings.findChildViewById(rootView, id);
            if (btnScreenShot == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.control_bar;
            ConstraintLayout controlBar = ViewBindings.findChildViewById(rootView, id);
            if (controlBar == null) {
                break missingId;
            }

            id = R.id.ic_download;
            AppCompatTextView icDownload = ViewBindings.findChildViewById(rootView, id);
            if (icDownload == null) {
                break missingId;
            }

            id = R.id.icon_record;
            // Since the local is a plain View, this lookup fails only when the id is absent, never
            // because of the view's class.
            View iconRecord = ViewBindings.findChildViewById(rootView, id);
            if (iconRecord == null) {
                break missingId;
            }

            id = R.id.ll_error;
            AppCompatTextView llError = ViewBindings.findChildViewById(rootView, id);
            if (llError == null) {
                break missingId;
            }

            id = R.id.ll_record_status;
            LinearLayout llRecordStatus = ViewBindings.findChildViewById(rootView, id);
            if (llRecordStatus == null) {
                break missingId;
            }

            id = R.id.loading;
            LoadingView loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.record_time;
            AppCompatTextView recordTime = ViewBindings.findChildViewById(rootView, id);
            if (recordTime == null) {
                break missingId;
            }

            // This id comes from the core.common R class rather than this module's, so the layout
            // must use the title bar id declared there.
            id = com.braradex.core.common.R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            id = R.id.top_control_bar;
            FrameLayout topControlBar = ViewBindings.findChildViewById(rootView, id);
            if (topControlBar == null) {
                break missingId;
            }

            id = R.id.video_content;
            FrameLayout videoContent = ViewBindings.findChildViewById(rootView, id);
            if (videoContent == null) {
                break missingId;
            }

            id = R.id.video_image;
            AppCompatImageView videoImage = ViewBindings.findChildViewById(rootView, id);
            if (videoImage == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order one for one; the root cast fails
            // with ClassCastException if the layout's top view is not a ConstraintLayout.
            return new ActivityAlermMessageDetailBinding((ConstraintLayout) rootView, btnBack,
                    btnControlDownload, btnControlMute, btnControlScreenRecord, btnControlScreenShot,
                    btnDownload, btnMute, btnPlay, btnScreenChange, btnScreenRecord, btnScreenShot,
                    contentLayout, controlBar, icDownload, iconRecord, llError, llRecordStatus,
                    loading, recordTime, titleBar, topControlBar, videoContent, videoImage);
        }
        // id still holds the value set just before the failing lookup; getResourceName turns it
        // into a package:type/entry string, so if the first lookup fails the message ends in
        // id/btn_back.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
