/*
 * Feeds a ViewPager with slides of images. On tablets (the isTablet resource) each page groups
 * numImages consecutive images into three ImageViews, and on phones each page shows the image at
 * its own position. getCount derives the page count from the list size and numImages,
 * instantiateItem inflates a slide, loads its images with ImageHelper.loadImageDetail and adds it
 * to the container, and destroyItem removes it. The inflated page view is also the key object the
 * pager tracks.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.viewpagerindicator.IconPagerAdapter;

import es.quavoria.R;
import es.quavoria.data.model.Image;
import es.quavoria.helpers.ImageHelper;

import java.util.List;

public class ImageUrlPagerAdapter extends PagerAdapter implements
		IconPagerAdapter {

	private List<Image> mList;
	private LayoutInflater inflater;
	private Context mContext;
	private String mAppKey;

	private int numImages;
	DisplayMetrics metrics;
	private int widthScreen;

	public ImageUrlPagerAdapter(Context ctx, List<Image> images, String appKey) {
		mList = images;
		inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = ctx;

		// Images per tablet page, read from an integer resource; getCount and the tablet index
		// math both depend on it.
		numImages = ctx.getResources().getInteger(R.integer.image_num_adapter);
		metrics = ctx.getResources().getDisplayMetrics();
		widthScreen = metrics.widthPixels;
		
		mAppKey = appKey;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Rounds up so a partly filled last page still counts, e.g. 7 images with numImages 3
		// gives ceil(7.0 / 3.0) = 3 pages.
		return (int) Math.ceil(new Double(mList.size())
				/ new Double(numImages));
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {

		View root = inflater.inflate(R.layout.slide_item_layout, view, false);
		assert root != null;
		if (mContext.getResources().getBoolean(R.bool.isTablet) ) {
			ImageView img1 = (ImageView) root.findViewById(R.id.image1);
			ImageView img2 = (ImageView) root.findViewById(R.id.image2);
			ImageView img3 = (ImageView) root.findViewById(R.id.image3);

			// Page p holds indices numImages*p to numImages*p+2, e.g. page 2 with numImages 3
			// covers 6, 7 and 8; with 7 images only img1 is loaded and the other two stay empty.
			if (numImages * position + 0 < mList.size()) {
				ImageHelper.loadImageDetail(mContext, mAppKey, 
						mList.get(numImages * position + 0).getImage(), img1);
			}

			if (numImages * position + 1 < mList.size()) {
				ImageHelper.loadImageDetail(mContext, mAppKey,
						 mList.get(numImages * position + 1).getImage(), img2);
			}

			if (numImages * position + 2 < mList.size()) {
				ImageHelper.loadImageDetail(mContext, mAppKey,
						mList.get(numImages * position + 2).getImage(), img3);
			}
		} else {
			// Phone view
			ImageView img1 = (ImageView) root.findViewById(R.id.image);
			ImageHelper.loadImageDetail(mContext, mAppKey, mList.get(position)
					.getImage(), img1);
		}

		// Adding to the container is required; the pager only shows views that instantiateItem has
		// attached.
		view.addView(root, 0);

		return root;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so matching reduces to equality
		// with that view.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		// No pager state is kept, so pages are rebuilt from the list after a restore.
		return null;
	}

	@Override
	public int getIconResId(int index) {
		// Returns 0 for every index, so no page gets an icon resource.
		return 0;
	}

}
