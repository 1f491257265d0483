/*
 * Handles Install Referrer connection results for one fetcher. A successful setup reads the
 * referrer, either logs it at once or stores it, and marks the fetch as started. Disconnects first
 * reconnect at once, then switch to delayed RetryRunnable posts up to a fixed cap. Each callback
 * ends the current client connection.
 */
package analytics4;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import analytics2.EventTracker;
import app.crypto.DebugLog;
import app.crypto.SecurePrefs;
import text.Strings;

class ReferrerStateListener implements InstallReferrerStateListener {
    final Context appContext;
    final InstallReferrerFetcher fetcher;

    ReferrerStateListener(InstallReferrerFetcher fetcher, Context context) {
        this.fetcher = fetcher;
        this.appContext = context;
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
        InstallReferrerClient installReferrerClient = this.fetcher.client;
        if (installReferrerClient != null) {
            installReferrerClient.endConnection();
        }
        // Trace: with started false, counts 0 to 99 reconnect immediately, which raises the count
        // to 100. From then on, or once started is set, each disconnect raises the count and posts
        // a retry after 180000 ms (three minutes). At 120, any pending retry is cancelled and
        // retries stop, giving 19 delayed attempts from a count of 100.
        if (InstallReferrerFetcher.started || InstallReferrerFetcher.retryCount >= 100) {
            InstallReferrerFetcher.retryCount++;
            if (InstallReferrerFetcher.retryCount >= 120) {
                Runnable runnable = this.fetcher.retryTask;
                if (runnable != null) {
                    InstallReferrerFetcher.handler.removeCallbacks(runnable);
                    this.fetcher.retryTask = null;
                    return;
                }
                return;
            }
            // The fetcher keeps one RetryRunnable and reuses it for every delayed post.
            if (this.fetcher.retryTask == null) {
                this.fetcher.retryTask = new RetryRunnable(this);
            }
            InstallReferrerFetcher.handler.postDelayed(this.fetcher.retryTask, 180000L);
            return;
        }
        InstallReferrerFetcher.retryCount++;
        this.fetcher.connectReferrerClient(this.appContext.getApplicationContext());
    }

    @Override
    public void onInstallReferrerSetupFinished(int response) {
        // Codes follow InstallReferrerResponse: 0 is OK, 1 is service unavailable and 2 is feature
        // not supported. Any other code only reaches the final disconnect.
        switch (response) {
            case 0:
                DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
                try {
                    ReferrerDetails referrerDetails = this.fetcher.client.getInstallReferrer();
                    // The details count only if the install or the click timestamp is positive.
                    if (referrerDetails.getInstallBeginTimestampSeconds() > 0 || referrerDetails.getReferrerClickTimestampSeconds() > 0) {
                        String installReferrer = referrerDetails.getInstallReferrer();
                        DebugLog.verbose(Strings.decode("", ""), Strings.decode("", "") + installReferrer);
                        if (!TextUtils.isEmpty(installReferrer)) {
                            long openTime = SecurePrefs.getLong(Strings.decode("", ""), 0L);
                            // A stored time above zero means the referrer is logged now; otherwise
                            // it is saved to SecurePrefs.
                            if (openTime > 0) {
                                EventTracker.getInstance().logPair(Strings.decode("", ""), installReferrer);
                            } else {
                                SecurePrefs.putString(Strings.decode("", ""), installReferrer);
                            }
                            // Setting started sends every later disconnect down the delayed retry
                            // path.
                            InstallReferrerFetcher.started = true;
                        }
                    }
                    break;
                } catch (Exception unused) {
                    break;
                }
            case 1:
                DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
                break;
            case 2:
                DebugLog.verbose(Strings.decode("", ""), Strings.decode("", ""));
                break;
        }
        // Runs after every response, including one whose exception was caught above.
        InstallReferrerClient installReferrerClient = this.fetcher.client;
        if (installReferrerClient != null) {
            installReferrerClient.endConnection();
        }
    }
}
