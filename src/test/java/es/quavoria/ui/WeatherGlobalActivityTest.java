/*
 * Opens WeatherGlobalActivity from the global home's weather button and checks its pager: six
 * pages, five forecasts and today last, each with an icon and a temperature, and min and max on
 * forecasts. Other tests check that resuming the screen builds a new adapter with the same six
 * pages, that with location off only a toast appears, and that today shows min and max once the
 * server's current condition has them.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;



import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.ui.fragments.WeatherItemFragment;

/** G6: the weather near me from the home's weather button. */
@RunWith(RobolectricTestRunner.class)
public class WeatherGlobalActivityTest {

	@Test
	public void forecastsAndTodayShowAsPagesWithIconsAndTemperatures() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		home.weatherButton.performClick();
		final WeatherGlobalActivity weather = (WeatherGlobalActivity) GlobalHome.follow(shadowOf(home).getNextStartedActivity());
		TestSupport.waitFor(() -> weather.mSlideShow.getAdapter() != null);
		assertEquals(6, weather.mSlideShow.getAdapter().getCount());

		// Expected values by page index, in the order of the server's forecasts with the current
		// condition at index 5.
		int[] temperatures = { 17, 16, 14, 15, 18, 17 };
		int[] icons = { R.drawable.weather_sunny, R.drawable.weather_partly_cloudy, R.drawable.weather_rain,
				R.drawable.weather_cloudy, R.drawable.weather_sunny, R.drawable.weather_sunny };
		CirclePageIndicator indicator = (CirclePageIndicator) weather.findViewById(R.id.slideIndicator);
		for (int i = 0; i < 6; i++) {
			indicator.setCurrentItem(i);
			// Idling the main looper lets the pager create the fragment for the page just selected
			// before it is looked up.
			shadowOf(Looper.getMainLooper()).idle();
			// The tag android:switcher:<pager id>:<position> is the one FragmentPagerAdapter gives
			// each page fragment, so this finds the fragment at position i.
			View page = ((WeatherItemFragment) weather.getSupportFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.slide + ":" + i)).root;
			assertEquals(temperatures[i] + "º", GlobalHome.text(page, R.id.currentTemperature));
			assertEquals(icons[i], shadowOf(((ImageView) page.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
			// Page 1 is also checked for its description and its minimum and maximum, joined with
			// spaces.
			if (i == 1)
				assertEquals("Parcialmente nuboso 8º 18º", GlobalHome.text(page, R.id.description) + " "
						+ GlobalHome.text(page, R.id.minTemp) + " " + GlobalHome.text(page, R.id.maxTemp));
		}
		// The current condition comes last, as today, without minimum and maximum
		View today = ((WeatherItemFragment) weather.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.slide + ":5")).root;
		assertEquals("HOY", GlobalHome.text(today, R.id.dateLit));
		assertEquals(View.GONE, today.findViewById(R.id.maxLayout).getVisibility());
	}

	@Test
	public void returningToTheScreenLoadsTheSamePagesAgain() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		home.weatherButton.performClick();
		ActivityController<WeatherGlobalActivity> controller = Robolectric.buildActivity(WeatherGlobalActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		final WeatherGlobalActivity weather = controller.get();
		TestSupport.waitFor(() -> weather.mSlideShow.getAdapter() != null);
		final PagerAdapter first = weather.mSlideShow.getAdapter();
		// Pausing, stopping, restarting and resuming the same instance must make it load again,
		// shown by a different adapter object with the same count.
		controller.pause().stop().restart().resume();
		TestSupport.waitFor(() -> weather.mSlideShow.getAdapter() != first);
		assertEquals(6, weather.mSlideShow.getAdapter().getCount());
	}

	@Test
	public void withLocationOffTheLocationMessageShowsInstead() throws Exception {
		GlobalHome.locate(false);
		MainGlobalActivity home = GlobalHome.home();
		home.weatherButton.performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.location_disabled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void todayShowsTheCurrentMinimumAndMaximum() throws Exception {
		// The first weather entry's current object is edited on the server before the home starts,
		// so the screen's request sees minTemperature 9 and maxTemperature 21.
		JsonObject now = TestSupport.server().getData().array("weather").get(0).getAsJsonObject().getAsJsonObject("current");
		now.addProperty("minTemperature", 9);
		now.addProperty("maxTemperature", 21);
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		home.weatherButton.performClick();
		final WeatherGlobalActivity weather = (WeatherGlobalActivity) GlobalHome.follow(shadowOf(home).getNextStartedActivity());
		TestSupport.waitFor(() -> weather.mSlideShow.getAdapter() != null);
		((CirclePageIndicator) weather.findViewById(R.id.slideIndicator)).setCurrentItem(5);
		shadowOf(Looper.getMainLooper()).idle();
		View today = ((WeatherItemFragment) weather.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.slide + ":5")).root;
		// Page 5 is today; unlike in the first test, its min and max now show, as 9º and 21º.
		assertEquals("9º 21º", GlobalHome.text(today, R.id.minTemp) + " " + GlobalHome.text(today, R.id.maxTemp));
	}
}
