/*
 * Drives the reservation tab of POI 101's detail screen and checks what reaches the test server's
 * reservation list. Each test opens the "Reservas" tab and signs in where needed. It then sets the
 * people count with the add and min buttons, sets the date and hour through the dialogs that
 * pickDay and pickHour confirm, and presses the reservation button. The refusal test compares the
 * server's reservation count before and after, so no refused attempt may reach the server.
 */
package es.quavoria.ui.fragments.tabs;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import es.quavoria.TestSupport;
import es.quavoria.ui.detail.PoiDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ReservationTabFragmentTest {
	private ReservationTabFragment tab;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		tab = (ReservationTabFragment) tab(openPoi("101"), "Reservas");
	}

	@Test
	public void signedInUserSendsAReservation() throws Exception {
		// Three adds and one min leave 0 + 3 - 1 = 2 people, which both the label and the sent
		// "people" value must show.
		signIn();
		Calendar day = pickDay(3);
		pickHour(21, 30);
		tab.addButton.performClick();
		tab.addButton.performClick();
		tab.addButton.performClick();
		tab.minButton.performClick();
		assertEquals("personas: 2", tab.peopleText.getText().toString());
		tab.observationText.setText("Mesa en la terraza");
		tab.reservationButton.performClick();
		// The send ends asynchronously, so the server's list is read only after the "Reserva
		// enviada." toast appears.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Reserva enviada.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		List<JsonObject> sent = TestSupport.server().getData().reservations();
		JsonObject r = sent.get(sent.size() - 1);
		assertEquals("101", r.get("poi_id").getAsString());
		assertEquals("1", r.get("user_id").getAsString());
		assertEquals(2, r.get("people").getAsInt());
		// Locale.US keeps the digits of the day/month/year part fixed whatever the default locale,
		// and pickHour(21, 30) gives the " 21:30" suffix.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(day.getTime()) + " 21:30", r.get("date").getAsString());
		assertEquals("Mesa en la terraza", r.get("text").getAsString());
	}

	@Test
	public void aReservationSentWhileTheScreenTurnsIsReportedOnTheTurnedScreen() throws Exception {
		signIn();
		ActivityController<PoiDetailActivity> screen = poiScreen("101");
		tab = (ReservationTabFragment) tab(screen.get(), "Reservas");
		pickDay(3);
		pickHour(21, 30);
		tab.addButton.performClick();
		// One add gives one person. The send is started inside turnWhileSending, and the toast and
		// the missing "loading_dialog" fragment are checked on the activity it returns.
		PoiDetailActivity turned = turnWhileSending(screen, tab.reservationButton);
		assertEquals("Reserva enviada.", ShadowToast.getTextOfLatestToast());
		assertNull(turned.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
	}

	@Test
	public void reservationNeedsSignInPeopleAndAComingDate() throws Exception {
		int before = TestSupport.server().getData().reservations().size();
		tab.addButton.performClick();
		assertEquals("Inicie sesión para reservar.", message());
		assertEquals("personas: 0", tab.peopleText.getText().toString());

		signIn();
		// Tomorrow at 13:00 is a valid date, so the send below fails only on the people count,
		// which min cannot take below 0.
		pickDay(1);
		pickHour(13, 0);
		tab.minButton.performClick();
		assertEquals("personas: 0", tab.peopleText.getText().toString());
		tab.reservationButton.performClick();
		assertEquals("Indique el número de personas.", message());

		tab.addButton.performClick();
		// With one person, yesterday is refused; the 13:00 hour from the earlier pickHour still
		// holds.
		pickDay(-1);
		tab.reservationButton.performClick();
		assertEquals("Indique la fecha y la hora de la reserva.", message());
		assertEquals(before, TestSupport.server().getData().reservations().size());
	}

	/** Picks today plus the days in the calendar picker that the date button opens. */
	private Calendar pickDay(int days) throws Exception {
		// Calendar.add rolls over month and year, so 3 days from the 30th of a 31-day month gives
		// the 2nd of the next month.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		tab.dateButton.performClick();
		// The dialog's view is cast to DatePicker below. Calendar.MONTH is zero-based, as
		// DatePicker.updateDate expects, so the month passes unchanged.
		AlertDialog d = shown();
		((DatePicker) shadowOf(d).getView()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(always());
		return day;
	}

	/**
	 * Opens the hour button's dialog, sets a 24-hour hour and minute on its TimePicker and
	 * confirms with the positive button.
	 */
	private void pickHour(int hour, int minute) throws Exception {
		tab.hourButton.performClick();
		AlertDialog d = shown();
		TimePicker picker = (TimePicker) shadowOf(d).getView();
		picker.setHour(hour);
		picker.setMinute(minute);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(always());
	}

	/**
	 * Returns the latest AlertDialog Robolectric recorded, so the button clicked just before must
	 * be the one that opened it.
	 */
	private static AlertDialog shown() throws Exception {
		TestSupport.waitFor(always());
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}
