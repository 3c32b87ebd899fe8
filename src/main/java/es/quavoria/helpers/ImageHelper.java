/*
 * Builds one Universal Image Loader option set per use and passes each URL through getUrl, which
 * swaps in the local file when offline content is on and that image was extracted. The local
 * lookup keys only on the name after the last slash, so remote images sharing a file name map to
 * the same local file. All three loaders cache in memory and on disk and scale the bitmap exactly
 * to the view.
 */
package es.quavoria.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import es.quavoria.R;

/**
 * Image loading through Universal Image Loader. With offline content, an image URL whose file was
 * extracted from the offline archive (images/<last path segment>) is read from that file instead.
 * appKey is the city code naming the archive.
 */
public class ImageHelper {

	/**
	 * List and grid images: the place holder while loading, for no URL and on failure.
	 */
	public static void loadImageUrl(Context ctx, String appKey, String url, ImageView view) {
		// RGB_565 uses two bytes per pixel instead of four and drops the alpha channel.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_place_holder)
				.showImageForEmptyUri(R.drawable.ic_place_holder)
				.showImageOnFail(R.drawable.ic_place_holder)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(getUrl(ctx, appKey, url), view, options);
	}

	/**
	 * Gallery images of a detail screen: full quality, place holder on no URL or failure.
	 */
	public static void loadImageDetail(Context ctx, String appKey, String url, ImageView view) {
		// resetViewBeforeLoading clears the previous image, so a reused gallery view never shows
		// an old picture while the new one loads.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_place_holder)
				.showImageOnFail(R.drawable.ic_place_holder)
				.resetViewBeforeLoading(true)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(getUrl(ctx, appKey, url), view, options);
	}

	/**
	 * Banners and coupons: nothing is shown until the image is there.
	 */
	public static void loadBanner(Context ctx, String appKey, String url, ImageView view) {
		// No loading, empty or failure image is set, and the view is not reset before loading.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(getUrl(ctx, appKey, url), view, options);
	}

	/**
	 * "file://" URL of the image extracted from the offline archive, found by the last path
	 * segment of url: ".../images/bar.png" gives "file://<files>/<appKey>/images/bar.png".
	 */
	public static String getOfflineUrl(Context ctx, String appKey, String url) {
		// A null url gives null instead of a file URL.
		if (url == null)
			return null;
		// The file need not exist here; only getUrl checks that before using it.
		return "file://" + getOfflineImage(ctx, appKey, url).getAbsolutePath();
	}

	private static File getOfflineImage(Context ctx, String appKey, String url) {
		// With no slash, lastIndexOf gives -1 and the whole url becomes the file name.
		String name = url.substring(url.lastIndexOf('/') + 1);
		return new File(new File(FileHelper.getDataPathFile(ctx, appKey), "images"), name);
	}

	private static String getUrl(Context ctx, String appKey, String url) {
		// All three conditions must hold; otherwise the remote url, or null, goes to the loader
		// unchanged.
		if (url != null && PreferencesHelper.isOfflineContent(ctx) && getOfflineImage(ctx, appKey, url).exists())
			return getOfflineUrl(ctx, appKey, url);
		return url;
	}
}
