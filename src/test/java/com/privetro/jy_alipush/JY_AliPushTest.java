/*
 * Robolectric tests that start the plug-in as the uni-app runtime would, then check each JS
 * method's answer and each push event's delivery against the in-memory push SDK under stubs.
 * Before each test, ExampleHost.startApp runs the app hook and builds a module on a fresh
 * Activity. Tests that call PushServiceFactory.init swap in an unregistered service so that the
 * SDK calls fail. The answer helpers pass a Recorder to a method reference and require exactly one
 * callback before they return.
 */
package com.privetro.jy_alipush;

import static com.alibaba.sdk.android.push.AliyunMessageIntentService.*;
import static com.privetro.jy_alipush.ExampleHost.json;
import static com.privetro.jy_alipush.ExampleHost.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class JY_AliPushTest {
    private Application app;
    private JY_AliPushModule module;

    /**
     * Runs before every test, so each test gets its own hook run and module on the Application
     * that Robolectric makes for that test.
     */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        module = ExampleHost.startApp();
    }

    @Test
    public void appStartMakesTheChannelAndRegistersTheDevice() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel gives null for an unknown id, so if channel "1" is missing this
        // line fails with a NullPointerException rather than an assertion error.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("1").getImportance());
        JSONObject res = answer(module::getDeviceId);
        assertEquals("0", res.getString("errorCode"));
        String deviceId = res.getJSONObject("data").getString("deviceId");
        assertFalse(deviceId.isEmpty());
        // The stub's device id stays empty until register succeeds, and the next test shows that
        // an empty id is answered as "0". A value other than "0" therefore proves that register
        // ran during startApp.
        assertNotEquals("0", deviceId);
    }

    @Test
    public void deviceIdBeforeRegistrationIsZero() {
        // init replaces the shared service with a new one whose device id is empty, which undoes
        // the registration made at start.
        PushServiceFactory.init(app);
        assertEquals("0", answer(module::getDeviceId).getJSONObject("data").getString("deviceId"));
    }

    @Test
    public void aliasesAreAddedListedAndRemoved() {
        assertEquals("a1", answer(module::addAlias, "{'alias':'a1'}").getJSONObject("data").getString("alias"));
        answer(module::addAlias, "{'alias':'a2'}");
        // The stub joins aliases with commas in insertion order, e.g. "a1,a2", so each alias is
        // checked with contains.
        String listed = answer(module::listAliases, "{}").getJSONObject("data").getString("alias");
        assertTrue(listed.contains("a1") && listed.contains("a2"));
        assertEquals("0", answer(module::removeAlias, "{'alias':'a1'}").getString("errorCode"));
        // After a1 is removed, only a2 is left, so the joined list has no comma.
        assertEquals("a2", answer(module::listAliases, "{}").getJSONObject("data").getString("alias"));
    }

    @Test
    public void accountIsBoundAndUnbound() {
        assertEquals("u1", answer(module::bindAccount, "{'account':'u1'}").getJSONObject("data").getString("account"));
        JSONObject res = answer(module::unBindAccount);
        assertEquals("0", res.getString("errorCode"));
        assertEquals("unBindAccount 成功", res.getString("msg"));
    }

    @Test
    public void tagsAreBoundListedAndUnbound() {
        assertEquals("bindTag 成功", answer(module::bindTag, "{'target':'1','tags':['顶剪01','中剪01']}").getString("msg"));
        String listed = answer(module::listTags, "{'target':'1'}").getJSONObject("data").getString("tag");
        assertTrue(listed.contains("顶剪01") && listed.contains("中剪01"));
        assertEquals("unBindTag 成功", answer(module::unBindTag, "{'target':'1','tags':['中剪01']}").getString("msg"));
        // Tags are kept per target, so after 中剪01 is unbound only 顶剪01 remains under target 1.
        assertEquals("顶剪01", answer(module::listTags, "{'target':'1'}").getJSONObject("data").getString("tag"));
    }

    @Test
    public void eachPushEventReachesItsListener() {
        // One Recorder per listener; only() later proves that each event reached its own listener
        // exactly once and reached no other.
        Recorder notification = new Recorder(), message = new Recorder(), opened = new Recorder();
        Recorder noAction = new Recorder(), removed = new Recorder(), inApp = new Recorder();
        module.addNotificationListener(notification);
        module.addMessageListener(message);
        module.addOpenNotificationListener(opened);
        module.addOpenNoActionNotificationListener(noAction);
        module.addNotiRemoveListener(removed);
        module.addNotiInAppListener(inApp);

        // Each push runs the service's create, startCommand and destroy synchronously through
        // Robolectric, so the listener has been called before the next line.
        push(ACTION_NOTIFICATION, EXTRA_TITLE, "t1", EXTRA_SUMMARY, "s1", EXTRA_MAP, "{\"k\":\"v1\"}");
        push(ACTION_MESSAGE, EXTRA_TITLE, "t2", EXTRA_CONTENT, "c2", EXTRA_APP_ID, "app2", EXTRA_MESSAGE_ID, "m2", EXTRA_TRACE_INFO, "tr2");
        push(ACTION_NOTIFICATION_OPENED, EXTRA_TITLE, "t3", EXTRA_SUMMARY, "s3", EXTRA_MAP, "{\"k\":\"v3\"}");
        // "x4" is not JSON, which works only because the clicked-with-no-action event hands its
        // extras on as a raw string; the events that build a map would fail to parse it.
        push(ACTION_NOTIFICATION_CLICKED_NO_ACTION, EXTRA_TITLE, "t4", EXTRA_SUMMARY, "s4", EXTRA_MAP, "x4");
        push(ACTION_NOTIFICATION_REMOVED, EXTRA_MESSAGE_ID, "m5");
        push(ACTION_NOTIFICATION_IN_APP, EXTRA_TITLE, "t6", EXTRA_SUMMARY, "s6", EXTRA_MAP, "{\"k\":\"v6\"}");

        // This compares the whole object as text, so the test depends on the key order in which
        // the answer serialises.
        assertEquals("{\"summary\":\"s1\",\"data\":{\"k\":\"v1\"},\"title\":\"t1\"}", notification.only().toJSONString());
        JSONObject got = message.only();
        // Message fields go out under other JS keys: content as summary, appId as appid, messageId
        // as messageid and traceInfo as data, giving "t2|c2|app2|m2|tr2".
        assertEquals("t2|c2|app2|m2|tr2", String.join("|", got.getString("title"), got.getString("summary"),
                got.getString("appid"), got.getString("messageid"), got.getString("data")));
        // For a tap the extras stay a JSON string and are compared whole, while the in-app event
        // below gives them as a nested object that is read by key.
        assertEquals("{\"k\":\"v3\"}", opened.only().getString("data"));
        assertEquals("x4", noAction.only().getString("data"));
        assertEquals("m5", removed.only().getString("messageid"));
        assertEquals("v6", inApp.only().getJSONObject("data").getString("k"));
    }

    @Test
    public void tapWithNoOpenListenerIsSavedForGetLastPushInfo() throws InterruptedException {
        // The open listener is a static field; clearing it keeps a listener from an earlier test
        // from taking the tap, so the tap is saved instead.
        JY_AliPushModule.ReceiveOpenNotificationListener = null;
        push(ACTION_NOTIFICATION_OPENED, EXTRA_TITLE, "t7", EXTRA_SUMMARY, "s7", EXTRA_MAP, "{}");
        JSONObject res = answer(module::getLastPushInfo);
        assertEquals("0", res.getString("errorCode"));
        // lastPush holds the saved tap as a JSON string, so it is parsed again to read the title.
        assertEquals("t7", json(res.getJSONObject("data").getString("lastPush")).getString("title"));

        // The first read is expected to clear the saved tap, perhaps not at once, so this waits up
        // to 100 × 20 ms = 2 s for the "lastPush" key to leave the "LASTPUSH" preferences.
        SharedPreferences saved = app.getSharedPreferences("LASTPUSH", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && saved.contains("lastPush"); i++) {
            Thread.sleep(20);
        }
        res = answer(module::getLastPushInfo);
        assertEquals("1", res.getString("errorCode"));
        assertEquals("无数据", res.getString("msg"));
    }

    @Test
    public void missingKeyAnswersOnceWithItsMessage() {
        // Each call with a required key missing must still answer exactly once, with a message
        // that names the missing key.
        assertEquals("缺少alias参数", answer(module::addAlias, "{}").getString("msg"));
        assertEquals("缺少alias参数", answer(module::removeAlias, "{}").getString("msg"));
        assertEquals("缺少account参数", answer(module::bindAccount, "{}").getString("msg"));
        assertEquals("缺少target参数", answer(module::bindTag, "{'tags':['x']}").getString("msg"));
        assertEquals("缺少tags参数", answer(module::bindTag, "{'target':'1'}").getString("msg"));
        assertEquals("缺少target参数", answer(module::unBindTag, "{'tags':['x']}").getString("msg"));
        assertEquals("缺少tags参数", answer(module::unBindTag, "{'target':'1'}").getString("msg"));
        assertEquals("缺少target参数", answer(module::listTags, "{}").getString("msg"));
        // listAliases needs no key; with no aliases the stub joins an empty set into "", which
        // comes back as the alias value.
        assertEquals("", answer(module::listAliases, "{}").getJSONObject("data").getString("alias"));
    }

    @Test
    public void callsBeforeRegistrationFail() {
        // With registration undone, every SDK call below reaches onFailed.
        PushServiceFactory.init(app);
        assertEquals("addAlias 失败", answer(module::addAlias, "{'alias':'a'}").getString("msg"));
        assertEquals("removeAlias 失败", answer(module::removeAlias, "{'alias':'a'}").getString("msg"));
        assertEquals("listAliases 失败", answer(module::listAliases, "{}").getString("msg"));
        assertEquals("bindAccount 失败", answer(module::bindAccount, "{'account':'u'}").getString("msg"));
        assertEquals("unBindAccount 失败", answer(module::unBindAccount).getString("msg"));
        assertEquals("bindTag 失败", answer(module::bindTag, "{'target':'1','tags':['x']}").getString("msg"));
        assertEquals("unBindTag 失败", answer(module::unBindTag, "{'target':'1','tags':['x']}").getString("msg"));
        JSONObject res = answer(module::listTags, "{'target':'1'}");
        assertEquals("listTags 失败", res.getString("msg"));
        // A failure is answered with errorCode "1" and the msg "<method> 失败".
        assertEquals("1", res.getString("errorCode"));
    }

    /** Calls a JS method and gives its one answer. */
    private static JSONObject answer(BiConsumer<JSONObject, JSCallback> method, String options) {
        Recorder recorder = new Recorder();
        method.accept(json(options), recorder);
        return recorder.only();
    }

    /**
     * Overload for methods that take no options, such as getDeviceId, unBindAccount and
     * getLastPushInfo.
     */
    private static JSONObject answer(Consumer<JSCallback> method) {
        Recorder recorder = new Recorder();
        method.accept(recorder);
        return recorder.only();
    }

    /**
     * Records answers from both invoke and invokeAndKeepAlive, so only() can tell one answer from
     * none or a repeat.
     */
    private static class Recorder implements JSCallback {
        final List<Object> answers = new ArrayList<>();

        @Override
        public void invoke(Object data) {
            answers.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }

        JSONObject only() {
            assertEquals(1, answers.size());
            // Throws ClassCastException if the module answered with anything but a fastjson
            // JSONObject.
            return (JSONObject) answers.get(0);
        }
    }
}
