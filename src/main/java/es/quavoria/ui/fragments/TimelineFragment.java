/*
 * Shows the tweets of one Twitter user list in a ListView, fifty per page, fetched with twitter4j.
 * onCreateView builds the list, the adapter and the first Paging, then starts GetTimeLineTask, or
 * shows a toast and goes back when MainActivity has no Twitter client. The task shows a loading
 * dialog, fetches the current page on a worker thread, merges it with the pages already in
 * statuses, and hands the result to TimeLineAdapter on the UI thread. onScroll starts the next
 * page's task when the last row is reached, after advancing page, which the task reads.
 */
package es.quavoria.ui.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.helpers.Constants;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.helpers.LinkifyWithTwitter;
import es.quavoria.helpers.TwitterLinkListener;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import twitter4j.Paging;
import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;

public final class TimelineFragment extends BaseGridFragment implements TwitterLinkListener, AbsListView.OnScrollListener {

	private final String TAG = "TimeLineFragment";
	View root;
	private ListView timelineList;
	private Twitter twitter;
	private TimeLineAdapter mAdapter;
	/**
	 * Paging that the next GetTimeLineTask reads; onScroll replaces it with the following page
	 * number, keeping the size at 50, before it starts a task.
	 */
	private Paging page;
	/**
	 * Holds every page loaded so far, in load order. A later page is loaded into a new list that
	 * takes the earlier pages in front, so the list the adapter shows never changes off the UI
	 * thread.
	 */
	private ResponseList<twitter4j.Status> statuses;
	/**
	 * The lastItem value for which a page load was last started; while the end position stays the
	 * same, onScroll starts no further load, so repeated scroll callbacks at the bottom start only
	 * one task.
	 */
	private int preLast;

	public static TimelineFragment newInstance() {
		return new TimelineFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.timeline_fragment, container, false);

		MainActivity activity = (MainActivity) getActivity();
		twitter = MainActivity.twitter;
		timelineList = (ListView) root.findViewById(R.id.timeline);
		timelineList.setOnScrollListener(this);
		mAdapter = new TimeLineAdapter(getActivity());
		// First request: page 1 with 50 tweets.
		page = new Paging(1, 50);
		if (twitter != null) {
			new GetTimeLineTask().execute();
		} else {
			Toast.makeText(getActivity(), "No se ha logeado correctamente en twitter", Toast.LENGTH_SHORT).show();
			getActivity().onBackPressed();
		}

