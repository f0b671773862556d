/*
 * Stand-in for Capacitor's Bridge: makes a WebView the activity's content, creates each registered
 * plug-in, and routes a web-layer call to the @PluginMethod of the plug-in named in
 * @CapacitorPlugin.
 */
package com.getcapacitor;

import android.app.Activity;
import android.webkit.WebView;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Bridge {
    private final WebView webView;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    Bridge(Activity activity, List<Class<? extends Plugin>> classes) {
        webView = new WebView(activity);
        activity.setContentView(webView);
        for (Class<? extends Plugin> type : classes) {
            try {
                Plugin plugin = type.getDeclaredConstructor().newInstance();
                plugin.context = activity;
                plugins.put(type.getAnnotation(CapacitorPlugin.class).name(), plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plug-in " + type.getName(), e);
            }
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /** Names of the plug-ins that the bridge holds, in registration order. */
    public Iterable<String> getPluginNames() {
        return plugins.keySet();
    }

    /** Runs plugin.method(call); the call ends when the method, or a thread it starts, ends it. */
    public PluginCall call(String plugin, String method, JSObject data) {
        PluginCall call = new PluginCall(data);
        Plugin target = plugins.get(plugin);
        Method m = null;
        try {
            if (target != null) m = target.getClass().getMethod(method, PluginCall.class);
        } catch (NoSuchMethodException e) {
            // Left null: rejected below like an unknown plug-in.
        }
        if (m == null || !m.isAnnotationPresent(PluginMethod.class)) {
            call.reject("No method " + plugin + "." + method, "UNIMPLEMENTED");
        } else {
            try {
                m.invoke(target, call);
            } catch (IllegalAccessException | InvocationTargetException e) {
                call.reject(String.valueOf(e.getCause() == null ? e : e.getCause()));
            }
        }
        return call;
    }
}
