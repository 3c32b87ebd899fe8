/*
 * Draws one horizontal bar per distance entry, sized relative to the largest distance, labelled
 * with the entry's name and its distance in kilometres. Rows reuse a ViewHolder stored as the view
 * tag.
 */
package es.quavoria.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import es.quavoria.R;
import es.quavoria.data.model.DistanceItem;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class DistancesGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<DistanceItem> mList;
	private float maxDistance;
	private float weightWidth;
	/**
	 * Cached from the parent's measured width on the first getView call.
	 */
	private double maxWidth = 0.0;

	public DistancesGridAdapter(Context c, List<DistanceItem> list) {
		mContext = c;
		mList = list;
		// The last entry is taken as the largest, so the list must be non-empty, sorted ascending
		// and hold numeric distance strings.
		maxDistance = Float.valueOf(mList.get(mList.size() - 1).getDistance());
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();

		ViewHolder viewHolder;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			viewHolder = new ViewHolder();
			rowView = inflater.inflate(R.layout.distances_item_layout, parent, false);

			viewHolder.title = (CustomBoldTextView) rowView.findViewById(R.id.title);
			viewHolder.distance = (CustomTextView) rowView.findViewById(R.id.distance);
			viewHolder.layout = (LinearLayout) rowView.findViewById(R.id.distancesLayout);
			rowView.measure(display.getWidth(), display.getHeight());
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		DistanceItem item = mList.get(position);
		if (maxWidth == 0.0)
			maxWidth = parent.getMeasuredWidth();

		// The bar weight is the distance divided by the maximum: 5 km against a 20 km maximum
		// gives 0.25.
		if (position != mList.size())
			weightWidth = (Float.valueOf(item.getDistance())) / maxDistance;
		else
			weightWidth = 1f;

		// A zero width with a weight lets the LinearLayout parent size the bar by that weight; the
		// height comes from the bar-height dimension.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) mContext.getResources().getDimension(R.dimen.poblation_bar_height), weightWidth);

		viewHolder.layout.setLayoutParams(params);
		viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.main_background_button));

		// The title is the first translation's name followed by the distance and kilometre label
		// in brackets, e.g. "Centre - (5 km)" when the unit string is km.
		String record = item.getI18nTranslations().get(0).getName() + " - ("+item.getDistance()+" " + mContext.getString(R.string.kilometer_title) + ")" ;

		viewHolder.title.setText(record);

		viewHolder.distance.setText(item.getDistance() + " " + mContext.getString(R.string.kilometer_title));

		return rowView;
	}

	static class ViewHolder {
		CustomBoldTextView title;
		CustomTextView distance;
		LinearLayout layout;
	}
}
