// Stand-in for the Play Billing library's internal result constants and log-event factory (obfuscated f_2).
package com.android.billingclient.api;

public final class f_2 {

    /** The result of a service call that timed out (SERVICE_TIMEOUT). */
    public static final BillingResult h = new BillingResult(-3, "Timeout communicating with service.");

    /** Builds the log event for a failed call; the stand-in makes none. */
    public static Object x0(int reason, int operation, BillingResult result) {
        return null;
    }
}
