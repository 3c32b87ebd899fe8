/*
 * Shows the details of one place: name, address, city, description, distance, and the favorite and
 * wifi buttons. The place comes from setData or from the saved state as JSON. onCreateView binds
 * the views, wires the favorite toggle and calls refreshInfoData, so the place must be set before
 * the view is created. The favorite button's selected flag mirrors the stored favorite state:
 * updateFavButton sets it from storage, and a click flips the storage and the flag together.
 */
package es.quavoria.ui.fragments.tabs;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

public class InfoPlaceTabFragment extends BaseFragment {

	public View root;
	/**
	 * Must be non-null by the time the view is created, because refreshInfoData and the click
	 * handler read it directly.
	 */
	public PlaceItem mPoi;

	public CustomBoldTextView name;
	public CustomTextView address1;
	public CustomTextView address2;
	public CustomTextView obs;
	public WebView webData;
	public CustomButton favButton;
	public CustomButton wifiButton;
	public CustomButton distanceButton;

	public InfoPlaceTabFragment() {
	}

	public static InfoPlaceTabFragment newInstance() {
		return new InfoPlaceTabFragment();
	}

	public void setData(PlaceItem poi) {
		this.mPoi = poi;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tab the system recreates (the screen turned) takes its data back from its saved state.
		if (savedInstanceState != null)
			mPoi = new Gson().fromJson(savedInstanceState.getString("data"), PlaceItem.class);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("data", new Gson().toJson(mPoi));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
	) {
		root = inflater.inflate(R.layout.infoplace_tab_fragment, container, false);

		name = (CustomBoldTextView) root.findViewById(R.id.nameText);
		address1 = (CustomTextView) root.findViewById(R.id.adressText1);
		address2 = (CustomTextView) root.findViewById(R.id.adress);
		obs = (CustomTextView) root.findViewById(R.id.descText);
		webData = (WebView) root.findViewById(R.id.descData);
		favButton = (CustomButton) root.findViewById(R.id.favButton);
		favButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selected flag stands for "already a favorite". A click removes or stores the
				// place and swaps the icon to match.
				if (v.isSelected()) {
					DataHelper.removeFavorite(getActivity(), mPoi.getId());
					favButton.setSelected(false);
					favButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_white, 0, 0, 0);
				} else {
					DataHelper.storePlaceInFavorites(getActivity(), mPoi);
					favButton.setSelected(true);
					favButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_on, 0, 0, 0);
				}
			}
		});
		wifiButton = (CustomButton) root.findViewById(R.id.wifiButton);
		distanceButton = (CustomButton) root.findViewById(R.id.distanceButton);

		refreshInfoData();

		return root;
	}

	/**
	 * Sets the selected flag and the icon from stored favorites, so that the click handler's
	 * isSelected test starts from the stored state.
	 */
	public void updateFavButton() {
		// 1 selects the places category of favorites
		if (DataHelper.isFavorite(getActivity(), mPoi.getId(), 1)) {
			favButton.setSelected(true);
			favButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fav_on, 0, 0, 0);
		} else {
			favButton.setSelected(false);
			favButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_star_white, 0, 0, 0);
		}
	}

	public void refreshInfoData() {

		updateFavButton();

		// Only the first translation is read, so the list must hold at least one entry.
		name.setText(mPoi.getI18nTranslations().get(0).getName());
		address1.setText(mPoi.getI18nTranslations().get(0).getAddress());
		address2.setText(mPoi.getI18nTranslations().get(0).getCity());
		// The same text is shown twice: as styled text through Html.fromHtml, and as raw HTML in
		// the WebView below.
		obs.setText(Html.fromHtml(mPoi.getI18nTranslations().get(0).getText()));

		if (checkLocationEnabled()) {
			// The helper's result is shown through String.valueOf, with no rounding or unit added.
			distanceButton.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(mPoi.getLocation_latitude(), mPoi.getLocation_longitude())));
		} else {
			distanceButton.setVisibility(View.GONE);
		}

		// With the isGlobal resource flag set, the favorite button is hidden, although it is still
		// bound and synced.
		if (getResources().getBoolean(R.bool.isGlobal)) {
			favButton.setVisibility(View.GONE);
		}

		// JavaScript is off for the description. With a null base URL, relative links in the text
		// have no base to resolve against.
		webData.getSettings().setJavaScriptEnabled(false);
		webData.loadDataWithBaseURL(null, mPoi.getI18nTranslations().get(0).getText(), "text/html", "UTF-8", null);

		// The wifi button stays visible only when the place reports wifi.
		if (!mPoi.getWifi()) {
			wifiButton.setVisibility(View.GONE);
		}
	}
}
