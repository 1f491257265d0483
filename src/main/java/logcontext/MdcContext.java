/*
 * Carries an SLF4J MDC map inside a Kotlin coroutine context, so the logging context follows the
 * coroutine across threads. Each time the coroutine runs on a thread, updateThreadContext saves a
 * copy of that thread's MDC and installs this element's map. When it leaves, restoreThreadContext
 * puts the saved copy back. A null map clears the thread's MDC while the coroutine runs. The
 * no-argument constructor captures the calling thread's MDC when it is created.
 */
package logcontext;

import java.util.Map;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.ThreadContextElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.MDC;

/**
 * A coroutine context element that installs its context map on the current thread while it runs.
 */
public final class MdcContext extends AbstractCoroutineContextElement implements ThreadContextElement {
    /**
     * Single shared key, so adding another MdcContext to a coroutine context replaces this one.
     */
    @NotNull
    public static final MdcContext.Key key = new MdcContext.Key(null);

    @Nullable
    private final Map<String, String> contextMap;

    // Sets the thread's context map, or clears it when the map is null.
    private void applyContextMap(Map<String, String> contextMap) {
        if (contextMap == null) {
            MDC.clear();
        } else {
            MDC.setContextMap(contextMap);
        }

    }

    @Nullable
    public final Map<String, String> getContextMap() {
        return this.contextMap;
    }

    @Nullable
    @Override
    public Map<String, String> updateThreadContext(@NotNull CoroutineContext context) {
        // The copy is taken before the map is replaced, so the thread's earlier state, even an
        // empty one, can be put back.
        Map<String, String> oldState = MDC.getCopyOfContextMap();
        applyContextMap(this.contextMap);
        return oldState;
    }

    @Override
    public void restoreThreadContext(@NotNull CoroutineContext context, @Nullable Object oldState) {
        // The untyped state is the map that updateThreadContext returned, so this cast matches it.
        this.restoreThreadContext(context, (Map<String, String>) oldState);
    }

    public void restoreThreadContext(@NotNull CoroutineContext context, @Nullable Map<String, String> oldState) {
        this.applyContextMap(oldState);
    }

    public MdcContext(@Nullable Map<String, String> contextMap) {
        super(key);
        this.contextMap = contextMap;
    }

    // Uses the thread's current context map when bit 0 of the mask is set.
    public MdcContext(Map contextMap, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? MDC.getCopyOfContextMap() : contextMap);
    }

    public MdcContext() {
        this((Map) null, 1, (DefaultConstructorMarker) null);
    }

    public static final class Key implements CoroutineContext.Key<MdcContext> {
        private Key() {
        }

        public Key(DefaultConstructorMarker marker) {
            this();
        }
    }
}
