/* Stand-in for Capacitor's Plugin base class: the Bridge hands each plug-in its context. */
package com.getcapacitor;

import android.content.Context;

public class Plugin {
    Context context;

    public Context getContext() {
        return context;
    }
}
