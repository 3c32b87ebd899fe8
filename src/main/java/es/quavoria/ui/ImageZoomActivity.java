/*
 * Shows a single image, given by URL in the "imageUrl" extra, with pinch zoom. Universal Image
 * Loader fetches it with a 300 ms fade-in, and a PhotoViewAttacher is wrapped around the view only
 * after loading completes. onDestroy releases that attacher.
 */
package es.quavoria.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageZoomActivity extends SecondLevelFragmentActivity {

	/**
	 * Null until the image has loaded.
	 */
	private PhotoViewAttacher mAttacher;
	private ImageView mImageView;
	private DisplayImageOptions options;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private String imageUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.image_zoom_layout);
		
		// Without extras, imageUrl stays null and is still passed to the loader.
		if(this.getIntent().getExtras()!=null){
			imageUrl = this.getIntent().getExtras().getString("imageUrl");
		}

		setActionBarTitle(getString(R.string.actionBar_image_title));
		
		mImageView = (ImageView)findViewById(R.id.iv_photo);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		// No placeholder is set for an empty URI or a failure, so the view stays blank in those
		// cases.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(null)
				.showImageOnFail(null)
				.resetViewBeforeLoading(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		imageLoader.displayImage(imageUrl, mImageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

						switch (failReason.getType()) {
						case IO_ERROR:
							break;
						case DECODING_ERROR:
							break;
						case NETWORK_DENIED:
							break;
						case OUT_OF_MEMORY:
							break;
						case UNKNOWN:
							break;
						}

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Start view image
						mAttacher = new PhotoViewAttacher(mImageView);
						// If loading fails, this callback never runs, so mAttacher stays null and
						// the image cannot be zoomed.
						mAttacher.setOnPhotoTapListener(new PhotoTapListener());
					}
				});


	}
	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// PhotoView reports the tap as a fraction of the image size, so a tap at 0.5 becomes
			// 50, the middle.
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Need to call clean-up; the attacher only exists once the image has loaded
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}
}
