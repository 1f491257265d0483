/*
 * Wraps a MAX banner view that is shown in a popup window over an activity, optionally after an
 * Amazon bid. createAd builds the view at 320x50 dp or 300x250 dp and installs a listener whose
 * callbacks update the ready, loading, attached and currentAd flags and forward events to the
 * shared listener. loadAd either starts a MAX load directly or lets the bid callback start it
 * after attaching the bid result as a local extra parameter. showPopup needs a loaded ad and a
 * prior createAd, since it reads the view's layout params; hide marks the unit not ready, detaches
 * the view and starts the next load.
 */
package ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import app.ads.AdInfo;
import app.ads.AdListener;
import app.config.SessionChecks;
import app.crypto.AppContext;
import app.crypto.DisplayUtils;
import text.Strings;

import mediation.applovin.BaseAdAdapter;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public class MaxBannerAdUnit extends BaseAdAdapter {

    private MaxAdView adView;
    private PopupWindow popupWindow;
    /**
     * True between a successful load and the next hide or load failure; showPopup refuses to show
     * while it is false.
     */
    private boolean ready = false;
    /**
     * Set when a MAX load starts and cleared by either load callback, so loadAd does not start
     * overlapping loads.
     */
    private boolean loading;
    /**
     * Whether the view had a parent at the last check; updateAutoRefresh uses it to decide whether
     * refresh runs.
     */
    private boolean attached;
    private boolean largeSize;
    private MaxAd currentAd;

    public MaxBannerAdUnit(
        String adUnitId,
        String primaryId,
        String slotUuid,
        AdListener listener,
        boolean largeSize
    ) {
        super(adUnitId, primaryId, slotUuid, listener);

        this.largeSize = largeSize;
        this.adType = Strings.decode("", "");
    }

    /**
     * Tells the listener that a load was requested, carrying the ad unit id in the info's currency
     * field.
     */
    private void notifyAdRequested() {
        if (listener != null) {
            AdInfo info = new AdInfo(Strings.decode("", ""));
            info.setTitle(Strings.decode("", ""));
            info.setNetwork(Strings.decode("", ""));
            info.setCurrency(adUnitId);
            listener.onAdLoadRequested(info);
        }
    }

    private void loadMaxAd() {
        if (adView != null) {
            adView.loadAd();
            loading = true;
        }
    }

    private boolean isAttached() {
        return adView != null && adView.getParent() != null;
    }

    /**
     * Refresh is started only while the view has a parent and is stopped otherwise.
     */
    private void updateAutoRefresh() {
        if (adView != null) {
            if (attached) {
                adView.startAutoRefresh();
                return;
            }

            adView.stopAutoRefresh();
        }
    }

    /**
     * Keeps the popup's vertical offset within 0..screenHeight; with a 2400 px screen, -5 gives 0
     * and 3000 gives 2400.
     */
    private int clampOffset(int screenHeight, int offset) {
        if (offset < 0) {
            return 0;
        }

        if (offset > screenHeight) {
            return screenHeight;
        }

        return offset;
    }

    /**
     * Returns null without building anything when there is no live activity, which makes showPopup
     * return false. The window is non-focusable and not outside-touchable, so it takes no key
     * focus, and the transparent background leaves only the banner visible.
     */
    private PopupWindow createPopupWindow(ViewGroup adView, int width, int height) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        popupWindow = new PopupWindow(AppContext.getInstance().getContext());
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(adView);
        return popupWindow;
    }

    /**
     * Removes the view by its index in its current parent; does nothing when it has no parent.
     */
    private void detachFromParent(MaxAdView adView) {
        if (adView == null || adView.getParent() == null)
            return;

        ViewGroup parent = (ViewGroup) adView.getParent();
        int i = parent.indexOfChild(adView);
        if (i != -1) {
            parent.removeViewAt(i);
        }
    }

    /**
     * Shows the loaded banner at the top or bottom of the activity's content. Returns false and
     * triggers a load when nothing is ready, and returns true only when the popup is newly shown.
     */
    public boolean showPopup(Activity context, int position, int offset) {
        if (!ready) {
            loadAd();
            return false;
        }

        if (adView != null) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // A view can have only one parent, so the banner is removed from any earlier container
            // before it becomes popup content.
            detachFromParent(adView);

            // These are the pixel sizes set in createAd, so createAd must have run before a show.
            ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
            int width = layoutParams.width;
            int height = layoutParams.height;
            int screenHeight = DisplayUtils.getScreenSizePixels()[1];

            // The caller's activity replaces the stored one when the stored one is missing or
            // finishing, or differs by hash code, so the popup anchors to the caller's screen.
            if (activity == null || activity.isFinishing()) {
                activity = context;
            }

            if (activity != null && context != null && activity.hashCode() != context.hashCode()) {
                activity = context;
            }

            // The popup is built once and reused on later shows.
            if (popupWindow == null) {
                popupWindow = createPopupWindow(adView, width, height);
            }

            if (popupWindow != null && !popupWindow.isShowing()) {
                ViewGroup root = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
                // Position 1 means bottom; any other value means top.
                int screenPosition = (position == 1) ? Gravity.BOTTOM : Gravity.TOP;
                popupWindow.showAtLocation(root, screenPosition, 0, clampOffset(screenHeight, offset));
                // Re-checks the parent after showing so that auto refresh follows the new
                // placement.
                attached = isAttached();
                updateAutoRefresh();
                return true;
            }
        }

        return false;
    }

    /**
     * Marks the unit not ready, pulls the view out of its container and starts loading the next
     * ad, then dismisses the popup and reports the hide.
     */
    public void hide() {
        this.ready = false;
        detachFromParent(this.adView);
        loadMaxAd();

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (listener != null) {
            AdInfo info = new AdInfo(Strings.decode("", ""));
            listener.onAdHidden(info);
        }
    }

    public boolean isLargeSize() {
        return largeSize;
    }

    @Override
    public void loadAd() {
        // A null view means createAd has not run; a load that is still in flight is not restarted.
        if (adView == null || loading)
            return;

        // Request an Amazon bid first and hand the result to MAX as a local extra parameter.
        if (needsBid && hasRequiredIds() && SessionChecks.isExpectedType()) {
            // The bid is sized to the standard MAX banner format even when largeSize is set.
            AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
            DTBAdSize adSize = new DTBAdSize(size.getWidth(), size.getHeight(), slotUuid);
            DTBAdRequest loader = new DTBAdRequest(AppContext.getInstance().getContext(), new DTBAdNetworkInfo(ApsAdNetwork.MAX));
            loader.setSizes(adSize);
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(AdError adError) {
                    // Both bid outcomes pass their result to MAX under the same key and then load,
                    // so a failed bid still leads to a MAX request.
                    adView.setLocalExtraParameter(Strings.decode("", ""), adError);
                    loadMaxAd();
                    notifyAdRequested();
                }

                @Override
                public void onSuccess(DTBAdResponse dtbAdResponse) {
                    adView.setLocalExtraParameter(Strings.decode("", ""), dtbAdResponse);
                    loadMaxAd();
                    notifyAdRequested();
                }
            });

            // Returning here leaves the MAX load to the bid callback and avoids a second request.
            return;
        }

        loadMaxAd();
        notifyAdRequested();
    }

    @Override
    protected void createAd() {
        adView = new MaxAdView(adUnitId, activity);
        // The dp values become pixels for the current density; largeSize switches to the 300x250
        // rectangle.
        int width = AppLovinSdkUtils.dpToPx(AppContext.getInstance().getContext(), 320);
        int height = AppLovinSdkUtils.dpToPx(AppContext.getInstance().getContext(), 50);

        if (this.largeSize) {
            width = AppLovinSdkUtils.dpToPx(AppContext.getInstance().getContext(), 300);
            height = AppLovinSdkUtils.dpToPx(AppContext.getInstance().getContext(), 250);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        adView.setLayoutParams(layoutParams);
        MaxAdViewAdListener adListener = new MaxAdViewAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                if (listener != null) {
                    listener.onAdClicked(buildAdInfoDetailed(ad, false));
                }
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                currentAd = null;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(buildAdInfoDetailed(ad, false));
                }

                // currentAd is cleared once the ad is displayed, hidden or fails to display, so it
                // holds an ad only between its load and its display.
                currentAd = null;
            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                if (listener != null) {
                    listener.onAdDisplayed(buildAdInfoDetailed(ad, false));
                }

                currentAd = null;
            }

            @Override
            public void onAdLoadFailed(String s, MaxError error) {
                ready = false;
                currentAd = null;
                loading = false;
                // Clearing loading before the retry lets the next loadAd go through.
                scheduleRetry();

                if (listener != null) {
                    listener.onAdFailed(error.getCode(), error.getMessage());
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                ready = true;
                currentAd = ad;
                loading = false;
                retryAttempts = 0;
                // Re-evaluated on every load so that refresh matches whether the view currently
                // has a parent.
                attached = isAttached();
                updateAutoRefresh();

                if (listener != null) {
                    listener.onAdLoaded(buildAdInfoDetailed(ad, false));
                }
            }
        };
        adView.setListener(adListener);
    }

    @Override
    public boolean isAdReady() {
        return ready;
    }
}
