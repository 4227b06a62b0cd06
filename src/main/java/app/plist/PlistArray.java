package app.plist;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects of an imported property list array, in file order.
 */
public final class PlistArray {
    public final List<Object> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.get(index);
    }
}
