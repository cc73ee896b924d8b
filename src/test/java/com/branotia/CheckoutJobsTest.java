package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.branotia.checkout.ConfirmOrder;
import com.branotia.checkout.Delivermethod1;
import com.branotia.checkout.PaymentMethodList;
import com.branotia.checkout.ShippingAddressList;
import com.branotia.volley.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1000dp")
public class CheckoutJobsTest {

	@Before
	public void setUp() {
		AppRunner.freshServer();
	}

	@Test
	public void customerChecksOutFromTheCart() throws Exception {
		logIn();
		NavigationDrawer shop = AppRunner.startApp();
		addToCart(42);
		final NavigationDrawer checkout = placeOrder(shop);
		System.out.println("TEXTS1 " + AppRunner.texts(checkout));
		click(checkout, R.id.btn_continue);
		waitForStep(checkout, ShippingAddressList.class);
		System.out.println("TEXTS2 " + AppRunner.texts(checkout));
		click(checkout, R.id.btn_continue);
		waitForStep(checkout, Delivermethod1.class);
		System.out.println("TEXTS3 " + AppRunner.texts(checkout));
		click(checkout, R.id.next);
		waitForStep(checkout, PaymentMethodList.class);
		System.out.println("TEXTS4 " + AppRunner.texts(checkout));
		top(checkout).getView().findViewById(R.id.check_term).performClick();
		click(checkout, R.id.next);
		waitForStep(checkout, ConfirmOrder.class);
		AppRunner.settle();
		System.out.println("TEXTS5 " + AppRunner.texts(checkout));
		click(checkout, R.id.btn_confirm_order);
		AppRunner.waitFor("order placed", () -> checkout.isFinishing());
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guestChecksOut() throws Exception {
		NavigationDrawer shop = AppRunner.startApp();
		addToCart(42);
		final NavigationDrawer checkout = placeOrder(shop);
		System.out.println("G1 " + AppRunner.texts(checkout));
		click(checkout, R.id.bCheckOut_save);
		AppRunner.settle();
		System.out.println("G2 " + ShadowToast.getTextOfLatestToast() + " " + org.robolectric.shadows.ShadowDialog.getLatest());
		System.out.println("G2 " + AppRunner.texts(org.robolectric.shadows.ShadowDialog.getLatest().getWindow().getDecorView()));
	}

	@Test
	public void newAddress() throws Exception {
		logIn();
		NavigationDrawer shop = AppRunner.startApp();
		addToCart(42);
		final NavigationDrawer checkout = placeOrder(shop);
		click(checkout, R.id.btn_use_my_new_address);
		Intent i = shadowOf(checkout).getNextStartedActivityForResult().intent;
		System.out.println("N1 " + i);
		com.branotia.checkout.BillingAdddress b = AppRunner.launch(com.branotia.checkout.BillingAdddress.class, i);
		AppRunner.settle();
		System.out.println("N2 " + AppRunner.texts(b));
	}

	// --- helpers

	private static void logIn() {
		android.content.Context app = RuntimeEnvironment.getApplication();
		SharedPreferences sp = app.getSharedPreferences(app.getString(R.string.login_Preference), 0);
		sp.edit().putString(app.getString(R.string.pre_email), "jane@shop-demo.example")
				.putString(app.getString(R.string.pre_pass), "secret123").commit();
	}

	/** Puts a product into the session's cart on the server, with the app's own token. */
	private static void addToCart(int productId) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Const.URL_PRODUCT).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Authorization", Const.Param2_VALUE);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("product_id=" + productId + "&quantity=1").getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}

	/** Opens the cart from the action bar and taps "place order": the checkout drawer. */
	private static NavigationDrawer placeOrder(final NavigationDrawer shop) {
		shop.findViewById(R.id.rl_cart).performClick();
		AppRunner.waitFor("the cart", () -> ((ListView) shop.findViewById(R.id.lvMainNav_lvCart)).getCount() > 0);
		shop.findViewById(R.id.ll_place_order).performClick();
		Intent next = AppRunner.nextStarted();
		assertEquals(21, next.getIntExtra("ACTIVITY_CODE", 0));
		final NavigationDrawer checkout = AppRunner.launch(NavigationDrawer.class, next);
		AppRunner.settle();
		return checkout;
	}

	private static Fragment top(NavigationDrawer d) {
		java.util.List<Fragment> all = d.getSupportFragmentManager().getFragments();
		Fragment last = null;
		for (Fragment f : all) {
			if (f != null && f.isAdded()) {
				last = f;
			}
		}
		return last;
	}

	private static void waitForStep(final NavigationDrawer d, final Class<?> step) {
		AppRunner.waitFor(step.getSimpleName(), () -> step.isInstance(top(d)) && top(d).getView() != null);
		AppRunner.settle();
	}

	private static void click(NavigationDrawer d, int id) {
		View v = top(d).getView().findViewById(id);
		assertTrue(v != null);
		v.performClick();
	}
}
