// Stand-in for Microsoft App Center's AppCenter (the SDK entry point): starting it does nothing.
package com.microsoft.appcenter;

import android.app.Application;

public final class AppCenter {

    private static final AppCenter INSTANCE = new AppCenter();

    public static AppCenter getInstance() {
        return INSTANCE;
    }

    /** Starts the given services; the stand-in sends nothing anywhere. */
    public void start(Application application, Class[] services) {
    }
}
