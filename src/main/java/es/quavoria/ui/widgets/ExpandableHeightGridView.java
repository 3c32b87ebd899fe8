/*
 * A GridView that can be switched to measure itself as tall as all of its rows, so that an
 * enclosing scroll view does the scrolling instead of the grid. When the switch is off, it
 * measures exactly like a plain GridView.
 */
package es.quavoria.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * GridView that, when expanded, measures to the full height of all its rows (for use inside a
 * ScrollView).
 */
public class ExpandableHeightGridView extends GridView {

	/**
	 * This is off by default. Call setExpanded(true) before layout so that the next measure pass
	 * uses the full height.
	 */
	boolean expanded = false;

	public ExpandableHeightGridView(Context context) {
		super(context);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandableHeightGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// The largest AT_MOST height lets the grid lay out every row.
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			// The size is shifted right by two because a measure spec keeps its mode in the top
			// two bits, which leaves 30 bits for the size.
			super.onMeasure(widthMeasureSpec, expandSpec);
			ViewGroup.LayoutParams params = getLayoutParams();
			// Copying the measured height into the layout params keeps later layout passes at the
			// full height of the rows.
			params.height = getMeasuredHeight();
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
