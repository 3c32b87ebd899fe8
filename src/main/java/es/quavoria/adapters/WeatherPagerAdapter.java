/*
 * Pages through weather forecasts with one WeatherItemFragment per forecast. getItem builds a new
 * fragment and hands it the forecast at that position, and the page count follows the list size.
 */
package es.quavoria.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import es.quavoria.data.model.WeatherForecast;
import es.quavoria.ui.fragments.WeatherItemFragment;

import java.util.List;

public class WeatherPagerAdapter extends FragmentPagerAdapter {
	private List<WeatherForecast> mList;

	public WeatherPagerAdapter(FragmentManager fm, List<WeatherForecast> list) {
		super(fm);
		mList = list;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for this position.
		WeatherItemFragment f = new WeatherItemFragment();
		f.setData(mList.get(position));
		return f;
	}

	@Override
	public int getCount() {
		return mList.size();
	}
}
