/*
 * Wires up the app's modules at application start, in a fixed order. The context is stored first
 * because the settings read and the other helpers take it from AppContext.
 */
package app.lifecycle;

import android.app.Application;

import ads3.AdConfig;
import ads3.AdManager;
import analytics.AdjustTracker;
import analytics2.EngagementInitializer;
import analytics2.EventTracker;
import analytics3.AnalyticsIdManager;
import analytics4.AppTracker;
import analytics4.DelayedPromptScheduler;
import analytics4.InstallReferrerFetcher;
import analytics4.LifecycleTracker;
import app.billing.BillingManager;
import app.crypto.AppContext;
import billing.PurchaseTracker;

public class ModuleLoader {

    public void init(Application application) {
        // Must come before every later call, because AdConfig and ConfigManager read the settings
        // through this context.
        AppContext.getInstance().setContext(application);
        application.registerActivityLifecycleCallbacks(new LifecycleTracker());
        AppTracker.getInstance().init(application);
        new EngagementInitializer().initialize(application);
        new InstallReferrerFetcher().fetchReferrer(application);

        AnalyticsIdManager ids = new AnalyticsIdManager();
        ids.fetchAdvertisingId();
        ids.fetchAppInstanceId();
        ids.storeAnonymousDeviceId();

        // The Adjust token comes from the settings; a missing key gives an empty string.
        new AdjustTracker().start(AdConfig.getInstance().getAdjustToken());
        BillingManager.getInstance();
        PurchaseTracker.initialize(application);
        EventTracker.getInstance().sendStartup();
        new DelayedPromptScheduler().start();
        AdManager.getInstance().logEvent(AdConfig.getInstance().getParams());
    }
}
