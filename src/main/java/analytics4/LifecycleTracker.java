/*
 * Feeds activity lifecycle events into ActivityStack and AppController and detects when the app
 * enters the foreground. Started activities are pushed and stopped ones removed, so the stack
 * counts visible activities. When that count reaches exactly one on start, checkAppState decides
 * whether to report a retried or a normal launch, and the report is posted to the main handler.
 */
package analytics4;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads3.AdManager;
import ads3.AdState;
import ads3.ApiFacade;
import app.crypto.DisplayUtils;
import app.lifecycle.AppController;
import app.session2.SessionManager;
import text.Strings;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * A pending retry reports a retry launch and clears the flag. Otherwise, a showing ad means
     * this start came back from the ad, so the ad flag is cleared and nothing is reported.
     */
    private void checkAppState() {
        if (AdState.isPendingRetry()) {
            sendEvent(true);
            AdState.setPendingRetry(false);
        } else {
            AdManager adManager = AdManager.getInstance();
            if (adManager.isAdShowing()) {
                adManager.setAdShowing(false);
                return;
            }
            AdState.setStarted(true);
            sendEvent(false);
            SessionManager.getInstance().stopSync();
            ApiFacade.canShow("");
        }
    }

    /**
     * The key chosen by isRetry is reported from the main handler, not from inside this lifecycle
     * callback.
     */
    private void sendEvent(final boolean isRetry) {
        DisplayUtils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String key;
                if (isRetry) {
                    key = Strings.decode("cw==\n", "QoBYUZIXZhpo6p5EmLhrFA==\n");
                } else {
                    key = Strings.decode("/g==\n", "zgqEwcIv5zBZNemNhJjLJw==\n");
                }
                AppController.getInstance().getConfig().reportLaunch(key);
            }
        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        // An empty stack here means no activity has started yet, so a session begins before the
        // first push.
        if (!ActivityStack.getInstance().isNotEmpty()) {
            AppController.getInstance().startSession(activity);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Pushing before the count check lets the first started activity see a size of one. When
        // moving between activities, the new one starts before the old one stops, so the size is
        // two and no launch is reported.
        ActivityStack.getInstance().push(activity);
        AppController.getInstance().onActivityStarted(activity);
        if (ActivityStack.getInstance().hasSingleActivity()) {
            checkAppState();
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        AppController.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        AppController.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        ActivityStack.getInstance().remove(activity);
        AppController.getInstance().onActivityStopped(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // 空实现
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        // 空实现
    }
}
