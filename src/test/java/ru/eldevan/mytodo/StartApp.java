/*
 * Starts MainActivity and prints what it set up rather than checking it: the plugin names, the
 * WebView margins for the window's current root insets, and the content background color. It
 * asserts nothing, so it fails only if a step throws.
 */
package ru.eldevan.mytodo;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric: mvn -B test -Dtest=StartApp. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Plug-ins: " + app.getBridge().getPluginNames());
        View webView = app.getBridge().getWebView();
        // Sends the window's own root insets so the printed margins are what the WebView's
        // listener computes for them.
        webView.dispatchApplyWindowInsets(app.getWindow().getDecorView().getRootWindowInsets());
        ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
        System.out.println("WebView margins (l t r b): " + m.leftMargin + " " + m.topMargin + " "
                + m.rightMargin + " " + m.bottomMargin);
        View content = app.findViewById(android.R.id.content);
        // %08X prints the ARGB color as eight upper-case hex digits, alpha first.
        System.out.printf("Content background: #%08X%n",
                ((ColorDrawable) content.getBackground()).getColor());
    }
}
