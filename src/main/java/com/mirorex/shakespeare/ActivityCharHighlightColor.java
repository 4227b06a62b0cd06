/*
 * Builds the list of character highlight colors: one row for each entry in
 * AppConstants.HIGHLIGHT_COLORS, then a last row for the default color. Each row's tag holds its
 * index as a string for its click listener to read, and the fixed last row is tagged "9". Row
 * colors come from AppSettings. A stored value of 0 is first overwritten in the preferences with
 * the built-in color at that index.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppConstants;
import app.listeners.CharColorBackClickListener;
import app.listeners.CharColorCloseClickListener;
import listeners.CharHighlightClickListener;
import listeners.DefaultCharColorClickListener;

import model.ShakespeareData;

import app.prefs.AppSettings;

public class ActivityCharHighlightColor extends Activity {
    public LinearLayout colorList;
    public View selectedItem;
    public ShakespeareData appState;
    public AppSettings settings;

    @Override // android.app.Activity
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // It must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_character_highlight);
        // These singletons supply the fonts and the stored colors used below.
        this.appState = ShakespeareData.getInstance(getApplicationContext());
        this.settings = AppSettings.getInstance(getApplicationContext());
        ((TextView) findViewById(R.id.tvSceneBack)).setTypeface(this.appState.typeface);
        ((TextView) findViewById(R.id.tvColorTheme)).setTypeface(this.appState.titleTypeface);
        this.colorList = (LinearLayout) findViewById(R.id.llSetColor);
        findViewById(R.id.ivSceneBack).setOnClickListener(new CharColorCloseClickListener(this));
        findViewById(R.id.tvSceneBack).setOnClickListener(new CharColorBackClickListener(this));
        // One inflater serves every row; rows are inflated with no parent and then added to
        // llSetColor.
        LayoutInflater charListInflater = (LayoutInflater) getApplication().getSystemService("layout_inflater");
        for (int i = 0; i < AppConstants.HIGHLIGHT_COLORS.length; i++) {
            this.selectedItem = charListInflater.inflate(R.layout.item_char_highlight, null);
            this.colorList.addView(this.selectedItem);
            // The tag counts from 0 but the label counts from 1, so the first row has tag "0" and
            // reads "Character #1 color".
            this.selectedItem.setTag(i + "");
            ((TextView) this.selectedItem.findViewById(R.id.tvCharacterName)).setTypeface(this.appState.typeface);
            ((TextView) this.selectedItem.findViewById(R.id.tvCharacterName)).setText("Character #" + (i + 1) + " color");
            Log.v("SHAKESV", "Colors : " + this.settings.getCharacterColor(i));
            // A color of 0 counts as unset, and only then is the default for index i written under
            // "CHAR_COLOR_" + i.
            if (this.settings.getCharacterColor(i) == 0) {
                // Store the built-in default for a character color that was never set
                SharedPreferences.Editor editor = AppSettings.prefs.edit();
                editor.putInt("CHAR_COLOR_" + i, AppConstants.HIGHLIGHT_COLORS[i]);
                editor.apply();
            }
            this.selectedItem.findViewById(R.id.llColor).setBackgroundColor(this.settings.getCharacterColor(i));
            this.selectedItem.setOnClickListener(new CharHighlightClickListener(this));
        }
        // By this point each loop pass has overwritten selectedItem, so it now points at this
        // final default row.
        this.selectedItem = charListInflater.inflate(R.layout.item_char_highlight, null);
        this.colorList.addView(this.selectedItem);
        this.selectedItem.setTag("9");
        ((TextView) this.selectedItem.findViewById(R.id.tvCharacterName)).setTypeface(this.appState.typeface);
        ((TextView) this.selectedItem.findViewById(R.id.tvCharacterName)).setText("Default character color");
        // This row shows a fixed color, not a stored one, and gets its own listener instead of
        // CharHighlightClickListener.
        this.selectedItem.findViewById(R.id.llColor).setBackgroundColor(Color.parseColor("#E5B2FF"));
        this.selectedItem.setOnClickListener(new DefaultCharColorClickListener(this));
    }
}
