/*
 * Draws a horizontal bar chart of populations in which each row shows a title with its population
 * and a bar scaled against the first item. maxPoblation and maxWidth are adapter fields set while
 * binding position 0 and read when binding every other row, so row 0 must have been bound and
 * measured before other bars get real widths. An item larger than the first gets a bar wider than
 * maxWidth.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import es.quavoria.R;
import es.quavoria.data.model.PoblationItem;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class PoblationGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<PoblationItem> mList;
	/**
	 * Population of item 0, the divisor for every other bar.
	 */
	private int maxPoblation;
	/**
	 * 80% of row 0's measured width in pixels; stays 0 until a measured row 0 has been bound.
	 */
	private double maxWidth;

	public PoblationGridAdapter(Context c, List<PoblationItem> list) {
		mContext = c;
		mList = list;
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
			rowView = inflater.inflate(R.layout.poblation_item_layout, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.title = (CustomBoldTextView) rowView
					.findViewById(R.id.title);
			viewHolder.poblation = (CustomTextView) rowView
					.findViewById(R.id.poblation);
			viewHolder.layout = (LinearLayout) rowView
					.findViewById(R.id.poblationLayout);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		PoblationItem item = mList.get(position);
		// Bar widths are scaled relative to the first item's population
		int layoutWidth;
		if (position == 0) {
			// Integer.valueOf throws NumberFormatException when the population string is not a
			// plain integer.
			maxPoblation = Integer.valueOf(item.getPopulation());
			// A new row is not measured yet; maxWidth then keeps its value from the last measured row 0.
			if (rowView.getMeasuredWidth() > 0)
				maxWidth = rowView.getMeasuredWidth() * 0.8;
			layoutWidth = (int) maxWidth;
		} else {
			// Example: maxWidth 400, first population 2000 and this item 500 give 400 * 500 / 2000
			// = 100 px; the product is a double, so large populations do not overflow int.
			layoutWidth = (int) (maxWidth
					* Integer.valueOf(item.getPopulation()) / maxPoblation);
		}
		// A zero width, e.g. before any measurement or for a very small population, becomes 5 px
		// so the bar stays visible.
		if (layoutWidth == 0) {
			layoutWidth = 5;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				layoutWidth,
				(int) mContext.getResources().getDimension(
						R.dimen.poblation_bar_height));
		viewHolder.layout.setLayoutParams(params);
		viewHolder.layout.setBackgroundColor(mContext.getResources().getColor(
				R.color.main_background_button));
		// Example title: the first translation's title followed by " - (2000 " plus the localized
		// people label and ")".
		viewHolder.title
				.setText(item.getI18nTranslations().get(0).getTitle()
						+ " - ("
						+ item.getPopulation()
						+ " "
						+ mContext.getString(R.string.reservation_people) + ")");
		viewHolder.poblation.setText(item.getPopulation());

		return rowView;
	}

	class ViewHolder {
		public CustomBoldTextView title;
		public CustomTextView poblation;
		public LinearLayout layout;
	}
}
