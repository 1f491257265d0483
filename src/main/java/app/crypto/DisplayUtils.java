/*
 * Gives the display size and the debuggable state from the application context held by AppContext,
 * and a handler bound to the main thread for posting work to the UI thread.
 */
package app.crypto;

import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * RequestManager posts its callbacks through this handler.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /*
    * getScreenSizePixels
    * */
    public static int[] getScreenSizePixels() {

        DisplayMetrics metrics = AppContext.getInstance().getContext().getResources().getDisplayMetrics();

        return new int[]{metrics.widthPixels, metrics.heightPixels};

    }


    /*
    * isDebuggable
    * */
    public static boolean isDebuggable() {

        ApplicationInfo info = AppContext.getInstance().getContext().getApplicationInfo();

        return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    }

}
