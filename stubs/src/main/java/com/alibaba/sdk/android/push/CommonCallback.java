// Stand-in for the push SDK (com.alibaba.sdk.android.push, served by no registry here): the answer to a call.
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
