package app.guard;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.crypto.AppUtils;

/*
* An object that threw is disabled from then on; its error is reported
* */
public class CrashGuard {

    private static final Set<Object> disabled = Collections.synchronizedSet(new HashSet<>());

    public static boolean isDisabled(Object object) {
        return disabled.contains(object);
    }

    public static void logError(Throwable error, Object object) {
        disabled.add(object);
        AppUtils.reportException(error);
    }
}
