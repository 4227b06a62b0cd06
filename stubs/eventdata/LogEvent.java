// Stand-in for Google datatransport's Event: one payload to send.
package eventdata;

public final class LogEvent<T> {

    public final T payload;

    public LogEvent(T payload) {
        this.payload = payload;
    }
}
