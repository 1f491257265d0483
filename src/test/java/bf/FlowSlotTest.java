package bf;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.is.AppTest;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** ThrowingCollector rethrows its error on emit; a StateFlowSlot is allocated, made pending, resumed and freed. */
public class FlowSlotTest extends AppTest {
    @Test
    public void emitRethrowsTheHeldError() {
        IOException error = new IOException("closed");
        Throwable thrown = assertThrows(Throwable.class, () -> new ThrowingCollector(error).emit("value", null));
        assertSame(error, thrown);
    }

    @Test
    public void slotAllocatePendingResumeFree() {
        List<Object> resumed = new ArrayList<>();
        Continuation<Unit> collector = new Continuation<Unit>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }

            public void resumeWith(Object result) { resumed.add(result); }
        };
        StateFlowImpl<String> flow = new StateFlowImpl<>();
        StateFlowSlot slot = new StateFlowSlot();
        assertTrue(slot.allocateLocked(flow));
        assertFalse(slot.allocateLocked(flow)); // taken already

        // a waiting collector is resumed by the next value
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), slot.awaitPending(collector));
        assertTrue(resumed.isEmpty());
        slot.makePending();
        assertEquals(1, resumed.size());
        assertFalse(slot.takePending());

        // a value with no collector waiting leaves the slot pending: the collector goes on at once
        slot.makePending();
        assertSame(Unit.INSTANCE, slot.awaitPending(collector));
        assertTrue(slot.takePending());
        assertFalse(slot.takePending());
        assertEquals(1, resumed.size());

        assertEquals(0, slot.freeLocked(flow).length);
        assertTrue(slot.allocateLocked(flow));
    }
}
