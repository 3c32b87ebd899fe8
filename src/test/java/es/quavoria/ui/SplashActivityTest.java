/*
 * Starts the city app through CityApp.launch and follows it into the home. Tapping the coupon in
 * the banner dialog must open PoiDetailActivity for POI 101, and the server's language image must
 * be on the application. It then opens the language list from the settings menu, picks English and
 * checks the stored language code.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import es.quavoria.R;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.fragments.CityApp;
import es.quavoria.ui.fragments.ConfigFragment;

/** The city app's start: the city's languages and full-screen banner reach the home it opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Choosing English may change the default Locale, so it is saved here and put back after each
	 * test.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void cityStartBringsTheServerBannerAndLanguagesToTheHome() throws Exception {
		MainActivity main = CityApp.launch();
		DialogFragment banner = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("banner_dialog");
		banner.getView().findViewById(R.id.coupon).performClick();
		Intent poi = shadowOf(main).getNextStartedActivity();
		assertEquals(PoiDetailActivity.class.getName(), poi.getComponent().getClassName());
		assertEquals("101", poi.getStringExtra("id"));

		assertEquals("http://localhost:8089/images/languages.png", main.mApplication.getmLanguage().getImage());
		AccountTestSteps.clickMenu(main, 11);
		((ConfigFragment) AccountTestSteps.content(main)).languageButton.performClick();
		// The language screen is started through the application, so its intent is read from the
		// application's shadow, not the activity's.
		LanguagesActivity languages = (LanguagesActivity) GlobalHome.follow(shadowOf(main.getApplication()).getNextStartedActivity());
		assertEquals(2, languages.languagesLayout.getChildCount());
		Button english = (Button) languages.languagesLayout.getChildAt(1);
		assertEquals("English", english.getText().toString());
		english.performClick();
		assertEquals("en", PreferencesHelper.getLanguageCode(main));
	}
}
