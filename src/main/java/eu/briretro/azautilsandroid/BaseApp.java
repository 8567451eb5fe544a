package eu.briretro.azautilsandroid;

import android.app.Application;

/**
 * Base application that keeps the running instance, so library code can reach an application
 * context without one being passed in.
 */
public class BaseApp extends Application {

    private static BaseApp sInstance;

    public static BaseApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Always overwritten, so a newly created application replaces any earlier one.
        sInstance = this;
    }
}
