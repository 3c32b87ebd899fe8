/*
 * Adapts a list of PromotionItem to a grid. Count and items come straight from the held list, and
 * each row is built by the inherited getPromotionView with the context and app key from the
 * constructor.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.quavoria.data.model.PromotionItem;

import java.util.List;

/**
 * Grid of promotions; rows are bound by GridBaseAdapter.getPromotionView.
 */
public class PromotionsGridAdapter extends GridBaseAdapter {

	private Context mContext;
	private List<PromotionItem> mList;
	private String mAppKey;

	public PromotionsGridAdapter(Context c, List<PromotionItem> list, String appKey) {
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
	public PromotionItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getPromotionView(mContext, mAppKey, mList.get(position), convertView, parent);
	}
}
