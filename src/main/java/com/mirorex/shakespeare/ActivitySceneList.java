/*
 * Fills a list of rows from ShakespeareData in one of three modes chosen by intent extras:
 * sonnets, poems, or the acts and scenes of the current play. onCreate reads the extras and
 * inflates item_scene_breakdown once per row into llSceneList. It highlights the row whose title
 * matches "currentTitle" and gives each row a click listener carrying its indexes or title.
 * isSonnets is tested first, so it wins when both flags are set.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.listeners.ChapterPickClickListener;
import app.listeners.FirstFolioSelectClickListener;
import app.listeners.QuartoSelectClickListener;
import app.listeners.SceneListClickListener;
import app.listeners.SceneListCloseClickListener;
import app.listeners.SceneSelectClickListener;

import model.Act;
import model.PlayEntry;
import model.Scene;
import model.ShakespeareData;

/**
 * Fields are set once in onCreate. selectedTitle is null when the intent lacks "currentTitle",
 * which is why every highlight test checks it first.
 */
public class ActivitySceneList extends Activity {

    /**
     * A copy of repository.playIndex taken in onCreate; later changes to playIndex do not move it.
     */
    public int currentIndex;
    public ShakespeareData repository;
    public LinearLayout sceneListLayout;
    public String selectedTitle = "";
    public PlayEntry currentSection;
    public boolean showSonnets = false;
    public boolean showPoems = false;
    /**
     * Loaded only in sonnet mode and null otherwise.
     */
    public String[] sonnetTitles;

