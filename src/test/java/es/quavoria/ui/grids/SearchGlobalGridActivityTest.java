package es.quavoria.ui.grids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.quavoria.R;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.GlobalHome;
import es.quavoria.ui.MainGlobalActivity;

/** G3: search near me from the home search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchGlobalGridActivityTest {

	@Test
	public void twoWordSearchFindsEveryKindNearAndOpensEachDetail() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		home.searchText.setText("de la");
		home.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchGlobalGridActivity search = (SearchGlobalGridActivity) GlobalHome.follow(shadowOf(home).getNextStartedActivity());
		assertEquals("de la", search.getSupportActionBar().getSubtitle().toString());

		// Whole phrase, within 5 km: events, then POIs, promotions and places
		View[] rows = GlobalHome.rows(search.gridView);
		List<String> opened = new ArrayList<String>();
		for (View row : rows) {
			Intent detail = GlobalHome.click(row);
			String id = detail.hasExtra("id") ? detail.getStringExtra("id") : detail.getStringExtra("data").replaceAll("(?s).*\"id\":\"(\\d+)\",\"i18nTranslations.*", "$1");
			opened.add(detail.getComponent().getShortClassName().replace("es.quavoria.ui.detail.", "") + " " + id);
		}
		assertEquals(Arrays.asList("EventDetailActivity 203", "EventDetailActivity 204", "PoiDetailActivity 104",
				"PoiDetailActivity 101", "PoiDetailActivity 106", "PoiDetailActivity 102", "PoiDetailActivity 109",
				"PromotionDetailActivity 302", "PlaceDetailActivity 152", "PlaceDetailActivity 153"), opened);
		assertEquals("Bando de la Huerta", GlobalHome.text(rows[0], R.id.title));
	}

	@Test
	public void withOfflineContentTheSearchIsRefused() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		PreferencesHelper.setOfflineContent(RuntimeEnvironment.getApplication(), true);
		home.searchText.setText("catedral");
		home.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.offline_unavailable_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
