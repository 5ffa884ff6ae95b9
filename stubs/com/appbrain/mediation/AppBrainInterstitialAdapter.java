// Stand-in for the host ad SDK that loads the adapters: only the members that they call.
package com.appbrain.mediation;

import android.content.Context;

import com.appbrain.b.h;

public interface AppBrainInterstitialAdapter {
    /** The host's callback for interstitial events. */
    interface a {
        void a(h result);

        void c();

        void d();

        void e();

        void f();
    }

    void requestInterstitialAd(Context context, String voluntaryAdSource, a callback);

    boolean showInterstitial();

    void onDestroy();
}
