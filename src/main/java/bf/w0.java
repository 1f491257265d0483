package bf;

import cf.c_2;
import cf.d_2;
import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.Volatile;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;
import kotlinx.coroutines.CancellableContinuationImpl;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SourceDebugExtension("SMAP\nStateFlow.kt\nKotlin\n*S Kotlin\n*F\n+ 1 StateFlow.kt\nkotlinx/coroutines/flow/StateFlowSlot\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n+ 3 CancellableContinuation.kt\nkotlinx/coroutines/CancellableContinuationKt\n*L\n1#1,428:1\n1#2:429\n314#3,11:430\n*S KotlinDebug\n*F\n+ 1 StateFlow.kt\nkotlinx/coroutines/flow/StateFlowSlot\n*L\n298#1:430,11\n*E\n")
final class w0 extends d_2<u0_2<?>> {
    @NotNull
    private static final AtomicReferenceFieldUpdater a = AtomicReferenceFieldUpdater.newUpdater(w0.class, Object.class, "_state");

    @Volatile
    @Nullable
    private volatile Object _state;

    public w0() {
    }

    // Keeps passing the current field value to the function without end.
    private final void g(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, Function1<Object, Unit> function1, Object obj) {
        do {
            function1.invoke(atomicReferenceFieldUpdater.get(obj));
        } while (true);
    }

    @Override // cf.d_2
    public boolean a(@NotNull u0_2<?> slot) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = a;
        if (atomicReferenceFieldUpdater.get(this) != null) {
            return false;
        }
        atomicReferenceFieldUpdater.set(this, v0_2.b());
        return true;
    }

    @Nullable
    public final Object e(@NotNull Continuation<? super Unit> continuation) {
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuationImpl.initCancellability();
        CancellableContinuationImpl cancellableContinuationImpl2 = cancellableContinuationImpl;
        if (!c().compareAndSet(this, v0_2.b(), cancellableContinuationImpl2)) {
            Result.Companion companion = Result.Companion;
            cancellableContinuationImpl2.resumeWith(Unit.INSTANCE);
        }
        Object result = cancellableContinuationImpl.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override // cf.d_2
    @NotNull
    public Continuation<Unit>[] b(@NotNull u0_2<?> slot) {
        a.set(this, null);
        return c_2.a;
    }

    // Resumes a waiting continuation, or marks the slot as pending when nothing waits.
    public final void h() {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = a;
        do {
            Object obj = atomicReferenceFieldUpdater.get(this);
            if (obj == null) {
                return;
            }
            if (obj != v0_2.c()) {
                if (obj == v0_2.b()) {
                    if (a.compareAndSet(this, obj, v0_2.c())) {
                        return;
                    }
                } else if (a.compareAndSet(this, obj, v0_2.b())) {
                    Result.Companion companion = Result.Companion;
                    ((CancellableContinuationImpl) obj).resumeWith(Unit.INSTANCE);
                    return;
                }
            } else {
                return;
            }
        } while (true);
    }

    // Resets the slot and reports whether it was pending.
    public final boolean i() {
        Object andSet = a.getAndSet(this, v0_2.b());
        Intrinsics.checkNotNull(andSet);
        return andSet == v0_2.c();
    }

    public static final AtomicReferenceFieldUpdater c() {
        return a;
    }
}
