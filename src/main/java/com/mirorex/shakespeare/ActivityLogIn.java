/*
 * Builds the login screen: it applies the shared typeface to the labels and fields, attaches text
 * watchers and click listeners, and builds the venue link text. LoginTask sends the activity's
 * userName and password fields to PassportApiClient on a background thread, so both fields must
 * hold values before the task runs. A progress dialog shows while the request runs. On success the
 * task stores the user id and full name in AppSettings.prefs, opens ActivityRequestPassport and
 * closes this screen. On failure it shows an alert.
 */
package com.mirorex.shakespeare;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.drawer.DrawerActivity;

import app.prefs.AppSettings;
import app.prefs.PassportApiClient;
import app.prefs.Result;

import app.listeners.CreateAccountClickListener;
import app.listeners.EmailTextWatcher;
import app.listeners.ForgotPasswordClickListener;
import app.listeners.ForgotUserNameListener;
import listeners.InformationClickListener;
import listeners.InformationSecondClickListener;
import app.listeners.LoginDialogClickListener;
import app.listeners.PasswordLengthWatcher;
import listeners.VenuesClickListener;
import listeners.VenuesSecondClickListener;

import model.ShakespeareData;

public class ActivityLogIn extends DrawerActivity {

	public ShakespeareData shakespeareData;
	public AppSettings prefsStore;
	public static final int	defaultValue	= 0;
	public EditText		emailField;
	public EditText		passwordField;
	public Button			loginButton;
	public ProgressDialog	progressDialog;
	public boolean			loginInProgress;
	public boolean			ready;
	public String			password;
	public String			userName	= "";

	@Override
	public final void initViews() {
		
		setContentLayout( R.layout.activity_login );
		TextView title = (TextView) findViewById( R.id.tvWorks );
		
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );
		// getDimension returns pixels as a float, and the cast drops the fraction. The value is
		// used only as the title's right margin.
		int dpival = (int) getResources().getDimension( R.dimen.margin_center );
		params.setMargins( 0, 0, dpival, 0 );
		title.setLayoutParams( params );

		title.setGravity( Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL );

		shakespeareData = ShakespeareData.getInstance( getApplicationContext() );

		prefsStore = AppSettings.getInstance( getApplicationContext() );

		Log.v( "SHAKESV",
				findViewById( R.id.tvLoginLabel ).toString() + ":" + shakespeareData );
		((TextView) findViewById( R.id.tvWorks )).setText( "Shakespeare Passport" );
		((TextView) findViewById( R.id.tvLoginLabel )).setTypeface( shakespeareData.typeface );
		((TextView) findViewById( R.id.tvRegisterMsg )).setTypeface( shakespeareData.typeface );
		((TextView) findViewById( R.id.tvRegDesc )).setTypeface( shakespeareData.typeface );
		emailField = ((EditText) findViewById( R.id.etEmail ));
		emailField.setTypeface( shakespeareData.typeface );

		passwordField = ((EditText) findViewById( R.id.etPassword ));
		passwordField.setTypeface( shakespeareData.typeface );

		loginButton = ((Button) findViewById( R.id.tvLogin ));
		loginButton.setTypeface( shakespeareData.typeface );

		// The button starts disabled, and nothing in this method enables it.
		loginButton.setEnabled( false );
		emailField.addTextChangedListener( new EmailTextWatcher( this ) );
		passwordField.addTextChangedListener( new PasswordLengthWatcher( this ) );
		((Button) findViewById( R.id.tvCreateNewAc )).setTypeface( shakespeareData.typeface );
		((Button) findViewById( R.id.tvCreateNewAc )).setOnClickListener( new CreateAccountClickListener(
				this ) );
		loginButton.setOnClickListener( new LogInClickListener( this ) );

		((TextView) findViewById( R.id.tvInformation )).setOnClickListener( new InformationClickListener(
				this ) );
		((TextView) findViewById( R.id.tvParticipatingVenues )).setOnClickListener( new VenuesClickListener(
				this ) );

		((TextView) findViewById( R.id.tvInformation )).setOnClickListener( new InformationSecondClickListener(
				this ) );
		((TextView) findViewById( R.id.tvParticipatingVenues )).setOnClickListener( new VenuesSecondClickListener(
				this ) );
		((TextView) findViewById( R.id.tvMoreInfo )).setTypeface( shakespeareData.typeface );

