/*
 * Drives the asset loaders of a MultiModeHolder built with mode 8 against the test assets. It
 * checks what they put into the shared ShakespeareData: the works list, the parsed plays, the
 * sonnets, poems and tales. Each test starts from a new ShakespeareData. One test checks that
 * repeated loadPlays calls keep the plays already loaded instead of adding them again.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Act;
import model.PageItem;
import model.Play;
import model.PlayEntry;
import model.Poem;
import model.Scene;
import model.ShakespeareData;
import model.Speech;
import model.StageDirection;

/** Issue 2 jobs: the asset loaders of MultiModeHolder mode 8, as the presenters call them. */
@RunWith(RobolectricTestRunner.class)
public class MultiModeHolderLoadTest {
    /**
     * context, data and loader are rebuilt before every test.
     */
    private Context context;
    private ShakespeareData data;
    private MultiModeHolder loader;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Clearing the singleton makes getInstance build a new ShakespeareData, so nothing loaded
        // by an earlier test carries into this one.
        ShakespeareData.instance = null;
        data = ShakespeareData.getInstance(context);
        // The loader writes into this same data object, so the assertions read its results
        // straight from data.
        loader = new MultiModeHolder(8, data, context);
    }

    @Test
    public void loadsTheWorksListFromWorksJson() {
        loader.loadWorks();
        List<String> titles = new ArrayList<>();
        for (PlayEntry entry : data.entries) {
            titles.add(entry.title);
        }
        // Five entries in a fixed order, mixing plays, a poem, the sonnets and the tales.
        assertEquals(Arrays.asList("The Tempest", "Romeo and Juliet", "The Phoenix and the Turtle",
                "The Sonnets", "Tales from Shakespeare"), titles);
        PlayEntry romeo = data.entries.get(1);
        assertEquals("Tragedies", romeo.category);
        assertEquals("Tragedy", romeo.brief);
        // assetPath is relative to the assets folder, and the cover path sits under the play's own
        // image folder.
        assertEquals("plays/romeo_and_juliet.xml", romeo.assetPath);
        assertEquals(Arrays.asList("Act 1", "Act 2", "Dramatis Personae", "Scene Breakdown"), romeo.titles);
        assertEquals("images/romeo_and_juliet/cover.png", romeo.modernCoverPath);
        // The poem entry has an empty titles list, and loading the works also sets the typeface.
        assertTrue(data.entries.get(2).titles.isEmpty());
        assertTrue(data.typeface != null);
    }

    @Test
    public void loadsEachPlayWithActsScenesPersonaeAndSpeeches() throws Exception {
        loader.loadWorks();
        loader.loadPlays();
        // Only two of the five entries are plays, so only two Play objects are built.
        assertEquals(2, data.plays.size());

        Play romeo = data.findPlay(data.entries.get(1));
        assertEquals("Romeo and Juliet", romeo.title);
        // fileName is the last part of the entry's assetPath, and imagePath is the image folder of
        // the same base name: plays/romeo_and_juliet.xml gives romeo_and_juliet.xml and
        // images/romeo_and_juliet/.
        assertEquals("romeo_and_juliet.xml", romeo.fileName);
        assertEquals("images/romeo_and_juliet/", romeo.imagePath);
        assertEquals(Arrays.asList("Chorus", "Romeo", "Juliet", "Sampson", "Abraham"), names(romeo));
        assertEquals(2, romeo.acts.size());
        Act act2 = romeo.findAct("Act 2");
        // In act 2 the prologue counts as a scene and comes before Scene 2.
        assertEquals(Arrays.asList("Prologue", "Scene 2"), sceneTitles(act2));
        Scene orchard = act2.scenes.get(1);
        assertEquals("Capulet's orchard.", orchard.location);
        // Item 4 of the orchard scene is Juliet's speech. Its first line keeps the leading space
        // the play parser adds and its number attribute "4".
        Speech juliet = (Speech) orchard.items.get(4);
        assertEquals("JULIET", juliet.speaker);
        assertEquals(4, juliet.lines.size());
        assertEquals(" O Romeo, Romeo! wherefore art thou Romeo?", juliet.lines.get(0).text);
        assertEquals("4", juliet.lines.get(0).number);

        Play tempest = data.findPlay(data.entries.get(0));
        assertEquals("The Tempest", tempest.title);
        assertEquals(Arrays.asList("Scene 1", "Scene 2"), sceneTitles(tempest.findAct("Act 1")));
        assertEquals(Arrays.asList("Scene 1", "Epilogue"), sceneTitles(tempest.findAct("Act 5")));
        // entryIndexForPlay maps Romeo's position in data.plays back to position 1 in
        // data.entries. The two lists differ because entries also hold the poem, the sonnets and
        // the tales.
        assertEquals(1, data.entryIndexForPlay(data.plays.indexOf(romeo)));
        // findPlay by title returns the same object already in data.plays, not a new parse.
        assertSame(tempest, data.findPlay("The Tempest"));
    }

    @Test
    public void loadsTheSonnetsPoemsTalesAndLoadsPlaysOnce() throws Exception {
        loader.loadSonnets();
        // The test assets hold three sonnets, and sonnet 1 is split into three blocks.
        assertEquals(3, data.sonnets.size());
        PageItem first = data.sonnets.get(0);
        assertEquals(Arrays.asList("1"), first.sonnetNumbers);
        assertEquals(3, first.blocks.size());
        assertEquals("From fairest creatures we desire increase,", first.blocks.get(0).lines.get(0).text);
        // Loading the sonnets also records their image folder.
        assertEquals("images/sonnets/", data.sonnetImageDir);

        loader.loadPoems();
        assertEquals(1, data.poems.size());
        Poem poem = data.poems.get(0);
        assertEquals("The Phoenix and the Turtle", poem.title);
        // fileName and imagePath follow the same rule as for plays.
        assertEquals("phoenix_and_turtle.xml", poem.fileName);
        assertEquals("images/phoenix_and_turtle/", poem.imagePath);
        assertEquals(4, poem.stanzas.size());
        assertEquals("Let the bird of loudest lay,", poem.stanzas.get(0).lines.get(0).text);

        loader.loadTales();
        // tales holds the tale titles in order, with the preface first.
        assertEquals(Arrays.asList("Preface", "The Tempest", "A Midsummer Night's Dream"), data.tales);

        // loadPlays keeps what is loaded: a second call adds nothing
        loader.loadPlays();
        loader.loadPlays();
        assertEquals(2, data.plays.size());
    }

    @Test
    public void coupletLinesJoinTheLastQuatrainAsCoupletText() throws Exception {
        loader.loadSonnets();
        // Block 2 is the last block of sonnet 1 and also carries the couplet.
        model.SonnetBlock last = data.sonnets.get(0).blocks.get(2);
        assertEquals(6, last.lines.size());
        model.Line couplet = last.lines.get(4);
        assertEquals("13", couplet.number);
        assertEquals("", couplet.text);
        assertEquals(Arrays.asList("Pity the world, or else this glutton be,"), couplet.coupletLines);
        assertEquals("Pity the world, or else this glutton be,", couplet.getText());
        // the dict entry of sonnet 3 is unwrapped, so the whole line is kept
        assertEquals("Thou dost beguile the world, unbless some mother.",
                data.sonnets.get(2).blocks.get(0).lines.get(3).text);
    }

    /**
     * Collects the persona names in list order, to compare against an expected list.
     */
    private static List<String> names(Play play) {
        List<String> names = new ArrayList<>();
        for (model.Persona persona : play.personae) {
            names.add(persona.name);
        }
        return names;
    }

    private static List<String> sceneTitles(Act act) {
        List<String> titles = new ArrayList<>();
        for (Scene scene : act.scenes) {
            titles.add(scene.title);
        }
        return titles;
    }
}
