/*
 * Exercises ads3.AdManager end to end: rewarded, interstitial, banner, MREC and app-open show
 * calls, checked through log lines under tags such as "AppLovinSdk" and "AmazonAps" and through
 * event requests the game server receives. startAds fills the mediation adapter's adUnits map and
 * resumes an activity so the units load. The static controller keeps that activity so a test can
 * pause, resume or stop it. count and awaitEvent are shared with AdSettingsTest.
 */
package app.ads;

import android.app.Activity;
import android.widget.PopupWindow;

import ads.MaxBannerAdUnit;
import ads2.MaxInterstitialAdapter;
import ads3.AdConfig;
import analytics2.EventTracker;
import banner.BannerAdapter;
import rewarded.RewardedAdapter;

import org.is.AppTest;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ads the game calls through ads3.AdManager, down to the AppLovin stand-in and back. */
public class AdsTest extends AppTest {
    /**
     * Overwritten by each startAds call; appOpenShowsAndShowsAgainWhenTheAppComesBack drives its
     * lifecycle.
     */
    static ActivityController<Activity> controller;

    /** The game's ad manager as a new process has it (its cooldown and applied settings live on between tests). */
    @Before
    public void freshGameAdManager() throws Exception {
        resetGameAdManager();
    }

    static void resetGameAdManager() throws Exception {
        Field instance = ads3.AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The mediation adapter the app made at start. */
    static AdAdapter adapter() throws Exception {
        // Reads the private adapter field of app.ads.AdManager, not ads3.AdManager; tests reach
        // through it to add or remove units.
        Field field = AdManager.class.getDeclaredField("adapter");
        field.setAccessible(true);
        return (AdAdapter) field.get(AdManager.getInstance());
    }

    /**
     * Puts in the units loadAdapters makes (same arguments: every id comes from the one blank key, so the
     * app itself keeps only the app-open unit), each under its own key, the app-open one anew (an activity
     * left from an earlier test may have loaded it); then an activity resumes, which hands them the
     * activity, and their ads load.
     */
    static Activity startAds() throws Exception {
        ads3.AdManager.getInstance(); // its providers hand the adapter their listeners
        AdAdapter adapter = adapter();
        // Each unit below gets this one value, read under the blank key, as every id argument.
        String id = AdConfig.getInstance().getParams().get("");
        // The proxies are passed crossed between kinds, as loadAdapters passes them: rewarded gets
        // bannerProxy, interstitial gets rewardedProxy, banner and MREC get interstitialProxy.
        // That is why later tests await event names of another kind, such as banner_shown after an
        // interstitial.
        adapter.adUnits.put("rewarded", new RewardedAdapter(id, id, id, adapter.bannerProxy));
        adapter.adUnits.put("interstitial", new MaxInterstitialAdapter(id, id, id, adapter.rewardedProxy));
        adapter.adUnits.put("banner", new MaxBannerAdUnit(id, id, id, adapter.interstitialProxy, false));
        adapter.adUnits.put("mrec", new MaxBannerAdUnit(id, id, id, adapter.interstitialProxy, true));
        // The app-open unit is keyed by the id itself, like the single entry the app leaves after
        // mediation starts.
        adapter.adUnits.put(id, new BannerAdapter(id, adapter.nativeProxy));
        // setup runs create, start and resume, which hands the units the activity; settle then
        // lets their loads finish.
        controller = Robolectric.buildActivity(Activity.class).setup();
        settle();
        return controller.get();
    }

    /**
     * Counts lines that start with the prefix, so longer lines beginning with it are counted too.
     */
    static int count(String tag, String line) {
        int n = 0;
        for (String l : logs(tag)) {
            if (l.startsWith(line)) n++;
        }
        return n;
    }

    static void awaitEvent(String name, String placement) throws InterruptedException {
        // Matches substrings of the JSON body, so the request may carry other fields in any order.
        awaitRequest(b -> b.contains("\"event\":\"" + name + "\"") && b.contains("\"adUnitId\":\"" + placement + "\""));
    }

    @Test
    public void mediationStartInitsSdkAndAmazonAndMakesTheAppOpenUnit() throws Exception {
        // An activity is set up and the log is cleared, so the lines checked below come only from
        // the logEvent calls.
        Robolectric.buildActivity(Activity.class).setup();
        settle();
        ShadowLog.clear();
        // An empty map must not start mediation: no SDK line appears.
        ads3.AdManager.getInstance().logEvent(new HashMap<>());
        assertTrue(logs("AppLovinSdk").isEmpty());

        // The config's params start it: one SDK initialize and an Amazon registration. adUnits
        // then holds a single entry, the app-open BannerAdapter keyed by its unit id, which begins
        // loading.
        ads3.AdManager.getInstance().logEvent(AdConfig.getInstance().getParams());
        assertEquals(1, count("AppLovinSdk", "initialize sdkKey="));
        assertTrue(logs("AmazonAps").contains("AdRegistration appKey=local-ad-unit-id"));
        assertEquals(1, adapter().adUnits.size());
        assertTrue(adapter().adUnits.get("local-ad-unit-id") instanceof BannerAdapter);
        assertTrue(logs("AppLovinSdk").contains("app open load local-ad-unit-id"));
    }

    @Test
    public void rewardedShowsAndReportsElseFallsBackToTheInterstitial() throws Exception {
        Activity activity = startAds();
        // Amazon bids are requested while startAds's units load.
        assertTrue(count("AmazonAps", "bid for MAX") > 0);
        ads3.AdManager.getInstance().showRewarded(activity, "coins");
        settle();
        assertEquals(1, count("AppLovinSdk", "rewarded show"));
        awaitEvent("rewarded_closed", "coins");
        awaitEvent("interstitial_shown", "coins");
        awaitEvent("rewarded_shown", "coins");
        awaitRequest(b -> b.contains("\"event\":\"ad_revenue\""));

        // With the rewarded unit removed, the call falls back to the interstitial. The rewarded
        // count stays 1 and one interstitial show is logged, yet the events still carry rewarded
        // names and the "lives" placement.
        adapter().adUnits.remove("rewarded");
        // Clears earlier requests so the waits below can only match requests for "lives".
        server.clear();
        ads3.AdManager.getInstance().showRewarded(activity, "lives");
        settle();
        assertEquals(1, count("AppLovinSdk", "rewarded show"));
        assertEquals(1, count("AppLovinSdk", "interstitial show"));
        awaitEvent("rewarded_closed", "lives");
        awaitEvent("rewarded_shown", "lives");
    }

    @Test
    public void interstitialShowsAndReports() throws Exception {
        Activity activity = startAds();
        // The interstitial reports under banner event names, following the proxy it was given in
        // startAds.
        ads3.AdManager.getInstance().showInterstitial(activity, "level_end");
        settle();
        assertEquals(1, count("AppLovinSdk", "interstitial show"));
        awaitEvent("banner_closed", "level_end");
        awaitEvent("banner_shown", "level_end");
    }

    @Test
    public void bannerAndMrecShowInAPopupAndHide() throws Exception {
        Activity activity = startAds();
        // A first argument of 0 gives a 50-high banner popup with auto refresh; 1 below gives a
        // 250-high MREC popup. The other two arguments are not checked here.
        ads3.AdManager.getInstance().showBanner(activity, 0, 1, 100);
        PopupWindow banner = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(banner.isShowing());
        assertEquals(50, banner.getHeight());
        assertEquals(1, count("AppLovinSdk", "banner auto refresh on"));
        ads3.AdManager.getInstance().showBanner(activity, 0, 1, 100); // shown again: the ad stays in the popup
        assertTrue(banner.isShowing());
        // The content view still has a parent, so showing again did not detach the ad.
        assertNotNull(banner.getContentView().getParent());

        ads3.AdManager.getInstance().showBanner(activity, 1, 0, 0);
        PopupWindow mrec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(mrec.isShowing());
        assertEquals(250, mrec.getHeight());

        // hideBanner(0) closes only the banner popup and logs exactly one more banner load than
        // counted before it.
        int loads = count("AppLovinSdk", "banner load");
        ads3.AdManager.getInstance().hideBanner(0);
        assertFalse(banner.isShowing());
        assertTrue(mrec.isShowing());
        assertEquals(loads + 1, count("AppLovinSdk", "banner load"));
        awaitRequest(b -> b.contains("\"event\":\"ad_shown\""));
    }

    @Test
    public void appOpenShowsAndShowsAgainWhenTheAppComesBack() throws Exception {
        Activity activity = startAds();
        // Ready because startAds loaded the app-open unit.
        assertTrue(ads3.AdManager.getInstance().isNativeReady());
        ads3.AdManager.getInstance().showNative(activity, "start");
        settle();
        assertEquals(1, count("AppLovinSdk", "app open show"));
        awaitEvent("ad_priced_closed", "start");
        awaitEvent("ad_priced_shown", "start");

        // A pause and resume of the same activity shows no second app-open ad. Only a stop, a wait
        // past the cooldown and a return to the foreground raise the count to 2.
        controller.pause().resume();
        settle();
        assertEquals(1, count("AppLovinSdk", "app open show"));
        controller.pause().stop();
        Thread.sleep(2000); // past the cooldown that follows an ad
        comeToForeground();
        assertEquals(2, count("AppLovinSdk", "app open show"));
    }

    @Test
    public void clearCacheOpensTheMediationDebugger() {
        // clearCache leads to a showMediationDebugger log line.
        ads3.AdManager.getInstance().clearCache();
        assertTrue(logs("AppLovinSdk").contains("showMediationDebugger"));
    }

    @Test
    public void adRevenueGoesToAdjustFirebaseAndTheServer() throws Exception {
        // setCreative's value is logged by Adjust as network= and setCurrency's as unit=, next to
        // revenue=0.25.
        AdInfo info = new AdInfo("rewarded");
        info.setPrice(0.25);
        info.setCreative("Vungle");
        info.setCurrency("unit-7");
        EventTracker.getInstance().logAdRevenue("", "", info);
        String adjust = logs("Adjust").get(0);
        assertTrue(adjust, adjust.startsWith("trackAdRevenue") && adjust.contains("revenue=0.25")
                && adjust.contains("network=Vungle") && adjust.contains("unit=unit-7"));
        // Exactly one Firebase line for one revenue event.
        assertEquals(1, logs("FirebaseAnalytics").size());
        awaitRequest(b -> b.contains("\"event\":\"ad_revenue\""));

        server.clear();
        info.setPrice(Double.NaN); // a network that gives no price
        EventTracker.getInstance().logAdRevenue("", "", info);
        // Even with a NaN price an ad_revenue request is still sent.
        awaitRequest(b -> b.contains("\"event\":\"ad_revenue\""));
    }
}
