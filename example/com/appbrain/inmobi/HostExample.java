/*
 * Loads both InMobi adapters in a Robolectric activity, with no shadows on the InMobi classes. The
 * banner is loaded first, and its view, if any, becomes the activity's content. The interstitial
 * is then requested and is shown from inside its loaded callback. The callbacks set two flags that
 * the polling loop at the end reads, and that loop pumps the main looper so those callbacks can
 * run. Once both adapters have answered, or 20 seconds have passed, both are destroyed.
 */
package com.appbrain.inmobi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.appbrain.b.h;
import com.appbrain.mediation.AppBrainBannerAdapter;
import com.appbrain.mediation.AppBrainInterstitialAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Plays the host ad SDK's part under Robolectric: creates both adapters, drives them with the
 * voluntaryAdSource JSON in the system property "json" and prints what reaches the host. Asserts
 * nothing. Run with: mvn -q -Pexample test -Djson='{"accountId":"abc","placementId":"1234"}'
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Set by a() (loaded) or a(h) (failed). The loop waits for it only when loadBanner returned
     * true.
     */
    private boolean bannerAnswered;
    /**
     * Set by a(h) or c() (loaded). d, e and f follow a show, so they do not count as the load's
     * answer.
     */
    private boolean interstitialAnswered;

    private static void say(String line) {
        System.out.println("[host] " + line);
    }

    @Test
    public void run() throws InterruptedException {
        String json = System.getProperty("json", "{\"accountId\":\"abc\",\"placementId\":\"1234\"}");
        // On a device the install grants these.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // setup() takes the activity through create, start and resume. The adapters need an
        // Activity: the unit test shows loadBanner returns false for the application context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        InMobiAppBrainBannerAdapter banner = new InMobiAppBrainBannerAdapter();
        boolean started = banner.loadBanner(activity, json, new AppBrainBannerAdapter.a() {
            public void a() {
                bannerAnswered = true;
                say("banner a()");
            }

            public void a(h result) {
                bannerAnswered = true;
                say("banner a(" + result + ")");
            }

            public void b() {
                say("banner b()");
            }
        });
        // A false result means the adapter refused the input or context and built no view.
        say("loadBanner returned " + started);
        View view = banner.getView();
        if (view == null) {
            say("getView() returned null");
        } else {
            // The layout params are in pixels, 320x50 dp converted with v.b, or 728x90 dp on a
            // large screen, as the unit test checks.
            say("getView() returned " + view.getClass().getSimpleName() + ", "
                    + view.getLayoutParams().width + "x" + view.getLayoutParams().height + " px");
            activity.setContentView(view);
        }

        final InMobiAppBrainInterstitialAdapter interstitial = new InMobiAppBrainInterstitialAdapter();
        interstitial.requestInterstitialAd(activity, json, new AppBrainInterstitialAdapter.a() {
            public void a(h result) {
                interstitialAnswered = true;
                say("interstitial a(" + result + ")");
            }

            public void c() {
                interstitialAnswered = true;
                say("interstitial c()");
                // This returns true only once the InMobi interstitial reports itself ready, so
                // calling it from c() is the earliest point it can succeed.
                say("showInterstitial returned " + interstitial.showInterstitial());
            }

            public void d() {
                say("interstitial d()");
            }

            public void e() {
                say("interstitial e()");
            }

            public void f() {
                say("interstitial f()");
            }
        });

        long end = System.currentTimeMillis() + 20000;
        // && binds tighter than ||, so the loop runs while (the banner started and has no answer)
        // or the interstitial has no answer, until the deadline. With started false and the
        // interstitial answered, it exits at once, because a refused banner may never call back.
        while ((!bannerAnswered && started || !interstitialAnswered) && System.currentTimeMillis() < end) {
            // This advances the main looper's clock 100 ms and runs what is due, which is where
            // the adapters' posted loads and callbacks run. The sleep gives SDK work off that
            // looper real time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        if (!bannerAnswered) {
            say("banner got no answer");
        }
        if (!interstitialAnswered) {
            say("interstitial got no answer");
        }
        banner.onDestroy();
        // After destroy the interstitial adapter drops all further InMobi events, as the unit test
        // shows.
        interstitial.onDestroy();
    }
}
