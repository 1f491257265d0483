package cf;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * A slot a collector of a shared flow of type F takes while it collects.
 */
public abstract class d_2<F> {
    // Takes this slot for the flow; false when it is taken already.
    public abstract boolean a(F flow);

    // Frees this slot and returns the continuations to resume.
    public abstract Continuation<Unit>[] b(F flow);
}
