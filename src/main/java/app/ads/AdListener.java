package app.ads;

public interface AdListener {
    void onAdShown(AdInfo info);

    void onAdClicked(AdInfo info);

    void onAdReady(AdInfo info);

    void onAdClosed(AdInfo info);

    void onAdRewarded(AdInfo info);

    void onAdFailed(int errorCode, String message);

    void onAdImpression(AdInfo info);

    void onAdExpired(AdInfo info);

    void onAdCompleted(AdInfo info);
}
