/*
 * Test driver for the city app: app() gets the server, the first-time flag and a fixed location
 * ready, and start and launch build MainActivity either directly or through the splash screen.
 * group and child tap entries of the sliding menu by their packed positions, and rows, row and
 * text read list content. Most helpers idle the main looper afterwards, so posted work and
 * fragment transactions have finished before a test looks at the screen.
 */
package es.quavoria.ui.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;


import es.quavoria.QuavoRiaApplication;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.murcia.R;
import es.quavoria.ui.GlobalHome;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.SplashActivity;

/** Drives the city app as a user does: MainActivity, its sliding menu and the screens it opens. */
public class CityApp {
	/**
	 * The location every city test reports, passed to TestSupport.locate; distance-sorted lists
	 * are ordered from this point.
	 */
	public static final double LAT = 37.9835, LON = -1.1299;

	public static QuavoRiaApplication app() throws Exception {
		TestSupport.server();
		// The running application is cast because the city tests need its QuavoRiaApplication
		// members.
		QuavoRiaApplication app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		PreferencesHelper.setFirstTime(app, false);
		TestSupport.locate(LAT, LON);
		return app;
	}

	public static MainActivity start() throws Exception {
		app();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the city launcher and follows it to the home, as a user does. */
	public static MainActivity launch() throws Exception {
		app();
		// Goes the way a user goes: the splash finishes itself, and GlobalHome.follow is given the
		// intent it started so that the home screen is reached.
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		TestSupport.waitFor(() -> splash.isFinishing());
		return (MainActivity) GlobalHome.follow(shadowOf(splash).getNextStartedActivity());
	}

	/** Taps a menu group (a group with children expands or collapses). */
	public static void group(MainActivity a, int group) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableList);
		// The packed group position is turned into a flat list position, because performItemClick
		// works with flat positions.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
		idle();
	}

	/** Expands the group if needed and taps one of its children. */
	public static void child(MainActivity a, int group, int child) {
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableList);
		// Tapping an expanded group would collapse it, so the group is only tapped while it is
		// collapsed.
		if (!list.isGroupExpanded(group))
			group(a, group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
		idle();
	}

	public static Fragment content(MainActivity a) {
		// Idling first lets pending fragment transactions commit, so the fragment returned is the
		// one just shown.
		idle();
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Waits until the adapter view shows rows (its adapter is set) and returns the rows' texts. */
	public static List<String> rows(final AdapterView<?> grid, final int textId) throws Exception {
		// A non-empty adapter is waited for, and not laid-out children, so this works even when
		// the list has not been measured.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			texts.add(text(row(grid, i), textId));
		return texts;
	}

	public static View row(AdapterView<?> grid, int position) {
		// Each call builds a new row view from the adapter, with no view to reuse, so what it
		// shows comes only from the data at that position.
		return grid.getAdapter().getView(position, null, grid);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits until the screen's loading dialog has come and gone. */
	public static void loaded(final MainActivity a) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends as soon as no fragment is tagged "loading_dialog".
				return a.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null;
			}
		});
	}


	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
