/*
 * Tests the location notification service end to end against the stub server. It covers
 * MainActivity starting the service with the device position, the notification text counting
 * nearby items of the enabled kinds, the repeated check after 30 minutes at a new position,
 * listener registration across starts and destroy, and the map screen's handling of bad data. Each
 * test starts from a GPS fix at the same position and reads results from the shadowed
 * NotificationManager.
 */
package es.quavoria.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.google.gson.Gson;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.data.model.NotificationLocResult;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.NotificationsMapActivity;

/** The background check of job C14: who starts it, what it counts, and its repeats. */
@RunWith(RobolectricTestRunner.class)
public class NotificationLocIntentServiceTest {
	private QuavoRiaApplication app;
	private ShadowLocationManager location;
	private NotificationManager manager;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		// GPS is enabled and given a fix, so that both MainActivity and the service see a
		// position.
		location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		moveTo(37.9834, -1.1299);
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
	}

	/**
	 * simulateLocation sets the last known location and also notifies registered listeners, which
	 * is how the service learns the device has moved.
	 */
	private void moveTo(double lat, double lon) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lon);
		here.setTime(System.currentTimeMillis());
		location.simulateLocation(here);
	}

	/**
	 * This is null when nothing has been posted; otherwise it is the text of the first posted
	 * notification.
	 */
	private String text() {
		return notifications.size() == 0 ? null
				: String.valueOf(shadowOf(notifications.getAllNotifications().get(0)).getContentText());
	}

	/**
	 * The expected text is the app's own format string filled with the count, so the tests follow
	 * the string resource.
	 */
	private String expected(int count) {
		return String.format(app.getString(R.string.notifications_loc_text), count);
	}

	private ServiceController<NotificationLocIntentService> startAndWait(Intent intent) throws Exception {
		// create() followed by startCommand with start id 1 runs onStartCommand the way the system
		// would.
		ServiceController<NotificationLocIntentService> service = Robolectric.buildService(NotificationLocIntentService.class, intent).create().startCommand(0, 1);
		waitForNotification();
		return service;
	}

	private void waitForNotification() throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return notifications.size() > 0;
			}
		});
	}

	@Test
	public void mainActivityStartsItWithTheDevicePositionWhenBackgroundIsOn() {
		PreferencesHelper.setPushBackgroundEnabled(app, true);
		// setup() takes the activity through to resumed, and the service must have been started by
		// then.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent started = null;
		// If several intents targeted the service, the last one wins.
		for (Intent i : shadowOf(app).getAllStartedServices())
			if (NotificationLocIntentService.class.getName().equals(i.getComponent().getClassName()))
				started = i;
		// The position arrives as string extras that match the fix set in setUp.
		assertEquals("37.9834", started.getStringExtra("lat"));
		assertEquals("-1.1299", started.getStringExtra("lon"));
	}

	@Test
	public void countsOnlyTheEnabledKindsWithinTheDefaultRadius() throws Exception {
		// With places and work turned off, only the remaining kinds are counted.
		PreferencesHelper.setPushPlacesEnabled(app, false);
		PreferencesHelper.setPushWorkEnabled(app, false);
		startAndWait(new Intent(app, NotificationLocIntentService.class).putExtra("lat", "37.9834").putExtra("lon", "-1.1299"));
		// Within 5000 m: 5 events and 4 promotions.
		assertEquals(expected(9), text());
	}

	@Test
	public void repeatedCheckAsksNearTheNewDevicePositionAndItsNotificationOpensItsItems() throws Exception {
		// A 495 m radius narrows the count to nearby items. At the start position, 14 items fall
		// within it.
		PreferencesHelper.setPushDistanceRadious(app, 495);
		startAndWait(new Intent(app, NotificationLocIntentService.class).putExtra("lat", "37.9834").putExtra("lon", "-1.1299"));
		assertEquals(expected(14), text());

		// At Museo Salzillo only its event and one work offer are within 495 m.
		moveTo(37.9884, -1.1378);
		// Advancing the main looper 30 minutes fires the service's timed repeat, which then
		// queries near the position reported last.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		// The repeat's fetch runs in the background, so the wait polls until the text shows 2.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected(2).equals(text());
			}
		});
		// The notification's pending intent opens the map screen, carrying the result as JSON in
		// the data extra.
		Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(NotificationsMapActivity.class.getName(), open.getComponent().getClassName());
		// Read back with Gson, that result holds the same 2 items.
		assertEquals(2, new Gson().fromJson(open.getStringExtra("data"), NotificationLocResult.class).getNotificationsSize(false, true, true, true, true));
	}

	@Test
	public void aSecondStartKeepsOneLocationListenerAndAStartWithoutExtrasIsDestroyedCleanly() throws Exception {
		Intent here = new Intent(app, NotificationLocIntentService.class).putExtra("lat", "37.9834").putExtra("lon", "-1.1299");
		ServiceController<NotificationLocIntentService> service = startAndWait(here);
		// Clearing the notifications lets waitForNotification detect the second start's own
		// notification.
		manager.cancelAll();
		service.startCommand(0, 2);
		waitForNotification();
		// Starting a second time must not register a second GPS listener.
		assertEquals(1, location.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		service.destroy();
		// Destroy must remove every listener on every provider.
		assertEquals(0, location.getLocationUpdateListeners().size());

		// An intent without lat and lon extras must not make start or destroy throw; the test
		// passes if this line completes.
		Robolectric.buildService(NotificationLocIntentService.class, new Intent(app, NotificationLocIntentService.class)).create().startCommand(0, 1).destroy();
	}

	@Test
	public void afterTheServiceIsDestroyedNoCheckRuns() throws Exception {
		ServiceController<NotificationLocIntentService> service = startAndWait(new Intent(app, NotificationLocIntentService.class).putExtra("lat", "37.9834").putExtra("lon", "-1.1299"));
		// the service's handler starts the second check and times the next one
		manager.cancelAll();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		waitForNotification();
		service.destroy();
		manager.cancelAll();
		// Thirty-one minutes passes the point where the next check would be due, so no
		// notification shows that destroy stopped it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
		assertEquals(0, notifications.size());
	}

	@Test
	public void aMapOfUnreadableItemsSaysSo() {
		// The data extra is cut-off JSON, so parsing fails and the screen reports it with a toast.
		Robolectric.buildActivity(NotificationsMapActivity.class, new Intent(app, NotificationsMapActivity.class).putExtra("data", "{\"pois\":[")).setup();
		assertEquals("Error leyendo markers.", ShadowToast.getTextOfLatestToast());
	}
}
