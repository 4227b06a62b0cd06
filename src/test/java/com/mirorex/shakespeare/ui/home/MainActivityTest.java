/*
 * Drives the home screen under Robolectric with native graphics, one test per user job, and checks
 * what a user would see or what gets started. Each test builds MainActivity from an intent through
 * start, which runs the full lifecycle and calls TestPro.settle before anything is read. Shared
 * state is reset around every test: setUp clears settings, the ShakespeareData singleton and
 * a_2.testHistory, and tearDown drops the singleton again. The archive, add, uid and map helpers
 * build a binary NSKeyedArchiver plist, and serve and link hand it to the home screen as a
 * downloaded link for the import test.
 */
package com.mirorex.shakespeare.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import app.bookmark.BookmarkStore;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.a_2;
import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.UID;
import com.mirorex.shakespeare.ActivityAbout;
import com.mirorex.shakespeare.ActivityHelp;
import com.mirorex.shakespeare.ActivityLogIn;
import com.mirorex.shakespeare.ActivityMenuStudy;
import com.mirorex.shakespeare.ActivityRequestPassport;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.TestPro;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivity2;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.search.ActivitySearch;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;
import com.mirorex.shakespeare.ui.tale.ActivityTalesList;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.prefs.AppSettings;
import model.Bookmark;
import model.ShakespeareData;

