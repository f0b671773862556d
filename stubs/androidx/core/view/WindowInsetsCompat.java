/* Stand-in for androidx.core's WindowInsetsCompat: wraps the platform WindowInsets (SDK 30+). */
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    final WindowInsets insets;

    WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public Insets getInsets(int typeMask) {
        return new Insets(insets.getInsets(typeMask));
    }

    /**
     * Only three of androidx's type masks are present, each passed straight through from the
     * platform.
     */
    public static final class Type {
        private Type() {}

        public static int systemBars() { return WindowInsets.Type.systemBars(); }
        public static int displayCutout() { return WindowInsets.Type.displayCutout(); }
        public static int ime() { return WindowInsets.Type.ime(); }
    }
}
