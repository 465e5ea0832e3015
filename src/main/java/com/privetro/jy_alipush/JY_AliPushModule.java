/*
 * Exposes the Alibaba Cloud push SDK to uni-app JavaScript as a module. Its listener methods store
 * JS callbacks in static fields that JY_AliPushIntentService reads when push events arrive, so a
 * callback must be registered before its events can reach JS. Each new registration replaces the
 * previous one. The other methods wrap SDK calls for the device id, aliases, account binding and
 * tags: they check required option keys, call the SDK asynchronously, and reply through the
 * JSCallback with errorCode "0" or "1", a msg and often a data object. getLastPushInfo returns the
 * tap that the intent service saved while no open listener was set.
 */
package com.privetro.jy_alipush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Timer;
import java.util.TimerTask;

public class JY_AliPushModule extends UniModule {
    static String TAG = "JY_AliPushModule";
    /**
     * These fields are static, so they outlive this module instance and are visible to the intent
     * service, which holds no module reference. A null field means no JS callback exists for that
     * event.
     */
    public static JSCallback ReceiveMessageListener = null;
    public static JSCallback ReceiveNotificationListener = null;
    public static JSCallback ReceiveOpenNotificationListener = null;
    public static JSCallback ReceiveOpenNoActionNotificationListener = null;
    public static JSCallback ReceiveNotiRemoveListener = null;
    public static JSCallback ReceiveNotiInAppListener = null;
    public static Activity mainAAA;
    /**通知在应用内部收到通知时回调
     * @param callback   app6回调
     * */
    @JSMethod(uiThread = false)
    public void addNotiInAppListener(JSCallback callback){
        Log.d(TAG, "addNotiInAppListener");
        // This overwrites any earlier callback. The service fires it with invokeAndKeepAlive, so
        // one registration serves every later event.
        ReceiveNotiInAppListener = callback;
    }
    /**通知被删除时回调
     * @param callback   app6回调
     * */
    @JSMethod(uiThread = false)
    public void addNotiRemoveListener(JSCallback callback){
        Log.d(TAG, "addNotiRemoveListener");
        ReceiveNotiRemoveListener = callback;
    }

    /** 监听推送消息 app6回调
     * */
    @JSMethod(uiThread = false)
    public void addMessageListener(JSCallback callback){
        Log.d(TAG, "addMessageListener");
        ReceiveMessageListener = callback;
    }
    /** 监听推送通知 app6回调
     * */
    @JSMethod(uiThread = false)
    public void addNotificationListener(JSCallback callback){
        Log.d(TAG, "addReceiveNotificationListener");
        ReceiveNotificationListener = callback;
    }
    /** 监听打开推送通知 app6回调
     * */
    @JSMethod(uiThread = true)
    public void addOpenNotificationListener(JSCallback callback){
        Log.d(TAG, "addReceiveOpenNotificationListener");
        // Once this is set, taps go straight to this callback and are no longer saved for
        // getLastPushInfo.
        ReceiveOpenNotificationListener = callback;
    }

    /**
     * 点击通知无跳转回调
     * @param callback  app6回调
     */
    @JSMethod(uiThread = true)
    public void addOpenNoActionNotificationListener(JSCallback callback){
        Log.d(TAG, "addOpenNoActionNotificationListener");
        ReceiveOpenNoActionNotificationListener = callback;
    }

