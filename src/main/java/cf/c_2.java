package cf;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class c_2 {
    // No continuations to resume.
    public static final Continuation<Unit>[] a = new Continuation[0];
}
