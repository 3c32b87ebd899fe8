/*
 * Shows the results of a global text search in a grid. onCreate reads the query from the intent's
 * "search" extra and starts GetSearchTask, or closes the screen when the intent has no extras. The
 * task shows a loading dialog and fetches results in the background using the last known location.
 * Back on the main thread it wraps the results in a SearchResultGridAdapter and passes that to
 * createAnimatedAdapter, which installs an animated adapter and a scroll listener on the grid. The
 * query field is shared by the task and by the action-bar subtitle set in onResume.
 */
package es.quavoria.ui.grids;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.SearchResultGridAdapter;
import es.quavoria.data.model.SearchResult;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PulseAnimationAdapter;

/**
 * 
 * SearchGlobalGridActivity.java Search activity. 
 *         
 */
public class SearchGlobalGridActivity extends SecondLevelFragmentActivity  {

	private static String TAG = SearchGlobalGridActivity.class.getSimpleName();
	
	public GridView gridView;   
	public String mQuery;   
	private SearchResult mResult = null;
    public PulseAnimationAdapter mAdapter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.grid_fragment);
        
        // Init view
        gridView = (GridView) findViewById( R.id.gridView );
        // The column count comes from an integer resource, so it can differ per screen
        // configuration.
        gridView.setNumColumns(getResources().getInteger(R.integer.detail_promotion_grid_columns));

        // Without extras there is no query to search, so the activity ends instead of showing an
        // empty grid.
        if (getIntent().getExtras() != null){	        	
	        mQuery = getIntent().getExtras().getString( "search" );
	        new GetSearchTask().execute();
        }else{
	        finish();
        }
    }      
   
    
    @Override
	public void onStart() {
    	ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_BUSQUEDA_GLOBAL");
		super.onStart();
	}
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {    	   
	    // Clearing the menu and still returning true keeps an options menu with no items on this
	    // screen.
	    menu.clear();
	    return true;
	}


    @Override
	protected void onResume() {
        // Set subtitle
        setActionBarSubTitle(getString(R.string.search_title), mQuery);
		
		super.onResume();
	}
	

	/**
	 * Wraps the given adapter in a PulseAnimationAdapter, ties the wrapper to the grid and sets it
	 * as the grid's adapter. The wrapper is kept in mAdapter, and the image loader's scroll
	 * listener is installed first.
	 */
	public void createAnimatedAdapter(BaseAdapter adapter, GridView grid){
        
        // With these flags, image loading keeps running during a normal scroll and pauses only
        // while the grid flings.
        final boolean pauseOnScroll = false;
        final boolean pauseOnFling = true;
        final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
        grid.setOnScrollListener(listener);
                
        mAdapter = new PulseAnimationAdapter(adapter);
        mAdapter.setAbsListView(grid);
        
        mAdapter.setInitialDelayMillis(50);
        
        grid.setAdapter( mAdapter );        
	}



	/**
	 * doInBackground writes mResult off the main thread. onPostExecute reads it only after that,
	 * on the main thread, where touching views is allowed.
	 */
	public class GetSearchTask extends AsyncTask< Void, Void, Void> {
		
		@Override
		protected void onPreExecute() {
		    DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.search_result_loading));
		}
		
		@Override
        protected Void doInBackground( Void ... unused ) {	     		
						
			// The query is percent-encoded before use, and latitude, longitude and 5000 are passed
			// as strings. If this leaves mResult null, no adapter is set.
			mResult = DataHelper.getGlobalSearchResult(getApplicationContext(), Uri.encode(mQuery),		
					String.valueOf(LocationHelper.getLastLatLng().latitude),
					String.valueOf(LocationHelper.getLastLatLng().longitude),
					String.valueOf(5000));
			
            return( null );
        }
		
		@Override
        protected void onPostExecute( Void unused ) {
			if (mResult != null){
	            createAnimatedAdapter( new SearchResultGridAdapter(SearchGlobalGridActivity.this, mResult, mApplication.getKeyCityCode()), gridView );   

			}
            // The dialog is removed whether or not results arrived, so it does not stay up after
            // the task ends.
            DialogHelper.removeLoadingDialog(getSupportFragmentManager());
        }
        		
    } 

}
