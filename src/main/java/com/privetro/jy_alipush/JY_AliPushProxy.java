/*
 * Sets up Alibaba Cloud push when the uni-app host creates the Application, then creates the
 * notification channel that pushes are shown on. aliPushInit runs first: it initialises the SDK
 * factory, routes push events to JY_AliPushIntentService and registers the device. The
 * registration result is only logged. The channel is created only on Android 8.0 and later, where
 * notification channels exist.
 */
package com.privetro.jy_alipush;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import io.dcloud.weex.AppHookProxy;

/**
 * The host calls onCreate through AppHookProxy at application start, before any module method can
 * run.
 */
public class JY_AliPushProxy implements AppHookProxy{
    static String TAG = "JY_AliPushProxy";
    @Override
    public void onCreate(Application application) {
        Log.d(TAG,"插件初始化");
        aliPushInit(application);
        aliPushChannel(application);
    }
    public void aliPushChannel(Application application){
        // 创建高优先级通知通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications appear on this channel only when they name id "1". Recreating an
            // existing channel on a later start does not reset the importance the user has chosen.
            String TANZHONGCHANNEL_ID = "1";
            String TANZHONGCHANNEL_NAME = "普通通知";
            NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel mChannelNormal = new NotificationChannel(TANZHONGCHANNEL_ID, TANZHONGCHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            //渠道描述
            mChannelNormal.setDescription("用于接受普通通知");
            //是否开启指示灯
            mChannelNormal.enableLights(true);
            //指示灯颜色
            mChannelNormal.setLightColor(Color.RED);
            //是否允许震动
            mChannelNormal.enableVibration(true);
            //震动的模式
            mChannelNormal.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            //创建通知通道
            notificationManager.createNotificationChannel(mChannelNormal);
        }
    }

    public void aliPushInit(final Application application){
        // init must come before getCloudPushService, which returns the service that init has set
        // up.
        PushServiceFactory.init(application.getApplicationContext());
        final CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // This is set before register so that events arriving after registration are delivered to
        // the intent service.
        pushService.setPushIntentService(JY_AliPushIntentService.class);
        pushService.register(application.getApplicationContext(), new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                // On success, getDeviceId returns the id that getDeviceId in the module later
                // hands to JS.
                Log.d(TAG, "阿里推送初始化成功 = " + response + "; deviceid = " + pushService.getDeviceId());
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "阿里推送初始化失败 Code = " + errorCode + "; Message = " + errorMessage);
            }
        });

    }

}
