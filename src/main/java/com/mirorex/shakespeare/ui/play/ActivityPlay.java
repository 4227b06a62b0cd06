/*
 * Shows the act list for the play that ShakespeareData.entryIndex selects. loadPlay reuses a play
 * already held by the library. Otherwise it shows a progress dialog that cannot be cancelled,
 * parses the play's XML asset on a new thread, adds the result to library.plays, records playIndex
 * and posts PlayUiRunnable kind 7 to the UI thread. When the play is already held, setupHeader and
 * populateActs run at once. populateActs clears and rebuilds every row each time, so each onResume
 * redraws them with the current colour setting.
 */
package com.mirorex.shakespeare.ui.play;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.runnables.PlayUiRunnable;

import com.microsoft.appcenter.analytics.Analytics;
import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.home.MainActivity;

import app.listeners.ActionClickListener;
import app.listeners.PlayNavClickListener;
import app.listeners.PlayToolbarClickListener;
import app.listeners.SceneSelectClickListener;
import app.base.ThemedActivity;
import app.prefs.AppSettings;
import app.prefs.FolioUtils;
import app.prefs.PlayParser;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import java.io.InputStream;

import model.Play;
import model.PlayEntry;
import model.ShakespeareData;

public class ActivityPlay extends ThemedActivity
{
  public LinearLayout actList;
  public View sceneBackground;
  public View listBackground;
  public PlayEntry currentPlay;
  public Play play;
  public String playTitle;
  public ProgressDialog loadingDialog = null;
  public ShakespeareData library;
  public AppSettings settings;
  public ImageView searchIcon;
  public ImageView settingsIcon;
  public TextView titleView;
  public static final int DEFAULT_MODE = 0;

