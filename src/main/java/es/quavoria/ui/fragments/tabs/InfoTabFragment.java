/*
 * Shows the details of one Poi in a tab: name, address, HTML description, feature buttons, contact
 * rows, suggestions and links. The Poi arrives through setData before the view is built, and is
 * kept across recreation as a Gson JSON string in the saved state. onCreateView binds every view
 * and wires the favourite toggle, then calls refreshInfoData, which fills everything from the
 * first translation entry of each object. Contacts are sorted by type id into phone, web and mail
 * sections, and the first contact of each type also drives the matching icon button.
 * updateFavButton keeps the star in step with what DataHelper has stored.
 */
package es.quavoria.ui.fragments.tabs;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.gson.Gson;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.data.model.ContactItem;
import es.quavoria.data.model.I18nTranslations;
import es.quavoria.data.model.Link;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.Suggestion;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

public class InfoTabFragment extends BaseFragment {

	public View root;

	public CustomBoldTextView name;
	public CustomTextView address1;
	public CustomTextView address2;
	public CustomTextView obs;

	public CustomTextView desc;
	public WebView webData;

	public CustomButton favButton;
	public CustomButton commentsButton;
	public CustomButton wifiButton;
	public CustomButton accesibilityButton;
	public CustomButton distanceButton;

	public ImageButton phoneButton;
	public ImageButton mailButton;
	public ImageButton webButton;

	public LinearLayout linkLayout;
	public LinearLayout suggestionLayout;

	public LinearLayout contactLayout;
	public LinearLayout mailLayout;
	public LinearLayout phonesLayout;
	public LinearLayout webLayout;

	/**
	 * The one Poi this tab shows; it must be set by setData or restored in onCreate before
	 * onCreateView runs, since refreshInfoData reads it without a null check.
	 */
	public Poi mPoi;

	public static InfoTabFragment newInstance() {
		return new InfoTabFragment();
	}

