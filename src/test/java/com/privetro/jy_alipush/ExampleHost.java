package com.privetro.jy_alipush;

import static com.alibaba.sdk.android.push.AliyunMessageIntentService.*;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the uni-app runtime's part once, as no runtime runs here. It starts the app hook,
 * calls every JS method of the module and hands the plug-in each of the six push events, printing
 * what JS would receive. Run with: mvn -q test -Dtest=ExampleHost
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        JY_AliPushModule module = startApp();

        module.getDeviceId(printer("getDeviceId"));
        module.addAlias(json("{'alias':'张三'}"), printer("addAlias"));
        module.listAliases(new JSONObject(), printer("listAliases"));
        module.removeAlias(json("{'alias':'张三'}"), printer("removeAlias"));
        module.bindAccount(json("{'account':'user01'}"), printer("bindAccount"));
        module.unBindAccount(printer("unBindAccount"));
        module.bindTag(json("{'target':'1','tags':['顶剪01','中剪01']}"), printer("bindTag"));
        module.listTags(json("{'target':'1'}"), printer("listTags"));
        module.unBindTag(json("{'target':'1','tags':['中剪01']}"), printer("unBindTag"));

        module.addNotificationListener(printer("notification"));
        module.addMessageListener(printer("message"));
        module.addOpenNoActionNotificationListener(printer("clicked with no action"));
        module.addNotiRemoveListener(printer("removed"));
        module.addNotiInAppListener(printer("received in app"));
        push(ACTION_NOTIFICATION, EXTRA_TITLE, "新订单", EXTRA_SUMMARY, "订单 1001 已支付", EXTRA_MAP, "{\"orderId\":\"1001\"}");
        push(ACTION_MESSAGE, EXTRA_TITLE, "同步", EXTRA_CONTENT, "库存已更新", EXTRA_APP_ID, "333",
                EXTRA_MESSAGE_ID, "m-1", EXTRA_TRACE_INFO, "trace-1");
        push(ACTION_NOTIFICATION_CLICKED_NO_ACTION, EXTRA_TITLE, "提醒", EXTRA_SUMMARY, "请查看", EXTRA_MAP, "{}");
        push(ACTION_NOTIFICATION_REMOVED, EXTRA_MESSAGE_ID, "m-2");
        push(ACTION_NOTIFICATION_IN_APP, EXTRA_TITLE, "新订单", EXTRA_SUMMARY, "订单 1002 已支付",
                EXTRA_MAP, "{\"orderId\":\"1002\"}", EXTRA_OPEN_ACTIVITY, "com.example.OrderActivity");
        // No open listener yet: the tap is saved for getLastPushInfo.
        push(ACTION_NOTIFICATION_OPENED, EXTRA_TITLE, "新订单", EXTRA_SUMMARY, "订单 1001 已支付", EXTRA_MAP, "{\"orderId\":\"1001\"}");
        module.getLastPushInfo(printer("getLastPushInfo"));
        module.addOpenNotificationListener(printer("notification opened"));
    }

    /** Does what the uni-app runtime does at start: runs the app hook, then makes the module on an Activity. */
    static JY_AliPushModule startApp() {
        new JY_AliPushProxy().onCreate(RuntimeEnvironment.getApplication());
        JY_AliPushModule module = new JY_AliPushModule();
        module.mWXSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        return module;
    }

    static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    /** Starts JY_AliPushIntentService the way Android does when the push SDK hands on an event. */
    static void push(String action, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JY_AliPushIntentService.class).setAction(action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(JY_AliPushIntentService.class, intent).create().startCommand(0, 1).destroy();
    }

    private static JSCallback printer(String name) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println(name + " -> " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                invoke(data);
            }
        };
    }
}
