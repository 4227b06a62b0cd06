// Stand-in for one of App Center's log types (made by app.providers.ThirdProvider); it carries no fields.
package entries;

import org.json.JSONObject;
import org.json.JSONStringer;

import model.LogEntry;

public final class ThirdLogEntry implements LogEntry {

    @Override
    public void read(JSONObject object) {
    }

    @Override
    public void write(JSONStringer writer) {
    }
}
