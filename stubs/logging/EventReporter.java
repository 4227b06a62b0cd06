// Stand-in for the Play Billing library's event logger (the billing client's field f): drops every event.
package logging;

public final class EventReporter {

    /** Logs one billing event; the stand-in keeps none. */
    public void C(Object event) {
    }
}
