// Stand-in for the host ad SDK that loads the adapters: UI thread and screen helpers.
package com.appbrain.c;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

public final class ai {
    private ai() {
    }

    /** True on the UI thread. */
    public static boolean a() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Posts the runnable to the UI thread, to run later. */
    public static void a(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** True on a large (tablet) screen. */
    public static boolean b(Context context) {
        return context.getResources().getConfiguration().isLayoutSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
    }
}
