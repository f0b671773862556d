/*
 * Feeds the week widget's scrolling list. The service hands each adapter a Factory whose theme
 * comes from the intent that WeekWidgetProvider.build attached. onDataSetChanged reads the agenda
 * JSON from the provider's preferences and flattens it into day-header and item Rows. getCount and
 * getViewAt then render those rows until the next reload, and that reload is triggered by
 * notifyAppWidgetViewDataChanged.
 */
package ru.eldevan.mytodo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The theme is fixed for the factory's lifetime, and a missing extra gives theme 0.
        return new Factory(getApplicationContext(),
            intent.getIntExtra(WidgetTheme.EXTRA, WidgetTheme.AUTO));
    }

    /**
     * One flattened list entry. Header rows use text and today; item rows use the rest. The dash
     * placeholder for an empty day has task false and id null.
     */
    static class Row {
        boolean header;       // строка-заголовок дня
        boolean task;         // задача (можно отметить готово)
        String text, id, time, who;
        boolean done, today;
        int color;
    }

    static class Factory implements RemoteViewsFactory {
        private final Context ctx;
        private final WidgetTheme theme;
        private final List<Row> rows = new ArrayList<>();

        Factory(Context ctx, int themeValue) {
            this.ctx = ctx;
            this.theme = WidgetTheme.of(ctx, themeValue);
        }

        @Override public void onCreate() {}
        @Override public void onDestroy() { rows.clear(); }
        /**
         * Ids are only positions, because the whole list is rebuilt on each reload.
         */
        @Override public boolean hasStableIds() { return false; }
        /**
         * The two types are the widget_row_day and widget_row_item layouts.
         */
        @Override public int getViewTypeCount() { return 2; }   // day + item
        @Override public long getItemId(int position) { return position; }
        /**
         * Returning null lets the system show its default loading view.
         */
        @Override public RemoteViews getLoadingView() { return null; }

        @Override
        public void onDataSetChanged() {
            // Clearing first means missing or empty JSON leaves zero rows, so the list falls back
            // to the widget_empty view.
            rows.clear();
            // Читаем повестку из SharedPreferences.
            String json = ctx.getSharedPreferences(WeekWidgetProvider.PREFS,
                Context.MODE_PRIVATE).getString(WeekWidgetProvider.KEY, "");
            if (json == null || json.isEmpty()) return;
            try {
                // Zero-padded yyyy-MM-dd keys in Locale.US sort as strings in date order, which
                // lets compareTo drop past days below.
                SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                Calendar now = Calendar.getInstance();
                String todayKey = ymd.format(now.getTime());
                // Calendar.add rolls the date over month and year ends, so tmrKey is always the
                // next calendar day.
                now.add(Calendar.DAY_OF_YEAR, 1);
                String tmrKey = ymd.format(now.getTime());
                SimpleDateFormat wd = new SimpleDateFormat("EE, d MMM", new Locale("ru"));

                JSONArray days = new JSONObject(json).getJSONArray("days");
                int shown = 0;
                // Past days are skipped without being counted, and at most seven remaining days
                // are shown. For example, two past days followed by nine later ones yield rows for
                // the first seven later days.
                for (int i = 0; i < days.length() && shown < 7; i++) {
                    JSONObject d = days.getJSONObject(i);
                    String dayKey = d.getString("day");
                    if (dayKey.compareTo(todayKey) < 0) continue;
                    shown++;

                    Row hdr = new Row();
                    hdr.header = true;
                    hdr.today = dayKey.equals(todayKey);
                    if (hdr.today) hdr.text = "Сегодня";
                    else if (dayKey.equals(tmrKey)) hdr.text = "Завтра";
                    else {
                        String s = wd.format(ymd.parse(dayKey));
                        // Capitalises only the first character of the Russian weekday text; the
                        // rest of the string is kept as formatted.
                        hdr.text = s.substring(0, 1).toUpperCase(new Locale("ru")) + s.substring(1);
                    }
                    rows.add(hdr);

                    JSONArray items = d.getJSONArray("items");
                    // A day with no items still gets a dash row under its header. Its null id and
                    // empty who hide both the marker and the chip in getViewAt.
                    if (items.length() == 0) {
                        Row em = new Row();
                        em.text = "—"; em.time = ""; em.who = ""; em.color = 0;
                        rows.add(em);
                    }
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject it = items.getJSONObject(j);
                        Row r = new Row();
                        r.text = it.getString("title");
                        // optString returns an empty string when the key is absent, so every JSON
                        // item has a non-null id. Any non-task item therefore gets the event dot.
                        r.id = it.optString("id");
                        r.task = "task".equals(it.optString("kind"));
                        r.done = it.optBoolean("done", false);
                        // A JSON null or a missing time becomes "", which hides the time view.
                        r.time = it.isNull("time") ? "" : it.getString("time");
                        r.who = it.optString("who", "");
                        // A missing colour falls back to the given hex grey, and an unparseable
                        // one becomes Color.GRAY.
                        try { r.color = Color.parseColor(it.optString("color", "#94a3b8")); }
                        catch (Exception e) { r.color = Color.GRAY; }
                        rows.add(r);
                    }
                }
            } catch (Exception e) {
                // Any error, such as a missing "days", "items" or "title" or an unparsable day,
                // drops all rows. The widget then shows its empty state rather than a partial
                // week.
                rows.clear();
            }
        }

        @Override
        public int getCount() { return rows.size(); }

        @Override
        public RemoteViews getViewAt(int position) {
            // The guard covers a position that is stale after a reload shrank the list; null makes
            // the system show its loading view.
            if (position >= rows.size()) return null;
            Row r = rows.get(position);
            RemoteViews v;
            if (r.header) {
                v = new RemoteViews(ctx.getPackageName(), R.layout.widget_row_day);
                v.setTextViewText(R.id.day_title, r.text);
                // Сегодняшний день — акцентом, остальные — приглушённо (под тему).
                v.setTextColor(R.id.day_title, r.today ? theme.accent : theme.muted);
            } else {
                v = new RemoteViews(ctx.getPackageName(), R.layout.widget_row_item);
                v.setTextViewText(R.id.item_time, r.time);
                // GONE rather than INVISIBLE lets the title take the space of an empty time.
                v.setViewVisibility(R.id.item_time, r.time.isEmpty() ? View.GONE : View.VISIBLE);
                v.setTextColor(R.id.item_time, theme.muted);
                SpannableString ss = new SpannableString(r.text);
                if (r.done) ss.setSpan(new StrikethroughSpan(), 0, ss.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                v.setTextViewText(R.id.item_title, ss);
                v.setTextColor(R.id.item_title, r.done ? theme.muted : theme.text);
                if (r.task) {
                    v.setViewVisibility(R.id.item_check, View.VISIBLE);
                    v.setImageViewResource(R.id.item_check,
                        r.done ? R.drawable.ic_check_on : R.drawable.ic_check_off);
                    // Тонировка: приглушённая — не выполнена, без фильтра — выполнена.
                    v.setInt(R.id.item_check, "setColorFilter",
                        r.done ? 0 : theme.muted);
                    // The provider's mutable template receives these extras, so a checkbox tap
                    // starts WidgetActionActivity with action done and the item's id.
                    Intent fill = new Intent();
                    fill.putExtra(WidgetActionActivity.EXTRA_ACTION, "done");
                    fill.putExtra(WidgetActionActivity.EXTRA_ID, r.id);
                    v.setOnClickFillInIntent(R.id.item_check, fill);
                } else if (r.id != null) {
                    // Событие: точка в цвет записи.
                    v.setViewVisibility(R.id.item_check, View.VISIBLE);
                    v.setImageViewResource(R.id.item_check, R.drawable.ic_event_dot);
                    v.setInt(R.id.item_check, "setColorFilter", r.color);
                } else {
                    // INVISIBLE keeps the marker's space so placeholder titles stay aligned with
                    // the other rows.
                    v.setViewVisibility(R.id.item_check, View.INVISIBLE);
                }
                if (r.who.isEmpty()) {
                    v.setViewVisibility(R.id.item_who, View.GONE);
                } else {
                    v.setViewVisibility(R.id.item_who, View.VISIBLE);
                    v.setTextViewText(R.id.item_who, r.who);
                    // Чип участника на фоне цвета записи.
                    v.setInt(R.id.item_who, "setBackgroundColor", r.color);
                }
            }
            // Общий fill-in для открытия приложения при тапе по строке.
            Intent fill = new Intent();
            fill.putExtra(WidgetActionActivity.EXTRA_ACTION, "open");
            // Headers carry the fill-in on day_title and items on item_row, so a tap anywhere on a
            // row opens the app with action open.
            v.setOnClickFillInIntent(r.header ? R.id.day_title : R.id.item_row, fill);
            return v;
        }
    }
}
