// Stand-in for App Center's ingestion Model: something read from and written to JSON.
package model;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public interface Model {

    void read(JSONObject object) throws JSONException;

    void write(JSONStringer writer) throws JSONException;
}
