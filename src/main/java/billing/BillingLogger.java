/*
 * Sends billing events through a transport that the constructor builds once from the transport
 * registry with a "proto" encoding. If any setup step throws, the failure is recorded and the
 * transport stays null. logEvent never throws: when setup failed or sending throws, it writes a
 * short message through zzb.zzj.
 */
package billing;

import android.content.Context;

import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzfz;

import destination.BackendDestination;
import eventdata.EventEncoding;
import eventdata.LogEvent;
import transport.EventTransport;
import transport.TransportRegistry;

public final class BillingLogger {

  public final EventTransport transport;
  public final boolean initializationFailed;

  public BillingLogger(Context context) {
    boolean failed = false;
    EventTransport created;

    try {
      TransportRegistry.initialize(context);
      created = TransportRegistry.getInstance().newFactory(BackendDestination.DEFAULT).getTransport(new EventEncoding("proto"));
    } catch (Throwable e) {
      failed = true;
      created = null;
    }

    this.initializationFailed = failed;
    this.transport = created;
  }

  public final void logEvent(zzfz event) {
    String message;
    if (!this.initializationFailed) {
      // Set before the send, so a send that throws falls through to the report with this message.
      message = "logging failed.";

      try {
        this.transport.send(new LogEvent<>(event));
        return;
      } catch (Throwable e) {
        // reported below
      }
    } else {
      message = "Skipping logging since initialization failed.";
    }

    zzb.zzj("BillingLogger", message);
  }
}
