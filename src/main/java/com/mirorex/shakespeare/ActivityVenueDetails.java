/*
 * Shows the venue chosen by selectedVenueIndex in the shared ShakespeareData. onCreate wires the
 * header and back controls, sets fonts, then starts VenueImageTask. That task shows a progress
 * dialog and downloads and decodes the venue image off the UI thread. Its onPostExecute fills the
 * text fields, wires the phone, email, website and map listeners, and reveals the main layout. The
 * dialog is kept in progressDialog so onDestroy can dismiss it if the screen goes before the task
 * ends.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirorex.shakespeare.ui.search.ActivitySearch;

import java.io.InputStream;

import app.listeners.VenueBackClickListener;
import app.listeners.VenueTitleBackClickListener;
import app.listeners.VenuePhoneClickListener;
import app.listeners.VenueEmailClickListener;
import app.listeners.VenueWebsiteClickListener;
import app.listeners.VenueMapClickListener;

import model.ShakespeareData;

public class ActivityVenueDetails extends Activity {

	public ProgressDialog progressDialog;
	public ShakespeareData appData;
	public ImageView venueImage;
	public String venuePhone;
	public String venueEmail;
	/**
	 * Position in appData.venues, copied once in onCreate; every later lookup uses this copy.
	 */
	public int venueIndex;
    public ImageView searchButton;
    public ImageView settingsButton;

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("Name",
				"onCreate of "
						+ (this.getClass().getSimpleName()));

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_venue_details);


        searchButton = (ImageView) findViewById(R.id.ivSearchHeader);
        settingsButton = (ImageView) findViewById(R.id.ivSettingsHeader);


        // The header search and settings icons are hidden here, so their listeners below act only
        // if something shows the icons again.
        searchButton.setVisibility(View.GONE);
        settingsButton.setVisibility(View.GONE);


        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(ActivityVenueDetails.this, ActivitySearch.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

            }
        });


        settingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(ActivityVenueDetails.this, MenuActivity.class));
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

            }
        });


		appData = ShakespeareData.getInstance(getApplicationContext());
		venueIndex = appData.selectedVenueIndex;

		((TextView) findViewById(R.id.tvSceneBack))
				.setTypeface(appData.typeface);
		findViewById(R.id.ivSceneBack).setOnClickListener(
				new VenueBackClickListener(this));
		((TextView) findViewById(R.id.tvSceneBack))
				.setOnClickListener(new VenueTitleBackClickListener(this));

		((TextView) findViewById(R.id.tvPassportOffer))
				.setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvPassportOfferDesc))
				.setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvContactInfo))
				.setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvAdd1)).setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvAdd2)).setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvAdd3)).setTypeface(appData.typeface);

		((TextView) findViewById(R.id.tvBoxOffice)).setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvTelephone)).setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvEmail)).setTypeface(appData.typeface);

		((TextView) findViewById(R.id.tvWeb)).setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvWebsite)).setTypeface(appData.typeface);
		((TextView) findViewById(R.id.tvOpenLocation)).setTypeface(appData.typeface);

		venueImage = (ImageView) findViewById(R.id.ivVenueImage);

		// ArrayList.get throws if the index is outside appData.venues.
		final String imageUrl = appData.venues.get(venueIndex).imageUrl;

		Log.d("SHAKESV", "Link :" + imageUrl);

		final ActivityVenueDetails.VenueImageTask venueImageTask = new ActivityVenueDetails.VenueImageTask(
				venueImage);
		venueImageTask.execute(imageUrl);

	}

	@Override
	public final void onBackPressed() {

		// super.onBackPressed finishes the activity, and the transition set after it applies to
		// that exit.
		super.onBackPressed();
		this.finish();
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);

	}

	@Override
	public final void onDestroy() {
		// The dialog goes with the screen; the image task then skips its result.
		if (progressDialog != null) progressDialog.dismiss();
		super.onDestroy();
	}

	public final class VenueImageTask extends AsyncTask<String, Void, Bitmap> {
		public final ImageView imageView;

		/**
		 * Holds the decoded image. It stays null when the download or decode fails, and
		 * setImageBitmap then leaves the view empty.
		 */
		public Bitmap bitmap = null;

		public VenueImageTask(final ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public final void onPreExecute() {
			super.onPreExecute();

			progressDialog = new ProgressDialog(ActivityVenueDetails.this);
			progressDialog.setMessage("Please wait..");
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		public final Bitmap doInBackground(final String... params) {

			// Only the first parameter is read; execute is called with the single image URL.
			final String urldisplay = params[0];

			try {
				final InputStream in = new java.net.URL(urldisplay)
						.openStream();

				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inSampleSize = 1;

				// first pass reads only the image size
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this returns null and fills only outWidth and
				// outHeight. It consumes the stream, so the real decode below opens a new one.
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();

				// The target is 250 density-independent pixels, for example 500 px at density 2.0.
				final int reqWidth = Math.round(250
						* getApplicationContext().getResources()
								.getDisplayMetrics().density);

				// An image wider or taller than the target is decoded at half size. For example,
				// 800x600 at density 2.0 gives inSampleSize 2 and a 400x300 bitmap. The sample
				// size is never more than 2.
				if (options.outWidth > reqWidth
						|| options.outHeight > reqWidth) {

					options.inSampleSize = 2;
					final int halfWidth = options.outWidth / 2;
					final int halfHeight = options.outHeight / 2;
				}

				// A second request downloads the image again for the full decode.
				final InputStream in2 = new java.net.URL(urldisplay)
						.openStream();

				final BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options2.inSampleSize = options.inSampleSize;

				bitmap = BitmapFactory.decodeStream(in2, null, options2);
				in2.close();

			} catch (final Exception e) {
				// Any network or decode failure is logged, and the bitmap field, still null, is
				// returned.
				Log.v("Error", e.getMessage() + "  ");
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		public final void onPostExecute(final Bitmap result) {
			// Runs on the UI thread, so the dialog and views can be touched here, unless the screen
			// is gone.
			if (isDestroyed()) return;
			// The dialog from onPreExecute closes whether or not the image loaded.
			progressDialog.dismiss();
			// The bitmap field holds the same object as result.
			VenueImageTask.this.imageView.setImageBitmap(bitmap);
			((LinearLayout) findViewById(R.id.llMainLayout))
					.setVisibility(View.VISIBLE);

			((TextView) findViewById(R.id.tvVenueTitle)).setText(appData.venues
					.get(venueIndex).title);
			((TextView) findViewById(R.id.tvPassportOfferDesc))
					.setText(appData.venues.get(venueIndex).passportOfferDesc);
			((TextView) findViewById(R.id.tvAdd1)).setText(appData.venues
					.get(venueIndex).address1);
			((TextView) findViewById(R.id.tvAdd2)).setText(appData.venues
					.get(venueIndex).address2);
			((TextView) findViewById(R.id.tvAdd3))
					.setText(appData.venues.get(venueIndex).city
							+ ", "
							+ appData.venues.get(venueIndex).state
							+ " "
							+ appData.venues
									.get(venueIndex).postcode);

			venuePhone = appData.venues.get(venueIndex).telephone;

			((TextView) findViewById(R.id.tvTelephone)).setText(venuePhone);

			// checks whether any app on the device can dial a number
			final Intent intent = new Intent(Intent.ACTION_DIAL);
			// This check only asks whether any app accepts a tel: URI with ACTION_DIAL. The
			// venue's own number plays no part in it.
			intent.setData(Uri.parse("tel:" + "9898989898"));
			final boolean isIntentSafe = getPackageManager()
					.queryIntentActivities(intent, 0).size() > 0;
			// Without a dialer, the number stays as black text that can't be clicked.
			if (isIntentSafe) {
				Log.v("SHAKESV", "has phone calling: " + "true");
				((TextView) findViewById(R.id.tvTelephone))
						.setOnClickListener(new VenuePhoneClickListener(
								ActivityVenueDetails.this));
			} else {
				Log.v("SHAKESV", "has phone calling: " + "false");
				((TextView) findViewById(R.id.tvTelephone))
						.setTextColor(Color.parseColor("#000000"));
				((TextView) findViewById(R.id.tvTelephone))
						.setClickable(false);
			}

			// Only the exact text "Yes" shows the logo. A venue whose feed lacked that field
			// keeps the empty hasStaLogo of VenueItem.
			if (appData.venues.get(venueIndex).hasStaLogo.equals("Yes")) {
				((ImageView) findViewById(R.id.ivStaLogo))
						.setVisibility(View.VISIBLE);
			} else {
				((ImageView) findViewById(R.id.ivStaLogo))
						.setVisibility(View.GONE);
			}

			venueEmail = appData.venues.get(venueIndex).email;

			// htmlEncode escapes the feed text before Html.fromHtml, so only the <u> tags act as
			// markup and the address shows underlined. A null email shows as "null".
			String emailText = "<u>";
			emailText = emailText + TextUtils.htmlEncode(String.valueOf(venueEmail)) + "</u>";

			((TextView) findViewById(R.id.tvEmail))
					.setText(Html.fromHtml(emailText));
			((TextView) findViewById(R.id.tvEmail))
					.setOnClickListener(new VenueEmailClickListener(
							ActivityVenueDetails.this));

			// The website gets the same escaping and underline as the email.
			String websiteText = "<u>";
			websiteText = websiteText
					+ TextUtils.htmlEncode(String.valueOf(appData.venues
							.get(venueIndex).website))
					+ "</u>";

			((TextView) findViewById(R.id.tvWebsite))
					.setText(Html.fromHtml(websiteText));
			((TextView) findViewById(R.id.tvWebsite))
					.setOnClickListener(new VenueWebsiteClickListener(
							ActivityVenueDetails.this));

			((ImageView) findViewById(R.id.ivMap))
					.setOnClickListener(new VenueMapClickListener(ActivityVenueDetails.this));

		}

	}



}
