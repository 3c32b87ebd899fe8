/*
 * Checks the screen under menu group 8, child 3 in both states of the external viewer app. First
 * no activity handles the city's link, so the title asks for an install and the button opens a
 * store search. Then an activity is registered for exactly that link, and after a pause and resume
 * the title changes and the button opens the link itself.
 */
package es.quavoria.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import es.quavoria.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LayarFragmentTest {

	@Test
	public void withoutLayarItOffersTheStoreAndOnceInstalledItOpensTheCityInLayar() throws Exception {
		CityApp.app();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();
		CityApp.loaded(a);
		CityApp.child(a, 8, 3);
		LayarFragment layar = (LayarFragment) CityApp.content(a);
		assertEquals("Instale Layar para ver QuavoRia Murcia en realidad aumentada", layar.layarTitle.getText().toString());
		layar.layarButton.performClick();
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pname:com.layar", store.getDataString());

		// The link comes from the application, so the registered handler matches whatever URL the
		// screen will try to open.
		String url = a.mApplication.getLayarUrl();
		ResolveInfo layarApp = new ResolveInfo();
		layarApp.activityInfo = new ActivityInfo();
		layarApp.activityInfo.packageName = "com.layar";
		layarApp.activityInfo.name = "com.layar.Layar";
		// Only an intent with this action and this exact URI resolves to the fake activity; any
		// other link still has no handler.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), layarApp);
		// The installed state is asserted only after this pause and resume, so the screen is
		// expected to check for a handler when it resumes, not on each click.
		controller.pause().resume();
		assertEquals("Abra QuavoRia Murcia en Layar", layar.layarTitle.getText().toString());
		layar.layarButton.performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("layar://quavoriamurcia", open.getDataString());
	}
}
