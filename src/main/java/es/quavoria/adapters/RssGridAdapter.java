/*
 * Binds a list of RSS feed headers to grid cells and turns a tap into navigation. getView inflates
 * a cell or reuses one, caches its child views in a ViewHolder kept as the view tag, then fills
 * the image, title and click handler from the header at that position. Only the first translation
 * of each header is read, so each header must carry at least one translation or binding throws.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import es.quavoria.R;
import es.quavoria.data.model.RssHeader;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.ui.NewsGridActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.List;

public class RssGridAdapter extends BaseAdapter {

	/**
	 * Used to inflate layouts, load images, read strings and launch the news screen.
	 */
	private Context mContext;
	private List<RssHeader> mList;
	/**
	 * Passed unchanged to ImageHelper with every image load.
	 */
	private String mAppKey;

	public RssGridAdapter(Context mContext, List<RssHeader> mList,
			String APP_KEY) {
		this.mContext = mContext;
		this.mList = mList;
		this.mAppKey = APP_KEY;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public CustomBoldTextView title;
		public CustomTextView desc;
		public ImageView image;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		// A null convertView means no cell can be reused, so one is inflated and its children are
		// looked up once; later binds of that cell read them back from the tag.
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.rss_item_layout, parent, false);
			holder = new ViewHolder();
			holder.title = (CustomBoldTextView) vi.findViewById(R.id.title);
			holder.desc = (CustomTextView) vi.findViewById(R.id.desc);
			holder.image = (ImageView) vi.findViewById(R.id.image);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final RssHeader item = mList.get(position);
		ImageHelper.loadImageUrl(mContext, mAppKey, item.getImage(),
				holder.image);
		holder.title.setText(item.getI18nTranslations().get(0).getName());
		// The layout's description view is hidden for every row in this grid.
		holder.desc.setVisibility(View.GONE);
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A feed with an empty URL shows a short toast instead of opening the news screen.
				if (!item.getI18nTranslations().get(0).getUrl().isEmpty()) {
					Intent i = new Intent(mContext, NewsGridActivity.class);
					// Lets startActivity work even when mContext is not an Activity.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("rss_id_param", item.getI18nTranslations()
							.get(0).getRss_id());
					i.putExtra("rss_url_param", item.getI18nTranslations()
							.get(0).getUrl());
					i.putExtra("rss_name_param", item.getI18nTranslations()
							.get(0).getName());
					i.putExtra("rss_image_param", item.getImage());
					mContext.startActivity(i);
				} else {
					Toast.makeText(
							mContext,
							mContext.getString(R.string.rss_news_no_available),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		return vi;
	}

}
