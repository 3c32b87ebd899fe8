/*
 * Shows a grid of videos from a list handed in with setData. The list is written as JSON to the
 * saved state and parsed back in onCreate, so a recreated tab can rebuild its grid. setData only
 * stores the list; the grid is filled in onCreateView, or later by calling refreshGridData once
 * the view exists. A null or empty list leaves the grid without an adapter.
 */
package es.quavoria.ui.fragments.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.adapters.VideosGridAdapter;
import es.quavoria.data.model.Video;

import java.util.List;

public class VideosTabFragment extends BaseFragment {

    public View root;
    public GridView gridView;
    public VideosGridAdapter mAdapter;
    
    private List<Video> mList;

	public static VideosTabFragment newInstance() {

		return new VideosTabFragment();
	}

	/**
	 * Only stores the list; call refreshGridData afterwards if the view already exists.
	 */
	public void setData(List<Video> data){
		this.mList=data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tab the system recreates (the screen turned) takes its data back from its saved state.
		if (savedInstanceState != null)
			mList = new Gson().fromJson(savedInstanceState.getString("data"), new TypeToken<List<Video>>() {
			}.getType());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// A null list is written as the JSON text "null", which Gson parses back to null.
		outState.putString("data", new Gson().toJson(mList));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.root = inflater.inflate(R.layout.videos_tab_fragment, container,
				false);

	    this.gridView=(GridView)this.root.findViewById(R.id.gridView);
	    // The column count comes from the same integer resource the promotion grids use.
	    this.gridView.setNumColumns(this.getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
	    
	    this.refreshGridData();

		return this.root;
	}
	
	/**
	 * Needs gridView, so it must run after onCreateView; it builds a new adapter on each call.
	 */
	public void refreshGridData(){
		if (this.mList != null && !this.mList.isEmpty()) {
			this.mAdapter=new VideosGridAdapter(this.getActivity(), this.mList);
			this.gridView.setAdapter(this.mAdapter);
		}
	}

}
