/*
 * Stand-in for the push SDK's message (a push shown to the app, not as a notification).
 * Part of the in-memory push SDK in stubs/.
 */
package com.alibaba.sdk.android.push.notification;

public class CPushMessage {
    private final String title;
    private final String content;
    private final String appId;
    private final String messageId;
    private final String traceInfo;

    public CPushMessage(String title, String content, String appId, String messageId, String traceInfo) {
        this.title = title;
        this.content = content;
        this.appId = appId;
        this.messageId = messageId;
        this.traceInfo = traceInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAppId() {
        return appId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTraceInfo() {
        return traceInfo;
    }
}
