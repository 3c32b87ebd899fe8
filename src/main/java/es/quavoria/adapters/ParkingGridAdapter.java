/*
 * Shows parking items as grid cells with an image, the name and optional HTML description from the
 * first translation, and a distance badge. The badge appears only when a GPS or network location
 * provider is enabled and the item has both coordinates, and it is re-checked on every bind.
 * Tapping a cell serializes the whole item to JSON with Gson and opens ParkingDetailActivity with
 * it. Cell views are cached in a ViewHolder stored as the row tag.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.google.gson.Gson;

import es.quavoria.R;
import es.quavoria.data.model.ParkingItem;
import es.quavoria.helpers.Constants;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.detail.ParkingDetailActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class ParkingGridAdapter extends BaseAdapter implements Constants {
	private Context mContext;
	private List<ParkingItem> mList;
	private String mAppKey;

	public ParkingGridAdapter(Context c, List<ParkingItem> list, String appKey) {
		mContext = c;
		mList = list;
		mAppKey = appKey;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		final ViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.grid_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (CustomBoldTextView) rowView
					.findViewById(R.id.title);
			viewHolder.desc = (CustomTextView) rowView.findViewById(R.id.desc);

			viewHolder.image = (ImageView) rowView.findViewById(R.id.image);
			viewHolder.dist = (CustomButton) rowView.findViewById(R.id.distance);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		final ParkingItem item = mList.get(position);
		ImageHelper.loadImageUrl(mContext, mAppKey,
				item.getImage(), viewHolder.image);
		// Only the translation at index 0 is used, so every item needs at least one translation or
		// get(0) throws.
		viewHolder.title.setText(item.getI18nTranslations().get(0).getName());

		// The description is made visible only for non-empty text. Otherwise it is hidden.
		if (item.getI18nTranslations().get(0).getText() != null
				 && !item.getI18nTranslations().get(0).getText().isEmpty()){
			viewHolder.desc.setVisibility(View.VISIBLE);
			viewHolder.desc
				.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));
		} else {
			// Hidden rather than cleared, so a recycled cell neither shows the previous text nor
			// keeps its space.
			viewHolder.desc.setVisibility(View.GONE);
		}
		
		// The provider check runs on each bind, so enabling location shows distances once the grid
		// redraws; a missing latitude or longitude hides the badge.
		if (checkLocationEnabled(mContext) && item.getLocation_latitude() != null && item.getLocation_longitude() != null) {
			viewHolder.dist.setVisibility(View.VISIBLE);
			// The distance is shown as the raw String.valueOf of the helper's result, without
			// rounding or a unit in this code.
			viewHolder.dist.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(item.getLocation_latitude(),
					item.getLocation_longitude())));
		} else {
			viewHolder.dist.setVisibility(View.GONE);
		}
		
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, ParkingDetailActivity.class);

				Gson gson = new Gson();
				Bundle extras = new Bundle();
				// The receiver gets the complete item as a JSON string under "data" and has to
				// parse it back as the same type.
				extras.putString("data", gson.toJson(item));

				i.putExtras(extras);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		return rowView;
	}

	/**
	 * Each provider is queried in its own try block, so an exception from one leaves only that
	 * flag false; the result is true when either provider is on.
	 */
	public boolean checkLocationEnabled(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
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

		return gps_enabled || network_enabled;
	}

	class ViewHolder {
		public ImageView image;
		public CustomBoldTextView title;
		public CustomTextView desc;
		public CustomButton dist;
	}
}
