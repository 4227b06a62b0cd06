// Stand-in for the Play Billing library's log event message (zzfz, type only).
package com.google.android.gms.internal.play_billing;

public final class zzfz {
}
