/*
 * Base screen for drawer pages: it inflates a shared drawer template, wires the header buttons and
 * menu list to navigation, and lets subclasses add views through initViews, initContent and
 * setContentLayout. onCreate also builds a DrawerPresenter for the search preload and a billing
 * client whose setup result arrives in BillingSetupHandler. Purchase results come back through
 * PurchaseListener into onPurchaseCompleted and restorePurchases, which record the pro flag in
 * AppSettings and hide the buy banner. onDestroy tears down the billing connection and disposes
 * the presenter's subscriptions.
 */
package app.drawer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import util.PageHelpers;
import androidx.annotation.LayoutRes;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.base.ThemedActivity;
import app.prefs.AppSettings;
import app.prefs.DrawerAdapter;
import billing.BillingServiceConnection;
import billing.MultiModeHolder;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ActivityAbout;
import com.mirorex.shakespeare.ActivityHelp;
import com.mirorex.shakespeare.ActivityLogIn;
import com.mirorex.shakespeare.ActivityMenuStudy;
import com.mirorex.shakespeare.ActivityRequestPassport;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.glossary.GlossaryActivity2;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

import io.reactivex.disposables.CompositeDisposable;

import model.ShakespeareData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

public abstract class DrawerActivity extends ThemedActivity implements
        AdapterView.OnItemClickListener ,
        View.OnClickListener,
        DrawerView {

    public ListView drawerList;
    public ImageView searchButton, settingsButton;
    public Button buyProButton;
    public RelativeLayout purchaseBanner;
    public DrawerLayout drawerLayout;
    /**
     * Position of the drawer entry for the current screen; clicking that same position only closes
     * the drawer. -1 matches no position, so every entry navigates until a subclass sets it.
     */
    public int selectedItem = -1;
    public DrawerPresenter presenter;
    public com.android.billingclient.api.a_2 billingClient;
    /**
     * Static, so it holds the Bundle passed to the most recently created drawer activity and is
     * shared by all instances.
     */
    public static Bundle savedState;
    /**
     * Set to this in onCreate; PurchaseListener passes it to the billing client along with the
     * purchase params.
     */
    public DrawerActivity current;
    /**
     * Handed to the billing client constructor in onCreate, so it receives purchase updates for
     * the life of this activity.
     */
    public final PurchaseListener purchaseListener = new PurchaseListener(this);

    /**
     * Decides in onItemClick whether position 5 opens the login screen or the request screen.
     */
    public boolean notLoggedIn;
    /**
     * Set only by onBillingReady after a successful setup; launchPurchase refuses to run until
     * then.
     */
    public boolean billingReady = false;

    public AppSettings settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The template must be set before any findViewById below and before initViews and
        // initContent, so subclasses can find the drawer views and inflate into activity_layout.
        this.setContentView(R.layout.template_drawer_activity);
        current = this;
        savedState = savedInstanceState;

        searchButton = findViewById(R.id.ivSearchHeader);
        settingsButton = findViewById(R.id.ivSettingsHeader);
        buyProButton = findViewById(R.id.btnBuyPro);
        purchaseBanner = findViewById(R.id.drawerPurchase);
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.left_drawer);
        drawerList.setAdapter(new DrawerAdapter(this));

        buyProButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        findViewById(R.id.toggle).setOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        drawerList.setOnItemClickListener(this);

        // These hooks run before settings, notLoggedIn and presenter are assigned, so they cannot
        // rely on those fields yet.
        initViews();
        initContent();

        settings = AppSettings.getInstance( getApplicationContext() );
        // A stored user id equal to the text "null" counts as not logged in.
        notLoggedIn = AppSettings.getUserId().equals("null");
        // Hides the banner at once if pro was bought earlier; onBillingReady repeats the check
        // once billing is up.
        updateBuyBanner();

        // The presenter backs the drawer's search entry: loadPlaysAndPoems preloads data, then
        // calls openSearch on this view.
        presenter = new DrawerPresenter(
                new MultiModeHolder( 8, ShakespeareData.getInstance(this), getApplicationContext())
        );
        // The presenter calls back through view; onDestroy sets it to null again.
        presenter.view = this;

        Context applicationContext = getApplicationContext();
        if (applicationContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }
        PurchaseListener listener = purchaseListener;
        if (listener == null) {
            throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
        }
        // Purchase updates go to purchaseListener. The setup handler gets the connection result,
        // which leads to onBillingReady and possibly a purchase query.
        billingClient = listener != null
                ? new com.android.billingclient.api.a_2(applicationContext, listener)
                : new com.android.billingclient.api.a_2(applicationContext);
        billingClient.A(new BillingSetupHandler(this));
    }

    public abstract void initContent();

    @Override
    public final void onItemClick(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
        // Positions 0 and 7 return before closeDrawers, so tapping them leaves the drawer open.
        if (position == 0 || position == 7)
            return;

        // Choosing the current screen's entry again skips navigation but still closes the drawer.
        if (position != selectedItem) {

            Class<?> targetActivityClass;
            switch (position) {
                case 1: //go home
                    Analytics.trackEvent("Main Menu: Works");
                    goHome();
                    // goHome finishes this screen and closes the drawer itself, so the
                    // closeDrawers below is skipped.
                    return;
                case 2: //search
                    Analytics.trackEvent("Main Menu: Search");
                    // Search does not open at once: the presenter shows progress, loads plays and
                    // poems off the main thread, then calls openSearch.
                    presenter.loadPlaysAndPoems();
                    break;
                case 3: //glossary
                    Analytics.trackEvent("Main Menu: Glossary");
                    targetActivityClass = GlossaryActivity2.class;
                    openScreen(targetActivityClass, true);
                    break;
                case 4: //study
                    Analytics.trackEvent("Main Menu: Study");
                    targetActivityClass = ActivityMenuStudy.class;
                    openScreen(targetActivityClass, false);
                    break;
                case 5:
                    Analytics.trackEvent("Main Menu: Shakespeare Password");
                    Intent intent = (notLoggedIn) ?
                            new Intent(getApplicationContext(), ActivityLogIn.class) :
                            new Intent(getApplicationContext(), ActivityRequestPassport.class);

                    // Same rule as openScreen: this screen is finished unless it is MainActivity,
                    // which stays as the back target.
                    boolean enable = !(this instanceof MainActivity);
                    Bundle options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
                    ContextCompat.startActivity(this, intent, options);
                    if (enable) finish();
                    break;
                case 6: //about
                    Analytics.trackEvent("Main Menu: About");
                    targetActivityClass = ActivityAbout.class;
                    openScreen(targetActivityClass, false);
                    break;
                case 8: //settings
                    Analytics.trackEvent("Main Menu: Settings");
                    targetActivityClass = MenuActivity.class;
                    openScreen(targetActivityClass, false);
                    break;
                case 9: //feedback
                    Analytics.trackEvent("Main Menu: Help & Feedback");
                    targetActivityClass = ActivityHelp.class;
                    openScreen(targetActivityClass, false);
                    break;
            }
        }
        // Any position the switch does not handle, such as 10, just closes the drawer.
        drawerLayout.closeDrawers();
    }


    /**
     * Back closes an open drawer. Otherwise it restarts MainActivity as a fresh task rather than
     * returning to the previous screen, and this also happens on MainActivity itself. Exceptions
     * are printed and swallowed.
     */
    @Override
    public void onBackPressed() {
        try {
            boolean isDrawerOpen = drawerLayout.isDrawerOpen(GravityCompat.START);
            if (isDrawerOpen)
                drawerLayout.closeDrawers();
            else {
                goHome();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the billing connection step by step. It marks the client's BillingServiceConnection
     * disconnected and clears its listener under its lock, unbinds it, and shuts the executor
     * down. Exceptions are logged, and the finally block sets the state value even when a step
     * throws.
     */
    @Override
    public void onDestroy() {

        if (billingClient != null) {
            billingClient.f.C(PageHelpers.billingLogEvent(12));
            try {
                billingClient.d.D();
                if (billingClient.h != null) {
                    BillingServiceConnection connection = billingClient.h;
                    synchronized (connection.lock) {
                        connection.listener = null;
                        connection.disconnected = true;
                    }
                }
                if (billingClient.h != null && billingClient.g != null) {
                    com.google.android.gms.internal.play_billing.zzb.zzi("BillingClient", "Unbinding from service.");
                    billingClient.e.unbindService(billingClient.h);
                    billingClient.h = null;
                }

                billingClient.g = null;

                final ExecutorService executorService = billingClient.t;
                if (executorService != null) {
                    executorService.shutdownNow();
                    billingClient.t = null;
                }
            } catch (final Exception e) {
                com.google.android.gms.internal.play_billing.zzb.zzk("BillingClient", "There was an exception while ending connection!", e);
            } finally {
                billingClient.a = 3;
            }
        }

        // Disposing cancels a running loadPlaysAndPoems chain. Nulling view makes
        // PlaysLoadErrorHandler skip its toast, since it checks view for null.
        DrawerPresenter presenter = this.presenter;
        if (!((CompositeDisposable) presenter.subscriptions).isDisposed()) {
            ((CompositeDisposable) presenter.subscriptions).dispose();
        }

        if (presenter.view != null) {
            presenter.view = null;
        }

        super.onDestroy();
    }

    /**
     * The buy button starts the purchase flow; the search and settings header icons open their
     * screens. The flag passed is false only on MainActivity.
     */
    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.btnBuyPro) {
            Analytics.trackEvent("Main Menu: All Pro Features: Buy Now");
            launchPurchase();
        }
        else
            if (v.getId() == R.id.ivSearchHeader) {
                startActivityWithTransition(new Intent(
                        this,
                        ActivitySearch.class), !(this instanceof MainActivity)
                );
            }
            else
                if (v.getId() == R.id.ivSettingsHeader) {
                    startActivityWithTransition(new Intent(
                            this,
                            MenuActivity.class), !(this instanceof MainActivity)
                    );
                }
    }

    /**
     * Called by BillingSetupHandler on a successful setup, before it queries purchases.
     */
    public void onBillingReady () {
        billingReady = true;
        updateBuyBanner();
    }

    /**
     * Builds a one-product list for "shakes_pro" of type inapp and hands the params to the billing
     * client with a new PurchaseListener. Before setup succeeds it shows a toast and returns.
     */
    public final void launchPurchase() {
        if (billingReady == false) {
            Toast.makeText(getApplicationContext(),
                    "Billing not initialized.", Toast.LENGTH_LONG).show();
            return;
        }
        com.android.billingclient.api.e_2.b_2.a_2 productBuilder =
                new com.android.billingclient.api.e_2.b_2.a_2();

        productBuilder.a = "shakes_pro";
        productBuilder.b = "inapp";

        Object[] objArray = new Object[]{productBuilder.a()};
        ArrayList arrayList = new ArrayList<>(1);
        Object product = objArray[0];
        Objects.requireNonNull(product);
        arrayList.add(product);
        // requireNonNull throws if building the product entry gave null; the list handed on is
        // unmodifiable.
        List unmodifiableList = Collections.unmodifiableList(arrayList);

        com.android.billingclient.api.e_2.a_2 paramsBuilder =
                new com.android.billingclient.api.e_2.a_2();
        paramsBuilder.a(unmodifiableList);
        com.android.billingclient.api.e_2 params = new com.android.billingclient.api.e_2(paramsBuilder);

        billingClient.x(params, new PurchaseListener(this));
    }


    /**
     * PurchaseListener calls this once per purchased product, and with null when a query fails.
     * Null returns at once, so a failure neither closes the drawer nor touches the banner. Only
     * "shakes_pro" sets the pro flag; other ids still close the drawer and recheck the banner.
     */
    public void onPurchaseCompleted(String productID) {
        if (productID == null) return;

        if (productID.equals("shakes_pro")) {
            settings.setPurchasedPro();
        }
        if (drawerLayout != null)
            drawerLayout.closeDrawers();
        updateBuyBanner();
    }

    /**
     * Scans the history in order and stops at the first record whose first product id is one of
     * the six listed. That record sets pro, stores IS_PURCHASE_RESTORED so BillingSetupHandler
     * skips later queries, and hides the banner. Example: records ["shakes_other"],
     * ["shakes_lines"] restore on the second. Records with no products are skipped, and an
     * exception in one record is printed before the loop moves on.
     */
    public void restorePurchases(final List<PurchaseHistoryRecord> purchaseHistory) {
        for (PurchaseHistoryRecord historyRecord : purchaseHistory) {
            final String productID;

            try {
                if (historyRecord.getProducts().isEmpty() == true) {
                    continue;
                }
                productID = (String) historyRecord.getProducts().get(0);
                if(  productID.equals("shakes_bookmarks")
                  || productID.equals("shakes_folio")
                  || productID.equals("shakes_lines")
                  || productID.equals("shakes_search")
                  || productID.equals("shakes_glossary")
                  || productID.equals("shakes_pro")
                ){
                    settings.setPurchasedPro();

                    //set boolean to avoid repeatedly checking
                    SharedPreferences.Editor edit = AppSettings.prefs.edit();
                    edit.putBoolean("IS_PURCHASE_RESTORED", true);
                    edit.apply();

                    updateBuyBanner();
                    Log.d("Nooken", "restorePurchases " + productID);
                    break;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideKeyboard() {
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputManager =
                    (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The cast assumes the adapter set in onCreate is still a DrawerAdapter.
     */
    public void refreshDrawer() {
        ((DrawerAdapter) drawerList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * One-way: the banner is hidden once pro is recorded and is never shown again by this method.
     */
    public final void updateBuyBanner () {
        if (Boolean.valueOf(AppSettings.isPurchasedPro()) == true) {
            purchaseBanner.setVisibility(View.GONE);
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK starts MainActivity as the only activity in a new task, dropping
     * every screen in the stack. This screen is finished too, and its drawer closed afterward.
     */
    public final void goHome() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
        ContextCompat.startActivity(this, intent, options);
        finish();

        //close any open drawer
        DrawerLayout mDrawer = drawerLayout;
        mDrawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public final void openSearch() {
        openScreen(ActivitySearch.class, true);
    }

    /**
     * Subclasses inflate their page into the template's activity_layout container. This works only
     * after setContentView in onCreate, for example from initContent.
     */
    public final void setContentLayout(@LayoutRes int layoutResID) {
        ViewGroup viewGroup = findViewById(R.id.activity_layout);
        this.getLayoutInflater().inflate(layoutResID, viewGroup);
    }

    /**
     * Open a new screen, finishing this one unless it is the main screen.
     * @param screen - Target activity class to open
     * @param clearStack - close any open previous activities.
     */
    public final void openScreen(Class<?> screen, boolean clearStack) {
        Intent intent = new Intent(this, screen);
        // With clearStack, an existing instance of the target in the task is brought forward and
        // the activities above it are removed. Search and glossary use this.
        if (clearStack)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // MainActivity is never finished here, so back from any screen opened from it returns
        // there.
        boolean finish = !(this instanceof MainActivity);
        Bundle options = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_right, R.anim.slide_out_left).toBundle();
        ContextCompat.startActivity(this, intent, options);
        if (finish) finish();
    }
}
