// Stand-in for Microsoft App Center Crashes: the service class handed to AppCenter; reports nothing.
package com.microsoft.appcenter.crashes;

public final class Crashes {
}
