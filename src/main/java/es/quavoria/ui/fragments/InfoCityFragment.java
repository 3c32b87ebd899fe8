/*
 * Shows the city information page. Each onCreateView starts GetInfoCityTask, which shows a loading
 * dialog, loads the city item in the background and then calls refreshGridData. That method fills
 * an image pager with a circle indicator and renders the first translation's HTML text in both a
 * text view and a WebView. refreshGridData needs mItem to be loaded and root to be inflated first.
 */
package es.quavoria.ui.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.adapters.ImageUrlPagerAdapter;
import es.quavoria.data.model.Image;
import es.quavoria.data.model.InfoCityItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class InfoCityFragment extends BaseFragment {


    ImageUrlPagerAdapter mImageAdapter;
    PageIndicator mSlideIndicator;
    ViewPager mSlideShow;

    public CustomTextView description;

    public View root;

    private InfoCityItem mItem;

    public WebView webData;

    public InfoCityFragment() {

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // inflate layout who will be displayed in fragment
        root = inflater.inflate(R.layout.info_city_layout, container, false);
        new GetInfoCityTask().execute();
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



    }

    @Override
    public void onStart() {
        // A provisional title; refreshGridData replaces it once the data arrives.
        setActionBarTitle(getString(R.string.actionBar_events_title));
        super.onStart();
    }

    private class GetInfoCityTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            DialogHelper.showLoadingDialog(getActivity().getSupportFragmentManager(),
                    getString(R.string.loading_info_title));
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mItem = DataHelper.getInfoCity(mApplication,
                    mApplication.getKeyCityCode());

            return null;
        }

        protected void onPostExecute(Void result) {
            // When the fragment has lost its activity, the method returns early and never removes
            // the loading dialog.
            if (getActivity() == null)
                return;
            // When loading gives no item, only the dialog is removed and the views stay empty.
            if (mItem != null)
                refreshGridData();
            DialogHelper.removeLoadingDialog(getActivity().getSupportFragmentManager());
            super.onPostExecute(result);
        };

    }

    public void refreshGridData() {

        mSlideShow = (ViewPager) root.findViewById(R.id.slide);

        // An item without an image list is wrapped into a single-image list, so the pager always
        // has a list to show.
        if (mItem.getImages() == null) {

            List<Image> images = new ArrayList<Image>();
            Image img = new Image();
            img.setImage(mItem.getImage());
            images.add(img);
            mItem.setImages(images);

        }

        mImageAdapter = new ImageUrlPagerAdapter(getActivity(), mItem.getImages(), mApplication.getKeyCityCode());

        webData = (WebView) root.findViewById(R.id.descData);

        mSlideShow.setAdapter(mImageAdapter);
        mSlideIndicator = (CirclePageIndicator) root.findViewById(R.id.slideIndicator);
        description = (CustomTextView) root.findViewById(R.id.descText);

        // Only the first translation is used, and get(0) throws if the item has none.
        description.setText(Html.fromHtml(mItem.getI18nTranslations().get(0).getText()));

        mSlideIndicator.setViewPager(mSlideShow);

        webData.getSettings().setJavaScriptEnabled(true);
        // The same HTML is loaded with no base URL, so the page resolves nothing relative to a
        // site.
        webData.loadDataWithBaseURL(null, mItem.getI18nTranslations().get(0).getText(), "text/html",
                "UTF-8", null);

        setActionBarTitle(getString(R.string.infoDeLaCiudad));

    }


}
