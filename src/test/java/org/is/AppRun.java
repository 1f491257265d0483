package org.is;

import android.app.Activity;
import android.util.Log;

import gameserver.GameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app the way Android does (manifest → MainApplication.onCreate → ModuleLoader) with the
 * game's server stand-in up, opens and closes a plain Activity, and prints what the app did.
 * Run it with the README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @BeforeClass
    public static void startServer() throws Exception {
        AppTest.startServer();
    }

    @AfterClass
    public static void stopServer() {
        AppTest.stopServer();
    }

    @Test
    public void run() throws Exception {
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName());
        settle();
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        settle();
        activity.pause().stop().destroy();
        settle();

        System.out.println("== log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg + (item.throwable != null ? " " + Log.getStackTraceString(item.throwable) : ""));
        }
        System.out.println("== game server received");
        for (GameServer.Received request : AppTest.server.received()) {
            System.out.println(request);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            AppTest.settle();
        }
    }
}
