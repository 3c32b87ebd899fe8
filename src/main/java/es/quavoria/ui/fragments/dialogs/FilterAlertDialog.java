/*
 * Presents POI categories as checkboxes inside an AlertDialog with a title message and accept and
 * cancel buttons. The categories arrive as a JSON string argument. onCreateView parses it with
 * Gson into PoiCategory objects and adds one CheckBox per entry. onCreateDialog builds the
 * AlertDialog first, and onCreateView then installs the inflated checkbox layout into that dialog
 * instead of returning it as the fragment's view.
 */
package es.quavoria.ui.fragments.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.quavoria.R;
import es.quavoria.data.model.PoiCategory;

import java.lang.reflect.Type;
import java.util.List;

public class FilterAlertDialog extends DialogFragment {

	public View root;
	public LinearLayout filterLayout;

	public List<PoiCategory> mList;

	public static FilterAlertDialog newInstance(String categorys) {
		FilterAlertDialog frag = new FilterAlertDialog();
		Bundle args = new Bundle();
		args.putString("data", categorys);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.QuavoriaDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.filter_dialog_layout, container, false);
		filterLayout = (LinearLayout) root.findViewById(R.id.filterLayout);

		// A null argument leaves mList null, which takes the empty branch below.
		if (getArguments().getString("data") != null) {

			Type listType = new TypeToken<List<PoiCategory>>() {
			}.getType();
			mList = new Gson().fromJson(getArguments().getString("data"), listType);
			
		}
		if(mList != null && mList.size() > 0) {
			
			// One LayoutParams instance is shared by every checkbox, so each spans the full width
			// and wraps its height.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			for(PoiCategory item : mList) {
				CheckBox filter = new CheckBox(getActivity());
				// The label uses the name of the first entry in the category's translations.
				filter.setText(item.getI18nTranslations().get(0).getName());
				filter.setLayoutParams(ll);
				filterLayout.addView(filter);
			}
		}
		else {
			// An empty or missing list shows a short toast and dismisses; the code below still
			// runs and sets the view on the dialog.
			Toast.makeText(getActivity(), "No hay categorias", Toast.LENGTH_SHORT).show();
			dismiss();
		}
		// The dialog is built before this view, so the view is handed to it here.
		((AlertDialog) getDialog()).setView(root);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Both button handlers are empty, so pressing either one just lets the AlertDialog close
		// itself as it does by default.
		return new AlertDialog.Builder(getActivity())
				.setMessage(getActivity().getString(R.string.filter_dialog_title))
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create();
	}
}
