/*
 * Checks RssReader on an in-memory RSS 2.0 feed with two items. It covers the channel title, the
 * item count, the first item's fields (including a CDATA description and a thumbnail from the
 * media namespace), and the null thumbnail of an item that has none.
 */
package es.quavoria.data.model;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class RssReaderTest {

	@Test
	public void readsTheItemsOfAFeed() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
				+ "<channel><title>Noticias</title><item><title>Fiestas de primavera</title>"
				+ "<link>http://localhost:8089/news/1</link><description><![CDATA[<p>Desfile</p>]]></description>"
				+ "<pubDate>Tue, 02 Apr 2024 10:30:00 +0000</pubDate><media:thumbnail url=\"http://localhost:8089/images/n1.png\"/>"
				+ "</item><item><title>Segunda</title><link>http://localhost:8089/news/2</link></item></channel></rss>";

		// The feed is parsed from UTF-8 bytes, the same way it would arrive from a stream.
		RssFeed feed = RssReader.read(new ByteArrayInputStream(xml.getBytes("UTF-8")));

		assertEquals("Noticias", feed.getTitle());
		assertEquals(2, feed.getRssItems().size());
		RssItem item = feed.getRssItems().get(0);
		assertEquals("Fiestas de primavera", item.getTitle());
		assertEquals("http://localhost:8089/news/1", item.getLink().toString());
		// The CDATA section comes back as its raw markup, tags included, not as parsed elements.
		assertEquals("<p>Desfile</p>", item.getDescription());
		assertEquals("http://localhost:8089/images/n1.png", item.getThumbnail());
		// The pubDate offset is +0000, so reading the hour in UTC has to give 10.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(item.getPubDate());
		assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(null, feed.getRssItems().get(1).getThumbnail());
	}
}
