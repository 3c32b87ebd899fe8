/*
 * Abstract application class that concrete subclasses extend to supply keys, URLs, contact data
 * and images. At startup it sets up crash reporting and the image loader, then switches the app
 * locale to a stored language code when one is set. It also holds in-memory data shared by all
 * screens, such as the category lists, the full-screen banner, the language and the home info.
 * Activities and fragments reach this data through their mApplication field.
 */
package es.quavoria;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import es.quavoria.data.model.BannerItem;
import es.quavoria.data.model.Category;
import es.quavoria.data.model.InfoHome;
import es.quavoria.data.model.LanguageItem;
import es.quavoria.data.model.PoiCategory;
import es.quavoria.helpers.PreferencesHelper;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class QuavoRiaApplication extends Application {
	/**
	 * Shared state lives only in memory for the life of the process. Setters replace the reference
	 * and getters return the stored object itself, so changes a caller makes to a returned list
	 * are seen everywhere.
	 */
	private List<Category> categoryList = new ArrayList<Category>();
	private List<PoiCategory> categoryPlaceList = new ArrayList<PoiCategory>();
	private BannerItem fullScreenBanner = null;
	private Calendar mAlarm;
	private LanguageItem mLanguage = new LanguageItem();
	private InfoHome infoHome = new InfoHome();
	private Locale locale = null;

	/**
	 * Builds a new Tracker on every call from the subclass's analytics code, after setting the
	 * analytics logger to level 0; synchronized so concurrent callers do not build trackers at the
	 * same time.
	 */
	synchronized public Tracker getTracker() {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		GoogleAnalytics.getInstance(this).getLogger().setLogLevel(0);
		Tracker t = analytics.newTracker(getAnalyticsCode());
		return t;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();

		Fabric.with(this, new Crashlytics());

		initImageLoader(getApplicationContext());
		Configuration config = getBaseContext().getResources().getConfiguration();
		String lang = PreferencesHelper.getLanguageCode(getApplicationContext());
		// An empty stored code keeps the system language, and a code equal to the current one
		// skips the update. Otherwise, for example with "en" stored on a device set to "es", both
		// the default locale and the resource configuration switch to English.
		if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
			locale = new Locale(lang);
			Locale.setDefault(locale);
			config.locale = locale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	/**
	 * Configures the image loader singleton: background threads at priority NORM_PRIORITY - 2 (5 -
	 * 2 = 3), one cached size per image in memory, MD5-named disk cache files, and LIFO queuing so
	 * the most recently requested images load first. It must run before any
	 * ImageLoader.getInstance() use, such as the one in BaseGridFragment.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

	}

	public List<PoiCategory> getCategoryPlaceList() {
		return categoryPlaceList;
	}

	public void setCategoryPlaceList(List<PoiCategory> categoryPlaceList) {
		this.categoryPlaceList = categoryPlaceList;
	}

	public void setAlarm(Calendar cal) {
		this.mAlarm = cal;
	}

	public List<Category> getCategoryList() {
		return categoryList;
	}

	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}

	public BannerItem getFullScreenBanner() {
		return fullScreenBanner;
	}

	public void setFullScreenBanner(BannerItem banner) {
		this.fullScreenBanner = banner;
	}

	public LanguageItem getmLanguage() {
		return mLanguage;
	}

	public void setmLanguage(LanguageItem _language) {
		this.mLanguage = _language;
	}

	public InfoHome getInfoHome() {
		return infoHome;
	}

	public void setInfoHome(InfoHome infoHome) {
		this.infoHome = infoHome;
	}

	/**
	 * Per-app values that each concrete subclass supplies; getAnalyticsCode feeds getTracker.
	 */
	public abstract String getKeyCityCode();

	public abstract String getAppName();

	public abstract String getTwitterConsumerKey();

	public abstract String getTwitterConsumerSecret();

	public abstract String getTwitterAccount();

	public abstract String getTwitterList();

	public abstract String getTwitterCallBack();

	public abstract String getAnalyticsCode();

	public abstract String getProjectIdString();

	public abstract String getWebserviceUrl();

	public abstract String getShareTextUrl();

	public abstract String getLayarUrl();

	public abstract Drawable getLayarImage();

	public abstract Drawable getLayarTabletImage();

	public abstract String getQuavoriaUrl();

	public abstract String getQuavoriaPhone();

	public abstract String getQuavoriaMail();

}
