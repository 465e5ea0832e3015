/*
 * Receives push events from the Alibaba Cloud push SDK and forwards them to the JavaScript side.
 * Each handler logs the event, then reads the matching static JSCallback on JY_AliPushModule,
 * which JS fills in through the module's add...Listener methods. If that callback is set, the
 * handler builds a fastjson object and sends it with invokeAndKeepAlive, so one registration keeps
 * receiving later pushes. If the callback is null, the event is only logged. The exception is a
 * notification tap, which is saved to shared preferences for getLastPushInfo to read later.
 */
package com.privetro.jy_alipush;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

/**
 * JY_AliPushProxy.aliPushInit registers this class with setPushIntentService, which is how the SDK
 * comes to call these overrides.
 */
public class JY_AliPushIntentService   extends AliyunMessageIntentService {
    private static final String REC_TAG = "JY_AliPushIntentService";

    
    //通知接收
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        //通知接收
        Log.i(REC_TAG, "收到一条推送通知 ： " + title + ", summary:" + summary);
        // The extras map is stored unchanged, so it serializes as a nested object under data, for
        // example {"title":"t","summary":"s","data":{"k":"v"}}.
        if(JY_AliPushModule.ReceiveNotificationListener!=null){
            JSONObject providerResultMsg = new JSONObject();
            providerResultMsg.put("title",title);
            providerResultMsg.put("summary",summary);
            providerResultMsg.put("data",extraMap);
            JY_AliPushModule.ReceiveNotificationListener.invokeAndKeepAlive(providerResultMsg);
        }
    }

    
    //消息接收
    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        //消息接收
        Log.i(REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
        if(JY_AliPushModule.ReceiveMessageListener!=null){
            JSONObject providerResultMsg = new JSONObject();
            // The message content goes under summary so JS can read messages with the same title
            // and summary keys as notifications. The SDK trace info goes under data.
            providerResultMsg.put("title",cPushMessage.getTitle());
            providerResultMsg.put("summary",cPushMessage.getContent());
            providerResultMsg.put("appid",cPushMessage.getAppId());
            providerResultMsg.put("messageid",cPushMessage.getMessageId());
            providerResultMsg.put("data",cPushMessage.getTraceInfo());
            JY_AliPushModule.ReceiveMessageListener.invokeAndKeepAlive(providerResultMsg);
        }
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationOpened ： " + " : " + title + " : " + summary + " : " + extraMap);
        // Here the extras arrive as a String rather than a Map, so data holds a string that JS
        // must parse itself.
        if(JY_AliPushModule.ReceiveOpenNotificationListener!=null){
            JSONObject providerResultMsg = new JSONObject();
            providerResultMsg.put("title",title);
            providerResultMsg.put("summary",summary);
            providerResultMsg.put("data",extraMap);
            JY_AliPushModule.ReceiveOpenNotificationListener.invokeAndKeepAlive(providerResultMsg);
        }else{
            // With no open listener registered, the tap is written to the LASTPUSH preferences
            // file that getLastPushInfo reads, so it is not lost.
            JSONObject providerResultMsg = new JSONObject();
            providerResultMsg.put("title",title);
            providerResultMsg.put("summary",summary);
            providerResultMsg.put("data",extraMap);
            SharedPreferences sp = context.getSharedPreferences("LASTPUSH", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            JSONObject lastPush = new JSONObject();
            // The message is wrapped twice. The stored value is an object whose lastPush field
            // holds the message as a JSON string, for example
            // {"lastPush":"{\"title\":\"t\",...}"}.
            lastPush.put("lastPush",providerResultMsg.toJSONString());
            Log.d("tag",lastPush.toJSONString());
            // Every tap writes the same key, so only the most recent unread tap is kept.
            editor.putString("lastPush",lastPush.toJSONString());
            // commit writes synchronously and returns whether the write succeeded. That boolean is
            // what the next log line reports.
            boolean flag = editor.commit(); // 写入SharedPreferences
            Log.d("tag",flag?"成功":"失败");
        }
    }


    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.i(REC_TAG, "onNotificationClickedWithNoAction ： " + " : " + title + " : " + summary + " : " + extraMap);
        if(JY_AliPushModule.ReceiveOpenNoActionNotificationListener!=null){
            JSONObject providerResultMsg = new JSONObject();
            providerResultMsg.put("title",title);
            providerResultMsg.put("summary",summary);
            providerResultMsg.put("data",extraMap);
            JY_AliPushModule.ReceiveOpenNoActionNotificationListener.invokeAndKeepAlive(providerResultMsg);
        }
    }
    @Override
    protected void onNotificationRemoved(Context context,String messageId) {
        Log.i(REC_TAG, "onNotificationRemoved ： " + messageId);
        if(JY_AliPushModule.ReceiveNotiRemoveListener!=null){
            JSONObject providerResultMsg = new JSONObject();
            // A removal reports only the message id, not the title or extras.
            providerResultMsg.put("messageid",messageId);
            JY_AliPushModule.ReceiveNotiRemoveListener.invokeAndKeepAlive(providerResultMsg);
        }
    }
    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.i(REC_TAG, "onNotificationReceivedInApp ： " + " : " + title + " : " + summary + "  " + extraMap + " : " + openType + " : " + openActivity + " : " + openUrl);
        // openType, openActivity and openUrl are logged but not forwarded. JS receives only title,
        // summary and the extras map.
        if(JY_AliPushModule.ReceiveNotiInAppListener!=null){
            JSONObject providerResultMsg = new JSONObject();
            providerResultMsg.put("title",title);
            providerResultMsg.put("summary",summary);
            providerResultMsg.put("data",extraMap);
            JY_AliPushModule.ReceiveNotiInAppListener.invokeAndKeepAlive(providerResultMsg);
        }
    }

}
