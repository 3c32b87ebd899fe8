/*
 * Shows a grid of work items from a list handed in with setData. The list is written as JSON to
 * the saved state and parsed back in onCreate, so a recreated tab can rebuild its grid. setData
 * only stores the list; the grid is filled in onCreateView, or later by refreshGridData once the
 * view exists. A null or empty list leaves the grid without an adapter.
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
import es.quavoria.adapters.WorkGridAdapter;
import es.quavoria.data.model.WorkItem;

import java.util.List;

public class WorkTabFragment extends BaseFragment {

    public View root;
    public GridView gridView;
    public WorkGridAdapter mAdapter;
    
    private List<WorkItem> mList;

	public static WorkTabFragment newInstance() {

		return new WorkTabFragment();
	}

	/**
	 * Only stores the list; call refreshGridData afterwards if the view already exists.
	 */
	public void setData(List<WorkItem> data){
		this.mList=data;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tab the system recreates (the screen turned) takes its data back from its saved state.
		if (savedInstanceState != null)
			mList = new Gson().fromJson(savedInstanceState.getString("data"), new TypeToken<List<WorkItem>>() {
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

		this.root = inflater.inflate(R.layout.work_tab_fragment, container,
				false);

	    this.gridView=(GridView)this.root.findViewById(R.id.gridView);
	    this.gridView.setNumColumns(this.getActivity().getResources().getInteger(R.integer.detail_promotion_grid_columns));
	    
	    this.refreshGridData();

		return this.root;
	}
	
	/**
	 * Needs gridView, so it must run after onCreateView; the adapter also gets the application's
	 * city code.
	 */
	public void refreshGridData(){
		if (this.mList != null && !this.mList.isEmpty()) {
			this.mAdapter=new WorkGridAdapter(this.getActivity(), this.mList,this.mApplication.getKeyCityCode());
			this.gridView.setAdapter(this.mAdapter);
		}
	}

}
