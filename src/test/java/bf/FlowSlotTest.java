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

/** Job 36: z0_2 rethrows its error on emit; a w0 slot is allocated, made pending, resumed and freed. */
public class FlowSlotTest extends AppTest {
    @Test
    public void emitRethrowsTheHeldError() {
        IOException error = new IOException("closed");
        Throwable thrown = assertThrows(Throwable.class, () -> new z0_2(error).emit("value", null));
        assertSame(error, thrown);
    }

    @Test
    public void slotAllocatePendingResumeFree() {
        List<Object> resumed = new ArrayList<>();
        Continuation<Unit> collector = new Continuation<Unit>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }

            public void resumeWith(Object result) { resumed.add(result); }
        };
        u0_2<String> flow = new u0_2<>();
        w0 slot = new w0();
        assertTrue(slot.a(flow));
        assertFalse(slot.a(flow)); // taken already

        // a waiting collector is resumed by the next value
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), slot.e(collector));
        assertTrue(resumed.isEmpty());
        slot.h();
        assertEquals(1, resumed.size());
        assertFalse(slot.i());

        // a value with no collector waiting leaves the slot pending: the collector goes on at once
        slot.h();
        assertSame(Unit.INSTANCE, slot.e(collector));
        assertTrue(slot.i());
        assertFalse(slot.i());
        assertEquals(1, resumed.size());

        assertEquals(0, slot.b(flow).length);
        assertTrue(slot.a(flow));
    }
}
