/*
 * Sets up process-wide services when the app starts. Routing is set up in attachBaseContext.
 * onCreate then sets up Mavericks, TGCore with the device's language and country, the floating
 * log-upload overlay, the Wi-Fi scan and QR code implementations, the image loader and a
 * high-importance notification channel. Push registration runs at startup only if the user has
 * agreed, and otherwise waits for initCloudChannel to be called through PushServiceProxy. A failed
 * token verification clears the stored token, which sends the next SplashActivity launch to login.
 */
package com.braradex.xcam

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import coil.Coil
import coil.ImageLoader
import com.airbnb.mvrx.Mavericks
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.GcmRegister
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.braradex.core.common.platform.PushServiceProxy
import com.braradex.core.common.platform.third.IWxPlatForm
import com.braradex.core.common.utils.AccountPreference
import com.braradex.core.common.utils.SingleLoginUtils
import com.lxj.xpopup.XPopup
import com.petterp.floatingx.FloatingX
import com.petterp.floatingx.assist.helper.FxAppHelper
import com.brirolin.core.access.token.Authentication
import com.brirolin.core.initialization.Configurations
import com.brirolin.core.initialization.TGCore
import com.brirolin.module.core.wifi.scan.AccessPointScanImpl
import com.brirolin.module.core.wifi.scan.WiFiScanManager
import com.brirolin.module.qrcode.scan.QrCodeBitmap
import com.brirolin.module.qrcode.scan.QrCodeBitmapImpl
import com.brirolin.module.qrcode.scan.QrCodeRecognitionFactoryImpl
import com.brirolin.module.qrcode.scan.QrCodeRecognitionHub
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.brirolin.core.message.distribution.PersistentConnectionMessage
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class XCamApplication : Hilt_XCamApplication(), PushServiceProxy, IWxPlatForm {

    @Inject
    lateinit var loader: ImageLoader

    /**
     * Built on first access only, and registered with the same app id right away.
     */
    override val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true).apply {
            registerApp("WX_APP_ID_PLACEHOLDER")
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs in attachBaseContext so routing is ready before onCreate and before any activity
        // navigates.
        cacheGeneratedRoutes()
        ARouter.init(this)
    }

    override fun onCreate() {
        super.onCreate()
        Mavericks.initialize(this)
        var lang = LanguageUtils.getAppContextLanguage().language
        // Only a bare "zh" is rewritten: "zh" becomes "zh-cn" while "en" passes through unchanged.
        // The country comes separately from the same locale.
        lang = if (lang == "zh") {
            "zh-cn"
        } else {
            lang
        }
        TGCore.initialize(
            Configurations.Builder(this)
                .setAppId("TGCORE_APP_ID_PLACEHOLDER")
                .enableDebugMode(false)
                .setLanguage(lang)
                .setCountry(LanguageUtils.getAppContextLanguage().country)
                .build()
        )
        initFloatX()
        WiFiScanManager.setWiFiScan(AccessPointScanImpl())
        QrCodeRecognitionHub.register(QrCodeRecognitionFactoryImpl())
        QrCodeBitmap.setQrCodeBitmapImpl(QrCodeBitmapImpl())
        Authentication.observeOnVerificationFailed {
            // An empty token fails SplashActivity's isNotEmpty check, so the next launch routes to
            // login.
            AccountPreference.token = ""
            SingleLoginUtils.showOtherLoginTips()
        }
        PersistentConnectionMessage.observe {
        }
        // loader is read only after super.onCreate, which is where Hilt injects the application's
        // fields.
        Coil.setImageLoader(loader)
        // Push registration is skipped until AccountPreference.isAgreeSign() reports true, but the
        // notification channel is still created either way.
        if (AccountPreference.isAgreeSign()) {
            initCloudChannel(null)
        }
        initAndroidOChannel()
    }

    override fun initCloudChannel(success: (() -> Unit)?) {
        PushServiceFactory.init(this)
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.register(this@XCamApplication, object : CommonCallback {
            override fun onSuccess(response: String?) {
                LogUtils.e("init cloudchannel success")
                // The second registration is attempted only after the cloud push registration
                // succeeds.
                GcmRegister.register(
                    this@XCamApplication,
                    "FCM_SENDER_ID_PLACEHOLDER",
                    "FCM_APPLICATION_ID_PLACEHOLDER",
                    "FCM_PROJECT_ID_PLACEHOLDER",
                    "FCM_API_KEY_PLACEHOLDER"
                )
            }

            // Failure is only logged, with no retry.
            override fun onFailed(errorCode: String?, errorMessage: String?) {
                LogUtils.e(
                    "init cloudchannel failed -- errorcode:" + errorCode
                            + " -- errorMessage:" + errorMessage
                )
            }
        })
    }

    private fun initAndroidOChannel() {
        // NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channelName = getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_HIGH //Set the importance level
            // Notifications must name channel id "1" to use this channel, and creating it on every
            // start does not duplicate an existing channel with the same id.
            val mNotificationChannel =
                NotificationChannel("1", channelName, importance)
            mNotificationChannel.description = channelName
            mNotificationChannel.enableLights(true)
            mNotificationChannel.lightColor = Color.RED
            mNotificationChannel.enableVibration(true)
            // Values alternate off and on in milliseconds, starting with a delay: wait 100,
            // vibrate 200, pause 300, vibrate 400, and so on.
            mNotificationChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(mNotificationChannel)
        }
    }

    private fun initFloatX() {
        // The overlay is shown as soon as it is installed, and FloatXLifecycle gets this
        // application so an upload result can reach showDialog.
        FloatingX.install(FxAppHelper.builder().setContext(this).setLayout(R.layout.layout_float_item)
            .setViewLifecycle(FloatXLifecycle(this)).build()).show()
    }

    /**
     * Shows the uploaded log reference with an option to copy it.
     *
     * @param content
     */
    internal fun showDialog(content: String) {
        // Uses the top activity because a dialog needs an activity window. The Copy action copies
        // content and shows a toast, while Cancel does nothing.
        XPopup.Builder(ActivityUtils.getTopActivity())
            .asConfirm("Upload Success",
                "Copy this content to the developer: \n $content",
                "Cancel", "Copy",
                {
                    ClipboardUtils.copyText(content)
                    ToastUtils.showShort("Copied!")
                }, {}, false)
            .show()
    }

}
