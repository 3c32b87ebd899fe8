/*
 * A ScrollView whose touch scrolling can be turned off. While it is disabled, the view neither
 * intercepts touches from its children nor handles them itself, so the children still get every
 * touch. Scrolling from code is not affected.
 */
package es.quavoria.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView of the home screen whose scrolling by touch can be switched off.
 */
public class HomeScroll extends ScrollView {

	private boolean mScrollable = true;

	public HomeScroll(Context context) {
		super(context);
	}

	public HomeScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollable = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When scrolling is off, returning false lets the touch go back up the hierarchy
		// unhandled.
		return mScrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When scrolling is off, nothing is intercepted, so drags stay with the child views.
		return mScrollable && super.onInterceptTouchEvent(ev);
	}
}
