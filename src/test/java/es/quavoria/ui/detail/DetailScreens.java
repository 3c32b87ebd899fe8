/*
 * Test helpers that drive the app's detail screens under Robolectric. They build an activity from
 * the intent an opener produced, wait on a view or fragment condition through TestSupport.waitFor,
 * and then hand back the activity, a tab fragment or the intent it started. Several helpers swap
 * the AsyncTask executor through ShadowPausedAsyncTask to hold background work while the activity
 * is recreated. They always restore the default executor before running the held work. Tests click
 * something and then call started, chosen or message to read what the screen did; city and
 * clickFirstRow chain to reach a detail screen from the main activity.
 */
package es.quavoria.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.adapters.DetailTabsFragmentAdapter;
import es.quavoria.data.model.UserItem;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.SendDataHelper;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.fragments.grids.SearchResultFragment;

/** Helpers of the detail tests: open a screen as its opener does, reach its tabs, read what it shows. */
public class DetailScreens {

	/** Starts an activity (and the stub server) with the intent an opener sent; waits until it shows the view. */
	public static <T extends Activity> T start(Class<T> type, Intent sent, final int viewId) throws Exception {
		// Fails early when the intent targets another activity, so type is never built from an
		// intent meant for a different screen; an intent with no component throws
		// NullPointerException here.
		assertEquals(type.getName(), sent.getComponent().getClassName());
		TestSupport.server();
		// setup() takes the activity through create, start and resume, so any load it begins there
		// is already under way when the wait starts.
		final T a = Robolectric.buildActivity(type, sent).setup().get();
		// The caller's view id is the sign of a finished load; waiting on it keeps assertions from
		// reading a layout that is still empty.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(viewId) != null;
			}
		});
		return a;
	}

	/** The POI screen as a search result row opens it (GridBaseAdapter.getSearchView), with its tabs built. */
	public static PoiDetailActivity openPoi(String id) throws Exception {
		return poiScreen(id).get();
	}

	/** The POI screen opened by id, as openPoi opens it, with its controller to turn it. */
	public static ActivityController<PoiDetailActivity> poiScreen(String id) throws Exception {
		TestSupport.server();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PoiDetailActivity.class);
		i.putExtra("id", id);
		// categoryName is set empty rather than left out, so the intent carries the same keys as
		// the search row's intent.
		i.putExtra("categoryName", "");
		final ActivityController<PoiDetailActivity> screen = Robolectric.buildActivity(PoiDetailActivity.class, i).setup();
		// Waits for tabsPager before the controller is handed out, so callers that recreate or
		// click tabs start from a built screen.
		TestSupport.waitFor(() -> screen.get().findViewById(R.id.tabsPager) != null);
		return screen;
	}

	/** Taps the send button and turns the screen while the send waits; then the send ends. Gives the turned screen. */
	public static <T extends Activity> T turnWhileSending(ActivityController<T> screen, View send) throws Exception {
		List<Runnable> sends = new ArrayList<Runnable>();
		// From here every AsyncTask is queued in sends instead of running, so the send that the
		// click starts cannot finish before the screen is recreated.
		ShadowPausedAsyncTask.overrideExecutor(sends::add);
		send.performClick();
		// recreate destroys the activity that started the pending send and builds a new one, so
		// the send ends after its screen is gone.
		screen.recreate();
		// The default executor goes back before the held send runs, so any task that the send
		// starts in turn runs normally instead of piling into sends.
		ShadowPausedAsyncTask.overrideExecutor(null);
		// Only the first queued task runs; get(0) throws IndexOutOfBoundsException when the click
		// queued nothing, and any later queued tasks are never run.
		sends.get(0).run();
		// A wait with always() is the helpers' settle step between an action and reading its
		// result.
		TestSupport.waitFor(always());
		// screen.get() is now the activity that recreate built, not the one the click was made on.
		return screen.get();
	}

	/** Opens the screen with an id the service does not know; once its load ends, share and go to send nothing. */
	public static void shareAndGoToOfUnknown(Class<? extends FragmentActivity> type, String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		// Unlike poiScreen, no categoryName extra is set.
		i.putExtra("id", id);
		final FragmentActivity a = Robolectric.buildActivity(type, i).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// For an unknown id no content view appears, so the loading_dialog fragment going
				// away is the only sign that the load ended.
				return a.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null;
			}
		});
		// Menu items are clicked through the shadow, so no visible action bar is needed; neither
		// click may start anything.
		shadowOf(a).clickMenuItem(R.id.action_share);
		shadowOf(a).clickMenuItem(R.id.action_goto);
		// started looks at the activity and then the application, so an intent sent through either
		// one fails this.
		assertNull(started(a));
	}

	/** Opens the screen by id and turns it while its load waits; then the loads run. Gives the old screen and the new one. */
	public static <T extends Activity> List<T> turnWhileLoading(Class<T> type, String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		i.putExtra("id", id);
		// PausedExecutorService holds every AsyncTask until runAll, so the load started in setup
		// stays pending across the recreate.
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		ActivityController<T> screen = Robolectric.buildActivity(type, i).setup();
		// old is read before recreate because recreate replaces the controller's activity.
		T old = screen.get();
		// Any load the new activity starts while it is created is held in loads as well.
		T turned = screen.recreate().get();
		ShadowPausedAsyncTask.overrideExecutor(null);
		// runAll runs the held loads only after the default executor is back, so a load can finish
		// against the destroyed old screen and tests can check that it stays empty.
		loads.runAll();
		TestSupport.waitFor(always());
		// Index 0 is the destroyed screen and index 1 the recreated one.
		return Arrays.asList(old, turned);
	}

	/** Opens the screen by id and turns it, as a user does, once it shows its tabs; gives the turned screen with its tabs. */
	public static <T extends Activity> T turnLoaded(Class<T> type, String id) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), type);
		i.putExtra("id", id);
		final ActivityController<T> screen = Robolectric.buildActivity(type, i).setup();
		// One condition serves both waits; it calls screen.get() each time, so after recreate it
		// checks the new activity.
		Callable<Boolean> shown = new Callable<Boolean>() {
			public Boolean call() {
				return screen.get().findViewById(R.id.tabsPager) != null;
			}
		};
		TestSupport.waitFor(shown);
		// The turn happens only after the tabs show, so this covers a turn with loaded data rather
		// than a turn mid-load.
		screen.recreate();
		TestSupport.waitFor(shown);
		return screen.get();
	}

	/** The opener's intent with the item in its "data" extra stripped of its latitude. */
	public static Intent withoutLatitude(Intent sent) {
		// The data extra must hold a JSON object; getAsJsonObject throws IllegalStateException
		// otherwise.
		JsonObject data = new JsonParser().parse(sent.getStringExtra("data")).getAsJsonObject();
		// Only location_latitude is removed; the longitude stays, so the screen gets half a
		// position.
		data.remove("location_latitude");
		// putExtra replaces data in the same intent and returns it, so the caller's intent is
		// changed as well.
		return sent.putExtra("data", data.toString());
	}

	/** Starts the city app, searches from the sliding menu's box and clicks the first result row. */
	public static MainActivity searchAndClickFirst(String query) throws Exception {
		MainActivity m = city();
		EditText box = (EditText) m.findViewById(R.id.searchText);
		box.setText(query);
		// onEditorAction passes IME_ACTION_SEARCH to the box's action listener, as the keyboard's
		// search key would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Search results show in SearchResultFragment's stopsGridView, not in the gridView that
		// other lists use.
		clickFirstRow(m, SearchResultFragment.class, R.id.stopsGridView);
		return m;
	}

	/** Starts the city app, shows the list as its sliding menu entry does and clicks the first row. */
	public static MainActivity listAndClickFirst(Fragment list, String tag) throws Exception {
		MainActivity m = city();
		m.switchContent(list, tag);
		clickFirstRow(m, list.getClass(), R.id.gridView);
		return m;
	}

	/**
	 * The first-time flag is written before buildActivity, so it is already stored when
	 * MainActivity is created.
	 */
	private static MainActivity city() throws Exception {
		TestSupport.server();
		PreferencesHelper.setFirstTime(RuntimeEnvironment.getApplication(), false);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The wait needs a fragment of the expected class in content_frame that also has its view, so
	 * a fragment still shown from before cannot pass it.
	 */
	private static void clickFirstRow(final MainActivity m, final Class<?> type, int gridId) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = m.getSupportFragmentManager().findFragmentById(R.id.content_frame);
				return type.isInstance(f) && f.getView() != null;
			}
		});
		// The fragment is looked up again rather than captured in the wait, which gives the one
		// the wait saw, and its grid is passed on.
		clickFirstRow((GridView) m.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(gridId));
	}

	/** Clicks the tab with that title, as the user does, and gives the fragment the pager shows there. */
	public static Fragment tab(Activity a, String title) throws Exception {
		ViewPager pager = (ViewPager) a.findViewById(R.id.tabsPager);
		DetailTabsFragmentAdapter adapter = (DetailTabsFragmentAdapter) pager.getAdapter();
		// The indicator's first child holds one view per tab in pager order, so child i matches
		// adapter page i.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabsIndicator)).getChildAt(0);
		for (int i = 0; i < adapter.getCount(); i++) {
			// String.equals is false for any CharSequence that is not a String, so a title given
			// in another CharSequence type never matches.
			if (title.equals(adapter.getPageTitle(i))) {
				// The tab in the indicator is clicked rather than the pager item being set, so the
				// same path a user's tap takes is run.
				tabs.getChildAt(i).performClick();
				TestSupport.waitFor(always());
				// instantiateItem gives the fragment for position i; finishUpdate ends the pager
				// update that instantiateItem takes part in, so it must follow.
				Fragment shown = (Fragment) adapter.instantiateItem(pager, i);
				adapter.finishUpdate(pager);
				return shown;
			}
		}
		// Reached when no page has that title, for example when asking for Vídeos on an item that
		// has no such tab.
		throw new AssertionError("no tab " + title);
	}

	/** Waits until the grid shows rows and clicks the first one. */
	public static void clickFirstRow(final GridView grid) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getChildCount counts the row views that are laid out, so an empty result set
				// keeps this wait false.
				return grid.getChildCount() > 0;
			}
		});
		// getChildAt(0) is the first visible row, which is adapter position 0 only while the grid
		// is not scrolled.
		grid.getChildAt(0).performClick();
	}

	/** The intent that the activity (or the application, for helpers given its context) started last. */
	public static Intent started(Activity a) throws Exception {
		TestSupport.waitFor(always());
		Intent i = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity removes the intent it returns, so each call gives a different
		// one; the application is checked only when the activity has none, and null means neither
		// started anything.
		return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The intent inside a chooser. */
	public static Intent chosen(Intent chooser) {
		// Fails when the intent is not a chooser, which catches a share that skips the chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// EXTRA_INTENT holds the wrapped intent; getParcelableExtra gives null when it is missing.
		return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/** The message of the alert dialog shown last. */
	public static String message() throws Exception {
		TestSupport.waitFor(always());
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be closed, so isShowing decides: a closed or absent dialog
		// gives null. String.valueOf turns a missing message into the text null.
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** Signs in the stub server's user 1 and stores the answer as the login screen does. */
	public static void signIn() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		UserItem u = SendDataHelper.loginUser(app, "murcia2027", "lucia@murcia.example").getUser();
		// Both preferences are set from the server's answer, so later screens see a signed-in user
		// without going through the login screen.
		PreferencesHelper.setUserLogin(app, true);
		PreferencesHelper.setUserLogged(app, u);
	}

	/**
	 * A condition that is true at once; passed to waitFor it marks a settle point instead of a
	 * real condition.
	 */
	public static Callable<Boolean> always() {
		return new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		};
	}

	/** The tab titles the indicator shows. */
	public static List<String> tabTitles(Activity a) {
		List<String> titles = new ArrayList<String>();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabsIndicator)).getChildAt(0);
		// Titles come from the indicator views, not the adapter, so they are what the user sees;
		// each child must be a TextView or the cast fails.
		for (int i = 0; i < tabs.getChildCount(); i++)
			titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
		return titles;
	}

	public static String text(Activity a, int id) {
		// Throws ClassCastException if id is not a TextView, and NullPointerException if the
		// activity has no such view.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
