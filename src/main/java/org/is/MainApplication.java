/*
 * The application entry point: after super.onCreate finishes framework setup, it hands itself to
 * ModuleLoader.init.
 */
package org.is;

import androidx.multidex.MultiDexApplication;

import app.lifecycle.ModuleLoader;

public class MainApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        new ModuleLoader().init(MainApplication.this);
    }
}
