/*
 * Lets a logged-in user write and send a comment about one POI, identified by an id string set
 * through setData and saved under "id". commentButton opens the input area, or shows a login
 * message to a guest. publishButton closes it and calls validateComment, which checks login, a
 * non-empty text and a known id before starting SendCommentTask. The task shows a loading dialog,
 * sends the comment off the main thread through SendDataHelper, then removes the dialog and
 * reports the outcome in a Toast.
 */
package es.quavoria.ui.fragments.tabs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import es.quavoria.BaseFragment;
import es.quavoria.R;
import es.quavoria.data.model.CallResponse;
import es.quavoria.helpers.DialogHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.helpers.SendDataHelper;
import es.quavoria.ui.widgets.CustomButton;
import es.quavoria.ui.widgets.CustomTextView;

public class OpinionTabFragment extends BaseFragment {

	public View root;

	public LinearLayout commentLayout;
	public EditText commentText;
	public CustomTextView commentTitle;
	public CustomButton commentButton;
	public CustomButton publishButton;
	public ImageButton deleteComment;

	/**
	 * Stays null until setData or a restore fills it; validateComment refuses to send while it is
	 * null.
	 */
	public String mPoiId = null;

	public static OpinionTabFragment newInstance() {
		return new OpinionTabFragment();
	}

	public void setData(String poiId) {
		this.mPoiId = poiId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept when the screen turns, so a comment being sent is reported on the new screen.
		setRetainInstance(true);
		// A tab the system recreates (the screen turned) takes its data back from its saved state.
		if (savedInstanceState != null)
			mPoiId = savedInstanceState.getString("id");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", mPoiId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		root = inflater.inflate(R.layout.opinion_tab_fragment, container, false);

		commentLayout = (LinearLayout) root
				.findViewById(R.id.reservationLayout);
		commentText = (EditText) root.findViewById(R.id.observationsText);
		commentTitle = (CustomTextView) root.findViewById(R.id.commentTitle);
		commentButton = (CustomButton) root.findViewById(R.id.commentButton);
		publishButton = (CustomButton) root.findViewById(R.id.sendButton);
		deleteComment = (ImageButton) root.findViewById(R.id.delete);

		deleteComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only clears the text; the input area stays open.
				commentText.setText("");
			}
		});

		commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Login is checked first, so a guest never sees the input area; this message goes
				// through the child fragment manager, while validateComment uses
				// getFragmentManager.
				if (!PreferencesHelper.isUserLogin(getActivity()))

					DialogHelper
							.showMessageDialog(getChildFragmentManager(),
									getString(R.string.comment_login_msg));

				else if (commentLayout.getVisibility() == View.GONE) {
					commentLayout.setVisibility(View.VISIBLE);
					commentButton.setVisibility(View.GONE);
				} else
					commentLayout.setVisibility(View.GONE);
			}
		});

		publishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The area is toggled before validation, so it closes and commentButton returns
				// before the send result is known; the text stays in commentText for the task to
				// read.
				if (commentLayout.getVisibility() == View.GONE)
					commentLayout.setVisibility(View.VISIBLE);
				else {
					commentLayout.setVisibility(View.GONE);
					commentButton.setVisibility(View.VISIBLE);
				}

				validateComment();
			}
		});

		return root;
	}

	/**
	 * Método para realizar las validaciones de comentario y enviar los datos en
	 * caso de que sea correcto
	 */
	public void validateComment() {
		if (!PreferencesHelper.isUserLogin(getActivity()))
			DialogHelper.showMessageDialog(getFragmentManager(),
					getString(R.string.perfil_user_not_exist_msg));
		else {

			// Checks run in order: login, empty text, missing id, and only when all pass does the
			// task start; isEmpty is true only for length zero, so a text of one space passes.
			if (commentText == null || commentText.getText().toString().isEmpty())
				DialogHelper.showMessageDialog(getFragmentManager(),
						getString(R.string.comment_empty_msg));
			else if (mPoiId == null)
				DialogHelper.showMessageDialog(getFragmentManager(),
						getString(R.string.reservation_poi_error));
			else
				new SendCommentTask().execute();
		}
	}

	private class SendCommentTask extends AsyncTask<Void, Void, CallResponse> {

		@Override
		protected void onPreExecute() {

			// Shown through the activity's fragment manager, the same one onPostExecute uses to
			// remove it.
			DialogHelper.showLoadingDialog(
					getActivity().getSupportFragmentManager(),
					getString(R.string.send_comment_title));

			super.onPreExecute();
		}

		@Override
		protected CallResponse doInBackground(Void... params) {

			// Runs on a background thread; it takes the logged user's id from preferences and
			// reads the comment text at this moment, using mApplication rather than the activity.
			return SendDataHelper.sendComment(mApplication, PreferencesHelper
					.getUserLogged(mApplication).getId(), commentText
					.getText().toString(), mPoiId);
		}

		@Override
		protected void onPostExecute(CallResponse result) {
			// The activity can be gone when the send ends; the method then returns before touching
			// the dialog or showing any Toast.
			if (getActivity() == null)
				return;
			DialogHelper.removeLoadingDialog(getActivity()
					.getSupportFragmentManager());

			// A null response or "ERROR" gives the error toast, "OK" the success toast,
			// "INVALID_USER" the missing-user toast; comparisons ignore case, and any other result
			// string shows nothing beyond removing the dialog.
			if (result == null || result.getResult().equalsIgnoreCase("ERROR"))
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.comment_error_msg),
						Toast.LENGTH_SHORT).show();
			else if (result.getResult().equalsIgnoreCase("OK"))
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.comment_ok_msg),
						Toast.LENGTH_SHORT).show();
			else if (result.getResult().equalsIgnoreCase("INVALID_USER"))
				Toast.makeText(getActivity(),
						getActivity().getString(R.string.perfil_user_not_exist_msg),
						Toast.LENGTH_SHORT).show();

			super.onPostExecute(result);
		}
	}
}
