/*
 * Shows subcategories as CategoryButtons and, on a tap, opens PoiGridActivity for that
 * subcategory; views are built anew for every position rather than recycled.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import es.quavoria.data.model.Category;
import es.quavoria.helpers.Constants;
import es.quavoria.ui.grids.PoiGridActivity;
import es.quavoria.ui.widgets.CategoryButton;

import java.util.ArrayList;
import java.util.List;

public class CategoryChildGridAdapter extends BaseAdapter implements Constants {
	private Context mContext;
	private List<Category> mSubCategories = new ArrayList<Category>();
	private String mAppKey;

	public CategoryChildGridAdapter(Context c, List<Category> list, String appKey) {
		mContext = c;
		mAppKey = appKey;
		// Replaces the empty initial list with the caller's list object, which later setCategories
		// calls modify in place.
		mSubCategories = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		CategoryButton holder;
		holder = new CategoryButton(mContext, mAppKey);
		holder.setCategory(mSubCategories.get(position));

		holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, PoiGridActivity.class);
				Bundle bundle = new Bundle();
				// The id and the name come from the first translation entry, so each subcategory
				// needs at least one.
				bundle.putString("category", mSubCategories.get(position).getI18nTranslations().get(0).getCategory_id());
				bundle.putString("categoryName", mSubCategories.get(position).getI18nTranslations().get(0).getName());
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});

		return holder;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mSubCategories == null ? 0 : mSubCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return mSubCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from each category's hashCode.
		return mSubCategories.get(position).hashCode();
	}

	/**
	 * Empties and refills the current list without notifying the grid, so callers need
	 * notifyDataSetChanged to redraw.
	 */
	public void setCategories(ArrayList<Category> categories) {
		mSubCategories.clear();
		mSubCategories.addAll(categories);
	}
}
