/*
 * Checks the Twitter timeline from menu group 9, child 1: a user signed in with Twitter sees
 * tweets fifty to a page, and the next page loads when the list reaches its last row. Rows are
 * checked for their name, nick, text, relative date, links and hashtags. Users not signed in, or
 * signed in by email, get a refusal message and the screen is not opened.
 */
package es.quavoria.ui.fragments;

import static es.quavoria.ui.AccountTestSteps.clickMenu;
import static es.quavoria.ui.AccountTestSteps.content;
import static es.quavoria.ui.AccountTestSteps.idle;
import static es.quavoria.ui.AccountTestSteps.latestMessage;
import static es.quavoria.ui.AccountTestSteps.startMain;
import static es.quavoria.ui.AccountTestSteps.storeUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.MainActivity;

/** C9: the Twitter list timeline from the menu, fifty tweets a page. */
@RunWith(RobolectricTestRunner.class)
public class TimelineFragmentTest {
	private QuavoRiaApplication app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		PreferencesHelper.setFirstTime(app, false);
		// A new process: no Twitter client built yet.
		MainActivity.twitter = null;
	}

	/**
	 * Waits for an exact count, so a load that adds more rows than expected is never accepted,
	 * then idles so the rows are laid out before they are read.
	 */
	private static void waitForRows(final ListView list, final int rows) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		idle();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void twitterUserStartingTheAppSeesTweetsFiftyAPageAndTheNextAtTheEnd() throws Exception {
		// A stored Twitter user with token and secret is what allows the timeline to open.
		storeUser(app, "1001", "Ana Gómez", "twitter");
		PreferencesHelper.setOauthToken(app, "5001-at1");
		PreferencesHelper.setOauthSecret(app, "ats1");
		MainActivity main = startMain(null);
		clickMenu(main, 9, 1);
		assertTrue(content(main) instanceof TimelineFragment);

		final ListView list = (ListView) main.findViewById(R.id.timeline);
		waitForRows(list, 50);
		View first = list.getChildAt(0);
		assertEquals("@ayto_murcia_demo", text(first, R.id.name));
		assertEquals("Ayuntamiento de Murcia", text(first, R.id.nick));
		assertEquals("Buenos días desde la #Catedral de Murcia", text(first, R.id.content));
		assertTrue(text(first, R.id.dateTo).startsWith("Hace "));
		// Row 2 is built straight from the adapter because it may not be laid out as a child of
		// the list.
		TextView linked = (TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.content);
		assertEquals("http://localhost:8089/web/news/1/2", linked.getUrls()[0].getURL());
		Spanned tagged = (Spanned) ((TextView) first.findViewById(R.id.content)).getText();
		// Exactly one clickable span runs from the '#' to the end of the text, so the hashtag is
		// linked.
		assertEquals(1, tagged.getSpans(tagged.toString().indexOf('#'), tagged.length(), ClickableSpan.class).length);

		List<Runnable> tasks = new ArrayList<Runnable>();
		// Background tasks are queued instead of run, so the page fetch that reaching row 49, the
		// last of the first page, sets off can be run by hand.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		list.setSelection(49);
		idle();
		tasks.get(0).run();
		// Right after the queued task runs the adapter still holds 50 rows, so new rows are added
		// only later on the main thread.
		assertEquals(50, list.getAdapter().getCount());
		ShadowPausedAsyncTask.overrideExecutor(null);
		waitForRows(list, 100);
		// After the append the list is not back at its top, so the rows already read stay in view.
		assertTrue(list.getFirstVisiblePosition() > 0);
		list.setSelection(99);
		// The third page adds 20 rows, for 120 in all.
		waitForRows(list, 120);
	}

	@Test
	public void timelineIsRefusedToUsersNotSignedInWithTwitter() throws Exception {
		// Both without any session and with an email session, the entry shows the same message and
		// leaves the current screen.
		MainActivity main = startMain(null);
		clickMenu(main, 9, 1);
		assertEquals("Inicie sesión con Twitter para ver el timeline.", latestMessage());
		assertFalse(content(main) instanceof TimelineFragment);

		storeUser(app, "1", "Lucía Martínez", "email");
		main = startMain(null);
		clickMenu(main, 9, 1);
		assertEquals("Inicie sesión con Twitter para ver el timeline.", latestMessage());
		assertFalse(content(main) instanceof TimelineFragment);
	}
}
