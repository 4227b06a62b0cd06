// Stand-in for one of App Center's log types (made by app.providers.SecondProvider); it carries no fields.
package entries;

import org.json.JSONObject;
import org.json.JSONStringer;

import model.LogEntry;

public final class SecondLogEntry implements LogEntry {

    @Override
    public void read(JSONObject object) {
    }

    @Override
    public void write(JSONStringer writer) {
    }
}
