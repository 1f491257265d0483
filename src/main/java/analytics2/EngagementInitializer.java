/*
 * Forwards app lifecycle signals to the Analytics singleton: session foreground and background
 * events, and debug-tool visibility changes, each passed on unchanged by one of two listener
 * fields. initialize only registers them and nothing here removes them.
 */
package analytics2;

import android.app.Application;

import app.session2.ConnectionListener;
import app.session2.SessionManager;
import app.startup.Initializer;
import debug.DebugTools;

public class EngagementInitializer implements Initializer {
    private final ConnectionListener sessionListener = new ConnectionListener() {
        @Override
        public void onForeground() {
            Analytics.getInstance().onForeground();
        }

        @Override
        public void onBackground() {
            Analytics.getInstance().onBackground();
        }
    };

    private final DebugTools.VisibilityListener visibilityListener = new DebugTools.VisibilityListener() {
        @Override
        public void onVisibilityChanged(boolean foreground) {
            Analytics.getInstance().onVisibilityChanged(foreground);
        }
    };

    @Override
    public void initialize(Application app) {
        // Both listeners live in fields, so each registration uses the one object held for the
        // life of this initializer.
        SessionManager.getInstance().addListener(sessionListener);
        DebugTools.getInstance().addListener(visibilityListener);
    }
}
