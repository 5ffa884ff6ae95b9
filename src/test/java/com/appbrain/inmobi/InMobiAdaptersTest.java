/*
 * Tests both InMobi adapters under Robolectric without network. The two shadows replace
 * InMobiBanner and InMobiInterstitial so that load and show only count calls, and the SDK listener
 * each adapter registers is captured in a static field. Each test calls an adapter through the
 * host-facing API, then fires InMobi listener events by hand and checks, through Recorder, which
 * host callbacks come out and in what order. The main looper is idled explicitly where the
 * interstitial defers work, and setUp resets every shadow static, since those outlive a single
 * test.
 */
package com.appbrain.inmobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.appbrain.b.h;
import com.appbrain.c.v;
import com.appbrain.mediation.AppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {InMobiAdaptersTest.BannerShadow.class, InMobiAdaptersTest.InterstitialShadow.class})
public class InMobiAdaptersTest {
    // A numeric placementId. A missing or non-numeric one, such as "x12", makes the adapters
    // refuse the source.
    private static final String GOOD = "{\"accountId\":\"abc\",\"placementId\":\"1234\"}";

    /** Catches the banner's listener and keeps its load off the network. */
    @Implements(InMobiBanner.class)
    public static class BannerShadow extends ShadowViewGroup {
        /**
         * This is static so tests can reach what the adapter set without holding the shadow
         * instance.
         */
        static BannerAdEventListener listener;
        static int loads;

        @Implementation
        protected void setListener(BannerAdEventListener bannerListener) {
            listener = bannerListener;
        }

        @Implementation
        protected void load() {
            loads++;
        }
    }

    /** Catches the interstitial's listener and keeps its load and show off the network. */
    @Implements(InMobiInterstitial.class)
    public static class InterstitialShadow {
        static InterstitialAdEventListener listener;
        static int loads;
        static int shows;
        /**
         * isReady returns this value, so a test controls whether showInterstitial may show.
         */
        static boolean ready;

        @Implementation
        protected void __constructor__(Context context, long placementId, InterstitialAdEventListener adListener) {
            listener = adListener;
        }

        @Implementation
        protected void load() {
            loads++;
        }

        @Implementation
        protected void show() {
            shows++;
        }

        @Implementation
        protected boolean isReady() {
            return ready;
        }
    }

    /** Records the host callbacks as the host would receive them. */
    private static final class Recorder implements AppBrainBannerAdapter.a, AppBrainInterstitialAdapter.a {
        final List<String> events = new ArrayList<>();

        public void a() { events.add("a"); }
        public void a(h result) { events.add("a(" + result + ")"); }
        public void b() { events.add("b"); }
        public void c() { events.add("c"); }
        public void d() { events.add("d"); }
        public void e() { events.add("e"); }
        public void f() { events.add("f"); }
    }

