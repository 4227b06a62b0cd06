/*
 * Shows the upgrade offer for the First Folio and Quarto editions. onCreate sets the layout, then
 * calls initViews to fetch the ShakespeareData and AppSettings singletons and bind the header and
 * text views. It then builds the header title from the current work's title and the intent's
 * "title" extra. The header search and settings icons are hidden, yet still get listeners that
 * open the search and menu screens. Both back controls close the screen with a slide to the left.
 */
package com.mirorex.shakespeare;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.LoadingActivity;
import app.buttons.ButtonClickListener;

import com.mirorex.shakespeare.ui.search.ActivitySearch;

import model.ShakespeareData;

import app.prefs.AppSettings;

@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
public class ActivityBuyFirstFolio extends LoadingActivity {
    public String edition;
    public ImageView searchButton;
    public ShakespeareData shakespeareData;
    public ImageView settingsButton;
    public AppSettings settings;
    public TextView headerTitle;
    public TextView upgradeText;
    public TextView upgradeSubtext;

    // Runs from onCreate and again from onResume, so settings and views are looked up again
    // whenever the activity returns. Buy Now opens Settings at the purchase, as the search's does.
    public final void initViews() {
        this.shakespeareData = ShakespeareData.getInstance(getApplicationContext());
        this.settings = AppSettings.getInstance(getApplicationContext());
        // edition holds the stored user id; the user name read on the next line is kept only in a
        // local.
        this.edition = this.settings.getUserId();
        String userName = this.settings.getUserName();
        this.edition.equals("null");
        this.searchButton = (ImageView) findViewById(R.id.ivSearchHeader);
        this.settingsButton = (ImageView) findViewById(R.id.ivSettingsHeader);
        this.headerTitle = (TextView) findViewById(R.id.tvTitleHeader);
        Button buyNowButton = (Button) findViewById(R.id.btnBuyNowPlay);
        buyNowButton.setOnClickListener(new ButtonClickListener(this, 8));
        this.upgradeText = (TextView) findViewById(R.id.tvUpgradeText);
        this.upgradeSubtext = (TextView) findViewById(R.id.tvUpgradeText2);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews runs, because findViewById returns null with no
        // content view and the calls on those views would then throw.
        setContentView(R.layout.layout_first_folio_purchase);
        initViews();
        Intent i = getIntent();
        if (i != null) {
            // A missing extra gives null, which StringBuilder.append writes as the text "null",
            // for example "Hamlet null".
            String stack = i.getStringExtra("title");

            // entryIndex (the work the user is in) must be a valid index into entries, or get throws
            // IndexOutOfBoundsException. String.valueOf turns a null title into "null".
            this.headerTitle.setText(new StringBuilder(String.valueOf(this.shakespeareData.entries.get(this.shakespeareData.entryIndex).title)).append(" ").append(stack).toString());
        } else {
            // With no intent, the title ends in the fixed suffix "FF" instead of an extra.
            this.headerTitle.setText(new StringBuilder(String.valueOf(this.shakespeareData.entries.get(this.shakespeareData.entryIndex).title)).append(" ").append("FF").toString());
        }
        this.upgradeText.setText("Shakespeare's First Folio was published in 1623 by his colleagues John Heminges and Henry Condell. It contains 36 of his plays, 19 of which this edition is the only source. Many believe that the original typesetting provides invaluable clues for interpreting the text.\n\nSome works didn't make it into the First Folio such as Pericles, Edward 3, Two Noble Kinsmen and the Sonnets. For those texts, the First Quartos are the best original editions.");
        this.upgradeSubtext.setText("Upgrade now to enjoy these historical First Folio and Quarto editions in original spelling.");
        // initViews already bound these icons, so this looks them up again. 8 is View.GONE, so
        // both icons are hidden and take no taps while gone, even though listeners are set on them
        // below.
        this.searchButton = (ImageView) findViewById(R.id.ivSearchHeader);
        this.settingsButton = (ImageView) findViewById(R.id.ivSettingsHeader);
        this.settingsButton.setVisibility(8);
        this.searchButton.setVisibility(8);
        this.searchButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ActivityBuyFirstFolio.this.startActivity(new Intent(ActivityBuyFirstFolio.this, ActivitySearch.class));
                // Called after startActivity, so the push-up pair replaces the default transition
                // into the started screen.
                ActivityBuyFirstFolio.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ActivityBuyFirstFolio.this.startActivity(new Intent(ActivityBuyFirstFolio.this, MenuActivity.class));
                ActivityBuyFirstFolio.this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            }
        });
        findViewById(R.id.tvSceneBack).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // finish comes first, then overridePendingTransition sets the slide used while
                // leaving this screen.
                ActivityBuyFirstFolio.this.finish();
                ActivityBuyFirstFolio.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
        // The back arrow repeats the back text's action, so either control closes the screen the
        // same way.
        findViewById(R.id.ivSceneBack).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ActivityBuyFirstFolio.this.finish();
                ActivityBuyFirstFolio.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        // On first launch this runs just after onCreate, so initViews runs twice in a row then.
        initViews();
    }
}
