/*
 * Opens an Install Referrer client and hands its results to ReferrerStateListener. The retry
 * count, started flag and handler are static, so every instance shares them.
 */
package analytics4;

import android.content.Context;
import android.os.Handler;

import com.android.installreferrer.api.InstallReferrerClient;

import text.Strings;

public class InstallReferrerFetcher {
    /**
     * Handler() binds to the looper of the thread that first initializes this class.
     */
    static final Handler handler = new Handler();
    public static final String logTag = Strings.decode("", "");
    static int retryCount = 0;
    static boolean started = false;
    InstallReferrerClient client;
    Runnable retryTask = null;

    final void connectReferrerClient(Context context) {
        this.client = InstallReferrerClient.newBuilder(context).build();
        this.client.startConnection(new ReferrerStateListener(this, context));
    }

    public void fetchReferrer(Context context) {
        // Restricted contexts are skipped, and exceptions from building or connecting the client
        // are dropped.
        if (!context.isRestricted()) {
            try {
                connectReferrerClient(context);
            } catch (Exception unused) {
            }
        }
    }
}
