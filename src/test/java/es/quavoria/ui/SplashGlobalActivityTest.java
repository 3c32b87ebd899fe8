package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashGlobalActivityTest {
	private QuavoRiaApplication app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void splashLoadsLanguageAndBannerThenOpensHome() throws Exception {
		PreferencesHelper.setFirstTime(app, false);
		final SplashGlobalActivity splash = Robolectric.buildActivity(SplashGlobalActivity.class).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.isFinishing() && PreferencesHelper.isPushEnabled(app);
			}
		});
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainGlobalActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(app.getFullScreenBanner());
		assertEquals("es,en", app.getmLanguage().getLanguages());
	}
}
