/*
 * Adapts a list of EventItem to a grid. Count and items come straight from the held list, and each
 * row is built by the inherited getEventView with the context and app key from the constructor.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.quavoria.data.model.EventItem;

import java.util.List;

/**
 * Grid of events; rows are bound by GridBaseAdapter.getEventView.
 */
public class EventsGridAdapter extends GridBaseAdapter {

	private Context mContext;
	private List<EventItem> mList;
	private String mAppKey;

	public EventsGridAdapter(Context c, List<EventItem> list, String appKey) {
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
	public EventItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getEventView(mContext, mAppKey, mList.get(position), convertView, parent);
	}
}
