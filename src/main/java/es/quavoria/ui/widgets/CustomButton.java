package es.quavoria.ui.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button with the OpenSans-Regular.ttf font from assets.
 */
public class CustomButton extends Button {

	private static Typeface sTypeface;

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
		if (isInEditMode())
			return;
		if (sTypeface == null)
			sTypeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
		setTypeface(sTypeface);
	}
}
