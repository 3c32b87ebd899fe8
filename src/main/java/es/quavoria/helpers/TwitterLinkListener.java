/*
 * Declared with an Object parameter; LinkifyWithTwitter passes the matched String.
 */
package es.quavoria.helpers;

/**
 * Told when a @mention or #hashtag made clickable by LinkifyWithTwitter is tapped; content is the
 * tapped text, e.g. "@quavoriamurcia" or "#murcia".
 */
public interface TwitterLinkListener {

	void manageLink(Object content);
}
