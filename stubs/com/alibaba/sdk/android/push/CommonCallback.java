/*
 * Stand-in for the push SDK's answer to a call: onSuccess with what the call was about, or
 * onFailed with an error code and message. Part of the in-memory push SDK in stubs/.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
