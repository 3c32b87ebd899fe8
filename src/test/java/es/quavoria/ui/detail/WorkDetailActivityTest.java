package es.quavoria.ui.detail;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.ui.fragments.grids.TravelWorkFragment;
import es.quavoria.ui.fragments.tabs.WorkTabFragment;

@RunWith(RobolectricTestRunner.class)
public class WorkDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
	}

	@Test
	public void poiWorkTabOpensOfferWithPublishDateCallAndMail() throws Exception {
		PoiDetailActivity poi = DetailScreens.openPoi("101");
		DetailScreens.clickFirstRow(((WorkTabFragment) DetailScreens.tab(poi, "Empleo")).gridView);
		WorkDetailActivity a = DetailScreens.start(WorkDetailActivity.class, DetailScreens.started(poi), R.id.name);

		assertEquals("Camarero/a de sala", PoiDetailActivityTest.text(a, R.id.name));
		assertEquals("Publicado el 01/12/2026", PoiDetailActivityTest.text(a, R.id.dateTo));
		assertEquals("Jornada completa, experiencia en sala.", PoiDetailActivityTest.text(a, R.id.descText).trim());
		assertEquals("OFERTA DE EMPLEO", a.getSupportActionBar().getTitle().toString());

		a.findViewById(R.id.callButton).performClick();
		assertEquals("¿Llamar al 968000101?", DetailScreens.message());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:968000101", DetailScreens.started(a).getDataString());
		a.findViewById(R.id.mailButton).performClick();
		Intent mail = DetailScreens.chosen(DetailScreens.started(a));
		assertEquals("mailto:empleo@lahuerta.example", mail.getDataString());
		assertEquals("Oferta de empleo", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Camarero/a de sala", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void travelWorkListOpensOfferWithTravelDatesAndMore() throws Exception {
		Intent sent = DetailScreens.started(DetailScreens.listAndClickFirst(new TravelWorkFragment(), "travel_work"));
		WorkDetailActivity a = DetailScreens.start(WorkDetailActivity.class, sent, R.id.name);

		assertEquals("Guía turístico para Semana Santa", PoiDetailActivityTest.text(a, R.id.name));
		assertEquals("Desde 21/03/27 Hasta 28/03/27", PoiDetailActivityTest.text(a, R.id.dateTo));
		assertEquals(View.VISIBLE, a.findViewById(R.id.moreButton).getVisibility());
		a.findViewById(R.id.moreButton).performClick();
		Intent more = DetailScreens.started(a);
		assertEquals(PoiDetailActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("104", more.getStringExtra("id"));
	}
}
