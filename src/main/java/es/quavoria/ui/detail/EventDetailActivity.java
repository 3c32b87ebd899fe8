/*
 * Shows one event. It reads an "id" extra, loads the matching EventItem on a background thread
 * behind a loading dialog, and then builds the screen from it. refreshDetailInfo inflates the
 * layout, finds every view, fills them from the item and wires the more, favourite and distance
 * buttons. The favourite state is saved through DataHelper and shown through the button's selected
 * flag and icon. The share and go-to menu actions read mItem, which only the background task sets.
 * The activity finishes with a toast if the load returns nothing.
 */
package es.quavoria.ui.detail;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.adapters.ImageUrlPagerAdapter;
import es.quavoria.data.model.EventItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

public class EventDetailActivity extends SecondLevelFragmentActivity {

    private static String TAG = "EventDetailActivity";

    /**
     * Event id from the launching intent's "id" extra, or null when absent; it is used both for
     * the lookup and for registration in onStart.
     */
    String mId = null;

    /**
     * Set only by GetEventInfoTask.doInBackground; updateFavButton and the menu actions read it
     * and expect it to be non-null by then.
     */
    EventItem mItem = null;

    public CustomTextView dateText;
    public CustomTextView dateString;
    public CustomTextView addressText;
    public CustomTextView cityText;
    public WebView webData;
    public CustomTextView descText;
    public CustomBoldTextView nameText;
    public CustomButton moreButton;
    public CustomButton favButton;
    public CustomButton distanceButton;

