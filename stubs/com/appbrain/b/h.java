// Stand-in for the host ad SDK that loads the adapters: the failure kinds that they report.
package com.appbrain.b;

public enum h {
    /** No fill. */
    b,
    /** Error. */
    c
}
