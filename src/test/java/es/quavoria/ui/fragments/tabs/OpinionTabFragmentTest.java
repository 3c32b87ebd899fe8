/*
 * Tests the opinion tab of the detail screen for point of interest 101, opened fresh by setUp
 * before every test. A signed-in user's comment is sent and must show up in the comments tab under
 * that user's name. A comment sent while the screen turns must be reported on the new screen, with
 * no loading dialog left behind. Missing sign-in or empty text must stop a comment before it
 * reaches the server.
 */
package es.quavoria.ui.fragments.tabs;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import es.quavoria.TestSupport;
import es.quavoria.data.model.Comment;
import es.quavoria.ui.detail.PoiDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class OpinionTabFragmentTest {
	private PoiDetailActivity poi;
	private OpinionTabFragment tab;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		poi = openPoi("101");
		tab = (OpinionTabFragment) tab(poi, "Mi opinión");
	}

	@Test
	public void signedInUsersCommentIsSentAndShowsInTheCommentsTab() throws Exception {
		signIn();
		tab.commentButton.performClick();
		assertEquals(View.VISIBLE, tab.commentLayout.getVisibility());
		// The nanosecond suffix makes the text unique, so the comments tab can only match the
		// comment sent in this run.
		final String text = "Arroz excelente " + System.nanoTime();
		tab.commentText.setText(text);
		tab.publishButton.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Comentario enviado.".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		final CommentsTabFragment comments = (CommentsTabFragment) tab(poi, "Comentarios");
		// Comments arrive asynchronously, so this waits until the comments tab lists the sent text
		// with the signed-in user's name.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < comments.gridView.getAdapter().getCount(); i++) {
					Comment c = (Comment) comments.gridView.getAdapter().getItem(i);
					if (text.equals(c.getComment()))
						return "Lucía Martínez".equals(c.getUsername());
				}
				return false;
			}
		});
	}

	@Test
	public void aCommentSentWhileTheScreenTurnsIsReportedOnTheTurnedScreen() throws Exception {
		signIn();
		// A second detail screen under a controller, so it can be turned while the comment is
		// being sent.
		ActivityController<PoiDetailActivity> screen = poiScreen("101");
		OpinionTabFragment opinion = (OpinionTabFragment) tab(screen.get(), "Mi opinión");
		opinion.commentButton.performClick();
		opinion.commentText.setText("Buena atención");
		PoiDetailActivity turned = turnWhileSending(screen, opinion.publishButton);
		assertEquals("Comentario enviado.", ShadowToast.getTextOfLatestToast());
		// The turned screen must report the result and must not keep the loading dialog.
		assertNull(turned.getSupportFragmentManager().findFragmentByTag("loading_dialog"));
	}

	@Test
	public void commentNeedsSignInAndText() throws Exception {
		// Counts the server's comments first, so the end of the test can show that nothing was
		// stored.
		int before = TestSupport.server().getData().array("comments").size();
		tab.commentButton.performClick();
		// Without sign-in, the comment form stays hidden and only the message appears.
		assertEquals("Inicie sesión para comentar.", message());
		assertEquals(View.GONE, tab.commentLayout.getVisibility());

		signIn();
		tab.commentButton.performClick();
		tab.publishButton.performClick();
		// Signed in but with empty text, publishing is refused and the server's comment count is
		// unchanged.
		assertEquals("Escriba un comentario.", message());
		assertEquals(before, TestSupport.server().getData().array("comments").size());
	}
}
