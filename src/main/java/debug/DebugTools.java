package debug;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DebugTools {
    private static DebugTools instance;
    private final List<SessionListener2> listeners = new CopyOnWriteArrayList<>();

    public interface SessionListener2 {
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

    public void addListener(SessionListener2 listener) {
        listeners.add(listener);
    }

    public void onVisibilityChanged(boolean foreground) {
        for (SessionListener2 listener : listeners) {
            listener.onVisibilityChanged(foreground);
        }
    }
}
