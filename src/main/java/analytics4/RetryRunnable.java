/*
 * Reconnects the listener's fetcher with the application context when the handler runs this after
 * its delay.
 */
package analytics4;

class RetryRunnable implements Runnable {
    final ReferrerStateListener listener;

    RetryRunnable(ReferrerStateListener referrerStateListener) {
        this.listener = referrerStateListener;
    }

    @Override
    public void run() {
        listener.fetcher.connectReferrerClient(listener.appContext.getApplicationContext());
    }
}
