/*
 * Shows taxi companies in a grid, each cell with a name, phone, logo and call button. getView
 * reuses cells through a ViewHolder stored as the view tag and fills them from the company at that
 * position. It also wires the button to a call dialog shown through the FragmentManager passed in.
 * Names come from the first translation, so each company needs at least one.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import es.quavoria.R;
import es.quavoria.data.model.TaxiCompany;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class TaxiCompanysGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<TaxiCompany> mList;

	private String mAppKey;
	/**
	 * Used only to show the call dialog.
	 */
	private FragmentManager mFm;

	public TaxiCompanysGridAdapter(Context mContext, FragmentManager fm, List<TaxiCompany> mList, 
			String APP_KEY) {
		this.mContext = mContext;
		this.mList = mList;
		this.mFm = fm;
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
		public CustomTextView phone;
		public ImageView icon;
		public ImageButton call;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		// A fresh cell is inflated and its children cached only when the grid offers no view to
		// reuse.
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.taxi_company_item_layout, parent, false);
			holder = new ViewHolder();
			holder.name = (CustomBoldTextView) vi.findViewById(R.id.name);
			holder.phone = (CustomTextView) vi.findViewById(R.id.phone);
			holder.icon = (ImageView) vi.findViewById(R.id.icon);
			holder.call = (ImageButton) vi.findViewById(R.id.callButton);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final TaxiCompany item = mList.get(position);

		ImageHelper.loadImageUrl(mContext, mAppKey, item.getImage(), holder.icon);

		holder.name.setText(item.getI18nTranslations().get(0).getName());
		holder.phone.setText(item.getPhone());

		// Set on every bind, so a reused cell's button dials the company it now shows, not the one
		// it held before.
		holder.call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogHelper.showCallPhoneDialog(mFm, item.getPhone());
			}
		});

		return vi;
	}

}
