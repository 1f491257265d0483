// Stand-in for Amazon APS's DTBAdRequest (not the vendor's code): every bid succeeds at once, calling
// onSuccess on the main looper.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes;

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        Log.i(AdRegistration.TAG, "bid for " + networkInfo.network + " " + Arrays.toString(sizes));
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new DTBAdResponse()));
    }
}
