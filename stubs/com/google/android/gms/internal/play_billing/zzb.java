// Stand-in for Play Billing's internal logger (zzb): writes to the Android log only.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class zzb {

    public static void zzi(String tag, String message) {
        Log.i(tag, message);
    }

    public static void zzj(String tag, String message) {
        Log.w(tag, message);
    }

    public static void zzk(String tag, String message, Throwable throwable) {
        Log.w(tag, message, throwable);
    }
}