		// The message is three pieces: the lead text, an underlined anchor around the link label,
		// and the closing text. Html.fromHtml turns them into one clickable span.
		String part1 = getResources().getString( R.string.txt_venue_msg );
		String shakespeare_link = " <a style=\"color:#d50000;\" "
				+ "href=\"http://venues.example/?"
				+ "utm_source=Shakespeare%20Android%20App&"
				+ "utm_medium=android-app-about&" + "utm_campaign=07-2014\">"
				+ "<u>" + getResources().getString( R.string.txt_venue_link )
				+ "</u> " + "</a>  ";
		String part2 = getResources().getString( R.string.txt_venue_desc_next );
		String htmltxt = part1 + shakespeare_link + part2;
		((TextView) findViewById( R.id.tvMoreInfo )).setText( Html.fromHtml( htmltxt ) );
		((TextView) findViewById( R.id.tvMoreInfo )).setLinkTextColor( getResources().getColor(
				R.color.red ) );
		((TextView) findViewById( R.id.tvFOrgotUserName )).setTypeface( shakespeareData.typeface );
		((TextView) findViewById( R.id.tvFOrgotUserName )).setOnClickListener( new ForgotUserNameListener(
				this ) );
		((TextView) findViewById( R.id.tvFOrgotUserPass )).setTypeface( shakespeareData.typeface );
		((TextView) findViewById( R.id.tvFOrgotUserPass )).setOnClickListener( new ForgotPasswordClickListener(
				this ) );
	}

	/**
	 * Shows a message in an alert with an OK button.
	 * 
	 */
	public static void showOkAlertMsg(ActivityLogIn objActivityLogIn, String errorMsg) {
		// Each call builds and shows a new dialog. The OK button's handler gets the activity, so
		// it can act on the login screen.
		Log.v( "SHAKESV", "UiMain-showOKAlertMsg-called" );
		AlertDialog.Builder ad = new AlertDialog.Builder( objActivityLogIn );
		ad.setNeutralButton( "OK", new LoginDialogClickListener(
				objActivityLogIn ) );
		ad.setTitle( "Message" );
		ad.setMessage( errorMsg );
		ad.show();
	}

	@Override
	public final void initContent() {
		// Tells the drawer base class which entry to mark for this screen.
		selectedItem = 5;
	}

	/**
	 * Runs the login request off the UI thread. The result or the exception comes back wrapped in
	 * a Result, so onPostExecute on the UI thread decides what to show.
	 */
	public final class LoginTask extends AsyncTask<String, Void, Result<String>> {

		@Override
		public final Result<String> doInBackground(String... params) {
			// The params are ignored. The credentials are read from the outer activity's fields at
			// the moment the task runs.
			try {
				Log.v( "SHAKESV", "Entered Data " + userName );
				PassportApiClient passportClient = new PassportApiClient();
				String user = passportClient.authenticate( userName, password );
				return new Result<String>( user );
			} catch (Exception e) {
				// Any exception, network or authentication, is kept rather than thrown, so the
				// background thread never crashes the task.
				return new Result<String>( e );
			}
		}

		@Override
		public final void onPreExecute() {
			progressDialog = new ProgressDialog( ActivityLogIn.this );
			progressDialog.setTitle( "" );
			progressDialog.setMessage( "Please wait..." );
			// The user cannot dismiss the dialog while the request is still running.
			progressDialog.setCancelable( false );
			progressDialog.show();
		}

		@Override
		public final void onPostExecute(Result<String> result) {
			// The dialog is dismissed only if it still exists and is showing.
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result.error != null) {
				result.error.printStackTrace();

				String stuff_str = ActivityLogIn.this.getResources().getString(
						R.string.message_no_conn );

				// Only messages about the user name or password are shown as they are
				Throwable e = result.error;
				// String.valueOf turns a null message into "null", which matches neither word, so
				// the generic no-connection text is shown. For example, "Invalid password"
				// contains "password" and is shown as is, while "timeout" gets the generic text.
				if (!String.valueOf( e.getMessage() ).toLowerCase().contains( "user" )
						&& !String.valueOf( e.getMessage() ).toLowerCase().contains( "password" )) {
					showOkAlertMsg( ActivityLogIn.this, stuff_str );
				} else {
					showOkAlertMsg( ActivityLogIn.this, e.getMessage() );
				}
			} else {
				// Response has the form "id:firstName:lastName"
				String response = result.value.toString();
				// The response must have at least three colon-separated parts, or indexing throws
				// ArrayIndexOutOfBoundsException. For example, "42:Anne:Hall" stores USER_Id "42"
				// and USER_NAME "Anne Hall". Trailing empty parts are dropped by split, so
				// "42:Anne:" fails.
				String userId = response.split( ":" )[0];
				String firstName = response.split( ":" )[1];
				String lastName = response.split( ":" )[2];

				// Two separate editors each call apply, which writes to disk asynchronously. Both
				// values are in memory before the next screen starts.
				SharedPreferences.Editor userIdEditor = AppSettings.prefs.edit();
				userIdEditor.putString( "USER_Id", userId );
				userIdEditor.apply();
				SharedPreferences.Editor userNameEditor = AppSettings.prefs.edit();
				userNameEditor.putString( "USER_NAME", firstName + " " + lastName );
				userNameEditor.apply();
				Log.v( "SHAKESV", "SET " + userId );
				Log.v( "SHAKESV", "SET " + firstName + " " + lastName );

				startActivity( new Intent( getApplicationContext(),
						ActivityRequestPassport.class ) );
				overridePendingTransition( R.anim.slide_from_right_to_left,
						R.anim.slide_out_from_right_to_left );
				// Finishing removes the login screen, so Back from the passport screen does not
				// return here.
				finish();
			}
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data );
	}

	@Override
	public final void onResume() {
		super.onResume();

		// The fields are cleared every time the screen comes to the front, including the first
		// time after initViews.
		emailField.setText( "" );
		passwordField.setText( "" );
	}

	@Override
	public final void onBackPressed() {
		finishWithSlide();
	}

}
