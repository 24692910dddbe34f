/*
 * Hosts a web page inside an AgentWeb WebView, opened through the ARouter path "/web/main" with
 * title, url and showTitle passed as route extras. initView fills those fields, closes the screen
 * if url is blank, sets up the title bar, and then builds agentWeb with the custom clients and a
 * JsBridge before loading the url. Page scripts call JsBridge.sendData with a JSON object, and its
 * type field picks a WeChat mini-program launch or an Alipay intent. Back presses, key events and
 * lifecycle callbacks are forwarded to agentWeb. onDestroy checks whether agentWeb was built
 * because finish() can run before that happens.
 */
package com.braradex.app.web

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.braradex.app.device.databinding.ActivityWebBinding
import com.braradex.core.common.R
import com.braradex.core.common.base.BaseBindingActivity
import com.braradex.core.common.platform.third.IWxPlatForm
import com.just.agentweb.AgentWeb
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI

import java.net.URLDecoder

@Route(path = "/web/main")
class WebActivity : BaseBindingActivity<ActivityWebBinding>() {

    /**
     * Built at the end of initView; every override below except onDestroy expects it to exist.
     */
    private lateinit var agentWeb: AgentWeb

    @Autowired @JvmField
    var title: String? = null
    @Autowired @JvmField
    var url: String? = null
    @Autowired @JvmField
    var showTitle = true

    /**
     * Takes over every navigation and returns true in each branch, so the WebView never runs its
     * default handling.
     */
    private val webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest): Boolean {
            val requestUrl = request.url.toString()
            if (requestUrl.startsWith("alipays://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, request.url)
                    startActivity(intent)
                } catch (e: Exception) {
                    //如果手机中不存在支付宝应用，则会报错，我们捕获一下
                }

                // Returns true whether or not the Alipay app opened, so the WebView never tries to
                // load the alipays scheme itself.
                return true
            } else if (requestUrl.startsWith("weixin://wap/pay")) {
                // WeChat H5 pay links are consumed here with no further action.
                return true
            }
            // Any other link is loaded into the same view instead of leaving the app.
            view!!.loadUrl(request.url.toString())
            return true
        }
    }
    private val webChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Refers to the activity's route title, not this callback's parameter; the page title
            // shows only when no route title was given.
            if (this@WebActivity.title.isNullOrEmpty()) {
                binding.titleBar.title = title ?: ""
            }
        }

    }

    override fun getBinding(inflater: LayoutInflater): ActivityWebBinding {
        return ActivityWebBinding.inflate(inflater)
    }

    override fun initView() {
        super.initView()
        ARouter.getInstance().inject(this)
        // let is inline, so this return leaves initView itself. For example, url "" or "  "
        // finishes the activity and agentWeb is never built.
        url.let {
            if (it.isNullOrBlank()) {
                finish()
                return
            }
        }
        LogUtils.e("will open url : $url")
        binding.titleBar.visibility = if (showTitle) View.VISIBLE else View.GONE
        binding.titleBar.title = title ?: ""
        binding.titleBar.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                super.onLeftClick(titleBar)
                // back() returns true when it moved back in page history; only when there is no
                // history does the click close the screen.
                if (!agentWeb.back()) {
                    finish()
                }
            }
        })
        agentWeb =
            AgentWeb.with(this) //传入Activity
                .setAgentWebParent(binding.webContainer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(
                    ContextCompat.getColor(applicationContext, R.color.global_customize_main_color),
                    SizeUtils.dp2px(0.5f)
                )// 使用默认进度条
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //开启 DefaultSecurityChecker 检测
                .setWebViewClient(webViewClient)
                .setWebChromeClient(webChromeClient)
                .addJavascriptInterface(
                    "JsBridge",
                    JsBridge()
                )
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url)
                .clearWebCache()


        WebView.setWebContentsDebuggingEnabled(true)
    }

    inner class JsBridge {
        @JavascriptInterface
        fun closePage() {
            finish()
        }

        @JavascriptInterface
        fun sendData(data: String) {
            LogUtils.e("data >>$data")
            try {
                val payData =
                    GsonUtils.fromJson<Map<String, Any?>>(data, object : TypeToken<Map<String, Any?>>() {}.type)
                val payType = payData["type"] as? String ?: ""
                val payLink = payData["payload"] as? String ?: ""
                // A blank payload stops here before the type is read.
                if (payLink.trim().isEmpty()) {
                    LogUtils.e("没有支付链接")
                    return
                }
                val referLink = payData["referer"] as? String ?: ""
                // Any type other than "wx" or "alipay" is ignored.
                if (payType == "wx") {
                    wechatPay(payLink, referLink)
                } else if (payType == "alipay") {
                    alipay(payLink)
                }
            } catch (e: Exception) {
                LogUtils.e(e)
            }
        }
    }

    /**
     * Returns null when the Application does not implement IWxPlatForm.
     */
    private fun getWxApi(): IWXAPI? {
        return (application as? IWxPlatForm)?.wxApi
    }

    private fun wechatPay(data: String, referer: String) {
        // Only an explicit false stops here. A null API passes this check, and the later safe call
        // then sends nothing.
        if (getWxApi()?.isWXAppInstalled == false) {
            ToastUtils.showShort("未安装微信")
            return
        }
        val link = data.removePrefix("wxpay://")
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"
        req.path = URLDecoder.decode(link, "utf-8")
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        getWxApi()?.sendReq(req)
    }

    private fun alipay(data: String) {
        val uri = Uri.parse(data.trim())
        if (!"alipays".equals(uri.scheme, ignoreCase = true)) {
            LogUtils.e("不支持的支付链接")
            return
        }
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        startActivity(intent)
    }

    override fun onBackPressed() {
        if (!agentWeb.back()) {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Lets AgentWeb consume the back key while the page can go back.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        // The web view is resumed and paused along with the activity so page timers and media
        // follow it.
        agentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onPause() {
        agentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        if (::agentWeb.isInitialized) agentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun getStatusColor(): Int {
        return android.R.color.white
    }

}
