/*
 * Checks the news detail screen. Reached from the rss list through the news grid, it shows the
 * item's title, builds a page from title and content, and shares through a chooser. Opened with
 * only a title, it still builds a page.
 */
package es.quavoria.ui.detail;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.quavoria.R;
import es.quavoria.ui.NewsGridActivity;
import es.quavoria.ui.fragments.grids.RssFragment;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@Test
	public void feedNewsListOpensItemWithTitleContentAndShare() throws Exception {
		// The first rss row starts NewsGridActivity, and that intent is then used to start the
		// grid.
		Intent feed = started(listAndClickFirst(new RssFragment(), "rss"));
		NewsGridActivity news = start(NewsGridActivity.class, feed, R.id.gridView);
		clickFirstRow(news.gridView);
		Intent sent = started(news);
		NewsDetailActivity a = start(NewsDetailActivity.class, sent, R.id.content);

		assertEquals("Nuevo carril bici en la Gran Vía", a.getSupportActionBar().getTitle().toString());
		// The shadow keeps the data of the last loadDataWithBaseURL call, so the page HTML is read
		// without rendering.
		String page = shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
		assertEquals("<p><b>Nuevo carril bici en la Gran Vía</b></p><br>El carril conectará el centro con el norte de la ciudad.", page);
		a.findViewById(R.id.action_share).performClick();
		String shared = chosen(started(a)).getStringExtra(Intent.EXTRA_TEXT);
		// startsWith rather than equals, so anything after the link does not affect the test.
		assertTrue(shared, shared.startsWith("Mira esta noticia: Nuevo carril bici en la Gran Vía - http://localhost:8089/web/news/1/1"));
	}

	@Test
	public void newsWithoutContentShowsItsTitle() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
		i.putExtra("title_param", "Sin texto");
		NewsDetailActivity a = start(NewsDetailActivity.class, i, R.id.content);
		// With only title_param set, the page is the bold title and the break with nothing after
		// them.
		assertEquals("<p><b>Sin texto</b></p><br>", shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data);
	}
}
