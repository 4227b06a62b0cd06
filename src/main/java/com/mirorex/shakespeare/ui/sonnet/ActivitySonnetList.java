/*
 * Shows the sonnet index screen. onCreate wires the search and settings headers and loads the
 * shared ShakespeareData and AppSettings; setupViews then prepares the header, bookmark icon and
 * cover, and populateList builds one row per sonnet title. onResume rebuilds the list, so theme or
 * saved-page changes appear on return. A row click records the page in sonnetData.sonnetPage and
 * opens ActivitySonnet, first requesting a sonnet reload when sonnetData holds none. Back and the
 * two header controls go to MainActivity through navigateToHome.
 */
package com.mirorex.shakespeare.ui.sonnet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.ActivityBuyFirstFolio;
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.home.MainActivity;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

import app.base.LoadingActivity;
import app.bookmark.BookmarkManager;
import app.prefs.AppSettings;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import model.ShakespeareData;

import java.io.InputStream;

public class ActivitySonnetList extends LoadingActivity {
    /**
     * Tag of the first sonnet row; populateList numbers rows upward from here, so a row's tag is
     * its zero-based position in the title array.
     */
    public static final int NO_POSITION = 0;
    public LinearLayout listContainer;
    public View bgList;
    public ShakespeareData sonnetData;
    public AppSettings settings;
    public ImageView settingsHeader;
    public ImageView searchHeader;
    public View bgScreen;

    /**
     * Styles one list row: a selected color of 1 gives the black row drawable with white text, and
     * any other value gives the light drawable with black text. populateList calls it for every
     * row it inflates.
     */
    public final void applyRowTheme(View row, TextView row_title) {
        AppSettings.getInstance(this);
        if (AppSettings.getSelectedColor() == 1) {
            row.setBackgroundResource(R.drawable.bg_drawable_layout_black);
            row_title.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            row.setBackgroundResource(R.drawable.bg_drawable_layout);
            row_title.setTextColor(getResources().getColor(R.color.color_black));
        }
    }

    /**
     * Must run after sonnetData is set, since the cover path comes from it; onCreate keeps that
     * order.
     */
    public final void setupViews() {
        bgScreen = findViewById(R.id.bgScreen);

        bgList = findViewById(R.id.bgList);
        listContainer = (LinearLayout) findViewById(R.id.llActList);
        ((TextView) findViewById(R.id.tvActMainTitle)).setText("Sonnets");
        // The bookmark icon is shown only to pro users; INVISIBLE rather than GONE keeps its space
        // in the header.
        if (AppSettings.isPurchasedPro())
            findViewById(R.id.ivBookmark).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.ivBookmark).setVisibility(View.INVISIBLE);

