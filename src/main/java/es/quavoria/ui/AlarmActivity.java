/*
 * Lets the user pick a time of day and a number of minutes of advance notice, then schedules a
 * wake-up broadcast to AlarmReceiver that many minutes before the chosen time. The time picker
 * callback writes hour and minute into the shared static alarmCalendar, and the number picker
 * callback stores minutesAlarm. Each callback also fills in its button's text. saveAlarm hands a
 * copy of the calendar to the application and enables the alarm preference, then schedules only if
 * both button texts are non-empty.
 */
package es.quavoria.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.doomonafireball.betterpickers.numberpicker.NumberPickerBuilder;
import com.doomonafireball.betterpickers.numberpicker.NumberPickerDialogFragment;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.AlarmReceiver;
import es.quavoria.data.model.ParkingItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmActivity extends SecondLevelFragmentActivity implements
        RadialTimePickerDialog.OnTimeSetListener, NumberPickerDialogFragment.NumberPickerDialogHandler{
    String mId = null;
    ParkingItem mParking = null;
    private static String TAG ="AlarmActivity";

    public CustomTextView titleText;
    public CustomTextView hourDescriptionText;
    public CustomTextView dateDescriptionText;
    public CustomButton hourButton;
    public CustomButton timeButton;
    public CustomButton alarmButton;
    /**
     * Shared between the time picker callback, which sets its hour and minute, and
     * setAlarmNotification, which reads and shifts it.
     */
    public static Calendar alarmCalendar;

    public SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * Lead time in minutes, taken from the number picker. It stays 0 until a number is chosen.
     */
    public int minutesAlarm = 0;
    LinearLayout mPromoDetail;
    static final int ALARM_REQUEST_CODE = 1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_layout);
        // Starts at the current date and time. Only hour and minute are overwritten later, so the
        // date and seconds stay as they were when the screen was created.
        alarmCalendar = Calendar.getInstance();
        titleText = (CustomTextView) findViewById(R.id.titleText);
        hourDescriptionText = (CustomTextView) findViewById(R.id.hourDescriptionText);
        dateDescriptionText = (CustomTextView) findViewById(R.id.dateDescriptionText);
        hourButton = (CustomButton) findViewById(R.id.hourButton);
        timeButton = (CustomButton) findViewById(R.id.timeButton);
        alarmButton = (CustomButton) findViewById(R.id.alarmButton);
        alarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }	
        });

        hourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // The picker opens at the current time and follows the device's 12 or 24 hour
                // setting.
                RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(AlarmActivity.this,
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(getApplicationContext()));
                timePickerDialog.show(getSupportFragmentManager(), "hour_picker");
            }	
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign and decimal controls are hidden, so only whole non-negative minutes can be
                // entered. The chosen value is handled in onDialogNumberSet.
                NumberPickerBuilder npb = new NumberPickerBuilder()
                .setFragmentManager(getSupportFragmentManager())
                .setStyleResId(R.style.BetterPickersDialogFragment_Light)
                .setPlusMinusVisibility(View.GONE)
                .setDecimalVisibility(View.GONE)
                .setLabelText(getString(R.string.minutes));

                npb.show();
            }	
        });
    }

    public void saveAlarm(){
        // The clone keeps the application's copy at the chosen time, because setAlarmNotification
        // subtracts the lead time from alarmCalendar itself.
        Calendar saveCalendar = (Calendar) alarmCalendar.clone();
        QuavoRiaApplication app = (QuavoRiaApplication)getApplication();
        app.setAlarm(saveCalendar);
        PreferencesHelper.setAlarmEnabled(getApplicationContext(), true);
        // The button texts serve as the check that both pickers were used. An empty text shows the
        // error dialog instead of scheduling.
        if(hourButton.getText().toString().isEmpty() || timeButton.getText().toString().isEmpty()){
            DialogHelper.showMessageDialog(getSupportFragmentManager(), getString(R.string.alarm_error_msg));
        }else{
            setAlarmNotification();
        }
    }

    private void setAlarmNotification(){
        Intent intent = new Intent(this, AlarmReceiver.class);
        Bundle b = new Bundle();
        b.putInt("minutes",minutesAlarm);
        intent.putExtras(b);
        // the alarm goes off minutesAlarm minutes before the chosen time
        Calendar targetCal = alarmCalendar;
        targetCal.add(Calendar.MINUTE,-minutesAlarm);
        // With a fixed request code, an existing matching PendingIntent is reused with its extras,
        // including "minutes", replaced by these. Setting an alarm with an equal PendingIntent
        // replaces the earlier one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, ALARM_REQUEST_CODE, intent,PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads the trigger as wall-clock milliseconds and wakes the device when it
        // fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), pendingIntent);
        Toast.makeText(getApplicationContext(), getString(R.string.alarm_create_ok), Toast.LENGTH_SHORT).show();
        // Leaves the screen once the alarm is scheduled.
        onBackPressed();
    }

    @Override
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_alarm_title));
        ApplicationHelper.registerDetailFragment(mApplication, "VER_ALARMAS", "");
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing the menu and returning true shows this screen with no option items.
        menu.clear();
        return true;
    }

    @Override
    public void onTimeSet(RadialTimePickerDialog dialog,
            int hourOfDay,
            int minute) {
        updateHoraIniDisplay(hourOfDay, minute,0);
    }

    private void updateMinutesIniDisplay(int minutes) {
        StringBuilder sb = new StringBuilder();
        sb.append(minutes).append(" "+getString(R.string.minutes));
        timeButton.setText(sb.toString());
    }

    /**
     * Pads hour and minute to two digits with a trailing space. For example, 7 and 5 give "07:05
     * ". The seconds argument is not used.
     */
    private void updateHoraIniDisplay(int hour,int minutes,int seconds) {
        StringBuilder sb = new StringBuilder();
        if(hour<10) sb.append("0");
        sb.append(hour).append(":");
        if(minutes<10) sb.append("0");
        sb.append(minutes).append(" ");
        // Only the hour and minute of the shared calendar change here. The lead time is applied
        // later, when the alarm is saved.
        alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
        alarmCalendar.set(Calendar.MINUTE, minutes);
        hourButton.setText(sb);
    }

    @Override
    public void onDialogNumberSet(int reference, int number, double decimal,
            boolean isNegative, double fullNumber) {
        // Only the whole-number part is kept. The decimal and sign arguments are ignored, matching
        // the picker's hidden controls.
        minutesAlarm = number;
        updateMinutesIniDisplay(number);
    }
}
