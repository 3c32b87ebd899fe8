/*
 * Lists taxi stops in a grid with a name, address, icon and, when possible, the distance from the
 * device. Each bind reuses a cached ViewHolder and fills the cell from the stop at that position.
 * A tap opens directions from the last known position to the stop. The distance shows only when a
 * location provider is on and the stop has both coordinates.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.data.model.TaxiStop;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class TaxiStopsGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<TaxiStop> mList;
	private String mAppKey;

	public TaxiStopsGridAdapter(Context mContext, List<TaxiStop> mList, String APP_KEY) {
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
		public CustomBoldTextView name;
		public CustomTextView address;
		public CustomButton dist;
		public ImageView icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.taxi_stop_item_layout, parent, false);
			holder = new ViewHolder();
			holder.name = (CustomBoldTextView) vi.findViewById(R.id.name);
			holder.address = (CustomTextView) vi.findViewById(R.id.phone);
			holder.dist = (CustomButton) vi.findViewById(R.id.dist);
			holder.icon = (ImageView) vi.findViewById(R.id.icon);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final TaxiStop item = mList.get(position);
		ImageHelper.loadImageUrl(mContext, mAppKey, item.getImage(), holder.icon);
		holder.name.setText(item.getI18nTranslations().get(0).getName());
		holder.address.setText(item.getI18nTranslations().get(0).getAddress());


		// Location providers are queried on every bind. The text is whatever number LocationHelper
		// returns, turned into a string with no unit added.
		if(checkLocationEnabled(mContext) 
				&& item.getLocation_latitude() != null
				&& item.getLocation_longitude() != null){
			// recycled views may have the distance hidden
			holder.dist.setVisibility(View.VISIBLE);
			holder.dist.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(item.getLocation_latitude(), item.getLocation_longitude())));
		}else{
			// Visibility is set in both branches, so a reused cell never shows a distance left
			// over from another stop.
			holder.dist.setVisibility(View.GONE);
		}

		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The start point is the last known position at the moment of the tap, not at bind
				// time.
				IntentHelper.openGoToIntent(mContext, LocationHelper.getLastLatLng(), item.getPosition());
			}
		});

		return vi;
	}

	/**
	 * Returns true when either GPS or network location is enabled. Each provider is checked in its
	 * own try, so an exception from one still lets the other decide, and a provider that throws
	 * counts as disabled.
	 */
	public boolean checkLocationEnabled(Context ctx) {
		LocationManager lm = (LocationManager) ctx
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false, network_enabled = false;
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {

		}
		return (gps_enabled || network_enabled);

	}
}
