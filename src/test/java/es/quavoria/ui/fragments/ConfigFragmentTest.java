/*
 * Robolectric tests for the settings screen, opened through menu entry 11 of MainActivity with the
 * AccountTestSteps helpers. They cover logging out for email, Twitter and Facebook users, the
 * language and push screens and how push choices are saved, switching offline content on and off
 * (including cancel, download failure, a rotated screen and a destroyed one), the contact buttons,
 * and the map distance bar. Dialog buttons are pressed through the latest AlertDialog, and idling
 * before and after each press lets the dialog show and its result take effect.
 */
package es.quavoria.ui.fragments;

import static es.quavoria.ui.AccountTestSteps.clickMenu;
import static es.quavoria.ui.AccountTestSteps.content;
import static es.quavoria.ui.AccountTestSteps.idle;
import static es.quavoria.ui.AccountTestSteps.menuUserLabel;
import static es.quavoria.ui.AccountTestSteps.startMain;
import static es.quavoria.ui.AccountTestSteps.storeUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.TestSupport;
import es.quavoria.helpers.FileHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.ConfigurePushActivity;
import es.quavoria.ui.LanguagesActivity;
import es.quavoria.ui.MainActivity;

/** C10: the settings screen, opened from the menu's settings entry. */
@RunWith(RobolectricTestRunner.class)
public class ConfigFragmentTest {
	/**
	 * Kept across calls to openSettings within a test, so reopening settings uses the same
	 * MainActivity.
	 */
	private QuavoRiaApplication app;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		PreferencesHelper.setFirstTime(app, false);
		// GPS is reported as enabled, so every screen in these tests starts with a location
		// provider.
		shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	private ConfigFragment openSettings() throws Exception {
		// The first call starts MainActivity and later calls reuse it, which lets a test check
		// settings again after logging out.
		if (main == null)
			main = startMain(null);
		clickMenu(main, 11);
		return (ConfigFragment) content(main);
	}

	private static void clickDialogButton(int which) throws Exception {
		// The idle before the click lets the dialog appear; the idle after it runs what the click
		// starts.
		idle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
		idle();
	}

	private void waitForToast(final String text) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void logoutSignsOutGoesBackAndMenuShowsLoginAgain() throws Exception {
		storeUser(app, "1", "Lucía Martínez", "email");
		ConfigFragment config = openSettings();
		// The menu shows the stored user's name while logged in, and "Iniciar sesión" once logged
		// out.
		assertEquals("Lucía Martínez", menuUserLabel(main));
		assertEquals(View.VISIBLE, config.logoutButton.getVisibility());

		// Logging out clears the login, returns to HomeFragment and hides the logout button the
		// next time settings opens.
		config.logoutButton.performClick();
		idle();
		assertFalse(PreferencesHelper.isUserLogin(app));
		assertTrue(content(main) instanceof HomeFragment);
		assertEquals("Iniciar sesión", menuUserLabel(main));
		assertEquals(View.GONE, openSettings().logoutButton.getVisibility());
	}

	@Test
	public void twitterAndFacebookLogoutClearTheirSessions() throws Exception {
		storeUser(app, "1001", "Ana Gómez", "twitter");
		PreferencesHelper.setOauthToken(app, "5001-at1");
		PreferencesHelper.setOauthSecret(app, "ats1");
		openSettings().logoutButton.performClick();
		idle();
		// A Twitter logout leaves the OAuth token and secret as empty strings.
		assertEquals("", PreferencesHelper.getOauthToken(app));
		assertEquals("", PreferencesHelper.getOauthSecret(app));
		assertFalse(PreferencesHelper.isUserLogin(app));

		storeUser(app, "1002", "Ana", "facebook");
		// An open Facebook session is set as active so that logout can be seen closing it and
		// clearing the active session.
		Session session = new Session(app);
		Session.setActiveSession(session);
		openSettings().logoutButton.performClick();
		idle();
		assertTrue(session.isClosed());
		assertNull(Session.getActiveSession());
		assertFalse(PreferencesHelper.isUserLogin(app));
	}

	@Test
	public void languageAndPushSettingsOpenTheirScreensAndPushChoicesAreSaved() throws Exception {
		ConfigFragment config = openSettings();
		// Both buttons open their screens through the application's started-activity queue.
		config.languageButton.performClick();
		Intent languages = shadowOf(app).getNextStartedActivity();
		assertEquals(LanguagesActivity.class.getName(), languages.getComponent().getClassName());

		config.pushButton.performClick();
		Intent push = shadowOf(app).getNextStartedActivity();
		assertEquals(ConfigurePushActivity.class.getName(), push.getComponent().getClassName());
		ActivityController<ConfigurePushActivity> controller = Robolectric.buildActivity(ConfigurePushActivity.class, push).setup();
		ConfigurePushActivity screen = controller.get();
		// Each toggle is tapped once; the asserts below expect events, places, promotions and work
		// to end off and background to end on.
		screen.eventsButton.performClick();
		screen.placesButton.performClick();
		screen.promotionsButton.performClick();
		screen.workButton.performClick();
		screen.backgroundButton.performClick();
		// Progress 20 is expected to be saved as 9900 and, in the distance bar test, 50 as 24750:
		// both are 495 times the progress.
		screen.distancePushSeekBar.setProgress(20);
		// The asserts come after pause, so these choices have to be saved by the time the screen
		// pauses.
		controller.pause();

		assertFalse(PreferencesHelper.isPushEventsEnabled(app));
		assertFalse(PreferencesHelper.isPushPlacesEnabled(app));
		assertFalse(PreferencesHelper.isPushPromotionsEnabled(app));
		assertFalse(PreferencesHelper.isPushWorkEnabled(app));
		assertTrue(PreferencesHelper.isPushBackgroundEnabled(app));
		assertEquals(9900, PreferencesHelper.getPushDistance(app));
	}

