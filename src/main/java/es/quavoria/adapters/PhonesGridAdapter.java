/*
 * Lists phone-of-interest entries with an icon, the name from the first translation and the phone
 * number. A call button is shown only when the number is non-empty, and tapping it opens a call
 * dialog through DialogHelper using the hosting activity's support FragmentManager. Cell views are
 * cached in a ViewHolder kept as the row tag.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.data.model.PhoneInterestItem;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class PhonesGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<PhoneInterestItem> mList;

	private String mAppKey;

	public PhonesGridAdapter(Context c, List<PhoneInterestItem> list,
			String appKey) {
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
			rowView = inflater.inflate(R.layout.phone_item_layout, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.title = (CustomBoldTextView) rowView
					.findViewById(R.id.name);
			viewHolder.desc = (CustomTextView) rowView.findViewById(R.id.phone);
			viewHolder.image = (ImageView) rowView.findViewById(R.id.icon);
			viewHolder.call = (ImageButton) rowView
					.findViewById(R.id.callButton);
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		final PhoneInterestItem item = mList.get(position);
		ImageHelper.loadImageUrl(mContext, mAppKey, item.getImage(),
				viewHolder.image);
		// Reads translation 0, so an item with no translations makes get(0) throw.
		viewHolder.title.setText(item.getI18nTranslations().get(0).getName());
		// A null or empty phone clears the number and hides the button; the old listener stays
		// attached but cannot be tapped while the button is gone.
		if (item.getPhone() != null && !item.getPhone().isEmpty()) {
			viewHolder.desc.setText(item.getPhone());
			viewHolder.call.setVisibility(View.VISIBLE);

			viewHolder.call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast requires mContext to be a FragmentActivity; any other Context
					// throws ClassCastException on tap.
					FragmentActivity activity = (FragmentActivity) mContext;
					FragmentManager fragmentManager = activity
							.getSupportFragmentManager();
					// The dialog gets the number read at tap time from the item captured during
					// this bind.
					DialogHelper.showCallPhoneDialog(fragmentManager, item.getPhone());
				}
			});
		} else {
			viewHolder.desc.setText("");
			viewHolder.call.setVisibility(View.GONE);
		}
		return rowView;
	}

	class ViewHolder {
		public ImageButton call;
		public ImageView image;
		public CustomBoldTextView title;
		public CustomTextView desc;
	}
}
