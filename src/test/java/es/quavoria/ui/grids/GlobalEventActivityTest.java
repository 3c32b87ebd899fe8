/*
 * Checks the events list that home tile 1 opens. With location on, its rows start ordered by
 * distance, the date button reorders them and the distance button restores the distance order; the
 * first row's date label and click are checked too. With location off, no distance is shown and
 * the distance sort leaves the date order as it was.
 */
package es.quavoria.ui.grids;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.quavoria.R;
import es.quavoria.ui.GlobalHome;
import es.quavoria.ui.MainGlobalActivity;

/** G5: events near me, sorted by distance or by date. */
@RunWith(RobolectricTestRunner.class)
public class GlobalEventActivityTest {

	/**
	 * Each row becomes its title and its distance text joined by a space, as in "Cena de maridaje
	 * 186 m".
	 */
	private static List<String> titles(GlobalEventActivity events) throws Exception {
		List<String> titles = new ArrayList<String>();
		for (View row : GlobalHome.rows(events.gridView))
			titles.add(GlobalHome.text(row, R.id.title) + " " + GlobalHome.text(row, R.id.distanceButton));
		return titles;
	}

	@Test
	public void eventsSortByDistanceOrDateAndOpenTheirDetail() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		GlobalEventActivity events = (GlobalEventActivity) GlobalHome.follow(GlobalHome.tile(home, 1));
		List<String> byDistance = Arrays.asList("Concierto de Navidad 144 m", "Bando de la Huerta 153 m",
				"Cena de maridaje 186 m", "Exposición: Salzillo y su taller 881 m", "Entierro de la Sardina 896 m");
		assertEquals(byDistance, titles(events));

		events.eventDateButton.performClick();
		// By date, 186 m comes before 144 m, so the order no longer follows distance.
		assertEquals(Arrays.asList("Cena de maridaje 186 m", "Concierto de Navidad 144 m",
				"Exposición: Salzillo y su taller 881 m", "Bando de la Huerta 153 m", "Entierro de la Sardina 896 m"),
				titles(events));
		assertEquals(View.VISIBLE, events.eventDistanceButton.getVisibility());

		events.eventDistanceButton.performClick();
		assertEquals(byDistance, titles(events));
		View[] rows = GlobalHome.rows(events.gridView);
		assertEquals("Desde 24/12/2026", GlobalHome.text(rows[0], R.id.dateFrom));
		// Clicking the first row, event 202, starts the event detail with its id as a string
		// extra.
		Intent detail = GlobalHome.click(rows[0]);
		assertEquals("es.quavoria.ui.detail.EventDetailActivity", detail.getComponent().getClassName());
		assertEquals("202", detail.getStringExtra("id"));
	}

	@Test
	public void withLocationOffTheDistanceSortKeepsTheOrder() throws Exception {
		GlobalHome.locate(false);
		MainGlobalActivity home = GlobalHome.home();
		GlobalEventActivity events = (GlobalEventActivity) GlobalHome.follow(GlobalHome.tile(home, 1));
		GlobalHome.rows(events.gridView);
		events.eventDateButton.performClick();
		// The result matches the date order checked in the first test, since without a location
		// there is no distance to sort by.
		events.eventDistanceButton.performClick();
		List<String> titles = new ArrayList<String>();
		for (View row : GlobalHome.rows(events.gridView)) {
			titles.add(GlobalHome.text(row, R.id.title));
			assertEquals(View.GONE, row.findViewById(R.id.distanceButton).getVisibility());
		}
		assertEquals(Arrays.asList("Cena de maridaje", "Concierto de Navidad", "Exposición: Salzillo y su taller",
				"Bando de la Huerta", "Entierro de la Sardina"), titles);
	}
}
