/*
 * Tests the push settings screen with a fixed GPS location. Turning background on starts the
 * location service, which counts what is near and posts a notification whose map opens a place's
 * details. Robolectric only records started services, so the test builds and runs the service
 * itself from the recorded intent. The other tests check that turning background off stops the
 * service, and that with location off nothing starts and the toggle is disabled.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.services.NotificationLocIntentService;
import es.quavoria.ui.detail.PoiDetailActivity;

/** Job C14: push settings, background on, the notification of what is near and its map. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurePushActivityTest {
	private QuavoRiaApplication app;
	private ShadowLocationManager location;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(37.9834);
		here.setLongitude(-1.1299);
		here.setTime(System.currentTimeMillis());
		location.simulateLocation(here);
	}

	@Test
	public void backgroundOnNotifiesWhatIsNearAndItsMapOpensTheDetails() throws Exception {
		ActivityController<ConfigurePushActivity> screen = Robolectric.buildActivity(ConfigurePushActivity.class).setup();
		ConfigurePushActivity push = screen.get();
		// Progress 1 is one 495 m step, the radius that the count below rests on.
		push.distancePushSeekBar.setProgress(1);
		// Pausing and resuming runs the screen's pause path with the new distance before
		// background is turned on.
		screen.pause().resume();
		push.backgroundButton.performClick();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(NotificationLocIntentService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1.
		Robolectric.buildService(NotificationLocIntentService.class, started).create().startCommand(0, 1);
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// The notification is posted after the service's lookup finishes, so the test waits for
		// it.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications.size() > 0;
			}
		});
		// Within 495 m: 3 events, 4 places, 4 promotions and 3 work offers (POIs are not counted).
		Notification n = notifications.getAllNotifications().get(0);
		// 3 + 4 + 4 + 3 gives the 14 items in the text.
		assertEquals(String.format(app.getString(R.string.notifications_loc_text), 14), shadowOf(n).getContentText());

		// The saved intent is the one the notification would open, so building the map from it
		// reproduces the user's tap.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		NotificationsMapActivity map = Robolectric.buildActivity(NotificationsMapActivity.class, open).setup().get();
		final GoogleMap g = map.mapa;
		// Zoom 18 at the current centre separates the markers so that the café gets its own
		// marker.
		g.moveCamera(CameraUpdateFactory.newLatLngZoom(g.getCameraPosition().target, 18));
		// A one-element array lets the callable hand the found marker back.
		final Marker[] cafe = new Marker[1];
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Marker m : g.getMarkers())
					if ("Café del Paseo".equals(m.getTitle()))
						cafe[0] = m;
				return cafe[0] != null;
			}
		});
		g.clickMarker(cafe[0]);
		g.clickInfoWindow();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("id"));
	}

	@Test
	public void backgroundOffStopsTheServiceThatWasStarted() {
		ConfigurePushActivity push = Robolectric.buildActivity(ConfigurePushActivity.class).setup().get();
		push.backgroundButton.performClick();
		// The second click turns background off again; the stopped-service record shows the
		// service started by the first click was stopped.
		push.backgroundButton.performClick();

		assertFalse(PreferencesHelper.isPushBackgroundEnabled(app));
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(NotificationLocIntentService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void withLocationOffBackgroundStaysOffAndNothingStarts() {
		ConfigurePushActivity push = Robolectric.buildActivity(ConfigurePushActivity.class).setup().get();
		// Location is turned off after the screen is built, so the refusal comes from the click
		// itself and not from how the screen started.
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		push.backgroundButton.performClick();

		assertFalse(PreferencesHelper.isPushBackgroundEnabled(app));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(app.getString(R.string.location_disabled), ShadowToast.getTextOfLatestToast());
		// Opened again with location off, the toggle cannot be used.
		push = Robolectric.buildActivity(ConfigurePushActivity.class).setup().get();
		assertFalse(push.backgroundButton.isEnabled());
	}
}
