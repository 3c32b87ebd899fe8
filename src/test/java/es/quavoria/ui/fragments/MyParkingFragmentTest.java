/*
 * Gives the device a last known fix (or none), starts the app and opens the parking screen at menu
 * group 7 to check its map and actions. With a fix, the camera centres on it, storing the car
 * draws one marker at that point however often it is stored, and the go-to and alarm actions start
 * directions and the alarm screen. Without a fix, storing shows a toast and saves nothing.
 */
package es.quavoria.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Menu;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.AlarmActivity;
import es.quavoria.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MyParkingFragmentTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		PreferencesHelper.setFirstTime(RuntimeEnvironment.getApplication(), false);
	}

	/** The device's last fix, then the city app started. */
	private void start(boolean withFix) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			Location here = new Location(provider);
			here.setLatitude(37.9861);
			here.setLongitude(-1.1302);
			here.setTime(System.currentTimeMillis());
			shadowOf(lm).setLastKnownLocation(provider, withFix ? here : null);
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Storing asks for confirmation first; the looper is idled before reading the dialog and again
	 * after the positive click so the posted result has run.
	 */
	private void storeCar() {
		shadowOf(main).clickMenuItem(R.id.action_store_parking);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The parking menu as the action bar shows it. */
	private Menu menu(MyParkingFragment parking) {
		Menu menu = new RoboMenu(main);
		parking.onCreateOptionsMenu(menu, main.getMenuInflater());
		parking.onPrepareOptionsMenu(menu);
		return menu;
	}

	private MyParkingFragment openMyParking() throws Exception {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableList);
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(7)), 0);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MyParkingFragment;
			}
		});
		return (MyParkingFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	@Test
	public void storesTheCarHereGoesToItAndOpensTheAlarm() throws Exception {
		start(true);
		MyParkingFragment parking = openMyParking();
		// Before a car is stored the prepared menu has no go-to item.
		assertNull(menu(parking).findItem(R.id.action_goto));
		GoogleMap map = parking.mapa;
		assertTrue(map.isMyLocationEnabled());
		assertTrue(map.getMarkers().isEmpty());
		// The camera centres on the fix at zoom 14 before anything is stored.
		assertEquals(37.9861, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(14f, map.getCameraPosition().zoom, 0);

		storeCar();
		assertEquals(1, map.getMarkers().size());
		Marker car = map.getMarkers().get(0);
		assertEquals(main.getString(R.string.my_car_title), car.getTitle());
		assertEquals(R.drawable.ic_loc_aparcamiento, car.getIcon().getResourceId());
		assertEquals(37.9861, car.getPosition().latitude, 1e-9);
		assertEquals(-1.1302, car.getPosition().longitude, 1e-9);
		// Storing a second time still leaves one marker, so each store replaces the car's marker
		// instead of adding one.
		storeCar();
		assertEquals(1, map.getMarkers().size());

		assertNotNull(menu(parking).findItem(R.id.action_goto));
		shadowOf(main).clickMenuItem(R.id.action_goto);
		Intent go = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		// The car was stored where the device is, so directions start and end at the same point,
		// 37.9861,-1.1302.
		assertEquals("http://maps.google.com/maps?saddr=37.9861,-1.1302&daddr=37.9861,-1.1302", go.getDataString());

		shadowOf(main).clickMenuItem(R.id.action_alarm);
		assertEquals(AlarmActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutAFixNothingIsStored() throws Exception {
		start(false);
		MyParkingFragment parking = openMyParking();
		storeCar();
		// Without a fix the store is refused with a toast, no marker is drawn and no car position
		// is saved.
		assertEquals("Aun no hemos obtenido tu posicion, espere un momento", ShadowToast.getTextOfLatestToast());
		assertTrue(parking.mapa.getMarkers().isEmpty());
		assertNull(PreferencesHelper.getMyCarPosition(main));
	}
}
