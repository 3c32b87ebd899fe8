/*
 * Builds the home screen as a grid of square category buttons and an overlay list for a category's
 * subcategories. onCreateView finds the views and either reuses mList or starts
 * LoadCategoriesTask, which fills mList off the main thread and then calls fillCategoryData to
 * build the button rows. Tapping a category that has children calls refreshSubmenuData: it locks
 * scrolling, scrolls the header away and shows the overlay after a delay. Tapping the overlay
 * unlocks scrolling and hides it again. Tapping a category without children opens PoiGridActivity,
 * and the map menu item opens ClusterMapActivity.
 */
package es.quavoria.ui.fragments;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.adapters.CategoryChildGridAdapter;
import es.quavoria.data.model.Category;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.ClusterMapActivity;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.grids.PoiGridActivity;
import es.quavoria.ui.widgets.CategoryButton;
import es.quavoria.ui.widgets.HomeScroll;

import java.util.List;

public class HomeFragment extends BaseFragment {

    public LinearLayout categoriesLayout;
    /**
     * Written by LoadCategoriesTask on a worker thread and read on the main thread in
     * onPostExecute, fillCategoryData and the button listeners.
     */
    public List<Category> mList;
    public View root;
    Handler mHandler;
    boolean scrolling = false;
    protected ImageView header2;
    protected ImageView header;
    /**
     * categorySize and numColumns are set only in fillCategoryData, and resizeSubCategories relies
     * on them, so the buttons must be built before any submenu opens.
     */
    private int categorySize;
    private int numColumns;
    private int numRows;
    private DisplayMetrics metrics;
    public GridView subCategoriesGrid;
    public RelativeLayout subCategoriesLayout;
    private HomeScroll mainScroll;


    public HomeFragment() {

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.home_fragment, container, false);

        // The cast requires the host activity to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity mActivity = (MainActivity) getActivity();
        mActivity.showBannerView();
        mHandler = new Handler();

        mainScroll = (HomeScroll) root.findViewById(R.id.homeScroll);

        categoriesLayout = (LinearLayout) root.findViewById(R.id.categoriesLayout);
        subCategoriesGrid = (GridView) root.findViewById(R.id.subcategoriesGridView);
        subCategoriesLayout = (RelativeLayout) root.findViewById(R.id.subcategories_layout);
        // A transparent cache color hint lets the overlay's background show through while the grid
        // scrolls.
        subCategoriesGrid.setCacheColorHint(0);

        subCategoriesGrid.setNumColumns(1);



        // Undoes disableHomeScroll: it removes the header's listener, re-enables scrolling,
        // restores focusability and hides the overlay. header is assigned below, which is fine
        // because this runs only on a later click.
        subCategoriesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                header.setOnClickListener(null);
                mainScroll.setScrollingEnabled(true);

                header.setClickable(false);
                header.setFocusable(true);
                header.setFocusableInTouchMode(true);

