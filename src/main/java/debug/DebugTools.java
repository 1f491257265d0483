/*
 * Process-wide registry that passes each visibility change to every registered VisibilityListener
 * in registration order. The list is copy-on-write, so a listener added during a broadcast is
 * first called in the next one, and an exception from a listener ends the broadcast and reaches
 * the caller.
 */
package debug;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DebugTools {
    private static DebugTools instance;
    private final List<VisibilityListener> listeners = new CopyOnWriteArrayList<>();

    public interface VisibilityListener {
        void onVisibilityChanged(boolean foreground);
    }

    private DebugTools() {
    }

    public static DebugTools getInstance() {
        if (instance == null) {
            synchronized (DebugTools.class) {
                if (instance == null) {
                    instance = new DebugTools();
                }
            }
        }
        return instance;
    }

    public void addListener(VisibilityListener listener) {
        listeners.add(listener);
    }

    public void onVisibilityChanged(boolean foreground) {
        for (VisibilityListener listener : listeners) {
            listener.onVisibilityChanged(foreground);
        }
    }
}
