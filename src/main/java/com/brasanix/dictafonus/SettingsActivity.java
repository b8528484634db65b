/*
 * A settings screen that stores the file-naming mode, the send method (mail or FTP), its
 * destination fields and the delete-dialog flag in one SharedPreferences file. Four text fields
 * serve both send methods: showEmailViews and showFTPViews relabel them and fill them from the
 * matching keys. FTP sits behind an in-app purchase. Billing setup leads to an inventory query,
 * and that query stores the premium flag. If FTP is chosen without the flag, the purchase flow
 * starts, and its callback stores the flag and shows the FTP fields. onActivityResult forwards
 * results to the billing helper, and onDestroy releases it.
 */
package com.brasanix.dictafonus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.dictafonus.util.IabHelper;
import com.brasanix.dictafonus.util.IabHelper.OnIabPurchaseFinishedListener;
import com.brasanix.dictafonus.util.IabHelper.OnIabSetupFinishedListener;
import com.brasanix.dictafonus.util.IabHelper.QueryInventoryFinishedListener;
import com.brasanix.dictafonus.util.IabResult;
import com.brasanix.dictafonus.util.Inventory;
import com.brasanix.dictafonus.util.Purchase;

public class SettingsActivity extends Activity {

	private Button mLeftButton, Setting_info;
	private TextView mTitle;
	private Button mSave;
	private RadioGroup mFileName, mSendVia;
	private RadioButton mManual, mAutomatic,mMail, mFtp;
	private CheckBox showDialog;
	private EditText mEditText1, mEditText2, mEditText3, mEditText4;

	/**
	 * Preference key that caches ownership of the FTP purchase. The send-via listener and
	 * showFTPViews read it, so FTP stays available without a new billing query.
	 */
	private static final String IS_PREMIUM_USER = "isPremiumUser";
	private static final String LOG_TAG = "SettingsActivity";


	/**
	 * The values stored under AUTO_FILE_NAME and SEND_VIA are radio button label texts, not codes.
	 */
	public static final String AUTO_FILE_NAME = "AutoFileName";
	public static final String SEND_VIA = "SendVia";

	/**
	 * The three mail keys and the four FTP keys are filled from the same four text fields,
	 * depending on the chosen send method.
	 */
	public static final String EMAIL_ADDRESS = "Email";
	public static final String EMAIL_SUBJECT = "Subject";
	public static final String EMAIL_TEXT = "Body";

	public static final String FTP_URL = "Url";
	public static final String FTP_USERNAME = "Username";
	public static final String FTP_PASSWORD = "Password";
	public static final String FTP_DIRECTORY = "Directory";

	public static final String SHOW_DELETE_DIALOG = "ShowDeleteDialog";

	private SharedPreferences preferences;
	private ImageView leftSeparator;
	private IabHelper mHelper;
	private boolean mIsPremium = false;
	private final static String SKU_FTP_PREMIUM = "com.brasanix.dictafonus.ftpinapp";
	/**
	 * Passed to launchPurchaseFlow. onActivityResult hands every result to mHelper so it can
	 * finish that flow.
	 */
	private final static int RC_FTP_REQUEST = 10041;
	/**
	 * Becomes true only when billing setup succeeds. Until then, choosing FTP without the premium
	 * flag shows a toast instead of a purchase.
	 */
	private boolean mIsBillingSupported = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout set only after
		// it.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_settings);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
		// All settings live in one private preferences file named by the app_name string.
		preferences = getSharedPreferences(getResources().getString(R.string.app_name), MODE_PRIVATE);

		initViews();
		setupViewListeners();
		
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
 		mHelper = new IabHelper(this, base64EncodedPublicKey);
 		mHelper.enableDebugLogging(false);


