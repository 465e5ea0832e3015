/*
 * Stand-in for the uni-app runtime's application hook: the runtime calls onCreate on each hook when
 * the app starts. A plain stand-in, not the runtime itself.
 */
package io.dcloud.weex;

import android.app.Application;

public interface AppHookProxy {
    void onCreate(Application application);
}
