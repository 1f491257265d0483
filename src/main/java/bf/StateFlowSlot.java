/*
 * Per-collector slot of a state flow that records, in one atomically updated field, whether a new
 * value awaits the collector. The field is null while the slot is free, NONE once allocated and
 * idle, PENDING when a value arrived unseen, or the collector's suspended continuation while it
 * waits. allocateLocked and freeLocked claim and release the slot, awaitPending parks the
 * collector until makePending signals it, and takePending consumes the signal.
 */
package bf;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.Volatile;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.SourceDebugExtension;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.flow.internal.AbstractSharedFlowKt;
import kotlinx.coroutines.flow.internal.AbstractSharedFlowSlot;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SourceDebugExtension("SMAP\nStateFlow.kt\nKotlin\n*S Kotlin\n*F\n+ 1 StateFlow.kt\nkotlinx/coroutines/flow/StateFlowSlot\n+ 2 fake.kt\nkotlin/jvm/internal/FakeKt\n+ 3 CancellableContinuation.kt\nkotlinx/coroutines/CancellableContinuationKt\n*L\n1#1,428:1\n1#2:429\n314#3,11:430\n*S KotlinDebug\n*F\n+ 1 StateFlow.kt\nkotlinx/coroutines/flow/StateFlowSlot\n*L\n298#1:430,11\n*E\n")
final class StateFlowSlot extends AbstractSharedFlowSlot<StateFlowImpl<?>> {
    /**
     * Updater for _state: the name string must match the field, and the field must stay volatile
     * for the updater to accept it.
     */
    @NotNull
    private static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(StateFlowSlot.class, Object.class, "_state");

    @Volatile
    @Nullable
    private volatile Object _state;

    public StateFlowSlot() {
    }

    // Keeps passing the current field value to the function without end.
    private final void loop(AtomicReferenceFieldUpdater atomicReferenceFieldUpdater, Function1<Object, Unit> function1, Object obj) {
        do {
            function1.invoke(atomicReferenceFieldUpdater.get(obj));
        } while (true);
    }

    @Override
    public boolean allocateLocked(@NotNull StateFlowImpl<?> slot) {
        // Only a free slot, whose state is null, can be claimed; an allocated one is refused with
        // false.
        if (stateUpdater.get(this) != null) {
            return false;
        }
        stateUpdater.set(this, StateFlowKt.getNONE());
        return true;
    }

    @Nullable
    public final Object awaitPending(@NotNull Continuation<? super Unit> continuation) {
        CancellableContinuationImpl cancellableContinuationImpl = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cancellableContinuationImpl.initCancellability();
        // The collector parks only if the slot is idle. If the state is already PENDING the swap
        // fails and the continuation is resumed at once, so no wakeup is lost.
        if (!getStateUpdater().compareAndSet(this, StateFlowKt.getNONE(), cancellableContinuationImpl)) {
            cancellableContinuationImpl.resumeWith(Unit.INSTANCE);
        }
        Object result = cancellableContinuationImpl.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(continuation);
        }
        // Returns COROUTINE_SUSPENDED when the caller must suspend, otherwise Unit.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    @Override
    @NotNull
    public Continuation<Unit>[] freeLocked(@NotNull StateFlowImpl<?> slot) {
        stateUpdater.set(this, null);
        // Freeing has no continuations to resume, hence the shared empty array.
        return AbstractSharedFlowKt.EMPTY_RESUMES;
    }

    // Resumes a waiting continuation, or marks the slot as pending when nothing waits.
    public final void makePending() {
        do {
            Object obj = stateUpdater.get(this);
            // A free slot has no collector to signal.
            if (obj == null) {
                return;
            }
            // Already pending needs no change. Otherwise NONE becomes PENDING, and any other value
            // is the waiting continuation, which is swapped back to NONE before it is resumed; a
            // failed compare-and-set loops to reread the state.
            if (obj != StateFlowKt.getPENDING()) {
                if (obj == StateFlowKt.getNONE()) {
                    if (stateUpdater.compareAndSet(this, obj, StateFlowKt.getPENDING())) {
                        return;
                    }
                } else if (stateUpdater.compareAndSet(this, obj, StateFlowKt.getNONE())) {
                    ((CancellableContinuationImpl) obj).resumeWith(Unit.INSTANCE);
                    return;
                }
            } else {
                return;
            }
        } while (true);
    }

    // Resets the slot and reports whether it was pending.
    public final boolean takePending() {
        // Resets to NONE in one step, so a value that arrives right after is recorded as a fresh
        // PENDING; the null check requires the slot to be allocated.
        Object andSet = stateUpdater.getAndSet(this, StateFlowKt.getNONE());
        Intrinsics.checkNotNull(andSet);
        return andSet == StateFlowKt.getPENDING();
    }

    public static final AtomicReferenceFieldUpdater getStateUpdater() {
        return stateUpdater;
    }
}
