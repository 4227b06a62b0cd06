/*
 * Application entry point: on process start it creates the ShakespeareData singleton, starts App
 * Center with Analytics and Crashes, and promotes any stored individual purchase to the pro flag;
 * attachBaseContext installs MultiDex before onCreate runs.
 */
package com.mirorex.shakespeare;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import model.ShakespeareData;
import app.prefs.AppSettings;

public class OSApplication extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();

        ShakespeareData.getInstance(getApplicationContext());

        AppCenter appCenter = AppCenter.getInstance();
        // The start call runs while holding the App Center instance's monitor.
        synchronized (appCenter) {
            appCenter.start(this, new Class[]{Analytics.class, Crashes.class});
        }
        Analytics.w();

        AppSettings appSettings = AppSettings.getInstance(getApplicationContext());
        // Any one of these stored purchases sets pro again on every launch.
        if (appSettings.isPurchasedLineNumbers()
                || appSettings.isPurchasedBookmark()
                || appSettings.isPurchasedSearch()
                || appSettings.isPurchasedFirstFolio()
                || appSettings.isPurchasedGlossary()

        ) {
            appSettings.setPurchasedPro();
            Log.d("BillingLog", "OSApplication init");
        }

    }

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // A RuntimeException from MultiDex installation is printed and start-up continues.
        try {
            MultiDex.install(this);
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }

    }

}
