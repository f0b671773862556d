/*
 * Stores agenda JSON in the my_todo_widget preferences and builds WeekWidgetService's row factory
 * for the dark theme. Each row is inflated as the widget host would, to check how days and items
 * become rows. Rows start with today. Each day gives a title row followed by one row per item, or
 * a single placeholder row when it has no items, and at most seven days are shown. A malformed
 * agenda gives no rows at all.
 */
package ru.eldevan.mytodo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WeekWidgetServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The dark theme's rows, read the way the widget host reads them. */
    private RemoteViewsService.RemoteViewsFactory rows(String agenda) {
        // commit writes synchronously, so the agenda is stored before the factory reads it.
        app.getSharedPreferences("my_todo_widget", Context.MODE_PRIVATE).edit()
                .putString("agenda", agenda).commit();
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WeekWidgetService.class)
                .onGetViewFactory(new Intent().putExtra("widget_theme", WidgetTheme.DARK));
        // The host calls onDataSetChanged before reading rows; calling it here makes the rows
        // reflect the agenda just stored.
        factory.onDataSetChanged();
        return factory;
    }

    private View row(RemoteViewsService.RemoteViewsFactory factory, int position) {
        // Applying with a null parent inflates the RemoteViews into a real view tree for
        // inspection.
        return factory.getViewAt(position).apply(app, null);
    }

    private static String day(int fromToday) {
        // Dates are relative to the run date, in ISO yyyy-MM-dd form and quoted for the JSON, so
        // the today and tomorrow labels hold on any day.
        return "\"" + LocalDate.now().plusDays(fromToday) + "\"";
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int image(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.item_check)).getDrawable()).getCreatedFromResId();
    }

    /** The fill-in intent that the row's RemoteViews set on a view, as the host reads it. */
    private static Intent fillIn(RemoteViewsService.RemoteViewsFactory factory, int position, int id) {
        // RemoteViews keeps its actions in a private mActions list; this looks for the click
        // response set on the given view and returns its fill-in intent, or null when there is
        // none.
        for (Object action : ReflectionHelpers.<List<?>>getField(factory.getViewAt(position), "mActions")) {
            if (action.getClass().getSimpleName().equals("SetOnClickResponse")
                    && ReflectionHelpers.<Integer>getField(action, "mViewId") == id) {
                return ReflectionHelpers.getField(ReflectionHelpers.getField(action, "mResponse"), "mFillIntent");
            }
        }
        return null;
    }

    @Test
    public void agendaBecomesDayTitlesAndItemsFromToday() {
        WidgetTheme dark = WidgetTheme.of(app, WidgetTheme.DARK);
        RemoteViewsService.RemoteViewsFactory f = rows("{\"days\":["
                + "{\"day\":" + day(-1) + ",\"items\":[{\"id\":\"old\",\"title\":\"Вчера\"}]},"
                + "{\"day\":" + day(0) + ",\"items\":["
                + "{\"id\":\"t1\",\"title\":\"Купить\",\"kind\":\"task\",\"time\":\"09:00\",\"who\":\"Аня\",\"color\":\"#ff0000\"},"
                + "{\"id\":\"e1\",\"title\":\"Встреча\",\"kind\":\"event\",\"time\":null,\"color\":\"#00ff00\"}]},"
                + "{\"day\":" + day(1) + ",\"items\":[]},"
                + "{\"day\":" + day(2) + ",\"items\":[{\"id\":\"t2\",\"title\":\"Готово\",\"kind\":\"task\",\"done\":true}]}]}");
        // Yesterday is dropped: today's title and two items give 3 rows, tomorrow's title and
        // placeholder 2, and the next day's title and one task 2, making 7.
        assertEquals(7, f.getCount());

        View today = row(f, 0);
        assertEquals("Сегодня", text(today, R.id.day_title));
        // Day titles take the theme's accent color.
        assertEquals(dark.accent, ((TextView) today.findViewById(R.id.day_title)).getCurrentTextColor());
        assertEquals("open", fillIn(f, 0, R.id.day_title).getStringExtra("action"));

        View task = row(f, 1);
        assertEquals("09:00", text(task, R.id.item_time));
        assertEquals("Купить", text(task, R.id.item_title));
        assertEquals(dark.text, ((TextView) task.findViewById(R.id.item_title)).getCurrentTextColor());
        assertEquals("Аня", text(task, R.id.item_who));
        // An unfinished task shows the empty check box; tapping the check sends done with the task
        // id, while tapping the rest of the row opens the app.
        assertEquals(R.drawable.ic_check_off, image(task));
        assertEquals("done", fillIn(f, 1, R.id.item_check).getStringExtra("action"));
        assertEquals("t1", fillIn(f, 1, R.id.item_check).getStringExtra("id"));
        assertEquals("open", fillIn(f, 1, R.id.item_row).getStringExtra("action"));

        View event = row(f, 2);
        // Events show a dot and have no click on it; a null time and a missing who hide those
        // views entirely.
        assertEquals(R.drawable.ic_event_dot, image(event));
        assertEquals(View.GONE, event.findViewById(R.id.item_time).getVisibility());
        assertEquals(View.GONE, event.findViewById(R.id.item_who).getVisibility());
        assertNull(fillIn(f, 2, R.id.item_check));

        assertEquals("Завтра", text(row(f, 3), R.id.day_title));
        View empty = row(f, 4);
        // An empty day's placeholder is a dash, with the check hidden but still taking its space.
        assertEquals("—", text(empty, R.id.item_title));
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.item_check).getVisibility());

        String weekday = text(row(f, 5), R.id.day_title);
        // Days after tomorrow are titled with a capitalised Cyrillic weekday word, an optional
        // dot, a comma, the day of the month, then more text.
        assertTrue(weekday, weekday.matches("[А-Я][а-я]+\\.?, " + LocalDate.now().plusDays(2).getDayOfMonth() + " .+"));
        View done = row(f, 6);
        assertEquals(R.drawable.ic_check_on, image(done));
        // A done task uses the checked icon, the muted color and one strikethrough span on its
        // title.
        assertEquals(dark.muted, ((TextView) done.findViewById(R.id.item_title)).getCurrentTextColor());
        Spanned title = (Spanned) ((TextView) done.findViewById(R.id.item_title)).getText();
        assertEquals(1, title.getSpans(0, title.length(), StrikethroughSpan.class).length);
    }

    @Test
    public void atMostSevenDaysAreShown() {
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            days.append(i == 0 ? "" : ",").append("{\"day\":").append(day(i)).append(",\"items\":[]}");
        }
        // Nine empty days are given, but only seven are kept, each a title plus a placeholder: 7 ×
        // 2 = 14.
        assertEquals(14, rows("{\"days\":[" + days + "]}").getCount());
    }

    @Test
    public void malformedAgendaGivesNoRows() {
        // The second day has no items key; instead of showing the first day alone, the whole
        // agenda yields zero rows.
        assertEquals(0, rows("{\"days\":[{\"day\":" + day(0) + ",\"items\":[]},{\"day\":" + day(1) + "}]}").getCount());
    }
}
