/*
 * Serves a fixed list of fragments as pager pages; position, count and tab title are all read from
 * that list.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the detail tabs (POI and place). Each tab's title is its "name" argument, shown by
 * the TabPageIndicator.
 */
public class DetailTabsFragmentAdapter extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public DetailTabsFragmentAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Each fragment must carry arguments holding a "name" string; for a fragment given no
		// arguments, getArguments returns null and this line throws.
		return mFragments.get(position).getArguments().getString("name");
	}
}
