/*
 * Drives the city app's main screen under Robolectric for account tests: starting it, tapping
 * sliding-menu groups and entries, reading what the menu and dialogs show, and storing a signed-in
 * user in preferences. Every step that changes the UI ends with idle(), which runs the main looper
 * several times so that posted work has landed before the test reads the screen.
 */
package es.quavoria.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;


import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.data.model.UserItem;
import es.quavoria.helpers.PreferencesHelper;

/** Steps the account and settings tests share: the city app's menu, what a screen shows, a stored user. */
public class AccountTestSteps {

	public static MainActivity startMain(Intent intent) throws Exception {
		// setup() takes the activity through create, start and resume, and idle() then drains the
		// work those steps posted.
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return a;
	}

	/** Taps a group of the sliding menu. */
	public static void clickMenu(MainActivity a, int group) throws Exception {
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.expandableList);
		int pos = l.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
		l.performItemClick(null, pos, group);
		idle();
	}

	/** Opens a group of the sliding menu and taps one of its entries. */
	public static void clickMenu(MainActivity a, int group, int child) throws Exception {
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.expandableList);
		// A child has a flat list position only while its group is expanded, so a collapsed group
		// is tapped open first.
		if (!l.isGroupExpanded(group))
			clickMenu(a, group);
		int pos = l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		l.performItemClick(null, pos, child);
		idle();
	}

	/** The label of the menu's first group as drawn: the user's name or "login". */
	public static String menuUserLabel(MainActivity a) throws Exception {
		// getChildAt(0) is the first row on screen, which is the first group only while the list
		// sits at its top.
		idle();
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.expandableList);
		return ((TextView) l.getChildAt(0).findViewById(R.id.lblListHeader)).getText().toString();
	}

	public static Fragment content(MainActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The message of the alert dialog shown last, or null. */
	public static String latestMessage() throws Exception {
		idle();
		// A dialog with no message gives the text "null" here, because String.valueOf on a null
		// reference returns that string.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null
				: String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Whether a text view in the tree shows exactly this text. */
	public static boolean shows(View v, String text) {
		// The search is depth first and stops at the first match. A matching view that is not
		// shown does not count, and a null text throws.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown())
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** A user the server signed in earlier, as the app stores it. */
	public static void storeUser(Context ctx, String id, String name, String typeLogin) {
		UserItem u = new UserItem();
		u.setId(id);
		u.setUsername(name);
		u.setTypeLogin(typeLogin);
		// Both the user record and the logged-in flag are written, so the stored user also reads
		// as signed in through the flag.
		PreferencesHelper.setUserLogged(ctx, u);
		PreferencesHelper.setUserLogin(ctx, true);
	}

	public static void idle() throws Exception {
		// Five passes with a 10 ms pause between them give work from other threads time to post to
		// the main looper before the next pass runs it.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
