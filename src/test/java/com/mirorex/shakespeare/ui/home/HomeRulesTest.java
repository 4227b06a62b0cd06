/*
 * Robolectric tests of the rules the home screen's background jobs rest on. These are importing
 * bookmarks from a keyed plist archive served by a local HttpServer, rejecting a malformed
 * archived dictionary, granting Pro from restored history or a completed purchase, and opening a
 * play at its saved act and scene. Most helpers come from MainActivityTest. The purchase lists,
 * the data singleton and the settings are static, so setUp and tearDown reset them around each
 * test. importFrom is the shared import step: it starts home with a link to the server and returns
 * only the bookmarks that the import added.
 */
package com.mirorex.shakespeare.ui.home;

import static com.mirorex.shakespeare.ui.home.MainActivityTest.archive;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.columns;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.launcher;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.link;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.map;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.row;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.serve;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.start;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.started;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.uid;
import static com.mirorex.shakespeare.ui.home.MainActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import app.bookmark.BookmarkStore;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.prefs.AppSettings;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import model.Bookmark;
import model.Play;
import model.ShakespeareData;

/** The rules the home jobs rest on: bookmark import mapping and errors, restore and purchase results, resume. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The settings are pointed at this test's Application. The static history and purchase
        // lists are emptied so that no earlier test's purchases grant Pro.
        TestPro.resetSettings();
        ShakespeareData.instance = null;
        a_2.testHistory.clear();
        a_2.testPurchases.clear();
    }

    @After
    public void tearDown() {
        // testHistory is left alone here because setUp clears it before the next test.
        ShakespeareData.instance = null;
        a_2.testPurchases.clear();
    }

    private List<Bookmark> importFrom(HttpServer server) throws Exception {
        // Bookmarks already stored are counted so that only the new ones are returned.
        int before = new BookmarkStore(app).getBookmarks().size();
        MainActivity home = start(link(server));
        // The wait ends only once the store grows, so an archive that imports nothing would time
        // out here.
        waitFor(() -> new BookmarkStore(app).getBookmarks().size() > before);
        TestPro.settle();
        // The import ends with a dialog, which must be showing before it is dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        List<Bookmark> all = new BookmarkStore(app).getBookmarks();
        // A view of the tail of the list: the bookmarks this import added, in stored order.
        return all.subList(before, all.size());
    }

    @Test
    public void importMapsEachKindOfSceneToTheBookmarkColumns() throws Exception {
        TestPro.buyPro();
        ShakespeareData data = ShakespeareData.getInstance(app);
        String romeo = String.valueOf(data.plays.indexOf(data.findPlay("Romeo and Juliet")));
        Play tempest = data.findPlay("The Tempest");
        String tempestId = String.valueOf(data.plays.indexOf(tempest));
        // Scene count of the Tempest's act index 1. The epilogue is expected at lastScenes - 1 and
        // the breakdown at lastScenes; with 2 scenes these are 1 and 2.
        int lastScenes = tempest.acts.get(1).scenes.size();
        // Values come as both Strings and ints (actIndex 1, partIndex 5), so both forms must
        // parse. position_type may be the text "null".
        HttpServer server = serve(200, archive(Arrays.asList(
                map("name", "prologue act", "position", "3", "position_type", "null",
                        "scene", map("class", "SHPlayScene", "bookId", romeo, "actIndex", "0", "type", "0", "inActIndex", "1")),
                map("name", "epilogue act", "position", "9",
                        "scene", map("class", "SHPlayScene", "bookId", tempestId, "actIndex", 1, "type", "2", "inActIndex", "0")),
                map("name", "personae", "position", "1",
                        "scene", map("class", "SHPlayScene", "bookId", romeo, "actIndex", "1", "type", "3")),
                map("name", "breakdown", "position", "1",
                        "scene", map("class", "SHPlayScene", "bookId", tempestId, "actIndex", "1", "type", "4")),
                map("name", "tale", "position", "40", "position_type", "2", "scene", map("class", "SHTaleScene", "partIndex", "2")),
                map("name", "poem", "position", "7", "scene", map("class", "SHPoemScene", "partIndex", "1", "bookId", "42")),
                map("name", "sonnet", "position", "12", "scene", map("class", "SHSonnetScene", "partIndex", 5)))));
        try {
            List<Bookmark> saved = importFrom(server);
            // Worked mapping: prologue type 0 with inActIndex 1 gives scene 2, epilogue type 2
            // gives the last scene, personae type 3 gives -1, and breakdown type 4 gives one past
            // the last.
            String[] expected = {
                    "SHPlayScene|0|" + romeo + "||0|2|3|prologue act",
                    "SHPlayScene|2|" + tempestId + "||1|" + (lastScenes - 1) + "|9|epilogue act",
                    "SHPlayScene|3|" + romeo + "||1|-1|1|personae",
                    "SHPlayScene|4|" + tempestId + "||1|" + lastScenes + "|1|breakdown",
                    "SHTaleScene|2||||2|40|tale",
                    "SHPoemScene||42|1|||7|poem",
                    "SHSonnetScene|||5|||12|sonnet"};
            assertEquals(expected.length, saved.size());
            // Order is kept: the i-th archive entry is the i-th saved bookmark.
            for (int i = 0; i < expected.length; i++) assertEquals(expected[i], columns(saved.get(i)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anArchiveOfMoreThan255ObjectsImportsEveryBookmark() throws Exception {
        TestPro.buyPro();
        List<java.util.Map<String, Object>> many = new ArrayList<>();
        // Thirty entries, each with its nested maps and strings, give the archive more than 255
        // objects.
        for (int i = 0; i < 30; i++)
            many.add(map("name", "sonnet " + i, "position", "1", "scene", map("class", "SHSonnetScene", "partIndex", "1")));
        HttpServer server = serve(200, archive(many));
        try {
            List<Bookmark> saved = importFrom(server);
            assertEquals(30, saved.size());
            // The last name confirms that order and content held up to the final entry.
            assertEquals("sonnet 29", saved.get(29).name);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aPlayBookmarkWithoutALoadedPlayIsSkippedAndTheRestImported() throws Exception {
        TestPro.buyPro();
        HttpServer server = serve(200, archive(Arrays.asList(
                map("name", "act 1", "position", "1", "scene", map("class", "SHPlayScene", "bookId", "0", "actIndex", "0", "type", "1", "inActIndex", "1")),
                map("name", "no book", "position", "2", "scene", map("class", "SHPlayScene", "actIndex", "0", "type", "1", "inActIndex", "1")),
                map("name", "book 9", "position", "3", "scene", map("class", "SHPlayScene", "bookId", "9", "actIndex", "0", "type", "1", "inActIndex", "1")),
                map("name", "sonnet", "position", "4", "scene", map("class", "SHSonnetScene", "partIndex", "1")))));
        try {
            List<Bookmark> saved = importFrom(server);
            assertEquals(2, saved.size());
            assertEquals("act 1", saved.get(0).name);
            assertEquals("sonnet", saved.get(1).name);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aFailedDownloadImportsNothingAndSaysWhy() throws Exception {
        TestPro.buyPro();
        HttpServer good = serve(200, archive(java.util.Collections.singletonList(
                map("name", "sonnet", "position", "1", "scene", map("class", "SHSonnetScene", "partIndex", "1")))));
        // A 404 with an empty body.
        HttpServer missing = serve(404, new byte[0]);
        try {
            assertEquals(1, importFrom(good).size());
            start(link(missing));
            // The error reaches the user as a toast that starts with the HTTP status.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().startsWith("Server returned HTTP 404"));
            TestPro.settle();
            // the file of the earlier download is not imported again
            assertEquals(1, new BookmarkStore(app).getBookmarks().size());
        } finally {
            good.stop(0);
            missing.stop(0);
        }
    }

    @Test
    public void anArchivedObjectThatIsNoReferenceIsReported() {
        MainActivity home = start(launcher());
        // plistObjects is set directly so that uid(0) in the keys resolves to "name".
        home.plistObjects = new NSObject[]{new NSString("name")};
        NSDictionary dict = new NSDictionary();
        dict.put("NS.keys", new NSArray(uid(0)));
        // The value is an inline string instead of a UID reference, which parseDictionary rejects.
        dict.put("NS.objects", new NSArray(new NSString("inline value")));
        try {
            home.parseDictionary(dict);
            // fail() throws an AssertionError, which is not an Exception, so the catch below does
            // not swallow it.
            fail();
        } catch (Exception e) {
            assertEquals("Dictionary NS.objects at index 0 is not UID", e.getMessage());
        }
    }

    @Test
    public void restoreGrantsProOnlyForTheAppsProducts() {
        // A history item of another app must grant nothing and must leave the restored flag unset.
        a_2.testHistory.add(new PurchaseHistoryRecord("another_app_item"));
        start(launcher());
        assertFalse(AppSettings.isPurchasedPro());
        assertFalse(AppSettings.prefs.getBoolean("IS_PURCHASE_RESTORED", false));

        a_2.testHistory.clear();
        // A different product of this app found in history grants Pro, and the drawer's purchase
        // row is hidden.
        a_2.testHistory.add(new PurchaseHistoryRecord("shakes_folio"));
        MainActivity home = start(launcher());
        assertTrue(AppSettings.isPurchasedPro());
        assertEquals(View.GONE, home.findViewById(R.id.drawerPurchase).getVisibility());
    }

    @Test
    public void aCompletedPurchaseGrantsProOnlyForTheProProduct() {
        MainActivity home = start(launcher());
        // A completed purchase of the glossary product alone does not grant Pro; only shakes_pro
        // does, below.
        a_2.testPurchases.add(new Purchase("shakes_glossary", Purchase.PurchaseState.PURCHASED));
        a_2.deliverTestPurchases();
        // Delivering purchases starts background work, which must finish before the checks.
        TestPro.settle();
        assertFalse(AppSettings.isPurchasedPro());
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawerPurchase).getVisibility());

        a_2.testPurchases.clear();
        a_2.testPurchases.add(new Purchase("shakes_pro", Purchase.PurchaseState.PURCHASED));
        a_2.deliverTestPurchases();
        TestPro.settle();
        assertTrue(AppSettings.isPurchasedPro());
        assertEquals(View.GONE, home.findViewById(R.id.drawerPurchase).getVisibility());
    }

    @Test
    public void aPlayOpensAtTheSavedActAndScene() {
        // Saved act 1 and scene 1 under the Tempest's keys. commit writes them at once, before
        // home starts and reads them.
        AppSettings.prefs.edit().putInt("play_act_images/the_tempest/", 1)
                .putInt("play_act_scene_images/the_tempest/", 1).commit();
        MainActivity home = start(launcher());
        row(home, "The Tempest").performClick();
        TestPro.settle();
        ShakespeareData data = home.shakespeareData;
        assertEquals("The Tempest", data.plays.get(data.playIndex).title);
        assertEquals(1, data.actIndex);
        assertEquals(1, data.sceneIndex);
    }

    @Test
    public void aPlayTappedWhileThePlaysLoadOpensWhenTheLastLoadEnds() {
        List<Runnable> io = new ArrayList<>();
        // io tasks are only collected, so the test runs each load by hand in an order it chooses.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(io::add));
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
            // The first queued task is the works load. The startup plays load stays queued behind
            // it.
            io.remove(0).run(); // the works; the startup plays load waits
            shadowOf(Looper.getMainLooper()).idle();
            // The tap queues its own plays load at the end of the list.
            row(home, "The Tempest").performClick();
            io.remove(io.size() - 1).run(); // the plays load of the tap ends first
            shadowOf(Looper.getMainLooper()).idle();
            // The tap's load ends first, yet nothing starts while the startup load is still
            // pending.
            assertNull(started(home));
            io.remove(0).run(); // then the startup load
            shadowOf(Looper.getMainLooper()).idle();
            // The scene opens only when the last outstanding load ends.
            assertEquals(ActivityScene.class.getName(), started(home));
            while (!io.isEmpty()) io.remove(0).run();
            TestPro.settle();
            // Draining the rest starts no second scene.
            assertNull(started(home));
        } finally {
            // Reset so that later tests use the real io scheduler.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }
}