    /**
     * 查询最近推送通知  通知点击跳转不再回调的方法由该函数替代
     * @param callback  app6回调
     */
    @JSMethod(uiThread = true)
    public void getLastPushInfo(JSCallback callback){
        if(mWXSDKInstance.getContext() instanceof Activity){
            Activity activity = (Activity) mWXSDKInstance.getContext();
            // The file is opened through the Application context under the same LASTPUSH name that
            // onNotificationOpened writes, so both sides share one store.
            SharedPreferences pref = activity.getApplication().getSharedPreferences("LASTPUSH", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // A missing key yields the default, whose zero length leads to the errorCode "1"
            // branch below.
            String lastPush = pref.getString("lastPush","");
            if(lastPush.length() != 0){
                // The result is the wrapper written by onNotificationOpened, so the tap itself
                // sits as a JSON string in result.lastPush rather than as separate fields.
                JSONObject result = JSON.parseObject(lastPush);
                Log.d("JYJPush",result.toJSONString());
                JSONObject resData = new JSONObject();
                resData.put("errorCode","0");
                resData.put("data",result);
                // invoke, unlike invokeAndKeepAlive, uses the callback once, so each query gets
                // exactly one reply.
                callback.invoke(resData);
                // The saved tap is removed after it has been delivered, so a second call reports
                // no data. The removal happens 1 ms later on a Timer thread through apply, so a
                // call made in that gap can still see the old value. The Timer then ends its thread.
                Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        editor.remove("lastPush");
                        editor.apply();
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask,1);
            }else{
                JSONObject resData = new JSONObject();
                resData.put("errorCode","1");
                resData.put("msg","无数据");
                // Nothing is deleted in this branch. Repeated calls keep returning this reply
                // until a new tap is saved.
                callback.invoke(resData);
            }
        }
    }
    /**
     * 获取deviceid
     * @param callback   app6回调
     */
    @JSMethod(uiThread = false)
    public void getDeviceId(JSCallback callback){
        // This reads the id the SDK holds after register. An empty id is sent as "0".
        String deviceid = PushServiceFactory.getCloudPushService().getDeviceId();
        JSONObject data =  new JSONObject();
        JSONObject res =  new JSONObject();
        res.put("errorCode","0");
        res.put("msg","getDeviceId 调用成功");
        data.put("deviceId",deviceid.length() == 0?"0":deviceid);
        res.put("data",data);
        callback.invoke(res);
    }
    /**
     * 查询全部别名
     * @param options 配置参数
     * @param callback   app6回调
     * */
    @JSMethod(uiThread = false)
    public void listAliases(JSONObject options,final  JSCallback callback){
        // The reply comes from the SDK's CommonCallback after this method has returned. response
        // is passed through as a single string under data.alias.
        PushServiceFactory.getCloudPushService().listAliases(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","0");
                res.put("msg","listAliases 成功");
                JSONObject data =  new JSONObject();
                data.put("alias",response);
                res.put("data",data);
                callback.invoke(res);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","1");
                res.put("msg","listAliases 失败");
                JSONObject data =  new JSONObject();
                data.put("alias",errorCode);
                data.put("code",errorMessage);
                res.put("data",data);
                callback.invoke(res);
            }
        });

    }

    /**
     * 删除别名
     * @param options 配置参数
     * @param callback   app6回调
     * */
    @JSMethod(uiThread = false)
    public void removeAlias(JSONObject options,final JSCallback callback){
        // A missing key is reported at once with errorCode "1", and the method returns before any
        // SDK call is made.
        if(!options.containsKey("alias")){
            JSONObject res =  new JSONObject();
            res.put("errorCode","1");
            res.put("msg","缺少alias参数");
            if(callback != null){
                callback.invoke(res);
            }
            return;
        }
        // fastjson's getString converts a non-string value to text, so {"alias":123} binds the
        // alias "123".
        String alias = options.getString("alias");

        PushServiceFactory.getCloudPushService().removeAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // On success the SDK's response string is echoed under data.alias.
                JSONObject res =  new JSONObject();
                res.put("errorCode","0");
                res.put("msg","removeAlias 成功");
                JSONObject data = new JSONObject();
                data.put("alias",response);
                res.put("data",data);
                callback.invoke(res);
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","1");
                res.put("msg","removeAlias 失败");
                JSONObject data = new JSONObject();
                data.put("alias",errorCode);
                data.put("code",errorMessage);
                res.put("data",data);
                callback.invoke(res);
            }
        });

    }
    /**
     * 添加别名
     * @param options 配置参数
     * @param callback   app6回调
     * */
    @JSMethod(uiThread = false)
    public void addAlias(JSONObject options,final JSCallback callback) {
        if (!options.containsKey("alias")) {
            JSONObject res =  new JSONObject();
            res.put("errorCode","1");
            res.put("msg","缺少alias参数");
            if(callback != null){
                callback.invoke(res);
            }
            return;
        }
        String alias = options.getString("alias");
        // The reply shape matches removeAlias. Only the SDK call and the msg text differ.
        PushServiceFactory.getCloudPushService().addAlias(alias, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","0");
                res.put("msg","addAlias 成功");
                JSONObject data = new JSONObject();
                data.put("alias",response);
                res.put("data",data);
                callback.invoke(res);
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","1");
                res.put("msg","addAlias 失败");
                JSONObject data = new JSONObject();
                data.put("alias",errorCode);
                data.put("code",errorMessage);
                res.put("data",data);
                callback.invoke(res);
            }
        });
    }



    /**
     * 账号绑定
     * @param options  参数 {"account":"..."}
     * @param callback  app6回调
     * */
    @JSMethod(uiThread = false)
    public void bindAccount(JSONObject options,final JSCallback callback){
        // Same check-then-call pattern as the alias methods, keyed on account. The SDK response is
        // echoed under data.account.
        if(!options.containsKey("account")){
            JSONObject res =  new JSONObject();
            res.put("errorCode","1");
            res.put("msg","缺少account参数");
            if(callback != null){
                callback.invoke(res);
            }
            return;
        }
        String account = options.getString("account");
        PushServiceFactory.getCloudPushService().bindAccount(account, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","0");
                res.put("msg","bindAccount 成功");
                JSONObject data = new JSONObject();
                data.put("account",response);
                res.put("data",data);
                callback.invoke(res);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","1");
                res.put("msg","bindAccount 失败");
                JSONObject data = new JSONObject();
                data.put("account",errorCode);
                data.put("code",errorMessage);
                res.put("data",data);
                callback.invoke(res);
            }
        });
    }

    /** 解除账号绑定
     * @param callback
     * */
    @JSMethod(uiThread = false)
    public void unBindAccount(final JSCallback callback){
        // This takes no options because the SDK unbind call takes no argument besides the
        // callback.
        PushServiceFactory.getCloudPushService().unbindAccount(new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","0");
                res.put("msg","unBindAccount 成功");
                JSONObject data = new JSONObject();
                data.put("account",response);
                res.put("data",data);
                callback.invoke(res);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","1");
                res.put("msg","unBindAccount 失败");
                JSONObject data = new JSONObject();
                data.put("account",errorCode);
                data.put("code",errorMessage);
                res.put("data",data);
                callback.invoke(res);
            }
        });

    }

    /**
     * 标签绑定   参数 {"target":"1","tags":["顶剪01","中剪01"]}
     * @param options 配置参数
     * @param callback   app6回调
     * */
    @JSMethod(uiThread = false)
    public void bindTag(JSONObject options,final JSCallback callback){
        // target is checked before tags, so when both are missing the reply names only target.
        if(!options.containsKey("target")){
            JSONObject res =  new JSONObject();
            res.put("errorCode","1");
            res.put("msg","缺少target参数");
            if(callback != null){
                callback.invoke(res);
            }
            return;
        }
        if(!options.containsKey("tags")){
            JSONObject res =  new JSONObject();
            res.put("errorCode","1");
            res.put("msg","缺少tags参数");
            if(callback != null){
                callback.invoke(res);
            }
            return;
        }
        // target arrives as a string such as "1" and is converted with Integer.parseInt below. A
        // value that parseInt rejects throws NumberFormatException from this method, and no reply
        // is sent.
        String target = options.getString("target");
        JSONArray tagsjsonArray = options.getJSONArray("tags");
        // This copies the JSON array into a String array of the same length, so ["a","b"] gives
        // two tags and [] gives an empty array.
        String[] tags = tagsjsonArray.toArray(new String[0]);

        PushServiceFactory.getCloudPushService().bindTag(Integer.parseInt(target), tags, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject res =  new JSONObject();
                // A successful bind replies with only errorCode and msg. The SDK response is not
                // forwarded.
                res.put("errorCode","0");
                res.put("msg","bindTag 成功");
                callback.invoke(res);
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {

                JSONObject res =  new JSONObject();
                res.put("errorCode","1");
                res.put("msg","bindTag 失败");
                JSONObject data = new JSONObject();
                data.put("tag",errorCode);
                data.put("code",errorMessage);
                res.put("data",data);
                callback.invoke(res);
            }
        });
    }

    /**
     * 标签解绑   参数 {"target":"1","tags":["顶剪01","中剪01"]}
     * @param options 配置参数
     * @param callback   app6回调
     * */
    @JSMethod(uiThread = false)
    public void unBindTag(JSONObject options,final JSCallback callback){
        if(!options.containsKey("target")){
            JSONObject res =  new JSONObject();
            res.put("errorCode","1");
            res.put("msg","缺少target参数");
            if(callback != null){
                callback.invoke(res);
            }
            return;
        }
        if(!options.containsKey("tags")){
            JSONObject res =  new JSONObject();
            res.put("errorCode","1");
            res.put("msg","缺少tags参数");
            if(callback != null){
                callback.invoke(res);
            }
            return;
        }
        // Parsing and the tag array follow the same rules as bindTag, including the exception on a
        // non-numeric target.
        String target = options.getString("target");
        JSONArray tagsjsonArray = options.getJSONArray("tags");
        String[] tags = tagsjsonArray.toArray(new String[0]);

        PushServiceFactory.getCloudPushService().unbindTag(Integer.parseInt(target), tags, null, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","0");
                // As with bindTag, success carries no data field.
                res.put("msg","unBindTag 成功");
                callback.invoke(res);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","1");
                res.put("msg","unBindTag 失败");
                JSONObject data = new JSONObject();
                data.put("tag",errorCode);
                data.put("code",errorMessage);
                res.put("data",data);
                callback.invoke(res);
            }
        });

    }

    /**
     * 标签查询   参数 {"target":"1"}
     * @param options 配置参数
     * @param callback   app6回调
     * */
    @JSMethod(uiThread = false)
    public void listTags(JSONObject options,final JSCallback callback){
        if(!options.containsKey("target")){
            JSONObject res =  new JSONObject();
            res.put("errorCode","1");
            res.put("msg","缺少target参数");
            if(callback != null){
                callback.invoke(res);
            }
            return;
        }
        // Same numeric target rule as bindTag. The tag list arrives as the single string response
        // and is returned under "tag" without being split.
        String target = options.getString("target");

        PushServiceFactory.getCloudPushService().listTags(Integer.parseInt(target), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","0");
                res.put("msg","listTags 成功");
                JSONObject data = new JSONObject();
                // On success the whole tag list is returned as one string under data.tag.
                data.put("tag",response);
                res.put("data",data);
                callback.invoke(res);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                JSONObject res =  new JSONObject();
                res.put("errorCode","1");
                res.put("msg","listTags 失败");
                JSONObject data = new JSONObject();
                data.put("tag",errorCode);
                data.put("code",errorMessage);
                res.put("data",data);
                callback.invoke(res);
            }
        });

    }




}
