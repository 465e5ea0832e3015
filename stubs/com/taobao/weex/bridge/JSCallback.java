/*
 * Stand-in for the uni-app runtime's callback into JS: invoke answers once, invokeAndKeepAlive keeps
 * the callback usable for later answers. The runtime hands it in. A plain stand-in.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
