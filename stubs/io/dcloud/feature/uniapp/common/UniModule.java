/*
 * Stand-in for the uni-app runtime's base class of JS modules. The runtime sets mWXSDKInstance on
 * each module it makes. A plain stand-in, not the runtime itself.
 */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public abstract class UniModule {
    public WXSDKInstance mWXSDKInstance;
}
