/*
 * Gives the global app's tests a shared start: a fixed location, the home reached through the
 * splash as a user reaches it, and small steps for clicking tiles and rows. Starting an activity
 * under Robolectric only records its intent, so follow builds the named screen from that intent.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;

/**
 * Test helper for the global app's jobs: the device near Murcia, the home reached from the
 * splash as a user reaches it, and the screen that an activity starts.
 */
public class GlobalHome {

	/** The device in Murcia (37.9835, -1.1299), its GPS on or off. */
	public static void locate(boolean on) {
		TestSupport.locate(37.9835, -1.1299);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		// Network location is always off, so the on flag alone decides whether any provider is
		// enabled.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	/** Starts the global launcher and follows it to the home. */
	public static MainGlobalActivity home() throws Exception {
		TestSupport.server();
		PreferencesHelper.setFirstTime(RuntimeEnvironment.getApplication(), false);
		final SplashGlobalActivity splash = Robolectric.buildActivity(SplashGlobalActivity.class).setup().get();
		// The splash finishes once its work completes; the intent it recorded last is the home.
		TestSupport.waitFor(() -> splash.isFinishing());
		return (MainGlobalActivity) follow(shadowOf(splash).getNextStartedActivity());
	}

	/** Clicks the home tile at the given position of the globalCategories array. */
	public static Intent tile(MainGlobalActivity home, int index) {
		// The tiles sit in rows of equal length, so the first row's child count gives the columns.
		// With 3 columns, index 4 is row 4 / 3 = 1, column 4 % 3 = 1.
		int columns = ((ViewGroup) home.globalCategories.getChildAt(0)).getChildCount();
		((ViewGroup) home.globalCategories.getChildAt(index / columns)).getChildAt(index % columns).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Activity follow(Intent intent) throws Exception {
		assertNotNull("no screen was started", intent);
		// A raw Class is used because the type is known only from the intent's component name.
		Class cls = Class.forName(intent.getComponent().getClassName());
		return (Activity) Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits for the grid's rows to load and returns them built. */
	public static View[] rows(final GridView grid) throws Exception {
		TestSupport.waitFor(() -> grid.getAdapter() != null);
		View[] rows = new View[grid.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = grid.getAdapter().getView(i, null, grid);
		return rows;
	}

	/** The intent a click on the view started (rows start detail screens from the application). */
	public static Intent click(View v) {
		v.performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