	@Test
	public void offlineOnDownloadsAndExtractsTheArchiveAndOffDeletesIt() throws Exception {
		final ConfigFragment config = openSettings();
		config.offlineButton.performClick();
		// Switching offline on first asks for confirmation; the positive button starts the
		// download.
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesHelper.isOfflineContent(app);
			}
		});
		// Once the flag is set, the success toast is shown, the switch stays checked and the
		// archive has been extracted into the city's data folder.
		assertEquals("Contenido descargado.", ShadowToast.getTextOfLatestToast());
		assertTrue(config.offlineButton.isChecked());
		File data = FileHelper.getDataPathFile(app, "murcia");
		assertTrue(new File(data, "categories.json").exists());
		assertTrue(new File(data, "poi/101.json").exists());

		// Switching off needs no dialog, clears the flag and deletes both the extracted folder and
		// the archive file.
		config.offlineButton.performClick();
		assertFalse(PreferencesHelper.isOfflineContent(app));
		assertFalse(config.offlineButton.isChecked());
		assertFalse(data.exists());
		assertFalse(FileHelper.getOfflineFile(app, "murcia").exists());
	}

	@Test
	public void offlineStaysOffWhenTheDownloadIsCancelledOrFails() throws Exception {
		ConfigFragment config = openSettings();
		config.offlineButton.performClick();
		// Cancelling the dialog leaves the switch off.
		clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(config.offlineButton.isChecked());
		assertFalse(PreferencesHelper.isOfflineContent(app));

		// With the server stopped the download fails: an error toast, the switch back off and no
		// archive left behind.
		TestSupport.stopServer();
		config.offlineButton.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		waitForToast("Error al descargar el contenido.");
		assertFalse(config.offlineButton.isChecked());
		assertFalse(PreferencesHelper.isOfflineContent(app));
		assertFalse(FileHelper.getOfflineFile(app, "murcia").exists());
	}

	@Test
	public void offlineDownloadEndsOnTheTurnedScreenAndIsRecordedAfterTheScreenIsGone() throws Exception {
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		main = screen.get();
		List<Runnable> downloads = new ArrayList<Runnable>();
		// Async tasks are only collected here, so the test decides when the download runs: after
		// the screen is recreated, and later after it is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		openSettings().offlineButton.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The screen turns while the download waits, so its result must reach the new screen's
		// dialog and switch and not the old ones.
		screen.recreate();
		idle();
		downloads.remove(0).run();
		idle();
		assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("loading_dialog"));
		assertTrue(((ConfigFragment) content(screen.get())).offlineButton.isChecked());
		assertTrue(PreferencesHelper.isOfflineContent(app));

		// The queue is cleared so that the only task left afterwards is the second download; the
		// two taps switch offline off and then on again, which asks for confirmation once more.
		downloads.clear();
		((ConfigFragment) content(screen.get())).offlineButton.performClick();
		((ConfigFragment) content(screen.get())).offlineButton.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The screen is fully torn down before the download runs, and the asserts show the flag
		// and the extracted files still recorded.
		screen.pause().stop().destroy();
		downloads.remove(0).run();
		idle();
		// Putting the executor back stops later tests from queueing tasks that never run.
		ShadowPausedAsyncTask.overrideExecutor(null);
		assertTrue(PreferencesHelper.isOfflineContent(app));
		assertTrue(new File(FileHelper.getDataPathFile(app, "murcia"), "categories.json").exists());
	}

	@Test
	public void contactButtonsCallMailAndOpenWebAndStore() throws Exception {
		ConfigFragment config = openSettings();
		// The call button confirms first and then dials; mail goes through a chooser wrapping a
		// SENDTO intent.
		config.callImgButton.performClick();
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:968000000", call.getDataString());

		config.mailImgButton.performClick();
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:murcia@quavoria.example", mail.getDataString());

		config.webButton.performClick();
		// The web button opens a path on the local test server, the city web opens the
		// application's Quavoria URL and the vote button opens the store page for the city
		// package.
		assertEquals("http://localhost:8089/web", shadowOf(main).getNextStartedActivity().getDataString());
		config.webCiudadButton.performClick();
		assertEquals(app.getQuavoriaUrl(), shadowOf(main).getNextStartedActivity().getDataString());
		config.voteButton.performClick();
		assertEquals("market://details?id=es.quavoria.murcia", shadowOf(main).getNextStartedActivity().getDataString());
	}

	@Test
	public void distanceBarIsSavedOnLeavingAndRestoredOnReturn() throws Exception {
		ConfigFragment config = openSettings();
		// The value is saved when the user leaves with back, and the bar shows it again when
		// settings reopens.
		config.mapDistanceSeekBar.setProgress(50);
		main.onBackPressed();
		idle();
		// 24750 is 495 times the progress of 50.
		assertEquals(24750, PreferencesHelper.getPushDistance(app));
		assertEquals(50, openSettings().mapDistanceSeekBar.getProgress());
	}
}
