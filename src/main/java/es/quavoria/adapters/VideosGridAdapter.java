/*
 * Lists videos in a grid with a host icon, title and HTML description, and opens the video link in
 * a browser on tap. Cells are reused through a ViewHolder kept as the view tag. Each video is read
 * through its first translation, which must exist.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import es.quavoria.R;
import es.quavoria.data.model.Video;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomTextView;

import java.io.IOException;
import java.net.URL;
import java.util.List;

public class VideosGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Video> mList;


	public VideosGridAdapter(Context mContext, List<Video> mList) {
		this.mContext = mContext;
		this.mList = mList;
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
		public CustomBoldTextView name;
		public CustomTextView desc;
		public ImageView icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View vi = convertView;
		if (vi == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.video_item_layout, parent, false);
			holder = new ViewHolder();
			holder.name = (CustomBoldTextView) vi.findViewById(R.id.name);
			holder.desc = (CustomTextView) vi.findViewById(R.id.desc);
			holder.icon = (ImageView) vi.findViewById(R.id.icon);
			vi.setTag(holder);
		} else {
			holder = (ViewHolder) vi.getTag();
		}

		final Video item = mList.get(position);

		// The icon is picked by a substring of the URL, and "youtube" is checked before "vimeo". A
		// missing, empty or unmatched URL gets the placeholder. For example, "vimeo.com/123" gives
		// the Vimeo icon.
		if (item.getI18nTranslations().get(0).getUrl() != null
				&& !item.getI18nTranslations().get(0).getUrl().isEmpty()) {
			if (item.getI18nTranslations().get(0).getUrl().contains("youtube")) {
				holder.icon.setImageResource(R.drawable.ic_youtube);
			} else if (item.getI18nTranslations().get(0).getUrl()
					.contains("vimeo")) {
				holder.icon.setImageResource(R.drawable.ic_vimeo);
			} else {
				holder.icon.setImageResource(R.drawable.ic_place_holder);
			}
		} else {
			holder.icon.setImageResource(R.drawable.ic_place_holder);
		}

		if (item.getI18nTranslations().get(0).getTitle() != null)
			holder.name.setText(item.getI18nTranslations().get(0).getTitle());
		// The text is parsed as HTML so its markup is rendered. A null text clears the field so a
		// reused cell keeps no old description.
		if (item.getI18nTranslations().get(0).getText() != null)
			holder.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0)
					.getText()));
		else
			holder.desc.setText("");

		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URL is read again at tap time rather than captured at bind time.
				String videoUrl = item.getI18nTranslations().get(0).getUrl();
				if (videoUrl != null && !videoUrl.isEmpty()) {
					String url = videoUrl;

					if (!url.contains("http://") && !url.contains("https://")) {
						url = "http://" + url;
					}
					if (checkUrl(url)) {
						IntentHelper.openWebIntent(mContext, url);
					} else {
						Toast.makeText(mContext, "Este video no tiene una url",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "Este video no tiene una url",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		return vi;
	}

	/**
	 * Reports whether java.net.URL accepts the string. Its MalformedURLException is an
	 * IOException, so a malformed link or one with an unknown protocol yields false. No connection
	 * is opened.
	 */
	public boolean checkUrl(String link) {
		boolean isUrl = false;

		try {
			new URL(link);
			isUrl = true;
		} catch (IOException e) {
			isUrl = false;
		}

		return isUrl;
	}

}
