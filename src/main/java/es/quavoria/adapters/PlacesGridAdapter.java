/*
 * Adapts a list of PlaceItem to a grid. Count and items come straight from the held list, and each
 * row is built by the inherited getPlaceView with the context and app key from the constructor.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.quavoria.data.model.PlaceItem;

import java.util.List;

/**
 * Grid of places; rows are bound by GridBaseAdapter.getPlaceView.
 */
public class PlacesGridAdapter extends GridBaseAdapter {

	private Context mContext;
	private List<PlaceItem> mList;
	private String mAppKey;

	public PlacesGridAdapter(Context c, List<PlaceItem> list, String appKey) {
		mContext = c;
		// The list is kept, not copied, so later changes to it are seen here.
		mList = list;
		mAppKey = appKey;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PlaceItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getPlaceView(mContext, mAppKey, mList.get(position), convertView, parent);
	}
}
