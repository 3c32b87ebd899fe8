/*
 * A Button that applies the regular OpenSans font from assets in every constructor, using
 * TypefaceSpan's shared cache.
 */
package es.quavoria.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button with the OpenSans-Regular.ttf font from assets.
 */
public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
		init(context);
	}

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// In edit mode (layout previews) no asset font is loaded, and the button keeps the default
		// font.
		if (!isInEditMode())
			setTypeface(TypefaceSpan.getTypeface(context, "OpenSans-Regular.ttf"));
	}
}
