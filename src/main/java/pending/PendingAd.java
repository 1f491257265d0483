package pending;

import app.ads.AdInfo;

// An ad load request made before its listener was set
public class PendingAd {
    private boolean pending;
    private final AdInfo ad;

    public PendingAd(boolean pending, AdInfo ad) {
        this.pending = pending;
        this.ad = ad;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public AdInfo getAd() {
        return ad;
    }
}
