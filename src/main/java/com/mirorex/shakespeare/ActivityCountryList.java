/*
 * Shows a searchable list of countries with a section of recent ones. onCreate reads the recent
 * ids from AppSettings, wires up the search watcher and the back controls, and starts
 * FlagLoaderTask. The task shows a blocking progress dialog and decodes one scaled flag bitmap per
 * country on a worker thread. Back on the main thread, it adds one row per country and one per
 * recent id, then sets each row's flag. Rows are tagged with their country index, so the list
 * position, the flags index and the index into ShakespeareData.countries all line up.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import listeners.AlertOkClickListener;
import listeners.BackIconClickListener;
import listeners.BackTextClickListener;
import listeners.CountryClickListener;
import listeners.CountrySearchWatcher;
import listeners.RecentCountryClickListener;

import model.Country;
import model.ShakespeareData;

import app.prefs.AppSettings;
import app.prefs.Result;

public class ActivityCountryList extends Activity {
    public static final int DEFAULT_ID = 0;
    public LinearLayout recentList;
    public ShakespeareData appState;
    public LayoutInflater inflater;
    public ProgressDialog progressDialog;
    public boolean hasError;
    public AppSettings settings;
    public ArrayList<Bitmap> flags;
    public LinearLayout countryList;
    public EditText searchField;
    public ArrayList<String> recentIds;

    @Override // android.app.Activity
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_country_list);
        this.appState = ShakespeareData.getInstance(getApplicationContext());
        this.settings = AppSettings.getInstance(getApplicationContext());
        // recentIds holds country indices as strings. They are trimmed and parsed in
        // onPostExecute, where a non-number throws NumberFormatException and an index out of range
        // throws IndexOutOfBoundsException.
        this.recentIds = this.settings.loadRecentCountries();
        // flags must start empty, because the task appends in country order and index i has to
        // match country i.
        this.flags = new ArrayList<>();
        new ArrayList();
        this.inflater = (LayoutInflater) getSystemService("layout_inflater");
        ((TextView) findViewById(R.id.tvSceneBack)).setTypeface(this.appState.typeface);
        this.countryList = (LinearLayout) findViewById(R.id.lllistCountris);
        this.searchField = (EditText) findViewById(R.id.etSearch);
        this.searchField.setTypeface(this.appState.typeface);
        this.searchField.addTextChangedListener(new CountrySearchWatcher(this));
        ((TextView) findViewById(R.id.tvRecents)).setTypeface(this.appState.titleTypeface);
        ((TextView) findViewById(R.id.tvCountries)).setTypeface(this.appState.titleTypeface);
        ((ImageView) findViewById(R.id.ivSceneBack)).setOnClickListener(new BackIconClickListener(this));
        ((TextView) findViewById(R.id.tvSceneBack)).setOnClickListener(new BackTextClickListener(this));
        this.recentList = (LinearLayout) findViewById(R.id.lllistRecentCountris);
        // The task starts last, after the inflater and every view it touches are set.
        new FlagLoaderTask().execute(new String[]{""});
    }

    /**
     * As an inner class, it reads and writes the activity's fields directly; doInBackground runs
     * on a worker thread, and onPreExecute and onPostExecute run on the main thread.
     */
    public final class FlagLoaderTask extends AsyncTask<String, String, Result> {
        @Override // android.os.AsyncTask
        public final Result doInBackground(String... params) {
            Result result;
            try {
                // An exception outside the per-flag catch, such as a null iso2, ends the loop and
                // comes back as an error Result.
                for (int i = 0; i < ActivityCountryList.this.appState.countries.size(); i++) {
                    Country country = ActivityCountryList.this.appState.countries.get(i);
                    String name = country.iso2.toLowerCase();
                    // getIdentifier returns 0 when no drawable has that name; iso2 "FR", for
                    // example, looks up "country_fr".
                    int ids = ActivityCountryList.this.getResources().getIdentifier("country_" + name, "drawable", ActivityCountryList.this.getApplicationContext().getPackageName());
                    Log.v("SHAKESV", "IDS: " + ids + " " + name);
                    try {
                        // A failed decode is caught for that country alone and adds a null flag,
                        // so flags.get(i) still matches country i.
                        ActivityCountryList.this.flags.add(ActivityCountryList.decodeFlag(ActivityCountryList.this, ids));
                    } catch (Exception e) {

                        Log.e("missing","country_"+name + "  "+ country.name);
                        e.printStackTrace();
                        ActivityCountryList.this.flags.add(null);
                    }
                }

                // onPostExecute chooses its path only by whether result.error is set.
                result = new Result<>("OK");
            } catch (Exception e2) {
                result = new Result<>(e2);
            }
            return result;
        }


        @Override // android.os.AsyncTask
        public final void onPreExecute() {
            // The dialog is shown before doInBackground starts and cannot be cancelled, so the
            // user waits until the rows are built.
            ActivityCountryList.this.progressDialog = new ProgressDialog(ActivityCountryList.this);
            ActivityCountryList.this.progressDialog.setTitle("");
            ActivityCountryList.this.progressDialog.setMessage("Loading...");
            ActivityCountryList.this.progressDialog.setCancelable(false);
            ActivityCountryList.this.progressDialog.show();
        }

        @Override // android.os.AsyncTask
        public final void onPostExecute(Result result) {
            // Dismissed on both the success and error paths, before result is checked.
            if (ActivityCountryList.this.progressDialog != null && ActivityCountryList.this.progressDialog.isShowing()) {
                ActivityCountryList.this.progressDialog.dismiss();
            }
            // On error, no rows are built; the message goes into an alert and hasError is set.
            if (result.error != null) {
                result.error.printStackTrace();
                String error = result.error.getMessage();
                Log.v("SHAKESV", "UiMain-showOKAlertMsg-called");
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityCountryList.this);
                builder.setNeutralButton("OK", new AlertOkClickListener(ActivityCountryList.this));
                builder.setTitle("Message");
                builder.setMessage(error);
                builder.show();
                ActivityCountryList.this.hasError = true;
                return;
            }
            for (int i = 0; i < ActivityCountryList.this.appState.countries.size(); i++) {
                Country country = ActivityCountryList.this.appState.countries.get(i);
                View view = ActivityCountryList.this.inflater.inflate(R.layout.item_single_country, null);
                // The tag is the country index as text, so tag "3" stands for countries.get(3) and
                // reaches the click listener with the view.
                view.setTag("" + i);
                view.setOnClickListener(new CountryClickListener(ActivityCountryList.this));
                ActivityCountryList.this.countryList.addView(view);
                ((TextView) view.findViewById(R.id.tvCountrytitle)).setText(country.name);
            }
            for (int i = 0; i < ActivityCountryList.this.recentIds.size(); i++) {
                // Recent rows are tagged with the stored index, not their position, so a country
                // carries the same tag in both lists.
                int id = Integer.parseInt(ActivityCountryList.this.recentIds.get(i).trim());
                Country country2 = ActivityCountryList.this.appState.countries.get(id);
                View view2 = ActivityCountryList.this.inflater.inflate(R.layout.item_single_country, null);
                view2.setTag("" + id);
                view2.setOnClickListener(new RecentCountryClickListener(ActivityCountryList.this));
                ActivityCountryList.this.recentList.addView(view2);
                ((TextView) view2.findViewById(R.id.tvCountrytitle)).setText(country2.name);
            }
            Log.v("SHAKESV", "SIZE: " + ActivityCountryList.this.flags.size());
            // Flag i goes to row i, which holds only if countryList contains just the rows added
            // above, in country order. A null flag leaves that row with no image.
            for (int i = 0; i < ActivityCountryList.this.flags.size(); i++) {
                ((ImageView) ActivityCountryList.this.countryList.getChildAt(i).findViewById(R.id.ivIFlag)).setImageBitmap(ActivityCountryList.this.flags.get(i));
            }
            // Recent rows take their flag by stored index: " 5" trims to 5 and uses flags.get(5).
            for (int i = 0; i < ActivityCountryList.this.recentIds.size(); i++) {
                ((ImageView) ActivityCountryList.this.recentList.getChildAt(i).findViewById(R.id.ivIFlag)).setImageBitmap(ActivityCountryList.this.flags.get(Integer.parseInt(ActivityCountryList.this.recentIds.get(i).trim())));
            }
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes with a
     * power-of-two sample size chosen so that neither side exceeds 70dp in pixels.
     */
    public static Bitmap decodeFlag(ActivityCountryList activity, int resId) {
        Log.v("SHAKESV", "UiMain-processSelectedImage-called");
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // In bounds-only mode the call returns no bitmap but fills outWidth and outHeight.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(activity.getResources(), resId, opt);
        Log.v("SHAKESV", "UiMain-processSelectedImage-before decodeFile for size: " + opt.outWidth + " x " + opt.outHeight);
        // The target in pixels; at density 2.0 it is 70 * 2.0 = 140.
        int to = Math.round(70 * activity.getApplicationContext().getResources().getDisplayMetrics().density);
        // Halve the sample size step by step until the image fits into 70dp
        int coef = 1;
        // Example with a 140 px target: a 600x400 image gives 600/4 = 150, still above 140, so
        // coef reaches 8 and the decode is about 75x50.
        while ((opt.outWidth / coef > to || opt.outHeight / coef > to)) {
            coef *= 2;
        }
        Log.v("SHAKESV", "UiMain-processSelectedImage-coef:" + coef);
        BitmapFactory.Options opt2 = new BitmapFactory.Options();
        opt2.inSampleSize = coef;
        Bitmap processedImage = BitmapFactory.decodeResource(activity.getResources(), resId, opt2);
        Log.v("SHAKESV", "UiMain-processSelectedImage-after decodeFile for size: " + processedImage.getWidth() + " x " + processedImage.getHeight());
        return processedImage;
    }
}
