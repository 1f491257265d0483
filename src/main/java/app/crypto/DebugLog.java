package app.crypto;

import android.util.Log;

import text.Strings;

public class DebugLog {

    private static final String TAG = Strings.decode("", "");
    private static boolean enabled = false;




    public static void verbose(final String tag, final String msg){
        if(enabled){
            Log.v(tag, msg);
        }
    }

    public static void verbose(final String tag, final String msg, final Throwable throwable){
        if(enabled){
            Log.v(tag, msg, throwable);
        }
    }

    public static void error(final String tag, final String msg){
        if(enabled){
            Log.e(tag, msg);
        }
    }

    public static void error(final String tag, final String msg, final Throwable throwable){
        if(enabled){
            Log.e(tag, msg, throwable);
        }
    }

    public static void debug(final String msg){
        if(enabled){
            Log.d(TAG, msg);
        }
    }

    public static void debug(final String tag, final String msg){
        if(enabled){
            Log.d(tag, msg);
        }
    }

    public static void debug(final String tag, final String msg, final Throwable throwable){
        if(enabled){
            Log.d(tag, msg, throwable);
        }
    }

    public static void warning(final String tag, final Throwable throwable){
        if(enabled){
            Log.w(tag, throwable);
        }
    }

    public static void setEnabled(final boolean enabled) {
        DebugLog.enabled = enabled;
    }


    /**
     * @Title: warn 
     * @Description: warn level log wrapper
     * @param @param tag
     * @param @param msg 
     * @return void
     */
    public static void warn(final String tag, final String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    /**
     * @Title: warn 
     * @Description: warn level log wrapper
     * @param @param tag
     * @param @param msg
     * @param @param throwable 
     * @return void
     */
    public static void warn(final String tag, final String msg, final Throwable throwable) {
        if (enabled) {
            Log.w(tag, msg,throwable);
        }
    }

    /**
     * @Title: info 
     * @Description: info level log wrapper
     * @param @param tag
     * @param @param msg 
     * @return void
     */
    public static void info(final String tag, final String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    /**
     * @Title: info 
     * @Description: info level log wrapper
     * @param @param tag
     * @param @param msg
     * @param @param throwable 
     * @return void
     */
    public static void info(final String tag, final String msg, final Throwable throwable) {
        if (enabled) {
            Log.i(tag, msg,throwable);
        }
    }

}
