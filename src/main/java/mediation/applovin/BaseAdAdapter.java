/*
 * Base for MAX ad units. It stores the ids and listener and holds the loaded MaxAd. Attaching an
 * activity creates and then loads the ad, and scheduleRetry reloads it on the main handler with
 * exponential backoff. buildAdInfo turns a MaxAd into the AdInfo record.
 */
package mediation.applovin;

import app.ads.AdInfo;
import app.ads.AdListener;
import app.crypto.AppContext;
import app.crypto.DisplayUtils;
import text.Strings;
import ui.AdUnit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

public abstract class BaseAdAdapter extends AdUnit {
    protected MaxAd ad;

    public BaseAdAdapter(String adUnitId, AdListener listener) { this.adUnitId = adUnitId; this.listener = listener; }

    public BaseAdAdapter(String adUnitId, String primaryId, String slotUuid, AdListener listener) { this.adUnitId = adUnitId; this.primaryId = primaryId; this.slotUuid = slotUuid; this.listener = listener; }

    /**
     * Both the primary id and the slot UUID must be non-empty.
     */
    @Override protected boolean hasRequiredIds() { return !TextUtils.isEmpty(primaryId) && !TextUtils.isEmpty(slotUuid); }

    @Override public void attachActivity(Activity activity) {
        this.activity = activity;
        // createAd must come before loadAd, because the ad that gets loaded is created against
        // this activity.
        createAd();
        loadAd();
    }

    @Override protected int dpToPx(float dp, Context context) {
        // The display metrics come from the first context passed and are cached. The 0.5 makes the
        // cast round to nearest, for example 50dp at density 2.625 gives 131.25 + 0.5, which
        // becomes 131.
        if (displayMetrics == null) displayMetrics = context.getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    @Override protected Context getApplicationContext() { return AppContext.getInstance().getContext(); }

    // Exponential backoff in seconds, exponent capped at 8
    @Override protected void scheduleRetry() {
        // The clamp comes before the delay is computed and the increment after it, so the delays
        // run 1, 2, 4 … 256 seconds. From then on the counter goes from 9 back to 8, and every
        // retry waits 256 seconds.
        if (retryAttempts > 8) retryAttempts = 8;
        int delay = (int) Math.pow(2, retryAttempts);
        DisplayUtils.mainHandler.postDelayed(retryRunnable, delay * 1000);
        retryAttempts += 1;
    }

    protected AdInfo buildAdInfo(MaxAd ad) { return buildAdInfoDetailed(ad, false); }

    /**
     * When minimal is true, or the ad is null, the network details are left unset. The currency
     * field takes the MaxAd's ad unit id, falling back to this unit's own id when the ad is null.
     */
    protected AdInfo buildAdInfoDetailed(MaxAd ad, boolean minimal) {
        AdInfo info = new AdInfo(adType);
        info.setTitle(Strings.lookup("", ""));
        info.setAdUnitId(unitName);
        info.setNetwork(Strings.lookup("", ""));
        info.setCurrency(ad != null ? ad.getAdUnitId() : adUnitId);
        if (!minimal && ad != null) {
            info.setBody(ad.getNetworkPlacement());
            info.setCreative(ad.getNetworkName());
            info.setPrice(ad.getRevenue());
            info.setClickUrl(ad.getPlacement());
        }
        return info;
    }

    /**
     * A retry reloads the existing ad without recreating it.
     */
    private final Runnable retryRunnable = new Runnable() { @Override public void run() { loadAd(); } };

}
