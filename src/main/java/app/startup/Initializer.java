/*
 * One setup step, handed the Android Application it initializes against.
 */
package app.startup;

import android.app.Application;

public interface Initializer {
    void initialize(Application app);
}
