package es.quavoria.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with the OpenSans-Semibold.ttf font from assets.
 */
public class CustomBoldTextView extends TextView {

	private static Typeface sTypeface;

	public CustomBoldTextView(Context context) {
		super(context);
		init(context);
	}

	public CustomBoldTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomBoldTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		if (isInEditMode())
			return;
		if (sTypeface == null)
			sTypeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Semibold.ttf");
		setTypeface(sTypeface);
	}
}
