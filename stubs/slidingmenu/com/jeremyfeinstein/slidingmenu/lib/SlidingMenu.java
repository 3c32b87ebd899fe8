// Replacement for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (menu view behind the content).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding the menu (behind) and the content (above). Showing the menu makes the
 * menu visible and moves the content right by the menu width; showContent moves it back.
 */
public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mMenu;
	private View mContent;
	private boolean mMenuShowing = false;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset = 0;
	private int mShadowWidth = 0;
	private Drawable mShadowDrawable;
	private float mFadeDegree = 0;
	private float mDownX = -1;
	private boolean mCloseOnUp = false;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View v) {
		if (mMenu != null)
			removeView(mMenu);
		mMenu = v;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = mBehindOffset;
		addView(mMenu, 0, lp);
		mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.INVISIBLE);
	}

	public View getMenu() {
		return mMenu;
	}

	public void setContent(View v) {
		if (mContent != null)
			removeView(mContent);
		mContent = v;
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		placeContent();
	}

	public View getContent() {
		return mContent;
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public int getTouchModeAbove() {
		return mTouchModeAbove;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** The offset is the part of the content still seen with the menu open: menu width = width - offset. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = mBehindOffset;
			mMenu.requestLayout();
		}
		placeContent();
	}

	public int getBehindOffset() {
		return mBehindOffset;
	}

	public void setFadeDegree(float f) {
		// The degree is only stored and the menu is never faded, unlike the library, which dims
		// the menu by this amount while it is partly open.
		mFadeDegree = f;
	}

	public float getFadeDegree() {
		return mFadeDegree;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	/**
	 * The menu opens at once with no slide, unlike the library, whose showMenu() scrolls the
	 * content over smoothly.
	 */
	public void showMenu() {
		mMenuShowing = true;
		if (mMenu != null)
			mMenu.setVisibility(View.VISIBLE);
		placeContent();
	}

	public void showContent() {
		mMenuShowing = false;
		if (mMenu != null)
			mMenu.setVisibility(View.INVISIBLE);
		placeContent();
	}

	public void toggle() {
		if (mMenuShowing)
			showContent();
		else
			showMenu();
	}

	private int getMenuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void placeContent() {
		if (mContent != null)
			mContent.setTranslationX(mMenuShowing ? getMenuWidth() : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		placeContent();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// the shadow sits on the left edge of the content while the menu shows
		if (mMenuShowing && mContent != null && mShadowDrawable != null && mShadowWidth > 0) {
			int left = (int) (mContent.getLeft() + mContent.getTranslationX());
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/**
	 * With the menu open, a touch on the content closes it. With it closed, a swipe to the right
	 * opens it: from the left edge in TOUCHMODE_MARGIN, from anywhere in TOUCHMODE_FULLSCREEN.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			int margin = (int) (48 * getResources().getDisplayMetrics().density);
			mCloseOnUp = mMenuShowing && ev.getX() >= getMenuWidth();
			mDownX = (!mMenuShowing && mTouchModeAbove != TOUCHMODE_NONE
					&& (mTouchModeAbove == TOUCHMODE_FULLSCREEN || ev.getX() <= margin)) ? ev.getX() : -1;
			return mCloseOnUp;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && isSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = mCloseOnUp || mDownX >= 0;
		// The content never follows the finger: a swipe opens the menu only on release, unlike the
		// library, where the content is dragged along during the move.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (mCloseOnUp)
				showContent();
			else if (isSwipe(ev))
				showMenu();
			mCloseOnUp = false;
			mDownX = -1;
		}
		return handled;
	}

	private boolean isSwipe(MotionEvent ev) {
		return mDownX >= 0 && ev.getX() - mDownX > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
}
