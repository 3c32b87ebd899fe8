/*
 * Shows a parking without a network load. The item arrives as JSON in the "data" extra and Gson
 * turns it into a ParkingItem. refreshDetailInfo then fills the layout, hiding optional fields
 * that are empty. If no item arrives, a toast is shown and the screen backs out. The menu shares
 * the name or opens directions to the parsed coordinates, and onStart reads mItem's id.
 */
package es.quavoria.ui.detail;

import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import es.quavoria.R;
import es.quavoria.SecondLevelFragmentActivity;
import es.quavoria.data.model.ParkingItem;
import es.quavoria.helpers.ApplicationHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.widgets.CustomTextView;

public class ParkingDetailActivity extends SecondLevelFragmentActivity {

    private static String TAG = "ParkingActivity";

    String mId = null;

    ParkingItem mItem = null;

    public CustomTextView addressText1;
    public CustomTextView addressText2;
    public CustomTextView priceText;
    public CustomTextView hoursText;
    public CustomTextView numSeatsText;
    public CustomTextView latText;
    public CustomTextView longText;
    public WebView webData;
    public CustomTextView phoneText;
    public CustomTextView obsText;
    public CustomTextView titleText;

    LinearLayout mPromoDetail;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Gson maps the JSON fields onto ParkingItem; a missing or null extra leaves mItem
            // null, which leads to the error path below.
            if (extras.getString("data") != null) {
                final Gson gson = new Gson();
                mItem = gson.fromJson(extras.getString("data"), ParkingItem.class);
            }

        }

        if (mItem != null) {
            refreshDetailInfo(mItem);
        } else {
            Toast.makeText(getApplicationContext(), "Se ha producido un error", Toast.LENGTH_SHORT).show();
            onBackPressed();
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

    public void refreshDetailInfo(final ParkingItem item) {
        // Inflates the layout on every call, so the view fields are refreshed from it.
        setContentView(R.layout.parking_layout);

        titleText = (CustomTextView) findViewById(R.id.titleText);
        addressText1 = (CustomTextView) findViewById(R.id.addressText1);
        addressText2 = (CustomTextView) findViewById(R.id.addressText2);
        latText = (CustomTextView) findViewById(R.id.positionText1);
        longText = (CustomTextView) findViewById(R.id.positionText2);
        numSeatsText = (CustomTextView) findViewById(R.id.numText);
        priceText = (CustomTextView) findViewById(R.id.priceText);
        hoursText = (CustomTextView) findViewById(R.id.hourText);
        phoneText = (CustomTextView) findViewById(R.id.telephoneText);
        obsText = (CustomTextView) findViewById(R.id.obsText);
        webData = (WebView) findViewById(R.id.descData);

        // The name and description come from the first translation entry without checks, so that
        // entry must exist.
        titleText.setText(item.getI18nTranslations().get(0).getName());

        addressText1.setText(item.getAddress());

        // Coordinates are shown only as a pair; if either string is null or empty, both views are
        // hidden.
        if ((item.getLocation_latitude() != null) && !item.getLocation_latitude().isEmpty()
                && (item.getLocation_longitude() != null) && !item.getLocation_longitude().isEmpty()) {
            latText.setText(item.getLocation_latitude());
            longText.setText(item.getLocation_longitude());
        } else {
            latText.setVisibility(View.GONE);
            longText.setVisibility(View.GONE);
        }

        if ((item.getNum_plazas() != null) && !item.getNum_plazas().isEmpty()) {
            numSeatsText.setText(item.getNum_plazas());
        } else {
            numSeatsText.setVisibility(View.GONE);
        }

        if ((item.getTelefono() != null) && !item.getTelefono().isEmpty()) {
            phoneText.setText(item.getTelefono());
        } else {
            phoneText.setVisibility(View.GONE);
        }

        // The price view is always hidden, whatever the item holds.
        priceText.setVisibility(View.GONE);

        // Hours are set only when present; otherwise the layout's default text stays visible.
        if ((item.getHorario() != null) && !item.getHorario().isEmpty()) {
            hoursText.setText(item.getHorario());
        }

        phoneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Passes the item's phone string to the call dialog.
                DialogHelper.showCallPhoneDialog(getSupportFragmentManager(), item.getTelefono());
            }
        });

        // The description HTML is loaded as a page with JavaScript on and no base URL, and is also
        // shown as styled text in obsText.
        webData.getSettings().setJavaScriptEnabled(true);
        webData.loadDataWithBaseURL(null, item.getI18nTranslations().get(0).getText(), "text/html", "UTF-8", null);
        obsText.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));
        setActionBarTitle(getString(R.string.parking_detail_title));
    }

    @Override
    public void onStart() {
        // Reports this screen as "DETALLE_DE_PARKING" keyed by the item id, so mItem must be set
        // by now.
        ApplicationHelper.registerDetailFragment(mApplication, "DETALLE_DE_PARKING", mItem.getId());

        super.onStart();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_share) {
            IntentHelper.shareMessage(getApplicationContext(), mApplication, getString(R.string.share_parking_title) + " "
                    + mItem.getI18nTranslations().get(0).getName());
            return true;
        } else if (id == R.id.action_goto) {
            // Without a numeric position there is nowhere to go.
            try {
                // Coordinates are stored as strings: "40.4" parses to 40.4, while null or
                // non-numeric text throws and is caught. In that case nothing opens, but the
                // selection is still handled.
                IntentHelper.openGoToIntent(getApplicationContext(), LocationHelper.getLastLatLng(),
                        new LatLng(Double.valueOf(mItem.getLocation_latitude()), Double.valueOf(mItem.getLocation_longitude())));
            } catch (NumberFormatException | NullPointerException e) {
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
