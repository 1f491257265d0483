/*
 * Holds the application context in one lazily created shared instance; setContext must run before
 * any code that calls getContext, which returns null until then.
 */
package app.crypto;

import android.content.Context;

public class AppContext {

    private static AppContext instance;

    private Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        if (instance == null) {
            synchronized (AppContext.class) {
                if (instance == null) {
                    instance = new AppContext();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
