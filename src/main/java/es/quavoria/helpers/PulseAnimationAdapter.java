/*
 * Decorates another BaseAdapter: every query is forwarded and its data-set notifications are
 * relayed to this adapter's own observers. getView starts a ScaleAnimation only on positions past
 * the highest one animated so far, scheduling each start 50 ms after the previous one.
 * setAbsListView must be called before any item animates.
 */
package es.quavoria.helpers;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps a grid adapter, forwarding everything to it, and plays a pulse-in (scale 0.9 to 1) on each
 * item the first time it is shown. The items of one fill are staggered, the first one waiting the
 * initial delay.
 */
public class PulseAnimationAdapter extends BaseAdapter {

	private static final long DURATION_MILLIS = 300;
	private static final long STAGGER_MILLIS = 50;

	private BaseAdapter mAdapter;
	private AbsListView mAbsListView;
	private long mInitialDelayMillis = 0;
	/**
	 * Highest position animated so far; scrolling back to lower positions never replays the pulse.
	 */
	private int mLastAnimatedPosition = -1;
	/**
	 * Uptime at which the next pulse may start; 0 means none has been scheduled yet.
	 */
	private long mNextStartTime = 0;

	public PulseAnimationAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		// Relaying keeps whatever observes this wrapper, such as the grid, in step with changes to
		// the wrapped data.
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setAbsListView(AbsListView absListView) {
		mAbsListView = absListView;
	}

	public void setInitialDelayMillis(long delayMillis) {
		mInitialDelayMillis = delayMillis;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mAdapter.getView(position, convertView, parent);
		// Only items not shown before are animated, and only once the grid is known.
		if (view != null && mAbsListView != null && position > mLastAnimatedPosition) {
			mLastAnimatedPosition = position;
			long now = SystemClock.uptimeMillis();
			if (mNextStartTime == 0) {
				// Only the very first pulse waits the initial delay, since this field is never set
				// back to 0.
				mNextStartTime = now + mInitialDelayMillis;
			}
			// Example with delay 100: the first item at now=1000 starts at 1100 and the next at
			// 1150; an item requested at 2000 starts at once.
			long start = Math.max(now, mNextStartTime);
			mNextStartTime = start + STAGGER_MILLIS;

			// Pivots at the view's centre, so it grows from 90% to full size about its middle.
			ScaleAnimation pulse = new ScaleAnimation(0.9f, 1f, 0.9f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			pulse.setDuration(DURATION_MILLIS);
			// The offset turns the absolute start time into a delay from now.
			pulse.setStartOffset(start - now);
			view.startAnimation(pulse);
		}
		return view;
	}
}
