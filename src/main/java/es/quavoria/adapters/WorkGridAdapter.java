/*
 * Binds work offers to grid rows and makes each row open its offer. getView inflates
 * route_item_layout once per row and caches its views in a ViewHolder tag. It then fills in the
 * image, the first translation's title and the HTML text, and sets a click listener that
 * serialises the offer with DataHelper and starts WorkDetailActivity.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.data.model.WorkItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.detail.WorkDetailActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

/**
 * Grid of work offers. A tap opens the work detail with the whole offer as JSON under "data".
 */
public class WorkGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<WorkItem> mList;
	private String mAppKey;

	public WorkGridAdapter(Context c, List<WorkItem> list, String appKey) {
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

		// Declared final so that the click listener below can capture the offer at this position.
		final WorkItem item = mList.get(position);
		ImageHelper.loadImageUrl(mContext, mAppKey, item.getImage(), viewHolder.image);
		viewHolder.title.setText(item.getI18nTranslations().get(0).getTitle());
		// Html.fromHtml renders the text's markup as styled text; a null text is cleared instead,
		// so a recycled row shows no stale description.
		if (item.getI18nTranslations().get(0).getText() != null) {
			viewHolder.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));
		} else {
			viewHolder.desc.setText("");
		}

		// Set on every bind, replacing the listener of a recycled row, so a tap always opens the
		// offer currently shown.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, WorkDetailActivity.class);
				Bundle extras = new Bundle();
				extras.putString("data", DataHelper.getStringJson(item));
				i.putExtras(extras);
				// Starting an activity from a Context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK; with it, the adapter works with whatever context it was
				// given.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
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
