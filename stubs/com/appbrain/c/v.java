// Stand-in for the host ad SDK that loads the adapters: unit conversion.
package com.appbrain.c;

import android.content.res.Resources;

public final class v {
    private v() {
    }

    /** Turns dp into pixels. */
    public static int b(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
