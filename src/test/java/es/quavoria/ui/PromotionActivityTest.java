/*
 * Checks PromotionActivity in its two modes. Given an item extra holding a promotion's JSON it
 * shows slides, title, subtitle, end date, text and a share text. Without one it fetches the
 * city's promotions itself: with one left on the server that one is shown, and with none or with
 * the server stopped the screen stays empty and name stays null.
 */
package es.quavoria.ui;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonArray;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.DataHelper;

@RunWith(RobolectricTestRunner.class)
public class PromotionActivityTest {

	@Test
	public void itemExtraShowsSlidesTitleEndDateTextAndShares() throws Exception {
		TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent i = new Intent(app, PromotionActivity.class);
		// The first promotion for the city's key code is turned back into a JSON string, the form
		// this extra carries.
		i.putExtra("item", DataHelper.getStringJson(DataHelper.getPromotions(app, ((QuavoRiaApplication) app).getKeyCityCode()).get(0)));
		PromotionActivity a = Robolectric.buildActivity(PromotionActivity.class, i).setup().get();

		assertEquals(1, ((ViewPager) a.findViewById(R.id.slide)).getAdapter().getCount());
		assertEquals("2x1 en menús de mediodía", a.name.getText().toString());
		assertEquals("2x1 en menús de mediodía", a.getSupportActionBar().getSubtitle().toString());
		assertEquals("31/01/2027", a.date.getText().toString());
		assertTrue(a.desc.getText().toString().startsWith("Presente el cupón y el segundo menú es gratis"));
		a.findViewById(R.id.action_share).performClick();
		assertEquals("Mira esta promoción: http://localhost:8089/app",
				chosen(started(a)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withoutAnItemTheOnlyPromotionOfTheCityIsFetched() throws Exception {
		JsonArray promotions = TestSupport.server().getData().array("promotions");
		// Removing from index 1 until one entry remains edits the server's data in place, so the
		// activity's own request sees a single promotion.
		while (promotions.size() > 1)
			promotions.remove(1);
		final PromotionActivity a = Robolectric.buildActivity(PromotionActivity.class).setup().get();
		TestSupport.waitFor(() -> a.name != null);
		assertEquals("2x1 en menús de mediodía", a.name.getText().toString());
	}

	@Test
	public void withoutAnItemACityWithoutPromotionsOrWithoutServiceShowsAnEmptyScreen() throws Exception {
		JsonArray promotions = TestSupport.server().getData().array("promotions");
		while (promotions.size() > 0)
			promotions.remove(0);
		PromotionActivity a = Robolectric.buildActivity(PromotionActivity.class).setup().get();
		// The loading dialog going away marks the request as finished; only then does a null name
		// mean an empty screen rather than a screen not yet loaded.
		TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null);
		assertNull(a.name);

		TestSupport.stopServer();
		PromotionActivity down = Robolectric.buildActivity(PromotionActivity.class).setup().get();
		TestSupport.waitFor(() -> down.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null);
		assertNull(down.name);
	}
}
