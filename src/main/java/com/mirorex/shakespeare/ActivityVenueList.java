/*
 * Loads the venue list from an XML feed and shows one tappable row per venue. onCreate wires the
 * header, then starts VenueLoadTask. Its onPreExecute shows a blocking dialog, and doInBackground
 * runs loadVenues, which parses the feed into VenueItem objects and stores them in the shared
 * ShakespeareData. onPostExecute then either shows a no-connection alert or sorts the list and
 * builds the rows. Row clicks go to VenueItemClickListener with this activity.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirorex.shakespeare.ui.search.ActivitySearch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import app.listeners.VenueListBackClickListener;
import app.listeners.VenueListImageBackClickListener;
import model.VenueComparator;
import app.listeners.VenueItemClickListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import model.ShakespeareData;
import model.VenueItem;

public class ActivityVenueList extends Activity {

	public LinearLayout venueListContainer;
	public ShakespeareData appData;
	public LayoutInflater inflater;
	public View currentItemView;
	public ProgressDialog progressDialog;
    public ImageView searchButton;
    public ImageView settingsButton;


	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Name",
				"onCreate of "
						+ (this.getClass().getSimpleName()));

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_venue_list);

        searchButton = (ImageView) findViewById(R.id.ivSearchHeader);
        settingsButton = (ImageView) findViewById(R.id.ivSettingsHeader);


        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(ActivityVenueList.this, ActivitySearch.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

            }
        });


        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(ActivityVenueList.this, MenuActivity.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

            }
        });

		appData = ShakespeareData.getInstance(getApplicationContext());



		((TextView) findViewById(R.id.tvSceneBack)).setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvSceneBack)).setOnClickListener(new VenueListBackClickListener(this));
		findViewById(R.id.ivSceneBack).setOnClickListener(new VenueListImageBackClickListener(this));


		((TextView) findViewById(R.id.tvVenues)).setTypeface(appData.titleTypeface);

		venueListContainer = (LinearLayout) findViewById(R.id.llVenueList);

		final VenueLoadTask venueLoadTask = new VenueLoadTask();
		// The argument passed here is not read by the task.
		venueLoadTask.execute("");

	}

	/**
	 * The whole feed is parsed before appData.venues is replaced, so on any exception the stored
	 * list stays as it was.
	 */
	public static void loadVenues(final ActivityVenueList venueList)
			throws IOException, XmlPullParserException {

		final HttpClient client = new DefaultHttpClient();
		// When the venue.feed system property is set, it overrides the built-in feed address.
		final HttpGet request = new HttpGet(
				System.getProperty("venue.feed", "https://feeds.theatre-venues.example/VenueFeed"));
		final HttpResponse response = client.execute(request);

		final InputStream is = response.getEntity().getContent();

		final ShakespeareData appData = venueList.appData;

		final ArrayList<VenueItem> venues = new ArrayList<VenueItem>();
		VenueItem currentVenue = null;
		String currentTag = null;

		final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// Without namespace handling, the parser reports prefixed names whole. That is why the
		// checks below compare against strings such as "mtree:city".
		factory.setNamespaceAware(false);
		final XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(new InputStreamReader(is));
		int eventType = xpp.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			if (eventType == XmlPullParser.START_DOCUMENT) {
				// nothing to read at the start of the document
			} else if (eventType == XmlPullParser.START_TAG) {
				currentTag = xpp.getName();
				System.out.println("Event: " + currentTag);

				// Each item start tag opens a new venue and appends it. The text fields that
				// follow fill that venue until the next item starts.
				if (currentTag.equals("item")) {
					currentVenue = new VenueItem();
					venues.add(currentVenue);

				} else if (currentTag.equals("media:content")) {
					// The image address comes from the url attribute, or is empty when the
					// attribute is absent.
					currentVenue.imageUrl = xpp.getAttributeValue(null, "url") != null ? xpp
							.getAttributeValue(null, "url")
							: "";
				}

			} else if (eventType == XmlPullParser.END_TAG) {
				// Clearing the tag makes text between elements, such as the line break after a
				// closing title tag, match no field.
				currentTag = "";

			} else if (eventType == XmlPullParser.TEXT) {
				final String text = xpp.getText();

				// A title outside any item, such as the feed's own title, is skipped because no
				// venue exists yet.
				if (currentTag.equals("title") && currentVenue != null) {
					currentVenue.title = text;

				} else if (currentTag.equals("link") && currentVenue != null) {
					// the link is not used
				}
				else if (currentTag.equals("mtree:cust_31") ) {
					currentVenue.passportOfferDesc = text;
				} else if (currentTag.equals("mtree:cust_34")) {
					currentVenue.address1 = text;
				} else if (currentTag.equals("mtree:address")) {
					currentVenue.address2 = text;
				} else if (currentTag.equals("mtree:city")) {
					currentVenue.city = text;
				} else if (currentTag.equals("mtree:postcode")) {
					currentVenue.postcode = text;
				} else if (currentTag.equals("mtree:state")) {
					currentVenue.state = text;
				} else if (currentTag.equals("mtree:country")) {
					// the country is not kept
				} else if (currentTag.equals("mtree:email")) {
					currentVenue.email = text;
				} else if (currentTag.equals("mtree:telephone")) {
					currentVenue.telephone = text;
				} else if (currentTag.equals("mtree:website")) {
					currentVenue.website = text;
				} else if (currentTag.equals("mtree:lat")) {
					currentVenue.latitude = text;
				} else if (currentTag.equals("mtree:lng")) {
					currentVenue.longitude = text;
				}
				else if (currentTag.equals("mtree:cust_29")) {
					currentVenue.hasStaLogo = text;
				}

			}
			eventType = xpp.next();
 
		}
		// Assigned on the worker thread; the UI thread reads the list only in onPostExecute, after
		// this returns.
		appData.venues = venues;
		is.close();
		// Shutting down the connection manager releases the client's connections.
		client.getConnectionManager().shutdown();

	}

	public final class VenueLoadTask extends AsyncTask<String, Void, String> {

		@Override
		public final void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(ActivityVenueList.this);
			progressDialog.setMessage("Please wait..");
			progressDialog.setCancelable(false);
			progressDialog.show();
			System.out.println("here");

		}

		@Override
		public final String doInBackground(final String... params) {

			try {
				System.out.println("assa");
				// A failed load is logged and returned, so onPostExecute tells the user.
				loadVenues(ActivityVenueList.this);

			} catch (final Exception e) {

				e.printStackTrace();
				// The exception text serves only as a failure flag. onPostExecute checks for
				// non-null and shows a fixed message.
				return String.valueOf(e);

			}
			// A null result means the load succeeded.
			return null;
		}

		@Override
		public final void onPostExecute(final String result) {
			super.onPostExecute(result);

			progressDialog.dismiss();
			// On failure the container stays empty and only the alert is shown.
			if (result != null) {
				new AlertDialog.Builder(ActivityVenueList.this).setMessage(R.string.message_no_conn)
						.setPositiveButton("OK", null).show();
				return;
			}
			inflater = (LayoutInflater) getApplication().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			Log.i("SHAKESV",
					"AlVenueList is: " + appData.venues.toString());
			final ArrayList<VenueItem> venueList = appData.venues;
			// This sorts appData.venues itself, since venueList is the same list. The row index
			// stored in each tag therefore matches the venue's position in appData.venues.
			Collections.sort(venueList,new VenueComparator());

			for (int i = 0; i < venueList.size(); i++) {

				currentItemView = inflater.inflate(R.layout.item_venue_list,
						null);
				venueListContainer.addView(currentItemView);
				// The tag holds the row's position as a string.
				currentItemView.setTag("" + i);
				((TextView) currentItemView.findViewById(R.id.tvVenueName))
						.setTypeface(appData.typeface);
				((TextView) currentItemView.findViewById(R.id.tvVenueName))
						.setText(venueList.get(i).title);

				currentItemView.setOnClickListener(new VenueItemClickListener(
						ActivityVenueList.this));

			}

		}

	}

	@Override
	public final void onBackPressed() {

		// super.onBackPressed finishes the activity, and the animation set right after applies to
		// that exit.
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);

	}

}
