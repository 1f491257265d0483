/*
 * Gives analytics4's ReferrerStateListener a client whose getInstallReferrer returns a fixed
 * referrer, then calls onInstallReferrerSetupFinished directly. The long stored under the blank
 * key decides whether the referrer is sent to the server or saved in SecurePrefs.
 */
package com.android.installreferrer.api;

import android.content.Context;

import analytics4.InstallReferrerFetcher;
import app.crypto.SecurePrefs;

import org.is.AppTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A referrer the service hands over is reported, or kept until the app has been opened. */
public class ReferrerFoundTest extends AppTest {

    @Test
    public void referrerIsReportedOrKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InstallReferrerFetcher fetcher = new InstallReferrerFetcher();
        Field client = InstallReferrerFetcher.class.getDeclaredField("client");
        client.setAccessible(true);
        // Replaces the private client field, so setup reads the referrer from this subclass
        // instead of the service.
        client.set(fetcher, new InstallReferrerClient(context) {
            @Override
            public ReferrerDetails getInstallReferrer() {
                return new ReferrerDetails("utm_source=r28", 0L, 1700000000L);
            }
        });
        // The listener class is not accessible here, so it is built through its declared
        // constructor from the fetcher and context.
        Constructor<?> make = Class.forName("analytics4.ReferrerStateListener")
                .getDeclaredConstructor(InstallReferrerFetcher.class, Context.class);
        make.setAccessible(true);
        InstallReferrerStateListener listener = (InstallReferrerStateListener) make.newInstance(fetcher, context);
        // started is static; its value is saved and restored in finally so later tests in the run
        // see it unchanged.
        Field started = InstallReferrerFetcher.class.getDeclaredField("started");
        started.setAccessible(true);
        boolean wasStarted = started.getBoolean(null);
        try {
            // the app was opened before: reported now
            SecurePrefs.putLong("", 1234L);
            // Response code 0 is InstallReferrerResponse.OK. With a nonzero value stored, the
            // referrer goes out in a request and started becomes true.
            listener.onInstallReferrerSetupFinished(0);
            awaitRequest(b -> b.contains("\"data\":{\"\":\"utm_source=r28\"}"));
            assertTrue(started.getBoolean(null));
            // not yet: kept
            SecurePrefs.putLong("", 0L);
            // With 0 stored, the referrer string is saved instead of sent.
            listener.onInstallReferrerSetupFinished(0);
            assertEquals("utm_source=r28", SecurePrefs.getString("", ""));
        } finally {
            started.setBoolean(null, wasStarted);
        }
    }
}
