/*
 * Theme value 2 matches this class's index in WeekWidgetProvider.ALL, so onUpdate and refreshAll
 * build the same look.
 */
package ru.eldevan.mytodo;

// Фиксированная тёмная версия.
public class WeekWidgetDarkProvider extends WeekWidgetProvider {
    @Override protected int theme() { return WidgetTheme.DARK; }
}
