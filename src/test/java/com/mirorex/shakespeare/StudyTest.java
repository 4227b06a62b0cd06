package com.mirorex.shakespeare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.mirorex.shakespeare.ui.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppSettings;
import model.ShakespeareData;

/** Issue 14: the study menu (drawer row 4), its pages, the full-screen image and grid. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

    @Before
    public void fresh() {
        ShakespeareData.instance = null;
        TestPro.resetSettings();
    }

    @After
    public void clearBilling() {
        // The list is static, so a purchase left over here would grant Pro in later tests.
        a_2.testPurchases.clear();
    }

    private static ActivityLoadStudyMenus openPage(ActivityMenuStudy menu, int buttonId) {
        menu.findViewById(buttonId).performClick();
        return MenuActivityTest.follow(menu, ActivityLoadStudyMenus.class);
    }

    private static String page(ActivityLoadStudyMenus study) {
        WebView web = study.findViewById(R.id.wvAbout);
        // This is the HTML handed to loadDataWithBaseURL. If the page never loaded any, the shadow
        // returns null and this line throws.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void eachMenuButtonOpensItsPageWithItsTitle() {
        ActivityMenuStudy menu = AboutHelpTest.openFromDrawer(4, ActivityMenuStudy.class);
        // The arrays run in parallel. The button at index i must open the page whose header and h1
        // both read titles[i].
        int[] buttons = {R.id.rlMenuBio, R.id.llBtnGallery, R.id.rlMenuTheatre, R.id.llBtnSynopses, R.id.llBtnChronology,
                R.id.llBtnSceneBreakdown, R.id.llBtnWork, R.id.llBtnCharacterRoles, R.id.rlMenuScansion,
                R.id.tvBtnPoetryTerms, R.id.llBtnWordsInvented, R.id.llBtnQuotes, R.id.llBtnFirst};
        String[] titles = {"Biography", "Portrait Gallery", "Elizabethan Theatres", "Synopses", "Chronology and Sources",
                "Scene Breakdown Grids", "Analyzing the Works", "Analyzing Character Roles", "Scansion", "Poetry Terms",
                "Words Invented", "Quotes", "First Folio Front Matter"};
        for (int i = 0; i < buttons.length; i++) {
            ActivityLoadStudyMenus study = openPage(menu, buttons[i]);
            assertEquals(titles[i], ((TextView) study.findViewById(R.id.tvTitleHeader)).getText().toString());
            assertTrue(titles[i], page(study).contains("<h1>" + titles[i] + "</h1>"));
        }
        // Character arcs and bookmarks have no page: an empty one.
        assertEquals("", page(openPage(menu, R.id.llBtnCharacterArc)));

        menu.onBackPressed();
        // Back on the menu finishes it.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void unpaidPageOffersThePurchaseWhichDoesNotGoThrough() {
        ActivityMenuStudy menu = AboutHelpTest.openFromDrawer(4, ActivityMenuStudy.class);
        menu.findViewById(R.id.llBtnQuotes).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Only create() runs, with no settle, so the billing client has not answered its setup
        // when the link is clicked.
        ActivityLoadStudyMenus study = Robolectric.buildActivity(ActivityLoadStudyMenus.class, intent).create().get();
        assertTrue(page(study).contains("buy://full-shakespeare"));
        // Before the billing client has answered its setup.
        WebView web = study.findViewById(R.id.wvAbout);
        // The handler is called directly, as it would be when the page's buy link is tapped.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "buy://full-shakespeare");
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());

        TestPro.settle();
        // Setup answered; the restore found no purchase, so the purchase was offered and failed.
        assertEquals("You haven't bought the pro version yet", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "buy://full-shakespeare");
        TestPro.settle();
        // The second attempt runs after setup, yet with no purchase listed Pro stays off.
        assertFalse(AppSettings.isPurchasedPro());

        study.onBackPressed();
        assertTrue(study.isFinishing());
    }

    @Test
    public void purchaseGrantsProReopensHomeAndShowsTheProPage() {
        ActivityMenuStudy menu = AboutHelpTest.openFromDrawer(4, ActivityMenuStudy.class);
        ActivityLoadStudyMenus study = openPage(menu, R.id.llBtnQuotes);
        a_2.testPurchases.add(new Purchase("shakes_pro", Purchase.PurchaseState.PURCHASED));
        // Delivering the listed purchase reaches the purchase listener the same way a store reply
        // would.
        a_2.deliverTestPurchases();
        TestPro.settle();
        assertTrue(AppSettings.isPurchasedPro());
        // A granted purchase starts the home screen and finishes the study page.
        assertEquals(MainActivity.class.getName(), shadowOf(study).getNextStartedActivity().getComponent().getClassName());
        assertTrue(study.isFinishing());

        // A page opened after the purchase is expected to leave out the buy link.
        String pro = page(openPage(menu, R.id.llBtnQuotes));
        assertFalse(pro.contains("buy://full-shakespeare"));
        assertTrue(pro.contains("<h1>Quotes</h1>"));
    }

    @Test
    public void imageAndGridLinksOpenTheirScreensWhichCloseAgain() throws Exception {
        ActivityMenuStudy menu = AboutHelpTest.openFromDrawer(4, ActivityMenuStudy.class);
        ActivityLoadStudyMenus study = openPage(menu, R.id.llBtnGallery);
        WebView web = study.findViewById(R.id.wvAbout);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "shstudyimg://file:///android_asset/study/img/globe.png");
        FullScreenImageActivity image = MenuActivityTest.follow(study, FullScreenImageActivity.class);
        // The scheme prefix is stripped, and the rest of the link becomes the image URL.
        assertEquals("file:///android_asset/study/img/globe.png", image.imageUrl);
        image.findViewById(R.id.ivBtnClose).performClick();
        assertTrue(image.isFinishing());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "opengrid://file:///android_asset/study/grid.html");
        FullGridActivity grid = MenuActivityTest.follow(study, FullGridActivity.class);
        WebView gridWeb = grid.findViewById(R.id.webView);
        // The grid loads the asset named after the scheme prefix, with the same content as the
        // asset file.
        assertEquals(AboutHelpTest.asset(grid, "study/grid.html"), shadowOf(gridWeb).getLastLoadDataWithBaseURL().data);
        // Links inside the grid stay there; close://localhost closes it.
        assertTrue(shadowOf(gridWeb).getWebViewClient().shouldOverrideUrlLoading(gridWeb, "http://example.com/"));
        assertFalse(grid.isFinishing());
        shadowOf(gridWeb).getWebViewClient().shouldOverrideUrlLoading(gridWeb, "close://localhost");
        assertTrue(grid.isFinishing());

        // Built directly with a loadURL extra, so this checks the close button, not a link.
        FullGridActivity again = Robolectric.buildActivity(FullGridActivity.class,
                new Intent().putExtra("loadURL", "study/grid.html")).setup().get();
        again.findViewById(R.id.ivBtnClose).performClick();
        assertTrue(again.isFinishing());

        // Any other link goes to the app that handles it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/more");
        // The study page, not the grid, passes plain web links on as a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(study).getNextStartedActivity().getAction());
    }
}
