package ads3;

/*
* The app's launch state: started, and a launch report waiting to be retried
* */
public class AdState {

    private static volatile boolean started = false;
    private static volatile boolean pendingRetry = false;

    public static boolean isStarted() {
        return started;
    }

    public static void setStarted(boolean started) {
        AdState.started = started;
    }

    public static boolean isPendingRetry() {
        return pendingRetry;
    }

    public static void setPendingRetry(boolean pendingRetry) {
        AdState.pendingRetry = pendingRetry;
    }
}
