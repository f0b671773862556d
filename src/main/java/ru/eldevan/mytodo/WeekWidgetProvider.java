/*
 * Builds the RemoteViews for every placed week widget. Each view gets theme colours, a list
 * adapter served by WeekWidgetService, and three click targets. onUpdate uses the subclass's
 * theme(), while refreshAll walks ALL and uses each class's index as its theme. Both paths update
 * the views first and then notify the list, so the service factory reloads its rows from the
 * shared preferences.
 */
package ru.eldevan.mytodo;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

// Виджет повестки на неделю: заголовок + прокручиваемый список (дн. заголовок → задачи).
// Данные — prefs[agenda]:
// {"days":[{"day":"yyyy-MM-dd","items":[{id,title,kind,done,time|null,who,color}]}]}
// Тап по задаче/дню → WidgetActionActivity (открыть приложение или отметить готово),
// добавление — голосом (mytodo://voice).
public class WeekWidgetProvider extends AppWidgetProvider {
    // Имя SharedPreferences и ключ с данными повестки.
    public static final String PREFS = "my_todo_widget";
    /**
     * WeekWidgetService.Factory reads this PREFS/KEY pair. The widget shows its empty state until
     * another part of the app writes JSON here and calls refreshAll.
     */
    public static final String KEY = "agenda";

    // Все классы провайдера; индекс в массиве — тема для refreshAll.
    static final Class<?>[] ALL = {
        WeekWidgetProvider.class,
        WeekWidgetLightProvider.class,
        WeekWidgetDarkProvider.class
    };

    /** Тема, зашитая в класс провайдера (0 — по умолчанию). */
    protected int theme() { return WidgetTheme.AUTO; }

    @Override
    public void onUpdate(Context ctx, AppWidgetManager mgr, int[] ids) {
        // theme() is virtual here, so the light and dark subclasses render fixed palettes while
        // the base class uses 0.
        for (int id : ids) mgr.updateAppWidget(id, build(ctx, id, theme()));
        // Notifying after updateAppWidget makes the list factory run onDataSetChanged and re-read
        // the preferences.
        mgr.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
    }

    /**
     * build is static and takes the theme explicitly, so refreshAll can build any provider's
     * widgets without an instance.
     */
    static RemoteViews build(Context ctx, int id, int theme) {
        RemoteViews v = new RemoteViews(ctx.getPackageName(), R.layout.widget_week);
        WidgetTheme t = WidgetTheme.of(ctx, theme);
        // setBackgroundResource is invoked by name, with t.bg passed as a drawable resource id.
        v.setInt(R.id.widget_root, "setBackgroundResource", t.bg);
        v.setTextColor(R.id.widget_title, t.text);
        v.setTextColor(R.id.widget_empty, t.muted);

        Intent svc = new Intent(ctx, WeekWidgetService.class);
        svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        // WeekWidgetService reads this extra and falls back to 0 when it is absent.
        svc.putExtra(WidgetTheme.EXTRA, theme);
        // Putting the intent's own URI into its data makes intents that differ only in their
        // widget id or theme extras unequal under Intent.filterEquals. Without it, widgets could
        // share one adapter and one theme.
        svc.setData(Uri.parse(svc.toUri(Intent.URI_INTENT_SCHEME)));
        v.setRemoteAdapter(R.id.widget_list, svc);
        v.setEmptyView(R.id.widget_list, R.id.widget_empty);

        // Заголовок и пустое состояние → открыть приложение.
        Intent open = new Intent(ctx, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent openPi = PendingIntent.getActivity(ctx, 0, open,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        v.setOnClickPendingIntent(R.id.widget_header, openPi);
        v.setOnClickPendingIntent(R.id.widget_empty, openPi);

        // Шаблон действий строк — WidgetActionActivity по fill-in (done / open).
        Intent act = new Intent(ctx, WidgetActionActivity.class);
        act.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The template must be mutable because the rows merge their fill-in extras ("action", and
        // "id" for done) into it at click time. The other PendingIntents are immutable because
        // nothing fills them in.
        PendingIntent tmpl = PendingIntent.getActivity(ctx, 1, act,
            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        v.setPendingIntentTemplate(R.id.widget_list, tmpl);

        // Микрофон → голосовое добавление (mytodo://voice).
        Intent voice = new Intent(Intent.ACTION_VIEW, Uri.parse("mytodo://voice"),
            ctx, MainActivity.class);
        // NEW_TASK is required when starting an activity from a widget. SINGLE_TOP delivers the
        // voice URI to an existing top MainActivity instead of creating a second one.
        voice.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        v.setOnClickPendingIntent(R.id.widget_mic, PendingIntent.getActivity(ctx, 2, voice,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return v;
    }

    /** Обновить все виджеты (после изменения данных). */
    static void refreshAll(Context ctx) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(ctx);
        // The index t doubles as the theme, so ALL must keep the order 0 default, 1 light, 2 dark.
        // For example, ids found for WeekWidgetDarkProvider at index 2 are built with theme 2.
        for (int t = 0; t < ALL.length; t++) {
            int[] ids = mgr.getAppWidgetIds(new ComponentName(ctx, ALL[t]));
            // Providers with no placed widgets are skipped, so no update or notify is sent for an
            // empty id array.
            if (ids.length == 0) continue;
            for (int id : ids) mgr.updateAppWidget(id, build(ctx, id, t));
            mgr.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
        }
    }
}
