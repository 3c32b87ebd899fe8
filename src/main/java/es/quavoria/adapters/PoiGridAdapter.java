/*
 * Adapts one category's pois to a grid. Count and items come from the held list, and each row is
 * built by the inherited getPoiView, which also receives the category name given at construction
 * along with the context and app key.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.quavoria.data.model.Poi;

import java.util.List;

/**
 * Grid of POIs of one category; rows are bound by GridBaseAdapter.getPoiView, which passes the
 * category name on to the detail screen.
 */
public class PoiGridAdapter extends GridBaseAdapter {

	private Context mContext;
	private List<Poi> mList;
	private String mCategoryName;
	private String mAppKey;

	public PoiGridAdapter(Context c, List<Poi> list, String categoryName, String appKey) {
		mContext = c;
		// The list is kept, not copied, so later changes to it are seen here.
		mList = list;
		mCategoryName = categoryName;
		mAppKey = appKey;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Poi getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getPoiView(mContext, mAppKey, mList.get(position), convertView, parent, mCategoryName);
	}
}