  @Override
  public final void initViews()
  {
    // Views are looked up right after the layout is set, and the play is loaded last; an exception
    // from loadPlay is only printed.
    setContentView(R.layout.activity_listact);
    this.searchIcon = ((ImageView)findViewById(R.id.ivSearchHeader));
    this.settingsIcon = ((ImageView)findViewById(R.id.ivSettingsHeader));
    this.titleView = ((TextView)findViewById(R.id.tvTitle));
    this.searchIcon.setOnClickListener(new PlayToolbarClickListener(this, 0));
    this.settingsIcon.setOnClickListener(new PlayNavClickListener(this, 0));
    try
    {
      loadPlay();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Colour setting 1 gives a black row with white text; any other value gives the default drawable
   * with black text.
   */
  public final void applyTheme(View paramView, TextView paramTextView)
  {
    AppSettings localAppSettings = AppSettings.getInstance(this);
    if (AppSettings.getSelectedColor() == 1)
    {
      paramView.setBackgroundResource(R.drawable.bg_drawable_layout_black);
      paramTextView.setTextColor(getResources().getColor(R.color.color_white));
    }
    else
    {
      paramView.setBackgroundResource(R.drawable.bg_drawable_layout);
      paramTextView.setTextColor(getResources().getColor(R.color.color_black));
    }
  }

  public final void loadPlay()
  {
    this.library = ShakespeareData.getInstance(getApplicationContext());
    this.settings = AppSettings.getInstance(getApplicationContext());
    // entryIndex must be a valid index into entries, as set by the screen that opened this one.
    this.currentPlay = ((PlayEntry)this.library.entries.get(this.library.entryIndex));
    this.playTitle = this.currentPlay.title;
    // A null result sends the code down the parse path below.
    this.play = this.library.findPlay(this.currentPlay);
    if (this.play == null)
    {
      // Any earlier dialog is dismissed first, and failures while dismissing are ignored.
      if (this.loadingDialog != null)
      {
        try
        {
          this.loadingDialog.dismiss();
        }
        catch (Exception localException)
        {
        }
      }
      this.loadingDialog = new ProgressDialog(this);
      this.loadingDialog.setMessage("Loading...");
      this.loadingDialog.setCancelable(false);
      this.loadingDialog.show();
      new Thread()
      {
        @Override
        public final void run()
        {
          try
          {
            // The second path segment is the file name; for example "plays/x.xml" gives "x.xml".
            String fileName = currentPlay.assetPath.split("/")[1];
            InputStream localInputStream = getAssets().open(currentPlay.assetPath);
            play = new PlayParser().parse(localInputStream);
            FolioUtils.checkFirstFolioExists(getApplicationContext(), fileName);
            // Dropping the last four characters removes ".xml", so "x.xml" gives "images/x/".
            play.imagePath = ("images/" + fileName.substring(0, fileName.length() - 4) + "/");
            play.fileName = fileName;
            // The play is added before playIndex is read, so indexOf finds it.
            library.plays.add(play);
            localInputStream.close();
            // playIndex is written from the worker thread on the shared instance.
            library.playIndex = library.plays.indexOf(play);
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
          // Posted whether or not parsing succeeded, so the UI step can run while play is still
          // null.
          runOnUiThread(new PlayUiRunnable(ActivityPlay.this, 7));
        }
      }.start();
    }
    else
    {
      // With the play already held, only its index is refreshed, and the views are built on this
      // thread.
      this.library.playIndex = this.library.plays.indexOf(this.play);
      setupHeader();
      populateActs();
    }
  }

  public final void setupHeader()
  {
    ((TextView)findViewById(R.id.tvWorks)).setTypeface(this.library.typeface);
    this.sceneBackground = findViewById(R.id.bgScreen);
    this.listBackground = findViewById(R.id.bgList);
    this.actList = ((LinearLayout)findViewById(R.id.llActList));
    ((TextView)findViewById(R.id.tvActMainTitle)).setText(this.playTitle);
    this.titleView.setText(this.playTitle);
    View localView;
    // The bookmark icon is visible only for the pro purchase, but its click listener is attached
    // in both cases.
    if (AppSettings.isPurchasedPro())
    {
      localView = findViewById(R.id.ivBookmark);
      localView.setVisibility(View.VISIBLE);
    }
    else
    {
      localView = findViewById(R.id.ivBookmark);
      localView.setVisibility(View.INVISIBLE);
    }
    findViewById(R.id.ivBookmark).setOnClickListener(new PlayToolbarClickListener(this, 1));
    String coverPath;
    // The modern-covers setting picks which of the entry's two asset paths is decoded.
    if (AppSettings.isModernCoversEnabled())
      coverPath = this.currentPlay.modernCoverPath;
    else
      coverPath = this.currentPlay.coverPath;
    Log.v("SHAKESV", "Cover Path :" + coverPath);
    try
    {
      // If opening or decoding the asset fails, the error is printed and the image view keeps what
      // the layout gave it.
      InputStream localInputStream = getAssets().open(coverPath);
      Drawable localDrawable = Drawable.createFromStream(localInputStream, null);
      localInputStream.close();
      ImageView localImageView = (ImageView)findViewById(R.id.ivActPlayLogo);
      localImageView.setImageDrawable(localDrawable);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    findViewById(R.id.back_frame).setOnClickListener(new PlayNavClickListener(this, 1));
  }

  public final void populateActs()
  {
    LayoutInflater localLayoutInflater = (LayoutInflater)getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Clearing first stops repeated calls from onResume from stacking duplicate rows.
    this.actList.removeAllViews();
    View localView1 = this.sceneBackground;
    View localView2 = this.listBackground;
    AppSettings.getInstance(this);
    // Colour setting 1 turns both backgrounds black; any other value uses the two light blue
    // colours.
    if (AppSettings.getSelectedColor() == 1)
    {
      localView1.setBackgroundResource(R.color.color_black);
      localView2.setBackgroundResource(R.color.color_black);
    }
    else
    {
      localView1.setBackgroundResource(R.color.color_light_blue_bg_all);
      localView2.setBackgroundResource(R.color.color_light_blue_bg);
    }
    int i = this.library.playIndex;
    String imagePath = ((Play)this.library.plays.get(i)).imagePath;
    // The extra "Last Viewed Page" row is added unless getPlayActIndex returns -2 for this play's
    // image path.
    if (AppSettings.getPlayActIndex(imagePath) != -2)
    {
      View lastViewedRow = localLayoutInflater.inflate(R.layout.item_listact, null);
      this.actList.addView(lastViewedRow);
      TextView lastViewedText = (TextView)lastViewedRow.findViewById(R.id.tvActName);
      lastViewedText.setText("Last Viewed Page");
      applyTheme(lastViewedRow, lastViewedText);
      View.OnClickListener lastViewedListener = new SceneSelectClickListener(this, i, 2);
      lastViewedRow.setOnClickListener(lastViewedListener);
    }
    // One row per title of the current entry, each with its own ActionClickListener carrying that
    // title.
    for (int j = 0; j < this.currentPlay.titles.size(); j++)
    {
      final String actTitle = (String)this.currentPlay.titles.get(j);
      View actRow = localLayoutInflater.inflate(R.layout.item_listact, null);
      this.actList.addView(actRow);
      TextView actText = (TextView)actRow.findViewById(R.id.tvActName);
      actText.setText(actTitle);
      applyTheme(actRow, actText);
      View.OnClickListener actListener = new ActionClickListener(0, this, actTitle);
      actRow.setOnClickListener(actListener);
    }
  }

  @Override
  public final void onBackPressed()
  {
    // super finishes this screen. FLAG_ACTIVITY_CLEAR_TASK is used with FLAG_ACTIVITY_NEW_TASK
    // (which it needs) when starting MainActivity.
    super.onBackPressed();
    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    Intent localIntent = new Intent(this, MainActivity.class);
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(localIntent);
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // The parse thread sets play before the header is built (PlayUiRunnable kind 7), so the act list
    // must exist too; populateActs reads the play at playIndex.
    if (this.play != null && this.actList != null)
      populateActs();
  }

  @Override
  public final void onStart()
  {
    super.onStart();
    AnalyticsTracker localAnalyticsTracker = AnalyticsTracker.getInstance(this);
    // The screen name and the App Center event both use the title, which is re-read at every
    // start.
    localAnalyticsTracker.set("&cd", "Play - " + this.playTitle);
    AnalyticsEventBuilder localAnalyticsEventBuilder = AnalyticsEventBuilder.create();
    localAnalyticsTracker.send(localAnalyticsEventBuilder.build());
    Analytics.trackEvent("Play - " + this.playTitle);
  }

  @Override
  public final void onStop()
  {
    super.onStop();
    // Stops the tracker each time the screen leaves view; onStart gets the instance again.
    AnalyticsTracker.getInstance(this).stop();
  }
}
