package es.quavoria.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.quavoria.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoCityFragmentTest {

	@Test
	public void cityInformationShowsItsImagesWithTheIndicatorAndItsText() throws Exception {
		MainActivity a = CityApp.start();
		CityApp.loaded(a);
		CityApp.child(a, 10, 3);
		InfoCityFragment info = (InfoCityFragment) CityApp.content(a);
		CityApp.loaded(a);
		assertEquals("Información de la ciudad", a.getSupportActionBar().getTitle().toString());
		assertEquals(3, info.mSlideShow.getAdapter().getCount());
		info.mSlideIndicator.setCurrentItem(2);
		assertEquals(2, info.mSlideShow.getCurrentItem());
		assertTrue(info.description.getText().toString().startsWith("Murcia, capital de la Región, a orillas del Segura"));
	}
}
