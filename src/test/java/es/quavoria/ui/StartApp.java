/*
 * Both tests end in show, which idles the main looper between short sleeps so asynchronous loading
 * can settle, draws the decor view into a bitmap, writes it as target/screen-<name>.png and prints
 * every visible non-empty text by walking the view tree. global waits for the splash's initial
 * download before playing the video, so its completion listener opens the home; city uses
 * CityApp.launch.
 */
package es.quavoria.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import es.quavoria.TestSupport;
import es.quavoria.ui.fragments.CityApp;
import es.quavoria.murcia.R;

/**
 * Starts a launcher as a user would, under Robolectric with the stub server, then writes a screenshot
 * of the screen it reaches to target/ and prints the texts on it. Run from the README, not by the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// The location is set before either launcher starts, so screens that read it find it.
		TestSupport.locate(37.9835, -1.1299);
	}

	/** The global app: the splash (a first run plays the intro video), then the home. */
	@Test
	public void global() throws Exception {
		Uri video = Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.video);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), video), new ShadowMediaPlayer.MediaInfo(3000, 0));
		final SplashGlobalActivity splash = Robolectric.buildActivity(SplashGlobalActivity.class).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return splash.initialDataDownload;
			}
		});
		// The host's part: a player plays the video to its end and tells the listener the splash set.
		MediaPlayer player = MediaPlayer.create(splash, video);
		// The listener comes from the splash's video view, so finishing playback runs the splash's
		// own code.
		player.setOnCompletionListener(shadowOf(splash.videoView).getOnCompletionListener());
		player.start();
		System.out.println("Splash: the intro video plays");
		// Eleven seconds of looper time run the 3000 ms video to its end along with any delayed
		// posts after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		show(GlobalHome.follow(shadowOf(splash).getNextStartedActivity()), "global");
	}

	/** The city app: its start, then the home categories from the server. */
	@Test
	public void city() throws Exception {
		show(CityApp.launch(), "city");
	}

	private void show(Activity activity, String name) throws Exception {
		// Forty rounds of idle plus a 50 ms sleep give background threads about two seconds to
		// post results that the looper then runs.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a zero width or height would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = "target/screen-" + name + ".png";
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(activity.getClass().getSimpleName() + " (screenshot " + file + "):");
		printTexts(root);
	}

	private void printTexts(View view) {
		// A hidden view and all its children are skipped, since the recursion stops here.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
