/*
 * Checks that ImageZoomActivity, given an imageUrl extra pointing at localhost:8089 once
 * TestSupport.server() has run, puts a drawable into its iv_photo view and switches that view to
 * the matrix scale type. The image arrives asynchronously, so the test polls both conditions with
 * TestSupport.waitFor rather than asserting straight after setup.
 */
package es.quavoria.ui;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import es.quavoria.R;
import es.quavoria.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ImageZoomActivityTest {

	@Test
	public void imageUrlExtraLoadsTheZoomableImage() throws Exception {
		TestSupport.server();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageZoomActivity.class);
		i.putExtra("imageUrl", "http://localhost:8089/images/poi101_1.png");
		ImageZoomActivity a = Robolectric.buildActivity(ImageZoomActivity.class, i).setup().get();
		final ImageView photo = (ImageView) a.findViewById(R.id.iv_photo);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photo.getDrawable() != null && photo.getScaleType() == ImageView.ScaleType.MATRIX;
			}
		});
	}
}
