/*
 * Covers sign-in from the menu's login entry: each test starts the main activity, opens menu group
 * 0 and acts on the login fragment it shows, while a stub server answers the requests. Results are
 * read back from the server's stored users, the preferences, toasts and the menu's user label.
 * Sign-ins finish off the main thread, so tests poll with waitFor instead of asserting right after
 * a click.
 */
package es.quavoria.ui.fragments;

import static es.quavoria.ui.AccountTestSteps.clickMenu;
import static es.quavoria.ui.AccountTestSteps.content;
import static es.quavoria.ui.AccountTestSteps.latestMessage;
import static es.quavoria.ui.AccountTestSteps.menuUserLabel;
import static es.quavoria.ui.AccountTestSteps.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.RegisterActivity;
import stubserver.StubServer;

/** C8: sign in by email, registration, Facebook and Twitter, from the menu's login entry. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
	private QuavoRiaApplication app;
	/**
	 * Stub server whose data holds the users the app registers, which serverUser searches.
	 */
	private StubServer server;
	private MainActivity main;
	private LoginFragment login;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		PreferencesHelper.setFirstTime(app, false);
		// The client is a static field, and static fields outlive each test's activity in the same
		// process, so it is cleared to keep a client built by an earlier test from being reused.
		MainActivity.twitter = null;
		main = startMain(null);
		clickMenu(main, 0);
		login = (LoginFragment) content(main);
	}

	/**
	 * commitNowAllowingStateLoss lets the removal run even if the activity has already saved its
	 * state by the end of a test.
	 */
	@After
	public void tearDown() {
		// The Facebook stand-in keeps the login screen's session callback while it is resumed.
		main.getSupportFragmentManager().beginTransaction().remove(login).commitNowAllowingStateLoss();
	}

	/**
	 * Returns the first user in the server's "users" array whose field named key has a string
	 * equal to value, or null when no user matches or none has the key; value must not be null.
	 */
	private JsonElement serverUser(String key, String value) {
		for (JsonElement u : server.getData().array("users"))
			if (u.getAsJsonObject().has(key) && value.equals(u.getAsJsonObject().get(key).getAsString()))
				return u;
		return null;
	}

	/**
	 * Sign-in counts as done once the preferences report a logged-in user, whatever screen is
	 * showing.
	 */
	private void waitForSignIn() throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesHelper.isUserLogin(app);
			}
		});
	}

	@Test
	public void emailSignInGoesBackAndMenuShowsUserName() throws Exception {
		login.emailText.setText("lucia@murcia.example");
		login.passText.setText("murcia2027");
		login.loginButton.performClick();
		// The click only starts the request; the toast, screen and label below are checked after
		// the wait.
		waitForSignIn();

		assertEquals("Sesión iniciada.", ShadowToast.getTextOfLatestToast());
		assertTrue(content(main) instanceof HomeFragment);
		assertEquals("Lucía Martínez", menuUserLabel(main));
		// The stored id "1" is the id the server holds for this email.
		assertEquals("1", PreferencesHelper.getUserLogged(app).getId());
	}

	@Test
	public void loginAndRegisterRefuseEmptyFieldsWrongPasswordAndTakenEmail() throws Exception {
		// The order of checks is fixed: an empty email is refused first, then an empty password,
		// and both are reported before any request is sent.
		login.loginButton.performClick();
		assertEquals("Introduzca un correo electrónico válido.", latestMessage());
		login.emailText.setText("lucia@murcia.example");
		login.loginButton.performClick();
		assertEquals("Introduzca la contraseña.", latestMessage());
		login.passText.setText("wrong");
		login.loginButton.performClick();
		// A wrong password does reach the server, so the failure toast arrives later and must be
		// waited for.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "No se ha podido iniciar sesión.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(PreferencesHelper.isUserLogin(app));
		assertTrue(content(main) instanceof LoginFragment);

		// The register screen is built directly and given an email the server already holds, so
		// registration fails with the same message.
		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.emailText.setText("lucia@murcia.example");
		register.passText.setText("other");
		register.registerButton.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "No se ha podido iniciar sesión.".equals(latestMessage());
			}
		});
		// A failed registration leaves the register screen open; a successful one finishes it, as
		// the next test relies on.
		assertFalse(register.isFinishing());
		assertFalse(PreferencesHelper.isUserLogin(app));
	}

	@Test
	public void registerScreenRegistersAndSignsIn() throws Exception {
		login.registerButton.performClick();
		// The register button only starts an activity; the test builds that activity from the
		// captured intent so any extras it carries are kept.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());

		final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		register.nameText.setText("Marta Ruiz");
		register.emailText.setText("marta@murcia.example");
		register.passText.setText("secreta1");
		register.phoneText.setText("600111222");
		register.registerButton.performClick();
		// Success is detected by the register screen finishing itself.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return register.isFinishing();
			}
		});

		// The server's copy proves the password and phone were sent exactly as typed.
		JsonElement sent = serverUser("email", "marta@murcia.example");
		assertNotNull(sent);
		assertEquals("secreta1", sent.getAsJsonObject().get("password").getAsString());
		assertEquals("600111222", sent.getAsJsonObject().get("phone").getAsString());
		assertTrue(PreferencesHelper.isUserLogin(app));
		assertEquals("Marta Ruiz", PreferencesHelper.getUserName(app));
		assertEquals("email", PreferencesHelper.getLoginType(app));
	}

	@Test
	public void facebookButtonRegistersTheFacebookUser() throws Exception {
		// Nothing is typed first; the id and name checked below come from the sign-in this button
		// starts.
		login.fbButton.performClick();
		waitForSignIn();

		JsonElement sent = serverUser("facebookid", "100000000000001");
		assertNotNull(sent);
		assertEquals("Ana", sent.getAsJsonObject().get("username").getAsString());
		assertEquals("facebook", PreferencesHelper.getLoginType(app));
		assertEquals("Sesión iniciada con Facebook.", ShadowToast.getTextOfLatestToast());
		assertTrue(content(main) instanceof HomeFragment);
		assertEquals("Ana", menuUserLabel(main));
	}

	@Test
	public void twitterSignInThroughTheCallbackOpensMainActivityAndSignsIn() throws Exception {
		login.twButton.performClick();
		// The request token is fetched off the main thread, so the browser intent appears only
		// later.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().startsWith("http://localhost:8089/twitter/oauth/authenticate?oauth_token="));

		// The browser shows the sign-in page, which sends the user back to the app's callback.
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are turned off so the 302 and its Location header can be read here, as a
		// browser would receive them, instead of being followed.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		Intent callback = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")));
		// The callback carries the browsable category a browser adds, and it must resolve to
		// MainActivity through the manifest alone.
		callback.addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(callback, 0).activityInfo.name);

		// A second MainActivity is started with the callback; it signs in and then finishes
		// itself, so the test waits for both.
		final MainActivity back = startMain(callback);
		waitForSignIn();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return back.isFinishing();
			}
		});

		assertEquals("Sesión iniciada con Twitter.", ShadowToast.getTextOfLatestToast());
		assertNotNull(serverUser("twitterid", "5001"));
		assertEquals("twitter", PreferencesHelper.getLoginType(app));
		assertEquals("Ana Gómez", PreferencesHelper.getUserName(app));
		// The stored token starts with the Twitter user id 5001 followed by "-at".
		assertTrue(PreferencesHelper.getOauthToken(app).startsWith("5001-at"));
		assertEquals("Ana Gómez", menuUserLabel(back));
	}
}
