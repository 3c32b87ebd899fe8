/*
 * Feeds a grid with one CategoryButton per category and reports each tap, with the category and
 * its position, to the listener. The list can be replaced later through setData, which redraws the
 * grid.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import es.quavoria.data.model.Category;
import es.quavoria.listeners.OnCategorySelectedListener;
import es.quavoria.ui.widgets.CategoryButton;

import java.util.List;

public class CategoriesGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Left null by the two-argument constructor; setData must supply it before the grid asks for a
	 * count.
	 */
	private List<Category> mList;
	/**
	 * May be null with the first two constructors, so it has to be set before any button is
	 * tapped.
	 */
	private OnCategorySelectedListener categoryListener;
	private String mAppKey;

	public CategoriesGridAdapter(Context c, String appKey) {
		mContext = c;
		mAppKey = appKey;
	}

	public CategoriesGridAdapter(Context c, List<Category> list, String appKey) {
		mContext = c;
		mList = list;
		mAppKey = appKey;
	}

	public CategoriesGridAdapter(Context c, List<Category> list, OnCategorySelectedListener listener, String appKey) {
		mContext = c;
		mList = list;
		categoryListener = listener;
		mAppKey = appKey;
	}

	public void setData(List<Category> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Category getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports the same id, 0.
		return 0;
	}

	public void setCategoryListener(OnCategorySelectedListener listener) {
		categoryListener = listener;
	}

	public OnCategorySelectedListener getCategoryListener() {
		return categoryListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryButton categoryButton;
		if (convertView == null) {
			categoryButton = new CategoryButton(mContext, mList.get(position), mAppKey);
		} else {
			categoryButton = (CategoryButton) convertView;
			categoryButton.removeAllViews();
			categoryButton.setCategory(mList.get(position));
		}

		categoryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				categoryListener.onCategorySelected(mList.get(position), position);

			}
		});

		return categoryButton;

	}
}
