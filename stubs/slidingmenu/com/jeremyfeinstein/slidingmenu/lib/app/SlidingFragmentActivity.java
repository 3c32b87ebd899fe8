// Replacement for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Activity whose window content is a SlidingMenu: the views given to setContentView go above,
 * the one given to setBehindContentView goes behind as the menu.
 */
public class SlidingFragmentActivity extends ActionBarActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	/** The SlidingMenu becomes the window content the first time a view is given to it. */
	private void attachSlidingMenu() {
		if (mSlidingMenu.getParent() == null)
			super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(int id) {
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {
		mSlidingMenu.setContent(v);
		attachSlidingMenu();
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params) {
		// The params are dropped, so the view always fills the content slot, unlike the library,
		// which passes them on to the activity's own setContentView.
		setContentView(v);
	}

	public void setBehindContentView(int id) {
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v) {
		mSlidingMenu.setMenu(v);
		attachSlidingMenu();
	}

	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		setBehindContentView(v);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}
}
