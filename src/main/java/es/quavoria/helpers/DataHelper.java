/*
 * Fetches the app's city data as model objects, and keeps the user's favorites as JSON in
 * preferences. For most lookups, PreferencesHelper.isOfflineContent picks the source. Offline,
 * FileHelper supplies a section of the stored offline file; online, getBasicUrl builds the request
 * and RemoteFacade.stringFromServer returns the text. Gson then turns the text into the model
 * type. Several lookups, such as the lat/long Global lists and the weather reads, skip the offline
 * check and always call the server. Caught failures are printed and become null or a default
 * object, so callers must check results; the favorite methods share one read-modify-write cycle
 * over the stored FavoriteList.
 */
package es.quavoria.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.data.RemoteFacade;
import es.quavoria.data.SystemException;
import es.quavoria.data.model.AccesibilityItem;
import es.quavoria.data.model.BannerItem;
import es.quavoria.data.model.Category;
import es.quavoria.data.model.DistanceItem;
import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.FavoriteList;
import es.quavoria.data.model.HolidayItem;
import es.quavoria.data.model.InfoCityItem;
import es.quavoria.data.model.InfoHome;
import es.quavoria.data.model.LanguageItem;
import es.quavoria.data.model.NotificationLocResult;
import es.quavoria.data.model.ParkingItem;
import es.quavoria.data.model.PhoneInterestItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.PoblationItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PoiCategory;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.data.model.RouteItem;
import es.quavoria.data.model.RssHeader;
import es.quavoria.data.model.SearchResult;
import es.quavoria.data.model.TaxiCompany;
import es.quavoria.data.model.TaxiStop;
import es.quavoria.data.model.WorkItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

/**
 * Has only static methods and no state of its own. Every call re-reads preferences and creates a
 * new Gson instance, so nothing is cached between calls.
 */
public class DataHelper implements Constants {

	/**
	 * Returns the same answer as isConnexionInternetAvailable, and when that answer is false also
	 * shows a message dialog with an empty text argument. ctx is cast to FragmentActivity only on
	 * that branch, so it must be such an activity. A Context of another type fails only when there
	 * is no connection, not while the network is up.
	 */
	public static boolean checkInternet(Context ctx) {
		boolean status = true;
		if (!isConnexionInternetAvailable(ctx)) {
			status = false;
			DialogHelper.showMessageDialog(
					((FragmentActivity) ctx).getSupportFragmentManager(), "");
		}
		return status;
	}

