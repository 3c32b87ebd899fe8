/*
 * Drives the global app from its home through the settings button to the language list, picks
 * English, and checks that the code is stored and a launcher intent is fired. It then builds the
 * home again and opens the first tile to see a place title come back in English. GlobalHome.follow
 * turns each started intent into the next screen, so the steps run in the same order a user's taps
 * would.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import es.quavoria.R;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.grids.GlobalGridActivity;

/** G8: a language chosen in the settings restarts the app, and the server's content comes in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguagesActivityTest {
	/**
	 * The default Locale is captured before the test runs and put back afterwards, so a language
	 * switch made here cannot leak into other tests.
	 */
	private final Locale saved = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(saved);
	}

	@Test
	public void choosingEnglishRestartsTheAppInEnglish() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		home.configButton.performClick();
		ConfigGlobalActivity config = (ConfigGlobalActivity) GlobalHome.follow(shadowOf(home).getNextStartedActivity());
		config.findViewById(R.id.languageButton).performClick();
		LanguagesActivity languages = (LanguagesActivity) GlobalHome.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertEquals(2, languages.languagesLayout.getChildCount());
		Button english = (Button) languages.languagesLayout.getChildAt(1);
		assertEquals("English", english.getText().toString());
		english.performClick();
		assertEquals("en", PreferencesHelper.getLanguageCode(RuntimeEnvironment.getApplication()));
		// Choosing a language must relaunch the app as a new task through the launcher's MAIN
		// action and category, not just return to the settings screen.
		Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, restart.getAction());
		assertTrue(restart.hasCategory(Intent.CATEGORY_LAUNCHER));
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Started again, the global app gets the server's content in English
		MainGlobalActivity again = GlobalHome.home();
		// Tile 0 of the new home opens the places grid, whose first row must now carry the English
		// title.
		GlobalGridActivity places = (GlobalGridActivity) GlobalHome.follow(GlobalHome.tile(again, 0));
		View[] rows = GlobalHome.rows(places.gridView);
		assertEquals("Cathedral of Santa María", GlobalHome.text(rows[0], R.id.title));
	}
}
