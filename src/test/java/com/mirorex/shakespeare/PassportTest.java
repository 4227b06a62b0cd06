/*
 * Exercises the passport login, account creation, country picker, passport barcode and venue
 * screens against a PassportServer. The server is started before each test and stopped after it.
 * The screens do their network work on background tasks, so tests poll with until, which runs
 * pending main-thread work until a condition holds or 20 seconds pass. Results are then read from
 * the latest alert dialog or from the views. Accounts are created directly through
 * PassportApiClient so that the login and passport screens have one to find. Several tests call a
 * task's onPostExecute by hand to reach failure branches without causing a real failure.
 */
package com.mirorex.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import app.prefs.AppSettings;
import app.prefs.PassportApiClient;
import app.prefs.Result;
import model.Country;
import model.ShakespeareData;
import server.PassportServer;

/** Issue 13: the passport screens against the local stand-in server (drawer row 5). */
@RunWith(RobolectricTestRunner.class)
public class PassportTest {
    private PassportServer server;

    @Before
    public void fresh() throws Exception {
        ShakespeareData.instance = null;
        TestPro.resetSettings();
        // A new server per test. The fixed id that createAccount returns matches only when no
        // account exists yet.
        server = PassportServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the screen's background task finish (at most 20 s). */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline is wall-clock time, because the work being waited on runs on real
        // background threads.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs whatever has been posted to the main thread, such as a task's
            // onPostExecute. The short sleep gives the background thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked one final time, so a timeout fails with the message "timed out"
        // instead of passing quietly.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String alertText() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A progress dialog is also an AlertDialog. Treating it, and the case of no dialog, as
        // empty text keeps until waiting for the real message.
        return alert == null || alert instanceof ProgressDialog ? "" : shadowOf(alert).getMessage().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String createAccount() throws Exception {
        // The returned id is not read from the reply. It is the number the first account on an
        // empty server is expected to get.
        new PassportApiClient().createAccount("ann@example.com", "secret", "Ann", "Hathaway", "United Kingdom", "1");
        return "10000000001";
    }

    @Test
    public void logInChecksTheFormAndThePassword() throws Exception {
        createAccount();
        // No user id is stored yet, so drawer row 5 is expected to lead to the login screen.
        ActivityLogIn login = AboutHelpTest.openFromDrawer(5, ActivityLogIn.class);
        View button = login.findViewById(R.id.tvLogin);
        // An address with no top-level part keeps the button disabled even with a good password. A
        // two-character password does the same with a good address.
        type(login, R.id.etEmail, "ann@example");
        type(login, R.id.etPassword, "secret");
        assertFalse(button.isEnabled());
        type(login, R.id.etEmail, "ann@example.com");
        type(login, R.id.etPassword, "se");
        assertFalse(button.isEnabled());

        // Any password of valid length enables the button; whether it is correct is left to the
        // server.
        type(login, R.id.etPassword, "wrong");
        assertTrue(button.isEnabled());
        button.performClick();
        until(() -> alertText().length() > 0);
        assertEquals("Invalid user name or password", alertText());
        // A failure without a message shows the no-connection text.
        login.new LoginTask().onPostExecute(new Result<String>(new java.io.IOException()));
        assertEquals(login.getString(R.string.message_no_conn), alertText());

        type(login, R.id.etPassword, "secret");
        button.performClick();
        // A successful login finishes the screen, stores the id and the full name, and starts the
        // passport screen.
        until(login::isFinishing);
        assertEquals("10000000001", AppSettings.getUserId());
        assertEquals("Ann Hathaway", AppSettings.getUserName());
        assertEquals(ActivityRequestPassport.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createAccountValidatesPicksACountryAndRegisters() throws Exception {
        ActivityLogIn login = AboutHelpTest.openFromDrawer(5, ActivityLogIn.class);
        login.findViewById(R.id.tvCreateNewAc).performClick();
        ActivityCreateNewAccount form = MenuActivityTest.follow(login, ActivityCreateNewAccount.class);
        View submit = form.findViewById(R.id.tvSubmit);
        // Each row holds email, first name, last name, password, confirmation and the expected
        // alert. A colon in the name is rejected, which fits the colon-separated login reply
        // checked further down. The second, otherwise valid row fails only because no country has
        // been chosen yet.
        String[][] cases = {
                {"bob@example.com", "Bo:b", "Marley", "secret", "secret", "Invalid Name"},
                {"bob@example.com", "Bob", "Marley", "secret", "secret", "Make sure you have filled all details"}};
        for (String[] c : cases) {
            type(form, R.id.etEmail, c[0]);
            type(form, R.id.etFirstName, c[1]);
            type(form, R.id.etLastName, c[2]);
            type(form, R.id.etPassword, c[3]);
            type(form, R.id.etConfirm, c[4]);
            submit.performClick();
            assertEquals(c[5], alertText());
        }

        form.findViewById(R.id.tvSelectCountry).performClick();
        // The country list is started for a result, so it is taken from the queue of activities
        // started for a result.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        ActivityCountryList list = Robolectric.buildActivity(ActivityCountryList.class, pick).setup().get();
        LinearLayout rows = list.findViewById(R.id.lllistCountris);
        // The rows arrive from a background load, so the test waits until all four are there
        // before checking row 3's flag.
        until(() -> rows.getChildCount() == 4);
        assertTrue(((ImageView) rows.getChildAt(3).findViewById(R.id.ivIFlag)).getDrawable() != null);
        // The search hides rows that do not match as GONE instead of removing them, so each row
        // keeps its index.
        type(list, R.id.etSearch, "fr");
        assertEquals(View.GONE, rows.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(3).getVisibility());
        rows.getChildAt(3).performClick();
        assertTrue(list.isFinishing());
        // The result arrives with no data intent, yet the form shows the country. The form
        // therefore reads the choice from somewhere other than the returned intent.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("France", text(form, R.id.tvSelectCountry));

        // First name and country are now set, and the last name is still kept from the loop above.
        // Each row is email, password, confirmation and the expected alert.
        String[][] more = {
                {"bob@Example", "secret", "secret", "Please enter valid email addresss."},
                {"bob@example.com", "secret", "secreT", "Passwords do not match."},
                {"bob@example.com", "se", "se", "Password  must be atleast of 3 digits long."}};
        type(form, R.id.etFirstName, "Bob");
        for (String[] c : more) {
            type(form, R.id.etEmail, c[0]);
            type(form, R.id.etPassword, c[1]);
            type(form, R.id.etConfirm, c[2]);
            submit.performClick();
            assertEquals(c[3], alertText());
        }

        type(form, R.id.etPassword, "secret");
        type(form, R.id.etConfirm, "secret");
        submit.performClick();
        String done = form.getString(R.string.passport_register_message);
        until(() -> alertText().equals(done));
        // The reply starts with the new id followed by the two names, separated by colons. It is
        // again the first id, because this server started empty.
        assertTrue(new PassportApiClient().authenticate("bob@example.com", "secret").startsWith("10000000001:Bob:Marley"));

        // The chosen country is now a recent one.
        ActivityCountryList again = Robolectric.buildActivity(ActivityCountryList.class, pick).setup().get();
        LinearLayout recent = again.findViewById(R.id.lllistRecentCountris);
        until(() -> recent.getChildCount() == 1);
        assertEquals("France", ((TextView) recent.getChildAt(0).findViewById(R.id.tvCountrytitle)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passportShowsTheBarcodesAndLogOutReturnsToLogin() throws Exception {
        String id = createAccount();
        // Storing the id and name directly skips the login screen, so drawer row 5 opens the
        // passport screen itself.
        AppSettings.prefs.edit().putString("USER_Id", id).putString("USER_NAME", "Ann Hathaway").commit();
        ActivityRequestPassport passport = AboutHelpTest.openFromDrawer(5, ActivityRequestPassport.class);
        // The number appears only once the background load has finished.
        until(() -> text(passport, R.id.tvBarcodeNo).length() > 0);
        assertEquals("Ann Hathaway", text(passport, R.id.tvUserName));
        // The number read from the server's image is the one the app's own CODE_128 carries.
        assertEquals("9908000000017", text(passport, R.id.tvBarcodeNo));
        Bitmap code = ((BitmapDrawable) ((ImageView) passport.findViewById(R.id.ivBarCode)).getDrawable()).getBitmap();
        // The test reads the shown bitmap pixel by pixel and decodes it with ZXing. The NATIVE
        // graphics mode on this test is what gives real pixel data to read.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("9908000000017", new MultiFormatReader().decode(bits).getText());
        // Data that is no image keeps the number shown.
        passport.new PassportLoadTask().onPostExecute(new Result<String>("bm8gaW1hZ2U="));
        assertEquals("9908000000017", text(passport, R.id.tvBarcodeNo));

        passport.findViewById(R.id.tvLogout).performClick();
        // Logging out stores the literal text "null", not a missing value.
        assertEquals("null", AppSettings.getUserId());
        assertTrue(passport.isFinishing());
        assertEquals(ActivityLogIn.class.getName(),
                shadowOf(passport).getNextStartedActivity().getComponent().getClassName());
        // With the id cleared, row 5 is expected to lead to the login screen again.
        AboutHelpTest.openFromDrawer(5, ActivityLogIn.class);
    }

    @Test
    public void passportOfAnUnknownUserShowsNoConnection() throws Exception {
        AppSettings.prefs.edit().putString("USER_Id", "10000000009").putString("USER_NAME", "Nobody").commit();
        ActivityRequestPassport passport = AboutHelpTest.openFromDrawer(5, ActivityRequestPassport.class);
        until(() -> alertText().length() > 0);
        // The server has no such account. The screen reports this with the same no-connection text
        // it uses for a network failure.
        assertEquals(passport.getString(R.string.message_no_conn), alertText());
    }

    @Test
    public void venuesAreListedSortedWithDetailsAndContacts() throws Exception {
        createAccount();
        ActivityLogIn login = AboutHelpTest.openFromDrawer(5, ActivityLogIn.class);
        login.findViewById(R.id.tvParticipatingVenues).performClick();
        ActivityVenueList list = MenuActivityTest.follow(login, ActivityVenueList.class);
        LinearLayout rows = list.findViewById(R.id.llVenueList);
        // Two venues load in the background and are expected in name order.
        until(() -> rows.getChildCount() == 2);
        assertEquals("Globe Theatre", ((TextView) rows.getChildAt(0).findViewById(R.id.tvVenueName)).getText().toString());
        assertEquals("Swan Theatre", ((TextView) rows.getChildAt(1).findViewById(R.id.tvVenueName)).getText().toString());

        // This registers an activity in the shared package manager for a dial intent carrying a
        // tel: URI.
        Intent dial = new Intent(Intent.ACTION_DIAL);
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        shadowOf(list.getPackageManager()).addResolveInfoForIntent(dial.setData(android.net.Uri.parse("tel:9898989898")), dialer);
        rows.getChildAt(1).performClick();
        ActivityVenueDetails details = MenuActivityTest.follow(list, ActivityVenueDetails.class);
        // The details layout stays hidden until the venue's data has loaded.
        until(() -> details.findViewById(R.id.llMainLayout).getVisibility() == View.VISIBLE);
        assertEquals("Swan Theatre", text(details, R.id.tvVenueTitle));
        assertEquals("Two tickets for the price of one", text(details, R.id.tvPassportOfferDesc));
        assertEquals("Stratford-upon-Avon, Warwickshire CV37 6BB", text(details, R.id.tvAdd3));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivStaLogo).getVisibility());

        details.findViewById(R.id.tvTelephone).performClick();
        // Each contact field starts an intent whose data uses the matching URI scheme: tel,
        // mailto, http and geo.
        assertEquals("tel:+44 1789 000001", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.tvEmail).performClick();
        assertEquals("mailto:swan@example.com", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.tvWebsite).performClick();
        assertEquals("http://swan.example.com", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.ivMap).performClick();
        assertEquals("geo:52.190,-1.704", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.ivSceneBack).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void venueListOfflineSaysSo() throws Exception {
        // The server is stopped before the screen is built, so its first request fails.
        server.stop();
        ActivityVenueList list = Robolectric.buildActivity(ActivityVenueList.class).setup().get();
        until(() -> alertText().length() > 0);
        assertEquals(list.getString(R.string.message_no_conn), alertText());
    }

    @Test
    public void clientSendsAndReadsUtf8AndForgetsAnEarlierError() throws Exception {
        PassportApiClient client = new PassportApiClient();
        try {
            client.authenticate("zoe@example.com", "secret");
            fail();
        } catch (Exception e) {
            // The error message comes from the server's reply for an unknown account.
            assertEquals("Invalid user name or password", e.getMessage());
        }
        // The same client that failed above now succeeds, so a failure leaves nothing behind that
        // breaks the next call. The accented and Polish letters must come back unchanged.
        client.createAccount("zoe@example.com", "secret", "Zo\u00eb", "\u0141ukasiewicz", "France", "1");
        assertTrue(client.authenticate("zoe@example.com", "secret").endsWith(":Zo\u00eb:\u0141ukasiewicz"));
    }

    @Test
    public void aCountryWithoutAFlagShiftsNoOtherFlag() throws Exception {
        AboutHelpTest.openFromDrawer(5, ActivityLogIn.class);
        Country none = new Country();
        none.name = "Nowhere";
        none.iso2 = "XX";
        // A country with no flag is put first, which moves every other country down one row. The
        // rows after it must still show their own flags.
        ShakespeareData.instance.countries.add(0, none);
        // The recent list is preset before the screen is built, so it loads along with the full
        // list.
        AppSettings.prefs.edit().putString("string_recent_countries", "4").commit();
        ActivityCountryList list = Robolectric.buildActivity(ActivityCountryList.class).setup().get();
        LinearLayout rows = list.findViewById(R.id.lllistCountris);
        LinearLayout recent = list.findViewById(R.id.lllistRecentCountris);
        until(() -> recent.getChildCount() == 1);
        assertNull(flag(rows.getChildAt(0)));
        assertNotNull(flag(rows.getChildAt(4)));
        assertNotNull(flag(recent.getChildAt(0)));
    }

    private static Bitmap flag(View row) {
        BitmapDrawable flag = (BitmapDrawable) ((ImageView) row.findViewById(R.id.ivIFlag)).getDrawable();
        // This returns null when the row's image view holds no drawable.
        return flag == null ? null : flag.getBitmap();
    }

    @Test
    public void loginLinksOpenTheirPagesOrText() {
        ActivityLogIn login = AboutHelpTest.openFromDrawer(5, ActivityLogIn.class);
        login.findViewById(R.id.tvFOrgotUserPass).performClick();
        assertEquals("http://account-portal.example/login/remind", shadowOf(login).getNextStartedActivity().getDataString());
        login.findViewById(R.id.tvFOrgotUserName).performClick();
        // This link is checked only for being a view intent, not for its URI.
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
        login.findViewById(R.id.tvInformation).performClick();
        // The information link shows its text in an alert instead of opening a page.
        assertEquals(login.getString(R.string.passport_information), alertText());

        login.findViewById(R.id.tvCreateNewAc).performClick();
        ActivityCreateNewAccount form = MenuActivityTest.follow(login, ActivityCreateNewAccount.class);
        form.findViewById(R.id.tvPrivacyPolicy).performClick();
        assertEquals("http://theatre-app.example/privacy-policy", shadowOf(form).getNextStartedActivity().getDataString());
        form.findViewById(R.id.tvTermsCondtn).performClick();
        assertEquals("http://theatre-app.example/terms-and-conditions", shadowOf(form).getNextStartedActivity().getDataString());
    }
}
