/*
 * Stand-in for the Play Install Referrer library's InstallReferrerStateListener
 * (com.android.installreferrer.api): told when the connection is set up (with a response code,
 * 0 = OK) and when the service disconnects.
 */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
