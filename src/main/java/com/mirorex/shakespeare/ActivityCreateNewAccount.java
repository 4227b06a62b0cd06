/*
 * Drives the new-account sign-up screen. onCreate hides the header icons, binds the form fields
 * with the shared typeface, and attaches the listeners for country choice, back, submit, privacy
 * policy and terms. onActivityResult reads a country index from the last entry of countryNames and
 * shows that country, and the index is saved and restored with the instance state. RegisterTask
 * shows a blocking progress dialog and sends the stored email, names, password, country and
 * accountType through PassportApiClient.createAccount off the UI thread. It then reports either an
 * error message or a success dialog.
 */
package com.mirorex.shakespeare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirorex.shakespeare.ui.search.ActivitySearch;

import model.ShakespeareData;
import app.listeners.AccountCreateCloseListener;
import app.listeners.AccountDialogClickListener;
import app.listeners.CountrySelectListener;
import app.listeners.PrivacyPolicyClickListener;
import app.listeners.TermsClickListener;
import app.prefs.AppSettings;
import app.prefs.PassportApiClient;
import app.prefs.Result;

import java.util.ArrayList;

public class ActivityCreateNewAccount extends Activity {
	public ImageView settingsHeaderIcon;
	public ImageView searchHeaderIcon;
	public ShakespeareData resourceCache;
	public ArrayList<String> countryNames;
	public static final int DEFAULT_INDEX = 0;

	/**
	 * Sent unchanged as the last argument of createAccount for every registration.
	 */
	public final String accountType = "1";
	/**
	 * -1 means no country has been chosen yet. onSaveInstanceState writes this sentinel, and
	 * onRestoreInstanceState tests for it.
	 */
	public int selectedCountryIndex = -1;

	public EditText emailField;
	public EditText firstNameField;
	public EditText lastNameField;
	public EditText confirmField;
	public EditText passwordField;
	/**
	 * Set to true only when an error that has a message is shown. A message-less failure leaves it
	 * unchanged.
	 */
	public boolean errorShown;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute, so only one registration dialog is
	 * tracked at a time.
	 */
	public ProgressDialog progressDialog;
	public String email;
	public String firstName;
	public String lastName;
	public String password;
	public String country;

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// An empty list skips the update, so the label and country keep their earlier values.
		// Otherwise the last entry must parse as an int that is a valid index of
		// resourceCache.countries. For example, with ["…", "3"], selIdx is 3 and the label shows
		// countries.get(3).name.
		if (countryNames.size() > 0) {
			// The last entry holds the index of the chosen country.
			int selIdx = Integer.parseInt(this.countryNames.get(this.countryNames
				.size() - 1));
			ActivityCreateNewAccount.this.selectedCountryIndex = selIdx;
			this.country = resourceCache.countries.get(selIdx).name;
			((TextView) findViewById(R.id.tvSelectCountry))
				.setText(resourceCache.countries.get(ActivityCreateNewAccount.this.selectedCountryIndex).name);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before setContentView, or the window rejects the feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_create_new_account);

		this.searchHeaderIcon = (ImageView) findViewById(R.id.ivSearchHeader);
		this.settingsHeaderIcon = (ImageView) findViewById(R.id.ivSettingsHeader);
		// Both icons are hidden, so their click listeners below fire only if the icons are later
		// made visible.
		searchHeaderIcon.setVisibility(View.GONE);
		settingsHeaderIcon.setVisibility(View.GONE);


		searchHeaderIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(ActivityCreateNewAccount.this, ActivitySearch.class);
				startActivity(searchIntent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}
		});

		settingsHeaderIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent menuIntent = new Intent(ActivityCreateNewAccount.this, MenuActivity.class);

				startActivity(menuIntent);
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			}

		});

		countryNames = AppSettings.getInstance(getApplicationContext())
			.loadRecentCountries();
		// resourceCache must be assigned before setTypeFaces, which reads resourceCache.typeface
		// for every view.
		resourceCache = ShakespeareData.getInstance(getApplicationContext());

		setTypeFaces();

		((TextView) findViewById(R.id.tvSelectCountry)).setOnClickListener(
				new CountrySelectListener(ActivityCreateNewAccount.this));
		((ImageView) findViewById(R.id.ivSceneBack))
				.setOnClickListener(new AccountCreateCloseListener(ActivityCreateNewAccount.this));

		((TextView) findViewById(R.id.tvSceneBack))
				.setOnClickListener(new AccountCreateCloseListener(ActivityCreateNewAccount.this));

		((TextView) findViewById(R.id.tvSubmit)).setTypeface(resourceCache.typeface);
		((TextView) findViewById(R.id.tvSubmit))
			.setOnClickListener(new CreateAccountClickListener(ActivityCreateNewAccount.this));

		((TextView) findViewById(R.id.tvPrivacyPolicy)).setTypeface(resourceCache.typeface);
		((TextView) findViewById(R.id.tvPrivacyPolicy))
			.setOnClickListener(new PrivacyPolicyClickListener(ActivityCreateNewAccount.this));

		((TextView) findViewById(R.id.tvTermsCondtn)).setTypeface(resourceCache.typeface);
		((TextView) findViewById(R.id.tvTermsCondtn))
			.setOnClickListener(new TermsClickListener(ActivityCreateNewAccount.this));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	public final void onRestoreInstanceState(Bundle inState) {
		super.onRestoreInstanceState(inState);
		// Falls back to -1 when the key is absent, which leaves the label and country unchanged. resourceCache
		// is already set because onCreate runs first.
		this.selectedCountryIndex = inState.getInt(
				"SELECTED_COUNTRY_INDEX", -1);

		if (this.selectedCountryIndex != -1) {
			this.country = resourceCache.countries.get(this.selectedCountryIndex).name;
			((TextView) findViewById(R.id.tvSelectCountry))
				.setText(resourceCache.countries
						.get(ActivityCreateNewAccount.this.selectedCountryIndex).name);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public final void onBackPressed() {
		super.onBackPressed();
		// overridePendingTransition runs right after finish so that the slide animation applies to
		// this exit.
		this.finish();
		overridePendingTransition(R.anim.anim_slide_in_left,
				R.anim.anim_slide_out_left);
	}

	/** Set type faces to text views. */
	private void setTypeFaces() {
		((TextView) findViewById(R.id.tvSceneBack)).setTypeface(resourceCache.typeface);
		((TextView) findViewById(R.id.tvRegisterMsg)).setTypeface(resourceCache.typeface);
		((TextView) findViewById(R.id.tvSignUpMsg)).setTypeface(resourceCache.typeface);

		// Besides setting typefaces, this assigns the EditText fields, so they are null until
		// setTypeFaces has run in onCreate.
		this.emailField = (EditText) findViewById(R.id.etEmail);
		this.emailField.setTypeface(resourceCache.typeface);

		this.firstNameField = (EditText) findViewById(R.id.etFirstName);
		this.firstNameField.setTypeface(resourceCache.typeface);

		this.lastNameField = (EditText) findViewById(R.id.etLastName);
		this.lastNameField.setTypeface(resourceCache.typeface);

		this.confirmField = (EditText) findViewById(R.id.etConfirm);
		this.confirmField.setTypeface(resourceCache.typeface);

		this.passwordField = (EditText) findViewById(R.id.etPassword);
		this.passwordField.setTypeface(resourceCache.typeface);

		((TextView) findViewById(R.id.tvSelectCountry))
				.setTypeface(resourceCache.typeface);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onRestoreInstanceState. When no country was chosen,
		// -1 is saved and the restore leaves the label alone.
		outState.putInt("SELECTED_COUNTRY_INDEX", this.selectedCountryIndex);
	}

	/** AsyncTask to register user. */
	public final class RegisterTask extends AsyncTask<String, Void, Result<String>> {
		public final ActivityCreateNewAccount activity = ActivityCreateNewAccount.this;

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */

		@Override
		public final void onPreExecute() {
			// onPreExecute runs on the UI thread before doInBackground. Because the dialog cannot
			// be cancelled, the form is blocked until onPostExecute dismisses it.
			progressDialog = new ProgressDialog(
					ActivityCreateNewAccount.this);
			progressDialog.setTitle("");
			progressDialog.setMessage("Please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		public final Result<String> doInBackground(String... params) {
			// The enclosing activity's email, firstName, lastName, password and country fields are
			// read here, so they must be assigned before the task is executed.
			Result<String> regJobResult = null;
			// Any exception from building the client or from createAccount is captured into the
			// Result, so onPostExecute always receives a non-null Result.
			try {
				final PassportApiClient client = new PassportApiClient();

				client.createAccount(ActivityCreateNewAccount.this.email,
						ActivityCreateNewAccount.this.firstName,
						ActivityCreateNewAccount.this.lastName,
						ActivityCreateNewAccount.this.password,
						ActivityCreateNewAccount.this.country,
						ActivityCreateNewAccount.this.accountType);
				// Success is recognised later only by result.error being null. The "OK" value
				// itself is not inspected.
				regJobResult = new Result<String>("OK");
			} catch (Exception e) {
				regJobResult = new Result<String>(e);
			}
			return regJobResult;
		}

		/*
		 * (non-Javadoc)
		 *
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		public final void onPostExecute(Result<String> result) {
			// A failure while dismissing the dialog is swallowed so that the outcome below is
			// still reported.
			try {
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
			}

			if (null != result.error) {
				result.error.printStackTrace();
				// An exception without a message falls back to the message_no_conn string, and
				// errorShown is not set in that case.
				if (null != result.error.getMessage()) {
					showMessage(ActivityCreateNewAccount.this, result.error.getMessage());
					errorShown = true;
				} else {
					showMessage(ActivityCreateNewAccount.this,
						getResources().getString(R.string.message_no_conn));
				}
			} else {

				// On success, a dialog shows passport_register_message. Its OK button is handled
				// by CreateAccountDialogListener, which receives this task.
				final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						ActivityCreateNewAccount.this);
				alertBuilder.setNeutralButton("OK",
						new CreateAccountDialogListener(RegisterTask.this));
				alertBuilder.setMessage(getResources()
						.getString(R.string.passport_register_message));
				alertBuilder.show();

			}
		}
	}

	/**
	 * Show message.
	 *
	 * @param account the activity showing the dialog
	 * @param msg the msg
	 */
	public static void showMessage(ActivityCreateNewAccount account, String msg) {

		// Static, so callers pass the activity to use as the dialog context. The dialog is titled
		// "Message" and shows msg as given.
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				account);
		// The OK button is bound to the given activity through AccountDialogClickListener.
		alertBuilder.setNeutralButton("OK",
				new AccountDialogClickListener(account));
		alertBuilder.setTitle("Message");
		alertBuilder.setMessage(msg);

		alertBuilder.show();

	}
}
