/*
 * Shows a grid of images for the current city. The adapter, built with the fragment manager and
 * the city code, supplies the content.
 */
package es.quavoria.ui.fragments.tabs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.adapters.ImageGridAdapter;

public class ImageTabFragment extends BaseFragment {

    public View root;
    public GridView gridView;

    public ImageGridAdapter mAdapter;

    public ImageTabFragment() {
    }

    public static ImageTabFragment newInstance() {
        return new ImageTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
                                     ) {
        root = inflater.inflate(R.layout.image_tab_fragment, container, false);
        gridView = (GridView) root.findViewById(R.id.gridView);
        // Uses the image column count, not the count that the other tab grids use.
        gridView.setNumColumns(getActivity().getResources().getInteger(R.integer.detail_images_grid_columns));
        // No data is passed to the adapter here, only the activity, the fragment manager and the
        // city code.
        mAdapter = new ImageGridAdapter(getActivity(), getFragmentManager(), mApplication.getKeyCityCode());
        gridView.setAdapter(mAdapter);

        return root;
    }
}
