/*
 * Opens the detail screen of route 501 and taps its first image, then checks that the image dialog
 * appears with that image's URL, sets up its zoom view and is removed from the fragment manager
 * when its close button is tapped.
 */
package es.quavoria.ui.fragments.dialogs;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.ui.detail.RouteDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class ImageDialogTest {

	@Test
	public void routeImageOpensInTheZoomDialogUntilClosed() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class);
		i.putExtra("id", "501");
		final RouteDetailActivity route = start(RouteDetailActivity.class, i, R.id.imageView);
		final GridView grid = (GridView) route.findViewById(R.id.imageView);
		// The image grid fills in only after the route data arrives, so the test waits for a first
		// row before tapping it.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() > 0;
			}
		});
		grid.getChildAt(0).findViewById(R.id.image).performClick();
		TestSupport.waitFor(always());

		final DialogFragment dialog = (DialogFragment) route.getSupportFragmentManager().findFragmentByTag("image_dialog");
		// The dialog receives the image address as its "imageUrl" argument, built from the server
		// host, the route id and the image index.
		assertEquals("http://localhost:8089/images/route501_1.png", dialog.getArguments().getString("imageUrl"));
		// Waits until the photo view switches to a MATRIX scale type, the point at which the zoom
		// view has taken over the image.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) dialog.getView().findViewById(R.id.iv_photo)).getScaleType() == ImageView.ScaleType.MATRIX;
			}
		});
		dialog.getView().findViewById(R.id.close).performClick();
		TestSupport.waitFor(always());
		// Closing dismisses the dialog, so its tag no longer resolves to a fragment.
		assertNull(route.getSupportFragmentManager().findFragmentByTag("image_dialog"));
	}
}
