// Stand-in for the host ad SDK that loads the adapters: only the members that they call.
package com.appbrain.mediation;

import android.content.Context;
import android.view.View;

import com.appbrain.b.h;

public interface AppBrainBannerAdapter {
    /** The host's callback for banner events. */
    interface a {
        void a();

        void a(h result);

        void b();
    }

    boolean loadBanner(Context context, String voluntaryAdSource, a callback);

    View getView();

    void onResume();

    void onPause();

    void onDestroy();
}
