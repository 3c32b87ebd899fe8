/*
 * Fills one weather slide from mForecast: an icon chosen by name from the app's drawables,
 * minimum, maximum and current temperatures, a day label, the date, the description and the
 * humidity. Fields that are missing, or temperatures at zero or below, are hidden.
 * onSaveInstanceState and onCreate carry the forecast across recreation under the key "forecast".
 */
package es.quavoria.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.data.model.WeatherForecast;
import es.quavoria.helpers.DateHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

/**
 * One pager page showing a single forecast. setData must be called before the view is created,
 * because onCreateView reads mForecast right away; a page the system recreates takes it back
 * from its saved state.
 */
public class WeatherItemFragment extends BaseFragment {

	public View root;
	private WeatherForecast mForecast;
	public CustomTextView weatherDesc, minTemp, maxTemp;
	public CustomBoldTextView humidity, currentTemp, date, dateLit;
	public ImageView icon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.weather_slide_layout, null);

		minTemp = (CustomTextView) root.findViewById(R.id.minTemp);
		maxTemp = (CustomTextView) root.findViewById(R.id.maxTemp);
		humidity = (CustomBoldTextView) root.findViewById(R.id.humidity);
		dateLit = (CustomBoldTextView) root.findViewById(R.id.dateLit);
		date = (CustomBoldTextView) root.findViewById(R.id.dateTo);
		currentTemp = (CustomBoldTextView) root.findViewById(R.id.currentTemperature);
		weatherDesc = (CustomTextView) root.findViewById(R.id.description);
		icon = (ImageView) root.findViewById(R.id.image);
		// The drawable name is the last path segment of the icon value without ".gif", so
		// "a/b/sunny.gif" gives "sunny"; getIdentifier returns 0 when no drawable has that name.
		if (mForecast.getIcon() != null && !mForecast.getIcon().isEmpty()) {
			String[] stringSplit = mForecast.getIcon().split("/");
			String drawableName = stringSplit[stringSplit.length - 1].replace(".gif", "");

			int drawableResourceId = getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
			icon.setImageResource(drawableResourceId);
		}

		// A temperature of zero or below hides its whole layout; the current temperature below
		// follows the same rule.
		if (mForecast.getMinTemp() > 0)
			minTemp.setText(String.valueOf(mForecast.getMinTemp()) + "º");
		else
			root.findViewById(R.id.minLayout).setVisibility(View.GONE);

		if (mForecast.getMaxTemp() > 0)
			maxTemp.setText(String.valueOf(mForecast.getMaxTemp()) + "º");
		else
			root.findViewById(R.id.maxLayout).setVisibility(View.GONE);

		// The current condition is labelled with today_title; other days get the upper-cased
		// localized day name of fecha.
		if (mForecast.getCurrent()) {
			dateLit.setText(getString(R.string.today_title));
		} else {
			dateLit.setText(DateHelper.getLocalizeDay(mForecast.getFecha()).toUpperCase());
		}

		date.setText(DateHelper.getDateString("dd MMMM yyyy", mForecast.getFecha()));

		// The description view is made visible only when a description is present.
		if (mForecast.getDescription() != null) {
			weatherDesc.setVisibility(View.VISIBLE);
			weatherDesc.setText(mForecast.getDescription());
		}
		if (mForecast.getHumidity() != null && !mForecast.getHumidity().isEmpty()) {
			humidity.setText(mForecast.getHumidity());
		} else {
			// INVISIBLE keeps the humidity view's space in the layout, unlike the GONE used for
			// the temperatures.
			humidity.setVisibility(View.INVISIBLE);
		}
		if (mForecast.getTemperature() > 0) {
			currentTemp.setText(String.valueOf(mForecast.getTemperature()) + "º");
		} else {
			currentTemp.setVisibility(View.GONE);
		}

		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Also a page the pager keeps without its view takes its forecast back here.
		if (savedInstanceState != null)
			mForecast = (WeatherForecast) savedInstanceState.getSerializable("forecast");
	}

	public void setData(WeatherForecast data) {
		mForecast = data;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// This key must match the one onCreate reads back.
		outState.putSerializable("forecast", mForecast);
	}
}
