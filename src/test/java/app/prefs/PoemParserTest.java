/*
 * Runs a two-poem XML document through PoemParser and checks the Poem list it returns: the id and
 * titles, which elements are dropped, how numbered and unnumbered lines are stored, and where
 * dedication, stanza subtitle and couplet lines end up.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

import model.Poem;
import model.PoemStanza;

/** The rules PoemParser applies to the poem XML. */
@RunWith(RobolectricTestRunner.class)
public class PoemParserTest {

    @Test
    public void introsAreHiddenAndLinesGoToTheirPlaces() throws Exception {
        // The first poem has an intro, a subtitle outside any stanza, a catchword line and a dict
        // entry. The second has a dedication, a stanzasmall with a subtitle, and a couplet after
        // it.
        String xml = "<poems><poem unique=\"sample-poem\"><title navdisp=\"Sample, Intro\">Sample Intro</title>"
                + "<poemintro>An <b>editorial</b> note</poemintro>"
                + "<subtitle>dropped: no stanza is open</subtitle>"
                + "<poembody><stanza><line number=\"1\">Even as the sun</line>"
                + "<line number=\"2\" type=\"catchword\">skipped</line>"
                + "<line>Had <dict id=\"4\" word=\"taen\">taen</dict> his leave</line></stanza></poembody></poem>"
                + "<poem unique=\"second\"><title>Second</title><dedication><line>To the reader</line></dedication>"
                + "<poembody><stanzasmall><subtitle>Threnos</subtitle><line number=\"3\">Beauty, truth</line>"
                + "</stanzasmall><couplet><line number=\"4\">joins the open stanza</line></couplet></poembody></poem></poems>";
        ArrayList<Poem> poems = new PoemParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, poems.size());

        Poem first = poems.get(0);
        assertEquals("sample-poem", first.id);
        assertEquals("Sample Intro", first.title);
        // The title's navdisp attribute becomes the subtitle, and the poemintro text appears in
        // neither field.
        assertEquals("Sample, Intro", first.subtitle);
        assertEquals(1, first.stanzas.size());
        PoemStanza stanza = first.stanzas.get(0);
        // Two lines, not three: the catchword line is left out.
        assertEquals(2, stanza.lines.size());
        assertEquals("Even as the sun", stanza.lines.get(0).text);
        assertEquals("1", stanza.lines.get(0).number);
        // The dict tag is unwrapped into plain text with no extra spaces, and the unnumbered line
        // gets "0".
        assertEquals("Had taen his leave", stanza.lines.get(1).text);
        assertEquals("0", stanza.lines.get(1).number);

        Poem second = poems.get(1);
        assertEquals(Arrays.asList("To the reader"), second.dedication);
        assertEquals(1, second.stanzas.size());
        PoemStanza small = second.stanzas.get(0);
        // The stanzasmall subtitle is stored as the first line of its stanza. The couplet line is
        // appended to that same stanza instead of opening a new one, so one stanza holds three
        // lines.
        assertEquals(3, small.lines.size());
        assertEquals("Threnos", small.lines.get(0).text);
        assertEquals("Beauty, truth", small.lines.get(1).text);
        assertEquals("joins the open stanza", small.lines.get(2).text);
    }
}
