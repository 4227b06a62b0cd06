/*
 * Lists the characters of the current play, taken from the ShakespeareData singleton. It inflates
 * one row per character, with a name label, a color swatch and a checkbox. Each row's color and
 * checked state are read from AppSettings under a key made of the play index and the character's
 * position, and a missing color is seeded from the highlight palette and saved. The row, swatch
 * and checkbox carry the position as a string tag, and the swatch and checkbox get listeners that
 * receive this activity.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppSettings;

import app.prefs.AppConstants;
import app.listeners.PersonaeDeselectAllListener;
import app.listeners.PersonaeHighlightCheckedListener;
import app.listeners.PersonaeItemClickListener;
import listeners.SceneBackClickListener;

import model.Play;
import model.ShakespeareData;

/**
 * Shows the list of personae of the play
 * 
 */
public class ActivityPersonaeList extends Activity {

	public LinearLayout	personaeContainer;
	public LayoutInflater			inflater;
	public View					currentRow;
	public ShakespeareData	shakespeareData;
	public int				playIndex;
	public int				personaeCount;
	public Play					currentPlay;
	public AppSettings		prefsStore;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		// Window features must be requested before setContentView.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		setContentView( R.layout.activity_personae_list );
		shakespeareData = ShakespeareData.getInstance( getApplicationContext() );
		prefsStore = AppSettings.getInstance( getApplicationContext() );
		playIndex = shakespeareData.playIndex;
		// A selected custom play takes precedence over the built-in list. For example, with
		// playIndex 2 its settings key becomes 9002, which keeps it apart from built-in play 2.
		if (shakespeareData.selectedPlay != null) {
			currentPlay = shakespeareData.selectedPlay;
			// A custom play is stored under its index plus 9000
			playIndex += 9000;
		} else if ((playIndex != -1) && (playIndex < shakespeareData.plays.size())) {
			currentPlay = shakespeareData.plays.get( playIndex );
		}

		// When playIndex is negative, personaeCount stays 0 and the loop adds no rows.
		if (this.playIndex >= 0) {
			personaeCount = currentPlay.personae.size();
		}

		((TextView) findViewById( R.id.tvClearAll )).setTypeface( shakespeareData.typeface );
		personaeContainer = (LinearLayout) findViewById( R.id.llPerList );
		findViewById( R.id.tvSceneBack ).setOnClickListener(
				new SceneBackClickListener( ActivityPersonaeList.this ) );
		findViewById( R.id.tvClearAll ).setOnClickListener(
				new PersonaeDeselectAllListener( ActivityPersonaeList.this ) );
		inflater = (LayoutInflater) getApplication().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Clears any earlier rows before the list is rebuilt.
		personaeContainer.removeAllViews();
		for (int i = 0; i < personaeCount; i++) {
			// With a null root, the inflated row's own layout_ attributes are not applied, and it
			// gets the container's default layout params.
			currentRow = inflater.inflate( R.layout.item_personae_list, null );
			personaeContainer.addView( currentRow );

			// The position is stored as a string, for example "3". The same tag goes on the swatch
			// and the checkbox.
			currentRow.setTag( "" + i );

			((TextView) currentRow.findViewById( R.id.tvPersonaeName )).setTypeface( shakespeareData.typeface );
			String personaeName = currentPlay.personae.get( i ).name + " " + "("
					+ currentPlay.personae.get( i ).description + ")";
			((TextView) currentRow.findViewById( R.id.tvPersonaeName )).setText( Html.fromHtml( personaeName ) );
			((LinearLayout) currentRow.findViewById( R.id.llColor )).setTag( "" + i );

			((LinearLayout) currentRow.findViewById( R.id.llColor )).setBackgroundColor( AppConstants.HIGHLIGHT_COLORS[i
					% (AppConstants.HIGHLIGHT_COLORS.length)] );
			// 99999999 marks a character without a stored color
			int color = prefsStore.getPersonae( this.playIndex, i );
			if (color == 99999999) {
				color = AppConstants.HIGHLIGHT_COLORS[i % (AppConstants.HIGHLIGHT_COLORS.length)];
				// Saving the default means the value read back below, and on later visits, is a
				// real color.
				prefsStore.setPersonae( this.playIndex, i, color );
			}

			((CheckBox) currentRow.findViewById( R.id.cbPerSel )).setTag( "" + i );

			boolean isPlayed = prefsStore.isCharacterPlayed(this.playIndex, i);
			((CheckBox) currentRow.findViewById( R.id.cbPerSel )).setChecked( isPlayed );

			((LinearLayout) currentRow.findViewById( R.id.llColor ))
					.setOnClickListener( new PersonaeItemClickListener(
							ActivityPersonaeList.this ) );
			((CheckBox) currentRow.findViewById( R.id.cbPerSel ))
					.setOnCheckedChangeListener( new PersonaeHighlightCheckedListener(
							ActivityPersonaeList.this ) );

			// The value is read again after the default may have been saved, so the swatch shows
			// the stored color in place of the palette default set above.
			color = prefsStore.getPersonae( this.playIndex, i );
			if (color != 99999999) {
				((LinearLayout) currentRow.findViewById( R.id.llColor )).setBackgroundColor( prefsStore.getPersonae( this.playIndex, i ) );
			}
		}
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// Runs after super has finished the activity, so the slide-down animation applies to the
		// closing transition.
		overridePendingTransition( R.anim.slide_up, R.anim.slide_out_to_bottom );
	}
}
