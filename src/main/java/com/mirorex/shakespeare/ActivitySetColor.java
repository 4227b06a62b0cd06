/*
 * Shows one row per theme colour, each painted with its background and text colour, and lets the
 * user pick one. setupViews must run before populateColors, because it finds the row container and
 * loads the saved index that populateColors marks. A row tap goes to selectColor, which moves the
 * check mark and saves the index to AppSettings at once. The system back key also returns the
 * index to the caller as a RESULT_OK result under "selectedIndex".
 */
package com.mirorex.shakespeare;

import static app.prefs.AppConstants.BACKGROUND_COLORS;
import static app.prefs.AppConstants.TEXT_COLORS;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppSettings;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

import model.ShakespeareData;

public class ActivitySetColor extends Activity {

	public ShakespeareData appData;
	/**
	 * Index into BACKGROUND_COLORS of the chosen colour. It is loaded from AppSettings in
	 * setupViews and updated by selectColor.
	 */
	public int selectedColorIndex;
	public LinearLayout colorContainer;

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_set_color);

		appData = ShakespeareData.getInstance(getApplicationContext());

		// A failure in either step is only printed, which can leave the screen partly built.
		try {
			setupViews();
			populateColors();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public final void populateColors() {

		Log.v("SHAKESV", "ACTIVITYSETCOLOR -UPDATEUI");

		final String[] buttonsArray = getResources().getStringArray(
				R.array.color_text);

		final LayoutInflater inflater = (LayoutInflater) getApplication()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// There is one row per entry of BACKGROUND_COLORS. TEXT_COLORS and the color_text array
		// are read at the same index, so each needs at least as many entries.
		for (int i = 0; i < BACKGROUND_COLORS.length; i++) {

			final View currentItemView = inflater.inflate(
					R.layout.item_set_color, null);

			colorContainer.addView(currentItemView);

			// The tag carries the row's index as a string, which the click handler parses back;
			// for example, "3" selects colour 3.
			currentItemView.setTag("" + i);

			currentItemView.findViewById(R.id.top_layout)
					.setBackgroundColor(
							getResources().getColor(BACKGROUND_COLORS[i]));

			((TextView) currentItemView.findViewById(R.id.tvSetColorText))
					.setTypeface(appData.typeface);

			((TextView) currentItemView.findViewById(R.id.tvSetColorText))
					.setText(buttonsArray[i]);

			((TextView) currentItemView.findViewById(R.id.tvSetColorText))
					.setTextColor(getResources().getColor(TEXT_COLORS[i]));

			currentItemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("SHAKESV", "COLOR INDEX : " + v.getTag().toString());
					selectColor(Integer.parseInt(v.getTag().toString()));
				}

			});

			// getChildAt(i) is this row only if the container started empty, so this method is
			// meant to run once per screen.
			if (i == selectedColorIndex) {
				((ImageView) colorContainer.getChildAt(i).findViewById(
						R.id.ivSetColor)).setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * Clears the check mark on every row, then shows it on the tapped one, so exactly one mark
	 * stays visible. index must be a valid row position.
	 */
	private void selectColor(final int index) {
		Log.v("SHAKESV", "SELECTED COLOR - COLOR INDEX : " + index);
		for (int i = 0; i < BACKGROUND_COLORS.length; i++) {
			((ImageView) colorContainer.getChildAt(i).findViewById(
					R.id.ivSetColor)).setVisibility(View.INVISIBLE);
		}

		((ImageView) colorContainer.getChildAt(index).findViewById(
				R.id.ivSetColor)).setVisibility(View.VISIBLE);

		selectedColorIndex = index;

		// The index is saved right away, so the choice stands even if the screen is left without
		// the back key.
		AppSettings.getInstance(getApplicationContext()).setSelectedColor(
				selectedColorIndex);
	}

	public final void setupViews() {

		((TextView) findViewById(R.id.tvSceneBack))
				.setTypeface(appData.typeface);

		((TextView) findViewById(R.id.tvColorTheme))
				.setTypeface(appData.titleTypeface);

		colorContainer = (LinearLayout) findViewById(R.id.llSetColor);

		selectedColorIndex = AppSettings.getInstance(getApplicationContext())
				.getSelectedColor();

		// These header back controls finish without setting a result, so the caller gets
		// RESULT_CANCELED. Only the system back key returns the index.
		findViewById(R.id.ivSceneBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
						overridePendingTransition(R.anim.anim_slide_in_left,
								R.anim.anim_slide_out_left);

					}
				});
		findViewById(R.id.tvSceneBack).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						finish();
						overridePendingTransition(R.anim.slide_up,
								R.anim.slide_out_to_bottom);

					}
				});
	}

	@Override
	public final void onBackPressed() {

		// The index rides on the intent that started this screen, and that intent is returned as
		// the result. setResult must come before super.onBackPressed, which finishes the activity.
		getIntent().putExtra("selectedIndex", selectedColorIndex);
		Log.v("SHAKESV",
				"SELECTED COLOR - COLOR INDEX : "
						+ getIntent().getIntExtra("selectedIndex", -1));
		setResult(RESULT_OK, getIntent());
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_up, R.anim.slide_out_to_bottom);
		Log.v("SHAKESV", "SELECTED COLOR - onBackPressed : ");

	}


    @Override
    public final void onStart() {

        super.onStart();

        AnalyticsTracker tracker = AnalyticsTracker.getInstance( this );
        // Labels this screen for the analytics tracker and sends one hit each time the screen
        // starts. onStop stops the tracker.
        tracker.set( "&cd", "Setting - Color");
        tracker.send(AnalyticsEventBuilder.create().build());
    }

    @Override
    public final void onStop() {

        super.onStop();

        AnalyticsTracker.getInstance(this).stop();
    }
}
