/*
 * Shows the glossary entries for the word passed in the launching intent under "word", and opens
 * the play scene, sonnet page or poem for a tapped citation. onCreate maps asset file names to
 * play entries, then loadWord replaces and opens the lexicon database, looks the word up and hands
 * the rows to showEntries. showEntries groups rows into SearchQuery items, and its adapter queries
 * dbHelper for each row's citations while drawing, so dbHelper is kept open until onDestroy. A
 * tapped citation stores its play, act, scene, sonnet page or poem indexes on the shared
 * ShakespeareData object, then starts the matching activity with isFromGlossary and the citation's
 * dictId.
 */
package com.mirorex.shakespeare.ui.glossary;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.base.LoadingActivity;
import app.billing.GlossaryEntry;
import app.billing.LexiconDatabase;
import app.billing.LexiconEntry;
import app.billing.SearchQuery;
import app.glossary.listeners.DetailBackClick;
import app.glossary.listeners.DetailCloseClick;
import app.glossary.listeners.DetailToMenuClick;
import app.glossary.listeners.DetailToSearchClick;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.ui.play.ActivityScene;
import com.mirorex.shakespeare.ui.poem.ActivityPoemScript;
import com.mirorex.shakespeare.ui.sonnet.ActivitySonnet;

import model.Act;
import model.Play;
import model.PlayEntry;
import model.Scene;
import model.ShakespeareData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class GlossaryActivityDetail extends LoadingActivity {
	public ListView lvData;
	public ImageView ivSearchHeader, ivSettingsHeader;
	public TextView tvTitle;
	public LexiconDatabase dbHelper;
	public String word;
	public ShakespeareData dataStore;
	
	/**
	 * Overwritten each time a row is drawn, so it holds only the citations of the row drawn last.
	 */
	public List<GlossaryEntry> currentMatches = new ArrayList<GlossaryEntry>();
	/**
	 * Keyed by the asset file name with ".xml" removed: a path "dir/name.xml" gives the key
	 * "name".
	 */
	public final HashMap<String, PlayEntry> scenesByFileName = new HashMap<String, PlayEntry>();
	

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		
		
		// Without extras, word stays null and the title and lookup are run with null.
		if (extras != null) {
			word = extras.getString("word");
		}
		setContentView(R.layout.glossary_detail);
		ivSearchHeader = (ImageView) findViewById(R.id.ivSearchHeader);
		ivSettingsHeader = (ImageView) findViewById(R.id.ivSettingsHeader);
		tvTitle = (TextView) findViewById(R.id.tvTitleHeader);
		lvData = (ListView) findViewById(R.id.lvData);
		ivSearchHeader.setOnClickListener(new DetailToSearchClick(this));
		ivSettingsHeader.setOnClickListener(new DetailToMenuClick(this));
		tvTitle.setText(word);
		
		dataStore = ShakespeareData.getInstance(getApplicationContext());
		
		ArrayList<PlayEntry> entries = dataStore.entries;
		
		for(int i=0; i<entries.size(); i++){
			PlayEntry entry = entries.get(i);
			String filePath = entry.assetPath;
			if(!filePath.isEmpty()){
				// A non-empty asset path must contain a slash, since the second segment after
				// splitting is taken; with more slashes, the later segments are dropped.
				String fileName = entry.assetPath.split("/")[1];
				fileName = fileName.replace(".xml", "");
				scenesByFileName.put(fileName, entry);
			}
		}
		
		
		TextView tvBackLabel = (TextView) findViewById(R.id.tvSceneBack);
		// The same tvSceneBack view is looked up again below and given the close listener, so one
		// label gets both the typeface and the click.
		tvBackLabel.setTypeface(dataStore.typeface);
		
		ImageView ivScenceBack = (ImageView) findViewById(R.id.ivSceneBack);
		ivScenceBack.setOnClickListener(new DetailBackClick(this));
		
		TextView tvSceneBack = (TextView) findViewById(R.id.tvSceneBack);
		tvSceneBack.setOnClickListener(new DetailCloseClick(this));
		try {
			loadWord(word);
		} catch (Exception e) {
			Log.e("DTS", "Error " + e.getMessage());
		}
	}
	

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// The rows query dbHelper while the screen is shown, so it is closed only here.
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	public final void loadWord(String word) {
		// The database is replaced and reopened on every lookup. On any failure (a failed copy
		// throws an Error) the error is logged and no entries are shown.
		try {

			// Each call replaces dbHelper, and rows read the field when drawn, so they always
			// query the helper made by the latest lookup.
			dbHelper = new LexiconDatabase(this);
			dbHelper.replaceDatabase();
			dbHelper.openDatabase();
			ArrayList<LexiconEntry> rowsList = dbHelper.lookupWord(word);
			showEntries(rowsList);

		} catch (Throwable ex) {
			Log.e("DTS", "Error: " + ex.getMessage());
		}
	}

	public final View.OnClickListener tagClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent toSceneIntent = null;
			GlossaryEntry match =  (GlossaryEntry)v.getTag();
			// Only types "1", "2" and "3" open a screen; any other type returns without starting
			// anything.
			if (match.type.equals("1"))
			{
				String playTitle = match.playName;
				// playName may hold HTML markup or entities, so it is turned into plain text
				// before the title lookup.
				Play actualPlay = dataStore.findPlay(Html.fromHtml(playTitle).toString());
			
				// Both indexes come from the play's position in dataStore.plays, so a title not
				// found gives -1 to entryIndexForPlay and to playIndex.
				dataStore.entryIndex = dataStore.entryIndexForPlay(dataStore.plays.indexOf(actualPlay));
				dataStore.playIndex = dataStore.plays.indexOf(actualPlay);

				int actIndex;
				int sceneIndex;
				
				// Prologue scenes: a name containing "1" maps to scene 0, one containing "2" maps
				// to scene 1, and anything else maps to scene 0. A place without a scene name is
				// looked up like any other scene.
				if(match.sceneName != null && (match.sceneName.contains("prologue") || match.sceneName.contains("Prologue"))){
					Act prologueOne = actualPlay.findAct(match.actName);
					actIndex = actualPlay.acts.indexOf(prologueOne);
					if(match.sceneName.contains("1")){
						sceneIndex = 0;
					}else if(match.sceneName.contains("2")){
						sceneIndex = 1;
					}else{
						sceneIndex = 0;
					}
				}else if(match.sceneName != null && (match.sceneName.contains("epilogue") || match.sceneName.contains("Epilogue"))){
					// An epilogue always opens the last scene of "Act 5", whatever actName the
					// entry carries.
					Act act = actualPlay.findAct("Act 5");
					actIndex = actualPlay.acts.indexOf(act);
					sceneIndex = act.scenes.size() - 1;
				}else{
					Act actHack = actualPlay.findAct(match.actName);
					actIndex = actualPlay.acts.indexOf(actHack);
					// When no act matches, actIndex is the -1 from indexOf and the scene falls
					// back to 0.
					if(actHack != null){
						Scene scene = actHack.findScene(match.sceneName);
						sceneIndex = actHack.scenes.indexOf(scene);
					}else
						sceneIndex = 0;
				}
				
				dataStore.actIndex = actIndex;
				dataStore.sceneIndex = sceneIndex;

				toSceneIntent = new Intent(GlossaryActivityDetail.this, ActivityScene.class);
				
				toSceneIntent.putExtra("isFromGlossary", true);

			}
			else if (match.type.equals("2"))
			{
				int sNumber = match.sonnetNumber;
				// Pages hold 20 sonnets each: sonnet 1 to 20 gives page 0, sonnet 21 gives page 1,
				// and sonnet 154 gives 153 / 20 = page 7.
				int sIndex = (sNumber - 1) / 20;

				dataStore.sonnetPage = sIndex;
				toSceneIntent = new Intent(GlossaryActivityDetail.this, ActivitySonnet.class);
				toSceneIntent.putExtra("isFromGlossary", true);
			}
			else if (match.type.equals("3"))
			{
				String poemTitle = match.playName;
				dataStore.poemIndex = dataStore.poems
						.indexOf(dataStore.findPoem(Html.fromHtml(poemTitle)
								.toString()));
				dataStore.entryIndex = dataStore
						.entryIndexForPoem(dataStore.poemIndex);

				toSceneIntent = new Intent(GlossaryActivityDetail.this,
						ActivityPoemScript.class);
				toSceneIntent.putExtra("isFromGlossary", true);
			} else
				return;
			// Every branch that reaches here has built the intent; the others returned above.
			toSceneIntent.putExtra("wordId", match.dictId);
			startActivity(toSceneIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	};

	public final void showEntries(ArrayList<LexiconEntry> rowsList) {

		// An empty lookup hides the list rather than showing an empty adapter.
		if (rowsList.size() > 0 && lvData != null) {
			final ArrayList<SearchQuery> textSearches = new ArrayList<SearchQuery>();
			for (LexiconEntry item : rowsList) {
				
					// Group matching terms
					boolean found = false;
					// An entry joins the first group with the same word, type and body that lacks
					// its id; a group already holding that id is skipped and the search goes on,
					// so the same id seen twice under one key starts a second group.
					for (SearchQuery searchOne : textSearches) {
						if (searchOne.key.equals(item.word) && searchOne.query.equals(item.type) && searchOne.hint.equals(item.body))
						{
							// This continue moves to the next group, not the next entry, so found
							// stays false unless a later group takes the id.
							if (searchOne.words.contains(String.valueOf(item.id)))
								continue;
							else
							{
								searchOne.words.add(String.valueOf(item.id));
								found = true;
								break;
							}
						}
					}

					if (!found)
					{
						SearchQuery toInsert = new SearchQuery();
						toInsert.words = new HashSet<String>();
						toInsert.words.add(String.valueOf(item.id));
						toInsert.key = item.word;
						toInsert.query = item.type;
						toInsert.hint = item.body;

						textSearches.add(toInsert);
					}
				}
			try {

				ArrayAdapter<SearchQuery> adapter = new ArrayAdapter<SearchQuery>(
						this, 0, textSearches) {
					@Override
					public final View getView(int position, View convertView,
							ViewGroup parent) {

						// convertView is not reused; a fresh row is inflated on every call.
						View row = getLayoutInflater().inflate(
								R.layout.item_glossary_data, parent, false);
						TextView tvKey = (TextView) row.findViewById(R.id.tv_word);
						TextView tvType = (TextView) row.findViewById(R.id.tv_type);
						TextView tvHint = (TextView) row.findViewById(R.id.tv_body);
						LinearLayout ll_word = (LinearLayout) row.findViewById(R.id.ll_word);
						LinearLayout llPlay = (LinearLayout) row.findViewById(R.id.ll_play); 

						SearchQuery item = this.getItem(position);
													
						// The word and type header is hidden when the row above has the same word
						// and type, so groups that differ only in body appear under one heading.
						if(position > 0){
							SearchQuery currentElement = this.getItem(position-1);
							if(currentElement.key.equals(item.key) && currentElement.query.equals(item.query)){
								ll_word.setVisibility(View.GONE);
							}else{
								ll_word.setVisibility(View.VISIBLE);
							}
							
							
						}else{
							ll_word.setVisibility(View.VISIBLE);
						}

						tvKey.setText(item.key);

						tvHint.setText(item.hint);

						// Detect (
						final int locate = item.query.indexOf("(");
						// The part before "(" is bold and the rest normal: "noun (old)" bolds
						// "noun ". A "(" at index 0 gives locate 0 and falls to the all-bold
						// branch.
						if (locate > 0) {
							String original = item.query;
							Spannable spanOne = new SpannableStringBuilder(
									original);
							StyleSpan boldSpan = new StyleSpan(
									Typeface.BOLD);
							StyleSpan normalSpan = new StyleSpan(
									Typeface.NORMAL);
							spanOne.setSpan(boldSpan, 0, locate,
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							spanOne.setSpan(normalSpan, locate,
									original.length(),
									Spannable.SPAN_INCLUSIVE_INCLUSIVE);
							tvType.setText(spanOne);
						} else {
							tvType.setText(item.query);
							tvType.setTypeface(Typeface.DEFAULT_BOLD);
						}
						
						// The citation views are rebuilt from scratch each time the row is drawn.
						llPlay.removeAllViews();
						ArrayList<String> codes = new ArrayList<String>(item.words);
						// One database query runs per drawn row, using the ids collected for that
						// group.
						currentMatches = dbHelper.glossaryForDictIds(codes);
						
						for (int i = 0; i < currentMatches.size(); i++) {
							
							// dictId must equal the String.valueOf form of an id for the match to
							// be kept.
							boolean isInlist = item.words.contains(currentMatches.get(i).dictId);
							if(isInlist){
								GlossaryEntry entry = currentMatches.get(i);
								View getItemLayout = getLayoutInflater().inflate(
										R.layout.item_glossary2_data, null,
										false);
								TextView tvPlay = (TextView) getItemLayout.findViewById(R.id.tv_play);
								
								String desc;
							
								// Every citation line starts with the plain text of playName, and
								// the type then decides what is appended.
								desc = Html.fromHtml(entry.playName).toString();
							
								if (entry.type.equals("1")){
									// actName "Act 3", sceneName "Scene 2" and lineNumber "45" give
									// ", 3.2.45 (title)". A null act or scene part is left out.
									desc = desc + ", "
											+ (entry.actName != null ? entry.actName
													.replace("Act ", "").replace(" ", "")
													+ "." : "")
											+ (entry.sceneName != null ? entry.sceneName
													.replace("Scene ", "").replace(" ", "")
													+ "." : "") + entry.lineNumber
											+ " (" + Html.fromHtml(entry.speakerLong)+")";
									
								}
								else if (entry.type.equals("2"))
									desc = desc + ", " + entry.actName + "."
											+ entry.lineNumber;
								else if (entry.type.equals("3"))
									desc = desc + ", " + entry.poemTitle;

								 tvPlay.setText(desc);
								 tvPlay.setOnClickListener(GlossaryActivityDetail.this.tagClickListener);
								 // The entry itself is the tag, which tagClickListener reads back
								 // to choose where to go.
								 tvPlay.setTag(entry);
								 llPlay.addView(getItemLayout);
								 
							}
							

							
							
						}
						return row;
					}
				};

				lvData.setAdapter(adapter);
			} catch (Exception ex) {
				Log.e("ChooseRoleActivity ", ex.getMessage());
			}

		} else {
			lvData.setVisibility(View.INVISIBLE);
		}
		
	}

}
