/*
 * Robolectric tests for the weather screen, reached through MainActivity's weather action and
 * driven with the CityApp helpers. Each test builds the main screen, waits for it to load, taps
 * the action, and then inspects the WeatherFragment's pager and the page fragments it holds.
 * Server data is edited before loading wherever a value must be known. Stopping the server or
 * switching on offline content checks the failure paths, and recreating the activity checks that
 * the pages survive a rotation.
 */
package es.quavoria.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import es.quavoria.TestSupport;
import es.quavoria.adapters.WeatherGridAdapter;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.murcia.R;
import es.quavoria.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest {

	@Test
	public void weatherActionShowsTheCurrentConditionThenTheForecastsAsPages() throws Exception {
		MainActivity a = CityApp.start();
		// The current condition of the first weather record is edited before the screen loads, so
		// the 9 and 21 asserted on the "HOY" page can only come from this data.
		JsonObject now = TestSupport.server().getData().array("weather").get(0).getAsJsonObject().getAsJsonObject("current");
		now.addProperty("minTemperature", 9);
		now.addProperty("maxTemperature", 21);
		CityApp.loaded(a);
		a.findViewById(R.id.action_weather).performClick();
		WeatherFragment weather = (WeatherFragment) CityApp.content(a);
		// Waits a second time because the weather fragment fetches its own data after the click.
		CityApp.loaded(a);
		assertEquals("El tiempo", a.getSupportActionBar().getTitle().toString());
		assertEquals(5, weather.mSlideShow.getAdapter().getCount());

		WeatherItemFragment today = page(a, 0);
		assertEquals("HOY", today.dateLit.getText().toString());
		assertEquals("17º", today.currentTemp.getText().toString());
		assertEquals("Soleado", today.weatherDesc.getText().toString());
		assertEquals("55%", today.humidity.getText().toString());
		assertEquals("9º 21º", today.minTemp.getText() + " " + today.maxTemp.getText());

		WeatherItemFragment tomorrow = page(a, 1);
		// The expected page title is built from the device clock, one day ahead, as a Spanish
		// weekday name in upper case, so the check holds on any date.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(new SimpleDateFormat("EEEE", new Locale("es")).format(day.getTime()).toUpperCase(), tomorrow.dateLit.getText().toString());
		assertEquals("Parcialmente nuboso", tomorrow.weatherDesc.getText().toString());
		assertEquals("18º", tomorrow.maxTemp.getText().toString());
		assertEquals("8º", tomorrow.minTemp.getText().toString());

		// A separate adapter over the fragment's own forecasts lets the test bind rows directly
		// without laying out a grid.
		WeatherGridAdapter grid = new WeatherGridAdapter(a, weather.mForecasts, a.mApplication.getKeyCityCode());
		weather.mForecasts.get(2).setDescription(null);
		// Binds item 2 into the row built for item 1. The description view must be hidden rather
		// than keep item 1's text.
		assertEquals(View.GONE, grid.getView(2, grid.getView(1, null, null), null).findViewById(R.id.description).getVisibility());
	}

	@Test
	public void weatherPagesAreKeptWhenTheScreenRotates() throws Exception {
		CityApp.app();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		CityApp.loaded(c.get());
		c.get().findViewById(R.id.action_weather).performClick();
		CityApp.content(c.get());
		CityApp.loaded(c.get());
		// Recreating the controller's activity stands in for a screen rotation.
		c.recreate();
		CityApp.loaded(c.get());
		assertEquals("HOY", page(c.get(), 0).dateLit.getText().toString());

		// a page two swipes away is kept without its view; it comes back after two more turns
		((WeatherFragment) CityApp.content(c.get())).mSlideShow.setCurrentItem(3, false);
		// Lets the jump to page 3 settle before the first recreation, so the page held off screen
		// is the one restored.
		CityApp.idle();
		c.recreate();
		CityApp.loaded(c.get());
		c.recreate();
		CityApp.loaded(c.get());
		((WeatherFragment) CityApp.content(c.get())).mSlideShow.setCurrentItem(0, false);
		assertEquals("HOY", page(c.get(), 0).dateLit.getText().toString());
	}

	@Test
	public void weatherWithTheServiceDownEndsItsLoadingWithoutPages() throws Exception {
		MainActivity a = CityApp.start();
		CityApp.loaded(a);
		// The server stops only after the main screen has loaded, so only the weather request
		// fails.
		TestSupport.stopServer();
		a.findViewById(R.id.action_weather).performClick();
		WeatherFragment weather = (WeatherFragment) CityApp.content(a);
		CityApp.loaded(a);
		// A failed load never sets a pager adapter, so no pages exist.
		assertNull(weather.mSlideShow.getAdapter());
	}

	@Test
	public void weatherIsNotOfferedOffline() throws Exception {
		MainActivity a = CityApp.start();
		CityApp.loaded(a);
		PreferencesHelper.setOfflineContent(a, true);
		a.findViewById(R.id.action_weather).performClick();
		CityApp.idle();
		// With offline content on, the tap leaves the home screen in place and shows the message
		// dialog instead.
		assertEquals(HomeFragment.class, CityApp.content(a).getClass());
		assertEquals(a.getString(R.string.offline_unavailable_title),
				a.getSupportFragmentManager().findFragmentByTag("message_dialog").getArguments().getString("message"));
	}

	@Test
	public void weatherActionStaysOnScreensWithoutMenuItemsOfTheirOwn() throws Exception {
		MainActivity a = CityApp.start();
		CityApp.loaded(a);
		// Opens entry 3 of menu group 10 first, so the weather action is tapped from a screen that
		// adds no menu items of its own.
		CityApp.child(a, 10, 3);
		CityApp.loaded(a);
		a.findViewById(R.id.action_weather).performClick();
		assertEquals(WeatherFragment.class, CityApp.content(a).getClass());
	}

	/**
	 * Runs pending main-thread work, then finds a page by the tag the pager adapter gives its page
	 * fragments, built from the pager's view id and the page position.
	 */
	private static WeatherItemFragment page(MainActivity a, int position) {
		CityApp.idle();
		return (WeatherItemFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.slide + ":" + position);
	}
}
