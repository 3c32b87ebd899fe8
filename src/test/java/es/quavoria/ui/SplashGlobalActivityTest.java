/*
 * Tests the global splash. With GPS on and the server running it loads the full-screen banner and
 * the language list, turns push on and opens MainGlobalActivity. A first run recreated mid-start
 * must still reach the home when the intro video ends before the data loads, and a push
 * registration that failed with the server down is retried on the next start.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.TestSupport;
import es.quavoria.murcia.R;
import es.quavoria.helpers.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashGlobalActivityTest {
	private QuavoRiaApplication app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		// GPS is switched on for every test before any splash is built.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void splashLoadsLanguageAndBannerThenOpensHome() throws Exception {
		PreferencesHelper.setFirstTime(app, false);
		final SplashGlobalActivity splash = Robolectric.buildActivity(SplashGlobalActivity.class).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Finishing alone is not enough; push enabled shows the registration with the
				// server also completed.
				return splash.isFinishing() && PreferencesHelper.isPushEnabled(app);
			}
		});
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainGlobalActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(app.getFullScreenBanner());
		assertEquals("es,en", app.getmLanguage().getLanguages());
	}

	@Test
	public void aFirstRunRecreatedForLandscapeOpensHomeWhenTheVideoEndsBeforeTheData() throws Exception {
		// Background loads are held in a paused executor so the video can finish first; runAll
		// releases them afterwards, fixing the order this test is about.
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		Uri video = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.video);
		// Registers a 3000 ms duration and no preparation delay for the video's data source so the
		// shadow player can load it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(3000, 0));
		final SplashGlobalActivity splash = Robolectric.buildActivity(SplashGlobalActivity.class).setup().recreate().get();
		// The completion listener the recreated splash set on its video view is called directly,
		// as if playback had ended.
		shadowOf(splash.videoView).getOnCompletionListener().onCompletion(MediaPlayer.create(splash, video));
		loads.runAll();
		TestSupport.waitFor(() -> splash.isFinishing());
		assertEquals(MainGlobalActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPushRegistrationTheServerMissedIsSentAgainOnTheNextStart() throws Exception {
		PreferencesHelper.setFirstTime(app, false);
		TestSupport.stopServer();
		final SplashGlobalActivity offline = Robolectric.buildActivity(SplashGlobalActivity.class).setup().get();
		TestSupport.waitFor(() -> offline.isFinishing());
		// With the server stopped the registration fails, so push stays off even though the splash
		// still moves on.
		assertFalse(PreferencesHelper.isPushEnabled(app));
		TestSupport.server();
		final SplashGlobalActivity online = Robolectric.buildActivity(SplashGlobalActivity.class).setup().get();
		TestSupport.waitFor(() -> online.isFinishing() && PreferencesHelper.isPushEnabled(app));
	}
}
