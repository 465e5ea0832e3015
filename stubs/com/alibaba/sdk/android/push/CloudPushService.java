/*
 * Stand-in for the push SDK's service and its server, kept in memory: register gives this device
 * an id, then aliases, one account and tags for each target number are kept here. A call made
 * before register has succeeded fails, as the server knows no such device.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {
    private Class<? extends AliyunMessageIntentService> pushIntentService;
    private String deviceId = "";
    private final Set<String> aliases = new LinkedHashSet<>();
    private String account = "";
    private final Map<Integer, Set<String>> tags = new HashMap<>();

    public void setPushIntentService(Class<? extends AliyunMessageIntentService> service) {
        pushIntentService = service;
    }

    /**
     * Registration in this stub succeeds at once with a random 32-hex-digit id and never calls
     * onFailed, whereas the real SDK registers with the push server over the network and can
     * report failure.
     */
    public void register(Context context, CommonCallback callback) {
        deviceId = UUID.randomUUID().toString().replace("-", "");
        callback.onSuccess("registered " + deviceId);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (registered(callback)) {
            aliases.add(alias);
            callback.onSuccess(alias);
        }
    }

    public void removeAlias(String alias, CommonCallback callback) {
        if (registered(callback)) {
            aliases.remove(alias);
            callback.onSuccess(alias);
        }
    }

    public void listAliases(CommonCallback callback) {
        if (registered(callback)) {
            callback.onSuccess(String.join(",", aliases));
        }
    }

    public void bindAccount(String account, CommonCallback callback) {
        if (registered(callback)) {
            this.account = account;
            callback.onSuccess(account);
        }
    }

    public void unbindAccount(CommonCallback callback) {
        if (registered(callback)) {
            String unbound = account;
            account = "";
            callback.onSuccess(unbound);
        }
    }

    public void bindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (registered(callback)) {
            this.tags.computeIfAbsent(target, t -> new LinkedHashSet<>()).addAll(Arrays.asList(tags));
            callback.onSuccess(String.join(",", tags));
        }
    }

    public void unbindTag(int target, String[] tags, String alias, CommonCallback callback) {
        if (registered(callback)) {
            this.tags.getOrDefault(target, new LinkedHashSet<>()).removeAll(Arrays.asList(tags));
            callback.onSuccess(String.join(",", tags));
        }
    }

    public void listTags(int target, CommonCallback callback) {
        if (registered(callback)) {
            callback.onSuccess(String.join(",", tags.getOrDefault(target, new LinkedHashSet<>())));
        }
    }

    private boolean registered(CommonCallback callback) {
        if (deviceId.isEmpty()) {
            callback.onFailed("DEVICE_NOT_REGISTERED", "register has not succeeded for this device");
            return false;
        }
        return true;
    }
}
