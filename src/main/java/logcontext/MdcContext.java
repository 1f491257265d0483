package logcontext;

import de.w_2;

import java.util.Map;

import nd.g_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import we.n3;

/**
 * A coroutine context element that installs its context map on the current thread while it runs.
 */
public final class MdcContext extends nd.a_2 implements n3 {
    @NotNull
    public static final MdcContext.Key key = new MdcContext.Key(null);

    @Nullable
    private final Map<String, String> contextMap;

    // Sets the thread's context map, or clears it when the map is null.
    private void applyContextMap(Map<String, String> contextMap) {
        if (contextMap == null) {
            ji.c_2.b();
        } else {
            ji.c_2.i(contextMap);
        }

    }

    @Nullable
    public final Map<String, String> getContextMap() {
        return this.contextMap;
    }

    @Nullable
    @Override
    public Map<String, String> updateThreadContext(@NotNull g_2 context) {
        Map<String, String> oldState = ji.c_2.d();
        applyContextMap(this.contextMap);
        return oldState;
    }

    @Override
    public void restoreThreadContext(@NotNull g_2 context, @Nullable Object oldState) {
        this.restoreThreadContext(context, (Map<String, String>) oldState);
    }

    public void restoreThreadContext(@NotNull g_2 context, @Nullable Map<String, String> oldState) {
        this.applyContextMap(oldState);
    }

    public MdcContext(@Nullable Map<String, String> contextMap) {
        super(key);
        this.contextMap = contextMap;
    }

    // Uses the thread's current context map when bit 0 of the mask is set.
    public MdcContext(Map contextMap, int mask, w_2 marker) {
        this((mask & 1) != 0 ? ji.c_2.d() : contextMap);
    }

    public MdcContext() {
        this((Map) null, 1, (w_2) null);
    }

    public static final class Key implements g_2.c_2<MdcContext> {
        private Key() {
        }

        public Key(w_2 marker) {
            this();
        }
    }
}
