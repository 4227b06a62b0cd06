/*
 * Stores one imported property-list dictionary as key-value entries kept in insertion order; get
 * and containsKey pass straight to the map, while getString and getDictionary turn a missing or
 * unsuitable value into a PlistException.
 */
package app.plist;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A dictionary of an imported property list. Values are Strings, Integers or nested dictionaries.
 */
public final class PlistDictionary {
    public final Map<String, Object> values = new LinkedHashMap<>();

    // The value comes first, the key second.
    public void put(Object value, String key) {
        // A repeated key replaces its value but keeps its first position.
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getString(String key) throws PlistException {
        if (!values.containsKey(key)) {
            throw new PlistException("No value for " + key);
        }
        // Presence is checked, not type: an Integer 3 comes back as "3".
        return String.valueOf(values.get(key));
    }

    public PlistDictionary getDictionary(String key) throws PlistException {
        if (!(values.get(key) instanceof PlistDictionary)) {
            throw new PlistException("No dictionary for " + key);
        }
        return (PlistDictionary) values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
