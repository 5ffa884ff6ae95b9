/*
 * Requests and shows one InMobi interstitial per adapter for AppBrain mediation.
 * requestInterstitialAd checks the Activity context and placement and initializes the SDK. It then
 * builds the interstitial with an InterstitialListener and posts the load through ai.a. The
 * listener relays SDK events to the callback and keeps loaded, shown and enabled flags that the
 * adapter reads or sets. onDestroy drops the references and disables the listener, so late SDK
 * events and a queued load do nothing. Failures found before the SDK is involved are reported at
 * once as callback.a(h.c).
 */
package com.appbrain.inmobi;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appbrain.b.h;
import com.appbrain.c.ah;
import com.appbrain.c.ai;
import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

public class InMobiAppBrainInterstitialAdapter implements AppBrainInterstitialAdapter {
    private InMobiInterstitial interstitial;
    private a callback;
    /**
     * Shared by the posted load Runnable and showInterstitial, and replaced on each request.
     */
    private InterstitialListener listener;

    private static final String tag = InMobiAppBrainInterstitialAdapter.class.getSimpleName();

    @Override
    public void requestInterstitialAd(final Context context,
            String voluntaryAdSource, a callback) {
        ah.a(ai.a(), "requestInterstitialAd called from non-ui thread.");
        if (!(context instanceof Activity)) {
            Log.println(Log.ERROR, "AppBrain",
                    "The InMobi interstitial only works if the Context is an Activity.");
            callback.a(h.c);
            return;
        }
        Activity activity = (Activity) context;
        InMobiSdkHelper.AccountPlacement accountPlacement = InMobiSdkHelper.parsePlacement(voluntaryAdSource);
        if (accountPlacement == null) {
            callback.a(h.c);
            return;
        }
        if (!InMobiSdkHelper.initSdk(activity, accountPlacement.accountId)) {
            callback.a(h.c);
            return;
        }
        // This is stored only after every check passes, so an early failure leaves the previous
        // request's fields as they were.
        this.callback = callback;
        listener = new InterstitialListener(callback);
        interstitial = new InMobiInterstitial(activity,
                accountPlacement.placementId, listener);
        // The load is skipped if the adapter was destroyed in the meantime.
        ai.a(new Runnable() {
            public final void run() {
                if (interstitial == null) {
                    return;
                }
                // The flag is reset before loading, so the delayed REQUEST_PENDING check in
                // onAdLoadFailed judges only this load.
                listener.loaded = false;
                interstitial.load();
            }
        });
    }

    @Override
    public boolean showInterstitial() {
        // shown is checked before it is set, so a second call fails the ah.b check; the listener
        // also sets it when the SDK reports a display or a display failure.
        ah.b(!listener.shown, "Calling show on the same interstitial twice");
        listener.shown = true;
        // If the ad is not ready, this returns false, yet shown stays true, so this interstitial
        // cannot be shown later.
        if (interstitial != null && interstitial.isReady()) {
            interstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        ah.a(ai.a(), "onDestroy called from non-ui thread.");
        // Clearing this reference makes a still-queued load Runnable return without loading.
        interstitial = null;
        callback = null;
        if (listener != null) {
            // The listener is disabled, not just dropped, because the SDK and a pending
            // delayed-failure Runnable still hold it.
            listener.enabled = false;
            listener = null;
        }
    }

    // Listener for InMobi interstitial events.
    private static final class InterstitialListener extends InterstitialAdEventListener {
        private final AppBrainInterstitialAdapter.a callback;
        /**
         * Set by onAdLoadSucceeded and read by the delayed REQUEST_PENDING check.
         */
        private boolean loaded = false;
        /**
         * Set when show is called, and when the ad is displayed or fails to display.
         */
        private boolean shown = false;
        /**
         * This turns false only in onDestroy, after which every event handler returns early.
         */
        private boolean enabled = true;

        private InterstitialListener(AppBrainInterstitialAdapter.a callback) {
            this.callback = callback;
        }

        private void reportFailure(final InMobiAdRequestStatus status) {
            StatusCode code = status.getStatusCode();
            // Uses the same mapping as the banner adapter: NO_FILL becomes h.b and every other
            // code becomes h.c.
            h result = code == StatusCode.NO_FILL ? h.b : h.c;
            callback.a(result);
        }

        public final @Override
        void onAdClicked(InMobiInterstitial inMobiInterstitial, Map map) {
            if (!enabled) {
                return;
            }
            callback.f();
        }

        public final @Override
        void onRewardsUnlocked(InMobiInterstitial inMobiInterstitial, Map map) {
            if (!enabled) {
                return;
            }
        }

        public final @Override
        void onRequestPayloadCreated(byte[] bytes) {
            if (!enabled) {
                return;
            }
        }

        public final @Override
        void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
            if (!enabled) {
                return;
            }
        }

        public final @Override
        void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
            if (!enabled) {
                return;
            }
            // A real display also marks the ad as used, so showInterstitial rejects any later
            // call.
            shown = true;
            callback.d();
        }

        public final @Override
        void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
            if (!enabled) {
                return;
            }
            callback.e();
        }

        public final @Override
        void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
            if (!enabled) {
                return;
            }
            loaded = true;
            callback.c();
        }

        public final @Override
        void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
            if (!enabled) {
                return;
            }
            // A failed display counts as shown too, so the same interstitial cannot be retried,
            // and the failure is reported as h.c.
            shown = true;
            callback.a(h.c);
        }

        public final @Override
        void onAdWillDisplay(InMobiInterstitial inMobiInterstitial) {
            if (!enabled) {
                return;
            }
        }

        public final @Override
        void onAdLoadFailed(final InMobiInterstitial inMobiInterstitial, final InMobiAdRequestStatus status) {
            if (!enabled) {
                return;
            }

            StatusCode code = status.getStatusCode();
            // For example, REQUEST_PENDING at 0 s followed by onAdLoadSucceeded at 1 s leaves
            // loaded true, so the check at 3 s reports nothing.
            if (code == StatusCode.REQUEST_PENDING) {
                // Delay reporting failure by 3 sec; skipped if a load succeeded or the adapter was
                // destroyed meanwhile
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        if (enabled && !loaded) {
                            reportFailure(status);
                        }
                    }
                }, 3000);
                return;
            }
            // Every other failure code is reported immediately.
            reportFailure(status);
        }

        public final @Override
        void onAdReceived(InMobiInterstitial inMobiInterstitial) {
            if (!enabled) {
                return;
            }
        }

        public final @Override
        void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
            if (!enabled) {
                return;
            }
        }
    }
}
