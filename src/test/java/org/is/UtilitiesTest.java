package org.is;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.SystemClock;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import analytics4.ActivityStack;
import analytics4.ClockSync;
import annotations2.BoundedType;
import annotations2.Condition;
import annotations2.Exempt;
import annotations2.Flagged;
import annotations2.Index;
import annotations2.Internal;
import annotations2.Keys;
import annotations2.Labels;
import annotations2.Marker;
import annotations2.Profiled;
import annotations2.Tags;
import annotations2.Tracked;
import app.colors.ColorFilters;
import app.crypto.AesCipher;
import app.crypto.AppUtils;
import app.crypto.DebugLog;
import app.crypto.JsonUtils;
import app.crypto.KeyStoreHelper;
import app.crypto.SecurePrefs;
import gfx.RadialGradientFactory;
import kotlinx.coroutines.BuildersKt;
import logcontext.MdcContext;
import typeannotations.TypeUseDefault;
import typeannotations.TypeUseNonNull;
import typeannotations.TypeUseNullable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.slf4j.MDC;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static java.lang.annotation.ElementType.CONSTRUCTOR;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.TYPE_PARAMETER;
import static java.lang.annotation.ElementType.TYPE_USE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The utilities and library pieces. */
public class UtilitiesTest extends AppTest {
    public static class OtherActivity extends Activity {
    }

