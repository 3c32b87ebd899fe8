/*
 * Shows an RSS feed as an animated grid. The feed URL, title and image come as intent extras, and
 * without extras the screen finishes at once. GetRssListTask shows a loading dialog and reads the
 * feed off the UI thread into mList. refreshGridData then either wraps a NewsGridAdapter in a
 * PulseAnimationAdapter or shows the no-data text, and the dialog is removed afterwards.
 */
package es.quavoria.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.NewsGridAdapter;
import es.quavoria.data.model.RssFeed;
import es.quavoria.data.model.RssItem;
import es.quavoria.data.model.RssReader;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.PulseAnimationAdapter;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.ArrayList;
import java.util.List;

public class NewsGridActivity extends SecondLevelFragmentActivity {

	public List<RssItem> mList;
	public String mUrl;
	public String mName;
	public String mImage;
	public GridView gridView;
	public PulseAnimationAdapter mAdapter;
	private static String TAG = "NewsGridActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_fragment);

		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setNumColumns(getResources().getInteger(R.integer.detail_promotion_grid_columns));

		if (getIntent().getExtras() != null) {

			Bundle extras = getIntent().getExtras();
			mUrl = extras.getString("rss_url_param");
			mName = extras.getString("rss_name_param");
			mImage = extras.getString("rss_image_param");

			// Reuses items already held in mList; otherwise it fetches the feed in the background.
			if (mList != null && !mList.isEmpty()) {
				refreshGridData();
			} else {
				mTask = new GetRssListTask().execute();
			}

		} else {
			finish();
		}
	}

	public void refreshGridData() {

		// A null or empty list shows the no-data text instead of a grid. In both cases the title
		// is set whenever a name was passed.
		if (mList != null && !mList.isEmpty()) {

			createAnimatedAdapter(new NewsGridAdapter(this, mList, mImage, mApplication.getKeyCityCode()),
					gridView);

		} else {
			CustomBoldTextView emptyText = (CustomBoldTextView) findViewById(R.id.noDataText);
			emptyText.setVisibility(View.VISIBLE);
		}

		if (mName != null) {
			setActionBarTitle(mName);
		}

	}

	/**
	 * Wrap the given adapter in a new {@link PulseAnimationAdapter} and set it to the given grid.
	 * 
	 * @param absListView
	 *            The grid for which the {@link PulseAnimationAdapter} gets created
	 */
	public void createAnimatedAdapter(BaseAdapter adapter, GridView absListView) {

		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		absListView.setOnScrollListener(listener);
		mAdapter = new PulseAnimationAdapter(adapter);
		mAdapter.setAbsListView(absListView);
		// Sets the adapter's initial animation delay to 50 ms.
		mAdapter.setInitialDelayMillis(50);
		absListView.setAdapter(mAdapter);
	}

	@Override
	public void onStart() {
		ApplicationHelper.registerDetailFragment(mApplication, "LISTADO_DE_NOTICIAS", mName);
		super.onStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Removes every item, so this screen shows no options menu entries.
		menu.clear();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isSelected = true;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_share:
			IntentHelper.shareMessage(getApplicationContext(), mApplication,
					getString(R.string.share_news_title));
			break;
		case R.id.action_goto:
			IntentHelper.openGoToIntent(getApplicationContext(),
					new LatLng(4.00, 3.213), new LatLng(3.234, -3.213));
			break;
		default:
			isSelected = super.onOptionsItemSelected(item);
			break;
		}
		return isSelected;

	}

	public class GetRssListTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(NewsGridActivity.this.getSupportFragmentManager(),
					NewsGridActivity.this.getString(R.string.loading_news_title));
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The list is replaced before reading. A read that throws is only logged, which leaves
			// the list empty, so onPostExecute shows the no-data text.
			mList = new ArrayList<RssItem>();
			try {
				final RssFeed feed = RssReader.read(mUrl);
				ArrayList<RssItem> rssItems = feed.getRssItems();

				for (RssItem rssItem : rssItems) {
					mList.add(rssItem);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (mList != null) {
				refreshGridData();
			}
			// The loading dialog is removed after the grid or the empty text is set, whether or
			// not any items arrived.
			DialogHelper.removeLoadingDialog(NewsGridActivity.this.getSupportFragmentManager());
		}

	}
}
