/*
 * Merges every kind of result from one search into a single grid list and lets the shared base
 * adapter build each cell. The list is filled once in the constructor, so later changes to the
 * SearchResult do not reach the adapter.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.quavoria.data.model.LocatedBaseItem;
import es.quavoria.data.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchResultGridAdapter extends GridBaseAdapter {

	private Context mContext;
	private SearchResult mResult;
	private List<LocatedBaseItem> mList = new ArrayList<LocatedBaseItem>();
	private String mAppKey;

	public SearchResultGridAdapter(Context mContext, SearchResult result,
			String APP_KEY) {
		this.mContext = mContext;
		this.mResult = result;
		this.mAppKey = APP_KEY;

		// This order fixes grid positions: events first, then points of interest, promotions and
		// places. For example, 2 events and 3 places give events at positions 0–1 and places at
		// 2–4. All four getters must return non-null lists.
		if (mResult.getEvent().size() > 0) {
			this.mList.addAll(mResult.getEvent());
		}
		if (mResult.getPoi().size() > 0) {
			this.mList.addAll(mResult.getPoi());
		}
		if (mResult.getPromotion().size() > 0) {
			this.mList.addAll(mResult.getPromotion());
		}
		if (mResult.getPlace().size() > 0) {
			this.mList.addAll(mResult.getPlace());
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public LocatedBaseItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LocatedBaseItem item = mList.get(position);
		// Cell creation and binding are handed to GridBaseAdapter.getSearchView.
		return getSearchView(mContext, mAppKey, item, convertView, parent,
				position);
	}

}
