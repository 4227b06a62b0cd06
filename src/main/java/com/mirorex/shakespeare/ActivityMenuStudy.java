/*
 * Builds the Study menu screen. It hides the inherited settings and search buttons, applies the
 * shared typeface to the four section labels, and attaches a click listener to each menu row and
 * button. The buttons get either StudyMenuClickListener or StudyMenuItemClickListener with an
 * integer. openStudyMenu opens ActivityLoadStudyMenus, passing the chosen menu as the "studytype"
 * extra, with a slide-in animation.
 */
package com.mirorex.shakespeare;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import app.drawer.DrawerActivity;

import listeners.BioClickListener;
import listeners.ChronologyClickListener;
import listeners.ScansionClickListener;
import listeners.StudyMenuClickListener;
import listeners.StudyMenuItemClickListener;
import listeners.TheatreClickListener;

import model.ShakespeareData;

public class ActivityMenuStudy extends DrawerActivity {

	public static final int	defaultValue	= 0;
	public ShakespeareData shakespeareData;
	public TextView title;

	@Override
	public final void initViews() {
		setContentLayout( R.layout.activity_menu_study );
		title = (TextView) findViewById( R.id.tvWorks );

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		// Unlike the login screen, no margin is set, so the title spans the full width.
		title.setLayoutParams( params );

		title.setGravity( Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL );
		// Search and settings do not apply to this menu, so they are removed from the layout and
		// take no space.
		settingsButton.setVisibility( View.GONE );
		searchButton.setVisibility( View.GONE );

		shakespeareData = ShakespeareData.getInstance( getApplicationContext() );

		((TextView) findViewById( R.id.tvStudyBio )).setTypeface( shakespeareData.typeface );
		((TextView) findViewById( R.id.tvStudyChronology )).setTypeface( shakespeareData.typeface );
		((TextView) findViewById( R.id.tvStudyTheatre )).setTypeface( shakespeareData.typeface );
		((TextView) findViewById( R.id.tvStudyScansion )).setTypeface( shakespeareData.typeface );

		((TextView) findViewById( R.id.tvWorks )).setText( "Study" );

		((RelativeLayout) findViewById( R.id.rlMenuBio )).setOnClickListener( new BioClickListener(
				this ) );
		((RelativeLayout) findViewById( R.id.rlMenuChronology )).setOnClickListener( new ChronologyClickListener(
				this ) );
		((RelativeLayout) findViewById( R.id.rlMenuTheatre )).setOnClickListener( new TheatreClickListener(
				this ) );
		((RelativeLayout) findViewById( R.id.rlMenuScansion )).setOnClickListener( new ScansionClickListener(
				this ) );

		// The number selects the action each listener runs
		findViewById( R.id.llBtnBiography ).setOnClickListener(
				new StudyMenuClickListener( ActivityMenuStudy.this, 0 ) );
		// Several numbers appear with both listener classes. For example, 3 goes to Gallery
		// through StudyMenuClickListener and to Theatres through StudyMenuItemClickListener, so a
		// number picks an action only together with its class. StudyMenuClickListener uses 0 to 7
		// and StudyMenuItemClickListener uses 0 to 6.
		findViewById( R.id.llBtnGallery ).setOnClickListener(
				new StudyMenuClickListener( ActivityMenuStudy.this, 3 ) );
		findViewById( R.id.llBtnTheatres ).setOnClickListener(
				new StudyMenuItemClickListener( ActivityMenuStudy.this, 3 ) );
		findViewById( R.id.llBtnSynopses ).setOnClickListener(
				new StudyMenuClickListener( ActivityMenuStudy.this, 4 ) );
		findViewById( R.id.llBtnChronology ).setOnClickListener(
				new StudyMenuItemClickListener( ActivityMenuStudy.this, 4 ) );
		findViewById( R.id.llBtnSceneBreakdown ).setOnClickListener(
				new StudyMenuClickListener( ActivityMenuStudy.this, 5 ) );
		findViewById( R.id.llBtnWork ).setOnClickListener(
				new StudyMenuItemClickListener( ActivityMenuStudy.this, 5 ) );
		findViewById( R.id.llBtnCharacterRoles ).setOnClickListener(
				new StudyMenuClickListener( ActivityMenuStudy.this, 6 ) );
		findViewById( R.id.llBtnCharacterArc ).setOnClickListener(
				new StudyMenuItemClickListener( ActivityMenuStudy.this, 6 ) );
		findViewById( R.id.llBtnScansion ).setOnClickListener(
				new StudyMenuClickListener( ActivityMenuStudy.this, 7 ) );
		findViewById( R.id.tvBtnPoetryTerms ).setOnClickListener(
				new StudyMenuItemClickListener( ActivityMenuStudy.this, 0 ) );

		findViewById( R.id.llBtnWordsInvented ).setOnClickListener(
				new StudyMenuClickListener( ActivityMenuStudy.this, 1 ) );
		findViewById( R.id.llBtnQuotes ).setOnClickListener(
				new StudyMenuItemClickListener( ActivityMenuStudy.this, 1 ) );
		findViewById( R.id.llBtnFirst ).setOnClickListener(
				new StudyMenuClickListener( ActivityMenuStudy.this, 2 ) );
		findViewById( R.id.llBtnBookmark ).setOnClickListener(
				new StudyMenuItemClickListener( ActivityMenuStudy.this, 2 ) );

	}

	@Override
	public final void initContent() {
		// Tells the drawer base class which entry to mark for this screen.
		selectedItem = 4;
	}

	public final void openStudyMenu(String tag) {
		// The tag is passed as the "studytype" extra, which the opened activity can read to choose
		// which menu to load.
		Intent intent = new Intent( ActivityMenuStudy.this, ActivityLoadStudyMenus.class );
		intent.putExtra( "studytype", tag );
		// makeCustomAnimation supplies the enter animation for the new screen and the exit
		// animation for this one.
		startActivity( intent, ActivityOptionsCompat.makeCustomAnimation( ActivityMenuStudy.this,
				R.anim.slide_in_right, R.anim.slide_out_left ).toBundle() );
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base class, and no request codes are handled here.
		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public final void onBackPressed() {
		finishWithSlide();
	}

}
