/*
 * Stand-in for the uni-app runtime's page instance: it only gives the context it was made with.
 * A plain stand-in, not the runtime itself.
 */
package com.taobao.weex;

import android.content.Context;

public class WXSDKInstance {
    private final Context context;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
