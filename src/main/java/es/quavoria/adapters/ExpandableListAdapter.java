/*
 * Backs the side menu's expandable list. The constructor reads group titles from firstLevelArray
 * and renames the first one as the user's name when logged in, or the login label otherwise. It
 * then maps titles 0 to 12 to their child string arrays. Child lookups go through the title, so
 * getChild and getChildrenCount rely on the map keys matching the array. getGroupView re-checks
 * the login state on every draw to label and illustrate the first group, while the other groups
 * take an icon from groupImages at the same position.
 */
package es.quavoria.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.quavoria.R;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.widgets.CustomBoldTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Expandable adapter for showing the menu list
 * 
 */

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private String[] listDataHeader;
	private HashMap<String, String[]> listData;
	/**
	 * Icons by group position: index 0 is the profile or login icon added first, followed by
	 * twelve icons in the order of groups 1 to 12.
	 */
	public List<Integer> groupImages;

	public ExpandableListAdapter(Context context) {
		mContext = context;
		listDataHeader = context.getResources().getStringArray(R.array.firstLevelArray);
		listData = new HashMap<String, String[]>();
		groupImages = new ArrayList<Integer>();
		
		// The first group's icon must be added before the others so that the indexes line up with
		// the header array.
		if (PreferencesHelper.isUserLogin(mContext)) {

			groupImages.add(R.drawable.ic_menu_perfil);
			listDataHeader[0] = PreferencesHelper.getUserName(mContext);
			
		} else {
			
			groupImages.add(R.drawable.ic_menu_login);
			listDataHeader[0] = context.getResources().getString(R.string.login);
		}

		// Keys are header texts, so two equal titles, such as a user name matching another header,
		// would share one entry and the later put would win.
		listData.put(listDataHeader[0], context.getResources().getStringArray(R.array.loginArray));
		listData.put(listDataHeader[1], context.getResources().getStringArray(R.array.inicioArray));
		listData.put(listDataHeader[2], context.getResources().getStringArray(R.array.favoritesArray));
		listData.put(listDataHeader[3], context.getResources().getStringArray(R.array.ofermapaArray));
		listData.put(listDataHeader[4], context.getResources().getStringArray(R.array.empleoArray));
		listData.put(listDataHeader[5], context.getResources().getStringArray(R.array.viajaTrabajaArray));
		listData.put(listDataHeader[6], context.getResources().getStringArray(R.array.accesibilityArray));
		listData.put(listDataHeader[7], context.getResources().getStringArray(R.array.aparcaArray));
		listData.put(listDataHeader[8], context.getResources().getStringArray(R.array.queVerArray));
		listData.put(listDataHeader[9], context.getResources().getStringArray(R.array.estaPasandoArray));
		listData.put(listDataHeader[10], context.getResources().getStringArray(R.array.interesArray));
		listData.put(listDataHeader[11], context.getResources().getStringArray(R.array.ajustesArray));
		listData.put(listDataHeader[12], context.getResources().getStringArray(R.array.recomendarAUnAmigo));

		
		groupImages.add(R.drawable.ic_menu_inicio);
		groupImages.add(R.drawable.ic_menu_favoritos);
		groupImages.add(R.drawable.ic_menu_ofermapa);
		groupImages.add(R.drawable.ic_menu_empleo);
		groupImages.add(R.drawable.ic_menu_viajaytrabaja);
		groupImages.add(R.drawable.ic_menu_accesibilidad);
		groupImages.add(R.drawable.ic_menu_aparcamiento);
		groupImages.add(R.drawable.ic_menu_lo_que_ver);
		groupImages.add(R.drawable.ic_menu_lo_que_pasando);
		groupImages.add(R.drawable.ic_menu_datos_interes);
		groupImages.add(R.drawable.ic_menu_ajustes);
		groupImages.add(R.drawable.ic_menu_invita_amigo);
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Resolves the group's title to its child array and then indexes into it; both positions
		// must be in range or the array access throws.
		return listData.get(listDataHeader[groupPosition])[childPosititon];

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {

			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated only when none is recycled; a reused row just gets the new
			// text.
			convertView =  infalInflater.inflate(R.layout.expandable_child_item_layout, null);

		}

		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);

		txtListChild.setText(childText);

		return convertView;

	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return	listData.get(listDataHeader[groupPosition]).length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listDataHeader[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return listDataHeader.length;	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {

		LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh row is inflated on every call and the recycled view is ignored, so each row
		// starts from the layout's default styling.
		convertView = infalInflater.inflate(R.layout.expandable_group_item_layout, parent, false);

		GroupHolder row = new GroupHolder();
		row.layout = (LinearLayout) convertView.findViewById(R.id.layoutListHeader);
		row.lblListHeader = (CustomBoldTextView) convertView.findViewById(R.id.lblListHeader);
		row.imageView = (ImageView) convertView.findViewById(R.id.imgListHeader);	


		String headerTitle = (String) getGroup(groupPosition);

				
		// The first group is re-labelled from the current login state, so logging in or out after
		// construction updates its text and icon, while the map key keeps the title from
		// construction. Any other group whose title equals the first one, ignoring case, also
		// takes one of these two branches.
		if (PreferencesHelper.isUserLogin(mContext) && headerTitle.equalsIgnoreCase(listDataHeader[0])) {
			
			// Only the first group's header layout gets wrap-content sizing.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			row.layout.setLayoutParams(params);
			
			headerTitle = PreferencesHelper.getUserName(mContext);
			row.imageView.setImageResource(R.drawable.ic_menu_perfil);
			
		} else if (!PreferencesHelper.isUserLogin(mContext) && headerTitle.equalsIgnoreCase(listDataHeader[0])) {
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
			row.layout.setLayoutParams(params);
			headerTitle = mContext.getResources().getString(R.string.login);
			row.imageView.setImageResource(R.drawable.ic_menu_login);
			
		} else {

			// Other groups are drawn bold with the icon at their own position.
			row.lblListHeader.setTypeface(null, Typeface.BOLD);
			row.imageView.setImageResource(groupImages.get(groupPosition));

		}

		row.lblListHeader.setText(headerTitle);

		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, which shift if the groups change, so they are reported as unstable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public class GroupHolder {
		CustomBoldTextView lblListHeader;
		ImageView imageView;
		LinearLayout layout;
	}
}
