/*
 * Lets a logged-in user book a place: the date and time come from picker dialogs, the party size
 * from plus and minus buttons, and notes from a text field. The chosen date and time live only as
 * the text of their buttons. makeReservation joins and parses that text, checks party size, future
 * date and place id in that order, then starts SendReservationTask. The task reads mDate,
 * mPersonas, mPoiId and the notes field off the UI thread, so these must be set before it is
 * started. Every button click first passes a login check.
 */
package es.quavoria.ui.fragments.tabs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.doomonafireball.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.doomonafireball.betterpickers.radialtimepicker.RadialTimePickerDialog;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.data.model.CallResponse;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.SendDataHelper;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as the click listener for its own buttons and as the callback target of both picker
 * dialogs.
 */
public class ReservationTabFragment extends BaseFragment implements View.OnClickListener,
		CalendarDatePickerDialog.OnDateSetListener, RadialTimePickerDialog.OnTimeSetListener {

    public View root;
    public CustomButton dateButton,hourButton,reservationButton;
    public CustomTextView peopleText;
    public ImageButton minButton,addButton,deleteButton;
    public EditText observationText;
    
    /**
     * Read from the "id" argument in onCreateView; while null, makeReservation refuses to send.
     */
    public String mPoiId=null;
    /**
     * The date button text, a space, then the hour button text, which itself ends in a space, e.g.
     * "…/yyyy 09:07 ".
     */
    public String mDateFull=null;
    /**
     * Kept at zero or above by updatePersonas; zero blocks sending.
     */
    public int mPersonas=0;
    /**
     * Set by makeReservation just before the task starts and read by the task on its worker
     * thread.
     */
    Date mDate;

	public static ReservationTabFragment newInstance(String poiId,
			String poiName) {

		ReservationTabFragment f = new ReservationTabFragment();

		Bundle args = new Bundle();
		args.putString("id", poiId);
		args.putString("name", poiName);

		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept when the screen turns, so a reservation being sent is reported on the new screen.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// getArguments() is not null-checked, so the fragment must be built through newInstance or
		// have arguments set.
		this.mPoiId = this.getArguments().getString("id");
		
		this.root = inflater.inflate(R.layout.reservation_tab_fragment,container, false);
		
	    // The date button has the id timeButton, which is why the timeButton case in onClick opens
	    // the date picker.
	    this.dateButton=(CustomButton)this.root.findViewById(R.id.timeButton);
	    this.peopleText=(CustomTextView)this.root.findViewById(R.id.peopleText);
	    this.hourButton=(CustomButton)this.root.findViewById(R.id.hourButton);
	    this.minButton=(ImageButton)this.root.findViewById(R.id.minButton);
	    this.addButton=(ImageButton)this.root.findViewById(R.id.addButton);
	    this.observationText=(EditText)this.root.findViewById(R.id.observationsText);
	    this.reservationButton=(CustomButton)this.root.findViewById(R.id.sendButton);
	    this.deleteButton=(ImageButton)this.root.findViewById(R.id.delete);
	    
	    this.minButton.setOnClickListener(this);
	    this.addButton.setOnClickListener(this);
	    this.dateButton.setOnClickListener(this);
	    this.hourButton.setOnClickListener(this);
	    this.deleteButton.setOnClickListener(this);
	    this.reservationButton.setOnClickListener(this);
	    
	    // Rebuilt views show the current count, which survives rotation because the instance is
	    // retained.
	    this.peopleText.setText(this.getString(R.string.reservation_people)+": "+String.valueOf(this.mPersonas));
	    
	    return this.root;
	}

	@Override
	public void onClick(View v) {
		// The check covers every button, including clearing the notes.
		if(PreferencesHelper.isUserLogin(this.getActivity())){
			switch(v.getId()){
			case R.id.timeButton:
				// The picker opens on today's date.
				Calendar calendar = Calendar.getInstance();
				CalendarDatePickerDialog dpb = CalendarDatePickerDialog.newInstance(ReservationTabFragment.this, 
						calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				dpb.show(this.getChildFragmentManager(), "calendar_picker");
				break;
			case R.id.hourButton:
			    Calendar c = Calendar.getInstance();
			    RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(ReservationTabFragment.this,
			            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
			        timePickerDialog.show(this.getChildFragmentManager(), "hour_picker");
				break;
			case R.id.minButton:
				this.updatePersonas(false);
				break;
			case R.id.addButton:
				this.updatePersonas(true);
				break;
			case R.id.sendButton:
				this.makeReservation();
				break;
			case R.id.delete:
				this.observationText.setText("");
				break;
			}
		}else{
			// Not logged in: no button acts, only the message is shown.
			DialogHelper.showMessageDialog(this.getChildFragmentManager(), this.getString(R.string.reserv_login_msg));
		}
	}

	/**
	 * Adds or removes one person, never going below zero and with no upper limit, then rewrites
	 * the label.
	 */
	private void updatePersonas(boolean add){
		if(add){
			this.mPersonas++;
		}else{
			if(this.mPersonas>0){
				this.mPersonas--;
			}
		}
		this.peopleText.setText(this.getString(R.string.reservation_people)+": "+String.valueOf(this.mPersonas));
	}
	
	private void makeReservation(){
		String sDia=this.dateButton.getText().toString();
		String sHour=this.hourButton.getText().toString();
		this.mDateFull=sDia + " " + sHour;
		
		//Detecto si la fecha es superior a la actual
		this.mDate=DateHelper.getDateForReserve(this.mDateFull);
		// Checks run in order and only the first failing one is reported, so a zero count hides a
		// past date.
		if(this.mPersonas==0){
			DialogHelper.showMessageDialog(this.getFragmentManager(), this.getString(R.string.reservation_persons_error));
		}else if(this.mDate.before(new Date(System.currentTimeMillis()))){
			DialogHelper.showMessageDialog(this.getFragmentManager(), this.getString(R.string.reservation_date_error));
		}else if(this.mPoiId==null){
			DialogHelper.showMessageDialog(this.getFragmentManager(), this.getString(R.string.reservation_poi_error));
		}else{
			//Inicio thread de envio
			new SendReservationTask().execute();
		}
	}

	/**
	 * Writes the date as dd/MM/yyyy; the picker's month is zero-based, so monthOfYear 0 with day 5
	 * gives "05/01/" followed by the year.
	 */
	private void updateFechaIniDisplay(int day, int month, int year) {
		StringBuilder str = new StringBuilder();
		if (day < 10)
			str.append("0");
		str.append(day).append("/");
		if ((month + 1) < 10)
			str.append("0");
		str.append(month + 1).append("/");
		str.append(year);
		this.dateButton.setText(str.toString());
	}

	/**
	 * Writes HH:mm with a trailing space; hour 9 and minute 7 give "09:07 ". The seconds argument
	 * is not written.
	 */
	private void updateHoraIniDisplay(int hour, int minutes, int seconds) {
		StringBuilder str = new StringBuilder();
		if (hour < 10)
			str.append("0");
		str.append(hour).append(":");
		if (minutes < 10)
			str.append("0");
		str.append(minutes).append(" ");
		this.hourButton.setText(str);

	}

	@Override
	public void onDateSet(CalendarDatePickerDialog dialog, int year,
			int monthOfYear, int dayOfMonth) {
		this.updateFechaIniDisplay(dayOfMonth, monthOfYear, year);
	}

	@Override
	public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
		this.updateHoraIniDisplay(hourOfDay, minute, 0);
	}
	
	/**
	 * Sends the reservation off the UI thread behind a loading dialog and reports the server's
	 * answer as a toast.
	 */
	private class SendReservationTask extends AsyncTask<Void, Void, CallResponse> {
		@Override
		protected void onPreExecute() {
			DialogHelper.showLoadingDialog(getActivity()
					.getSupportFragmentManager(), getString(R.string.loading_send_reservation_title));
			super.onPreExecute();
		}
		
		@Override
		protected CallResponse doInBackground(Void... params) {
			String date=null;
			try {
				// Re-formats mDate to "dd/MM/yyyy HH:mm" and URL-encodes it, so "/" becomes "%2F",
				// the space "+" and ":" "%3A". If encoding threw, date would stay null and be sent
				// as null.
				date=URLEncoder.encode(DateHelper.getDateString("dd/MM/yyyy HH:mm", mDate), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} 
			// User name and id come from stored preferences; mApplication is the application
			// object held by BaseFragment.
			return SendDataHelper.doMakeReservation(mApplication, PreferencesHelper.getUserName(mApplication), 
					PreferencesHelper.getUserLogged(mApplication).getId(), mPersonas, date, 
					mPoiId, observationText.getText().toString());
		}

		@Override
		protected void onPostExecute(CallResponse result) {
			// If the fragment is no longer attached, it returns before any toast and before the
			// loading dialog is removed.
			if (getActivity() == null)
				return;
			// A null result or "ERROR" shows the generic error toast. Results other than OK and
			// INVALID_USER show no toast. The loading dialog is removed in every case while the
			// screen is shown.
			if(result==null || result.getResult().equalsIgnoreCase("ERROR")){
				Toast.makeText(getActivity(), getActivity().getString(R.string.reservation_error_msg), Toast.LENGTH_SHORT).show();
			}else{
				if(result.getResult().equalsIgnoreCase("OK")){
					Toast.makeText(getActivity(), getActivity().getString(R.string.reservation_ok_msg), Toast.LENGTH_SHORT).show();
				}else if(result.getResult().equalsIgnoreCase("INVALID_USER")){
					Toast.makeText(getActivity(), getActivity().getString(R.string.perfil_user_not_exist_msg), Toast.LENGTH_SHORT).show();
				}
			}
			
			DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
			super.onPostExecute(result);
		}
	}

}