    /**
     * Mode 0 is passed to the play-mode listeners; the sonnet rows, back row and edition rows pass
     * 1 instead.
     */
    public static final int DEFAULT_MODE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scene_list);

        Intent intent = getIntent ();
        selectedTitle = intent.getStringExtra ("currentTitle");
        showSonnets = intent.getBooleanExtra ("isSonnets", false);
        showPoems = intent.getBooleanExtra ("isPoems", false);

        repository = ShakespeareData.getInstance(getApplicationContext());
        currentIndex = repository.playIndex;

        if (showSonnets) {
            sonnetTitles = getResources().getStringArray(R.array.sonnet_list);
        }

        sceneListLayout = (LinearLayout) findViewById(R.id.llSceneList);

        // The back row uses SceneListCloseClickListener with mode 1, the same class the dramatis
        // personae row uses with mode 0.
        findViewById(R.id.tvSceneBack).setOnClickListener(new SceneListCloseClickListener(this,1));

        // Only sonnet and poem modes replace the header text; play mode keeps the layout's title.
        if (showSonnets) {
            ((TextView)findViewById(R.id.tvTitleHeader)).setText(R.string.txt_title_sonnet_list);
        }
        else if (showPoems) {
            ((TextView)findViewById(R.id.tvTitleHeader)).setText(R.string.txt_title_poem_list);
        }

        // Sonnet mode makes one row per sonnet title in resource order, and each click passes the
        // index i with mode 1.
        if (showSonnets) {
            LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Clears the container so it holds only the rows added below.
            sceneListLayout.removeAllViews();
            for (int i=0;i<sonnetTitles.length;i++) {
                // Inflating with a null parent drops the row root's layout_ params, so addView
                // gives each row the LinearLayout's default params.
                View item_menu = inflater.inflate(R.layout.item_scene_breakdown, null);
                sceneListLayout.addView(item_menu);
                ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTypeface(repository.typeface);
                String title = sonnetTitles[i];
                // A row is drawn black and bold with its ivSelected mark only when its text equals
                // selectedTitle exactly. A null or empty selectedTitle highlights nothing.
                if (selectedTitle != null && !TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(title)) {
                    ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTextColor(ContextCompat.getColor(this, R.color.color_black));
                    ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTypeface(((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).getTypeface(), Typeface.BOLD);
                    item_menu.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
                }
                ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setText(title);
                item_menu.setOnClickListener(new SceneSelectClickListener(this, i, 1));
            }

            // Appends the titles of the current entry that contain "First", "Folio" or "Quarto". k
            // stays the index in the full titles list, so for titles [Intro, First Quarto] the
            // single added row passes k = 1.
            currentSection = repository.entries.get(repository.entryIndex);
            String extractl;
            if (currentSection != null) {
                for (int k=0;k < currentSection.titles.size();k++) {
                    extractl = currentSection.titles.get(k);
                    boolean isFirstFolio = (extractl.contains("First") || extractl.contains("Folio") || extractl.contains("Quarto"));
                    if (isFirstFolio) {
                        View item_menu3 = inflater.inflate(R.layout.item_scene_breakdown, null);
                        sceneListLayout.addView(item_menu3);
                        ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTypeface(repository.typeface);
                        item_menu3.findViewById(R.id.ivSelected).setVisibility(View.GONE);
                        if (selectedTitle != null && !TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(extractl)) {
                            ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTextColor(ContextCompat.getColor(this, R.color.color_black));
                            ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTypeface(((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).getTypeface(), Typeface.BOLD);
                            item_menu3.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
                        }
                        ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setText(extractl);
                        item_menu3.setOnClickListener(new FirstFolioSelectClickListener(this, k));
                    }

                }
            }
        }
        else if (showPoems) {
            // Poem mode adds a row for every title of the current entry. QuartoSelectClickListener
            // gets the text plus whether it contains First, Folio, Quarto, Second or Octavo, a
            // wider word set than the other modes use.
            LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sceneListLayout.removeAllViews();

            currentSection = repository.entries.get(repository.entryIndex);
            String extractl;

            if (currentSection != null) {
                for (int k=0;k < currentSection.titles.size();k++) {
                    extractl = currentSection.titles.get(k);

                    View item_menu = inflater.inflate(R.layout.item_scene_breakdown, null);
                    sceneListLayout.addView(item_menu);
                    ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTypeface(repository.typeface);
                    item_menu.findViewById(R.id.ivSelected).setVisibility(View.GONE);
                    if (selectedTitle != null && !TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(extractl)) {
                        ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTextColor(ContextCompat.getColor(this, R.color.color_black));
                        ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTypeface(((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).getTypeface(), Typeface.BOLD);
                        item_menu.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
                    }
                    ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setText(extractl);
                    boolean isFirstFolio = (extractl.contains("First") || extractl.contains("Folio") || extractl.contains("Quarto") ||
                            extractl.contains("Second") || extractl.contains("Octavo") );
                    item_menu.setOnClickListener(new QuartoSelectClickListener(this, isFirstFolio, extractl));
                }
            }

        }
        else {
            // Play mode adds two fixed rows, then each act of the play at currentIndex with its
            // scenes, then edition rows.
            LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sceneListLayout.removeAllViews();

            View item_menu = inflater.inflate(R.layout.item_scene_breakdown, null);
            sceneListLayout.addView(item_menu);
            ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTypeface(repository.typeface);
            ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setText(R.string.scene_breakdown);
            item_menu.findViewById(R.id.ivSelected).setVisibility(View.GONE);
            // The fixed rows match against resource strings, so the caller must pass that same
            // string as "currentTitle" to highlight them.
            if (selectedTitle != null && !TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(getString(R.string.scene_breakdown))) {
                ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTextColor(ContextCompat.getColor(this, R.color.color_black));
                ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTypeface(((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).getTypeface(), Typeface.BOLD);
                item_menu.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
            }

            item_menu.setOnClickListener(new SceneListClickListener(this,DEFAULT_MODE));

            item_menu = inflater.inflate(R.layout.item_scene_breakdown, null);
            sceneListLayout.addView(item_menu);
            ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTypeface(repository.typeface);
            ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setText(R.string.dramatis_personae);
            item_menu.findViewById(R.id.ivSelected).setVisibility(View.GONE);
            if (selectedTitle != null && !TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(getString(R.string.dramatis_personae))) {
                ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTextColor(ContextCompat.getColor(this, R.color.color_black));
                ((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).setTypeface(((TextView)item_menu.findViewById(R.id.tvSceneBreakdown)).getTypeface(), Typeface.BOLD);
                item_menu.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
            }
            item_menu.setOnClickListener(new SceneListCloseClickListener(this, DEFAULT_MODE));

            currentSection = repository.entries.get(repository.entryIndex);


            String extractR;
            // Acts and scenes come from plays at currentIndex, while the edition rows below come
            // from entries at entryIndex; the two indexes are read separately.
            int numActs = repository.plays.get(currentIndex).acts.size();
            Act act;
            Scene scene;
            for (int k=0;k < numActs;k++) {
                act = repository.plays.get(currentIndex).acts.get(k);
                int numScenes = act.scenes.size();

                // The act header row is never highlighted and its ivSelected is left as the layout
                // sets it. A click passes the act index k with mode 0.
                View item_menu2 = inflater.inflate(R.layout.item_scene_breakdown, null);
                sceneListLayout.addView(item_menu2);
                ((TextView)item_menu2.findViewById(R.id.tvSceneBreakdown)).setTypeface(repository.typeface);
                extractR = act.title;
                ((TextView)item_menu2.findViewById(R.id.tvSceneBreakdown)).setText(extractR);

                item_menu2.setOnClickListener(new SceneSelectClickListener(this, k, DEFAULT_MODE));

                for (int l=0;l<numScenes;l++) {
                    View item_menu3 = inflater.inflate(R.layout.item_scene_breakdown, null);
                    sceneListLayout.addView(item_menu3);

                    scene = act.scenes.get(l);
                    ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTypeface(repository.typeface);
                    // INVISIBLE keeps the mark's space in each scene row, while GONE drops it for
                    // a scene titled "Epilogue". A highlighted row sets it VISIBLE either way.
                    if (!scene.title.equals("Epilogue")) {
                        item_menu3.findViewById(R.id.ivSelected).setVisibility(View.INVISIBLE);
                    }
                    else
                        item_menu3.findViewById(R.id.ivSelected).setVisibility(View.GONE);
                    // The match key joins the act and scene titles, though the row shows only the
                    // scene title. Example: act "Act 1" with scene "Scene 2" is highlighted only
                    // when selectedTitle is "Act 1, Scene 2".
                    extractR = act.title + ", " + scene.title;
                    if (selectedTitle != null && !TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(extractR)) {
                        ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTextColor(ContextCompat.getColor(this, R.color.color_black));
                        ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTypeface(((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).getTypeface(), Typeface.BOLD);
                        item_menu3.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
                    }
                    ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setText(scene.title);
                    // Each scene row carries its act index k and its scene index l within that
                    // act.
                    item_menu3.setOnClickListener(new ChapterPickClickListener(this, k, l));
                }
            }

            // Folio and quarto entries of the current section
            String extractl;
            // Uses the same filter as sonnet mode, but every edition row gets
            // SceneListClickListener with mode 1 and no index, so these rows differ only in their
            // text.
            if (currentSection != null) {
                for (int k=0;k < currentSection.titles.size();k++) {
                    extractl = currentSection.titles.get(k);

                    boolean isFirstFolio = (extractl.contains("First") || extractl.contains("Folio") || extractl.contains("Quarto"));
                    if (isFirstFolio) {
                        View item_menu3 = inflater.inflate(R.layout.item_scene_breakdown, null);
                        sceneListLayout.addView(item_menu3);
                        ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTypeface(repository.typeface);
                        item_menu3.findViewById(R.id.ivSelected).setVisibility(View.GONE);
                        if (selectedTitle != null && !TextUtils.isEmpty(selectedTitle) && selectedTitle.equals(extractl)) {
                            ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTextColor(ContextCompat.getColor(this, R.color.color_black));
                            ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setTypeface(((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).getTypeface(), Typeface.BOLD);
                            item_menu3.findViewById(R.id.ivSelected).setVisibility(View.VISIBLE);
                        }
                        ((TextView)item_menu3.findViewById(R.id.tvSceneBreakdown)).setText(extractl);
                        item_menu3.setOnClickListener(new SceneListClickListener(this, 1));
                    }

                }
            }
        }
    }




    /**
     * overridePendingTransition has to follow the finish done by super.onBackPressed for the slide
     * animations to apply to this exit.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_up, R.anim.slide_out_to_bottom);
    }
}
