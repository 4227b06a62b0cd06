package com.mirorex.shakespeare.ui.glossary;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing.LexiconDatabase;
import app.billing.LexiconEntry;
import app.drawer.DrawerActivity;
import app.glossary.listeners.GlossaryBuyClick;
import app.glossary.listeners.GlossaryToMenuClick;
import app.glossary.listeners.GlossaryToSearchClick;
import app.prefs.AppSettings;

import com.mirorex.shakespeare.R;
import com.mirorex.shakespeare.glossary.IndexBarView;
import com.mirorex.shakespeare.glossary.PinnedHeaderListView;

import adapters.SectionAdapter;
import model.ShakespeareData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class GlossaryActivity2 extends DrawerActivity {
	public ProgressDialog progressDialog;
	public EditText searchView;
	public ArrayList<LexiconEntry> origEntries;
	public PinnedHeaderListView listView; 	// The main ListView that is used to show the items.
	public Button btnBuyNowGlossary;
	public View rrOne, rrSecond;
	public ImageView ivSearchHeader, ivSettingsHeader;
	public ProgressBar loadingView;
	public EditText edtSearch;
	public TextView emptyView;
	public LexiconDatabase dbHelper;
	public static final String[] emptyStrings = {"", "", ""};
	public ArrayList<String> mListItems;  // The list of search results. Each section build replaces it.
	public ArrayList<String> origWords;
	public ArrayList<Integer> mListSectionPos; // Stores the starting position of each section.
	public SectionAdapter adapter; // The adapter used to display the list's data.

	@Override
	public final void initViews() {
		setContentLayout(R.layout.activity_glossary);
		Bundle savedState = DrawerActivity.savedState;
		ShakespeareData.getInstance(getApplicationContext());
		try {
			// Closes a dialog left from an earlier call before showing a new one.
			if (progressDialog != null)
				progressDialog.dismiss();
		} catch (Exception e) {
		}
		progressDialog = new ProgressDialog(GlossaryActivity2.this);
		progressDialog.setMessage("Loading...");
		// Not cancelable, so it stays up until it is dismissed in code.
		progressDialog.setCancelable(false);
		progressDialog.show();

		GlossaryLoadThread loadThread = new GlossaryLoadThread(this, savedState);
		loadThread.start();

		rrOne = findViewById(R.id.rrOne);
		rrSecond = findViewById(R.id.rrSecond);
		btnBuyNowGlossary = (Button) findViewById(R.id.btnBuyNowGlossary);
		searchView = (EditText) findViewById(R.id.search_view);
		loadingView = (ProgressBar) findViewById(R.id.loading_view);
		listView = (PinnedHeaderListView) findViewById(R.id.list_view);
		emptyView = (TextView) findViewById(R.id.empty_view);

		TextView tvWorks = (TextView) findViewById(R.id.tvWorks);
		ivSearchHeader = (ImageView) findViewById(R.id.ivSearchHeader);
		ivSettingsHeader = (ImageView) findViewById(R.id.ivSettingsHeader);

		ivSearchHeader.setVisibility(View.GONE);
		ivSettingsHeader.setVisibility(View.GONE);


		RelativeLayout.LayoutParams txt_layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tvWorks.setLayoutParams(txt_layoutParam);
		tvWorks.setGravity(Gravity.CENTER);
		tvWorks.setText("Glossary");
		ivSearchHeader.setOnClickListener(new GlossaryToSearchClick(this));
		ivSettingsHeader.setOnClickListener(new GlossaryToMenuClick(this));
		
		

		// This is the same view as searchView. Clearing it fires searchTextWatcher with an empty
		// string, which restores the full list and the index bar.
		edtSearch = (EditText) findViewById(R.id.search_view);
		Button btnCleartxt = (Button) findViewById(R.id.clear_txt);
		btnCleartxt.setOnClickListener(clearButtonListener);

		
		settings = AppSettings.getInstance(getApplicationContext());
		
		// When AppSettings.isPurchasedPro() is false, rrOne with the buy button is shown in place of rrSecond,
		// and the keyboard is hidden.
		if (!AppSettings.isPurchasedPro()) {
			rrOne.setVisibility(View.VISIBLE);
			rrSecond.setVisibility(View.GONE);
			hideKeyboard();
			btnBuyNowGlossary.setOnClickListener(new GlossaryBuyClick(this));

		} else {
			rrOne.setVisibility(View.GONE);
			rrSecond.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void initContent() {
		// Index of this screen's entry in the drawer.
		this.selectedItem = 3;
	}

	// An AdapterView.OnItemClickListener that is used when a row in the
	// list view is clicked.
	public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
								final int position, final long id) {
			// The item is the string at that position in mListItems.
			final String word = (String) parent.getItemAtPosition(position);
			final Intent theIntent = new Intent(GlossaryActivity2.this,
					GlossaryActivityDetail.class);
			theIntent.putExtra("word", word);
			startActivity(theIntent);
			GlossaryActivity2.this.overridePendingTransition(R.anim.slide_from_right_to_left, R.anim.slide_out_from_right_to_left);
		}
	};

	// A TextWatcher that is attached to the search EditText to
	// detect when its contents have changed, so that the ListView
	// can be filtered.
	public final TextWatcher searchTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(final Editable s) {
			final String after = s.toString();
			// Text typed before the first section build has created an adapter is not filtered.
			if (adapter != null && after != null) {
				adapter.getFilter().filter(after);
			}
		}

		@Override
		public void beforeTextChanged(final CharSequence s, final int start,
									  final int count, final int after) {
		}

		@Override
		public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		}
	};

	// A View.OnClickListener that is used to clear the EditText
	// contents when the clear button is clicked.
	public final View.OnClickListener clearButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(final View view) {
			edtSearch.setText("");
		}
	};

	@Override
	public final void onPostCreate(final Bundle savedInstanceState) {
		// searchView is found in initViews, so the watcher can only be attached afterwards. If the
		// view is missing, typing never filters.
		if (searchView != null)
			searchView.addTextChangedListener(searchTextWatcher);
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
		// Empty lists and an empty search term are not written, so the bundle lacks those keys
		// then.
		if (mListItems != null && mListItems.size() > 0) {
			outState.putStringArrayList("mListItems", mListItems);
		}
		if (mListSectionPos != null && mListSectionPos.size() > 0) {
			outState.putIntegerArrayList("mListSectionPos", mListSectionPos);
		}
		String searchTerm = searchView.getText().toString();
		if (searchTerm != null && searchTerm.length() > 0) {
			outState.putString("constraint", searchTerm);
		}
		super.onSaveInstanceState(outState);
	}

	// An AsyncTask that is used to generate the sections in a background thread.
	@SuppressLint("DefaultLocale")
	public final class SectionBuildTask extends AsyncTask<ArrayList<LexiconEntry>, Void, Void> {
		// The task builds its own lists and hands them to the activity in onPostExecute, so the
		// lists the shown adapter and index bar read never change under them.
		final ArrayList<String> mListItems = new ArrayList<>();
		final ArrayList<Integer> mListSectionPos = new ArrayList<>();

		@Override
		public final Void doInBackground(final ArrayList<LexiconEntry>... words) {
			mListItems.clear();
			mListSectionPos.clear();

			// A copy is sorted, as the list passed in may be origEntries, which a filter may be
			// reading at the same time.
			final ArrayList<LexiconEntry> curWordArray = new ArrayList<>(words[0]);

			// The guard checks origWords, not the list passed in. When origWords is empty, both
			// lists stay cleared and onPostExecute shows the empty view.
			if (origWords.size() > 0) {
				Collections.sort(curWordArray);

				String curString = "";
				for (LexiconEntry item : curWordArray) {
					final String name = item.word;
				
					// Every word must be non-empty, or substring throws here.
					final String nextString = name.substring(0, 1).toUpperCase(Locale.getDefault());

					if (!curString.equals(nextString)) {
						mListItems.add(nextString);
						mListItems.add(name); // make sure next section has item
						// The header was just appended. Words in earlier sections start with other
						// letters, so indexOf finds this header's own position.
						mListSectionPos.add(mListItems.indexOf(nextString));

						curString = nextString;
					} else
						mListItems.add(name);
				}
			}

			return null;
		}

		@Override
		public final void onPostExecute(final Void result) {
			// A cancelled task leaves the views as onPreExecute set them, with the loading spinner
			// shown.
			if (!this.isCancelled()) {
				GlossaryActivity2.this.mListItems = mListItems;
				GlossaryActivity2.this.mListSectionPos = mListSectionPos;
				if (mListItems.size() <= 0) {
					listView.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					setupListView();
					listView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				}
			}
			super.onPostExecute(result);
		}

		@Override
		public final void onPreExecute() {
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			super.onPreExecute();
		}

	}

	// Sets up the list view with the built-in sections and section index bar
	// that uses the generated data.
	public final void setupListView() {
		// The adapter and the index bar share mListItems and mListSectionPos, so the two lists
		// must stay in step.
		adapter = new SectionAdapter(this,
				mListItems,
				mListSectionPos);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		final LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View pinnedHeaderView = inflater.inflate(
				R.layout.section_row_view, listView, false);
		// Set the pinned header view in the list.
		listView.setPinnedHeaderView(pinnedHeaderView);

		final IndexBarView indexBarView = (IndexBarView) inflater.inflate(
				R.layout.index_bar_view, listView, false);
		indexBarView.setData(mListItems, mListSectionPos, listView);
		
		// Set the index bar view on the list.
		listView.setIndexBarView(indexBarView);
		

		final View view = inflater.inflate(R.layout.preview_view, listView, false);
		// Set the preview view in the list.
		listView.setPreviewView(view);

		// Set the scroll listener to update the pinned header and index bar.
		listView.setOnScrollListener(adapter);
	}

	/**
	 * A custom Filter class that is used to filter the ListView's backing data.
	 * The class uses an AsyncTask to publish the results.
	 */
	public final class WordFilter extends Filter {
		@Override
		public final FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = null;
			ArrayList<LexiconEntry> smatches;
			try {
				final String prefixString = constraint.toString().toLowerCase(Locale.getDefault());

				results = new FilterResults();

				if (constraint.toString().length() > 0) {

					smatches = new ArrayList<>();

					synchronized (this) {
						for (LexiconEntry item : origEntries) {
							if(item.word.toLowerCase(Locale.getDefault()).startsWith(prefixString)) {
								smatches.add(item);
							}
						}
						results.count = smatches.size();
						results.values = smatches;
					}
				} else {

					synchronized (this) {
						results.count = origEntries.size();
						results.values = origEntries;
					}
				}
			} catch (Exception ex) {
				// If anything throws, null or empty results are returned and publishResults keeps
				// the list as it is.
				Log.e("DTS", ex.getMessage(), ex);
			}
			return results;
		}

		@Override
		public final void publishResults(CharSequence constraint, FilterResults results) {
			if (results == null || results.values == null) {
				return;
			}
			@SuppressWarnings("unchecked")
			final ArrayList<LexiconEntry> words = (ArrayList<LexiconEntry>) results.values;
			final String string = constraint.toString();
			final String[] searchEmptyStrings = GlossaryActivity2.emptyStrings;
			
			// The index bar is shown only for the full, unfiltered list.
			if (string == null || string.length() <= 0) {
				listView.setIndexBarVisibility(Boolean.TRUE);
			} else {
				listView.setIndexBarVisibility(Boolean.FALSE);
			}
			// Each publish starts a new section build that builds new mListItems and
			// mListSectionPos.
			final SectionBuildTask sectionTask = new SectionBuildTask();
			sectionTask.execute(new ArrayList[] { words });
		}
	}
}
