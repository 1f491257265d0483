/*
 * Process-wide hub that relays foreground and background events to its registered
 * ConnectionListener objects. It is itself a ConnectionListener, so whatever reports app
 * visibility calls it, and dispatch then calls each listener in turn. onBackground raises the
 * syncing flag that isScreenValid reads.
 */
package app.session2;

import app.guard.CrashGuard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionManager implements ConnectionListener {
    private static SessionManager instance;
    private final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    // Set when the app goes to the background (the listeners start their background work),
    // cleared by stopSync() when the app is launched again.
    private boolean syncing = false;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public void addListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public boolean isScreenValid() {
        return !syncing;
    }

    public void stopSync() {
        syncing = false;
    }

    @Override
    public void onForeground() {
        dispatch(true);
    }

    @Override
    public void onBackground() {
        // The flag is raised before dispatch, so isScreenValid already returns false while the
        // listeners run.
        syncing = true;
        dispatch(false);
    }

    /**
     * Iterates a snapshot of the copy-on-write list, so a listener added during a dispatch is
     * first called in the next one. A listener CrashGuard reports as disabled is skipped, and a
     * Throwable from one listener is logged without stopping the rest.
     */
    private void dispatch(boolean foreground) {
        for (ConnectionListener listener : listeners) {
            if (CrashGuard.isDisabled(listener)) {
                continue;
            }
            try {
                if (foreground) {
                    listener.onForeground();
                } else {
                    listener.onBackground();
                }
            } catch (Throwable error) {
                CrashGuard.logError(error, listener);
            }
        }
    }
}
