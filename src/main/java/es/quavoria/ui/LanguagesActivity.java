/*
 * Lists the languages the application offers as one full-width button each and switches the app to
 * the one tapped. Display names and language codes come from two arrays of the application's
 * LanguageItem, matched by index. A tap stores the code and makes it the default Locale and the
 * resources' locale. It then starts the package's launch activity again, so screens are built in
 * the new language.
 */
package es.quavoria.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.data.model.LanguageItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.widgets.CustomButton;

import java.util.Locale;

public class LanguagesActivity extends SecondLevelFragmentActivity {
	private static String TAG = "LanguagesdActivity";
	public LinearLayout languagesLayout;
	public String[] mLanguagesArray = null;
	public String[] mLanguagesLitArray = null;
	private LanguageItem mLanguages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.languages_layout);
		languagesLayout = (LinearLayout) findViewById(R.id.languagesLayout);

		QuavoRiaApplication app = (QuavoRiaApplication) getApplication();
		mLanguages = app.getmLanguage();
		mLanguagesArray = mLanguages.getAvailableLanguages();
		mLanguagesLitArray = mLanguages.getAvailableLanguagesLit();

		// The loop runs over the display names and reads the code at the same index, so the codes
		// array must be at least as long. langCode is final, so each listener keeps its own code.
		for (int i = 0; i < mLanguagesLitArray.length; i++) {
			String lang = mLanguagesLitArray[i];
			final String langCode = mLanguagesArray[i];
			// Inflated with no parent, so the layout params set below are the ones the
			// LinearLayout uses.
			CustomButton button = (CustomButton) getLayoutInflater().inflate(
					R.layout.grey_button_layout, null);
			button.setText(lang);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(5, 5, 5, 5);
			button.setLayoutParams(params);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PreferencesHelper.setLanguageCode(getApplicationContext(),
							langCode);

					Locale locale = new Locale(langCode);
					Locale.setDefault(locale);
					// Only the locale is set on the new Configuration before it is applied to the
					// base context's resources.
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext()
							.getResources()
							.updateConfiguration(
									config,
									getBaseContext().getResources()
											.getDisplayMetrics());

					Intent mStartActivity = getBaseContext()
							.getPackageManager().getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					// CLEAR_TOP closes any activities above an existing launch activity, instead
					// of stacking a new screen on top of those built in the old language.
					mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);

					startActivity(mStartActivity);
				}
			});
			languagesLayout.addView(button);
		}
		
		ApplicationHelper.registerLoadFragment(mApplication, "MOSTRAR_LANGUAGE_SETTING");
	}

	@Override
	public void onStart() {
		super.onStart();
		setActionBarTitle(getString(R.string.language_config_title));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items are cleared before the superclass builds the menu.
		menu.clear();
		return super.onCreateOptionsMenu(menu);
	}

}