/** The jobs of the home screen and its drawer, driven as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The Robolectric application, used to open image assets and to build a BookmarkStore outside
     * any activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestPro.resetSettings();
        // Clearing the shared instance means data changed by one test, such as the entries nulled
        // in job8, is not seen by the next.
        ShakespeareData.instance = null;
        // The purchase history is filled only by tests that want a restore (job5 and the billing
        // sheet test), so every other start sees no earlier purchase.
        a_2.testHistory.clear();
    }

    @After
    public void tearDown() {
        ShakespeareData.instance = null;
    }

    static MainActivity start(Intent intent) {
        // setup() runs create, start, post-create, resume and visible in order, so the activity is
        // fully on screen before settle lets queued work run.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestPro.settle();
        return home;
    }

    /**
     * The intent the launcher would send for this package, so the home screen starts as it does
     * from the app icon.
     */
    static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Scans the direct children of the works list for the one whose title reads exactly as given;
     * header rows have no tvPlaytitle and are passed over by the null check. When nothing matches,
     * the test fails with "no row" and the title, so a mistyped title is reported plainly.
     */
    static View row(MainActivity home, String title) {
        LinearLayout list = home.findViewById(R.id.llPlayList);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tvPlaytitle);
            if (t != null && t.getText().toString().equals(title)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    static String started(android.app.Activity activity) {
        // Each call takes the next started intent off the queue, so a later call only sees
        // activities started after this one; null means nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, which
        // gives work on other threads about 10 seconds to post its result; the final assert fails
        // the test if the condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the screen draw frames for a second (the drawer slides in frame by frame). */
    static void frames(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Drawing into an offscreen bitmap the size of the decor view gives the animation real
        // frames; 20 rounds of 50 ms add up to the one second.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(new Canvas(bitmap));
        }
    }

    /**
     * Samples the middle pixel of the icon's bitmap so the test can tell which cover image was
     * loaded without comparing whole bitmaps; the drawable must be a BitmapDrawable or the cast
     * throws.
     */
    private int centrePixel(ImageView icon) {
        Bitmap b = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Decodes an asset image and samples the same middle pixel, so its result can be compared with
     * centrePixel.
     */
    private int assetPixel(String path) throws Exception {
        try (InputStream in = app.getAssets().open(path)) {
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        }
    }

    @Test
    public void job1_startListsTheWorksUnderTheirCategories() throws Exception {
        MainActivity home = start(launcher());

        LinearLayout list = home.findViewById(R.id.llPlayList);
        StringBuilder shown = new StringBuilder();
        // Header rows are told apart from work rows by having a tvPlayT view; headers print as
        // "[name] " and works as "title / brief; ", giving one string that a single assert checks
        // for order and content.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            TextView header = v.findViewById(R.id.tvPlayT);
            shown.append(header != null ? "[" + header.getText() + "] "
                    : ((TextView) v.findViewById(R.id.tvPlaytitle)).getText() + " / "
                    + ((TextView) v.findViewById(R.id.tvPlayBrief)).getText() + "; ");
        }
        assertEquals("[Comedies] The Tempest / Comedy; [Tragedies] Romeo and Juliet / Tragedy; "
                + "[Poems] The Phoenix and the Turtle / Poem; [Sonnets] The Sonnets / 154 Sonnets; "
                + "[Tales] Tales from Shakespeare / Tales; ", shown.toString());
        View tempest = row(home, "The Tempest");
        // getCreatedFromResId reports the drawable resource the genre circle background was
        // inflated from: the comedy style for The Tempest and the other style for Tales from
        // Shakespeare.
        assertEquals(R.drawable.genre_comedy,
                shadowOf(tempest.findViewById(R.id.genre_circle).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.genre_other, shadowOf(row(home, "Tales from Shakespeare")
                .findViewById(R.id.genre_circle).getBackground()).getCreatedFromResId());
        // With default settings the home row shows the modern cover.png of the play.
        assertEquals(assetPixel("images/the_tempest/cover.png"),
                centrePixel(tempest.findViewById(R.id.ivPlayIcon)));
        // the progress dialog showed while loading and is closed; the plays loaded in the background
        assertTrue(ShadowDialog.getShownDialogs().contains(home.progressDialog2));
        assertFalse(home.progressDialog2.isShowing());
        // Both plays listed above, The Tempest and Romeo and Juliet, are loaded, and the
        // background flag is down again once loading ends.
        assertEquals(2, home.shakespeareData.plays.size());
        assertFalse(home.isBgProcessRunning);

        // "old covers" setting
        AppSettings.prefs.edit().putBoolean("USE_MODERN_COVERS", false).commit();
        // commit writes the setting before the second home screen reads it, which must then show
        // cover_classic.png instead.
        MainActivity again = start(launcher());
        assertEquals(assetPixel("images/the_tempest/cover_classic.png"),
                centrePixel(row(again, "The Tempest").findViewById(R.id.ivPlayIcon)));
    }

    @Test
    public void job2_tapAWorkOpensItsReader() {
        MainActivity home = start(launcher());
        ShakespeareData data = home.shakespeareData;

        row(home, "The Tempest").performClick();
        TestPro.settle();
        assertEquals(ActivityScene.class.getName(), started(home));
        // Tapping a play points playIndex at it and resets act and scene to the first before the
        // scene reader starts.
        assertEquals("The Tempest", data.plays.get(data.playIndex).title);
        assertEquals(0, data.actIndex);
        assertEquals(0, data.sceneIndex);

        row(home, "The Sonnets").performClick();
        TestPro.settle();
        // The sonnets are loaded by the time the sonnet screen is started.
        assertFalse(data.sonnets.isEmpty());
        assertEquals(ActivitySonnet.class.getName(), started(home));

        row(home, "The Phoenix and the Turtle").performClick();
        TestPro.settle();
        assertEquals(ActivityPoemScript.class.getName(), started(home));

        row(home, "Tales from Shakespeare").performClick();
        TestPro.settle();
        assertEquals(ActivityTalesList.class.getName(), started(home));
    }

    private static void clickRow(MainActivity home, int position) {
        // Builds the row view from the adapter and passes it with its position to
        // performItemClick, which calls the drawer list's item-click listener as a tap would; the
        // id argument is 0. settle then lets the started activity be recorded.
        ListView rows = home.drawerList;
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
        TestPro.settle();
    }

    @Test
    public void job3_drawerOpensEveryMainScreen() {
        MainActivity home = start(launcher());
        // The toggle opens the drawer with an animation, so frames runs it to the end before
        // isDrawerOpen is checked.
        home.findViewById(R.id.toggle).performClick();
        frames(home);
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));

        // Indexed by drawer position: null marks positions the loop skips (0, 1 and 7). Position 5
        // opens the log-in screen here because no user id is stored yet.
        Class<?>[] screens = {null, null, ActivitySearch.class, GlossaryActivity2.class, ActivityMenuStudy.class,
                ActivityLogIn.class, ActivityAbout.class, null, MenuActivity.class, ActivityHelp.class};
        for (int position = 2; position < screens.length; position++) {
            if (screens[position] == null) continue;
            clickRow(home, position);
            assertEquals("row " + position, screens[position].getName(), started(home));
        }

        // logged in: the passport row opens the passport
        AppSettings.prefs.edit().putString("USER_Id", "7").commit();
        // With a USER_Id stored, the same position 5 opens the passport request screen instead of
        // log-in.
        MainActivity loggedIn = start(launcher());
        clickRow(loggedIn, 5);
        assertEquals(ActivityRequestPassport.class.getName(), started(loggedIn));

        // header icons of a drawer screen that shows them
        ActivityLogIn login = Robolectric.buildActivity(ActivityLogIn.class).setup().get();
        // The log-in screen shows search and settings icons in its header; each opens its own
        // screen.
        login.findViewById(R.id.ivSearchHeader).performClick();
        assertEquals(ActivitySearch.class.getName(), started(login));
        login.findViewById(R.id.ivSettingsHeader).performClick();
        assertEquals(MenuActivity.class.getName(), started(login));

        // back closes the drawer, then goes home
        GlossaryActivity2 glossary = Robolectric.buildActivity(GlossaryActivity2.class).setup().get();
        TestPro.settle();
        glossary.findViewById(R.id.toggle).performClick();
        frames(glossary);
        assertTrue(glossary.drawerLayout.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the open drawer; the screen stays and is not finishing.
        glossary.onBackPressed();
        frames(glossary);
        assertFalse(glossary.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(glossary.isFinishing());
        // With the drawer closed, back starts the home screen and finishes the glossary.
        glossary.onBackPressed();
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // NEW_TASK together with CLEAR_TASK makes the home screen replace the whole task; peek
        // leaves the intent queued so started can still read it on the next line.
        assertEquals(newTask, shadowOf(glossary).peekNextStartedActivity().getFlags() & newTask);
        assertEquals(MainActivity.class.getName(), started(glossary));
        assertTrue(glossary.isFinishing());
    }

    @Test
    public void job4_buyProBannerDoesNotBuyWithTheUnpaidStore() {
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, launcher()).create();
        MainActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawerPurchase).getVisibility());
        home.findViewById(R.id.btnBuyPro).performClick();
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());

        // After the rest of the lifecycle the buy tap reaches billing, yet no purchase completes,
        // so pro stays off and the banner stays visible.
        controller.start().resume().visible();
        TestPro.settle();
        home.findViewById(R.id.btnBuyPro).performClick();
        TestPro.settle();
        assertFalse(AppSettings.isPurchasedPro());
        assertEquals(View.VISIBLE, home.findViewById(R.id.drawerPurchase).getVisibility());
    }

    @Test
    public void job5_startRestoresAnEarlierProPurchase() {
        // A shakes_pro record in the history makes start restore pro, store IS_PURCHASE_RESTORED
        // and hide the purchase banner.
        a_2.testHistory.add(new PurchaseHistoryRecord("shakes_pro"));
        MainActivity home = start(launcher());
        assertTrue(AppSettings.isPurchasedPro());
        assertTrue(AppSettings.prefs.getBoolean("IS_PURCHASE_RESTORED", false));
        assertEquals(View.GONE, home.findViewById(R.id.drawerPurchase).getVisibility());
    }

    @Test
    public void job6_bookmarksButtonNeedsProAndListsTheBookmarks() {
        // Without pro the bookmark button is INVISIBLE, keeping its space in the layout but taking
        // no taps.
        assertEquals(View.INVISIBLE, start(launcher()).findViewById(R.id.ivBookmark).getVisibility());

        TestPro.buyPro();
        // One stored bookmark named Sonnet 4; the list dialog shows bookmark names as its items.
        new BookmarkStore(app).addBookmark(new Bookmark("SHSonnetScene", "", "", "3", "", "", "1", "Sonnet 4"));
        MainActivity home = start(launcher());
        View button = home.findViewById(R.id.ivBookmark);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestPro.settle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        assertEquals("Sonnet 4", list.getListView().getAdapter().getItem(0));
    }

    static UID uid(int i) {
        // Encodes an object index as a plist UID: one byte for 0 to 255, otherwise two big-endian
        // bytes, for example 300 gives 0x01 then 0x2C.
        return new UID(null, i < 256 ? new byte[]{(byte) i} : new byte[]{(byte) (i >> 8), (byte) i});
    }

    /**
     * A keyed archive (NSKeyedArchiver) of bookmark dictionaries; values are Strings, Integers or
     * nested Maps, each archived as NS.keys / NS.objects arrays of object references.
     */
    static byte[] archive(List<Map<String, Object>> bookmarks) throws Exception {
        List<NSObject> objects = new ArrayList<>();
        // A keyed archive keeps object 0 for the $null placeholder.
        objects.add(new NSString("$null"));
        NSDictionary list = new NSDictionary();
        // The list dictionary is added at index 1 before any bookmark, which is why $top.root can
        // be uid(1).
        objects.add(list);
        NSObject[] refs = new NSObject[bookmarks.size()];
        // Each bookmark is appended to the object table recursively, and the list refers to it by
        // the index add returns.
        for (int i = 0; i < refs.length; i++) refs[i] = uid(add(objects, bookmarks.get(i)));
        list.put("NS.objects", new NSArray(refs));
        NSDictionary top = new NSDictionary();
        top.put("root", uid(1));
        NSDictionary root = new NSDictionary();
        root.put("$top", top);
        root.put("$objects", new NSArray(objects.toArray(new NSObject[0])));
        root.put("$archiver", "NSKeyedArchiver");
        return BinaryPropertyListWriter.writeToArray(root);
    }

    @SuppressWarnings("unchecked")
    private static int add(List<NSObject> objects, Object value) {
        if (!(value instanceof Map)) {
            objects.add(NSObject.fromJavaObject(value));
            return objects.size() - 1;
        }
        NSDictionary dict = new NSDictionary();
        // Adding the dictionary before its children gives it a lower index than everything it
        // holds.
        objects.add(dict);
        List<NSObject> keys = new ArrayList<>(), values = new ArrayList<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            keys.add(uid(add(objects, e.getKey())));
            values.add(uid(add(objects, e.getValue())));
        }
        dict.put("NS.keys", new NSArray(keys.toArray(new NSObject[0])));
        dict.put("NS.objects", new NSArray(values.toArray(new NSObject[0])));
        return objects.indexOf(dict);
    }

    static Map<String, Object> map(Object... keyValues) {
        // Pairs alternating key and value arguments into an insertion-ordered map, so archived
        // keys keep the order written; an odd count throws on the last key.
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static String columns(Bookmark b) {
        // Joins the stored bookmark fields with bars so one assert checks every column; an empty
        // field shows as two bars side by side, as partIndex does in the job7 expectation.
        return b.className + "|" + b.positionType + "|" + b.bookId + "|" + b.partIndex + "|" + b.actIndex + "|"
                + b.sceneIndex + "|" + b.lineNumber + "|" + b.name;
    }

    static HttpServer serve(int status, byte[] body) throws Exception {
        // Port 0 lets the system pick a free loopback port. The handler answers every path with
        // the given status and body, and the caller must stop the server.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    static Intent link(HttpServer server) {
        // A VIEW intent for a .plist path on the server's actual port, the kind of link the home
        // screen imports bookmarks from.
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/share/bookmarks.plist"));
    }

    @Test
    public void job7_importBookmarksFromALink() throws Exception {
        // The archive holds one bookmark whose nested scene dictionary supplies class, bookId,
        // actIndex, type and inActIndex.
        HttpServer server = serve(200, archive(Collections.singletonList(map("name", "Romeo 1.2",
                "position", "120", "scene", map("class", "SHPlayScene", "bookId", "0", "actIndex", "0",
                        "type", "1", "inActIndex", "1")))));
        try {
            MainActivity unpaid = start(link(server));
            // Without pro the import is refused: a toast asks for the purchase, the settings menu
            // is started, and nothing is stored.
            assertEquals(MenuActivity.class.getName(), started(unpaid));
            assertEquals("Please purchase Bookmark feature \n to use this.", ShadowToast.getTextOfLatestToast());
            assertTrue(new BookmarkStore(app).getBookmarks().isEmpty());

            TestPro.buyPro();
            MainActivity home = start(link(server));
            // The import finishes asynchronously, so waitFor polls until the bookmark list dialog
            // is showing.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            List<Bookmark> saved = new BookmarkStore(app).getBookmarks();
            assertEquals(1, saved.size());
            // Traced through columns: className SHPlayScene, positionType 1 from type, bookId 0,
            // empty partIndex, actIndex 0, sceneIndex 1 from inActIndex, lineNumber 120 from
            // position, then the name.
            assertEquals("SHPlayScene|1|0||0|1|120|Romeo 1.2", columns(saved.get(0)));
            assertEquals("Romeo 1.2",
                    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));

            // A link to a file that can't be read adds nothing and says so.
            HttpServer bad = serve(200, "not a bookmark file".getBytes());
            // Resetting toasts first lets waitFor notice the new error toast rather than the one
            // already shown.
            ShadowToast.reset();
            // onNewIntent hands the bad link to the running screen without building a new one.
            home.onNewIntent(link(bad));
            waitFor(() -> ShadowToast.getLatestToast() != null);
            bad.stop(0);
            // Still one bookmark, so the unreadable file added nothing.
            assertEquals(1, new BookmarkStore(app).getBookmarks().size());
        } finally {
            // Stopping in finally frees the port even when an assert fails.
            server.stop(0);
        }
    }

    @Test
    public void job8_aLoadingErrorIsShownAndTheProgressCloses() {
        // getInstance creates the shared data before start, and its entries are nulled so loading
        // fails; the toast must name the entries, and the progress dialog must still have shown
        // and closed.
        ShakespeareData.getInstance(app).entries = null;
        MainActivity home = start(launcher());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("entries"));
        assertTrue(ShadowDialog.getShownDialogs().contains(home.progressDialog2));
        assertFalse(home.progressDialog2.isShowing());
    }
}
