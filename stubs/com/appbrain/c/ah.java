// Stand-in for the host ad SDK that loads the adapters: its checks.
package com.appbrain.c;

import android.util.Log;

public final class ah {
    private ah() {
    }

    /** Throws with the message when the condition is false. */
    public static void a(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    /** Logs the message when the condition is false, and goes on. */
    public static void b(boolean condition, String message) {
        if (!condition) {
            Log.println(Log.ERROR, "AppBrain", message);
        }
    }
}
