/*
 * A span that sets an asset font on the text paint both when text is measured and when it is
 * drawn, so line widths match what is rendered. The typeface comes from a static map keyed by
 * asset file name.
 */
package es.quavoria.ui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Span that draws its text with a typeface loaded from a font file in assets.
 */
public class TypefaceSpan extends MetricAffectingSpan {

	/**
	 * The cache is keyed by asset file name, and entries are never removed, so each font stays
	 * loaded for the life of the process.
	 */
	private static Map<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

	private Typeface mTypeface;

	public TypefaceSpan(Context context, String fontFileName) {
		mTypeface = getTypeface(context, fontFileName);
	}

	/**
	 * The typeface of a font file in assets, loaded once; the Custom* widgets use it too.
	 */
	public static Typeface getTypeface(Context context, String fontFileName) {
		// On a miss, the file is loaded and stored. Later calls with the same name return that
		// same Typeface object.
		Typeface typeface = sTypefaceCache.get(fontFileName);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontFileName);
			sTypefaceCache.put(fontFileName, typeface);
		}
		return typeface;
	}

	@Override
	public void updateMeasureState(TextPaint p) {
		p.setTypeface(mTypeface);
		// Needed so the new typeface is measured and drawn as is.
		p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}

	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setTypeface(mTypeface);
		tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
	}
}
