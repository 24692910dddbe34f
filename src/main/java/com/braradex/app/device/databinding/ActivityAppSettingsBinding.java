/*
 * Turns the app settings layout into a binding with typed final references to its root, one
 * ShadowLayout, four SettingBar rows and a TitleBar. inflate builds the tree from the layout
 * resource and hands its root to bind. bind finds each child by id in a fixed order and returns a
 * binding only if all six are present; otherwise it throws, naming the first missing id.
 */
package com.braradex.app.device.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.braradex.app.device.R;
import com.braradex.core.ui.widget.SettingBar;
import com.lihang.ShadowLayout;

/**
 * 设置页面的binding
 */
public final class ActivityAppSettingsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ShadowLayout btnExitApp;

    @NonNull
    public final SettingBar itemAboutUs;

    @NonNull
    public final SettingBar itemAgree;

    @NonNull
    public final SettingBar itemNotifySwitch;

    @NonNull
    public final SettingBar itemPolicy;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private and positional: four parameters share the SettingBar type, so bind must pass them in
     * this order or the fields get the wrong rows without any compile error.
     */
    private ActivityAppSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ShadowLayout btnExitApp, @NonNull SettingBar itemAboutUs,
            @NonNull SettingBar itemAgree, @NonNull SettingBar itemNotifySwitch,
            @NonNull SettingBar itemPolicy, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.btnExitApp = btnExitApp;
        this.itemAboutUs = itemAboutUs;
        this.itemAgree = itemAgree;
        this.itemNotifySwitch = itemNotifySwitch;
        this.itemPolicy = itemPolicy;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAppSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false here so the result stays the layout root; if attachToParent is true,
        // parent must be non-null for the following addView.
        View root = inflater.inflate(R.layout.activity_app_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAppSettingsBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btn_exit_app;
            // A view under this id that is not a ShadowLayout makes this assignment throw
            // ClassCastException; null only means no descendant has the id.
            ShadowLayout btnExitApp = ViewBindings.findChildViewById(rootView, id);
            if (btnExitApp == null) {
                break missingId;
            }

            id = R.id.item_about_us;
            SettingBar itemAboutUs = ViewBindings.findChildViewById(rootView, id);
            if (itemAboutUs == null) {
                break missingId;
            }

            id = R.id.item_agree;
            SettingBar itemAgree = ViewBindings.findChildViewById(rootView, id);
            if (itemAgree == null) {
                break missingId;
            }

            id = R.id.item_notify_switch;
            SettingBar itemNotifySwitch = ViewBindings.findChildViewById(rootView, id);
            if (itemNotifySwitch == null) {
                break missingId;
            }

            id = R.id.item_policy;
            SettingBar itemPolicy = ViewBindings.findChildViewById(rootView, id);
            if (itemPolicy == null) {
                break missingId;
            }

            // Taken from the core.common R class, not this module's, so it must match the title
            // bar id declared there.
            id = com.braradex.core.common.R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            return new ActivityAppSettingsBinding((ConstraintLayout) rootView, btnExitApp,
                    itemAboutUs, itemAgree, itemNotifySwitch, itemPolicy, titleBar);
        }
        // Reached only through a break; id names the first lookup that failed, and getResourceName
        // turns it into a package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
