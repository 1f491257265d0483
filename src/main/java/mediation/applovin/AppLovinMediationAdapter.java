/*
 * Wires up AppLovin MAX mediation. logEvent fills in the SDK settings and, when configured,
 * registers the Amazon ads SDK. It then starts AppLovin initialization and calls loadAdapters,
 * which builds ad units from the config map into the inherited adUnits map, keyed by ad unit id.
 * attachUnits gives unattached units the top activity, which makes them create and load their ads;
 * it runs after loading and on every resume, so units built while no activity existed are picked
 * up later. The availability, show, hide and position methods scan adUnits by unit class.
 * refreshAds pushes device values and a user identifier into the settings, rescheduling itself
 * through refreshTask until a saved timestamp exists.
 */
package mediation.applovin;

import app.ads.AdAdapter;
import app.config.SessionChecks;
import app.crypto.DebugLog;
import app.crypto.DeviceInfo;
import app.crypto.DisplayUtils;
import ads.MaxBannerAdUnit;
import ads2.MaxInterstitialAdapter;
import analytics2.EventTracker;
import analytics4.ActivityStack;
import text.Strings;
import banner.BannerAdapter;
import ui.AdUnit;
import rewarded.RewardedAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.List;
import java.util.Map;

public class AppLovinMediationAdapter extends AdAdapter {
    /**
     * Logs the name and SDK version of each mediated network the SDK reports. It runs from the
     * initialization callback; a null or empty list logs nothing, and null entries are skipped.
     */
    private static void logMediatedNetworks(Context context) {
        List<MaxMediatedNetworkInfo> mediatedNetworks = AppLovinSdk.getInstance(context).getAvailableMediatedNetworks();
        if (mediatedNetworks == null || mediatedNetworks.isEmpty()) return;
        for (int i = 0; i < mediatedNetworks.size(); i++) {
            MaxMediatedNetworkInfo network = mediatedNetworks.get(i);
            if (network == null) continue;
            EventTracker.getInstance().logIfAllowed(network.getName(), network.getSdkVersion());
        }
    }

    private void loadAdapters(Map<String, String> data) {
        // Clearing first makes a repeated call replace the previous units instead of adding to
        // them.
        if (!adUnits.isEmpty()) adUnits.clear();
        String rewardedId = data.get(Strings.lookup("", ""));
        String interstitialId = data.get(Strings.lookup("", ""));
        String bannerId = data.get(Strings.lookup("", ""));
        String nativeId = data.get(Strings.lookup("", ""));
        String mrecId = data.get(Strings.lookup("", ""));
        String sdkKey = data.get(Strings.lookup("", ""));
        String rewardedSlotUuid = data.get(Strings.lookup("", ""));
        String interstitialSlotUuid = data.get(Strings.lookup("", ""));
        String bannerSlotUuid = data.get(Strings.lookup("", ""));
        // Units are keyed by their own id, so equal ids collapse into one entry and the later put
        // wins. For example, an mrec id equal to the banner id replaces the banner unit.
        if (!TextUtils.isEmpty(rewardedId)) adUnits.put(rewardedId, new RewardedAdapter(rewardedId, sdkKey, rewardedSlotUuid, bannerProxy));
        if (!TextUtils.isEmpty(interstitialId)) adUnits.put(interstitialId, new MaxInterstitialAdapter(interstitialId, sdkKey, interstitialSlotUuid, rewardedProxy));
        if (!TextUtils.isEmpty(bannerId)) adUnits.put(bannerId, new MaxBannerAdUnit(bannerId, sdkKey, bannerSlotUuid, interstitialProxy, false));
        // The mrec unit reuses the banner slot UUID and differs from the banner unit only in its
        // id and the final true argument.
        if (!TextUtils.isEmpty(mrecId)) adUnits.put(mrecId, new MaxBannerAdUnit(mrecId, sdkKey, bannerSlotUuid, interstitialProxy, true));
        if (!TextUtils.isEmpty(nativeId)) adUnits.put(nativeId, new BannerAdapter(nativeId, nativeProxy));
        // Units attach at once if an activity is on the stack; otherwise they wait for
        // onActivityResumed.
        attachUnits();
    }

