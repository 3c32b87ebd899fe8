/*
 * Checks the parking alarm screen from end to end. A time picker sets the end time, a second
 * dialog sets the minutes of warning, and saving schedules a wake-up alarm that posts a
 * notification when it fires; that notification opens the main screen. Helpers click each button,
 * fill the dialog it shows and accept it, then read the alarm manager and notification manager
 * shadows. Each setAlarm call builds a new activity, so a test can set the alarm more than once.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import es.quavoria.R;
import es.quavoria.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class AlarmActivityTest {

	private Context app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	private static AlertDialog pickerOf(android.view.View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The picker is whichever dialog was shown last, so each click has to be followed by the
		// idle above before the dialog is read.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void accept(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the end time and, when minutes is not null, the minutes before, then saves. */
	private static AlarmActivity setAlarm(int hour, int minute, String minutes) {
		AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class).setup().get();
		AlertDialog time = pickerOf(alarm.hourButton);
		// The time dialog's view is taken to be a TimePicker and the minutes dialog's view an
		// EditText; the casts fail otherwise.
		TimePicker picker = (TimePicker) shadowOf(time).getView();
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		accept(time);
		// With null the minutes dialog is never opened, so saving runs without a warning time.
		if (minutes != null) {
			AlertDialog before = pickerOf(alarm.timeButton);
			((EditText) shadowOf(before).getView()).setText(minutes);
			accept(before);
		}
		alarm.alarmButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return alarm;
	}

	private ShadowAlarmManager.ScheduledAlarm scheduled() {
		// Returns null when nothing was scheduled, which the no-minutes test relies on.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
	}

	/** The alarm goes off: the notification it posts. */
	private Notification goOff(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// Sending the alarm's pending intent does what the system would do when the alarm fires.
		// The idle lets the receiver post its notification.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications().get(0);
	}

	private static Calendar at(ShadowAlarmManager.ScheduledAlarm alarm) {
		// Read in the default time zone, so hour and minute compare against the picked clock time.
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		return at;
	}

	@Test
	public void alarmGoesOffMinutesBeforeTheEndAndItsNotificationOpensTheCity() throws Exception {
		AlarmActivity alarm = setAlarm(18, 30, "15");
		assertEquals("18:30", alarm.hourButton.getText().toString().trim());
		assertTrue(alarm.isFinishing());
		ShadowAlarmManager.ScheduledAlarm set = scheduled();
		assertEquals(AlarmManager.RTC_WAKEUP, set.getType());
		// The end time 18:30 less 15 minutes gives a trigger at 18:15.
		assertEquals(18, at(set).get(Calendar.HOUR_OF_DAY));
		assertEquals(15, at(set).get(Calendar.MINUTE));

		Notification notice = goOff(set);
		assertEquals("Aviso de aparcamiento", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Su tiempo de aparcamiento termina en 15 minutos.", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		notice.contentIntent.send();
		Intent opened = shadowOf((Application) app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

		// set again with other minutes, it warns with those
		setAlarm(18, 30, "30");
		assertEquals("Su tiempo de aparcamiento termina en 30 minutos.", goOff(scheduled()).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void withoutMinutesTheMessageShowsAndNoAlarmIsSet() throws Exception {
		AlarmActivity alarm = setAlarm(18, 30, null);
		AlertDialog message = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(alarm.getString(R.string.alarm_error_msg), shadowOf(message).getMessage().toString());
		assertNull(scheduled());
	}

	@Test
	public void noMinutesBeforeWarnsAtTheEndThatTheTimeIsOver() throws Exception {
		// With "0" minutes the trigger is the end time itself, 9:05, and the text switches to the
		// wording that says the time is over.
		setAlarm(9, 5, "0");
		ShadowAlarmManager.ScheduledAlarm set = scheduled();
		assertEquals(9, at(set).get(Calendar.HOUR_OF_DAY));
		assertEquals(5, at(set).get(Calendar.MINUTE));
		assertEquals("Su tiempo de aparcamiento ha terminado.", goOff(set).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
