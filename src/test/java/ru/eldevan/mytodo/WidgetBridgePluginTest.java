/*
 * Calls the WidgetBridge plugin through the bridge of a started MainActivity. update must store
 * the given JSON as the agenda, re-render every placed widget of every provider class and resolve
 * with an empty object. When no json is given, it must store an empty string. takePending must
 * return the queued done marks once and delete the queue, giving an empty list when the queue is
 * missing or unreadable.
 */
package ru.eldevan.mytodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetBridgePluginTest {
    private final MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final Bridge bridge = app.getBridge();
    private final SharedPreferences prefs = app.getSharedPreferences("my_todo_widget", Context.MODE_PRIVATE);

    @Test
    public void updateStoresAgendaRefreshesEveryWidgetAndResolves() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Views are recreated on each update, so assertNotSame below detects a rebuild.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int[] ids = new int[WeekWidgetProvider.ALL.length];
        View[] before = new View[ids.length];
        for (int t = 0; t < ids.length; t++) {
            @SuppressWarnings("unchecked")
            Class<WeekWidgetProvider> provider = (Class<WeekWidgetProvider>) WeekWidgetProvider.ALL[t];
            ids[t] = widgets.createWidget(provider, R.layout.widget_week);
            before[t] = widgets.getViewFor(ids[t]);
        }
        String agenda = "{\"days\":[]}";
        PluginCall call = bridge.call("WidgetBridge", "update", new JSObject().put("json", agenda));
        // The result is read straight after call with no wait, so update must finish within the
        // call.
        assertNull(call.getErrorMessage());
        assertEquals("{}", call.getResult().toString());
        assertEquals(agenda, prefs.getString("agenda", null));
        for (int t = 0; t < ids.length; t++) assertNotSame(before[t], widgets.getViewFor(ids[t]));

        bridge.call("WidgetBridge", "update", new JSObject());
        // Without json the stored agenda becomes the empty string; the earlier value is neither
        // kept nor removed.
        assertEquals("", prefs.getString("agenda", null));
    }

    @Test
    public void takePendingReturnsQueuedMarksOnceAndClearsQueue() throws JSONException {
        String marks = "[{\"id\":\"t1\",\"done\":true}]";
        prefs.edit().putString("pending_done", marks).commit();
        // Null options are accepted, and items comes back as the same JSON array text that was
        // queued.
        assertEquals(marks, bridge.call("WidgetBridge", "takePending", null).getResult()
                .getJSONArray("items").toString());
        // The key is removed outright rather than set to an empty list.
        assertFalse(prefs.contains("pending_done"));
        assertEquals("[]", bridge.call("WidgetBridge", "takePending", null).getResult()
                .getJSONArray("items").toString());

        // "[{" is not valid JSON, yet takePending must still resolve with an empty list rather
        // than reject.
        prefs.edit().putString("pending_done", "[{").commit();
        assertEquals("[]", bridge.call("WidgetBridge", "takePending", null).getResult()
                .getJSONArray("items").toString());
    }
}
