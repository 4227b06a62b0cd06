/*
 * Shows one lexicon entry, with its type as the header title and its body as the text, and lists
 * the places in the works where glossary entries for that word occur. onCreate reads the word id
 * from the intent, wires the header, maps the library's asset names to entries, then calls
 * loadWord. loadWord opens the lexicon database, which stays open until onDestroy, and passes the
 * rows that lookupWord returns for the same word to showResults. showResults groups those rows,
 * fetches the glossary entries for each group and adds one tappable label per entry, tagged with
 * that entry. Tapping a label stores a reading position on the shared ShakespeareData instance,
 * opens the scene, sonnet or poem screen, and closes this one.
 */
package com.mirorex.shakespeare.ui.glossary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import app.billing.GlossaryEntry;
import app.billing.LexiconDatabase;
import app.billing.LexiconEntry;
import app.billing.SearchQuery;
import app.glossary.listeners.Detail2BackClick;
import app.glossary.listeners.Detail2CloseClick;
import app.glossary.listeners.Detail2ToMenuClick;
import app.glossary.listeners.Detail2ToSearchClick;
import app.prefs.AppSettings;

import util.StringUtils;

import model.Act;
import model.Play;
import model.PlayEntry;
import model.Scene;
import model.ShakespeareData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class GlossaryActivityDetail2 extends Activity
{
  // Used to jump straight to loading a word
  public int wordId;
  public ImageView searchIcon;
  public ImageView settingsIcon;
  public TextView titleView;
  public TextView bodyView;
  public LinearLayout resultsContainer;
  public LexiconDatabase database;
  public LexiconEntry currentWord;
  /**
   * Reassigned once per group in showResults, so after rendering it holds only the last group's
   * glossary entries.
   */
  public ArrayList<GlossaryEntry> results = new ArrayList();
  /**
   * A single listener serves every rendered label and reads the tapped entry back from the view
   * tag.
   */
  public final ItemClickListener itemClickListener = new ItemClickListener();
  /**
   * Keyed by the asset file name without its folder and ".xml" suffix; filled in onCreate.
   */
  public final HashMap<String, PlayEntry> entriesByName = new HashMap();
  /**
   * Shared instance across screens; ItemClickListener writes the navigation indices into it before
   * starting the next screen.
   */
  public ShakespeareData library;

  /**
   * Opens the lexicon database on the calling thread, which is the UI thread when called from
   * onCreate. An unknown id closes the screen, and so does any failure (a failed copy throws an
   * Error), after it is logged.
   */
  public final void loadWord(int paramInt)
  {
    try
    {
      this.database = new LexiconDatabase(this);
      this.database.replaceDatabase();
      this.database.openDatabase();
      LexiconEntry localLexiconEntry = this.database.lookupById(paramInt);
      this.currentWord = localLexiconEntry;
      if (localLexiconEntry != null)
      {
        // The header shows the entry's type field, while the word itself is only used to query the
        // related rows.
        this.titleView.setText(localLexiconEntry.type);
        this.bodyView.setText(this.currentWord.body);
        showResults(this.database.lookupWord(this.currentWord.word));
        return;
      }
      finish();
      return;
    }
    catch (Throwable localException)
    {
      Log.e("DTS", "Error: " + localException.getMessage());
      finish();
    }
  }

  /**
   * Groups lexicon rows and renders one clickable line per matching glossary entry. An empty list
   * hides the container (View.INVISIBLE) without clearing its old rows.
   */
  public final void showResults(ArrayList<LexiconEntry> paramArrayList)
  {
    if ((paramArrayList.size() <= 0) || (this.resultsContainer == null))
    {
      this.resultsContainer.setVisibility(View.INVISIBLE);
      return;
    }
    // Each SearchQuery is used as a group: key holds the word, query the type, hint the body, and
    // words the set of ids as strings.
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator1 = paramArrayList.iterator();
    while (localIterator1.hasNext())
    {
      LexiconEntry localLexiconEntry = (LexiconEntry)localIterator1.next();
      Iterator localIterator2 = localArrayList.iterator();
      // entries with the same word, type and body share one group unless the id is already in it
      boolean bool = true;
      while (localIterator2.hasNext())
      {
        SearchQuery localSearchQuery1 = (SearchQuery)localIterator2.next();
        // A repeated id fails the last test, so unless another group matches, it starts a new
        // group with the same word, type and body.
        if ((localSearchQuery1.key.equals(localLexiconEntry.word)) && (localSearchQuery1.query.equals(localLexiconEntry.type)) && (localSearchQuery1.hint.equals(localLexiconEntry.body)) && (!localSearchQuery1.words.contains(String.valueOf(localLexiconEntry.id))))
        {
          localSearchQuery1.words.add(String.valueOf(localLexiconEntry.id));
          bool = false;
          break;
        }
      }
      if (bool)
      {
        SearchQuery localSearchQuery2 = new SearchQuery();
        localSearchQuery2.words = new HashSet();
        localSearchQuery2.words.add(String.valueOf(localLexiconEntry.id));
        localSearchQuery2.key = localLexiconEntry.word;
        localSearchQuery2.query = localLexiconEntry.type;
        localSearchQuery2.hint = localLexiconEntry.body;
        localArrayList.add(localSearchQuery2);
      }
    }
    // Old rows are cleared only on this path, once there is at least one row to draw.
    this.resultsContainer.removeAllViews();
    Iterator localIterator4 = localArrayList.iterator();
    while (localIterator4.hasNext())
    {
      SearchQuery localSearchQuery3 = (SearchQuery)localIterator4.next();
      // The group's ids become the query list. Returned entries are checked again below by dictId,
      // and any entry whose id is not in this group is skipped.
      this.results = this.database.glossaryForDictIds(new ArrayList(localSearchQuery3.words));
      for (int m = 0; m < this.results.size(); m++)
      {
        if (!localSearchQuery3.words.contains(((GlossaryEntry)this.results.get(m)).dictId))
          continue;
        GlossaryEntry localGlossaryEntry = (GlossaryEntry)this.results.get(m);
        View localView = getLayoutInflater().inflate(R.layout.item_glossary2_data, null, false);
        TextView localTextView = (TextView)localView.findViewById(R.id.tv_play);
        String label = Html.fromHtml(localGlossaryEntry.playName).toString();
        // Type "1" is a play place. For example, actName "Act 3", sceneName "Scene 2" and
        // lineNumber 45 append "3.2.45 (speaker)" after the play-name part, where a null act or
        // scene adds nothing.
        if (localGlossaryEntry.type.equals("1"))
        {
          StringBuilder localStringBuilder = StringUtils.withSeparator(label, ", ");
          localStringBuilder.append(localGlossaryEntry.actName != null ? localGlossaryEntry.actName.replace("Act ", "").replace(" ", "") + "." : "");
          String sceneNumber = "";
          if (localGlossaryEntry.sceneName != null)
            sceneNumber = localGlossaryEntry.sceneName.replace("Scene ", "").replace(" ", "") + ".";
          localStringBuilder.append(sceneNumber);
          localStringBuilder.append(localGlossaryEntry.lineNumber).append(" (").append(Html.fromHtml(localGlossaryEntry.speakerLong)).append(")");
          label = localStringBuilder.toString();
        }
        else if (localGlossaryEntry.type.equals("2"))
        {
          // Type "2" appends actName as stored, then "." and the line number, with no null checks.
          StringBuilder localStringBuilder1 = StringUtils.withSeparator(label, ", ");
          localStringBuilder1.append(localGlossaryEntry.actName);
          localStringBuilder1.append(".");
          label = localStringBuilder1.append(localGlossaryEntry.lineNumber).toString();
        }
        else if (localGlossaryEntry.type.equals("3"))
        {
          // Type "3" appends the poem title after the play-name part.
          label = StringUtils.withSeparator(label, ", ").append(localGlossaryEntry.poemTitle).toString();
        }
        localTextView.setText(label);
        localTextView.setOnClickListener(this.itemClickListener);
        // ItemClickListener reads this tag to decide where to go.
        localTextView.setTag(localGlossaryEntry);
        this.resultsContainer.addView(localView);
      }
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // With no extras, wordId keeps its default of 0, and loadWord looks up that id.
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
      this.wordId = localBundle.getInt("wordId");
    int i = this.wordId;
    // It must be requested before setContentView, or the call throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.glossary_detail2);
    this.searchIcon = ((ImageView)findViewById(R.id.ivSearchHeader));
    this.settingsIcon = ((ImageView)findViewById(R.id.ivSettingsHeader));
    this.titleView = ((TextView)findViewById(R.id.tvTitleHeader));
    this.bodyView = ((TextView)findViewById(R.id.wordBody));
    this.resultsContainer = ((LinearLayout)findViewById(R.id.ll_play));
    this.searchIcon.setOnClickListener(new Detail2ToSearchClick(this));
    this.settingsIcon.setOnClickListener(new Detail2ToMenuClick(this));
    this.library = ShakespeareData.getInstance(getApplicationContext());
    ArrayList localArrayList = this.library.entries;
    for (int j = 0; j < localArrayList.size(); j++)
    {
      PlayEntry localPlayEntry = (PlayEntry)localArrayList.get(j);
      // Entries with an empty asset path get no map key.
      if (localPlayEntry.assetPath.isEmpty())
        continue;
      // The second path segment minus ".xml" is the key; for example "a/b.xml" gives "b".
      String name = localPlayEntry.assetPath.split("/")[1].replace(".xml", "");
      this.entriesByName.put(name, localPlayEntry);
    }
    ((TextView)findViewById(R.id.tvSceneBack)).setTypeface(this.library.typeface);
    ((ImageView)findViewById(R.id.ivSceneBack)).setOnClickListener(new Detail2BackClick(this));
    ((TextView)findViewById(R.id.tvSceneBack)).setOnClickListener(new Detail2CloseClick(this));
    try
    {
      // loadWord catches every Throwable itself, logs it and closes the screen.
      loadWord(i);
      return;
    }
    catch (Exception localException)
    {
      Log.e("DTS", "Error " + localException.getMessage());
    }
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // database is still null if the LexiconDatabase constructor in loadWord threw.
    if (this.database != null)
      this.database.close();
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    AppSettings.prefsReady = true;
  }

  private final class ItemClickListener
    implements View.OnClickListener
  {
    @Override
    public final void onClick(View paramView)
    {
      GlossaryEntry localGlossaryEntry = (GlossaryEntry)paramView.getTag();
      // Tapping an entry whose dictId matches the id this screen opened with only closes the
      // screen.
      if (String.valueOf(GlossaryActivityDetail2.this.wordId).equals(localGlossaryEntry.dictId))
      {
        GlossaryActivityDetail2.this.finish();
        return;
      }
      Intent localIntent;
      if (localGlossaryEntry.type.equals("1"))
      {
        ShakespeareData localShakespeareData2 = GlossaryActivityDetail2.this.library;
        Play localPlay = localShakespeareData2.findPlay(Html.fromHtml(localGlossaryEntry.playName).toString());
        // entryIndex and playIndex both come from the play's position in plays, found by its
        // HTML-stripped name.
        localShakespeareData2.entryIndex = localShakespeareData2.entryIndexForPlay(localShakespeareData2.plays.indexOf(localPlay));
        localShakespeareData2.playIndex = localShakespeareData2.plays.indexOf(localPlay);
        int i = 0;
        int j;
        // Prologues use the named act. The scene index is 1 only when the name contains "2" but
        // not "1"; otherwise it is 0. A place without a scene name is looked up like any other scene.
        if ((localGlossaryEntry.sceneName != null) && ((localGlossaryEntry.sceneName.contains("prologue")) || (localGlossaryEntry.sceneName.contains("Prologue"))))
        {
          Act localAct3 = localPlay.findAct(localGlossaryEntry.actName);
          j = localPlay.acts.indexOf(localAct3);
          if ((!localGlossaryEntry.sceneName.contains("1")) && (localGlossaryEntry.sceneName.contains("2")))
            i = 1;
        }
        else if ((localGlossaryEntry.sceneName != null) && ((localGlossaryEntry.sceneName.contains("epilogue")) || (localGlossaryEntry.sceneName.contains("Epilogue"))))
        {
          // An epilogue always opens the last scene of "Act 5"; with five scenes, that is index 4.
          Act localAct2 = localPlay.findAct("Act 5");
          j = localPlay.acts.indexOf(localAct2);
          i = localAct2.scenes.size() - 1;
        }
        else
        {
          Act localAct1 = localPlay.findAct(localGlossaryEntry.actName);
          j = localPlay.acts.indexOf(localAct1);
          if (localAct1 != null)
          {
            Scene localScene = localAct1.findScene(localGlossaryEntry.sceneName);
            // indexOf gives -1 for a scene name that is not found. If the act is not found, j is
            // -1 and i stays 0.
            i = localAct1.scenes.indexOf(localScene);
          }
        }
        // The position goes to the target screen through these shared fields, not through the
        // intent extras.
        localShakespeareData2.actIndex = j;
        localShakespeareData2.sceneIndex = i;
        localIntent = new Intent(GlossaryActivityDetail2.this, ActivityScene.class);
        localIntent.putExtra("isFromGlossary", true);
      }
      else if (localGlossaryEntry.type.equals("2"))
      {
        // Twenty sonnets per page, counted from 0: sonnet 1 and sonnet 20 give page 0, 21 gives 1,
        // and 154 gives 7.
        GlossaryActivityDetail2.this.library.sonnetPage = (localGlossaryEntry.sonnetNumber - 1) / 20;
        localIntent = new Intent(GlossaryActivityDetail2.this, ActivitySonnet.class);
        localIntent.putExtra("isFromGlossary", true);
      }
      else if (localGlossaryEntry.type.equals("3"))
      {
        ShakespeareData localShakespeareData3 = GlossaryActivityDetail2.this.library;
        // The poem is found by its HTML-stripped name, and entryIndex is then derived from that
        // poem index.
        localShakespeareData3.poemIndex = localShakespeareData3.poems.indexOf(localShakespeareData3.findPoem(Html.fromHtml(localGlossaryEntry.playName).toString()));
        localShakespeareData3.entryIndex = localShakespeareData3.entryIndexForPoem(localShakespeareData3.poemIndex);
        localIntent = new Intent(GlossaryActivityDetail2.this, ActivityPoemScript.class);
        localIntent.putExtra("isFromGlossary", true);
      }
      else
      {
        // Any other type leaves this screen open and starts nothing.
        return;
      }
      // dictId is put as a String extra, not an int.
      localIntent.putExtra("wordId", localGlossaryEntry.dictId);
      GlossaryActivityDetail2.this.startActivity(localIntent);
      GlossaryActivityDetail2.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
      // Finishing after the start means going back from the target screen does not return here.
      GlossaryActivityDetail2.this.finish();
    }
  }
}
