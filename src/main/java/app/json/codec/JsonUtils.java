/*
 * Static helpers that read typed values, model lists and raw arrays from an org.json JSONObject,
 * and write optional values, model lists, string lists and a properties map through a
 * JSONStringer. Readers return null when the key is absent, and writers emit nothing for a null
 * input, so the key is left out rather than written as null.
 */
package app.json.codec;

import model.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONStringer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONException;

public final class JsonUtils {
    public static <M extends Model> List<M> parseList(JSONObject dictionary, String key, ModelFactory<M> factory)
            throws JSONException {
        // optJSONArray gives null both when the key is missing and when its value is not an array.
        JSONArray jArray = dictionary.optJSONArray(key);
        if (jArray == null) {
            return null;
        }
        // The factory supplies the list, sized to the array length, so the caller controls its
        // concrete type.
        List<M> list = factory.createArray(jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
            // Each element must be a JSON object or getJSONObject throws; every element gets a
            // fresh model from the factory, which fills itself via read.
            JSONObject value = jArray.getJSONObject(i);
            M model = factory.create();
            model.read(value);
            list.add(model);
        }
        return list;
    }

    public static Integer parseInteger(JSONObject dictionary, String key) throws JSONException {
        // A present key holding JSON null or a non-numeric value makes getInt throw JSONException
        // instead of returning null.
        if (dictionary.has(key))
            return dictionary.getInt(key);
        return null;
    }

    public static Long parseLong(JSONObject dictionary, String key) throws JSONException {
        if (dictionary.has(key))
            return dictionary.getLong(key);
        return null;
    }

    public static ArrayList parseArray(JSONObject dictionary, String key) {
        JSONArray jArray = dictionary.optJSONArray(key);
        if (jArray == null) {
            return null;
        }
        ArrayList list = new ArrayList(jArray.length());
        for (int i = 0; i < jArray.length(); i++) {
            // opt returns each element as stored, such as a JSONObject, String, Number or
            // JSONObject.NULL, without conversion.
            list.add(jArray.opt(i));
        }
        return list;
    }

    /**
     * 仅在值非空时写入键值对
     */
    public static void putIfNotNull(JSONStringer stringer, String key, Object value) throws JSONException {
        // JSONObject.NULL is not Java null, so it is still written.
        if (value != null) {
            stringer.key(key).value(value);
        }
    }

    /**
     * 将对象遍历转成json形式
     */
    public static void writeObjectList(JSONStringer stringer, String key, List<? extends Model> modelList) throws JSONException {
        if (modelList != null) {
            // An empty list writes the key with []; the stringer must currently be inside an
            // object for key to succeed.
            stringer.key(key).array();
            for (Model model : modelList) {
                stringer.object();
                model.write(stringer);
                stringer.endObject();
            }
            stringer.endArray();
        }
    }

    /**
     * 将键值遍历转成json形式
     */
    public static void writeProperties(JSONStringer stringer, Map content) throws JSONException {
        if (content != null) {
            stringer.key("properties").object();
            // Keys must be Strings; any other key type fails the cast with ClassCastException.
            for (Map.Entry itemEntry : (Set<Map.Entry>) content.entrySet()) {
                stringer.key((String) itemEntry.getKey()).value(itemEntry.getValue());
            }
            stringer.endObject();
        }
    }

    public static void writeStringList(JSONStringer stringer, String key, List<String> list) throws JSONException {
        if (list != null) {
            stringer.key(key).array();
            for (String item : list) {
                stringer.value(item);
            }
            stringer.endArray();
        }
    }
}
