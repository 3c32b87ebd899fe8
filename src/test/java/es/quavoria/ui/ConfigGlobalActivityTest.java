/*
 * Drives the global settings screen reached from the global home and checks the intent each button
 * starts. These are the language screen, a dial after confirmation, mail and share through
 * choosers, social and web links, and the store page. It also checks that the map distance bar is
 * stored when the screen closes and read back when it reopens. Offline content blocks the language
 * choice, and a signed-in user sees the logout button and can use it.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import es.quavoria.R;
import es.quavoria.helpers.PreferencesHelper;

/** G7: the global settings screen, opened from the home. */
@RunWith(RobolectricTestRunner.class)
public class ConfigGlobalActivityTest {

	private static Intent clickAndGetIntent(ConfigGlobalActivity config, int id) {
		config.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Started activities are read from the application, so this sees intents started from any
		// context. The result is null when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The intent a chooser offers. */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Unwraps the intent the chooser carries, after asserting it really is a chooser.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void everySettingDoesItsActionAndTheDistanceIsKept() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		home.configButton.performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		ActivityController<ConfigGlobalActivity> controller = Robolectric.buildActivity(ConfigGlobalActivity.class, open).setup();
		ConfigGlobalActivity config = controller.get();

		assertEquals("es.quavoria.ui.LanguagesActivity", clickAndGetIntent(config, R.id.languageButton).getComponent().getClassName());

		// The call button starts nothing directly: it asks first, and only the positive button
		// dials.
		assertNull(clickAndGetIntent(config, R.id.callImgButton));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:968000000", dial.getDataString());

		Intent mail = chosen(clickAndGetIntent(config, R.id.mailImgButton));
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:murcia@quavoria.example", mail.getDataString());

		Intent share = chosen(clickAndGetIntent(config, R.id.recommendButton));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// An index of 0 means the share text begins with the recommendation phrase.
		assertEquals(0, share.getStringExtra(Intent.EXTRA_TEXT).indexOf("Te recomiendo esta aplicación: "));

		assertEquals("https://www.facebook.com/examplecity", clickAndGetIntent(config, R.id.facebookButton).getDataString());
		assertEquals("https://twitter.com/examplecity", clickAndGetIntent(config, R.id.twitterButton).getDataString());
		assertEquals("http://localhost:8089/web", clickAndGetIntent(config, R.id.webButton).getDataString());
		assertEquals("market://details?id=es.quavoria.murcia", clickAndGetIntent(config, R.id.voteButton).getDataString());

		// 5000 m by default; the bar runs 0..100 over 0..49500 m
		assertEquals(10, config.mapDistanceSeekBar.getProgress());
		// At 495 m a step, 40 steps is 40 × 495 = 19800 m.
		config.mapDistanceSeekBar.setProgress(40);
		// The stored distance is read only after the screen closes, so the save is expected in one
		// of these lifecycle steps.
		controller.pause().stop().destroy();
		assertEquals(19800, PreferencesHelper.getPushDistance(RuntimeEnvironment.getApplication()));
		home.configButton.performClick();
		// A new screen built from the home's next intent reads 19800 m back as progress 40.
		ConfigGlobalActivity again = (ConfigGlobalActivity) GlobalHome.follow(shadowOf(home).getNextStartedActivity());
		assertEquals(40, again.mapDistanceSeekBar.getProgress());
	}

	@Test
	public void withOfflineContentTheLanguageIsNotOffered() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		// Set after the home is built and before settings are opened.
		PreferencesHelper.setOfflineContent(RuntimeEnvironment.getApplication(), true);
		home.configButton.performClick();
		ConfigGlobalActivity config = (ConfigGlobalActivity) GlobalHome.follow(shadowOf(home).getNextStartedActivity());
		assertNull(clickAndGetIntent(config, R.id.languageButton));
		assertEquals(config.getString(R.string.offline_unavailable_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void aSignedInUserLogsOutHere() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		// Storing a user makes the settings screen show logout.
		AccountTestSteps.storeUser(home, "7", "Lucía", "email");
		home.configButton.performClick();
		ConfigGlobalActivity config = (ConfigGlobalActivity) GlobalHome.follow(shadowOf(home).getNextStartedActivity());
		assertEquals(View.VISIBLE, config.logoutButton.getVisibility());
		config.logoutButton.performClick();
		assertFalse(PreferencesHelper.isUserLogin(home));
		assertTrue(config.isFinishing());
	}
}
