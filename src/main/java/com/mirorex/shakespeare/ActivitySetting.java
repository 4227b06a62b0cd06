/*
 * Settings screen for text size and colour theme. It checks the radio button for the saved size
 * and hands the button clicks to listener objects built with this activity. A result for request
 * code 1 that carries "selectedIndex", as ActivitySetColor returns, is copied into textSize.
 * Analytics tracking starts in onStart and stops in onStop.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.listeners.ApplyClickListener;
import app.listeners.CancelClickListener;
import app.listeners.SetColorClickListener;

import app.prefs.AppSettings;

import analytics.AnalyticsEventBuilder;
import analytics.AnalyticsTracker;

public class ActivitySetting extends Activity {

	public Button applyButton;
	public Button cancelButton;
	public Button setColorButton;
	public RadioGroup textSizeGroup;
	/**
	 * Set from AppSettings.getSelectedColor() on create, and later from the "selectedIndex"
	 * result.
	 */
	public int textSize;

	/** Called when the activity is first created. */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.setting);

		textSize = AppSettings.getInstance(getApplicationContext())
				.getSelectedColor();

		applyButton = (Button) findViewById(R.id.btnApply);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		setColorButton = (Button) findViewById(R.id.btnSetColor);
		textSizeGroup = (RadioGroup) findViewById(R.id.rgTextSize);

		// Saved size position, 2 when it was never stored. It is used as a child position in
		// rgTextSize, so the group needs more children than that value.
		final int selectedIndex = AppSettings.getInstance(
				getApplicationContext()).prefs.getInt("selectedSize", 2);

		((RadioButton) textSizeGroup.getChildAt(selectedIndex)).setChecked(true);

		applyButton.setOnClickListener(new ApplyClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
		setColorButton.setOnClickListener(new SetColorClickListener(this));

	}

	@Override
	public final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.v("SHAKESV", "SETTING - onActivityResult : " + requestCode + ":"
				+ resultCode + " " + RESULT_OK);
		// Other request codes and cancelled results leave textSize unchanged. A result without the
		// extra gives 0.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			textSize = data.getIntExtra("selectedIndex", 0);

			Log.v("SHAKESV", "SETTING - onActivityResult : " + textSize);

		}

	}


    @Override
    public final void onStart() {

        super.onStart();

        AnalyticsTracker tracker = AnalyticsTracker.getInstance( this );
        // Labels this screen for the tracker and sends one hit each time it starts.
        tracker.set( "&cd", "Setting - Font");
        tracker.send(AnalyticsEventBuilder.create().build());
    }

    @Override
    public final void onStop() {

        super.onStop();

        AnalyticsTracker.getInstance(this).stop();
    }
}
