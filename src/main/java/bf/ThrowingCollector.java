/*
 * Flow collector whose every emit throws the Throwable it was built with, unwrapped.
 */
package bf;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.JvmField;
import kotlinx.coroutines.flow.FlowCollector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThrowingCollector implements FlowCollector<Object> {
    @JvmField
    @NotNull
    public final Throwable error;

    public ThrowingCollector(@NotNull Throwable error) {
        this.error = error;
    }

    @Override
    @Nullable
    public Object emit(@Nullable Object obj, @NotNull Continuation<? super Unit> continuation) {
        throw sneakyThrow(this.error);
    }

    // Rethrows the throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked throwables pass
        // undeclared; the return type only lets emit write throw in front of a call that never
        // returns.
        throw (T) thrown;
    }
}
