// Stand-in for the AppLovin MAX SDK's AppLovinSdkConfiguration: what the init listener is handed.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