    @Test
    public void securePrefsFallBackToPlainPrefsWithoutAKeyStore() throws Exception {
        Field cached = SecurePrefs.class.getDeclaredField("cachedPrefs");
        cached.setAccessible(true);
        Object kept = cached.get(null);
        cached.set(null, null);
        try {
            AppUtils.clearLog();
            SecurePrefs.putString("name", "value-1");
            SecurePrefs.putLong("count", 5L);
            Application app = RuntimeEnvironment.getApplication();
            assertEquals("value-1", app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).getString("name", null));
            assertTrue(AppUtils.readLog().contains("KeyStoreException"));
            assertEquals("value-1", SecurePrefs.getString("name", null));
            assertEquals(5L, SecurePrefs.getLong("count", -1L));
            assertEquals(7, SecurePrefs.getInt("count", 7)); // saved as another type: the default
            assertEquals(Boolean.TRUE, SecurePrefs.getBoolean("never-saved", true));
        } finally {
            cached.set(null, kept);
        }
    }

    @Test
    public void aesCipherAndKeyStoreHelperStopOnTheHiddenNames() {
        assertNull(AesCipher.encrypt("secret", "")); // no key
        assertNull(AesCipher.encrypt("secret", "key")); // the hidden charset name "" is unsupported
        assertNull(AesCipher.decrypt("c2VjcmV0", "a key longer than sixteen"));
        assertNull(AesCipher.decrypt("c2VjcmV0", null));
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder("alias",
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setKeySize(256).build();
        // its default key spec has the hidden alias "", which KeyGenParameterSpec refuses
        assertThrows(LinkageError.class, () -> KeyStoreHelper.getOrCreateKey(spec));
    }

    @Test
    public void jsonOptHelpersAndDebugLog() throws Exception {
        JSONObject json = new JSONObject("{\"n\":5,\"s\":\"text\",\"d\":1.5,\"b\":true,\"a\":[1,2],\"o\":{\"k\":1}}");
        assertEquals(5, JsonUtils.optInt(json, "n", -1));
        assertEquals(5L, JsonUtils.optLong(json, "n", -1L));
        assertEquals(1.5, JsonUtils.optDouble(json, "d", 0), 0);
        assertEquals("5", JsonUtils.optString(json, "n", null));
        assertTrue(JsonUtils.optBoolean(json, "b", false));
        assertEquals(2, JsonUtils.optJSONArray(json, "a", null).length());
        assertEquals(1, JsonUtils.optJSONObject(json, "o", null).length());
        assertEquals(-1, JsonUtils.optInt(json, "s", -1)); // wrong type
        assertEquals(-1L, JsonUtils.optLong(json, "", -1L)); // missing key
        assertNull(JsonUtils.optJSONObject(json, "a", null));

        String tag = "DebugLogTest";
        DebugLog.setEnabled(false);
        DebugLog.error(tag, "off");
        assertTrue(logs(tag).isEmpty());
        DebugLog.setEnabled(true);
        try {
            DebugLog.verbose(tag, "v");
            DebugLog.debug(tag, "d");
            DebugLog.info(tag, "i");
            DebugLog.warn(tag, "w");
            DebugLog.error(tag, "e", new IllegalStateException());
        } finally {
            DebugLog.setEnabled(false);
        }
        int[] levels = ShadowLog.getLogsForTag(tag).stream().mapToInt(item -> item.type).toArray();
        assertArrayEquals(new int[] {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR}, levels);
        assertEquals(Arrays.asList("v", "d", "i", "w", "e"), logs(tag));
    }

    @Test
    public void colorFilterAndRadialGradient() {
        BlendModeColorFilter filter = ColorFilters.createColorFilter(Color.GREEN, BlendMode.SRC_IN);
        assertEquals(Color.GREEN, filter.getColor());
        assertEquals(BlendMode.SRC_IN, filter.getMode());
        long[] colors = {Color.pack(Color.RED), Color.pack(Color.BLUE)};
        RadialGradientFactory.createRadialGradient(0, 0, 1, 0, 0, 4, colors, new float[] {0f, 1f}, Shader.TileMode.CLAMP);
        assertThrows(IllegalArgumentException.class, () -> RadialGradientFactory.createRadialGradient(
                0, 0, 1, 0, 0, 4, colors, new float[] {0f}, Shader.TileMode.CLAMP));
    }

    @Test
    public void activityStackAndClockSync() throws Exception {
        ActivityStack stack = ActivityStack.getInstance();
        while (stack.isNotEmpty()) {
            stack.remove(stack.getTopActivity());
        }
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity other = Robolectric.buildActivity(OtherActivity.class).get();
        stack.push(first);
        assertTrue(stack.hasSingleActivity());
        stack.push(other);
        assertFalse(stack.hasSingleActivity());
        assertSame(other, stack.getTopActivity());
        assertSame(first, stack.findActivity(Activity.class));
        stack.remove(first);
        assertNull(stack.findActivity(Activity.class));
        stack.finishTop();
        assertTrue(other.isFinishing());
        assertFalse(stack.isNotEmpty());
        assertNull(stack.getTopActivity());
        stack.push(first);
        stack.push(other);
        stack.finishAll();
        assertTrue(first.isFinishing());
        assertFalse(stack.isNotEmpty());

        ClockSync clock = ClockSync.getInstance();
        long before = System.currentTimeMillis();
        long now = clock.now();
        assertTrue(now >= before && now <= System.currentTimeMillis());
        clock.syncClock(1000L);
        Field offset = ClockSync.class.getDeclaredField("uptimeOffset");
        offset.setAccessible(true);
        assertEquals(SystemClock.uptimeMillis() - 1000L, offset.getLong(clock));
    }

    @Test
    public void mdcContextHoldsItsMapWhileTheCoroutineRuns() throws Exception {
        MDC.put("user", "outer");
        MdcContext inner = new MdcContext(Collections.singletonMap("user", "inner"));
        assertEquals("inner", BuildersKt.runBlocking(inner, (scope, cont) -> MDC.get("user")));
        assertEquals("outer", MDC.get("user"));
        assertNull(BuildersKt.runBlocking(new MdcContext((Map<String, String>) null), (scope, cont) -> MDC.get("user")));
        assertEquals("outer", MDC.get("user"));
        MdcContext captured = new MdcContext(); // takes the thread's map as it is now
        MDC.put("user", "later");
        assertEquals("outer", BuildersKt.runBlocking(captured, (scope, cont) -> MDC.get("user")));
        assertEquals("later", MDC.get("user"));
        MDC.clear();
    }

    @Tags("a")
    @Tags("b")
    private void tagged() {
    }

    private static void assertDeclared(ElementType[] targets, Class<?>... annotations) {
        for (Class<?> annotation : annotations) {
            assertArrayEquals(annotation.getName(), targets, annotation.getAnnotation(Target.class).value());
            assertEquals(annotation.getName(), RetentionPolicy.RUNTIME, annotation.getAnnotation(Retention.class).value());
        }
    }

    @Test
    public void qualifierAnnotationsKeepTheirTargetsAndRetention() throws Exception {
        ElementType[] typeUse = {TYPE_USE, TYPE_PARAMETER};
        assertDeclared(typeUse, BoundedType.class, Labels.class, Marker.class, TypeUseDefault.class,
                TypeUseNonNull.class, TypeUseNullable.class, ph.KeyForBottom.class, ph.NonNull.class, ph.UnknownKeyFor.class);
        assertDeclared(new ElementType[] {TYPE_USE}, Index.class);
        assertDeclared(new ElementType[] {METHOD, CONSTRUCTOR}, Condition.class, Condition.ConditionList.class,
                Flagged.class, Keys.class, Profiled.class, Tags.class, Tags.TagsList.class, Tracked.class);
        assertDeclared(new ElementType[] {}, Exempt.class, Internal.class);
        // bi.Bottom declares no retention: it stays in the class file only
        assertArrayEquals(typeUse, bi.Bottom.class.getAnnotation(Target.class).value());
        assertNull(bi.Bottom.class.getAnnotation(Retention.class));
        assertEquals(2, UtilitiesTest.class.getDeclaredMethod("tagged").getAnnotationsByType(Tags.class).length);
    }
}
