/*
 * Adapts a list of AccesibilityItem to a grid. Count and items come straight from the held list,
 * and each row is built by the inherited getAccesibilityView with the context and app key given at
 * construction.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.quavoria.data.model.AccesibilityItem;

import java.util.List;

/**
 * Grid of accessibility points; rows are bound by GridBaseAdapter.getAccesibilityView.
 */
public class AccesibilityGridAdapter extends GridBaseAdapter {

	private Context mContext;
	private List<AccesibilityItem> mList;
	private String mAppKey;

	public AccesibilityGridAdapter(Context c, List<AccesibilityItem> list, String appKey) {
		mContext = c;
		// The list is kept as given, not copied, so getCount and getView read whatever the caller
		// later puts in it.
		mList = list;
		mAppKey = appKey;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public AccesibilityItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getAccesibilityView(mContext, mAppKey, mList.get(position), convertView, parent);
	}
}
