// Stand-in for Google datatransport's backend destination (CCTDestination): only the default one.
package destination;

public final class BackendDestination {

    public static final BackendDestination DEFAULT = new BackendDestination();
}
