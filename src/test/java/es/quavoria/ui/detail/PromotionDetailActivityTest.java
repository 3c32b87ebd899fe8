/*
 * Checks the promotion detail screen reached from a search: texts, a single slide, the coupon
 * dialog, more, share and go to. It then checks a turn while loading and an unknown promotion id.
 */
package es.quavoria.ui.detail;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.quavoria.R;
import es.quavoria.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class PromotionDetailActivityTest {

	@Test
	public void searchResultOpensPromotionWithCouponMoreShareAndGoTo() throws Exception {
		// Searching 2x1 makes this promotion the first result.
		Intent sent = started(searchAndClickFirst("2x1"));
		PromotionDetailActivity a = start(PromotionDetailActivity.class, sent, R.id.nameText);

		assertEquals("2x1 en menús de mediodía", text(a, R.id.nameText));
		assertEquals("31/01/2027 23:59", text(a, R.id.dateText));
		assertTrue(text(a, R.id.descText).startsWith("Presente el cupón"));
		assertEquals(1, ((ViewPager) a.findViewById(R.id.slide)).getAdapter().getCount());

		// On this screen favButton opens the coupon dialog instead of storing a favourite; after a
		// settle wait the dialog is found by its coupon_dialog tag and closed with its own close
		// view.
		a.findViewById(R.id.favButton).performClick();
		TestSupport.waitFor(always());
		DialogFragment coupon = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("coupon_dialog");
		assertEquals("Cupón 2x1 LA HUERTA", ((TextView) coupon.getView().findViewById(R.id.couponText)).getText().toString());
		coupon.getView().findViewById(R.id.close).performClick();

		// more opens POI 101, which the promotion belongs to.
		a.findViewById(R.id.moreButton).performClick();
		Intent more = started(a);
		assertEquals(PoiDetailActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("101", more.getStringExtra("id"));
		a.findViewById(R.id.action_share).performClick();
		// equals rather than a prefix, so the whole share text must match.
		assertEquals("Mira esta promoción: 2x1 en menús de mediodía http://localhost:8089/app",
				chosen(started(a)).getStringExtra(Intent.EXTRA_TEXT));
		a.findViewById(R.id.action_goto).performClick();
		assertTrue(started(a).getDataString().endsWith("&daddr=37.98405,-1.1279"));
	}

	@Test
	public void promotionOpenedByIdIsShownByTheScreenTurnedWhileLoading() throws Exception {
		List<PromotionDetailActivity> screens = turnWhileLoading(PromotionDetailActivity.class, "303");
		// The old screen has no nameText, while the recreated one shows the name of loaded
		// promotion 303.
		assertNull(screens.get(0).findViewById(R.id.nameText));
		assertEquals("15% en fines de semana", text(screens.get(1), R.id.nameText));
		// Unknown id 399 is checked in the same test, building a third screen after the turned
		// pair.
		shareAndGoToOfUnknown(PromotionDetailActivity.class, "399");
	}
}