    // Hands the units without an activity the top one, which creates and loads their ads
    private void attachUnits() {
        // With no activity on the stack, units stay unattached until the next resume calls this
        // again.
        if (!ActivityStack.getInstance().isNotEmpty()) return;
        Activity activity = ActivityStack.getInstance().getTopActivity();
        for (AdUnit unit : adUnits.values()) {
            // The hasActivity check stops attached units from creating and loading a second ad on
            // every resume.
            if (!unit.hasActivity()) unit.attachActivity(activity);
        }
    }

    @Override public String getLogTag() { return Strings.lookup("", ""); }

    /**
     * Returns the readiness of the first MaxInterstitialAdapter in adUnits iteration order, or
     * false if none exists. The other is*Available methods follow the same pattern, each with its
     * own class.
     */
    @Override public boolean isRewardedAvailable() {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (unit instanceof MaxInterstitialAdapter) return unit.isAdReady();
        }
        return false;
    }

    @Override public boolean isInterstitialAvailable() {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (unit instanceof BannerAdapter) return unit.isAdReady();
        }
        return false;
    }

    @Override public boolean isBannerAvailable() {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (unit instanceof RewardedAdapter) return unit.isAdReady();
        }
        return false;
    }

    @Override public void refreshAds() {
        // Counted before the check, so the first call is 1. Calls 1 to 29 each post a retry and
        // call 30 does not, which gives 30 attempts in all.
        retryCount += 1;
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(getContext()).getSettings();
        long userId = DeviceInfo.getSavedTimestamp();
        // A saved timestamp of -1 means no user data yet. Each extra parameter is set only when
        // its value is non-empty.
        if (userId != -1) {
            String locale = DeviceInfo.getLocaleTag();
            if (!TextUtils.isEmpty(locale)) settings.setExtraParameter(Strings.lookup("", ""), locale);
            String savedUserId = DeviceInfo.getSavedUserId();
            if (!TextUtils.isEmpty(savedUserId)) settings.setExtraParameter(Strings.lookup("", ""), savedUserId);
            String secureSettingOrEmpty = DeviceInfo.getSecureSettingOrEmpty();
            if (!TextUtils.isEmpty(secureSettingOrEmpty)) settings.setExtraParameter(Strings.lookup("", ""), secureSettingOrEmpty);
            String region = DeviceInfo.getSavedRegion();
            if (!TextUtils.isEmpty(region)) settings.setExtraParameter(Strings.lookup("", ""), region);
            String secureSetting = DeviceInfo.getSecureSetting();
            if (!TextUtils.isEmpty(secureSetting)) settings.setExtraParameter(Strings.lookup("", ""), secureSetting);
            // The reset means a later refresh that again finds no timestamp gets the full retry
            // budget.
            retryCount = 0;
            // The timestamp becomes the user identifier as a decimal string, for example 1234
            // becomes "1234".
            String userKey = "" + userId;
            settings.setUserIdentifier(userKey);
        } else {
            // User data not ready yet: retry every 2 seconds, at most 30 times
            if (retryCount < 30) DisplayUtils.mainHandler.postDelayed(refreshTask, 2000);
        }
    }

    /**
     * Size 1 selects the unit whose isLargeSize is true and size 0 the other one; any other size
     * hides nothing. The break means at most one unit is hidden.
     */
    @Override public void hideBanner(int size) {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (!(unit instanceof MaxBannerAdUnit)) continue;
            MaxBannerAdUnit banner = (MaxBannerAdUnit) unit;
            if (size == 1 && banner.isLargeSize()) {
                banner.hide();
                break;
            } else if (size == 0 && !banner.isLargeSize()) {
                banner.hide();
                break;
            }
        }
    }

    /**
     * Uses the same size selection as hideBanner, and the matched unit is shown as a popup on the
     * given activity at that position and offset.
     */
    @Override public void setBannerPosition(Activity activity, int size, int position, int offset) {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (!(unit instanceof MaxBannerAdUnit)) continue;
            MaxBannerAdUnit banner = (MaxBannerAdUnit) unit;
            if (size == 1 && banner.isLargeSize()) {
                banner.showPopup(activity, position, offset);
                break;
            } else if (size == 0 && !banner.isLargeSize()) {
                banner.showPopup(activity, position, offset);
                break;
            }
        }
    }

    /**
     * Opens the AppLovin mediation debugger; it does not touch the units.
     */
    @Override public void pauseAds() { AppLovinSdk.getInstance(getContext()).showMediationDebugger(); }

    @Override public void logEvent(Bundle context, Map<String, String> configs) {
        // Returns without initializing anything when the bundle or config map is null or the map
        // is empty.
        if (context == null || configs == null || configs.size() <= 0) return;
        String sdkKey = context.getString(Strings.lookup("", ""));
        boolean showInfo = context.getBoolean(Strings.lookup("", ""), false);
        String infoLink = context.getString(Strings.lookup("", ""));
        String secretKey = configs.get(Strings.lookup("", ""));
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder(sdkKey, getContext()).setMediationProvider(Strings.lookup("", "")).build();
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(getContext()).getSettings();
        // Runs before initialize so the user identifier and extra parameters are already in the
        // settings when the SDK starts, provided the timestamp is saved. Otherwise its retries
        // continue in the background.
        refreshAds();
        if (DisplayUtils.isDebuggable()) settings.setVerboseLogging(true);
        // The privacy policy flow is enabled only when the flag is set and a link is present.
        if (showInfo && !TextUtils.isEmpty(infoLink)) {
            settings.getTermsAndPrivacyPolicyFlowSettings().setEnabled(true);
            settings.getTermsAndPrivacyPolicyFlowSettings().setPrivacyPolicyUri(Uri.parse(infoLink));
        }
        // Amazon registration needs both a non-empty key from the config map and
        // SessionChecks.isExpectedType to return true.
        if (!TextUtils.isEmpty(secretKey) && SessionChecks.isExpectedType()) {
            AdRegistration.getInstance(secretKey, getContext());
            AdRegistration.setMRAIDSupportedVersions(new String[] {Strings.lookup("", ""), Strings.lookup("", ""), Strings.lookup("", "")});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
            if (DisplayUtils.isDebuggable()) {
                AdRegistration.enableTesting(true);
                AdRegistration.enableLogging(true);
            }
        }
        EventTracker.getInstance().logKeyValue(Strings.lookup("", ""), Strings.lookup("", ""));
        // AppLovin initialization completes through this callback, so loadAdapters below can run
        // before the callback fires.
        AppLovinSdk.getInstance(getContext()).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                EventTracker.getInstance().logKeyValue(Strings.lookup("", ""), Strings.lookup("", ""));
                DebugLog.verbose(getLogTag(), Strings.lookup("", ""));
                logMediatedNetworks(getContext());
            }
        });
        loadAdapters(configs);
    }

    /**
     * Resumes every BannerAdapter unit, then gives the current top activity to any unit still
     * without one.
     */
    @Override public void onActivityResumed() {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (unit instanceof BannerAdapter) {
                BannerAdapter appOpen = (BannerAdapter) unit;
                appOpen.resume();
            }
        }
        attachUnits();
    }

    /**
     * With both a banner and an mrec present, the MaxBannerAdUnit checked depends on map iteration
     * order.
     */
    @Override public boolean isNativeAvailable() {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (unit instanceof MaxBannerAdUnit) return unit.isAdReady();
        }
        return false;
    }

    /**
     * Unlike the availability checks, the show methods call showAd on every matching unit, not
     * just the first.
     */
    @Override public void showInterstitial(Activity activity, String placement) {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (unit instanceof BannerAdapter) unit.showAd(activity, placement);
        }
    }

    @Override public void showRewarded(Activity activity, String placement) {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (unit instanceof MaxInterstitialAdapter) unit.showAd(activity, placement);
        }
    }

    @Override public void showBanner(Activity activity, String placement) {
        for (String key : adUnits.keySet()) {
            AdUnit unit = adUnits.get(key);
            if (unit instanceof RewardedAdapter) unit.showAd(activity, placement);
        }
    }
}
