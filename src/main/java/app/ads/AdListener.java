/*
 * Lifecycle callbacks for one ad, from load request through load, display, impression, click,
 * reward, revenue and hide, with a failure reported as an error code and message.
 */
package app.ads;

public interface AdListener {
    void onAdHidden(AdInfo info);

    void onAdLoaded(AdInfo info);

    void onAdLoadRequested(AdInfo info);

    void onAdDisplayed(AdInfo info);

    void onAdClicked(AdInfo info);

    void onAdFailed(int errorCode, String message);

    void onAdImpression(AdInfo info);

    void onUserRewarded(AdInfo info);

    void onAdRevenuePaid(AdInfo info);
}
