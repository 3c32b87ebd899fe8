/*
 * Shows a paged weather view for the last known location. Each onStart runs GetGlobalWeatherTask.
 * The task shows a loading dialog, downloads weather XML for the stored latitude and longitude,
 * and parses it off the main thread with android.sax listeners. The listeners fill the fcast,
 * forecastActual and mForecasts fields. Back on the main thread, fillWeatherData appends the
 * current-condition object after the dated forecasts and builds a new pager adapter and page
 * indicator from the list. The loading dialog is removed whether or not data arrived.
 */
package es.quavoria.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.support.v4.view.ViewPager;
import android.util.Xml;
import android.view.View;
import android.widget.GridView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.WeatherGridAdapter;
import es.quavoria.adapters.WeatherPagerAdapter;
import es.quavoria.data.model.WeatherForecast;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * The weather screen opened from the second level of the app.
 */
public class WeatherGlobalActivity extends SecondLevelFragmentActivity {
	
	public GridView gridView;
	public WeatherGridAdapter mAdapter;
	/**
	 * Written by the parse on the background thread, read by fillWeatherData on the main thread
	 * after the task ends.
	 */
	public List<WeatherForecast> mForecasts;
	public View root;
	
	/**
	 * Forecast being built between a forecast element's start and end.
	 */
	private WeatherForecast fcast = null;
	/**
	 * Current-condition object built by the parser and shown as the last page.
	 */
	private WeatherForecast forecastActual = null;
	
	
	/**
	 * Dates in the XML use a day-month-four-digit-year pattern; text that does not match leaves
	 * the date null.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
	
	WeatherPagerAdapter mWeatherAdapter;
	ViewPager mSlideShow;
	PageIndicator mSlideIndicator;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_pager_layout);
		// Each onStart starts a new load; parseWeatherData fills a new list and fillWeatherData
		// appends to it.
		mForecasts = new ArrayList<WeatherForecast>();
		
		mSlideShow = (ViewPager) findViewById(R.id.slide);
		mSlideIndicator = (CirclePageIndicator) findViewById(R.id.slideIndicator); 
		
	}
	
	
	public void fillWeatherData() {	
		// The current condition goes after the parsed forecasts; for example three forecast
		// elements give four pages, the current one last.
		mForecasts.add(forecastActual);
		// A new adapter is created on every fill, replacing any earlier one on the pager.
		mWeatherAdapter = new WeatherPagerAdapter(getSupportFragmentManager(), mForecasts);
		mSlideShow.setAdapter(mWeatherAdapter);
		mSlideIndicator.setViewPager(mSlideShow);
	}
	
	@Override
	public void onStart() {
		setActionBarTitle(getString(R.string.elTiempo));
		// Every start registers this load under the given key and fetches the weather again.
		ApplicationHelper.registerLoadFragment(mApplication, "MOSTRAR_EL_TIEMPO_GLOBAL");
		GetGlobalWeatherTask task = new GetGlobalWeatherTask();		
		task.execute();
		super.onStart();
	}
	
	private class GetGlobalWeatherTask extends AsyncTask<Void, Void, Void> {
		String weatherData = null;
		
		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_weather_msg));
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... arg) {

			// Coordinates are passed as decimal strings from String.valueOf(double), for example
			// 40.4 becomes "40.4".
			weatherData = DataHelper.getGlobalWeatherDataString(getApplicationContext(), String.valueOf(LocationHelper.getLastLatLng().latitude), String.valueOf(LocationHelper.getLastLatLng().longitude));
			if (weatherData != null) {
				try {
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
			// A failed download or parse leaves the pager unchanged; the dialog is removed in both
			// cases.
			if (weatherData!= null) {
				fillWeatherData();
			}
			DialogHelper.removeLoadingDialog(getSupportFragmentManager());
			super.onPostExecute(result);
		}

	}
	
	
	/**
	 * SAX listeners for a weather-info root. Each child listener writes into the object made by
	 * its parent's start listener. Forecasts are appended to a new mForecasts in document order, and
	 * that list is returned. Any exception during parsing, including one thrown by a listener, is
	 * rethrown unchecked; doInBackground then shows no pages.
	 */
	public List<WeatherForecast> parseWeatherData(String weatherXml) {
		// A new list each parse, so earlier forecasts are not repeated.
		mForecasts = new ArrayList<WeatherForecast>();

		RootElement root = new RootElement("weather-info");
		// Listeners react only to forecast elements under forecasts and to current-condition
		// directly under the weather-info root.
		Element entry = root.getChild("forecasts").getChild("forecast");
		Element current = root.getChild("current-condition");

		current.setStartElementListener(new StartElementListener(){

			@Override
			public void start(Attributes attributes) {
				forecastActual = new WeatherForecast();
			}

		});
		current.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				forecastActual.setCurrent(true);
			}
		});
		current.getChild("date").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				Date fecha = null;
				try {
					// A missing or empty date leaves the current condition's date null instead of
					// failing.
					if (body != null && !body.equalsIgnoreCase("")) {
						fecha = sdf.parse(body);
					}
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
				
				forecastActual.setFecha(fecha);
			}
		});
		
		current.getChild("temperature").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				// Empty temperatures on the current condition are skipped; text that is not an
				// integer throws and aborts the whole parse.
				if (body != null && !body.isEmpty()) {
					forecastActual.setTemperature(Integer.valueOf(body));
				}
			}
		});
		
		current.getChild("icon").setEndTextElementListener(new EndTextElementListener(){

			@Override
			public void end(String body) {
				forecastActual.setIcon(body);
			}
		});
		
		current.getChild("humidity").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				forecastActual.setHumidity(body);
			}
		});
		
		current.getChild("wind-condition").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				forecastActual.setWindCondition(body);
			}
		});
		
		current.getChild("maxTemperature").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (body != null && !body.isEmpty()) {
					forecastActual.setMaxTemp(Integer.valueOf(body));
				}
			}
		});
		
		current.getChild("minTemperature").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				if (body != null && !body.isEmpty()) {
					forecastActual.setMinTemp(Integer.valueOf(body));
				}
			}
		});
		
		current.getChild("description").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				forecastActual.setDescription(body);
			}
		});
		
		entry.setStartElementListener(new StartElementListener(){

			@Override
			public void start(Attributes attributes) {
				fcast = new WeatherForecast();
			}

		});
		entry.setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				// Each finished forecast is appended in document order.
				mForecasts.add(fcast);
			}
		});
		entry.getChild("date").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				Date fecha = null;
				try {
					// An unparsable date only logs the error and stores null.
					fecha = sdf.parse(body);
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
				
				fcast.setFecha(fecha);
			}
		});
		
		entry.getChild("temperature").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				// Unlike the current condition, forecast numbers have no empty check, so an empty
				// or non-numeric value aborts the parse and no pages are shown.
				fcast.setTemperature(Integer.valueOf(body));
			}
		});
		
		entry.getChild("icon").setEndTextElementListener(new EndTextElementListener(){

			@Override
			public void end(String body) {
				fcast.setIcon(body);
			}
		});
		
		entry.getChild("humidity").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				fcast.setHumidity(body);
			}
		});
		
		entry.getChild("wind-condition").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				fcast.setWindCondition(body);
			}
		});
		
		entry.getChild("maxTemperature").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				fcast.setMaxTemp(Integer.valueOf(body));
			}
		});
		
		entry.getChild("minTemperature").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				fcast.setMinTemp(Integer.valueOf(body));
			}
		});
		
		entry.getChild("description").setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				fcast.setDescription(body);
			}
		});
		try {
			Xml.parse(weatherXml, root.getContentHandler());
		} catch (Exception e) {
			// Parser and listener exceptions are wrapped, so doInBackground's RuntimeException
			// catch covers them all.
			throw new RuntimeException(e);
		}
		return mForecasts;
	}
}