	/**
	 * Only stores the reference; a view that is already built keeps showing the old Poi until
	 * refreshInfoData runs again.
	 */
	public void setData(Poi poi) {
		this.mPoi = poi;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A tab the system recreates (the screen turned) takes its data back from its saved state.
		if (savedInstanceState != null)
			mPoi = new Gson().fromJson(savedInstanceState.getString("data"), Poi.class);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole Poi goes in as one JSON string under "data", the same key onCreate reads back.
		outState.putString("data", new Gson().toJson(mPoi));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		root = inflater.inflate(R.layout.info_tab_fragment, container, false);
		name = (CustomBoldTextView) root.findViewById(R.id.nameText);
		address1 = (CustomTextView) root.findViewById(R.id.adressText1);
		address2 = (CustomTextView) root.findViewById(R.id.adress);
		obs = (CustomTextView) root.findViewById(R.id.descText);
		favButton = (CustomButton) root.findViewById(R.id.favButton);
		commentsButton = (CustomButton) root.findViewById(R.id.commentsButton);
		wifiButton = (CustomButton) root.findViewById(R.id.wifiButton);
		accesibilityButton = (CustomButton) root
				.findViewById(R.id.accesibilityButton);
		distanceButton = (CustomButton) root.findViewById(R.id.distanceButton);

		phoneButton = (ImageButton) root.findViewById(R.id.callButton);
		mailButton = (ImageButton) root.findViewById(R.id.mailButton);
		webButton = (ImageButton) root.findViewById(R.id.webButton);

		webData = (WebView) root.findViewById(R.id.descData);

		linkLayout = (LinearLayout) root.findViewById(R.id.linksLayout);
		suggestionLayout = (LinearLayout) root
				.findViewById(R.id.suggestionLayout);

		contactLayout = (LinearLayout) root.findViewById(R.id.contactLayout);
		mailLayout = (LinearLayout) root.findViewById(R.id.mailLayout);
		phonesLayout = (LinearLayout) root.findViewById(R.id.phonesLayout);
		webLayout = (LinearLayout) root.findViewById(R.id.webLayout);

		// The button's selected state serves as the favourite flag; each click flips storage,
		// selected state and icon together, and updateFavButton sets the starting state.
		favButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (v.isSelected()) { // Borrar de favoritos
					// Removal needs only the id, while adding stores the whole Poi object.
					DataHelper.removeFavorite(getActivity(), mPoi.getId());
					favButton.setSelected(false);
					favButton.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_star_white, 0, 0, 0);
				} else {
					DataHelper.storePoiInFavorites(getActivity(), mPoi);
					favButton.setSelected(true);
					favButton.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_fav_on, 0, 0, 0);
				}
			}
		});

		// Runs last because it writes to every field bound above and calls updateFavButton, which
		// needs favButton.
		refreshInfoData();

		return root;
	}

	/**
	 * Método que actualiza el botón de favoritos
	 */
	public void updateFavButton() {
		// The selected state and star icon here match the two branches of the click handler, so
		// both paths leave the button looking the same.
		if (DataHelper.isFavorite(getActivity(), mPoi.getId(), 0)) {
			favButton.setSelected(true);
			favButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_fav_on, 0, 0, 0);
		} else {
			favButton.setSelected(false);
			favButton.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_star_white, 0, 0, 0);
		}
	}

	/**
	 * Método que actualiza los datos en el fragmento
	 */
	public void refreshInfoData() {
		// Each text reads index 0 of the translation list, so the list needs at least one entry or
		// get(0) throws IndexOutOfBoundsException.
		name.setText(mPoi.getI18nTranslations().get(0).getName());
		address1.setText(mPoi.getI18nTranslations().get(0).getAddress());
		// Postal code and city are joined with a space, so "12345" and "Town" show as "12345
		// Town".
		address2.setText(mPoi.getPostal_code() + " "
				+ mPoi.getI18nTranslations().get(0).getCity());
		// obs shows the HTML text converted to styled text, while the same HTML is loaded again
		// into webData below.
		obs.setText(Html.fromHtml(mPoi.getI18nTranslations().get(0).getText()));

		// When the isGlobal resource is true the favourites button is hidden, although
		// updateFavButton still sets its state further down.
		if (getResources().getBoolean(R.bool.isGlobal))
			favButton.setVisibility(View.GONE);

		// Seteamos el data con un WebView
		webData.getSettings().setJavaScriptEnabled(false);
		// No base URL or history URL is given, so the HTML is loaded as a standalone UTF-8
		// document.
		webData.loadDataWithBaseURL(null, mPoi.getI18nTranslations().get(0)
				.getText(), "text/html", "UTF-8", null);

		if (!mPoi.getWifi())
			wifiButton.setVisibility(View.GONE);
		else
			wifiButton.setVisibility(View.VISIBLE);

		// A null payable value counts the same as false, so the button is hidden.
		if (mPoi.getPayable() != null && mPoi.getPayable())
			accesibilityButton.setVisibility(View.VISIBLE);
		else
			accesibilityButton.setVisibility(View.GONE);

		// Si la localización está activada se muestra la distancia
		if (checkLocationEnabled()) {
			// The distance is shown as String.valueOf prints the returned number, so 1.5 becomes
			// "1.5".
			distanceButton.setText(String
					.valueOf(LocationHelper.getDistanceFromMeInKm(
							mPoi.getLocation_latitude(),
							mPoi.getLocation_longitude())));
		} else
			distanceButton.setVisibility(View.GONE);

		// Número de comentarios
		if (mPoi.getComments().size() == 0)
			commentsButton.setVisibility(View.GONE);
		else
			commentsButton.setText(String.valueOf(mPoi.getComments().size()));

		// Called after the visibility rules above so the favourite state is set whether or not the
		// button is shown.
		updateFavButton();

		// Información de contacto
		if (mPoi.getContacts() != null && mPoi.getContacts().size() > 0) {
			// One LayoutParams object is shared by every contact row added in the loop.
			LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// Per-type counters: zero means the current contact is the first of its type, which
			// decides the icon button binding, and after the loop a zero count hides that empty
			// section.
			int phones = 0;
			int mail = 0;
			int webs = 0;

			for (int i = 0; i < mPoi.getContacts().size(); i++) {

				// item is final and declared per iteration, so each listener created below holds
				// its own contact rather than the last one.
				final ContactItem item = mPoi.getContacts().get(i);

				Log.d("InfoTabFragment", String.valueOf(item.getType_id()));
				// Contacts whose type id is not 3, 2 or 1 fall through every branch and add
				// nothing to the layout.
				if (Integer.valueOf(item.getType_id()) == 3) { // Telefono

					if (phones == 0) {
						phoneButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								// El botón sólo abre el primer teléfono
								DialogHelper
										.showCallPhoneDialog(getActivity()
												.getSupportFragmentManager(),
												item.getI18nTranslations()
														.get(0).getValue());
							}
						});
					}

					// The contact section is shown as soon as one phone is found; the same happens
					// for web and mail below.
					contactLayout.setVisibility(View.VISIBLE);
					phonesLayout.setVisibility(View.VISIBLE);

					final CustomTextView t = new CustomTextView(getActivity());
					t.setLayoutParams(lp);
					t.setText(item.getI18nTranslations().get(0).getValue());

					t.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							DialogHelper.showCallPhoneDialog(getActivity()
									.getSupportFragmentManager(), item
									.getI18nTranslations().get(0).getValue());
						}
					});

					// Every phone gets its own tappable row, opening the same call dialog the icon
					// opens for the first phone.
					phonesLayout.addView(t);

					phones++;

				} else if (Integer.valueOf(item.getType_id()) == 2) { // Web

					// Only the first web contact is bound to webButton; later ones appear only as
					// rows.
					if (webs == 0) {
						webButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								IntentHelper.openWebIntent(
										getActivity(),
										item.getI18nTranslations().get(0)
												.getValue());
							}
						});
					}

					contactLayout.setVisibility(View.VISIBLE);
					webLayout.setVisibility(View.VISIBLE);

					final CustomTextView t = new CustomTextView(getActivity());
					t.setLayoutParams(lp);
					t.setText(item.getI18nTranslations().get(0).getValue());

					t.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							IntentHelper.openWebIntent(
									getActivity(),
									item.getI18nTranslations().get(0)
											.getValue());
						}
					});

					webLayout.addView(t);
					webs++;

				} else if (Integer.valueOf(item.getType_id()) == 1) { // E-Mail

					// Only the first mail contact is bound to mailButton; the two null arguments
					// are passed unchanged to IntentHelper.openMailIntent.
					if (mail == 0) {
						mailButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								IntentHelper.openMailIntent(
										getActivity(),
										item.getI18nTranslations().get(0)
												.getValue(), null, null);
							}
						});
					}

					contactLayout.setVisibility(View.VISIBLE);
					mailLayout.setVisibility(View.VISIBLE);

					final CustomTextView t = new CustomTextView(getActivity());
					t.setLayoutParams(lp);
					t.setText(item.getI18nTranslations().get(0).getValue());

					t.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							IntentHelper.openMailIntent(
									getActivity(),
									item.getI18nTranslations().get(0).getValue(),
									null, null);
						}
					});

					mailLayout.addView(t);
					mail++;
				}
			}

			// Según qué tipo de contactos se encuentren ocultaremos el layout
			if (phones == 0) {
				phonesLayout.setVisibility(View.GONE);
				phoneButton.setVisibility(View.GONE);
			}

			if (mail == 0) {
				mailLayout.setVisibility(View.GONE);
				mailButton.setVisibility(View.GONE);
			}

			if (webs == 0) {
				webLayout.setVisibility(View.GONE);
				webButton.setVisibility(View.GONE);
			}

		} else
			contactLayout.setVisibility(View.GONE);

		// Recomendaciones
		if (mPoi.getSuggestions() != null && mPoi.getSuggestions().size() > 0) {
			suggestionLayout.setVisibility(View.VISIBLE);
			LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The 4-pixel top and bottom margins apply to each bold suggestion title.
			lp.setMargins(0, 4, 0, 4);
			for (int i = 0; i < mPoi.getSuggestions().size(); i++) {

				final Suggestion item = mPoi.getSuggestions().get(i);

				// Each suggestion becomes a vertical container with its bold title above a WebView
				// holding its HTML text.
				LinearLayout ll = new LinearLayout(getActivity());
				ll.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				ll.setOrientation(LinearLayout.VERTICAL);

				CustomBoldTextView t = new CustomBoldTextView(getActivity());
				t.setLayoutParams(lp);
				t.setText(item.getI18nTranslations().get(0).getTitle());

				LayoutParams wl = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// The suggestion text is indented 5 pixels from the left, with the same 4-pixel
				// top and bottom spacing as the title.
				wl.setMargins(5, 4, 0, 4);

				WebView text = new WebView(getActivity());
				text.setLayoutParams(wl);
				text.getSettings().setJavaScriptEnabled(false);
				text.loadDataWithBaseURL(null, item.getI18nTranslations().get(0)
						.getText(), "text/html", "UTF-8", null);

				ll.addView(t);
				ll.addView(text);

				suggestionLayout.addView(ll);
			}
		} else
			suggestionLayout.setVisibility(View.GONE);

		// Enlaces del detalle
		if (mPoi.getLinks() != null && mPoi.getLinks().size() > 0) {
			linkLayout.setVisibility(View.VISIBLE);
			LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 4, 0, 4);
			for (int i = 0; i < mPoi.getLinks().size(); i++) {

				final Link item = mPoi.getLinks().get(i);

				CustomTextView t = new CustomTextView(getActivity());
				t.setLayoutParams(lp);
				// A link row shows the translated name, a space, then the URL, and tapping it
				// opens item.getUrl() directly.
				t.setText(item.getI18nTranslations().get(0).getName() + " "
						+ item.getUrl());
				t.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						IntentHelper.openWebIntent(getActivity(),
								item.getUrl());
					}
				});
				linkLayout.addView(t);
			}
		} else
			linkLayout.setVisibility(View.GONE);
	}

}
