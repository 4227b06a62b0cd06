/*
 * Tests JsonUtils in both directions. It writes a Note list, a string list and a property map
 * through a JSONStringer and compares the exact output, then reads lists, numbers and raw arrays
 * back from a JSONObject, with missing keys giving null. It also checks that each log provider
 * creates its own entry type.
 */
package app.json.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.providers.FirstProvider;
import app.providers.SecondProvider;
import app.providers.ThirdProvider;
import model.Model;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /** A log model with one optional field. */
    static final class Note implements Model {
        /**
         * When text is left null it is skipped on write, which gives the empty object {} for the
         * second note.
         */
        String text;

        @Override
        public void read(JSONObject object) throws JSONException {
            text = object.getString("text");
        }

        @Override
        public void write(JSONStringer writer) throws JSONException {
            JsonUtils.putIfNotNull(writer, "text", text);
        }
    }

    static final ModelFactory<Note> NOTES = new ModelFactory<Note>() {
        @Override
        public ArrayList createArray(int size) {
            // The size is only a capacity; the list starts empty.
            return new ArrayList<>(size);
        }

        @Override
        public Note create() {
            return new Note();
        }
    };

    @Test
    public void writesAndReadsBackTheLogModel() throws JSONException {
        Note note = new Note();
        note.text = "To be";
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("act", "3");
        JSONStringer writer = new JSONStringer().object();
        // A null value and a null list leave out the key entirely, which is why "absent" and
        // "none" are missing from the expected text.
        JsonUtils.putIfNotNull(writer, "absent", null);
        JsonUtils.writeObjectList(writer, "notes", Arrays.asList(note, new Note()));
        JsonUtils.writeObjectList(writer, "none", null);
        JsonUtils.writeStringList(writer, "tags", Arrays.asList("a", "b"));
        // The map is written under the key "properties"; LinkedHashMap keeps insertion order for
        // the exact comparison.
        JsonUtils.writeProperties(writer, properties);
        writer.endObject();
        assertEquals("{\"notes\":[{\"text\":\"To be\"},{}],\"tags\":[\"a\",\"b\"],\"properties\":{\"act\":\"3\"}}",
                writer.toString());

        // 8000000000 is beyond the int range, so it is read with parseLong; the tags array mixes a
        // string and a number.
        JSONObject read = new JSONObject("{\"notes\":[{\"text\":\"To be\"}],\"n\":7,\"big\":8000000000,\"tags\":[\"a\",2]}");
        List<Note> notes = JsonUtils.parseList(read, "notes", NOTES);
        assertEquals(1, notes.size());
        assertEquals("To be", notes.get(0).text);
        assertNull(JsonUtils.parseList(read, "missing", NOTES));
        assertEquals(Integer.valueOf(7), JsonUtils.parseInteger(read, "n"));
        assertNull(JsonUtils.parseInteger(read, "missing"));
        assertEquals(Long.valueOf(8000000000L), JsonUtils.parseLong(read, "big"));
        // parseArray keeps each element's JSON type, so 2 comes back as an Integer.
        assertEquals(Arrays.asList("a", 2), JsonUtils.parseArray(read, "tags"));
        assertNull(JsonUtils.parseArray(read, "missing"));
    }

    @Test
    public void logFactoriesCreateTheirLogTypes() {
        assertTrue(FirstProvider.INSTANCE.create() instanceof entries.FirstLogEntry);
        assertTrue(SecondProvider.INSTANCE.create() instanceof entries.SecondLogEntry);
        assertTrue(ThirdProvider.INSTANCE.create() instanceof entries.ThirdLogEntry);
        assertEquals(Collections.emptyList(), FirstProvider.INSTANCE.query(null));
    }
}
