/*
 * Shows a grid of daily weather forecasts with minimum and maximum temperature, weekday, date, an
 * optional description and an icon. getView reuses cells through a ViewHolder stored as the tag
 * and fills each field from the forecast at that position.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.data.model.WeatherForecast;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class WeatherGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<WeatherForecast> mList;
	private String mAppKey;

	public WeatherGridAdapter(Context mContext, List<WeatherForecast> mList, String APP_KEY) {
		this.mContext = mContext;
		this.mList = mList;
		this.mAppKey = APP_KEY;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public CustomBoldTextView humidity, dateLit, date;
		public CustomTextView minTemp, maxTemp, weatherDesc;
		public ImageView icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.weather_grid_layout, parent, false);
			holder = new ViewHolder();
			holder.minTemp = (CustomTextView) vi.findViewById(R.id.minTemp);
			holder.maxTemp = (CustomTextView) vi.findViewById(R.id.maxTemp);
			holder.humidity = (CustomBoldTextView) vi.findViewById(R.id.humidity);
			holder.dateLit = (CustomBoldTextView) vi.findViewById(R.id.dateLit);
			holder.date = (CustomBoldTextView) vi.findViewById(R.id.dateTo);
			holder.weatherDesc = (CustomTextView) vi.findViewById(R.id.description);
			holder.icon = (ImageView) vi.findViewById(R.id.image);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final WeatherForecast item = mList.get(position);

		holder.minTemp.setText(String.valueOf(item.getMinTemp()) + "\u00ba");
		holder.maxTemp.setText(String.valueOf(item.getMaxTemp()) + "\u00ba");
		// Humidity is hidden in every cell, whatever the forecast holds.
		holder.humidity.setVisibility(View.GONE);
		
		// The weekday comes from DateHelper and is upper-cased with the default locale. The date
		// line uses a pattern of two-digit day, full month name and four-digit year.
		holder.dateLit.setText(DateHelper.getLocalizeDay(item.getFecha()).toUpperCase());
		holder.date.setText(DateHelper.getDateString("dd MMMM yyyy",
				item.getFecha()));

		// Visibility is set in both branches, so a reused cell does not keep the description
		// hidden or shown from its previous forecast.
		if(item.getDescription() !=null){
		    holder.weatherDesc.setVisibility(View.VISIBLE);
			holder.weatherDesc.setText(item.getDescription());
		} else {
			holder.weatherDesc.setVisibility(View.GONE);
		}
		
		ImageHelper.loadImageUrl(mContext, mAppKey, item.getIcon(), holder.icon);

		return vi;
	}

}
