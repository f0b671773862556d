/*
 * Builds an immutable widget palette from a mode integer: the factory picks either fixed ARGB
 * colors with a matching background drawable, or the app's color resources for automatic mode.
 */
package ru.eldevan.mytodo;

import android.content.Context;

/** Палитра виджета для режимов «авто / светлая / тёмная». AUTO =
 *  resource-цвета приложения; LIGHT/DARK = явные цвета
 *  (для них же — собственные фоны widget_bg_light/widget_bg_dark). */
final class WidgetTheme {

    /**
     * Mode values compared in of(); any other value, such as 5, falls through to the AUTO palette.
     */
    static final int AUTO = 0;
    static final int LIGHT = 1;
    static final int DARK = 2;

    /** Ключ extra с режимом темы виджета. */
    static final String EXTRA = "widget_theme";

    /**
     * A drawable resource id, not a color, unlike the three fields below.
     */
    final int bg;
    final int text;
    final int muted;
    final int accent;

    private WidgetTheme(int bg, int text, int muted, int accent) {
        this.bg = bg;
        this.text = text;
        this.muted = muted;
        this.accent = accent;
    }

    /** Палитра по режиму. AUTO читает resource-цвета через переданный
     *  контекст. */
    static WidgetTheme of(Context context, int mode) {
        if (mode == LIGHT) {
            return new WidgetTheme(R.drawable.widget_bg_light,
                    0xFF1C2333, 0xFF6B7489, 0xFF5B6EE8);
        }
        if (mode == DARK) {
            return new WidgetTheme(R.drawable.widget_bg_dark,
                    0xFFE8EBF2, 0xFF97A0B4, 0xFF8C9EF9);
        }
        // Only this branch reads context, so LIGHT and DARK never touch it.
        return new WidgetTheme(R.drawable.widget_bg,
                context.getColor(R.color.widget_text),
                context.getColor(R.color.widget_muted),
                context.getColor(R.color.widget_accent));
    }
}
