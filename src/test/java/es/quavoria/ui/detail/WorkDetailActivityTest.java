/*
 * Robolectric tests for the job offer screen, reached either from a POI's "Empleo" tab or from the
 * travel work list, using the static helpers from DetailScreens that open screens, click rows and
 * read the next started intent. They check the offer's title, its date line, which differs between
 * normal offers and travel offers, its description and the action bar title. They also check the
 * call confirmation, the mail chooser, the "more" link to the linked POI, and that a missing
 * position sends no directions intent.
 */
package es.quavoria.ui.detail;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import es.quavoria.R;
import es.quavoria.ui.fragments.grids.TravelWorkFragment;
import es.quavoria.ui.fragments.tabs.WorkTabFragment;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailActivityTest {

	@Test
	public void poiWorkTabOpensOfferWithPublishDateCallAndMail() throws Exception {
		// POI 101 has an "Empleo" tab whose first row is the offer checked here.
		PoiDetailActivity poi = openPoi("101");
		clickFirstRow(((WorkTabFragment) tab(poi, "Empleo")).gridView);
		WorkDetailActivity a = start(WorkDetailActivity.class, started(poi), R.id.name);

		assertEquals("Camarero/a de sala", text(a, R.id.name));
		assertEquals("Publicado el 01/12/2026", text(a, R.id.dateTo));
		assertEquals("Jornada completa, experiencia en sala.", text(a, R.id.descText).trim());
		assertEquals("OFERTA DE EMPLEO", a.getSupportActionBar().getTitle().toString());

		// Calling first asks for confirmation with the number; only the positive button starts the
		// tel: intent.
		a.findViewById(R.id.callButton).performClick();
		assertEquals("¿Llamar al 968000101?", message());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:968000101", started(a).getDataString());
		a.findViewById(R.id.mailButton).performClick();
		// Mail goes through a chooser; the unwrapped intent carries the offer's address, a fixed
		// subject and the offer title as its text.
		Intent mail = chosen(started(a));
		assertEquals("mailto:empleo@lahuerta.example", mail.getDataString());
		assertEquals("Oferta de empleo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Camarero/a de sala", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void travelWorkListOpensOfferWithTravelDatesAndMore() throws Exception {
		// A travel offer shows a from–to date range instead of the publish date and has the "more"
		// button, which leads to POI 104.
		Intent sent = started(listAndClickFirst(new TravelWorkFragment(), "travel_work"));
		WorkDetailActivity a = start(WorkDetailActivity.class, sent, R.id.name);

		assertEquals("Guía turístico para Semana Santa", text(a, R.id.name));
		assertEquals("Desde 21/03/27 Hasta 28/03/27", text(a, R.id.dateTo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.moreButton).getVisibility());
		a.findViewById(R.id.moreButton).performClick();
		Intent more = started(a);
		assertEquals(PoiDetailActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("104", more.getStringExtra("id"));
	}

	@Test
	public void offerWithoutPositionSendsNoGoTo() throws Exception {
		// The same travel offer intent, with its latitude taken out, must make the directions menu
		// start nothing.
		Intent sent = withoutLatitude(started(listAndClickFirst(new TravelWorkFragment(), "travel_work")));
		WorkDetailActivity a = start(WorkDetailActivity.class, sent, R.id.name);
		shadowOf(a).clickMenuItem(R.id.action_goto);
		assertNull(started(a));
	}
}
