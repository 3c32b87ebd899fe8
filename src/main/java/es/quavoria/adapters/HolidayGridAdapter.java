/*
 * Binds local holidays to grid rows built from route_item_layout. Each row is inflated once and
 * its views are cached in a ViewHolder tag. On every call ImageHelper loads the image with the app
 * key, the title is the first translation's name, and the description is the holiday date
 * formatted by DateHelper.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.data.model.HolidayItem;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

/**
 * Grid of local holidays: image, name and date ("yyyy-MM-dd", shown as dd/MM/yy). Rows do
 * nothing on tap.
 */
public class HolidayGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<HolidayItem> mList;
	private String mAppKey;

	public HolidayGridAdapter(Context c, List<HolidayItem> list, String appKey) {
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
		ViewHolder viewHolder;
		// There is no view to recycle, so a row is inflated and its holder is stored as the tag
		// that later calls read back.
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.route_item_layout, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.title = (CustomBoldTextView) rowView.findViewById(R.id.title);
			viewHolder.desc = (CustomTextView) rowView.findViewById(R.id.desc);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.image);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		HolidayItem item = mList.get(position);
		ImageHelper.loadImageUrl(mContext, mAppKey, item.getImage(), viewHolder.image);
		// Needs at least one translation; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		viewHolder.title.setText(item.getI18nTranslations().get(0).getName());
		if (item.getDate() != null) {
			viewHolder.desc.setText(DateHelper.formateDateTravelWork(item.getDate()));
		} else {
			// Cleared so that a recycled row does not keep the previous holiday's date.
			viewHolder.desc.setText("");
		}
		return rowView;
	}

	class ViewHolder {
		public ImageView image;
		public CustomBoldTextView title;
		public CustomTextView desc;
	}
}
