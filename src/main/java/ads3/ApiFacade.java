package ads3;

import android.app.Activity;

import analytics4.ActivityStack;

public class ApiFacade {

    /*
    * canShow: shows the app-open ad on the top activity when it is ready
    * */
    public static boolean canShow(String placement) {

        AdManager adManager = AdManager.getInstance();

        if (!ActivityStack.getInstance().isNotEmpty() || !adManager.isNativeReady()) {
            return false;
        }

        Activity activity = ActivityStack.getInstance().getTopActivity();
        adManager.showNative(activity, placement);

        return true;

    }
}
