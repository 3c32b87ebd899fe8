/*
 * Shows one promotion's detail screen: images in a paged slideshow with a dot indicator, then the
 * title, end date and HTML description. onCreate takes the promotion as JSON from the "item"
 * extra. Without it, GetPromotionInfoTask shows a loading dialog, loads the city's promotions in
 * the background and uses the first one. Either path ends in refreshDetailInfo, which sets the
 * layout, binds the views and fills them, so the view fields are only usable after that call.
 */
package es.quavoria.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.ImageUrlPagerAdapter;
import es.quavoria.data.model.I18nTranslations;
import es.quavoria.data.model.Image;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

public class PromotionActivity extends SecondLevelFragmentActivity {

    private static String TAG = "PromotionActivity";

    // Variables
    String mId = null;
    /**
     * Set from the "item" extra in onCreate or by GetPromotionInfoTask; it stays null if neither
     * finds a promotion.
     */
    PromotionItem mPromo = null;

    // Variables
    public CustomBoldTextView name;
    public CustomTextView desc, date;
    public CustomButton favButton;

    LinearLayout mPromoDetail;
    ViewPager mSlideShow;
    ImageUrlPagerAdapter mImageAdapter;
    PageIndicator mSlideIndicator, mTabIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtenemos la promocion de los extras
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or a missing "item" key leaves mPromo null, which leads to the
        // background load.
        if (extras != null && extras.getString("item") != null ) {

            Gson gson = new Gson();
            mPromo = gson.fromJson(extras.getString("item"), PromotionItem.class);

        }

        if (mPromo == null) {
            // Pedimos los datos
            new GetPromotionInfoTask().execute();
        } else {
            refreshDetailInfo(mPromo);
        }

    }

    /**
     * Wraps a title in a Bundle under the key "name".
     */
    public Bundle getTitleInArgument(String title) {
        Bundle arg = new Bundle();
        arg.putString("name", title);
        return arg;
    }

    /**
     * Rebuilds the whole content view from item and changes item on the way: it adds a one-image
     * list when the images are null and writes default texts when the title, end date or
     * description is missing.
     */
    public void refreshDetailInfo(PromotionItem item) {

        setContentView(R.layout.promotion_layout);

        mSlideShow = (ViewPager) findViewById(R.id.slide);
        name = (CustomBoldTextView) findViewById(R.id.nameText);
        date = (CustomTextView) findViewById(R.id.dateText);
        favButton = (CustomButton) findViewById(R.id.favButton);
        desc = (CustomTextView) findViewById(R.id.descText);

        // Create the slide images
        if (item.getImages() == null) {
            List<Image> images = new ArrayList<Image>();
            Image image = new Image();
            image.setImage(item.getImageIcon());
            images.add(image);
            item.setImages(images);
        }
        // The adapter also receives the city code from mApplication.
        mImageAdapter = new ImageUrlPagerAdapter(getApplicationContext(), item.getImages(), mApplication.getKeyCityCode());
        mSlideShow.setAdapter(mImageAdapter);
        mSlideIndicator = (CirclePageIndicator) findViewById(R.id.slideIndicator);
        mSlideIndicator.setViewPager(mSlideShow);

        // Defaults are written into the item itself, so later reads of the same object see them.
        // The translation list must not be empty.
        if (item.getI18nTranslations().get(0).getTitle() == null) {
            item.getI18nTranslations().get(0).setTitle("Titulo promocion");
        }
        if (item.getEndDate() == null) {
            item.setEndDate("12/12/2012");
        }
        if (item.getI18nTranslations().get(0).getText() == null) {
            item.getI18nTranslations().get(0).setText("Descripcion promo");
        }

        setActionBarSubTitle(getString(R.string.promotion_detail_title), item.getI18nTranslations().get(0).getTitle());
        name.setText(item.getI18nTranslations().get(0).getTitle());
        // The end date is passed to DateHelper together with the pattern dd/MM/yyyy for display.
        date.setText(DateHelper.formateDateFromString("dd/MM/yyyy", item.getEndDate()));
        // The description is parsed as HTML, so its tags show as formatting.
        desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));
    }

    @Override
    public void onStart() {
        // Registers this screen as a promotion detail under mId before the base onStart runs.
        ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_PROMOCION", mId);
        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.details, menu);

        // Return true to display menu
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Operación según la opción del menú seleccionada
        boolean res = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                IntentHelper.shareMessage(getApplicationContext(),
                        mApplication,
                        getString(R.string.share_promotion_title));
                break;
            case R.id.action_goto:
                IntentHelper.openGoToIntent(getApplicationContext(), new LatLng(4.0, 3.213), new LatLng(3.234, -3.213));
                break;
            default:
                res = super.onOptionsItemSelected(item);
                break;
        }

        return res;
    }

    // Metodo que pide los datos de la peticion
    public class GetPromotionInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Mostramos el dialogo de carga
            DialogHelper.showLoadingDialog(getSupportFragmentManager(),
                    getString(R.string.loading_promotion_title));

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Obtenemos los datos
            // A city without promotions, or a failed load, leaves the screen empty.
            List<PromotionItem> promotions = DataHelper.getPromotions(getApplicationContext(), mApplication.getKeyCityCode());
            // Only the first promotion in the returned list is used.
            if (promotions != null && !promotions.isEmpty())
                mPromo = promotions.get(0);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With no promotion nothing is laid out, but the loading dialog is removed either way.
            if (mPromo != null) {
                refreshDetailInfo(mPromo);
            }

            // Removemos el dialogo de carga
            DialogHelper.removeLoadingDialog(getSupportFragmentManager());
        }
    }


}
