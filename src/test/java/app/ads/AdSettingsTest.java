/*
 * Drives ads3.AdManager through its apply*Config methods and counts "AppLovinSdk" log lines to see
 * which ad kind each show call reached. Each test starts from a new manager built after
 * AdsTest.resetGameAdManager, and most call AdsTest.startAds first so units are loaded against a
 * resumed activity before anything is shown.
 */
package app.ads;

import android.app.Activity;

import org.is.AppTest;
import org.junit.Before;
import org.junit.Test;

import static app.ads.AdsTest.count;
import static app.ads.AdsTest.startAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Remote ad settings, show limits, cooldown and the isReady queries. With the blank keys a setting's
 * tag and its limit are read from one key, so a setting whose tag matches always carries the limit 0.
 */
public class AdSettingsTest extends AppTest {
    /**
     * Applied as a rewarded or interstitial config, this turns that kind off: showRewarded then
     * falls through to the interstitial, and isInterstitialReady turns false.
     */
    private static final String LIMIT = "{\"\":[{\"\":\"\"}]}";

    @Before
    public void freshGameAdManager() throws Exception {
        AdsTest.resetGameAdManager();
    }

    @Test
    public void rewardedShowLimitSendsPlayersToTheInterstitial() throws Exception {
        Activity activity = startAds();
        ads3.AdManager ads = ads3.AdManager.getInstance();
        // A blank config and a malformed one must both leave the rewarded ad showable, as the
        // count of 1 right after proves.
        ads.applyRewardedConfig("");
        ads.applyRewardedConfig("{not json");
        ads.showRewarded(activity, "a");
        settle();
        assertEquals(1, count("AppLovinSdk", "rewarded show"));

        // With the limit applied, the call for "b" adds no rewarded show line, so the count stays
        // 1 and one interstitial show appears in its place.
        ads.applyRewardedConfig(LIMIT);
        ads.showRewarded(activity, "b");
        settle();
        assertEquals(1, count("AppLovinSdk", "rewarded show"));
        assertEquals(1, count("AppLovinSdk", "interstitial show"));
    }

    @Test
    public void readyQueriesFollowLimitsAndTheEnabledSwitch() throws Exception {
        ads3.AdManager ads = ads3.AdManager.getInstance();
        // Before startAds no unit has loaded, so even a new manager reports not ready.
        assertFalse(ads.isReady());
        startAds();
        assertTrue(ads.isReady());
        assertTrue(ads.isInterstitialReady());
        assertTrue(ads.isNativeReady());

        // Only the interstitial query turns false here; isReady still holds because other kinds
        // stay ready.
        ads.applyInterstitialConfig(LIMIT);
        assertFalse(ads.isInterstitialReady());
        assertTrue(ads.isReady());

        // A value of 1 turns the native query off, the unparseable "oops" does not turn it back
        // on, and 0 restores it.
        ads.applyEnabledConfig("{\"\":1}");
        assertFalse(ads.isNativeReady());
        ads.applyEnabledConfig("oops");
        assertFalse(ads.isNativeReady());
        ads.applyEnabledConfig("{\"\":0}");
        assertTrue(ads.isNativeReady());
    }

    @Test
    public void appOpenAdWaitsWhileAnotherShowsAndDuringTheCooldown() throws Exception {
        Activity activity = startAds();
        ads3.AdManager ads = ads3.AdManager.getInstance();
        assertFalse(ads.isWithinCooldown());
        // With the manager marked as already showing, this call logs no app open show, and
        // afterwards the flag reads false.
        ads.setAdShowing(true);
        ads.showNative(activity, "a");
        settle();
        assertFalse(ads.isAdShowing());
        assertEquals(0, count("AppLovinSdk", "app open show"));

        // The same call now shows, the ad starts the cooldown, and the later call for "b" is held
        // back by it.
        ads.showNative(activity, "a");
        settle();
        assertEquals(1, count("AppLovinSdk", "app open show"));
        assertTrue(ads.isWithinCooldown());
        ads.showNative(activity, "b");
        settle();
        assertEquals(1, count("AppLovinSdk", "app open show"));
    }
}
