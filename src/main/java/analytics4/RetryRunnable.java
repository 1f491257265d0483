package analytics4;

class RetryRunnable implements Runnable {
    final ReferrerStateListener listener;

    RetryRunnable(ReferrerStateListener referrerStateListener) {
        this.listener = referrerStateListener;
    }

    @Override
    public void run() {
        ReferrerStateListener referrerStateListener = this.listener;
        referrerStateListener.fetcher.connectReferrerClient(referrerStateListener.appContext.getApplicationContext());
    }
}
