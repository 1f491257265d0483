package org.is;

import android.app.Activity;
import android.os.Looper;

import analytics4.ActivityStack;

import app.crypto.SecurePrefs;
import app.network.RequestManager;
import gameserver.GameServer;
import okhttp3.OkHttpClient;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric creates MainApplication from the manifest before each test
 * (so ModuleLoader has run), and the game's server stand-in listens on the settings' first host.
 * The app's singletons live on between tests of one run, as they would in one process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static GameServer server;
    /** What the process's first start produced (later ones find its singletons and stored values): the log
     *  lines ("tag: message"), then the requests the server received. */
    protected static final List<String> firstStart = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        String settings = new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")));
        Matcher host = Pattern.compile("\"hosts\"\\s*:\\s*\\[\\s*\"([^\"]+)\"").matcher(settings);
        host.find();
        server = GameServer.start(host.group(1));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void settleStart() throws InterruptedException {
        settle();
        if (firstStart.isEmpty()) {
            ShadowLog.getLogs().forEach(item -> firstStart.add(item.tag + ": " + item.msg));
            server.received().forEach(request -> firstStart.add(request.toString()));
        }
        server.clear();
        ShadowLog.clear();
    }

    /** Runs what the app posted to the main thread, giving its other threads time to answer and its
     *  requests under way time to reach the server. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 5 || (i < 100 && requestsUnderWay()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean requestsUnderWay() {
        try {
            Field client = RequestManager.class.getDeclaredField("client");
            client.setAccessible(true);
            return ((OkHttpClient) client.get(RequestManager.getInstance())).dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Brings the app back to the foreground: the activities earlier tests left open are gone, one starts. */
    protected static Activity comeToForeground() throws InterruptedException {
        ActivityStack.getInstance().finishAll();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        settle();
        return activity;
    }

    /** Waits until the server has received a request whose body matches. */
    protected static GameServer.Received awaitRequest(Predicate<String> body) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (GameServer.Received request : server.received()) {
                if (body.test(request.body)) {
                    return request;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        fail("no such request; received " + server.received());
        return null;
    }

    /** The log lines a stand-in wrote under its tag. */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Saves the player's values as the game's sign-in does. */
    protected static void signIn() {
        SecurePrefs.putLong("saved_timestamp", 1234567L);
        SecurePrefs.putString("saved_channel", "google");
        SecurePrefs.putString("saved_user_id", "player-1");
    }

    protected static void signOut() {
        SecurePrefs.putLong("saved_timestamp", -1L);
        SecurePrefs.putString("saved_channel", null);
    }
}