		return root;
	}

	@Override
	public void onStart() {
		setActionBarTitle(getString(R.string.timeline_title));
		super.onStart();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Runs one page load: onPreExecute and onPostExecute run on the UI thread, doInBackground on a
	 * worker thread. Each run reads page when it executes, so page must be set before execute is
	 * called.
	 */
	private class GetTimeLineTask extends AsyncTask<Void, Void, ResponseList<twitter4j.Status>> {
		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(), getString(R.string.loading_tweets_msg));
			super.onPreExecute();
		}

		@Override
		protected ResponseList<twitter4j.Status> doInBackground(Void... params) {
			try {
				QuavoRiaApplication app = mApplication;
				if (statuses == null) {
					statuses = twitter.getUserListStatuses(app.getTwitterAccount(), app.getTwitterList(), page);
				} else {
					ResponseList<twitter4j.Status> next = twitter.getUserListStatuses(app.getTwitterAccount(), app.getTwitterList(), page);
					next.addAll(0, statuses);
					statuses = next;
				}
			} catch (TwitterException e) {
				// On a TwitterException statuses is left as it was: null on the first load, which
				// leads to the empty toast, or the pages already loaded, which are handed to the
				// adapter again.
				e.printStackTrace();
			}

			return statuses;
		}

		@Override
		protected void onPostExecute(ResponseList<twitter4j.Status> result) {
			// No views are touched once the fragment is no longer attached to an activity.
			if (getActivity() == null)
				return;
			if (result != null) {
				mAdapter.setData(result);
				// The adapter is attached only after setData with a non-null list, so getCount
				// never runs with a null list. It is attached once, so a next page keeps the
				// scroll position.
				if (timelineList.getAdapter() == null)
					timelineList.setAdapter(mAdapter);
			} else {
				Toast.makeText(getActivity(), getString(R.string.twitter_empty_msg), Toast.LENGTH_SHORT).show();
			}
			DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

	/**
	 * Receives link callbacks as the TwitterLinkListener passed to LinkifyWithTwitter in getView;
	 * the body is empty, so the content is ignored here.
	 */
	@Override
	public void manageLink(Object content) {
	}

	/**
	 * Row view holder, stored as the row's tag so that a recycled row skips the findViewById
	 * lookups; position is the row it last showed.
	 */
	public class ListContent {
		TextView name;
		CustomBoldTextView nick;
		CustomTextView date;
		CustomTextView content;
		ImageView image;
		Integer position;
	}

	/**
	 * Renders statuses as tweet rows. It shows the very list given to setData, so the task's swap
	 * to a new merged list is what updates it.
	 */
	public class TimeLineAdapter extends BaseAdapter implements Constants {
		private LayoutInflater mInflater;
		private List<twitter4j.Status> listviewContent;
		private Context mContext;
		public TimeLineAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
			mContext = context;
		}

		public TimeLineAdapter(Context context, List<twitter4j.Status> listArticles) {

			mInflater = LayoutInflater.from(context);
			listviewContent = listArticles;
			mContext = context;
		}

		public void setData(List<twitter4j.Status> listArticles) {
			listviewContent = listArticles;
			notifyDataSetChanged();
		}

		/**
		 * listviewContent stays null until setData or the two-argument constructor sets it.
		 */
		public int getCount() {
			return listviewContent.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ListContent holder;

			// Inflates the row and looks up its views only for a new row; a recycled convertView
			// brings its holder in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.tweet_layout, parent, false);
				holder = new ListContent();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.nick = (CustomBoldTextView) convertView.findViewById(R.id.nick);
				holder.date = (CustomTextView) convertView.findViewById(R.id.dateTo);
				holder.content = (CustomTextView) convertView.findViewById(R.id.content);
				holder.image = (ImageView) convertView.findViewById(R.id.image);

				convertView.setTag(holder);
			} else {
				holder = (ListContent) convertView.getTag();
			}
			convertView.setClickable(true);

			// Screen name is shown with a leading "@", and the display name goes below it in nick.
			holder.name.setText("@"+listviewContent.get(position).getUser().getScreenName());

			holder.name.setClickable(true);
			holder.name.setFocusable(true);
			holder.name.setTag(holder);
			holder.name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			holder.nick.setText(listviewContent.get(position).getUser().getName());

			// Loads the user's original-size profile image URL into the row's ImageView, passing
			// the application's key city code along.
			ImageHelper.loadImageUrl(getActivity().getApplicationContext(), mApplication.getKeyCityCode(), listviewContent.get(position).getUser()
					.getOriginalProfileImageURL().toString(), holder.image);

			holder.image.setClickable(true);
			holder.image.setFocusable(true);
			holder.image.setTag(holder);
			holder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			holder.content.setText(listviewContent.get(position).getText());
			// Turns web addresses, emails, phone numbers and map addresses in the tweet text into
			// links (Linkify.ALL), with this fragment as their TwitterLinkListener.
			LinkifyWithTwitter.addLinks(holder.content, Linkify.ALL, TimelineFragment.this);
			holder.position = position;
			holder.content.setTag(holder);

			try {
				// The creation Date is turned into text and parsed back with this US-locale
				// pattern to get d; on a ParseException the trace is printed and the date text is
				// not set for this row.
				SimpleDateFormat sf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
				Date d = sf.parse(listviewContent.get(position).getCreatedAt().toString());
				// elapsed seconds since the tweet was created
				int intervalo = (int) ((System.currentTimeMillis() - d.getTime()) / 1000);
				String showDate = "";
				// Thresholds are checked from largest down, each strictly greater, and counts are
				// divided down with truncation: 259200 s (3 days) gives since, 3 and day; 5400 s
				// gives one_hour because it is not over 7200; 150 s gives 150 / 60 = 2 minutes;
				// exactly 172800 s falls to one_day.
				if (intervalo > (60 * 60 * 24 * 2)) {
					intervalo = intervalo / (60 * 60 * 24);
					showDate = mContext.getString(R.string.since) + " " + intervalo + " " + mContext.getString(R.string.day);
				} else if (intervalo > (60 * 60 * 24)) {
					showDate = mContext.getString(R.string.one_day);
				} else if (intervalo > (60 * 60 * 2)) {
					intervalo = intervalo / (60 * 60);
					showDate = mContext.getString(R.string.since) + " " + intervalo + " " + mContext.getString(R.string.hours);
				} else if (intervalo > (60 * 60)) {
					showDate = mContext.getString(R.string.one_hour);
				} else if (intervalo > 120) {
					intervalo = intervalo / 60;
					showDate = mContext.getString(R.string.since) + " " + intervalo + " " + mContext.getString(R.string.minutes);
				} else if (intervalo > 60) {
					showDate = mContext.getString(R.string.one_minute);
				} else if (intervalo > 2) {
					showDate = mContext.getString(R.string.since) + " " + intervalo + " " + mContext.getString(R.string.seconds);
				} else {
					showDate = mContext.getString(R.string.one_second);
				}
				holder.date.setText(showDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Only the list with id timeline triggers page loads.
		switch (view.getId()) {
		case R.id.timeline:
			final int lastItem = firstVisibleItem + visibleItemCount;
			// Example: with 50 rows and rows 40 to 49 visible, lastItem is 40 + 10 = 50, equal to
			// totalItemCount, so page 2 is requested once and preLast becomes 50; once it arrives
			// the total is 100, and the next load waits for lastItem 100.
			if (lastItem == totalItemCount) {
				if (preLast != lastItem) {
					page = new Paging(page.getPage() + 1, 50);
					new GetTimeLineTask().execute();
					preLast = lastItem;
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

}
