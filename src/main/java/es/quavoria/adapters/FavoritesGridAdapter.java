/*
 * Turns the user's saved favorites into one flat grid and draws each item with the view builder
 * for its kind. The constructor loads the favorites once through DataHelper and appends events,
 * pois, promotions and places, in that order, to mList. That list then backs the item count, item
 * lookup and view-type lookup. Each item's type marker picks both its recycled-view type and the
 * GridBaseAdapter builder that getView calls.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.FavoriteList;
import es.quavoria.data.model.LocatedBaseItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.helpers.DataHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoritesGridAdapter extends GridBaseAdapter {
	/***************************
	 * Vars
	 ***************************/
	private FavoriteList favList;
	/**
	 * Positions index straight into this list, so its order is the grid's display order.
	 */
	private List<LocatedBaseItem> mList = new ArrayList<LocatedBaseItem>();
	private Context mContext;
	private String mAppKey;

	/*********************************************
	 * CONSTRUCTOR
	 *********************************************/
	public FavoritesGridAdapter(Context c, String app) {
		mContext = c;
		mAppKey = app;
		this.favList = DataHelper.getFavorites(mContext);
		
		// Empty groups are skipped, and an empty addAll would add nothing anyway.
		if (this.favList.getEvents().size()>0)
			mList.addAll(this.favList.getEvents());
		
		if (this.favList.getPois().size()>0)
			mList.addAll(this.favList.getPois());
		
		if (this.favList.getPromotions().size()>0)
			mList.addAll(this.favList.getPromotions());
		
		if (this.favList.getPlaces().size()>0)
			mList.addAll(this.favList.getPlaces());	

	}

	/**
	 * @return number of items
	 */
	public int getCount() {
		return mList.size();
	}

	/**
	 * @return item
	 */
	public LocatedBaseItem getItem(int position) {
		return mList.get(position);
	}

	/**
	 * @return id
	 */
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell items apart.
		return 0;
	}

	/**
	 * One row kind per marker (0 poi, 1 place, 2 promotion, 4 event), so the grid hands each
	 * binder only rows of its own layout.
	 */
	public int getViewTypeCount() {
		return 5;
	}

	public int getItemViewType(int position) {
		// The marker is returned unchanged, so it must stay below getViewTypeCount's 5.
		return mList.get(position).getTypeMarker();
	}

	/**
	 * create a new view for each item referenced by the Adapter
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LocatedBaseItem ci = mList.get(position);
		// For example, an item with marker 4 is cast to EventItem, so the marker and the class
		// must agree.
		if (ci.getTypeMarker() == 4) {
			EventItem item = (EventItem) ci;
			return getEventView(mContext, mAppKey, item, convertView, parent);
		} else if (ci.getTypeMarker() == 0) {

			Poi p  = (Poi) ci;
			return getPoiView(mContext, mAppKey, p, convertView, parent,"");
		} else if (ci.getTypeMarker() == 2) {
			PromotionItem p = (PromotionItem) ci;
			return getPromotionView(mContext, mAppKey, p, convertView, parent);
		} else if (ci.getTypeMarker() == 1) {
			PlaceItem p = (PlaceItem) ci;
			return getPlaceView(mContext, mAppKey, p, convertView, parent);
		}
		// Reached for any marker other than 0, 1, 2 or 4.
		return null;

	}

}
