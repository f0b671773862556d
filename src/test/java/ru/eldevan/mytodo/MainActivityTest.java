/*
 * Starts MainActivity under Robolectric and checks its window setup. It covers the order of
 * registered plugins, edge-to-edge drawing, the content background color and the status bar
 * appearance by day and by night. It also checks how the WebView's margins follow the window
 * insets it is sent.
 */
package ru.eldevan.mytodo;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Insets;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Masks away every appearance flag except light status bars, so the result is either that flag
     * or 0.
     */
    private static int statusBarAppearance(MainActivity app) {
        return app.getWindow().getInsetsController().getSystemBarsAppearance()
                & APPEARANCE_LIGHT_STATUS_BARS;
    }

    @Test
    public void startRegistersPluginsDrawsEdgeToEdgeAndKeepsWebViewClearOfInsets() {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> plugins = new ArrayList<>();
        app.getBridge().getPluginNames().forEach(plugins::add);
        // List.of compares in order, so WidgetBridge must be registered before AppUpdater.
        assertEquals(List.of("WidgetBridge", "AppUpdater"), plugins);
        // Read from Window's private field by reflection; false means the content draws behind the
        // system bars.
        assertFalse(ReflectionHelpers.<Boolean>getField(app.getWindow(), "mDecorFitsSystemWindows"));
        assertEquals(app.getColor(R.color.app_bg),
                ((ColorDrawable) app.findViewById(android.R.id.content).getBackground()).getColor());
        // In the default day configuration the light-status-bar flag is set, which gives dark
        // icons on the light background.
        assertEquals(APPEARANCE_LIGHT_STATUS_BARS, statusBarAppearance(app));

        View web = app.getBridge().getWebView();
        WindowInsets.Builder insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.statusBars(), Insets.of(0, 60, 0, 0))
                .setInsets(WindowInsets.Type.navigationBars(), Insets.of(0, 0, 0, 48))
                .setInsets(WindowInsets.Type.displayCutout(), Insets.of(30, 0, 0, 0));
        // Keyboard open: its 900 beats the navigation bar's 48.
        WindowInsets withKeyboard = new WindowInsets.Builder(insets.build())
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, 900)).build();
        // The WebView's insets listener must return consumed insets so they go no further down the
        // view tree.
        assertTrue(web.dispatchApplyWindowInsets(withKeyboard).isConsumed());
        ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) web.getLayoutParams();
        // Margins in left, top, right, bottom order: 30 from the cutout, 60 from the status bar,
        // 0, and 900 from the keyboard.
        assertEquals(List.of(30, 60, 0, 900),
                List.of(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin));
        // Sending the same insets without the keyboard shows the margins are recomputed on each
        // dispatch: bottom falls back to 48.
        web.dispatchApplyWindowInsets(insets.build());
        assertEquals(48, ((ViewGroup.MarginLayoutParams) web.getLayoutParams()).bottomMargin);
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeGivesLightStatusBarIconsUp() {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under the night qualifier the light-status-bar flag is cleared, giving light icons.
        assertEquals(0, statusBarAppearance(app));
    }
}