 		Setting_info.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				Intent about_page = new Intent(SettingsActivity.this, AboutScreen.class);
 				about_page.putExtra("val","setting");
 				startActivity(about_page);
 			}
 		});



 		// Assigned before startSetup because the setup callback passes it to queryInventoryAsync.
 		mGotInventoryListener = new QueryInventoryFinishedListener() {

 			@Override
 			public void onQueryInventoryFinished(IabResult result,
 					Inventory inventory) {
 				// On a failed query the stored premium flag keeps its earlier value, so a past
 				// purchase keeps FTP enabled.
 				if(!result.isFailure()){
 					Purchase premiumPurchase = inventory.getPurchase(SKU_FTP_PREMIUM);
 					mIsPremium = (premiumPurchase!=null && verifyDeveloperPayload(premiumPurchase));

 					Editor editor = preferences.edit();
 					editor.putBoolean(IS_PREMIUM_USER, mIsPremium);
 					editor.commit();
 				}
 			}
 		};

 		mHelper.startSetup(new OnIabSetupFinishedListener() {
 			@Override
 			public void onIabSetupFinished(IabResult result) {
 				if(result.isSuccess()){
 					mIsBillingSupported = true;
 					mHelper.queryInventoryAsync(mGotInventoryListener);
 				}

 			}
 		});

 		mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
 			@Override
 			public void onIabPurchaseFinished(IabResult result, Purchase purchase)
 			{
 				// A failed or cancelled purchase re-checks Mail, which runs the send-via listener
 				// again and switches the fields back to email.
 				if (result.isFailure()) {
 					mMail.setChecked(true);
 				} else if (purchase.getSku().equals(SKU_FTP_PREMIUM)) {
 					mIsPremium = true;

 					// The flag is committed before showFTPViews, because that method reads it from
 					// preferences, not from mIsPremium.
 					Editor editor = preferences.edit();
 					editor.putBoolean(IS_PREMIUM_USER, true);
 					editor.commit();

 					showFTPViews();
 				}
 			}
 		};
 		// Runs after the listeners are attached, so checking a radio button here also triggers the
 		// send-via listener.
 		restoreData();
	}

	private QueryInventoryFinishedListener mGotInventoryListener;
	private OnIabPurchaseFinishedListener mPurchaseFinishedListener;
	private void initViews() {
		mLeftButton = (Button)findViewById(R.id.leftButton);
		Setting_info = (Button)findViewById(R.id.setting_info);
		mLeftButton.setVisibility(View.GONE);
		mTitle = (TextView)findViewById(R.id.title);
		mTitle.setText(getString(R.string.settings));
		mSave = (Button)findViewById(R.id.rightButton);
		mSave.setBackgroundResource(R.drawable.save_button);

		mFileName = (RadioGroup)findViewById(R.id.fileNameRadioGroup);
		mManual = (RadioButton)findViewById(R.id.manual);
		mAutomatic = (RadioButton)findViewById(R.id.automatic);

		mSendVia = (RadioGroup)findViewById(R.id.sendViaRadioGroup);
		mMail = (RadioButton)findViewById(R.id.mail);
		mFtp = (RadioButton)findViewById(R.id.ftp);

		mEditText1 = (EditText)findViewById(R.id.sendEditText1);
		mEditText2 = (EditText)findViewById(R.id.sendEditText2);
		mEditText3 = (EditText)findViewById(R.id.sendEditText3);
		mEditText4 = (EditText)findViewById(R.id.sendEditText4);

		showDialog = (CheckBox)findViewById(R.id.confimCheckBox);

		leftSeparator = (ImageView)findViewById(R.id.leftSeparator);
		leftSeparator.setVisibility(View.GONE);

	}

	/**
	 * Switching the send method relabels the shared text fields. FTP is shown only when owned;
	 * otherwise a purchase starts, or the choice falls back to Mail.
	 */
	private void setupViewListeners() {
		mSendVia.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.mail) {
					showEmailViews();
				} else {

					if(preferences.getBoolean(IS_PREMIUM_USER, false)) {

						showFTPViews();

					} else if(mIsBillingSupported) {
						/* launch in app billing */
						mHelper.launchPurchaseFlow(SettingsActivity.this, SKU_FTP_PREMIUM, RC_FTP_REQUEST, 
								mPurchaseFinishedListener, "");
					} else {
						Toast.makeText(SettingsActivity.this, "FTP is a premium feature. " +
								"But,  Unfortunately your device doesn't suppoprt Google Play Billing", Toast.LENGTH_LONG).show();
						// Re-checking Mail fires this listener again with the mail id, which
						// restores the email fields.
						mMail.setChecked(true);

					}
				}
			}
		});

		mSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveData();
			}
		});
	}


	/**
	 * Validates the fields for the chosen method, writes everything in one commit and closes the
	 * screen. Any failed check shows a toast and returns before anything is stored.
	 */
	private void saveData() {

		InputMethodManager inputManager = (InputMethodManager)
		getSystemService(Context.INPUT_METHOD_SERVICE); 
		inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
				InputMethodManager.HIDE_NOT_ALWAYS);

		// The checked button's label is what gets stored, and restoreData later compares it with
		// the manual and mail strings.
		String fileName = ((RadioButton)findViewById(mFileName.getCheckedRadioButtonId())).getText().toString();
		String sendVia = ((RadioButton)findViewById(mSendVia.getCheckedRadioButtonId())).getText().toString();

		String text1 = mEditText1.getText().toString();
		String text2 = mEditText2.getText().toString();
		String text3 = mEditText3.getText().toString();
		String text4 = mEditText4.getText().toString();

		if(sendVia.equals(getResources().getString(R.string.mail))) {
			// Mail requires text1 to match the platform's email-address pattern; subject and body
			// may be empty.
			if(!Patterns.EMAIL_ADDRESS.matcher(text1).matches() || text1.equals("")) {
				Toast.makeText(SettingsActivity.this, "Please enter a valid email address", Toast.LENGTH_LONG).show();
				return;
			}

		} else if (sendVia.equals(getResources().getString(R.string.ftp))){

			// FTP requires a URL, username and password; the directory may stay empty.
			if(text1.equals("")) {
				Toast.makeText(SettingsActivity.this, "Please enter FTP URL", Toast.LENGTH_LONG).show();
				return;
			}

			if(text2.equals("")) {
				Toast.makeText(SettingsActivity.this, "Please enter FTP Username", Toast.LENGTH_LONG).show();
				return;
			}

			if(text3.equals("")) {
				Toast.makeText(SettingsActivity.this, "Please enter FTP Password", Toast.LENGTH_LONG).show();
				return;
			}
		}

		Editor editor = preferences.edit();
		editor.putString(AUTO_FILE_NAME, fileName);
		editor.putString(SEND_VIA, sendVia);

		// Only the selected method's keys are written, so the other method's saved values stay as
		// they were.
		if(sendVia.equals(getResources().getString(R.string.mail))) {
			editor.putString(EMAIL_ADDRESS, text1);
			editor.putString(EMAIL_SUBJECT, text2);
			editor.putString(EMAIL_TEXT, text3);

		} else if (sendVia.equals(getResources().getString(R.string.ftp))){
			editor.putString(FTP_URL, text1);
			editor.putString(FTP_USERNAME, text2);
			editor.putString(FTP_PASSWORD, text3);
			editor.putString(FTP_DIRECTORY, text4);
		}

		editor.putBoolean(SHOW_DELETE_DIALOG, showDialog.isChecked());

		// commit writes synchronously, so the settings are stored before finish closes the
		// activity.
		editor.commit();

		Toast.makeText(SettingsActivity.this, "Saved Successfully",
				Toast.LENGTH_LONG).show();
		finish();
	}

	private void restoreData() {

		// Any value other than the manual label, including this default, selects Automatic.
		String autoFileName = preferences.getString(AUTO_FILE_NAME, "Automatic");
		if(autoFileName.equals(getResources().getString(R.string.manual))) {
			mManual.setChecked(true);
		} else {
			mAutomatic.setChecked(true);
		}

		// Any value other than the mail label is treated as FTP.
		String sendVia = preferences.getString(SEND_VIA, "Mail");
		if(sendVia.equals(getResources().getString(R.string.mail))) {
			mMail.setChecked(true);
			showEmailViews();

		} else {
			mFtp.setChecked(true);
			showFTPViews();
		}

		// Shows the delete dialog by default when nothing has been saved yet.
		showDialog.setChecked(preferences.getBoolean(SHOW_DELETE_DIALOG, true));
	}

	/**
	 * Reuses the fields for mail: the fourth is hidden, and the other three are labelled and
	 * filled from the mail keys.
	 */
	private void showEmailViews() {
		mEditText4.setVisibility(View.GONE);

		mEditText1.setHint("E-Mail");
		mEditText1.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		mEditText2.setHint("Subject");
		mEditText3.setHint("Text");
		mEditText3.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_MULTI_LINE);

		mEditText1.setText(preferences.getString(EMAIL_ADDRESS, ""));
		mEditText2.setText(preferences.getString(EMAIL_SUBJECT, ""));
		mEditText3.setText(preferences.getString(EMAIL_TEXT, ""));
	}

	private void showFTPViews() {
		// Without the stored premium flag nothing changes, so the fields keep their previous
		// labels and contents.
		if(preferences.getBoolean(IS_PREMIUM_USER, false)) {
			mEditText4.setVisibility(View.VISIBLE);
			mEditText1.setHint("FTP URL");
			mEditText2.setHint("Username");
			mEditText3.setHint("Password");
			mEditText3.setInputType(InputType.TYPE_CLASS_TEXT|
					InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEditText4.setHint("FTP Directory");

			mEditText1.setText(preferences.getString(FTP_URL, ""));
			mEditText2.setText(preferences.getString(FTP_USERNAME, ""));
			mEditText3.setText(preferences.getString(FTP_PASSWORD, ""));
			mEditText4.setText(preferences.getString(FTP_DIRECTORY, ""));
		}
	}
	
	
	private boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int
			resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Releases the billing helper together with the activity and drops the reference.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}
}
