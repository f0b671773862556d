/*
 * Places one widget for each provider class in WeekWidgetProvider.ALL through Robolectric's shadow
 * widget manager. It checks that the widget built from ALL[t] uses theme t: its background
 * resource, title and empty-text colors from WidgetTheme.of, and a list adapter intent aimed at
 * WeekWidgetService that carries the widget id and theme. The same checks run again after
 * refreshAll. A second test taps the header, the empty text and the mic, then checks the row
 * template intent.
 */
package ru.eldevan.mytodo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WeekWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @SuppressWarnings("unchecked")
    private int place(int theme) {
        return widgets.createWidget((Class<WeekWidgetProvider>) WeekWidgetProvider.ALL[theme], R.layout.widget_week);
    }

    private void assertThemed(int id, int theme) {
        View v = widgets.getViewFor(id);
        WidgetTheme t = WidgetTheme.of(app, theme);
        // The background is compared as the drawable resource it was loaded from, while the text
        // colors are compared as resolved colors.
        assertEquals(t.bg, shadowOf(v.findViewById(R.id.widget_root).getBackground()).getCreatedFromResId());
        assertEquals(t.text, ((TextView) v.findViewById(R.id.widget_title)).getCurrentTextColor());
        assertEquals(t.muted, ((TextView) v.findViewById(R.id.widget_empty)).getCurrentTextColor());
        // The adapter's service intent sits in a private mIntent field; its extras are what
        // WeekWidgetService receives.
        Intent service = ReflectionHelpers.getField(
                ((ListView) v.findViewById(R.id.widget_list)).getAdapter(), "mIntent");
        assertEquals(WeekWidgetService.class.getName(), service.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of matching a real id or theme 0.
        assertEquals(id, service.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertEquals(theme, service.getIntExtra("widget_theme", -1));
    }

    @Test
    public void eachProviderBuildsTheWidgetInItsTheme() {
        // With views recreated on every update, the checks after refreshAll look at what
        // refreshAll rebuilt, not the views from placement.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int[] ids = new int[WeekWidgetProvider.ALL.length];
        for (int t = 0; t < ids.length; t++) {
            ids[t] = place(t);
            assertThemed(ids[t], t);
        }
        // refreshAll must rebuild every placed widget while keeping each one's own theme.
        WeekWidgetProvider.refreshAll(app);
        for (int t = 0; t < ids.length; t++) assertThemed(ids[t], t);
    }

    @Test
    public void tapsOpenTheAppTheRowActionsAndVoice() {
        View v = widgets.getViewFor(place(WidgetTheme.AUTO));
        for (int target : new int[] {R.id.widget_header, R.id.widget_empty, R.id.widget_mic}) {
            v.findViewById(target).performClick();
            // getNextStartedActivity takes the intent off the queue, so each loop pass sees only
            // its own tap.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(target == R.id.widget_mic ? "mytodo://voice" : null, started.getDataString());
        }
        ListView list = v.findViewById(R.id.widget_list);
        // The list keeps the rows' template PendingIntent as its tag.
        Intent template = shadowOf((PendingIntent) list.getTag()).getSavedIntent();
        assertEquals(WidgetActionActivity.class.getName(), template.getComponent().getClassName());
    }
}
