/*
 * Runs the app's data and send helpers against the stub server, which is started before each test,
 * using the city key the application reports. One pair of tests checks login and comment outcomes.
 * Another calls every read method once and requires a non-empty or non-null answer, which ties the
 * stub data to exactly what the helpers ask for.
 */
package es.quavoria.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collection;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.TestSupport;
import es.quavoria.data.model.RegistResponse;
import es.quavoria.data.model.SearchResult;

/** The app's own calls to the city's web service (the stub server), as the screens make them. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
	/**
	 * These coordinates are passed as strings to the global and notification lookups, which use
	 * 5000 as the radius.
	 */
	private static final String LAT = "37.9835";
	private static final String LNG = "-1.1299";
	private QuavoRiaApplication ctx;
	private String key;

	@Before
	public void setUp() throws Exception {
		// This starts the stub server, or restarts it for this test's application. The return
		// value is not needed because the helpers reach the server by its URL.
		TestSupport.server();
		ctx = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		key = ctx.getKeyCityCode();
	}

	@Test
	public void loginAcceptsTheRegisteredUserAndRefusesAWrongPassword() {
		// The password comes first and the login second; the stub accepts this pair as user 1.
		RegistResponse ok = SendDataHelper.loginUser(ctx, "murcia2027", "lucia@murcia.example");
		assertEquals("OK", ok.getResult());
		assertEquals("1", ok.getUser().getId());
		// A wrong password is only checked to be not OK, so any refusal code passes.
		assertFalse("OK".equals(SendDataHelper.loginUser(ctx, "wrong", "lucia@murcia.example").getResult()));
	}

	@Test
	public void aCommentByAnUnknownUserIsRefused() {
		// User 999 is not in the stub data and user 1 is. Both comment on item 101, so only the
		// user decides the result.
		assertEquals("INVALID_USER", SendDataHelper.sendComment(ctx, "999", "Muy bueno", "101").getResult());
		assertEquals("OK", SendDataHelper.sendComment(ctx, "1", "Muy bueno", "101").getResult());
	}

	@Test
	public void everyMethodOfTheContractAnswersFromTheData() {
		// The array holds every call that returns a list. A null or empty list fails with its
		// index in the message; for example, list 0 is getPoblations.
		Collection<?>[] lists = { DataHelper.getPoblations(ctx, key), DataHelper.getAccesibility(ctx, key),
				DataHelper.getDistances(ctx, key), DataHelper.getInterestPhones(ctx, key), DataHelper.getParkings(ctx, key),
				DataHelper.getPromotions(ctx, key), DataHelper.getRoutes(ctx, key), DataHelper.getHolidays(ctx, key),
				DataHelper.getEvents(ctx, key), DataHelper.getStopTaxis(ctx, key), DataHelper.getCompanyTaxis(ctx, key),
				DataHelper.getPlaces(ctx, key), DataHelper.getPois(ctx, key), DataHelper.getCategories(ctx, key),
				DataHelper.getCategoryPlaces(ctx, key), DataHelper.getWorkOffers(ctx, key),
				DataHelper.getTravelWorkOffers(ctx, key), DataHelper.getRssItems(ctx), DataHelper.getBanners(ctx),
				DataHelper.getPoisByCategory(ctx, "3", key), DataHelper.getPlacesByCategoryId(ctx, "1"),
				DataHelper.getGlobalPlaces(ctx, LAT, LNG, "5000"), DataHelper.getGlobalParkings(ctx, LAT, LNG, "5000"),
				DataHelper.getGlobalRoutes(ctx, LAT, LNG, "5000"), DataHelper.getGlobalTaxiStops(ctx, LAT, LNG, "5000"),
				DataHelper.getGlobalPromotions(ctx, LAT, LNG, "5000"), DataHelper.getGlobalEvents(ctx, LAT, LNG, "5000"),
				DataHelper.getGlobalTravelWork(ctx, LAT, LNG, "5000"), DataHelper.getGlobalPois(ctx, LAT, LNG, "5000") };
		for (int i = 0; i < lists.length; i++) {
			assertFalse("list " + i, lists[i] == null || lists[i].isEmpty());
		}
		// Lookups by id must return the requested item, not just any item.
		assertEquals("101", DataHelper.getPoiById(ctx, "101", key).getId());
		assertEquals("201", DataHelper.getEventById(ctx, "201", key).getId());
		assertNotNull(DataHelper.getRouteById(ctx, "501"));
		assertNotNull(DataHelper.getInfoCity(ctx, key));
		assertNotNull(DataHelper.getInfoHome(ctx, key));
		assertTrue(DataHelper.getLanguages(ctx, key).getLanguages().contains("en"));
		assertNotNull(DataHelper.getBanner(ctx, 21000));
		// Weather comes back as raw XML text, so the check only looks for one known element.
		assertTrue(DataHelper.getWeatherDataString(ctx).contains("<forecast>"));
		assertTrue(DataHelper.getGlobalWeatherDataString(ctx, LAT, LNG).contains("<current-condition>"));
		// Query a within 5000 m must find at least one POI.
		SearchResult found = DataHelper.getGlobalSearchResult(ctx, "a", LAT, LNG, "5000");
		assertFalse(found.getPoi().isEmpty());
		assertFalse(DataHelper.getNotificationLocResult(ctx, LAT, LNG, 5000).getPois().isEmpty());
		// getOfflineData reports success by returning true.
		assertTrue(DataHelper.getOfflineData(ctx, key));
	}
}
