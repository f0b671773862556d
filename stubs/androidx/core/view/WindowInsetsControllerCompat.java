/* Stand-in for androidx.core's WindowInsetsControllerCompat: hands on to WindowInsetsController. */
package androidx.core.view;

import android.view.WindowInsetsController;

/**
 * Forwards the light-status-bar flag to WindowInsetsController, with none of androidx.core's
 * fallback for releases before Android 11.
 */
public final class WindowInsetsControllerCompat {
    private final WindowInsetsController controller;

    WindowInsetsControllerCompat(WindowInsetsController controller) {
        this.controller = controller;
    }

    public void setAppearanceLightStatusBars(boolean isLight) {
        controller.setSystemBarsAppearance(
                isLight ? WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS : 0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
