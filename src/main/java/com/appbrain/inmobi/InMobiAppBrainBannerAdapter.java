/*
 * Loads one InMobi banner and hands it to AppBrain mediation as a view. loadBanner checks that the
 * context is an Activity and parses the account and placement with InMobiSdkHelper. It then
 * initializes the SDK once, builds and sizes the banner, and starts the load. The anonymous
 * listener forwards InMobi load and click events to the callback passed in. getView returns the
 * banner stored by the last loadBanner call that got past its checks, and the lifecycle methods do
 * nothing.
 */
package com.appbrain.inmobi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.appbrain.b.h;
import com.appbrain.c.ai;
import com.appbrain.c.v;
import com.appbrain.mediation.AppBrainBannerAdapter;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

/** AppBrain banner adapter, that loads banners from inmobi */
public class InMobiAppBrainBannerAdapter implements AppBrainBannerAdapter {
    // The banner view
    private InMobiBanner banner;

    private static final String tag = InMobiAppBrainBannerAdapter.class.getSimpleName();

    @Override
    public boolean loadBanner(final Context context,
            String voluntaryAdSource,
            final a callback) {
        // InMobiBanner is built from an Activity, so any other Context fails at once with false,
        // and the callback is never invoked.
        if (!(context instanceof Activity)) {
            Log.println(Log.ERROR, "AppBrain",
                    "The InMobi banner only works if the Context is an Activity.");
            return false;
        }
        Activity activity = (Activity) context;
        // A null result means the source was not valid JSON or lacked an accountId or a numeric
        // placementId.
        InMobiSdkHelper.AccountPlacement accountPlacement = InMobiSdkHelper.parsePlacement(voluntaryAdSource);
        if (accountPlacement == null) {
            return false;
        }
        if (!InMobiSdkHelper.initSdk(activity, accountPlacement.accountId)) {
            return false;
        }
        banner = new InMobiBanner(activity, accountPlacement.placementId);
        // ai.b picks one of the two fixed sizes, and each dimension is passed through v.b before
        // it becomes a layout param.
        if (ai.b(context)) {
            // show a 728x90
            banner.setLayoutParams(
                    new ViewGroup.LayoutParams(v.b(728f), v.b(90f)));
        } else {
            // show a 320x50
            banner.setLayoutParams(
                    new ViewGroup.LayoutParams(v.b(320f), v.b(50f)));
        }
        banner.setListener(new BannerAdEventListener() {
            public final @Override
            void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
                callback.a();
            }

            public final @Override
            void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                // Only NO_FILL maps to h.b; any other status code maps to h.c.
                h result = status.getStatusCode() == StatusCode.NO_FILL ? h.b
                        : h.c;
                callback.a(result);
            }

            public final @Override
            void onAdClicked(InMobiBanner inMobiBanner, Map map) {
                callback.b();
            }
        });
        // Returning true only means the request started; the outcome arrives later through the
        // listener.
        banner.load();
        return true;
    }

    @Override
    public View getView() {
        // This is null until a loadBanner call reaches the construction step.
        return banner;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
