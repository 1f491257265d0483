/*
 * Stand-in for the Play Install Referrer library's ReferrerDetails (com.android.installreferrer.api):
 * the install's referrer and its click and install-begin times in seconds.
 */
package com.android.installreferrer.api;

/**
 * Holds three values given to its constructor; the library's class reads them from a Bundle and
 * offers more fields.
 */
public class ReferrerDetails {
    private final String installReferrer;
    private final long referrerClickTimestampSeconds;
    private final long installBeginTimestampSeconds;

    ReferrerDetails(String installReferrer, long referrerClickTimestampSeconds, long installBeginTimestampSeconds) {
        this.installReferrer = installReferrer;
        this.referrerClickTimestampSeconds = referrerClickTimestampSeconds;
        this.installBeginTimestampSeconds = installBeginTimestampSeconds;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public long getReferrerClickTimestampSeconds() {
        return referrerClickTimestampSeconds;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginTimestampSeconds;
    }

    @Override
    public String toString() {
        return "referrer=" + installReferrer + " click=" + referrerClickTimestampSeconds
                + " installBegin=" + installBeginTimestampSeconds;
    }
}
