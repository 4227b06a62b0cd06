// Stand-in for Google datatransport's Transport: sends nothing.
package transport;

import eventdata.LogEvent;

public final class EventTransport {

    public void send(LogEvent event) {
    }
}
