/*
 * Handles widget taps and finishes at once. A "done" action toggles a task in the agenda snapshot
 * stored in SharedPreferences and queues the change for WidgetBridgePlugin.takePending. Any other
 * action, including none, opens MainActivity. markDone locks the class, and WidgetBridgePlugin
 * takes the same lock while replacing the snapshot or draining the queue.
 */
package ru.eldevan.mytodo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Принимает тап по виджету, выполняет действие и сразу закрывается.
 */
public class WidgetActionActivity extends Activity {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_ID = "id";

    /** Очередь отметок «сделано» из виджета; её забирает WidgetBridgePlugin.takePending. */
    static final String KEY_PENDING = "pending_done";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        String action = i.getStringExtra(EXTRA_ACTION);

        if ("done".equals(action)) {
            markDone(this, i.getStringExtra(EXTRA_ID));
        } else {
            Intent open = new Intent(this, MainActivity.class);
            open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(open);
        }
        finish();
        // Called after finish so the closing transition is not animated.
        overridePendingTransition(0, 0);
    }

    /** Переключить отметку задачи в локальном снимке и добавить её в очередь. */
    static synchronized void markDone(Context context, String id) {
        // A null id neither changes the snapshot nor queues anything.
        if (id == null) return;
        SharedPreferences sp = context.getSharedPreferences(WeekWidgetProvider.PREFS,
                Context.MODE_PRIVATE);
        try {
            JSONObject agenda = new JSONObject(
                    sp.getString(WeekWidgetProvider.KEY, "{\"days\":[]}"));
            boolean nowDone = false;
            JSONArray days = agenda.getJSONArray("days");
            for (int d = 0; d < days.length(); d++) {
                JSONArray items = days.getJSONObject(d).getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Only items of kind "task" toggle. If none matches, nowDone stays false and
                    // an entry with done false is still queued.
                    if (id.equals(item.optString("id")) && "task".equals(item.optString("kind"))) {
                        nowDone = !item.optBoolean("done", false);
                        item.put("done", nowDone);
                    }
                }
            }
            JSONArray pending = new JSONArray(sp.getString(KEY_PENDING, "[]"));
            // Repeated taps append separate entries, each with the state it produced.
            pending.put(new JSONObject().put("id", id).put("done", nowDone));
            // Snapshot and queue go in one editor, so both change together.
            sp.edit()
              .putString(WeekWidgetProvider.KEY, agenda.toString())
              .putString(KEY_PENDING, pending.toString())
              .apply();
        } catch (Exception ignored) {
            return;
        }
        // Reached only after a successful write.
        WeekWidgetProvider.refreshAll(context);
    }
}
