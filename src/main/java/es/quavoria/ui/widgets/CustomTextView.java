/*
 * A TextView that applies the regular OpenSans font from assets in every constructor, using
 * TypefaceSpan's shared cache.
 */
package es.quavoria.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with the OpenSans-Regular.ttf font from assets.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// In edit mode (layout previews) no asset font is loaded, and the view keeps the default
		// font.
		if (!isInEditMode())
			setTypeface(TypefaceSpan.getTypeface(context, "OpenSans-Regular.ttf"));
	}
}