        findViewById(R.id.ivBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookmarkManager bMgr = new BookmarkManager(ActivitySonnetList.this);
                bMgr.showBookmarkList();
            }
        });

        // File names are appended directly, so sonnetImageDir has to end with a path separator;
        // the settings choose between the modern and the classic cover.
        String coverPath = sonnetData.sonnetImageDir;
        if (AppSettings.isModernCoversEnabled())
            coverPath = coverPath + "cover.png";
        else
            coverPath = coverPath + "cover_classic.png";
        Drawable drawable = null;
        AssetManager assets;
        // If the asset can't be opened, the exception is printed and the logo is left as the
        // layout set it.
        try {
            assets = getAssets();
            InputStream stream = assets.open(coverPath);
            drawable = Drawable.createFromStream(stream, null);
            stream.close();
            ((ImageView) findViewById(R.id.ivActPlayLogo)).setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The back arrow and the Works label both leave for the home screen, as the back button
        // does.
        findViewById(R.id.ivPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToHome();
            }
        });
        findViewById(R.id.tvWorks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToHome();
            }
        });
    }

    /**
     * Rebuilds the whole list: an optional Last Viewed Page row, then one row per entry of the
     * sonnet_list string array, then a First Quarto row.
     */
    public final void populateList() {
        LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View row;
        int index = NO_POSITION;
        TextView row_title;

        // Light blue backgrounds are set first and replaced with black only for selected color 1,
        // matching applyRowTheme.
        bgScreen.setBackgroundResource(R.color.color_light_blue_bg_all);
        bgList.setBackgroundResource(R.color.color_light_blue_bg);
        AppSettings.getInstance(this);
        if (AppSettings.getSelectedColor() == 1) {
            bgScreen.setBackgroundResource(R.color.color_black);
            bgList.setBackgroundResource(R.color.color_black);
        }
        // Clearing first matters because onCreate and onResume both call this on first show;
        // without it the rows would appear twice.
        listContainer.removeAllViews();
        // -2 is the default for an unset key, so this row appears only once a sonnet page has been
        // saved by a row click.
        if (AppSettings.prefs.getInt("sonnet_page", -2) != -2) {
            row = inflater.inflate(R.layout.item_listact, null);
            row_title = (TextView) row.findViewById(R.id.tvActName);

            applyRowTheme(row, row_title);

            listContainer.addView(row);

            row_title.setTypeface(sonnetData.typeface);
            row_title.setText("Last Viewed Page");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Restores the saved page into the shared data before ActivitySonnet starts;
                    // unlike the plain sonnet rows, this one also finishes the list screen.
                    sonnetData.sonnetPage = AppSettings.prefs.getInt("sonnet_page", -2);

                    Log.v("SHAKESV",
                            "Navigation Started : " + System.currentTimeMillis());
                    // With no sonnets loaded, openLoadedSonnets is stored as the pending callback
                    // and a reload is requested instead of opening the screen now.
                    if (sonnetData.sonnets == null || sonnetData.sonnets.isEmpty()) {
                        pendingCallback = ActivitySonnetList.this::openLoadedSonnets;
                        presenter.reloadSonnets();
                    }
                    else {
                        Intent intent = new Intent(getApplication(), ActivitySonnet.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                    }
                }
            });
        }

        String[] hours_24 = getResources().getStringArray(R.array.sonnet_list);

        for (int i = 0; i < hours_24.length; i++) {
            row = inflater.inflate(R.layout.item_listact, null);
            // Tags run 0, 1, 2 and so on in array order; with three titles the rows get tags 0 to
            // 2 and the First Quarto row gets 3.
            row.setTag("" + index++);
            row_title = (TextView) row.findViewById(R.id.tvActName);

            applyRowTheme(row, row_title);

            listContainer.addView(row);

            row_title.setTypeface(sonnetData.typeface);
            row_title.setText(hours_24[i]);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is parsed back to the page number, kept in sonnetData and saved
                    // under sonnet_page, which later makes the Last Viewed Page row appear.
                    // Example: tapping the third row stores 2.
                    int tagValue = Integer.parseInt(v.getTag().toString());
                    sonnetData.sonnetPage = tagValue;
                    SharedPreferences.Editor editor = AppSettings.prefs.edit();
                    editor.putInt("sonnet_page", tagValue);
                    editor.apply();
                    if (sonnetData.sonnets == null || sonnetData.sonnets.isEmpty()) {
                        pendingCallback = ActivitySonnetList.this::openLoadedSonnets;
                        presenter.reloadSonnets();
                    }
                    else {
                        Intent intent = new Intent(getApplication(), ActivitySonnet.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
                    }
                }
            });
        }
        // index has passed the last sonnet row, so the First Quarto row's tag equals the number of
        // titles.
        row = inflater.inflate(R.layout.item_listact, null);
        row.setTag("" + index++);
        row_title = (TextView) row.findViewById(R.id.tvActName);

        applyRowTheme(row, row_title);

        listContainer.addView(row);
        row_title.setTypeface(sonnetData.typeface);
        row_title.setText("First Quarto");
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Pro users open ActivitySonnet on the quarto page with the sonnetFolio extra set;
                // this page is not saved to sonnet_page.
                if (AppSettings.isPurchasedPro()) {
                    int tagValue = Integer.parseInt(v.getTag().toString());
                    sonnetData.sonnetPage = tagValue;
                    intent = new Intent(getApplication(), ActivitySonnet.class);
                    intent.putExtra("sonnetFolio", true);
                } else {
                    // Without pro, the purchase screen opens with the title extra Q1.
                    intent = new Intent(ActivitySonnetList.this, ActivityBuyFirstFolio.class)
                            .putExtra("title", "Q1");
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
            }
        });
    }

    /**
     * Same navigation as the Last Viewed Page row: start ActivitySonnet and close the list.
     */
    public final void openLoadedSonnets() {
        Intent intent = new Intent(getApplication(), ActivitySonnet.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_listact);

        searchHeader = (ImageView) findViewById(R.id.ivSearchHeader);
        settingsHeader = (ImageView) findViewById(R.id.ivSettingsHeader);

        searchHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivitySonnetList.this, ActivitySearch.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        settingsHeader.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ActivitySonnetList.this, MenuActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });

        // Failures while loading the shared data or building views are only printed, leaving the
        // screen partly built.
        try {
            sonnetData = ShakespeareData.getInstance(getApplicationContext());
            settings = AppSettings.getInstance(getApplicationContext());
            setupViews();
            populateList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes this screen before starting MainActivity, so the list is not kept on the back
     * stack.
     */
    public final void navigateToHome() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
    }

    @Override
    public final void onBackPressed() {
        navigateToHome();
    }

    @Override
    public final void onResume() {
        super.onResume();
        populateList();
    }

    /**
     * Reports the screen as Sonnet List to both analytics trackers each time it becomes visible;
     * onStop stops the tracker again.
     */
    @Override
    public final void onStart() {
        super.onStart();
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(this);
        tracker.set("&cd", "Sonnet List");
        tracker.send(AnalyticsEventBuilder.create().build());
        Analytics.trackEvent("Sonnet List");
    }

    @Override
    public final void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance(this).stop();
    }
}
