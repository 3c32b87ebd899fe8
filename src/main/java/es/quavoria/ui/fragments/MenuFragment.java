/*
 * Builds the navigation menu: a search box plus an expandable list whose group and child positions
 * are tied by hard-coded indices to screens opened through switchFragment. A keyboard search
 * either shows a dialog when PreferencesHelper reports offline content, or passes the query to
 * performSearch. Most entries first call handleAvailable with two flags and open nothing when it
 * returns false. Groups 8, 9 and 10 have no case in the group listener, so they toggle open and
 * the child listener routes their rows. refreshMenu relies on expandableListView, so it can only
 * be called after onCreateView has run.
 */
package es.quavoria.ui.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;
import android.widget.Toast;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.adapters.ExpandableListAdapter;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.fragments.grids.AccesibilityFragment;
import es.quavoria.ui.fragments.grids.DistancesFragment;
import es.quavoria.ui.fragments.grids.EventsFragment;
import es.quavoria.ui.fragments.grids.FavoritesFragment;
import es.quavoria.ui.fragments.grids.ParkingFragment;
import es.quavoria.ui.fragments.grids.PartysFragment;
import es.quavoria.ui.fragments.grids.PhonesFragment;
import es.quavoria.ui.fragments.grids.PlacesFragment;
import es.quavoria.ui.fragments.grids.PoblationFragment;
import es.quavoria.ui.fragments.grids.PromotionsFragment;
import es.quavoria.ui.fragments.grids.RoutesFragment;
import es.quavoria.ui.fragments.grids.RssFragment;
import es.quavoria.ui.fragments.grids.SearchResultFragment;
import es.quavoria.ui.fragments.grids.TaxisFragment;
import es.quavoria.ui.fragments.grids.TravelWorkFragment;
import es.quavoria.ui.fragments.grids.WorkFragment;

public class MenuFragment extends BaseFragment{

	protected EditText searchText;
	protected ExpandableListView expandableListView;
	protected ExpandableListAdapter listAdapter;
	public View root;
	
