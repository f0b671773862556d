/*
 * Hosts the app's Capacitor bridge and registers two plugins with it. It then turns the window
 * edge-to-edge and moves system insets onto the WebView as margins. The plugins are registered
 * before super.onCreate, and the inset setup runs after it, because that setup needs getBridge()
 * to return the bridge's WebView.
 */
package ru.eldevan.mytodo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.getcapacitor.BridgeActivity;

public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Capacitor expects plugins to be registered before super.onCreate, which is where
        // BridgeActivity builds the bridge.
        registerPlugin(WidgetBridgePlugin.class);
        registerPlugin(AppUpdaterPlugin.class);
        super.onCreate(savedInstanceState);
        fitWebViewToInsets();
    }

    // Edge-to-edge: системные отступы (бары, вырез, клавиатура) передаём WebView как margin.
    private void fitWebViewToInsets() {
        // With decor fitting off, content draws under the status and navigation bars, so the
        // listener below must supply all of the spacing.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        // Фон контента — цвет приложения; светлые/тёмные иконки статус-бара — по текущей теме.
        View content = findViewById(android.R.id.content);
        content.setBackgroundColor(ContextCompat.getColor(this, R.color.app_bg));
        // Masking uiMode keeps only the night bits; on a light theme the status bar gets dark
        // icons.
        boolean dark = (getResources().getConfiguration().uiMode
                & android.content.res.Configuration.UI_MODE_NIGHT_MASK)
                == android.content.res.Configuration.UI_MODE_NIGHT_YES;
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        insetsController.setAppearanceLightStatusBars(!dark);

        // Нижний отступ — наибольший из системных баров и экранной клавиатуры.
        ViewCompat.setOnApplyWindowInsetsListener(getBridge().getWebView(), (v, insets) -> {
            Insets sb = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
            Insets ime = insets.getInsets(WindowInsetsCompat.Type.ime());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // For example, with the keyboard open, ime.bottom 900 and sb.bottom 48 give a margin
            // of 900; with it closed they give 48.
            int bottomMargin = Math.max(ime.bottom, sb.bottom);
            // The layout params are set only when a margin really changed, because setLayoutParams
            // requests a new layout pass.
            if (mlp.topMargin != sb.top || mlp.bottomMargin != bottomMargin
                    || mlp.leftMargin != sb.left || mlp.rightMargin != sb.right) {
                mlp.setMargins(sb.left, sb.top, sb.right, bottomMargin);
                v.setLayoutParams(mlp);
            }
            // The margins already account for every inset, so none are passed on to the WebView's
            // children.
            return WindowInsetsCompat.CONSUMED;
        });
    }
}
