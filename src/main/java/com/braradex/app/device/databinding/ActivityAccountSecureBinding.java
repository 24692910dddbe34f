/*
 * Turns the account and security layout resource into a binding object with typed, final
 * references to its root and four child views. Either inflate overload builds the view tree and
 * passes its root to bind. bind finds each required child by id in a fixed order and returns a new
 * binding only if all are found; otherwise it throws, naming the first id that was absent. Callers
 * show getRoot as the content and reach the child views through the public fields.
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
 * 账号与安全页面的VIewBinding
 */
public final class ActivityAccountSecureBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ShadowLayout accountContent;

    @NonNull
    public final SettingBar itemChangePassword;

    @NonNull
    public final SettingBar itemSignOut;

    @NonNull
    public final TitleBar titleBar;

    /**
     * Private, so a binding only comes out of bind after every lookup has returned a view.
     */
    private ActivityAccountSecureBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull ShadowLayout accountContent, @NonNull SettingBar itemChangePassword,
                                        @NonNull SettingBar itemSignOut, @NonNull TitleBar titleBar) {
        this.rootView = rootView;
        this.accountContent = accountContent;
        this.itemChangePassword = itemChangePassword;
        this.itemSignOut = itemSignOut;
        this.titleBar = titleBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAccountSecureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAccountSecureBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The third argument is false even when attaching, so the result is the layout's own root
        // and not the parent; a non-null parent still supplies layout params. With attachToParent
        // true the parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.activity_account_secure, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAccountSecureBinding bind(@NonNull View rootView) {
        // Each lookup records its id first, so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.account_content;
            ShadowLayout accountContent = ViewBindings.findChildViewById(rootView, id);
            if (accountContent == null) {
                break missingId;
            }

            id = R.id.item_change_password;
            SettingBar itemChangePassword = ViewBindings.findChildViewById(rootView, id);
            if (itemChangePassword == null) {
                break missingId;
            }

            id = R.id.item_sign_out;
            SettingBar itemSignOut = ViewBindings.findChildViewById(rootView, id);
            if (itemSignOut == null) {
                break missingId;
            }

            id = com.braradex.core.common.R.id.titleBar;
            TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast requires the layout's top view to be a ConstraintLayout; any other root
            // class makes bind throw ClassCastException.
            return new ActivityAccountSecureBinding((ConstraintLayout) rootView, accountContent,
                    itemChangePassword, itemSignOut, titleBar);
        }
        // Only the id of the first failed lookup reaches here, since each break skips the rest;
        // getResourceName gives a package:type/entry string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
