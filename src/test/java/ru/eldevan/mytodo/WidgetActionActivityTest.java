/*
 * Launches WidgetActionActivity with the fill-in intents that widget rows send. A done tap must
 * flip the matching task in the stored agenda, queue the mark in pending_done, rebuild placed
 * widgets and finish without starting anything. A malformed agenda must queue nothing, and any
 * other action must open MainActivity.
 */
package ru.eldevan.mytodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetActionActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("my_todo_widget", Context.MODE_PRIVATE);

    private WidgetActionActivity tap(Intent fillIn) {
        // The fill-in intent carries only extras; setClass aims it at the activity, and setup
        // takes it through create to resume.
        return Robolectric.buildActivity(WidgetActionActivity.class,
                fillIn.setClass(app, WidgetActionActivity.class)).setup().get();
    }

    @Test
    public void doneTogglesTaskQueuesMarkAndRefreshesWidgets() {
        // The stored text must come back identical apart from the flipped flag, so the agenda must
        // be rewritten with the same key order and spacing.
        String agenda = "{\"days\":[{\"day\":\"2026-12-24\",\"items\":["
                + "{\"id\":\"t1\",\"kind\":\"task\",\"done\":false},{\"id\":\"t1\",\"kind\":\"event\"}]}]}";
        prefs.edit().putString("agenda", agenda).commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // With views recreated on every update, a different view object afterwards proves the
        // widget was updated.
        int id = widgets.createWidget(WeekWidgetDarkProvider.class, R.layout.widget_week);
        View before = widgets.getViewFor(id);

        assertTrue(tap(new Intent().putExtra("action", "done").putExtra("id", "t1")).isFinishing());
        // Only the task with that id flips; the event sharing it stays as it was.
        assertEquals(agenda.replace("\"done\":false", "\"done\":true"), prefs.getString("agenda", null));
        // The queue is a JSON array holding one object per mark, with the id and its new state.
        assertEquals("[{\"id\":\"t1\",\"done\":true}]", prefs.getString("pending_done", null));
        assertNotSame(before, widgets.getViewFor(id));
        // A done tap must not open the app.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void malformedAgendaSavesNoMark() {
        // A day without items makes the agenda malformed, and the tap must then leave no pending
        // mark.
        prefs.edit().putString("agenda", "{\"days\":[{}]}").commit();
        tap(new Intent().putExtra("action", "done").putExtra("id", "t1"));
        assertNull(prefs.getString("pending_done", null));
    }

    @Test
    public void otherTapOpensTheApp() {
        WidgetActionActivity activity = tap(new Intent().putExtra("action", "open"));
        assertTrue(activity.isFinishing());
        // The activity itself must start MainActivity before it finishes.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
