/*
 * Receives the hub's reply. On success it stores the region in the SDK preferences under
 * EnvironmentProxy.PRE_EP_REGION, then applies each of the API and open-API hosts that is not
 * empty. A failed reply or a missing body changes nothing, and stream errors are only logged.
 */
package com.brirolin.core.backend.service.ep;

import android.text.TextUtils;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.api.HubResp;
import com.brirolin.core.data.structure.Resp;
import com.tg.appcommon.android.TGLog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Takes the hub's answer: keeps the region and applies the hosts it names. */
public class HubSubscriber implements Observer<Resp<HubResp>> {
    private static final String TAG = "_Environment_Proxy_";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Resp<HubResp> resp) {
        HubResp hub = resp.getData();
        if (!resp.getSuccess() || hub == null) {
            TGLog.i(TAG, "[HubSubscriber] failed: " + resp);
            return;
        }
        // The region is written as given, even when empty. The hosts below keep their current
        // values when the reply leaves them empty.
        PreferenceUtil.setString(GlobalApplicationContext.application(), EnvironmentProxy.PRE_EP_REGION, hub.getRegion());
        if (!TextUtils.isEmpty(hub.getApi())) {
            EnvironmentProxy.applyHost(hub.getApi());
        }
        if (!TextUtils.isEmpty(hub.getOpenapi())) {
            EnvironmentProxy.applyOpenApiHost(hub.getOpenapi());
        }
    }

    @Override
    public void onError(Throwable e) {
        TGLog.e(TAG, "[HubSubscriber] " + e);
    }

    @Override
    public void onComplete() {
    }
}