	public MenuFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.menu_layout, container, false);

		searchText = (EditText) root.findViewById(R.id.searchText);
		expandableListView = (ExpandableListView) root.findViewById(R.id.expandableList);
		// Passing null removes the expand/collapse arrow that ExpandableListView draws by default
		// for every group row.
		expandableListView.setGroupIndicator(null);
		
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)  {
	            boolean handled = false;
	            // Only the search IME action is consumed; any other actionId returns false so the
	            // system keeps its default handling.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	//if Offline mode show and alert
	            	if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())){
	            		DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(), getString(R.string.offline_unavailable_title));
	            	}else
	            		performSearch(v.getText().toString());
	                // The action counts as handled in the offline case too, even though no search
	                // runs and only the dialog appears.
	                handled = true;
	            }
	            return handled;
	        }
	    });
		
		// The adapter supplies the group and child rows; the listeners below assume its row order.
		listAdapter = new ExpandableListAdapter(getActivity().getApplicationContext());
		expandableListView.setAdapter(listAdapter);

		expandableListView.setOnGroupClickListener(new OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
            	
            	// The cases must match the order of groups in ExpandableListAdapter; if a group is
            	// added or moved there without updating these numbers, a tap opens the wrong
            	// screen.
            	switch (groupPosition){
            	case 0: //Login de Usuario
            		// The login screen opens only when no user is logged in; otherwise a short
            		// toast is shown and the menu stays as it is.
            		if(!PreferencesHelper.isUserLogin(getActivity())){
            			switchFragment(new LoginFragment(), "login");
            		}else{
            			Toast.makeText(getActivity().getApplicationContext(), getString(R.string.user_logged_title),Toast.LENGTH_SHORT).show();
            		}
            		break;
            	case 1: //Inicio
            		// The flag pairs differ by entry: Inicio and most content screens pass (true,
            		// true), Favoritos and Configuracion pass (true, false), and Aparca passes
            		// (false, true).
            		if (handleAvailable(true, true))
            			switchFragment(new HomeFragment(), "home");
            		break;
            	case 2: //FAVORITOS
            		if (handleAvailable(true, false))
            			switchFragment(new FavoritesFragment(), "favorites");
            		break;
            	case 3: //PROMOCIONES
                	if (handleAvailable(true, true))
            			switchFragment(new PromotionsFragment(), "promotion");
            		break;
            	case 4: //TRABAJO
                	if (handleAvailable(true, true))
            			switchFragment(new WorkFragment(), "work");
            		break;
                case 5: //VIAJES Y TRABAJO
                	if (handleAvailable(true, true))
                		switchFragment(new TravelWorkFragment(), "travel_work");
                    break;
            	case 6: //ACESSIBILIDAD
                	if (handleAvailable(true, true))
            			switchFragment(new AccesibilityFragment(), "accesibility");
            		break;
            	case 7: //APARCA
                	if (handleAvailable(false, true))
                		switchFragment(new MyParkingFragment(), "aparca");
                	break;
            	case 11: //CONFIGURACION
                	if (handleAvailable(true, false))
            			switchFragment(new ConfigFragment(), "config");
            		break;
            	case 12: //COMPARTIR Y RECOMENDAR
            		// Sharing skips handleAvailable and starts an intent through IntentHelper
            		// instead of switching fragments.
            		IntentHelper.shareMessage(getActivity(), mApplication, getString(R.string.share_recommend_friend), mApplication.getShareTextUrl());
            		break;
                // Reached by groups 8, 9 and 10 and by any position with no case; expansion is
                // toggled by hand because the listener returns true.
                default: //EXPANDIBLE
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                    	expandableListView.collapseGroup(groupPosition);
                    	
                    } else {
                    	expandableListView.expandGroup(groupPosition);	
                    }
                    break;
            	}
            	// Returning true consumes the click, so the list never expands a group on its own;
            	// only the default branch above can expand one.
            	return true;
            }
        });
		
		// Rows are matched on (groupPosition, childPosition) pairs; a pair with no branch, such as
		// group 9 child 3, does nothing but is still consumed.
		expandableListView.setOnChildClickListener(new OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
            	
            	// MAS INTERESANTE
            	if (groupPosition == 8 && childPosition == 0){ //Lugares
            		if (handleAvailable(true, true))
            			switchFragment(new PlacesFragment(), "places");
                         
            	}else if (groupPosition == 8 && childPosition == 1){ //Rutas y Senderos
            		if (handleAvailable(true, true))
            			switchFragment(new RoutesFragment(), "routes");
                
                }else if (groupPosition == 8 && childPosition == 2){ //Eventos
                	if (handleAvailable(true, true))
            			switchFragment(new EventsFragment(), "events");
                	
            	}else if (groupPosition == 8 && childPosition == 3){ //Layar
           		 	// The Layar entry opens without a handleAvailable check.
           		 	switchFragment(new LayarFragment(), "layar_fragment");
            	
           	  //REDES SOCIALES
            	}else if (groupPosition == 9 && childPosition == 4){
                	// Group 9 child 4 only shows a fixed toast. The branches test disjoint pairs,
                	// so their order does not change the result.
                	Toast.makeText(getActivity().getApplicationContext(), "Cargar Varios", Toast.LENGTH_SHORT).show();
            	
            	}else if (groupPosition == 9 && childPosition == 0){ //Tiempo
            		if (handleAvailable(false, true))
            			switchFragment(new WeatherFragment(), "weather");
            	
            	}else if (groupPosition == 9 && childPosition == 1){ //Twitter
            		if (handleAvailable(false, true)){
            			// Twitter needs both handleAvailable and a saved login from
            			// PreferencesHelper; without the login, a permission message dialog is
            			// shown instead.
            			if (PreferencesHelper.isTwitterLoggedInAlready(getActivity())){ //Si tenemos token
            				switchFragment(new TimelineFragment(), "timeline");
            			}else{
            				DialogHelper.showMessageDialog(getFragmentManager(), getString(R.string.twitter_permission_msg));
            			}
            		}
            	                       
            	}else if (groupPosition == 9 && childPosition == 2){ //RSS
            		if (handleAvailable(false, true))
            			switchFragment(new RssFragment(), "rss");
            	
            	//SERVICIOS
            	}else if (groupPosition == 10 && childPosition == 0){ //Taxis
            		if (handleAvailable(true, true))
            			switchFragment(new TaxisFragment(), "taxi");
            		
            	}else if (groupPosition == 10 && childPosition == 1){ //Parkings
            		if (handleAvailable(true, true))
            			switchFragment(new ParkingFragment(), "parking");
                
                }else if (groupPosition == 10 && childPosition == 2){// Telefonos
                	if (handleAvailable(true, true))
                		switchFragment(new PhonesFragment(), "phones");
                
                }else if (groupPosition == 10 && childPosition == 3){ //Info Ciudad
                	if (handleAvailable(true, true))
                		switchFragment(new InfoCityFragment(), "infocity");
                
                }else if (groupPosition == 10 && childPosition == 4){ //Poblacion
                	if (handleAvailable(true, true))
                		switchFragment(new PoblationFragment(), "poblation");
                
                }else if (groupPosition == 10 && childPosition == 5){ //Fiestas
                	if (handleAvailable(true, true))
                		switchFragment(new PartysFragment(), "parties");
                
                }else if (groupPosition == 10 && childPosition == 6){ //Distancias
                	if (handleAvailable(true, true))
                		switchFragment(new DistancesFragment(), "distances");
                }
            	
            	return true;
            }
        });
		
		return root;
	}

	
	/**
	 * Opens search results for the query. The offline check happens only in the editor listener,
	 * so a direct call to this method does not go through it.
	 */
	public void performSearch(String query){
		switchFragment(SearchResultFragment.newInstance(query), "search_fragment");
	}
	

	// REFRESCAR ADAPTER
	public void refreshMenu(){
		// A new adapter is built and attached instead of refreshing the old one, so the group rows
		// come from a fresh ExpandableListAdapter.
		listAdapter = new ExpandableListAdapter(getActivity().getApplicationContext());
		expandableListView.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
	}
    

}
