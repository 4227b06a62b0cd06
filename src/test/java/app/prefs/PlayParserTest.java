/*
 * Feeds small XML snippets through PlayParser and checks the Play model it builds: acts and
 * scenes, speeches and their lines, stage directions and the personae list. Each test passes only
 * a body. The parse helper wraps that body in a play root with a fixed title, so the title fields
 * are checked once, in the personae test. The tests run under Robolectric's Android runtime.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import model.Act;
import model.Persona;
import model.Play;
import model.Scene;
import model.Speech;
import model.StageDirection;

/** The rules PlayParser applies to the play XML. */
@RunWith(RobolectricTestRunner.class)
public class PlayParserTest {

    /**
     * Wraps body in a play element whose title carries short and abbrev attributes, which the
     * personae test reads back as shortTitle and abbrev, then parses the document from its UTF-8
     * bytes.
     */
    private static Play parse(String body) throws Exception {
        String xml = "<play genre=\"comedy\"><title short=\"Sample\" abbrev=\"Smp\">The Sample</title>" + body + "</play>";
        return new PlayParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void prologueAndEpilogueSetTheFlagsOfTheirAct() throws Exception {
        // Act 1 holds a prologue before its scene and act 2 an epilogue after its scene. Each
        // becomes a scene of its act in document order, so the prologue is scene 0 of act 1 and
        // the epilogue is scene 1 of act 2.
        Play play = parse("<act num=\"1\"><acttitle>Act 1</acttitle>"
                + "<prologue><scenetitle type=\"prologue\">Prologue</scenetitle></prologue>"
                + "<scene num=\"1\"><scenetitle>Scene 1</scenetitle></scene></act>"
                + "<act num=\"2\"><acttitle>Act 2</acttitle><scene num=\"1\"><scenetitle>Scene 1</scenetitle></scene>"
                + "<epilogue><scenetitle type=\"epilogue\">Epilogue</scenetitle></epilogue></act>");
        Act first = play.acts.get(0);
        Act second = play.acts.get(1);
        assertTrue(first.hasPrologue);
        assertFalse(first.hasEpilogue);
        assertFalse(second.hasPrologue);
        assertTrue(second.hasEpilogue);
        assertEquals("Prologue", first.scenes.get(0).title);
        assertEquals("Epilogue", second.scenes.get(1).title);
        // A scene outside any act opens an act of its own
        Play loose = parse("<scene num=\"3\"><scenetitle>Scene 3</scenetitle></scene>");
        // The scene's num attribute is kept as the string "3", not turned into a position.
        assertEquals(1, loose.acts.size());
        assertEquals("3", loose.acts.get(0).scenes.get(0).number);
    }

    @Test
    public void dictEntriesAreUnwrappedAndLineBreaksBecomeSpaces() throws Exception {
        // Three lines: a numbered line with a dict entry, a line with both lb spellings (with and
        // without a space before the slash), and a line with a dict whose word holds an
        // apostrophe.
        Play play = parse("<act><scene><speech><speaker>A</speaker>"
                + "<line number=\"4\">Do you <dict id=\"101\" word=\"quarrel\">quarrel</dict>, sir?</line>"
                + "<line>Quarrel sir!<lb/>no,<lb />sir.</line>"
                + "<line>Now <dict id=\"9\" word=\"o'er\">o'er</dict> all</line>"
                + "</speech></scene></act>");
        Speech speech = (Speech) play.acts.get(0).scenes.get(0).items.get(0);
        // The parsed text starts with one space and the dict tag is gone, leaving only its word
        // inside the surrounding text.
        assertEquals(" Do you quarrel, sir?", speech.lines.get(0).text);
        assertEquals("4", speech.lines.get(0).number);
        // Each lb, in either spelling, turns into one space: "sir!" + " " + "no," + " " + "sir.".
        assertEquals(" Quarrel sir! no, sir.", speech.lines.get(1).text);
        // a line without a number gets "0"
        assertEquals("0", speech.lines.get(1).number);
        // a dict the rewrite does not match stays an element: its text is kept as a chunk of its own
        assertEquals(" Now  o'er  all", speech.lines.get(2).text);
    }

    @Test
    public void aStageDirectionInsideASpeechSplitsIt() throws Exception {
        // The first scene has an entrance, then a speech broken by an action direction, then an
        // exit. The second scene has only an entrance.
        Play play = parse("<act><scene><stagedir type=\"entrance\">Enter SAMPSON</stagedir>"
                + "<speech><speaker>SAMPSON</speaker><line>I do bite my thumb, sir.</line>"
                + "<stagedir type=\"action\" offset=\"2\">He bites his thumb</stagedir>"
                + "<line>Is the law of our side?</line></speech><stagedir type=\"exit\">Exit</stagedir></scene>"
                + "<scene><stagedir type=\"entrance\">Enter ABRAHAM</stagedir></scene></act>");
        Scene scene = play.acts.get(0).scenes.get(0);
        // a direction after a finished speech, here or in a later scene, opens no empty speech
        assertEquals(5, scene.items.size());
        // The exit is item 4, right after the continued speech, with no empty speech opened before
        // it.
        assertEquals("Exit", ((StageDirection) scene.items.get(4)).text);
        assertEquals(1, play.acts.get(0).scenes.get(1).items.size());
        assertEquals("Enter SAMPSON", ((StageDirection) scene.items.get(0)).text);
        // Items 1 to 3 are the split speech: the part before the direction, the direction itself,
        // and the part after it.
        Speech before = (Speech) scene.items.get(1);
        StageDirection direction = (StageDirection) scene.items.get(2);
        Speech after = (Speech) scene.items.get(3);
        assertEquals("SAMPSON", before.speaker);
        assertEquals(1, before.lines.size());
        assertEquals("action", direction.type);
        // offset is kept as the attribute string.
        assertEquals("2", direction.offset);
        assertEquals("He bites his thumb", direction.text);
        // The speech opened after the direction has an empty speaker, not SAMPSON again, and it
        // holds the remaining line.
        assertEquals("", after.speaker);
        assertEquals(" Is the law of our side?", after.lines.get(0).text);
    }

    @Test
    public void personaeKeepNamesAliasesAndDescriptions() throws Exception {
        // Abraham has two persname entries, a description with a persnameref inside it, and a
        // fulldesc. Miranda has one persname and no attributes.
        Play play = parse("<personae><persona gender=\"male\" id=\"ABR\"><persname short=\"ABRAHAM\">Abraham</persname>"
                + "<persname short=\"ABRAM\">Abram</persname><persdescription>servant to <persnameref>Montague</persnameref>"
                + " and friend</persdescription><fulldesc>A long note.</fulldesc></persona>"
                + "<persona><persname short=\"MIR\">Miranda</persname></persona></personae>");
        assertEquals("The Sample", play.title);
        assertEquals("Sample", play.shortTitle);
        assertEquals("Smp", play.abbrev);
        Persona abraham = play.personae.get(0);
        assertEquals("Abraham", abraham.name);
        assertEquals("ABRAHAM", abraham.abbreviation);
        assertEquals("ABR", abraham.id);
        assertEquals("male", abraham.gender);
        // The first persname gives the name and the abbreviation. The second one, ABRAM, becomes
        // the first entry of characters, with its short form as the id.
        assertEquals("ABRAM", abraham.characters.get(0).id);
        // The persnameref is rewritten into an inline span with an italic font and the text around
        // it is kept. The fulldesc text is not part of the description.
        assertEquals("servant to <span style=\"font-family:FreeSerifItalic;\">Montague</span> and friend", abraham.description);
        Persona miranda = play.personae.get(1);
        // With no id attribute the id stays null, and with a single persname the characters list
        // is empty.
        assertNull(miranda.id);
        assertEquals("Miranda", miranda.name);
        assertTrue(miranda.characters.isEmpty());
    }

    @Test
    public void fullDescriptionsDropNoPersonaeAroundThem() throws Exception {
        // The four personae mix a newline between elements, a fulldesc spanning two lines and a
        // persona without a fulldesc, and an act follows the list.
        Play play = parse("<personae><persona><persname short=\"A\">Ann</persname><fulldesc>One.</fulldesc></persona>"
                + "<persona><persname short=\"B\">Bob</persname><fulldesc>Two.</fulldesc></persona>\n"
                + "<persona><persname short=\"C\">Cat</persname><fulldesc>Three\nlines.</fulldesc></persona>"
                + "<persona><persname short=\"D\">Dan</persname></persona></personae>"
                + "<act num=\"1\"><scene num=\"1\"></scene></act>");
        // No persona is lost around the fulldesc entries, and the act after the personae still
        // parses.
        assertEquals(4, play.personae.size());
        assertEquals("Bob", play.personae.get(1).name);
        assertEquals("Dan", play.personae.get(3).name);
        assertEquals("1", play.acts.get(0).scenes.get(0).number);
    }
}