	/**
	 * Returns true at the first network the ConnectivityManager lists in the CONNECTED state,
	 * whatever its type. It checks nothing beyond that state. A null array from the system counts
	 * as no connection.
	 */
	public static boolean isConnexionInternetAvailable(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = cm.getAllNetworkInfo();

		if (info != null) {
			for (int i = 0; i < info.length; i++) {
				if (info[i].getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;
	}

	//Método que va a almcacenar los datos en local
	public static boolean getOfflineData(Context ctx, String keycity) {
		// Downloads the offline package into the file FileHelper gives for keycity and returns
		// RemoteFacade's success flag. keycity only chooses the target file; the keycity sent in
		// the URL is the application's own, added by getBasicUrl. When the file is absent it is
		// created first, and a failed creation is only printed while the download is still
		// attempted.
		boolean status = false;
		File file = FileHelper.getOfflineFile(ctx, keycity);
		if (!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		String url = getBasicUrl(ctx, "initial-download-v2");
		status = RemoteFacade.storeFileFromUrl(url, file);
		return status;
	}
	
	/**
	 * Checks only that a file exists at FileHelper's path for offlinekey. The empty file
	 * getOfflineData creates before downloading therefore counts as present even if the download
	 * then fails.
	 */
	public static boolean existOfflineFile(Context ctx, String offlinekey) {
		File dataFile = new File(FileHelper.getOfflineFilePath(ctx, offlinekey));
		return dataFile.exists();
	}
	

	/**
	 * In offline mode the text is the empty string, which Gson parses to null, so the result is
	 * null offline, just as after a SystemException. Online, the get-rsslist response is read as a
	 * JSON array of RssHeader. Only SystemException is caught here, so a Gson parse error reaches
	 * the caller.
	 */
	public static List<RssHeader> getRssItems(Context ctx) {
		List<RssHeader> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = "";
			else {
				String url = getBasicUrl(ctx, "get-rsslist");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<RssHeader>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * This is the pattern most list fetchers below follow. Offline, the text is the 'poblation'
	 * section of the offline file named by offlinekey; online, it is the get-poblation answer for
	 * the application's city and language. A null text leaves the result null. SystemException and
	 * any other exception, a Gson parse error included, are printed and give null. An empty JSON
	 * array gives an empty list, so callers must tell null apart from empty.
	 */
	public static List<PoblationItem> getPoblations(Context ctx, String offlinekey) {
		List<PoblationItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "poblation");
			else {
				String url = getBasicUrl(ctx, "get-poblation");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<PoblationItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Follows the getPoblations path with offline section 'accesibilidadeslist' and endpoint
	 * get-accesibilidades. The two names differ, so a rename must touch both. Any failure gives
	 * null.
	 */
	public static List<AccesibilityItem> getAccesibility(Context ctx, String offlinekey) {
		List<AccesibilityItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey,
						"accesibilidadeslist");
			else {
				String url = getBasicUrl(ctx, "get-accesibilidades");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<AccesibilityItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Same two-source path, reading section 'distance' offline or endpoint get-distance online;
	 * any exception is printed and gives null.
	 */
	public static List<DistanceItem> getDistances(Context ctx, String offlinekey) {
		List<DistanceItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "distance");
			else {
				String url = getBasicUrl(ctx, "get-distance");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<DistanceItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Interest phone numbers come from section 'interesphones' offline or get-interesphones
	 * online, parsed as a list of PhoneInterestItem. The result is null on any failure.
	 */
	public static List<PhoneInterestItem> getInterestPhones(Context ctx, String offlinekey) {
		List<PhoneInterestItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "interesphones");
			else {
				String url = getBasicUrl(ctx, "get-interesphones");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<PhoneInterestItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Parkings are read from section 'parkings' offline or get-parkings online; both texts must
	 * hold a JSON array of ParkingItem, and anything else gives null.
	 */
	public static List<ParkingItem> getParkings(Context ctx, String offlinekey) {
		List<ParkingItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "parkings");
			else {
				String url = getBasicUrl(ctx, "get-parkings");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<ParkingItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Promotions follow the same path with section 'promotions' and endpoint get-promotions; the
	 * result is null on a missing source or a parse error.
	 */
	public static List<PromotionItem> getPromotions(Context ctx, String offlinekey) {
		List<PromotionItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "promotions");
			else {
				String url = getBasicUrl(ctx, "get-promotions");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<PromotionItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Routes come from section 'routes' offline or get-routes online, parsed as a RouteItem list.
	 * Failures of any kind give null.
	 */
	public static List<RouteItem> getRoutes(Context ctx, String offlinekey) {
		List<RouteItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "routes");
			else {
				String url = getBasicUrl(ctx, "get-routes");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<RouteItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Has no offline source: in offline mode the text stays null, and the method returns null
	 * without a request. Online, the id goes after '&id=', so id 7 gives
	 * 'B/get-route-byid?keycity=K&language=L&id=7'. The answer is a list, and only its first
	 * element is returned; an empty list also gives null. A Gson parse error is not caught here.
	 */
	public static RouteItem getRouteById(Context ctx, String id) {
		RouteItem item = null;
		List<RouteItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = null;
			else {
				String url = getBasicUrl(ctx, "get-route-byid");
				jSon = RemoteFacade.stringFromServer(url + "&id=" + id);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<RouteItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		}
		if ((items != null) && (items.size() > 0))
			item = items.get(0);
		return item;
	}

	/**
	 * Starts from an empty SearchResult, so offline mode and a SystemException still return a
	 * non-null object. An empty response text makes Gson return null, replacing that default. The
	 * query is appended after '&search=' as given, without URL encoding.
	 */
	public static SearchResult getSearchResult(Context ctx, String query) {
		SearchResult item = new SearchResult();
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = null;
			else {
				String url = getBasicUrl(ctx, "get-search");
				jSon = RemoteFacade.stringFromServer(url + "&search=" + query);
			}

			if (jSon != null)
				item = new Gson().fromJson(jSon, SearchResult.class);

		} catch (SystemException e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Asks get-notifications-by-loc with lat, long and radius, in that order. radio is sent as
	 * decimal text, so 500 adds '&radius=500'. Offline, the default empty NotificationLocResult is
	 * returned without a request.
	 */
	public static NotificationLocResult getNotificationLocResult(Context ctx,
			String latitude, String longitude, int radio) {
		NotificationLocResult item = new NotificationLocResult();
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = null;
			else {
				StringBuilder url = new StringBuilder();
				url.append(getBasicUrl(ctx, "get-notifications-by-loc"));
				url.append("&lat=" + latitude);
				url.append("&long=" + longitude);
				url.append("&radius=" + String.valueOf(radio));
				jSon = RemoteFacade.stringFromServer(url.toString());
			}
			// Logs the raw response under the tag 'Datahelper' before the cleanup below, so the
			// log keeps the original text.
			if (jSon != null)
				Log.d("Datahelper", jSon);

			// The isEmpty check keeps the default object for an empty answer, instead of the null
			// Gson would produce for empty input.
			if (jSon != null && !jSon.isEmpty()) {
				// The server sends "poi":false when there is no poi, which does not map to the model
				String cadenaLimpia = jSon.replace(",\"poi\":false", "");
				item = new Gson().fromJson(cadenaLimpia, NotificationLocResult.class);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Holidays follow the getPoblations path with section 'holiday' and endpoint get-holiday; the
	 * result is null on any failure.
	 */
	public static List<HolidayItem> getHolidays(Context ctx, String offlinekey) {
		List<HolidayItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "holiday");
			else {
				String url = getBasicUrl(ctx, "get-holiday");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<HolidayItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Events come from section 'events' offline or get-events online, parsed as a list of
	 * EventItem; any exception gives null.
	 */
	public static List<EventItem> getEvents(Context ctx, String offlineKey) {
		List<EventItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlineKey, "events");
			else {
				String url = getBasicUrl(ctx, "get-events");
				jSon = RemoteFacade.stringFromServer(url);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<EventItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * No offline source, so offline gives null. Online, it returns every banner get-banners sends
	 * for the city and language, with no type filter. Only SystemException is caught, so a parse
	 * error reaches the caller.
	 */
	public static List<BannerItem> getBanners(Context ctx) {
		List<BannerItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = null;
			else {
				String url = getBasicUrl(ctx, "get-banners");
				jSon = RemoteFacade.stringFromServer(url);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<BannerItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}
		} catch (SystemException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Uses the same endpoint as getBanners with '&typebanner=' added, so type 3 adds
	 * '&typebanner=3'. Any response whose text contains 'None' anywhere counts as no banner and is
	 * not parsed. Otherwise the first banner of the list is returned, or null for an empty list.
	 */
	public static BannerItem getBanner(Context ctx, int typebanner) {
		BannerItem item = null;
		List<BannerItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = null;
			else {
				String url = getBasicUrl(ctx, "get-banners");
				jSon = RemoteFacade.stringFromServer(url + "&typebanner="
						+ typebanner);
			}
			if (jSon != null) {
				if (!jSon.contains("None")) {
					java.lang.reflect.Type listType = new TypeToken<List<BannerItem>>() {
					}.getType();
					items = new Gson().fromJson(jSon, listType);
				}
			}
		} catch (SystemException e) {
			e.printStackTrace();
		}
		if ((items != null) && (items.size() > 0))
			item = items.get(0);
		return item;
	}

	/**
	 * Works like getBanner but calls get-global-banner and has no offline check. It therefore
	 * calls the server even in offline mode; the same 'None' test and first-element rule apply.
	 */
	public static BannerItem getGlobalBanner(Context ctx, int typebanner) {
		BannerItem item = null;
		List<BannerItem> items = null;
		String jSon = null;
		try {
			String url = getBasicUrl(ctx, "get-global-banner");
			jSon = RemoteFacade.stringFromServer(url + "&typebanner="
					+ typebanner);
			if (jSon != null) {
				if (!jSon.contains("None")) {
					java.lang.reflect.Type listType = new TypeToken<List<BannerItem>>() {
					}.getType();
					items = new Gson().fromJson(jSon, listType);
				}
			}
		} catch (SystemException e) {
			e.printStackTrace();
		}
		if ((items != null) && (items.size() > 0))
			item = items.get(0);
		return item;
	}

	/**
	 * Parses a single LanguageItem object, not a list. Offline, it reads the same 'languages'
	 * section as getLanguages, so the two methods differ only online, where this one calls
	 * get-global-languages.
	 */
	public static LanguageItem getGlobalLanguages(Context ctx, String offlinekey) {
		LanguageItem languages = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "languages");
			else {
				String url = getBasicUrl(ctx, "get-global-languages");
				jSon = RemoteFacade.stringFromServer(url );
			}
			if (jSon != null) {
				languages = new Gson().fromJson(jSon, LanguageItem.class);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return languages;
	}
	
	/**
	 * Returns a single LanguageItem, from section 'languages' offline or get-languages online. Any
	 * exception is printed and gives null.
	 */
	public static LanguageItem getLanguages(Context ctx, String offlinekey) {
		LanguageItem languages = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "languages");
			else {
				String url = getBasicUrl(ctx, "get-languages");
				jSon = RemoteFacade.stringFromServer(url );
			}
			if (jSon != null) {
				languages = new Gson().fromJson(jSon, LanguageItem.class);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return languages;
	}

	/**
	 * Online, it asks get-empleos with '&type=notravelworking' appended after the basic query.
	 * Offline, it returns the whole 'empleos' section with no type filter.
	 */
	public static List<WorkItem> getWorkOffers(Context ctx, String offlinekey) {
		List<WorkItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "empleos");
			else {
				String url = getBasicUrl(ctx, "get-empleos");
				jSon = RemoteFacade
						.stringFromServer(url + "&type=notravelworking");
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<WorkItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * The online request differs from getWorkOffers only by '&type=yestravelworking'. Offline,
	 * both methods read the unfiltered 'empleos' section, so they return the same list.
	 */
	public static List<WorkItem> getTravelWorkOffers(Context ctx,
			String offlinekey) {
		List<WorkItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "empleos");
			else {
				String url = getBasicUrl(ctx, "get-empleos");
				jSon = RemoteFacade
						.stringFromServer(url + "&type=yestravelworking");
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<WorkItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Taxi stops come from section 'stoptaxis' offline or get-stop-taxis online, parsed as
	 * TaxiStop objects. The result is null on failure.
	 */
	public static List<TaxiStop> getStopTaxis(Context ctx, String offlinekey) {
		List<TaxiStop> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "stoptaxis");
			else {
				String url = getBasicUrl(ctx, "get-stop-taxis");
				jSon = RemoteFacade.stringFromServer(url);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<TaxiStop>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Taxi companies come from section 'companytaxis' offline or get-company-taxis online; any
	 * failure gives null.
	 */
	public static List<TaxiCompany> getCompanyTaxis(Context ctx,
			String offlinekey) {
		List<TaxiCompany> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper
						.getOfflineJson(ctx, offlinekey, "companytaxis");
			else {
				String url = getBasicUrl(ctx, "get-company-taxis");
				jSon = RemoteFacade.stringFromServer(url);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<TaxiCompany>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Places come from section 'places' offline or get-places online, parsed as a PlaceItem list;
	 * the result is null on failure.
	 */
	public static List<PlaceItem> getPlaces(Context ctx, String offlinekey) {
		List<PlaceItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "places");
			else {
				String url = getBasicUrl(ctx, "get-places");
				jSon = RemoteFacade.stringFromServer(url);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<PlaceItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Returns Poi objects, not PlaceItem, parsed from get-places-bycategory with '&category=' plus
	 * id. There is no offline source, so offline gives null. Only SystemException is caught.
	 */
	public static List<Poi> getPlacesByCategoryId(Context ctx, String id) {
		List<Poi> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = null;
			else {
				String url = getBasicUrl(ctx, "get-places-bycategory");
				jSon = RemoteFacade.stringFromServer(url + "&category=" + id);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<Poi>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Offline, it asks FileHelper for the 'event' detail entry with this id in the offline file
	 * named by offlineKey; online, it calls get-event-byid with '&id='. Both texts are read as a
	 * list, and only the first element is returned. A missing, empty or unparseable answer gives
	 * null.
	 */
	public static EventItem getEventById(Context ctx, String id,
			String offlineKey) {
		EventItem item = null;
		List<EventItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineDetailJson(ctx, offlineKey,
						"event", id);
			else {
				String url = getBasicUrl(ctx, "get-event-byid");
				jSon = RemoteFacade.stringFromServer(url + "&id=" + id);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<EventItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((items != null) && (items.size() > 0))
			item = items.get(0);
		return item;
	}

	/**
	 * Uses the same detail path as getEventById with kind 'place' and endpoint get-place-byid.
	 * Only the first PlaceItem of the list is returned.
	 */
	public static PlaceItem getPlaceById(Context ctx, String id,
			String offlineKey) {
		PlaceItem item = null;
		List<PlaceItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineDetailJson(ctx, offlineKey,
						"place", id);
			else {
				String url = getBasicUrl(ctx, "get-place-byid");
				jSon = RemoteFacade.stringFromServer(url + "&id=" + id);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<PlaceItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((items != null) && (items.size() > 0))
			item = items.get(0);
		return item;
	}

	/**
	 * Sends the query, lat and long to get-global-search, each appended as given, for example
	 * '&search=x&lat=40.4&long=-3.7'. Unlike the lat/long lists below, it honours offline mode,
	 * and then it returns the empty SearchResult without a request.
	 */
	public static SearchResult getGlobalSearchResult(Context ctx,
			String query, String latitude, String longitude, String radio) {
		SearchResult item = new SearchResult();
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = null;
			else {
				StringBuilder url = new StringBuilder();
				url.append(getBasicUrl(ctx, "get-global-search"));
				url.append("&search=" + query);
				url.append("&lat=" + latitude);
				url.append("&long=" + longitude);
				jSon = RemoteFacade.stringFromServer(url.toString());
			}

			if (jSon != null) {
				item = new Gson().fromJson(jSon, SearchResult.class);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		}

		return item;
	}

	/**
	 * Always online, even in offline mode. It calls get-global-places with '&lat=' and '&long='
	 * after the basic query, which still carries the application's keycity and language. Any
	 * failure gives null.
	 */
	public static List<PlaceItem> getGlobalPlaces(Context ctx,
			String latitude, String longitude, String radio) {
		List<PlaceItem> items = null;
		String jSon = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "get-global-places"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			jSon = RemoteFacade.stringFromServer(url.toString());
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<PlaceItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Same lat/long request on get-global-parkings with no offline check; the answer is parsed as
	 * a ParkingItem list, or null on failure.
	 */
	public static List<ParkingItem> getGlobalParkings(Context ctx,
			String latitude, String longitude, String radio) {
		List<ParkingItem> items = null;
		String jSon = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "get-global-parkings"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			jSon = RemoteFacade.stringFromServer(url.toString());
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<ParkingItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Calls get-global-routes with lat and long every time, whatever the offline setting; the
	 * result is null on any failure.
	 */
	public static List<RouteItem> getGlobalRoutes(Context ctx, String latitude,
			String longitude, String radio) {
		List<RouteItem> items = null;
		String jSon = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "get-global-routes"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			jSon = RemoteFacade.stringFromServer(url.toString());
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<RouteItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/*
	 * taxis
	 */

	public static List<TaxiStop> getGlobalTaxiStops(Context ctx,
			String latitude, String longitude, String radio) {
		// Calls get-global-taxi-stop with lat and long, with no offline branch, and parses the
		// answer as TaxiStop objects.
		List<TaxiStop> items = null;
		String jSon = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "get-global-taxi-stop"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			jSon = RemoteFacade.stringFromServer(url.toString());
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<TaxiStop>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Calls get-global-promotions with lat and long even in offline mode; any exception gives
	 * null.
	 */
	public static List<PromotionItem> getGlobalPromotions(Context ctx,
			String latitude, String longitude, String radio) {
		List<PromotionItem> items = null;
		String jSon = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "get-global-promotions"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			jSon = RemoteFacade.stringFromServer(url.toString());
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<PromotionItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Calls get-global-events with lat and long, always over the network; the result is a list of
	 * EventItem or null.
	 */
	public static List<EventItem> getGlobalEvents(Context ctx, String latitude,
			String longitude, String radio) {
		List<EventItem> items = null;
		String jSon = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "get-global-events"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			jSon = RemoteFacade.stringFromServer(url.toString());
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<EventItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Calls get-global-travel-work with lat and long, with no offline check, and parses the answer
	 * as WorkItem objects.
	 */
	public static List<WorkItem> getGlobalTravelWork(Context ctx,
			String latitude, String longitude, String radio) {
		List<WorkItem> items = null;
		String jSon = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "get-global-travel-work"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			jSon = RemoteFacade.stringFromServer(url.toString());
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<WorkItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Calls get-global-pois with lat and long, always online, and parses the answer as a Poi list.
	 * The result is null on failure.
	 */
	public static List<Poi> getGlobalPois(Context ctx, String latitude,
			String longitude, String radio) {
		List<Poi> items = null;
		String jSon = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "get-global-pois"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			jSon = RemoteFacade.stringFromServer(url.toString());
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<Poi>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Pois come from section 'pois' offline or get-pois online; this same offline section also
	 * feeds the category filter in getPoisByCategory.
	 */
	public static List<Poi> getPois(Context ctx, String offlinekey) {
		List<Poi> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "pois");
			else {
				String url = getBasicUrl(ctx, "get-pois");
				jSon = RemoteFacade.stringFromServer(url);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<Poi>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Online, get-pois-bycategory does the filtering. Offline, the full 'pois' section is filtered
	 * here and then turned back into JSON, so both branches end in the same parse below.
	 */
	public static List<Poi> getPoisByCategory(Context ctx, String category,
			String offlinekey) {
		List<Poi> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx)) {
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "pois");
				java.lang.reflect.Type listType = new TypeToken<List<Poi>>() {
				}.getType();
				// If the offline text is null or empty, Gson yields null and pois.listIterator()
				// throws NullPointerException. The generic catch then turns that into a null
				// result.
				List<Poi> pois = new Gson().fromJson(jSon, listType);
				// Offline: keep only the pois that belong to the requested category
				Iterator<Poi> iter = pois.listIterator();
				while (iter.hasNext()) {
					Poi item = iter.next();
					// A poi is kept only when at least one of its categories has a category_id
					// equal to category, ignoring case. For category '12', a poi with categories
					// '3' and '12' stays, while one with a null or empty list is removed. A null
					// category_id throws, and the whole method returns null.
					boolean remove = true;
					if ((item.getPoiCategories() != null)
							&& (item.getPoiCategories().size() > 0)) {
						for (PoiCategory cat : item.getPoiCategories()) {
							if (cat.getCategory_id().equalsIgnoreCase(category)) {
								remove = false;
								break;
							}
						}
					}
					if (remove) {
						iter.remove();
					}
				}
				// The filtered list is serialized back to JSON and then parsed again below, so
				// both branches return a freshly parsed list.
				jSon = new Gson().toJson(pois, listType);
			} else {
				String url = getBasicUrl(ctx, "get-pois-bycategory");
				jSon = RemoteFacade
						.stringFromServer(url + "&category=" + category);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<Poi>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Offline, it reads the 'poi' detail entry for id; online, it calls get-poi-byid with '&id='.
	 * Only the first Poi of the list is returned, or null when the list is missing or empty.
	 */
	public static Poi getPoiById(Context ctx, String id, String offlineKey) {
		Poi item = null;
		List<Poi> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineDetailJson(ctx, offlineKey, "poi",
						id);
			else {
				String url = getBasicUrl(ctx, "get-poi-byid");
				jSon = RemoteFacade.stringFromServer(url + "&id=" + id);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<Poi>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((items != null) && (items.size() > 0))
			item = items.get(0);
		return item;
	}

	/**
	 * Both the 'infocity' section and get-infocity hold a list. Only its first InfoCityItem is
	 * returned, and any further entries are ignored.
	 */
	public static InfoCityItem getInfoCity(Context ctx, String offlinekey) {
		InfoCityItem item = null;
		List<InfoCityItem> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "infocity");
			else {
				String url = getBasicUrl(ctx, "get-infocity");
				jSon = RemoteFacade.stringFromServer(url);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<InfoCityItem>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((items != null) && (items.size() > 0))
			item = items.get(0);
		return item;
	}

	/**
	 * Same first-of-list rule for 'infohome' and get-infohome. An empty list or any exception
	 * gives null.
	 */
	public static InfoHome getInfoHome(Context ctx, String offlinekey) {
		InfoHome item = null;
		List<InfoHome> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "infohome");
			else {
				String url = getBasicUrl(ctx, "get-infohome");
				jSon = RemoteFacade.stringFromServer(url);
			}
			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<InfoHome>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}
		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((items != null) && (items.size() > 0))
			item = items.get(0);
		return item;
	}

	/**
	 * Categories come from section 'categories' offline or get-categories online, parsed as
	 * Category objects. The result is null on failure.
	 */
	public static List<Category> getCategories(Context ctx, String offlinekey) {
		List<Category> items = null;
		String jSon = null;
		try {

			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "categories");
			else {
				String url = getBasicUrl(ctx, "get-categories");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<Category>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return items;
	}

	/**
	 * Online, it calls get-category-places. Offline, it reads the same 'categories' section as
	 * getCategories but parses it as PoiCategory objects.
	 */
	public static List<PoiCategory> getCategoryPlaces(Context ctx,
			String offlinekey) {
		List<PoiCategory> items = null;
		String jSon = null;
		try {
			if (PreferencesHelper.isOfflineContent(ctx))
				jSon = FileHelper.getOfflineJson(ctx, offlinekey, "categories");
			else {
				String url = getBasicUrl(ctx, "get-category-places");
				jSon = RemoteFacade.stringFromServer(url);
			}

			if (jSon != null) {
				java.lang.reflect.Type listType = new TypeToken<List<PoiCategory>>() {
				}.getType();
				items = new Gson().fromJson(jSon, listType);
			}

		} catch (SystemException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * Returns the raw weather-data response text unparsed. There is no offline check, and the
	 * result is null after a SystemException.
	 */
	public static String getWeatherDataString(Context ctx) {
		String weatherXml = null;
		try {
			weatherXml = RemoteFacade
					.stringFromServer(getBasicUrl(ctx, "weather-data"));
		} catch (SystemException e) {
			e.printStackTrace();
		}

		return weatherXml;
	}

	/**
	 * Appends lat and long to the global-weather-data request and returns the raw text. The result
	 * is null when RemoteFacade throws SystemException.
	 */
	public static String getGlobalWeatherDataString(Context ctx,
			String latitude, String longitude) {
		String weatherXml = null;
		try {
			StringBuilder url = new StringBuilder();
			url.append(getBasicUrl(ctx, "global-weather-data"));
			url.append("&lat=" + latitude);
			url.append("&long=" + longitude);
			weatherXml = RemoteFacade.stringFromServer(url.toString());
		} catch (SystemException e) {
			e.printStackTrace();
		}

		return weatherXml;
	}

	/**
	 * Sends the same weather-data request as getWeatherDataString and returns the same raw text.
	 */
	public static String getWeatherData(Context ctx) {
		String weatherXml = null;
		try {
			weatherXml = RemoteFacade
					.stringFromServer(getBasicUrl(ctx, "weather-data"));
		} catch (SystemException e) {
			e.printStackTrace();
		}

		return weatherXml;
	}

	/**
	 * Every service URL is built here as base URL + method + "?keycity=…&language=…". For base
	 * "B/" and method "get-pois" the result is "B/get-pois?keycity=K&language=L". The base must
	 * therefore end with its own separator, and any extra parameter must start with "&". ctx is
	 * cast to QuavoRiaApplication, so it must be the application object itself; an Activity
	 * context throws ClassCastException.
	 */
	public static String getBasicUrl(Context ctx, String method) {
		String url = ((QuavoRiaApplication) ctx).getWebserviceUrl()
				+ method + "?";
		url += "keycity=" + ((QuavoRiaApplication) ctx).getKeyCityCode();
		url += "&language=" + PreferencesHelper.getLanguageCode(ctx);
		return url;
	}

	/**
	 * Serializes any object with default Gson settings; a null argument gives the text 'null'.
	 */
	public static String getStringJson(Object data) {
		Gson gson = new Gson();
		String json = gson.toJson(data);
		return json;
	}

	/**
	 * Parses json into a new object of data's runtime class. data only supplies that class and
	 * must be non-null; the caller's object is not changed, because only the local parameter is
	 * reassigned. The caller must cast the result.
	 */
	public static Object getObjectJson(String json, Object data) {
		Gson gson = new Gson();
		data = gson.fromJson(json, data.getClass());
		return data;
	}

	/**
	 * Reads is line by line with the platform default charset and appends a newline after every
	 * line, the last one included. So 'a\r\nb' becomes 'a\nb\n', and an empty stream gives the
	 * empty string. Closing the reader also closes is.
	 */
	public static String convertStreamToString(InputStream is) throws Exception {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line).append("\n");
		}
		reader.close();
		return sb.toString();
	}

	/**
	 * Loads a whole file as text through convertStreamToString; a missing path throws
	 * FileNotFoundException to the caller.
	 */
	public static String getStringFromFile(String filePath) throws Exception {
		File fl = new File(filePath);
		FileInputStream fin = new FileInputStream(fl);
		String ret = convertStreamToString(fin);
		fin.close();
		return ret;
	}

	/**
	 * Favorites are one FavoriteList stored as a JSON string in preferences. When nothing or an
	 * empty string is stored, a new FavoriteList is returned, so the empty case never yields null.
	 */
	public static FavoriteList getFavorites(Context ctx) {
		FavoriteList favorites = new FavoriteList();
		String json = PreferencesHelper.getFavoritesJson(ctx);
		if ((json != null) && (!json.isEmpty())) {
			Gson gson = new Gson();
			favorites = gson.fromJson(json, FavoriteList.class);
		}
		return favorites;
	}

	// type: 4 event, 2 promotion, 1 place, 0 poi
	public static boolean isFavorite(Context ctx, String id, int type) {
		// Loads the favorites anew and scans only the list chosen by type, comparing ids with
		// equals. Any other type value matches nothing and gives false. Each stored item needs a
		// non-null id, because getId() is dereferenced.
		boolean status = false;
		FavoriteList list = DataHelper.getFavorites(ctx);
		if ((type == 4) && (list.getEvents().size() > 0)) {
			for (int i = 0; i < list.getEvents().size(); i++) {
				EventItem item = list.getEvents().get(i);
				if (item.getId().equals(id)) {
					status = true;
					break;
				}
			}
		}

		if ((type == 2) && (list.getPromotions().size() > 0)) {
			for (int i = 0; i < list.getPromotions().size(); i++) {
				PromotionItem item = list.getPromotions().get(i);
				if (item.getId().equals(id)) {
					status = true;
					break;
				}
			}
		}

		if ((type == 1) && (list.getPlaces().size() > 0)) {
			for (int i = 0; i < list.getPlaces().size(); i++) {
				PlaceItem item = list.getPlaces().get(i);
				if (item.getId().equals(id)) {
					status = true;
					break;
				}
			}
		}

		if ((type == 0) && (list.getPois().size() > 0)) {
			for (int i = 0; i < list.getPois().size(); i++) {
				Poi item = list.getPois().get(i);
				if (item.getId().equals(id)) {
					status = true;
					break;
				}
			}
		}
		return status;
	}

	/**
	 * The single write point for favorites: it replaces the whole stored JSON with favoriteList.
	 * Every add and remove below ends here.
	 */
	public static void storeFavorites(Context ctx, FavoriteList favoriteList) {
		Gson gson = new Gson();
		String json = gson.toJson(favoriteList);
		PreferencesHelper.setFavoritesJson(ctx, json);
	}

	/**
	 * Each store method re-reads the saved list, adds one item through FavoriteList and writes the
	 * whole list back, so the item is persisted on return. Two calls running at once both start
	 * from the same saved text.
	 */
	public static void storePoiInFavorites(Context ctx, Poi item) {
		FavoriteList favs = DataHelper.getFavorites(ctx);
		favs.addPoi(item);
		storeFavorites(ctx, favs);
	}

	/**
	 * Searches events, then promotions, places and pois, removes only the first item whose id
	 * equals id, saves and returns. An id present in two types loses only its first match in that
	 * order. When nothing matches, nothing is written.
	 */
	public static void removeFavorite(Context ctx, String id) {
		FavoriteList list = DataHelper.getFavorites(ctx);
		if (list.getEvents().size() > 0) {
			for (int i = 0; i < list.getEvents().size(); i++) {
				EventItem item = list.getEvents().get(i);
				if (item.getId().equals(id)) {
					// The method returns right after removing by index, so the loop never reads a
					// later index from the shortened list.
					list.getEvents().remove(i);
					storeFavorites(ctx, list);
					return;
				}
			}
		}

		if (list.getPromotions().size() > 0) {
			for (int i = 0; i < list.getPromotions().size(); i++) {
				PromotionItem item = list.getPromotions().get(i);
				if (item.getId().equals(id)) {
					list.getPromotions().remove(i);
					storeFavorites(ctx, list);
					return;
				}
			}
		}

		if (list.getPlaces().size() > 0) {
			for (int i = 0; i < list.getPlaces().size(); i++) {
				PlaceItem item = list.getPlaces().get(i);
				if (item.getId().equals(id)) {
					list.getPlaces().remove(i);
					storeFavorites(ctx, list);
					return;
				}
			}
		}

		if (list.getPois().size() > 0) {
			for (int i = 0; i < list.getPois().size(); i++) {
				Poi item = list.getPois().get(i);
				if (item.getId().equals(id)) {
					list.getPois().remove(i);
					storeFavorites(ctx, list);
					return;
				}
			}
		}

	}

	/**
	 * Adds the event to the saved favorites and persists the whole list again.
	 */
	public static void storeEventInFavorites(Context ctx, EventItem item) {
		FavoriteList favs = DataHelper.getFavorites(ctx);
		favs.addEvent(item);
		storeFavorites(ctx, favs);
	}

	/**
	 * Adds the promotion through FavoriteList.addPromotion, then writes the complete favorites
	 * JSON back.
	 */
	public static void storePromotionInFavorites(Context ctx,
			PromotionItem item) {
		FavoriteList favs = DataHelper.getFavorites(ctx);
		favs.addPromotion(item);
		storeFavorites(ctx, favs);
	}

	/**
	 * Adds the place through FavoriteList.addPlace, then stores the complete list again.
	 */
	public static void storePlaceInFavorites(Context ctx, PlaceItem item) {
		FavoriteList favs = DataHelper.getFavorites(ctx);
		favs.addPlace(item);
		storeFavorites(ctx, favs);
	}

	/**
	 * A Gson exclusion strategy that skips no class and skips a field only when it is named poi
	 * and declared by Boolean. It is a non-static inner class, so creating one needs an enclosing
	 * DataHelper instance.
	 */
	public class TestExclStrat implements ExclusionStrategy {

		@Override
		public boolean shouldSkipClass(Class<?> arg0) {
			return false;
		}

		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			return (f.getDeclaringClass() == Boolean.class)
					&& (f.getName().equals("poi"));
		}
	}

}
