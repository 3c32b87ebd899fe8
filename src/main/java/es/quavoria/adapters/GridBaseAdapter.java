/*
 * Builds the row views for a list or grid of events, promotions, places, accessibility items and
 * points of interest. Each get*View method inflates its layout only when no recycled view is
 * passed, caches the child views in a ViewHolder kept as the row's tag, then fills in text, image,
 * distance badge and a click handler. Texts always come from the first entry of the item's
 * translation list, and the distance badge appears only when checkLocationEnabled reports an
 * active provider and the item has both coordinates. getSearchView handles mixed result lists by
 * switching on the item's marker type. The class is abstract and defines none of BaseAdapter's own
 * methods, so an extending adapter supplies them and calls these builders.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.quavoria.R;
import es.quavoria.data.model.AccesibilityItem;
import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.LocatedBaseItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.DateHelper;
import es.quavoria.helpers.ImageHelper;
import es.quavoria.helpers.IntentHelper;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.ui.detail.EventDetailActivity;
import es.quavoria.ui.detail.PlaceDetailActivity;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.detail.PromotionDetailActivity;
import es.quavoria.ui.widgets.CustomBoldTextView;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

public abstract class GridBaseAdapter extends BaseAdapter {

	public String TAG = "GridBaseAdapter";

	/**
	 * Fills an event row: image, title, description, optional from/to dates, address and distance;
	 * clicking opens the event detail screen with the event id.
	 */
	public View getEventView(final Context mContext, final String appKey, final EventItem item, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A non-null convertView must have been built by this same method, because its tag holder
		// only has the fields of event_item_layout set and the rest are null.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.event_item_layout, parent, false);

			holder = new ViewHolder();
			holder.title = (CustomBoldTextView) convertView.findViewById(R.id.title);
			holder.desc = (CustomTextView) convertView.findViewById(R.id.desc);
			holder.dateTo = (CustomTextView) convertView.findViewById(R.id.dateTo);
			holder.dateFrom = (CustomTextView) convertView.findViewById(R.id.dateFrom);
			holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.dateLayout);
			holder.hour = (CustomButton) convertView.findViewById(R.id.hour);
			holder.address = (CustomTextView) convertView.findViewById(R.id.address);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.dist = (CustomButton) convertView.findViewById(R.id.distanceButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Image choice: the icon if present, otherwise the first gallery image, otherwise nothing
		// is loaded and the ImageView keeps what it already showed.
		if (item.getIcon()!=null){
			ImageHelper.loadImageUrl(mContext, appKey, item.getIcon(), holder.image);
		}else{
			if (item.getImages()!=null && item.getImages().size()>0){
				ImageHelper.loadImageUrl(mContext, appKey, item.getImages().get(0).getImage(), holder.image);
			}
		}

		// Every branch that can show a view also hides it in the other case, because recycled rows
		// keep the visibility of the item they showed before.
		if (checkLocationEnabled(mContext) && item.getLocation_latitude() != null && item.getLocation_longitude() != null) {
			holder.dist.setVisibility(View.VISIBLE);
			holder.dist.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(item.getLocation_latitude(), item.getLocation_longitude())));
		}else{
			holder.dist.setVisibility(View.GONE);
		}


		// Assumes the translation list has at least one entry; an empty list throws here.
		holder.title.setText(item.getI18nTranslations().get(0).getName());
		holder.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));

		// Example: date_ini "2020-05-01" with an empty date_end shows "<date_from label> " plus
		// the date formatted as dd/MM/yyyy, and hides the to-date view.
		if (item.getDate_ini() != null && !item.getDate_ini().isEmpty()) {
			String dateLabel = mContext.getString(R.string.date_from);
			String dateFromFormatted = DateHelper.formateDateFromString("dd/MM/yyyy", item.getDate_ini());
			holder.dateFrom.setVisibility(View.VISIBLE);
			holder.dateFrom.setText(dateLabel + " " + dateFromFormatted);
		} else {
			holder.dateFrom.setVisibility(View.GONE);
		}

		if (item.getDate_end() != null && !item.getDate_end().isEmpty()) {
			String dateLabel = mContext.getString(R.string.date_to);
			String dateToFormatted = DateHelper.formateDateFromString("dd/MM/yyyy", item.getDate_end());
			holder.dateTo.setVisibility(View.VISIBLE);
			holder.dateTo.setText(dateLabel + " " + dateToFormatted);
		} else {
			holder.dateTo.setVisibility(View.GONE);
		}


		// The wrapper is hidden only when both date views are hidden, so a single date still keeps
		// the row visible.
		if (holder.dateFrom.getVisibility() == View.GONE && holder.dateTo.getVisibility() == View.GONE) {
			holder.dateLayout.setVisibility(View.GONE);
		} else {
			holder.dateLayout.setVisibility(View.VISIBLE);
		}

		holder.address.setText(Html.fromHtml(item.getI18nTranslations().get(0).getAddress()));

		// The listener is replaced on each bind and captures the final item parameter, so a
		// recycled row always opens the item it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, EventDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("id", item.getId());
				i.putExtras(b);
				// NEW_TASK lets startActivity work when mContext is not an Activity, such as an
				// application context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * Fills a promotion row with title, description, coupon badge, distance and image icon;
	 * clicking opens the promotion detail screen.
	 */
	public View getPromotionView(final Context mContext, final String appKey, final PromotionItem item, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.promotion_item_layout, parent, false);

			holder = new ViewHolder();
			holder.name = (CustomBoldTextView) convertView.findViewById(R.id.title);
			holder.desc = (CustomTextView) convertView.findViewById(R.id.desc);
			holder.date = (CustomButton) convertView.findViewById(R.id.timeButton);
			holder.dist = (CustomButton) convertView.findViewById(R.id.distanceButton);
			holder.coupon = (CustomButton) convertView.findViewById(R.id.coupon);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The coupon badge is shown or hidden on every bind, so a recycled row does not keep a
		// badge from an earlier promotion.
		if (item.getCupon()) {
			holder.coupon.setVisibility(View.VISIBLE);
		}else{
			holder.coupon.setVisibility(View.GONE);
		}

		holder.name.setText(item.getI18nTranslations().get(0).getTitle());
		// SPANNABLE keeps the HTML spans editable in the TextView's buffer.
		holder.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()), TextView.BufferType.SPANNABLE);
		if (checkLocationEnabled(mContext) && item.getLocation_latitude() != null && item.getLocation_longitude() != null) {
			holder.dist.setVisibility(View.VISIBLE);
			holder.dist.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(item.getLocation_latitude(), item.getLocation_longitude())));
		}else{
			holder.dist.setVisibility(View.GONE);
		}
		// Loaded without a null check, unlike the event and accessibility rows.
		ImageHelper.loadImageUrl(mContext, appKey, item.getImageIcon(), holder.image);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, PromotionDetailActivity.class);
				Bundle b = new Bundle();
				// The promotion detail screen gets the whole item serialized as JSON under "data",
				// not an id, so it can show the item without looking it up.
				String json = DataHelper.getStringJson(item);
				b.putString("data", json);
				i.putExtras(b);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * Fills a place row; the second line shows the place's address rather than a description text.
	 */
	public View getPlaceView(final Context mContext, final String appKey, final PlaceItem item, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.place_item_layout, parent, false);

			holder = new ViewHolder();
			holder.title = (CustomBoldTextView) convertView.findViewById(R.id.title);
			holder.desc = (CustomTextView) convertView.findViewById(R.id.desc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.dist = (CustomButton) convertView.findViewById(R.id.distanceButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageHelper.loadImageUrl(mContext, appKey, item.getIcon(), holder.image);

		holder.title.setText(item.getI18nTranslations().get(0).getName());
		holder.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getAddress()));
		if (checkLocationEnabled(mContext) && item.getLocation_latitude() != null && item.getLocation_longitude() != null) {
			holder.dist.setVisibility(View.VISIBLE);
			holder.dist.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(item.getLocation_latitude(), item.getLocation_longitude())));
		}else{
			holder.dist.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, PlaceDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("id", item.getId());
				i.putExtras(b);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * Fills an accessibility row; a click starts navigation instead of opening a detail screen.
	 */
	public View getAccesibilityView(final Context mContext, final String appKey, final AccesibilityItem item, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.accesibility_item_layout, parent, false);

			holder = new ViewHolder();
			holder.title = (CustomBoldTextView) convertView.findViewById(R.id.title);
			holder.desc = (CustomTextView) convertView.findViewById(R.id.desc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.dist = (CustomButton) convertView.findViewById(R.id.distanceButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With no icon the image request is skipped and the ImageView keeps its earlier content.
		if (item.getIcon()!=null){
			ImageHelper.loadImageUrl(mContext, appKey, item.getIcon(), holder.image);
		}

		if (item.getI18nTranslations().get(0).getName()!=null){
			holder.title.setText(item.getI18nTranslations().get(0).getName());
		}
		holder.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()));

		if (checkLocationEnabled(mContext) && item.getLocation_latitude() != null && item.getLocation_longitude() != null) {
			holder.dist.setVisibility(View.VISIBLE);
			holder.dist.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(item.getLocation_latitude(), item.getLocation_longitude())));
		}else{
			holder.dist.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts directions from the last known user position to the item's position,
				// using LocationHelper's cached value at click time.
				IntentHelper.openGoToIntent(mContext, LocationHelper.getLastLatLng(), item.getPosition());
			}
		});
		return convertView;
	}

	/**
	 * Fills a point-of-interest row with title, address, comment count and distance; categoryName
	 * is forwarded to the detail screen.
	 */
	public View getPoiView(final Context mContext, final String appKey, final Poi item, View convertView, ViewGroup parent, final String categoryName) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.poi_item_layout, parent, false);
			holder = new ViewHolder();
			holder.title = (CustomBoldTextView) convertView.findViewById(R.id.title);
			holder.desc = (CustomTextView) convertView.findViewById(R.id.desc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.dist = (CustomButton) convertView.findViewById(R.id.distanceButton);
			holder.comments = (CustomButton) convertView.findViewById(R.id.commentsButton);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// The comments badge shows the count, e.g. a POI with 3 comments shows "3"; a null or
		// empty list hides it.
		if (item.getComments() != null && item.getComments().size() > 0) {
			holder.comments.setVisibility(View.VISIBLE);
			holder.comments.setText(String.valueOf(item.getComments().size()));
		} else {
			holder.comments.setVisibility(View.GONE);
		}

		ImageHelper.loadImageUrl(mContext, appKey, item.getIcon(), holder.image);

		holder.title.setText(item.getI18nTranslations().get(0).getName());
		holder.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getAddress()));
		if (checkLocationEnabled(mContext) && item.getLocation_latitude() != null && item.getLocation_longitude() != null) {
			holder.dist.setVisibility(View.VISIBLE);
			holder.dist.setText(String.valueOf(LocationHelper.getDistanceFromMeInKm(item.getLocation_latitude(), item.getLocation_longitude())));
		}else{
			holder.dist.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, PoiDetailActivity.class);
				Bundle b = new Bundle();
				b.putString("id", item.getId());
				// The detail screen receives both the id and the category label passed in by the
				// caller.
				b.putString("categoryName", categoryName);
				i.putExtras(b);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
			}
		});
		return convertView;
	}

	/**
	 * One holder type serves every layout here; each builder sets only the fields its layout has,
	 * leaving the others null.
	 */
	class ViewHolder {
		public CustomButton comments, dist, hour, date, coupon;
		public CustomBoldTextView name, title;
		public CustomTextView desc, address, dateFrom, dateTo;
		public LinearLayout dateLayout;
		public ImageView image;
	}

	/**
	 * Builds a row for a mixed search result using the single grid_item_layout for all types, so
	 * any recycled row from this method fits any type; position is not used.
	 */
	public View getSearchView(final Context mContext, final String appKey, LocatedBaseItem item, View convertView, ViewGroup parent, final int position) {
		String title = null;
		String icon = null;
		String distance = null;
		Spanned desc = null;
		ViewHolder holder;
		// The marker type picks the branch below and must match the item's concrete class, since
		// each branch casts to it.
		int type = item.getTypeMarker();
		// Because all types share one layout, the holder always has every field this method
		// touches.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.grid_item_layout, parent, false);
			holder.title = (CustomBoldTextView) convertView.findViewById(R.id.title);
			holder.desc = (CustomTextView) convertView.findViewById(R.id.desc);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.dist = (CustomButton) convertView.findViewById(R.id.distance);
			holder.comments = (CustomButton) convertView.findViewById(R.id.comments);
			holder.coupon = (CustomButton) convertView.findViewById(R.id.coupon);
			holder.dateTo = (CustomTextView) convertView.findViewById(R.id.dateTo);
			holder.dateFrom = (CustomTextView) convertView.findViewById(R.id.dateFrom);
			holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.dateLayout);
			holder.hour = (CustomButton) convertView.findViewById(R.id.hour);
			holder.address = (CustomTextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Comments, coupon, dates and address belong to one type each; the type's branch shows them
		holder.comments.setVisibility(View.GONE);
		holder.coupon.setVisibility(View.GONE);
		holder.dateLayout.setVisibility(View.GONE);
		holder.address.setVisibility(View.GONE);

		// Marker types: 0 = POI, 1 = place, 2 = promotion, 4 = event
		if (type == 0) {
			// A marker value of 0 on an item that is not a Poi throws ClassCastException here.
			final Poi poi = (Poi) item;
			title = poi.getI18nTranslations().get(0).getName();
			icon = poi.getIcon();
			desc = Html.fromHtml(poi.getI18nTranslations().get(0).getAddress());
			if (checkLocationEnabled(mContext) && poi.getLocation_latitude() != null && poi.getLocation_longitude() != null) {
				distance = LocationHelper.getDistanceFromMeInKm(poi.getLocation_latitude(), poi.getLocation_longitude());
			}
			if (poi.getComments() != null && poi.getComments().size() > 0) {
				holder.comments.setVisibility(View.VISIBLE);
				holder.comments.setText(String.valueOf(poi.getComments().size()));
			} else {
				holder.comments.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, PoiDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("id", poi.getId());
					// Search results have no category, so the detail screen receives an empty
					// category name.
					b.putString("categoryName", "");
					i.putExtras(b);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			});
		} else if (type == 1) {
			// Places show no comment, coupon, date or address views; they stay hidden from the
			// reset above.
			final PlaceItem place = (PlaceItem) item;
			title = place.getI18nTranslations().get(0).getName();
			icon = place.getIcon();
			desc = Html.fromHtml(place.getI18nTranslations().get(0).getAddress());
			if (checkLocationEnabled(mContext) && place.getLocation_latitude() != null && place.getLocation_longitude() != null) {
				distance = LocationHelper.getDistanceFromMeInKm(place.getLocation_latitude(), place.getLocation_longitude());
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, PlaceDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("id", place.getId());
					i.putExtras(b);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			});

		} else if (type == 2) {
			// Title and icon come from getTitle and getImageIcon, not getName and getIcon as for
			// the other types.
			final PromotionItem promo = (PromotionItem) item;
			title = promo.getI18nTranslations().get(0).getTitle();
			icon = promo.getImageIcon();
			desc = Html.fromHtml(promo.getI18nTranslations().get(0).getText());
			if (checkLocationEnabled(mContext) && promo.getLocation_latitude() != null && promo.getLocation_longitude() != null) {
				distance = LocationHelper.getDistanceFromMeInKm(promo.getLocation_latitude(), promo.getLocation_longitude());
			}

			if (promo.getCupon()) {
				holder.coupon.setVisibility(View.VISIBLE);
			}else{
				holder.coupon.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, PromotionDetailActivity.class);
					Bundle b = new Bundle();
					String json = DataHelper.getStringJson(promo);
					b.putString("data", json);
					i.putExtras(b);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			});
		} else if (type == 4) {
			// Events are the only type here that show dates and the address.
			final EventItem event = (EventItem) item;
			title = event.getI18nTranslations().get(0).getName();
			icon = event.getIcon();
			desc = Html.fromHtml(event.getI18nTranslations().get(0).getText());
			if (checkLocationEnabled(mContext) && event.getLocation_latitude() != null && event.getLocation_longitude() != null) {
				distance = LocationHelper.getDistanceFromMeInKm(event.getLocation_latitude(), event.getLocation_longitude());
			}
			// Same date rules as getEventView: each date is shown only when non-null and
			// non-empty.
			if (event.getDate_ini() != null && !event.getDate_ini().isEmpty()) {
				String dateLabel = mContext.getString(R.string.date_from);
				String dateFromFormatted = DateHelper.formateDateFromString("dd/MM/yyyy", event.getDate_ini());
				holder.dateFrom.setVisibility(View.VISIBLE);
				holder.dateFrom.setText(dateLabel + " " + dateFromFormatted);
			} else {
				holder.dateFrom.setVisibility(View.GONE);
			}

			if (event.getDate_end() != null && !event.getDate_end().isEmpty()) {
				String dateLabel = mContext.getString(R.string.date_to);
				String dateToFormatted = DateHelper.formateDateFromString("dd/MM/yyyy", event.getDate_end());
				holder.dateTo.setVisibility(View.VISIBLE);
				holder.dateTo.setText(dateLabel + " " + dateToFormatted);
			} else {
				holder.dateTo.setVisibility(View.GONE);
			}


			// The date wrapper is hidden only when both dates are hidden.
			if (holder.dateFrom.getVisibility() == View.GONE && holder.dateTo.getVisibility() == View.GONE) {
				holder.dateLayout.setVisibility(View.GONE);
			} else {
				holder.dateLayout.setVisibility(View.VISIBLE);
			}

			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(Html.fromHtml(event.getI18nTranslations().get(0).getAddress()));

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(mContext, EventDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("id", event.getId());
					i.putExtras(b);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(i);
				}
			});
		}

		// Title, desc, icon and distance stay null for a marker value outside 0, 1, 2 and 4, which
		// hides the description and distance and sets no listener in this call.
		if (title != null && !title.isEmpty()) {
			holder.title.setText(title);
		}

		// The computed desc only decides visibility; the text shown is the first translation's
		// getText, which for POIs and places differs from the address used for the check.
		if (desc != null && desc.length() > 0) {
			holder.desc.setVisibility(View.VISIBLE);
			holder.desc.setText(Html.fromHtml(item.getI18nTranslations().get(0).getText()), TextView.BufferType.SPANNABLE);
		} else {
			holder.desc.setVisibility(View.GONE);
		}

		if (icon != null && !icon.isEmpty()) {
			ImageHelper.loadImageUrl(mContext, appKey, icon, holder.image);
		}

		// distance is null when location is off or a coordinate is missing, which hides the badge.
		if (distance != null && !distance.isEmpty()) {
			holder.dist.setVisibility(View.VISIBLE);
			holder.dist.setText(distance);
		} else {
			holder.dist.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * Returns true when either the GPS or the network provider is enabled; a provider whose check
	 * throws counts as disabled.
	 */
	public boolean checkLocationEnabled(Context ctx) {
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		boolean gps_enabled = false, network_enabled = false;
		// Each provider check has its own try so a failure on GPS still lets the network check
		// run.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}
		if (gps_enabled || network_enabled) {
			return true;
		}
		return false;
	}
}
