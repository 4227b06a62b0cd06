// Stand-in for Google datatransport's Encoding: the name of an event payload format.
package eventdata;

public final class EventEncoding {

    public final String name;

    public EventEncoding(String name) {
        this.name = name;
    }
}
