/*
 * Stand-in for the push SDK's entry point: init starts the push service afresh for the app, and
 * getCloudPushService gives that one service. Part of the in-memory push SDK in stubs/.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    public static void init(Context context) {
        service = new CloudPushService();
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
