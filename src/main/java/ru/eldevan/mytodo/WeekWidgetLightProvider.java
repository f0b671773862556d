/*
 * Theme value 1 matches this class's index in WeekWidgetProvider.ALL, so onUpdate and refreshAll
 * build the same look.
 */
package ru.eldevan.mytodo;

public class WeekWidgetLightProvider extends WeekWidgetProvider {
    @Override protected int theme() { return WidgetTheme.LIGHT; }
}
