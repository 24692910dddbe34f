/*
 * Extension functions on XPopup.Builder that show permission-related confirm dialogs, each titled
 * with the app name and carrying a body text for one feature. Every dialog turns off closing by
 * the back key and by outside touch, so the user can only close it with one of its two buttons. In
 * most of them, confirm passes true and cancel passes false to the given Consumer.
 * showCameraSetting differs because its confirm button opens the system permission page instead of
 * calling back.
 */
package com.braradex.core.common.utils

import android.content.Context
import androidx.core.util.Consumer
import com.blankj.utilcode.util.AppUtils
import com.hjq.permissions.XXPermissions
import com.braradex.core.common.R
import com.lxj.xpopup.XPopup

fun XPopup.Builder.showLocationPermissionByBind(context: Context, callback: Consumer<Boolean>) {
    // Both dismiss switches are set before asConfirm, so they apply to the dialog being built;
    // without them the dialog could close without either listener running and the callback would
    // never fire.
    dismissOnBackPressed(false).dismissOnTouchOutside(false)
        .asConfirm(context.getString(R.string.need_permission_title, AppUtils.getAppName()),
            context.getString(R.string.location_permission_bind_tip, AppUtils.getAppName()),
            { callback.accept(true) },
            { callback.accept(false) }
        ).show()
}

fun XPopup.Builder.showLocationPermissionByChange(context: Context, callback: Consumer<Boolean>) {
    dismissOnBackPressed(false).dismissOnTouchOutside(false)
        .asConfirm(context.getString(R.string.need_permission_title, AppUtils.getAppName()),
            context.getString(R.string.location_permission_change_tip, AppUtils.getAppName()),
            { callback.accept(true) },
            { callback.accept(false) }
        ).show()
}

fun XPopup.Builder.showCameraPermissionByBind(context: Context, callback: Consumer<Boolean>) {
    dismissOnBackPressed(false).dismissOnTouchOutside(false)
        .asConfirm(context.getString(R.string.need_permission_title, AppUtils.getAppName()),
            context.getString(R.string.camera_permission_bind_tip, AppUtils.getAppName()),
            { callback.accept(true) },
            { callback.accept(false) }
        ).show()
}

/**
 * The confirm button is relabelled to the settings text and hands the CAMERA permission to
 * XXPermissions.startPermissionActivity without calling the callback, so this callback only ever
 * receives false, from cancel; the trailing false keeps the cancel button shown.
 */
fun XPopup.Builder.showCameraSetting(context: Context, callback: Consumer<Boolean>) {
    dismissOnBackPressed(false).dismissOnTouchOutside(false)
        .asConfirm(context.getString(R.string.need_permission_title, AppUtils.getAppName()),
            context.getString(R.string.camera_setting_tip, AppUtils.getAppName()),
            "", context.getString(R.string.to_setting_open),
            { XXPermissions.startPermissionActivity(context, "android.permission.CAMERA") },
            { callback.accept(false) }, false
        ).show()
}

fun XPopup.Builder.showStoragePermissionByPlay(context: Context, callback: Consumer<Boolean>) {
    dismissOnBackPressed(false).dismissOnTouchOutside(false)
        .asConfirm(context.getString(R.string.need_permission_title, AppUtils.getAppName()),
            context.getString(R.string.storage_permission_record_tip, AppUtils.getAppName()),
            { callback.accept(true) },
            { callback.accept(false) }
        ).show()
}

/**
 * Same flow as the other true/false prompts, only the body text differs.
 */
fun XPopup.Builder.showLiveAudioPermission(context: Context, callback: Consumer<Boolean>) {
    dismissOnBackPressed(false).dismissOnTouchOutside(false)
        .asConfirm(context.getString(R.string.need_permission_title, AppUtils.getAppName()),
            context.getString(R.string.live_audio_permission_tip, AppUtils.getAppName()),
            { callback.accept(true) },
            { callback.accept(false) }
        ).show()
}