                subCategoriesLayout.setVisibility(View.GONE);

            }
        });


        header = (ImageView) root.findViewById(R.id.header);
        if (getResources().getBoolean(R.bool.isTablet)) {
            header.setImageResource(R.drawable.header_tablet);
        } else {
            header.setImageResource(R.drawable.header_photo);
        }
        // The network dialog appears only when there is no network and no offline content is
        // stored.
        if (!isNetworkAvailable(getActivity())
                && !PreferencesHelper.isOfflineContent(getActivity())) {
            DialogHelper.showNetworkDialog(getFragmentManager());
        }
        // A fragment instance whose view is recreated keeps mList, so the buttons are rebuilt
        // without reloading.
        if (mList == null || mList.isEmpty()) {
            new LoadCategoriesTask().execute();
        } else {
            fillCategoryData(mList);
        }
        return root;
    }

    @Override
    public void onResume() {
        setHasOptionsMenu(true);
        setActionBarTitle(((QuavoRiaApplication) getActivity().getApplication()).getAppName());



        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.action_map) {
            // When offline content is in use the map is refused with a message instead of being
            // opened.
            if (PreferencesHelper.isOfflineContent(getActivity().getApplicationContext())) {
                DialogHelper.showMessageDialog(getActivity().getSupportFragmentManager(),
                        getString(R.string.offline_unavailable_title));
            } else {
                Intent i =
                        new Intent(getActivity(),
                                ClusterMapActivity.class);
                Bundle extras = new Bundle();
                extras.putString("type_data_param", "pois");
                extras.putBoolean("filter_data_param", true);
                i.putExtras(extras);
                startActivity(i);
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public class LoadCategoriesTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {

            // The application object acts as a cache: the first load fetches from DataHelper and
            // stores the list, and later loads reuse it.
            if (mApplication.getCategoryList() != null
                    && mApplication.getCategoryList().size() > 0) {
                mList = mApplication.getCategoryList();
            } else {
                mList =
                        DataHelper.getCategories(mApplication,
                                mApplication.getKeyCityCode());
                mApplication.setCategoryList(mList);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The fragment may have been detached while the task ran, and fillCategoryData needs
            // resources and the activity, so it runs only when attached and the list is non-empty.
            if (isAdded() && mList != null && mList.size() > 0) {
                fillCategoryData(mList);
            }
        }
    }

    /**
     * Reads the mList field rather than the list argument.
     */
    public void fillCategoryData(List<Category> list) {

        metrics = getResources().getDisplayMetrics();

        // Buttons are square and split the screen width evenly, e.g. 1080 px wide with 3 columns
        // gives categorySize 360.
        categorySize = metrics.widthPixels / getResources().getInteger(R.integer.categories_columns);
        numColumns = getResources().getInteger(R.integer.categories_columns);

        // Rows round up, e.g. 7 categories in 3 columns gives 3 rows, and the last row breaks
        // after one button.
        numRows = (int) Math.ceil((double) mList.size() / numColumns);

        if (mList != null && !mList.isEmpty()) {

            for (int i = 0; i < numRows; i++) {

                LinearLayout row = new LinearLayout(getActivity());

                row.setWeightSum(1);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, categorySize));

                for (int j = 0; j < numColumns; j++) {
                    // Row-major index, e.g. row 1, column 2 with 3 columns gives 3*1+2 = 5.
                    final int index = numColumns * i + j;

                    if (index >= mList.size()) {
                        break;
                    }

                    final Category catItem = mList.get(index);

                    CategoryButton cat =
                            new CategoryButton(getActivity(), catItem, mApplication.getKeyCityCode());

                    // The column index is stored as a string and parsed again in
                    // resizeSubCategories to place the overlay.
                    catItem.setPosition(String.valueOf(j));

                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(categorySize, categorySize);
                    cat.setLayoutParams(params);



                    cat.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {



                            // A category with children opens the submenu. Otherwise the first
                            // translation's id and name are passed on, so each category needs at
                            // least one translation or get(0) throws.
                            if (catItem.getChildren() != null && catItem.getChildren().size() > 0) {

                                refreshSubmenuData(catItem, index);

                            } else {

                                Intent i = new Intent(getActivity().getApplicationContext(),PoiGridActivity.class);

                                Bundle extras = new Bundle();
                                extras.putString("category",catItem
                                        .getI18nTranslations().get(0).getCategory_id());
                                extras.putString("categoryName",catItem
                                        .getI18nTranslations().get(0).getName());
                                i.putExtras(extras);
                                startActivity(i);

                            }



                        }
                    });

                    row.addView(cat);
                }

                categoriesLayout.addView(row);

            }
        }
    }

    /**
     * Locks the home screen while the submenu is open. The header gets a listener that only logs,
     * so taps on it are consumed, and focus is taken away; the overlay's click listener reverses
     * all of this.
     */
    public void disableHomeScroll() {

        header.setFocusable(false);
        header.setFocusableInTouchMode(false);
        mainScroll.setScrollingEnabled(false);

        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("onclick", "touch header");

            }
        });

    }

    public void refreshSubmenuData(final Category category, int gridPosition) {

        disableHomeScroll();



        Rect r = new Rect();
        // A header already wholly out of sight leaves the home where it is.
        int heightHeader = header.getGlobalVisibleRect(r) ? r.height() : 0;

        // Scrolls by the header's visible height so the categories move to the top, e.g. 200
        // visible pixels means a 200 px scroll.
        mainScroll.smoothScrollBy(0, heightHeader);

        CategoryChildGridAdapter adapter =
                new CategoryChildGridAdapter(
                        getActivity(), category.getChildren(), mApplication.getKeyCityCode());

        subCategoriesGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Layout is sized later in resizeSubCategories, not here, because its measurements depend
        // on the scroll just started.
        resizeSubCategories(category);

    }

    public void resizeSubCategories(final Category category) {

        // The 250 ms delay makes the sizing read the categories' visible area after the scroll has
        // moved the layout.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {



                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) subCategoriesGrid.getLayoutParams();
                int leftMargin;
                int rightMargin;

                // Margins follow the tapped button's column. With 3 columns of 360 px: column 2
                // gives left 360 and right 360; column 0 gives left 360 and right 360; column 1
                // gives left 0 and right 720.
                if (Integer.valueOf(category.getPosition()) == numColumns - 1) {

                    leftMargin = categorySize * (numColumns - 2);
                    rightMargin = categorySize;

                } else if (Integer.valueOf(category.getPosition()) == 0) {

                    leftMargin = categorySize;
                    rightMargin = categorySize * (numColumns - 2);

                } else {

                    leftMargin =
                            categorySize * (Integer.valueOf(category.getPosition()) - 1);
                    rightMargin = categorySize * (numColumns - Integer.valueOf(category.getPosition()));

                }

                params.setMargins(leftMargin, 0, rightMargin, 0);

                // The overlay's height is set to the visible part of the categories layout, so it
                // covers what is on screen at that moment.
                Rect r = new Rect();
                categoriesLayout.getGlobalVisibleRect(r);
                int height = r.height();

                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                params.height = height;
                subCategoriesGrid.setLayoutParams(params);

                subCategoriesGrid.setVisibility(View.VISIBLE);

                subCategoriesLayout.setVisibility(View.VISIBLE);


            }
        }, 250);


    }





}
