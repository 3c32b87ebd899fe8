/*
 * Drives the app to the city-information entry (menu group 10, child 3) and checks its slideshow,
 * page indicator and text, a recreation while its fetch is pending, and a fetch against a stopped
 * server. Each test follows the same order: start, wait with loaded, pick the entry, take the
 * content fragment, then call loaded again before asserting so the screen's own request has been
 * answered.
 */
package es.quavoria.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import es.quavoria.TestSupport;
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
		// Setting the indicator to index 2 must move the slideshow pager to page 2 as well, which
		// proves the two views are linked.
		info.mSlideIndicator.setCurrentItem(2);
		assertEquals(2, info.mSlideShow.getCurrentItem());
		assertTrue(info.description.getText().toString().startsWith("Murcia, capital de la Región, a orillas del Segura"));
	}

	@Test
	public void rotatingWhileTheInformationLoadsCrashesNothing() throws Exception {
		CityApp.app();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		CityApp.loaded(c.get());
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Background tasks are now queued in the list instead of run, so the fetch started by
		// picking the entry is still pending when the activity is recreated.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		CityApp.child(c.get(), 10, 3);
		// recreate destroys the activity and builds a new one, so the fragment that started the
		// fetch no longer has a live screen when the result arrives.
		c.recreate();
		// the fetch of the screen that was left ends now, and delivers
		tasks.get(0).run();
		// There is no assertion: the test passes if delivering the late result and running the
		// remaining main-thread work throw nothing.
		CityApp.idle();
	}

	@Test
	public void cityInformationWithTheServiceDownEndsItsLoading() throws Exception {
		MainActivity a = CityApp.start();
		CityApp.loaded(a);
		TestSupport.stopServer();
		CityApp.child(a, 10, 3);
		InfoCityFragment info = (InfoCityFragment) CityApp.content(a);
		CityApp.loaded(a);
		// With the server stopped the fetch fails, and the slideshow field is left null while
		// loading still finishes.
		assertNull(info.mSlideShow);
	}
}
