/*
 * Lists routes with an image, the name and HTML description from the first translation. Tapping a
 * cell checks the offline-content preference at that moment: when it is set a message dialog is
 * shown, otherwise RouteDetailActivity starts with only the route id as the "id" extra. Cell views
 * are cached in a ViewHolder stored as the row tag.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.data.model.RouteItem;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.detail.RouteDetailActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class RoutesGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<RouteItem> mList;

	private String mAppKey;

	public RoutesGridAdapter(Context c, List<RouteItem> list, String appKey) {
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
			rowView = inflater.inflate(R.layout.route_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (CustomBoldTextView) rowView
					.findViewById(R.id.title);
			viewHolder.desc = (CustomTextView) rowView.findViewById(R.id.desc);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.image);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		final RouteItem item = mList.get(position);
		ImageHelper.loadImageUrl(mContext, mAppKey,
				item.getImage(), viewHolder.image);
		// Uses translation 0, so each route needs at least one translation or get(0) throws.
		viewHolder.title.setText(item.getI18nTranslations().get(0).getName());

		// A null text leaves the description empty.
		if (item.getI18nTranslations().get(0).getText() != null) {
			viewHolder.desc
					.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));
		} else {
			// Clearing keeps a recycled cell from showing the previous route's description.
			viewHolder.desc.setText("");
		}

		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read on every tap, so changing the preference affects the next tap without
				// rebinding the grid.
				if (PreferencesHelper.isOfflineContent(mContext)) {
					// Show not available dialog
					DialogHelper.showMessageDialog(((FragmentActivity) mContext).getSupportFragmentManager(), 
							mContext.getResources().getString(R.string.offline_unavailable_title));
				} else {
					Intent i = new Intent(mContext, RouteDetailActivity.class);

					Bundle extras = new Bundle();
					// Only the id travels in the extras, unlike the parking grid, which sends the
					// full item as JSON.
					extras.putString("id", item.getId());
	
					i.putExtras(extras);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			}
		});

		return rowView;
	}

	class ViewHolder {
		public ImageView image;
		public CustomBoldTextView title;
		public CustomTextView desc;
	}
}
