/*
 * Downloads weather XML through DataHelper, parses it into WeatherForecast objects and shows them
 * as pages of a ViewPager with a circle indicator. GetWeatherTask downloads and parses off the UI
 * thread, then fillWeatherData builds the pager on the UI thread. parseWeatherData registers
 * android.sax listeners that share fcast and forecastActual: a start listener creates the object,
 * child text listeners fill it, and the end listener appends a forecast to mForecasts or marks the
 * current condition. While the fragment is resumed, the sliding menu cannot be opened by touch
 * above the content; onPause restores margin touch mode.
 */
package es.quavoria.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.support.v4.view.ViewPager;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import es.quavoria.BaseFragment;
import es.quavoria.BaseSlidingFragmentActivity;
import es.quavoria.R;
import es.quavoria.adapters.WeatherGridAdapter;
import es.quavoria.adapters.WeatherPagerAdapter;
import es.quavoria.data.model.WeatherForecast;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

public class WeatherFragment extends BaseFragment {

	public View root;
	ViewPager mSlideShow;
	PageIndicator mSlideIndicator;
	WeatherPagerAdapter mWeatherAdapter;

	public WeatherGridAdapter mAdapter;
	public GridView gridView;

	public List<WeatherForecast> mForecasts;

	/**
	 * Forecast being filled while its forecast element is parsed; it is replaced at each start
	 * tag.
	 */
	private WeatherForecast fcast = null;
	/**
	 * Current-condition object built by the parser, which fillWeatherData puts first.
	 */
	private WeatherForecast forecastActual = null;
	/**
	 * Day-month-year separated by dashes, the format of the date elements in both sections.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.weather_pager_layout, container, false);
		// A fresh list for each view; the parser appends to this same list.
		mForecasts = new ArrayList<WeatherForecast>();
		mSlideShow = (ViewPager) root.findViewById(R.id.slide);
		mSlideIndicator = (CirclePageIndicator) root.findViewById(R.id.slideIndicator);
		new GetWeatherTask().execute();
		return root;
	}

	public void fillWeatherData() {
		// Overwrites the first parsed forecast with the current condition, so the first page shows
		// it and the page count stays the number of forecast elements. The list needs at least one
		// entry, since set on an empty list throws IndexOutOfBoundsException.
		mForecasts.set(0, forecastActual);
		mWeatherAdapter = new WeatherPagerAdapter(getActivity().getSupportFragmentManager(), mForecasts);
		mSlideShow.setAdapter(mWeatherAdapter);
		mSlideIndicator.setViewPager(mSlideShow);
	}

	@Override
	public void onStart() {
		setActionBarTitle(getString(R.string.elTiempo));
		super.onStart();
	}

	@Override
	public void onPause() {
		BaseSlidingFragmentActivity act = (BaseSlidingFragmentActivity) getActivity();
		// Restores margin touch mode that onResume turned off.
		act.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		super.onPause();
	}

	@Override
	public void onResume() {
		BaseSlidingFragmentActivity act = (BaseSlidingFragmentActivity) getActivity();
		// Turns off opening the sliding menu by touch above the content while this fragment is
		// resumed.
		act.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		super.onResume();
	}

	private class GetWeatherTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Downloaded XML, written in doInBackground and read in onPostExecute; null there means
		 * there are no pages to show.
		 */
		String weatherData = null;

		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_weather_msg));
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			weatherData = DataHelper.getWeatherDataString(mApplication);
			if (weatherData != null) {
				try {
					// parseWeatherData fills and returns mForecasts itself, so this assignment
					// keeps the same list.
					mForecasts = parseWeatherData(weatherData);
				} catch (RuntimeException e) {
					// Unreadable weather shows no pages, as a failed download does.
					weatherData = null;
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// No UI work happens once the fragment has left its activity.
			if (getActivity() == null)
				return;
			if (weatherData != null) {
				fillWeatherData();
			}
			DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

	public List<WeatherForecast> parseWeatherData(String weatherXml) {

		// Listeners are keyed by path: weather-info/forecasts/forecast for each day and
		// weather-info/current-condition for the present.
		RootElement root = new RootElement("weather-info");
		Element entry = root.getChild("forecasts").getChild("forecast");
		Element current = root.getChild("current-condition");

		current.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attrs) {
				forecastActual = new WeatherForecast();
			}
		});

		current.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				forecastActual.setCurrent(true);
			}
		});

		current.getChild("date").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				Date fecha = null;
				try {
					// A missing or empty date, or one that fails to parse, leaves the current
					// condition's date null.
					if (body != null && !body.equalsIgnoreCase("")) {
						fecha = sdf.parse(body);
					}
				} catch (ParseException ex) {
					ex.printStackTrace();
				}

				forecastActual.setFecha(fecha);
			}
		});

		current.getChild("temperature").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				// Only null is skipped here; an empty or non-numeric temperature throws
				// NumberFormatException, which ends the parse.
				if (body != null) {
					forecastActual.setTemperature(Integer.valueOf(body));
				}
			}
		});

		current.getChild("icon").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				forecastActual.setIcon(body);
			}
		});

		current.getChild("humidity").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				forecastActual.setHumidity(body);
			}
		});
		current.getChild("wind-condition").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				forecastActual.setWindCondition(body);
			}
		});

		current.getChild("maxTemperature").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				// An empty max or min leaves whatever value the WeatherForecast already holds.
				if (body != null && !body.isEmpty()) {
					forecastActual.setMaxTemp(Integer.valueOf(body));
				}
			}
		});

		current.getChild("minTemperature").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				if (body != null && !body.isEmpty()) {
					forecastActual.setMinTemp(Integer.valueOf(body));
				}
			}
		});

		current.getChild("description").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				forecastActual.setDescription(body);
			}
		});

		entry.setStartElementListener(new StartElementListener() {

			@Override
			public void start(Attributes attrs) {
				fcast = new WeatherForecast();
			}
		});

		entry.setEndElementListener(new EndElementListener() {

			@Override
			public void end() {
				// Appends each completed forecast to mForecasts in document order.
				mForecasts.add(fcast);
			}
		});

		entry.getChild("date").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				Date fecha = null;
				try {
					// For forecast entries, a date that fails to parse leaves fecha null; unlike
					// the current condition, there is no empty check here.
					fecha = sdf.parse(body);
				} catch (ParseException ex) {
					ex.printStackTrace();

				}

				fcast.setFecha(fecha);
			}
		});

		entry.getChild("temperature").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// Forecast numbers have no empty check, so an empty temperature, maxTemperature or
				// minTemperature throws NumberFormatException and the whole parse fails.
				fcast.setTemperature(Integer.valueOf(body));
			}
		});

		entry.getChild("icon").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				fcast.setIcon(body);
			}
		});

		entry.getChild("humidity").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				fcast.setHumidity(body);
			}
		});

		entry.getChild("wind-condition").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				fcast.setWindCondition(body);
			}
		});

		entry.getChild("maxTemperature").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				fcast.setMaxTemp(Integer.valueOf(body));
			}
		});

		entry.getChild("minTemperature").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				fcast.setMinTemp(Integer.valueOf(body));
			}
		});

		entry.getChild("description").setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String body) {
				fcast.setDescription(body);
			}
		});

		try {
			// Any parse or number error surfaces as an unchecked RuntimeException; doInBackground
			// then shows no pages.
			Xml.parse(weatherXml, root.getContentHandler());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		// Returns the field list it appended to, not a copy.
		return mForecasts;
	}
}