    ViewPager mSlideShow;
    ImageUrlPagerAdapter mImageAdapter;
    PageIndicator mSlideIndicator;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getString("id") != null) {
                mId = extras.getString("id");
            }

        }

        // mItem starts null, so a fresh onCreate always starts the background load, and the screen
        // is built later from onPostExecute.
        if (mItem == null) {
            mTask = new GetEventInfoTask().execute();
        } else {
            refreshDetailInfo(mItem);
        }

    }

    /**
     * Wraps the title in a new Bundle under the key "name".
     */
    public Bundle getTitleInArgument(final String title) {
        final Bundle arg = new Bundle();

        arg.putString("name", title);

        return arg;
    }

    public void refreshDetailInfo(final EventItem item) {

        // The layout is inflated here rather than in onCreate, so every view lookup below must
        // follow this call or findViewById would find nothing.
        setContentView(R.layout.event_detail_layout);
        mSlideShow = (ViewPager) findViewById(R.id.slide);
        webData = (WebView) findViewById(R.id.descData);
        nameText = (CustomBoldTextView) findViewById(R.id.name);
        descText = (CustomTextView) findViewById(R.id.descText);
        addressText = (CustomTextView) findViewById(R.id.address);
        cityText = (CustomTextView) findViewById(R.id.city);
        dateText = (CustomTextView) findViewById(R.id.dateTo);
        dateString = (CustomTextView) findViewById(R.id.dateString);
        moreButton = (CustomButton) findViewById(R.id.moreButton);
        favButton = (CustomButton) findViewById(R.id.favButton);

        // When the isGlobal flag is set, the favourite and more buttons are hidden, though their
        // listeners are still attached below.
        if (getResources().getBoolean(R.bool.isGlobal)) {
            favButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }

        // The more button is kept only for events linked to a point of interest, and it opens
        // PoiDetailActivity with that id and an empty category name.
        if ((item.getPoi_id() != null) && !item.getPoi_id().isEmpty()) {
            moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View v) {

                    final Intent intent = new Intent(getApplicationContext(), PoiDetailActivity.class);
                    final Bundle extras = new Bundle();
                    extras.putString("id", item.getPoi_id());
                    extras.putString("categoryName", "");
                    intent.putExtras(extras);
                    // Starting an activity from the application context rather than this activity
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }

        // Carga de botones
        favButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The button's selected flag is the toggle state: a selected star removes the
                // favourite by id, and an unselected one stores the whole item. The icon is
                // swapped to match.
                if (v.isSelected()) {

                    DataHelper.removeFavorite(getApplicationContext(), item.getId());
                    favButton.setSelected(false);
                    favButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_white, 0, 0, 0);
                } else {
                    DataHelper.storeEventInFavorites(getApplicationContext(), item);
                    favButton.setSelected(true);
                    favButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_on, 0, 0, 0);
                }

            }
        });

        distanceButton = (CustomButton) findViewById(R.id.distanceButton);

        // The distance in km from the current location is shown only when checkLocationEnabled
        // passes; otherwise the button is hidden.
        if (checkLocationEnabled()) {
            distanceButton.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(item.getLocation_latitude(),
                    item.getLocation_longitude())));
        } else {
            distanceButton.setVisibility(View.GONE);
        }

        // All texts come from the first translation entry, so the list must hold at least one. An
        // empty or null field leaves the layout's default text.
        if ((item.getI18nTranslations().get(0).getCity() != null) && !item.getI18nTranslations().get(0).getCity().isEmpty()) {
            cityText.setText(item.getI18nTranslations().get(0).getCity());
        }
        if ((item.getI18nTranslations().get(0).getName() != null) && !item.getI18nTranslations().get(0).getName().isEmpty()) {
            nameText.setText(item.getI18nTranslations().get(0).getName());
        }
        if ((item.getI18nTranslations().get(0).getAddress() != null) && !item.getI18nTranslations().get(0).getAddress().isEmpty()) {
            addressText.setText(item.getI18nTranslations().get(0).getAddress());
        }

        // The same HTML is shown twice: as styled text in descText and as a full page in the
        // WebView, loaded with no base URL and with JavaScript on.
        if ((item.getI18nTranslations().get(0).getText() != null) && !item.getI18nTranslations().get(0).getText().isEmpty()) {
            descText.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));
            webData.getSettings().setJavaScriptEnabled(true);
            webData.loadDataWithBaseURL(null, item.getI18nTranslations().get(0).getText(), "text/html", "UTF-8", null);
        }

        // Builds "<from> start - <to> end" in dd/MM/yyyy HH:mm. With only a start date the text
        // ends in " - ", and with neither it stays empty and dateText is hidden.
        final StringBuilder date = new StringBuilder();
        if (item.getDate_ini() != null) {
            date.append(this.getString(R.string.date_from)).append(" ")
                    .append(DateHelper.formateDateFromString("dd/MM/yyyy HH:mm", item.getDate_ini())).append(" - ");
        }
        if (item.getDate_end() != null) {
            date.append(this.getString(R.string.date_to)).append(" ")
                    .append(DateHelper.formateDateFromString("dd/MM/yyyy HH:mm", item.getDate_end()));
        }

        // The free-text date is shown on its own line, independent of the formatted range.
        if ((item.getDate_string() != null) && !item.getDate_string().isEmpty()) {
            dateString.setText(item.getDate_string());
        } else {
            dateString.setVisibility(View.GONE);
        }

        if (date.toString().isEmpty()) {
            dateText.setVisibility(View.GONE);
        } else {
            dateText.setText(date.toString());
        }

        // The pager gets an adapter and indicator only when images exist; with none it is left
        // empty.
        if ((item.getImages() != null) && (item.getImages().size() > 0)) {
            mImageAdapter = new ImageUrlPagerAdapter(getApplicationContext(), item.getImages(), mApplication.getKeyCityCode());
            mSlideIndicator = (CirclePageIndicator) findViewById(R.id.slideIndicator);

            mSlideShow.setAdapter(mImageAdapter);
            mSlideIndicator.setViewPager(mSlideShow);
        }

        setActionBarSubTitle(getString(R.string.event_detail_title), item.getI18nTranslations().get(0).getName());

        // Runs after favButton is found, and reads stored favourites for mItem instead of the item
        // parameter.
        updateFavButton();
    }

    @Override
    public void onStart() {
        // Reports this screen as "DETALLE_DE_EVENTO" with the event id before the base class's
        // start logic runs.
        ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_EVENTO", mId);

        super.onStart();
    }

    public void updateFavButton() {
        // Syncs the button with stored favourites so that the click toggle above starts from the
        // right state.
        if (DataHelper.isFavorite(getApplicationContext(), mItem.getId(), 4)) {
            favButton.setSelected(true);
            favButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_on, 0, 0, 0);
        } else {
            favButton.setSelected(false);
            favButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_white, 0, 0, 0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Shares the share_event_title string, a space and the first translation's name.
        if (id == R.id.action_share) {
            IntentHelper.shareMessage(getApplicationContext(), mApplication, getString(R.string.share_event_title) + " "
                    + mItem.getI18nTranslations().get(0).getName());
            return true;
        } else if (id == R.id.action_goto) {
            // Go-to needs an event position; without one nothing opens, but the selection is still
            // reported as handled.
            if (mItem.getPosition() != null) {
                IntentHelper.openGoToIntent(getApplicationContext(), LocationHelper.getLastLatLng(), mItem.getPosition());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, doInBackground fetches the event by
     * mId and city code into mItem, and onPostExecute removes the dialog before either binding the
     * screen or finishing.
     */
    public class GetEventInfoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            DialogHelper.showLoadingDialog(getSupportFragmentManager(), getString(R.string.loading_event_detail_title));

        }

        @Override
        protected Void doInBackground(final Void... params) {
            mItem = DataHelper.getEventById(getApplicationContext(), mId, mApplication.getKeyCityCode());
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            DialogHelper.removeLoadingDialog(getSupportFragmentManager());
            if (mItem != null) {
                refreshDetailInfo(mItem);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.event_detail_error), Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

}
