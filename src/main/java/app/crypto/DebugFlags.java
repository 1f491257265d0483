package app.crypto;

import android.os.Handler;
import android.os.HandlerThread;

public class DebugFlags {

    public static final Handler handler = createHandler();

    /*
    * createHandler: a handler on its own background thread
    * */
    private static Handler createHandler() {

        HandlerThread thread = new HandlerThread("DebugFlags");
        thread.start();

        return new Handler(thread.getLooper());

    }

}
