/*
 * Stand-in for Capacitor's PluginCall: the options of one web-layer call, and its outcome, which
 * the caller reads once the plug-in has resolved or rejected it, on any thread.
 */
package com.getcapacitor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PluginCall {
    private final JSObject data;
    private final CountDownLatch ended = new CountDownLatch(1);
    private volatile JSObject result;
    private volatile String errorMessage;
    private volatile String errorCode;

    PluginCall(JSObject data) {
        this.data = data == null ? new JSObject() : data;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = data.opt(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public void resolve() {
        resolve(new JSObject());
    }

    public void resolve(JSObject data) {
        result = data;
        ended.countDown();
    }

    public void reject(String msg) {
        reject(msg, null);
    }

    public void reject(String msg, String code) {
        errorMessage = msg;
        errorCode = code;
        ended.countDown();
    }

    /** Waits until the call has ended; false when it has not within the time. */
    public boolean await(long millis) throws InterruptedException {
        return ended.await(millis, TimeUnit.MILLISECONDS);
    }

    /** Resolved data, or null when the call was rejected or has not ended. */
    public JSObject getResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