    private final Recorder recorder = new Recorder();
    // JUnit builds a new test instance per test, so each test gets a fresh interstitial adapter.
    private final InMobiAppBrainInterstitialAdapter interstitialAdapter = new InMobiAppBrainInterstitialAdapter();
    private Activity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerShadow.listener = null;
        BannerShadow.loads = 0;
        InterstitialShadow.listener = null;
        InterstitialShadow.loads = 0;
        InterstitialShadow.shows = 0;
        InterstitialShadow.ready = false;
    }

    private static InMobiAdRequestStatus status(StatusCode code) {
        return new InMobiAdRequestStatus(code);
    }

    private void assertEvents(String... expected) {
        assertEquals(List.of(expected), recorder.events);
    }

    @Test
    public void bannerLoadsAndReportsEvents() {
        InMobiAppBrainBannerAdapter adapter = new InMobiAppBrainBannerAdapter();
        // The banner calls load synchronously inside loadBanner, with no looper idle needed,
        // unlike the interstitial.
        assertTrue(adapter.loadBanner(activity, GOOD, recorder));
        ViewGroup.LayoutParams params = adapter.getView().getLayoutParams();
        // The expected size goes through the same dp-to-pixel conversion, so the check holds at
        // any test density.
        assertEquals(v.b(320f), params.width);
        assertEquals(v.b(50f), params.height);
        assertEquals(1, BannerShadow.loads);

        BannerShadow.listener.onAdLoadSucceeded(null);
        BannerShadow.listener.onAdLoadFailed(null, status(StatusCode.NO_FILL));
        BannerShadow.listener.onAdLoadFailed(null, status(StatusCode.NETWORK_UNREACHABLE));
        BannerShadow.listener.onAdClicked(null, null);
        // Load success maps to a, NO_FILL to a(h.b), any other failure (here NETWORK_UNREACHABLE)
        // to a(h.c), and a click to b.
        assertEvents("a", "a(b)", "a(c)", "b");
    }

    @Test
    @Config(qualifiers = "large")
    public void bannerIsLeaderboardOnLargeScreen() {
        InMobiAppBrainBannerAdapter adapter = new InMobiAppBrainBannerAdapter();
        assertTrue(adapter.loadBanner(activity, GOOD, recorder));
        assertEquals(v.b(728f), adapter.getView().getLayoutParams().width);
        assertEquals(v.b(90f), adapter.getView().getLayoutParams().height);
    }

    @Test
    public void badInputBuildsNothing() {
        String[] sources = {"{\"accountId\":\"abc\"}", "{\"accountId\":\"abc\",\"placementId\":\"x12\"}"};
        for (String source : sources) {
            InMobiAppBrainBannerAdapter banner = new InMobiAppBrainBannerAdapter();
            assertFalse(source, banner.loadBanner(activity, source, recorder));
            assertNull(banner.getView());
            interstitialAdapter.requestInterstitialAd(activity, source, recorder);
        }
        InMobiAppBrainBannerAdapter banner = new InMobiAppBrainBannerAdapter();
        assertFalse(banner.loadBanner(activity.getApplication(), GOOD, recorder));
        interstitialAdapter.requestInterstitialAd(activity.getApplication(), GOOD, recorder);
        // Six refused calls give three events. Each interstitial request reports a(c), while a
        // refused banner only returns false and reports nothing.
        assertEvents("a(c)", "a(c)", "a(c)");
        assertNull(InterstitialShadow.listener);
    }

    @Test
    public void interstitialLoadsShowsAndReportsEvents() {
        interstitialAdapter.requestInterstitialAd(activity, GOOD, recorder);
        // The interstitial posts its load to the main looper, so nothing loads until the looper
        // idles.
        assertEquals(0, InterstitialShadow.loads);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, InterstitialShadow.loads);

        // False while isReady is false, even though the ad was built and loaded.
        assertFalse(interstitialAdapter.showInterstitial());
        InterstitialAdEventListener listener = InterstitialShadow.listener;
        listener.onAdLoadSucceeded(null);
        InterstitialShadow.ready = true;
        assertTrue(interstitialAdapter.showInterstitial());
        assertEquals(1, InterstitialShadow.shows);
        listener.onAdDisplayed(null);
        listener.onAdDismissed(null);
        listener.onAdClicked(null, null);
        listener.onAdDisplayFailed(null);
        listener.onAdLoadFailed(null, status(StatusCode.NO_FILL));
        listener.onAdLoadFailed(null, status(StatusCode.INTERNAL_ERROR));
        // Loaded, displayed, dismissed and clicked map to c, d, e and f. A display failure and
        // INTERNAL_ERROR give a(c), and NO_FILL gives a(b).
        assertEvents("c", "d", "e", "f", "a(c)", "a(b)", "a(c)");
    }

    @Test
    public void requestPendingIsReportedLaterUnlessLoadedOrDestroyed() {
        interstitialAdapter.requestInterstitialAd(activity, GOOD, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // REQUEST_PENDING is not reported at once. a(c) is delayed 3000 ms: after 2999 ms nothing
        // has arrived, and one more millisecond delivers it.
        InterstitialShadow.listener.onAdLoadFailed(null, status(StatusCode.REQUEST_PENDING));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEvents();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEvents("a(c)");

        InterstitialShadow.listener.onAdLoadFailed(null, status(StatusCode.REQUEST_PENDING));
        // A load success inside the 3 s window cancels the delayed a(c), so only c arrives.
        InterstitialShadow.listener.onAdLoadSucceeded(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEvents("a(c)", "c");

        interstitialAdapter.requestInterstitialAd(activity, GOOD, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialShadow.listener.onAdLoadFailed(null, status(StatusCode.REQUEST_PENDING));
        // Destroying within the window also cancels the delayed report.
        interstitialAdapter.onDestroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEvents("a(c)", "c");
    }

    @Test
    public void destroyedInterstitialSkipsLoadAndReportsNothing() {
        interstitialAdapter.requestInterstitialAd(activity, GOOD, recorder);
        // Destroying before the posted load runs makes the adapter skip the load.
        interstitialAdapter.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, InterstitialShadow.loads);

        InterstitialAdEventListener listener = InterstitialShadow.listener;
        listener.onAdLoadSucceeded(null);
        listener.onAdLoadFailed(null, status(StatusCode.NO_FILL));
        listener.onAdDisplayed(null);
        listener.onAdDismissed(null);
        listener.onAdClicked(null, null);
        listener.onAdDisplayFailed(null);
        // After destroy, every InMobi event is dropped, including the failure that would otherwise
        // give a(b).
        assertEvents();
    }
}
