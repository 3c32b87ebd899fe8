/*
 * Helpers shared by the Robolectric tests. They provide a lazily started stub HTTP server serving
 * files from stubs/server/data, a way to give the shadowed LocationManager a GPS fix, and a
 * polling wait that drains the main looper so that work posted back by background tasks runs.
 */
package es.quavoria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Test support: the stub server on the port that quavoria_api_url names, fresh for each test,
 * and a wait that runs the main looper while background tasks reach the server.
 */
public class TestSupport {
	private static StubServer server;
	/**
	 * This is the application instance the current server was started for. A different instance
	 * means a new test has begun.
	 */
	private static Object application;

	/** The server, started afresh for each test (each test has its own application). */
	public static synchronized StubServer server() throws Exception {
		// Comparing by identity with the current application detects a new test without needing a
		// teardown hook.
		if (server == null || application != RuntimeEnvironment.getApplication()) {
			stopServer();
			// The data directory is resolved against the working directory the tests run in.
			server = StubServer.start(new File("stubs/server/data"), StubServer.DEFAULT_PORT);
			application = RuntimeEnvironment.getApplication();
		}
		return server;
	}

	/** Stops the server; the next server() call starts a fresh one. */
	public static synchronized void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** The device's GPS on, with its last fix at the given position. */
	public static void locate(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider has to be enabled as well as given a fix; otherwise the shadow reports GPS
		// as off.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs everything already queued on the main looper, such as onPostExecute
			// callbacks, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The sleep gives background threads time between polls, which makes roughly 500 polls
			// of 20 ms within the 10000 ms limit. The deadline is checked after the condition, so
			// a condition that holds on the last poll still passes.
			Thread.sleep(20);
		}
	}
}
