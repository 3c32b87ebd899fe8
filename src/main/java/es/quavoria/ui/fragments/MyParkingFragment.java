/*
 * Shows a map where the user saves their current location as the parked car's spot, stored through
 * PreferencesHelper, and sees it as a marker. onCreateView reuses or re-inflates the map layout,
 * gets the map and fills mCurrentLocation from the best provider's last known fix; onStart then
 * draws the marker or centres the camera. The options menu opens AlarmActivity, asks through
 * MyCarDialog before saving, or starts directions to the saved spot. MyCarDialog calls back
 * through its target fragment, so it must be shown with setTargetFragment pointing at a
 * MyParkingFragment.
 */
package es.quavoria.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import es.quavoria.BaseMapFragment;
import es.quavoria.R;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.AlarmActivity;

public class MyParkingFragment extends BaseMapFragment implements LocationListener {

	GoogleMap mapa;
	View root;
	Location mCurrentLocation;
	Marker mCarMarker;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreateView(inflater, container, savedInstanceState);

		// root survives view recreation, so it is detached from its old parent before it is
		// returned again; otherwise adding it to the new container would fail.
		if (root != null) {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null)
				parent.removeView(root);
		}
		// If inflation throws InflateException, the previous root is kept and returned.
		try {
			root = inflater.inflate(R.layout.map_fragment, container, false);
		} catch (InflateException e) {
			/* keep the existing view */
		}

		mapa = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		mapa.setMyLocationEnabled(true);
	
		//Obtain current location
		LocationManager service = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		// An empty Criteria with enabledOnly false may pick a disabled provider. Its last known
		// fix can be null, and then a save attempt only shows a toast.
		Criteria criteria = new Criteria();
		String provider = service.getBestProvider(criteria, false);

		mCurrentLocation = service.getLastKnownLocation(provider);

		// Without this call, onCreateOptionsMenu and the parking menu are never used for this
		// fragment.
		setHasOptionsMenu(true);
		return root;
	}

	@Override
	public void onStart() {
		// Runs on every start, so a position saved earlier shows again when the fragment comes
		// back.
		setActionBarTitle(getActivity().getString(R.string.actionBar_myparking_title));
		showMarkers();
		super.onStart();
	}

	/**
	 * Saves the latest fix in mCurrentLocation as the car position and redraws; with no fix yet,
	 * nothing is stored.
	 */
	public void updateMyCarPosition(){
		if (mCurrentLocation != null){
			PreferencesHelper.setMyCarPosition(getActivity(), LocationHelper.getLatLngFromLocation(mCurrentLocation));
			showMarkers();
		}else
			Toast.makeText(getActivity(), "Aun no hemos obtenido tu posicion, espere un momento",Toast.LENGTH_SHORT).show();
	}

	/**
	 * The old marker is removed before a new one is added, so there is at most one car marker. The
	 * camera zooms to 14 on the car if one is saved, otherwise on the current fix, otherwise it
	 * stays where it is.
	 */
	public void showMarkers(){
		LatLng carPosition = PreferencesHelper.getMyCarPosition(getActivity());
		if (carPosition != null){
			if (mCarMarker != null)
				mCarMarker.remove();
			mCarMarker = mapa.addMarker(new MarkerOptions()
		     .position(carPosition).title(getString(R.string.my_car_title)));
			mCarMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_loc_aparcamiento));
		    
			if (carPosition != null){
				mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(carPosition, 14));
			}
		}else if(mCurrentLocation != null){
			mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationHelper.getLatLngFromLocation(mCurrentLocation), 14));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Fragment fragment =  getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		if (fragment != null) {
			ft.remove(fragment);
			ft.commit();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items that other menus added before the parking items are inflated.
		menu.clear();
		inflater.inflate(R.menu.parking, menu);
	}

	
	
	/**
	 * Runs each time the menu is invalidated: the go-to item is removed while no car is saved, and
	 * the first item's icon is dimmed to alpha 155 of 255 once a car is saved.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		//If Parking it's not save don't show this
		if (PreferencesHelper.getMyCarPosition(getActivity()) == null)
			menu.removeItem(R.id.action_goto);
		
		//set alpha 
		if (PreferencesHelper.getMyCarPosition(getActivity()) != null)
			menu.getItem(0).getIcon().setAlpha(155);
		else
			menu.getItem(0).getIcon().setAlpha(255);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.action_alarm) {
			Intent i = new Intent(getActivity(), AlarmActivity.class);
    		startActivity(i);
			
		} else if (itemId == R.id.action_store_parking) {
			// The target fragment lets the dialog call updateMyCarPosition; the dialog does not
			// block, so its accept button invalidates the menu again.
			DialogFragment newFragment = new MyCarDialog();
			newFragment.setTargetFragment(this, 0);
	        newFragment.show(getFragmentManager(), "mycar_dialog");
	        getActivity().invalidateOptionsMenu();
		
		} else if (itemId == R.id.action_goto) {
			// Directions go from LocationHelper's last known position to the saved car position.
			IntentHelper.openGoToIntent(getActivity(), LocationHelper.getLastLatLng(), PreferencesHelper.getMyCarPosition(getActivity()));
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each new fix replaces mCurrentLocation and redraws, which recentres the camera on the
		// car when one is saved.
		mCurrentLocation = location;
		showMarkers();
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
	
	/**
	 * Confirms before saving the car position. It cannot be cancelled, so it closes only through
	 * its two buttons.
	 */
	public static class MyCarDialog extends DialogFragment {

	    public MyCarDialog newInstance() {
	    	return new MyCarDialog();
	    }
	    
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QuavoriaDialog);
	        setCancelable(false);
	    }

		@Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        return new AlertDialog.Builder(getActivity())
	        .setTitle(getString(R.string.my_car_dialog_title))
	        .setMessage(getString(R.string.my_car_dialog_msg))
	        .setPositiveButton(R.string.accept,
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	// Accept refreshes the menu and saves through the target fragment; the
	                    	// cast throws ClassCastException if the target is not a
	                    	// MyParkingFragment.
	                    	MyCarDialog.this.getActivity().invalidateOptionsMenu();
	                    	((MyParkingFragment) getTargetFragment()).updateMyCarPosition();
	                    	MyCarDialog.this.dismiss();
	                    }
	                }
	        )
	        .setNegativeButton(R.string.cancel,
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	MyCarDialog.this.dismiss();
	                    }
	                }
	        )
	        .create();
	    }
	}

	
}
