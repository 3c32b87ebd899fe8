/*
 * Shows the saved favorites in a grid, reading them synchronously in onCreateView. The adapter
 * receives only the context and city code, so the favorites list is used here only to choose
 * between the grid and the no-data text.
 */
package es.quavoria.ui.fragments.grids;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import es.quavoria.BaseGridFragment;
import es.quavoria.R;
import es.quavoria.adapters.FavoritesGridAdapter;
import es.quavoria.data.model.FavoriteList;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

public class FavoritesFragment extends BaseGridFragment {

    public GridView gridView;
    public View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.grid_fragment, container, false);

        gridView = (GridView) root.findViewById(R.id.gridView);
        // The column count comes from grid_num_columns, not from the detail column resource used
        // by the other grids.
        gridView.setNumColumns(getResources().getInteger(R.integer.grid_num_columns));

        CustomBoldTextView noData = null;
        FavoriteList favList = DataHelper.getFavorites(getActivity());

        // A null or empty favorites list leaves the grid without an adapter and shows the no-data
        // text.
        if (favList != null && !favList.isEmpty()) {
            FavoritesGridAdapter adapter = new FavoritesGridAdapter(getActivity(), mApplication.getKeyCityCode());
            createAnimatedAdapter(adapter, gridView);
        } else {
            noData = (CustomBoldTextView) root.findViewById(R.id.noDataText);
            noData.setVisibility(View.VISIBLE);
        }

        // Turns the options menu off for this fragment, so its onCreateOptionsMenu is not called
        // while this stays false.
        setHasOptionsMenu(false);

        return root;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Sets the title and registers the load before the base class's onStart.
     */
    public void onStart() {
        setActionBarTitle(getString(R.string.actionBar_favorites_title));
        ApplicationHelper.registerLoadFragment(mApplication, "LISTADO_DE_FAVORITOS");
        super.onStart();
    }
}
