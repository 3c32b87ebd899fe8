/*
 * Shows one image from a URL in a frameless, non-cancelable dialog, with pinch zoom once the
 * picture arrives. Universal Image Loader fetches and caches the bitmap. Its completion callback
 * attaches a PhotoViewAttacher to the same ImageView, and onDestroy releases that attacher. Within
 * the view, the close button is the only way to dismiss it.
 */
package es.quavoria.ui.fragments.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import es.quavoria.R;
import es.quavoria.helpers.Constants;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDialog extends DialogFragment implements Constants {

	private ImageView photo;

	private String mImageUrl = null;

	private PhotoViewAttacher mAttacher;

	private DisplayImageOptions options;

	private ImageButton close;

	/**
	 * Uses the process-wide ImageLoader instance rather than one per dialog.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public static ImageDialog newInstance(String url) {
		ImageDialog f = new ImageDialog();

		Bundle args = new Bundle();
		args.putString("imageUrl", url);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.image_dialog_layout, container, false);

		photo = (ImageView) v.findViewById(R.id.iv_photo);
		close = (ImageButton) v.findViewById(R.id.close);

		if (getArguments().getString("imageUrl") != null && !getArguments().getString("imageUrl").isEmpty()) {

			// Null drawables for an empty URI and for failure mean no placeholder is shown. The
			// bitmap is cached in memory and on disk, scaled exactly to the view, decoded as
			// RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), rotated by its EXIF data and
			// faded in over 50 ms.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(null).showImageOnFail(null)

			.resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new FadeInBitmapDisplayer(50)).build();

			imageLoader.displayImage(getArguments().getString("imageUrl"), photo, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					switch (failReason.getType()) {
					default:
						break;
					}

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Attach a PhotoViewAttacher, which takes care of all of the zooming functionality.
					mAttacher = new PhotoViewAttacher(photo);
					// The attacher and its tap listener exist only after a successful load, so a
					// failed load leaves the image without zoom or tap handling.
					mAttacher.setOnPhotoTapListener(new PhotoTapListener());
				}

			});
		}

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.QuavoriaDialog);
		setCancelable(false);
	}

	private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			// x and y arrive as fractions of the image size, so x = 0.25 becomes 25 percent.
			float xPercentage = x * 100f;
			float yPercentage = y * 100f;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The attacher is null when the image never finished loading, hence the check.
		if (mAttacher != null) {
			mAttacher.cleanup();
		}
	}
}
