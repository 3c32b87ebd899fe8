/*
 * Copies the view's text into a SpannableString, adds the standard links for mask, then a
 * ClickableSpan for each mention and hashtag match, and puts the result back on the view.
 */
package es.quavoria.helpers;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Linkify for tweets: the standard links of mask (URLs, mails...) plus clickable @mentions and
 * #hashtags reported to a TwitterLinkListener.
 */
public class LinkifyWithTwitter {

	private static final Pattern MENTION = Pattern.compile("@\\w+");
	private static final Pattern HASHTAG = Pattern.compile("#\\w+");

	public static void addLinks(TextView text, int mask, TwitterLinkListener listener) {
		SpannableString s = SpannableString.valueOf(text.getText());
		Linkify.addLinks(s, mask);
		addTwitterLinks(s, MENTION, listener);
		addTwitterLinks(s, HASHTAG, listener);
		text.setText(s);
		// Without LinkMovementMethod the spans are drawn but taps never reach onClick.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private static void addTwitterLinks(SpannableString s, Pattern pattern, final TwitterLinkListener listener) {
		Matcher m = pattern.matcher(s);
		while (m.find()) {
			// Each span captures its own match text, for example "#abc", which is handed to the
			// listener on tap.
			final String content = m.group();
			s.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					listener.manageLink(content);
				}
			}, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
