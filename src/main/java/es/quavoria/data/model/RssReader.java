/*
 * Parses with a SAX handler that builds an RssFeed as elements open and close. Element text
 * collects in one buffer cleared at each start tag, and the item field, set only between an item's
 * start and end tags, decides whether a closing title belongs to the channel or to that item.
 * read(String) opens the stream, closes it in finally, and delegates to read(InputStream).
 */
package es.quavoria.data.model;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads an RSS 2.0 feed: the channel title and its items (title, link, description, pubDate and a
 * thumbnail from media:thumbnail, media:content or an image enclosure).
 */
public class RssReader {

	public static RssFeed read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	public static RssFeed read(InputStream in) throws Exception {
		RssHandler handler = new RssHandler();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespaces off, prefixed tags arrive as literal qNames such as media:thumbnail,
		// which is the form the handler compares against.
		factory.setNamespaceAware(false);
		factory.newSAXParser().parse(in, handler);
		return handler.feed;
	}

	private static class RssHandler extends DefaultHandler {

		RssFeed feed = new RssFeed();
		RssItem item;
		StringBuilder text = new StringBuilder();

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) {
			text.setLength(0);
			if (qName.equals("item")) {
				item = new RssItem();
			} else if (item != null && item.getThumbnail() == null
					&& (qName.equals("media:thumbnail") || qName.equals("media:content")
					|| (qName.equals("enclosure") && atts.getValue("type") != null && atts.getValue("type").startsWith("image")))) {
				// If the url attribute is missing the thumbnail stays null, so a later candidate
				// in the same item can still fill it.
				item.setThumbnail(atts.getValue("url"));
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = text.toString().trim();
			if (item == null) {
				// Only the first title outside an item is kept; later ones, such as a title inside
				// a channel image, are ignored.
				if (qName.equals("title") && feed.getTitle() == null)
					feed.setTitle(value);
				return;
			}
			// A malformed link or date drops only that one field; parsing carries on with the next
			// element.
			try {
				if (qName.equals("item")) {
					feed.getRssItems().add(item);
					item = null;
				} else if (qName.equals("title")) {
					item.setTitle(value);
				} else if (qName.equals("link")) {
					item.setLink(new URL(value));
				} else if (qName.equals("description")) {
					item.setDescription(value);
				} else if (qName.equals("pubDate")) {
					// The English locale makes day and month names parse the same whatever the
					// device language.
					item.setPubDate(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH).parse(value));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			text.setLength(0);
		}
	}
}
