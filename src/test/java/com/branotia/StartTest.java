/*
 * Checks the app's start under Robolectric: the launcher gets a token, logs in again if
 * credentials were saved, loads init, and the hub shows the home page from the server. ShopServer
 * switches make the token or login step fail, or answer with a page, and the tests check whether
 * the launcher finishes with an error toast and starts nothing, or falls back to a guest. Other
 * tests restore the hub and the account page from saved state, rebuild the home page with two
 * banners, and check that the cart count from init follows the token.
 */
package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.branotia.Fragment.ChangeAccountInformation;
import com.branotia.volley.AppController;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import shopserver.ShopServer;

/** The app's start: token, login with saved credentials, init, then the hub's home page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		AppRunner.freshServer();
	}

	@Test
	public void startShowsTheHomePageFromTheServer() throws Exception {
		NavigationDrawer drawer = AppRunner.startApp();
		List<String> texts = AppRunner.texts(drawer);
		// categories, specials and manufacturers of the shop's data
		assertTrue(texts.toString(), texts.contains("Clothing") && texts.contains("Electronics"));
		assertTrue(texts.toString(), texts.contains("Linen Shirt") && texts.contains("Pocket Phone X"));
		// The manufacturer strip holds the server's three manufacturers.
		assertEquals(3, AppRunner.stripSize(drawer, R.id.hlv_manufacturer));
		assertTrue(((android.widget.ImageView) drawer.findViewById(R.id.imgBanner1)).getDrawable() != null);
		assertEquals("0", cartCount(drawer));

		// the same token keeps its cart: the next start shows its count from init
		AppRunner.addToCart(42);
		// The second start reuses the token, so init reports the one cart item added before it.
		drawer.finish();
		drawer = AppRunner.startApp();
		assertEquals("1", cartCount(drawer));
	}

	@Test
	public void savedCredentialsLogInAgainAtStart() {
		AppRunner.saveLogin("jane@shop-demo.example", "secret123");

		NavigationDrawer drawer = AppRunner.startApp();
		// The saved credentials log the app in before the hub opens, and the drawer greets the
		// customer by first name.
		assertTrue(AppController.getInstance().isLogin);
		assertEquals("Hi  Jane", ((TextView) drawer.findViewById(R.id.uname)).getText().toString());
	}

	@Test
	public void refusedTokenEndsTheLauncherWithTheServersError() {
		// The server now expects a different client credential, so the token request is refused;
		// the launcher shows the server's error and starts nothing.
		ShopServer.setClientCredential("Basic another-client");
		final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		AppRunner.waitFor("the launcher to finish", () -> first.isFinishing());
		assertEquals("Error: The client credentials are not valid.", AppRunner.toastText());
		assertEquals(null, shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void hostsRestoredAfterProcessDeathStartAfresh() {
		NavigationDrawer drawer = AccountTest.startLoggedIn();
		UserAccount account = AccountTest.openAccount(drawer);
		Bundle state = new Bundle();
		// The hub rebuilt from its saved state loads the home page again.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(drawer, state);
		final NavigationDrawer restored = Robolectric.buildActivity(NavigationDrawer.class, drawer.getIntent()).setup(state).get();
		AppRunner.waitFor("the restored home page", () -> AppRunner.texts(restored).contains("Linen Shirt"));

		AccountTest.showPage(account, R.id.relview_order_history);
		state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(account, state);
		UserAccount restoredAccount = Robolectric.buildActivity(UserAccount.class, account.getIntent()).setup(state).get();
		AppRunner.settle();
		// The account page was showing the order history when saved, but after restoring it shows
		// its ChangeAccountInformation page.
		assertTrue(AccountTest.page(restoredAccount, ChangeAccountInformation.class) != null);
	}

	@Test
	public void homePageTakesFewerThanThreeBanners() throws Exception {
		NavigationDrawer drawer = AppRunner.startApp();
		// the home response as the server sent it, with two banners in its slider
		Field response = MainActivity.class.getDeclaredField("StrHomeScreen");
		response.setAccessible(true);
		JSONArray modules = new JSONArray((String) response.get(null));
		JSONArray slider = modules.getJSONObject(0).getJSONArray("slider");
		while (slider.length() > 2) {
			slider.remove(slider.length() - 1);
		}
		response.set(null, modules.toString());
		Method init = MainActivity.class.getDeclaredMethod("initHomescrren");
		init.setAccessible(true);
		// initHomescrren is run again on the home fragment so the page is rebuilt from the trimmed
		// response.
		init.invoke(drawer.getSupportFragmentManager().findFragmentById(R.id.frame_container));

		drawer.findViewById(R.id.imgBanner2).performClick();
		// The second banner still opens its category, shown as the action bar title.
		AppRunner.waitFor("the second banner's category", () -> "Electronics".equals(
				((TextView) drawer.getSupportActionBar().getCustomView().findViewById(R.id.tv_app_name)).getText().toString()));
	}

	@Test
	public void tokenAnsweredWithAPageEndsTheLauncherWithAnError() {
		// The token request is answered with a page instead of JSON; the launcher fails with an
		// "Error: " toast and starts nothing.
		ShopServer.answerWithPage("POST oauth2/token");
		final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		AppRunner.waitFor("the launcher to finish", () -> first.isFinishing());
		assertTrue(AppRunner.toastText(), AppRunner.toastText().startsWith("Error: "));
		assertEquals(null, shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void loginAnsweredWithAPageStartsAsGuest() {
		AppRunner.saveLogin("jane@shop-demo.example", "secret123");
		// A page in answer to the login leaves the app as a guest, with the Login entry shown.
		ShopServer.answerWithPage("POST account/login");
		NavigationDrawer drawer = AppRunner.startApp();
		assertFalse(AppController.getInstance().isLogin);
		assertEquals("Login", ((TextView) drawer.findViewById(R.id.txtview_login)).getText().toString());
	}

	@Test
	public void tokenTheServerNoLongerKnowsIsReplacedAtTheNextStart() {
		AppRunner.startApp();
		// After reset the server no longer knows the saved token; the launcher run after it leaves
		// the next start with a cart count of 0.
		ShopServer.reset();
		final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		AppRunner.waitFor("the launcher to finish", () -> first.isFinishing());
		assertEquals("0", cartCount(AppRunner.startApp()));
	}

	private static String cartCount(NavigationDrawer drawer) {
		// Reads the cart badge in the action bar's custom view.
		return ((TextView) drawer.getSupportActionBar().getCustomView().findViewById(R.id.tv_cart_product)).getText().toString();
	}
}
