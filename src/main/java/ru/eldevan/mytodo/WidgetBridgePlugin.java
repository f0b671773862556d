package ru.eldevan.mytodo;

import android.content.Context;
import android.content.SharedPreferences;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Мост между приложением и виджетом: приложение передаёт сюда
 * JSON-расписание и забирает накопившиеся в виджете отметки «сделано».
 */
@CapacitorPlugin(name = "WidgetBridge")
public class WidgetBridgePlugin extends Plugin {

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(WeekWidgetProvider.PREFS, Context.MODE_PRIVATE);
    }

    @PluginMethod
    public void update(PluginCall call) {
        // Replaces the whole snapshot; a missing json stores "", which the widget shows as an
        // empty list. markDone's lock keeps a widget tap from writing back the older snapshot.
        synchronized (WidgetActionActivity.class) {
            prefs().edit().putString(WeekWidgetProvider.KEY, call.getString("json", "")).apply();
        }
        WeekWidgetProvider.refreshAll(getContext());
        call.resolve();
    }

    @PluginMethod
    public void takePending(PluginCall call) {
        String pending;
        // Read and removal hold markDone's lock, so a mark queued meanwhile is not lost.
        synchronized (WidgetActionActivity.class) {
            pending = prefs().getString(WidgetActionActivity.KEY_PENDING, "[]");
            // The queue is removed once read, so each mark is returned only once.
            prefs().edit().remove(WidgetActionActivity.KEY_PENDING).apply();
        }
        JSObject result = new JSObject();
        try {
            result.put("items", new JSArray(pending));
        } catch (Exception e) {
            // A malformed queue is returned as an empty list.
            result.put("items", new JSArray());
        }
        call.resolve(result);
    }
}
