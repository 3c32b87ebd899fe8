/*
 * Checks the parking detail screen opened from the parking list: texts, the call confirmation and
 * dial, and go to. It also checks that an item without a latitude hides its position and that go
 * to then starts nothing.
 */
package es.quavoria.ui.detail;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import es.quavoria.R;
import es.quavoria.ui.fragments.grids.ParkingFragment;

@RunWith(RobolectricTestRunner.class)
public class ParkingDetailActivityTest {

	@Test
	public void parkingListOpensParkingWithSpacesHoursPhonePositionAndGoTo() throws Exception {
		Intent sent = started(listAndClickFirst(new ParkingFragment(), "parking"));
		ParkingDetailActivity a = start(ParkingDetailActivity.class, sent, R.id.titleText);

		assertEquals("Parking Plaza de la Cruz", text(a, R.id.titleText));
		assertEquals("Plaza de la Cruz", text(a, R.id.addressText1));
		assertEquals("320", text(a, R.id.numText));
		assertEquals("24 h", text(a, R.id.hourText));
		// The position is shown with five decimals, while go to's daddr uses the shorter
		// 37.9844,-1.1286, so the two are compared against different strings.
		assertEquals("37.98440", text(a, R.id.positionText1));
		assertEquals("-1.12860", text(a, R.id.positionText2));
		assertEquals("Parkings", a.getSupportActionBar().getTitle().toString());

		// The phone tap first shows a confirm dialog, and only its positive button starts the tel:
		// intent, so the message is read before that click.
		a.findViewById(R.id.telephoneText).performClick();
		assertEquals("¿Llamar al 968000601?", message());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:968000601", started(a).getDataString());
		a.findViewById(R.id.action_goto).performClick();
		assertTrue(started(a).getDataString().endsWith("&daddr=37.9844,-1.1286"));
	}

	@Test
	public void parkingWithoutPositionHidesItAndGoToSendsNothing() throws Exception {
		// withoutLatitude edits the intent the list sent, so this is the list's real item minus
		// location_latitude.
		Intent sent = withoutLatitude(started(listAndClickFirst(new ParkingFragment(), "parking")));
		ParkingDetailActivity a = start(ParkingDetailActivity.class, sent, R.id.titleText);

		assertEquals(View.GONE, a.findViewById(R.id.positionText1).getVisibility());
		a.findViewById(R.id.action_goto).performClick();
		// null means neither the activity nor the application started anything.
		assertNull(started(a));
	}
}
