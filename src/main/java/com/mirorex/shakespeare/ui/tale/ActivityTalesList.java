/*
 * Builds the tale rows inside llActList from repository.tales, once in onCreate and again on every
 * onResume, so the optional last-viewed row follows the current "tale_page" preference. Each row
 * click stores the chosen index in the shared repository's taleSceneIndex before starting
 * ActivityTales, which reads it in loadState; list rows also write "tale_page". The header buttons
 * open the search and menu screens, and row colors and the cover image follow AppSettings.
 */
package com.mirorex.shakespeare.ui.tale;

import android.content.Intent;
import android.content.SharedPreferences;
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
import com.mirorex.shakespeare.MenuActivity;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.search.ActivitySearch;

import app.base.LoadingActivity;
import app.bookmark.BookmarkManager;
import app.prefs.AppSettings;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import model.ShakespeareData;

import java.io.InputStream;

/**
 * Lists tale titles, plus a "Last Viewed Page" entry once a page has been recorded. Choosing a row
 * sets repository.taleSceneIndex, which ActivityTales opens on a fresh start.
 */
public class ActivityTalesList extends LoadingActivity {

    public ShakespeareData repository;
    public AppSettings prefs;
    public LinearLayout listContainer;
    public ImageView searchButton, settingsButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Name", "onCreate of " + this.getClass().getSimpleName());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_listact);
        searchButton = findViewById(R.id.ivSearchHeader);
        settingsButton = findViewById(R.id.ivSettingsHeader);
        Log.d("Name", "onCreate of " + this.getClass().getSimpleName());

        searchButton.setOnClickListener(v -> {
            Intent intent = new Intent(ActivityTalesList.this, ActivitySearch.class);
            ActivityTalesList.this.startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        });

        settingsButton.setOnClickListener(v -> {
            Intent intent = new Intent(ActivityTalesList.this, MenuActivity.class);
            ActivityTalesList.this.startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        });

        // Any failure while loading data or building views is printed, and the screen is left
        // without rows.
        try {
            repository = ShakespeareData.getInstance(getApplicationContext());
            prefs = AppSettings.getInstance(getApplicationContext());
            initViews();
            populateList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyTheme(View v, TextView tvActName) {

        AppSettings.getInstance(this);
        // A selected color of 1 gives the dark row background with white text; any other value
        // gives the light one with black text.
        if (AppSettings.getSelectedColor() == 1) {
            v.setBackgroundResource(R.drawable.bg_drawable_layout_black);
            tvActName.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            v.setBackgroundResource(R.drawable.bg_drawable_layout);
            tvActName.setTextColor(getResources().getColor(R.color.color_black));
        }
    }

    public void initViews() {

        ((TextView) findViewById(R.id.tvWorks)).setTypeface(repository.typeface);
        this.listContainer = findViewById(R.id.llActList);
        ((TextView) findViewById(R.id.tvActMainTitle)).setText("Tales");

        // The bookmark-list button is visible only to pro users.
        if (!AppSettings.isPurchasedPro()) {
            findViewById(R.id.ivBookmark).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.ivBookmark).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.ivBookmark).setOnClickListener(v ->
                new BookmarkManager(ActivityTalesList.this).showBookmarkList());

        String playLogoFileName;

        // Chooses the modern or classic cover asset. A missing or unreadable file is printed and
        // the logo stays as laid out.
        if (AppSettings.isModernCoversEnabled()) {
            playLogoFileName = "images/tales/cover.png";
        } else {
            playLogoFileName = "images/tales/cover_classic.png";
        }
        try {
            InputStream is = getAssets().open(playLogoFileName);
            Drawable drawable = Drawable.createFromStream(is, null);
            is.close();
            ((ImageView) findViewById(R.id.ivActPlayLogo)).setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.ivPrev).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        });

        findViewById(R.id.tvWorks).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        });
    }


    public void populateList() {
        LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
        // Clearing first matters because onCreate and onResume both call this on a first start;
        // without it, each call would append another copy of every row.
        this.listContainer.removeAllViews();
        View v;
        TextView tvActName;

        // -2 is the "never recorded" default. ActivityTales writes "tale_page" in updateUi, and
        // this list writes it on a row click.
        if (AppSettings.prefs.getInt("tale_page", -2) != -2) {
            v = inflater.inflate(R.layout.item_listact, null);
            tvActName = v.findViewById(R.id.tvActName);

            applyTheme(v, tvActName);

            ActivityTalesList.this.listContainer.addView(v);

            tvActName.setTypeface(ActivityTalesList.this.repository.typeface);
            tvActName.setText("Last Viewed Page");
            v.setOnClickListener(v1 -> {
                // The preference is read again at tap time, so the row opens the page stored when
                // it is tapped, not when the row was built.
                repository.taleSceneIndex = AppSettings.prefs.getInt("tale_page", -2);

                Log.v("SHAKESV", "Navigation Started : " + System.currentTimeMillis());
                Intent intent = new Intent(ActivityTalesList.this.getApplication(), ActivityTales.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
            });
        }

        for (int i = 0; i < repository.tales.size(); i++) {
            v = inflater.inflate(R.layout.item_listact, null);
            // The index travels in the tag as a string because i changes in the loop and cannot be
            // captured by the lambda; the click handler parses it back. For example, row 4 gets
            // tag "4".
            v.setTag(i + "");
            tvActName = v.findViewById(R.id.tvActName);

            applyTheme(v, tvActName);

            ActivityTalesList.this.listContainer.addView(v);

            tvActName.setTypeface(ActivityTalesList.this.repository.typeface);
            tvActName.setText(repository.tales.get(i));

            v.setOnClickListener(v1 -> {
                int page = Integer.parseInt(v1.getTag().toString());
                ActivityTalesList.this.repository.taleSceneIndex = page;
                Intent intent2 = new Intent(ActivityTalesList.this.getApplication(), ActivityTales.class);
                SharedPreferences.Editor editor = AppSettings.prefs.edit();
                // Writing the index here makes the last-viewed row point at this tale the next
                // time the list is rebuilt.
                editor.putInt("tale_page", page);
                editor.apply();
                startActivity(intent2);
                overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);

            });
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same slide animation as the back arrow and the works title.
        finish();
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows so a "tale_page" written while ActivityTales was open shows up as the
        // last-viewed row.
        populateList();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reports the screen to both analytics services each time it becomes visible; onStop stops
        // the tracker.
        Analytics.trackEvent("Tales List");
        AnalyticsTracker mTracker = AnalyticsTracker.getInstance(ActivityTalesList.this);
        mTracker.set("&cd", "Tales List");
        mTracker.send(AnalyticsEventBuilder.create().build());
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.getInstance(ActivityTalesList.this).stop();
    }
}
