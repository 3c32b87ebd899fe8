/*
 * Builds the city app's main screen against the test server, types a two-word query into the menu
 * search box, and submits it with the keyboard's search action. The results fragment must then
 * list exactly the one place whose title is the whole phrase.
 */
package es.quavoria.ui.fragments.grids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.GlobalHome;
import es.quavoria.ui.MainActivity;

/** The city app's menu search sends its query encoded, as the global search does. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultFragmentTest {

	@Test
	public void twoWordMenuSearchFindsThePhrase() throws Exception {
		TestSupport.server();
		// Clears the first-run flag before the activity is built, so it opens on its main screen.
		PreferencesHelper.setFirstTime(RuntimeEnvironment.getApplication(), false);
		MainActivity city = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText box = (EditText) city.findViewById(R.id.searchText);
		box.setText("Plaza Circular");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Runs the queued main-thread work so the search completes and the results fragment
		// replaces the content frame.
		shadowOf(Looper.getMainLooper()).idle();
		SearchResultFragment results = (SearchResultFragment) city.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		View[] rows = GlobalHome.rows(results.gridView);
		// A single row shows that the two words were matched as one phrase, not as separate words.
		assertEquals(1, rows.length);
		assertEquals("Plaza Circular", GlobalHome.text(rows[0], R.id.title));
	}
}
