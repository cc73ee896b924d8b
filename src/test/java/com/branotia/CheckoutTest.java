/*
 * Drives the checkout under Robolectric against the server that AppRunner.freshServer sets up.
 * Each test fills a cart with startWithCart and opens the checkout drawer with placeOrder or
 * checkoutOf. It then moves through the steps with next, which taps a button on the current step
 * (top) and waits until the expected step class is on top with its view built. Activities the
 * checkout starts for a result, the address form and the card screen, are launched by hand, and
 * their results are handed back with receiveResult. Failure paths run a load inside
 * withRefusedToken so that list fails, then check the warning toast and that the step did not move
 * on.
 */
package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branotia.checkout.BillingAdddress;
import com.branotia.checkout.BillingAddress1;
import com.branotia.checkout.Checkoutpager;
import com.branotia.checkout.ConfirmOrder;
import com.branotia.checkout.Delivermethod1;
import com.branotia.checkout.GuestBillingAddress;
import com.branotia.checkout.GuestShippingAddress;
import com.branotia.checkout.PaymentMethodList;
import com.branotia.checkout.ShippingAddressList;
import com.branotia.checkout.payment_Details_Authorise;
import com.branotia.Fragment.singleOrderHistory;
import com.branotia.model.Place;
import com.branotia.volley.Const;
import com.colintmiller.simplenosql.NoSQL;
import com.colintmiller.simplenosql.NoSQLEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/**
 * Checkout, from the cart's "place order" to a placed order: as a customer, as a guest, and
 * with a card; then the steps' error paths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CheckoutTest {

	@Before
	public void setUp() {
		// Every test begins from freshServer, before any activity is built.
		AppRunner.freshServer();
	}

	@Test
	public void customerChecksOutWithSavedAddresses() throws Exception {
		// true saves login credentials first, so this checkout runs as a customer with saved
		// addresses and not as a guest.
		NavigationDrawer shop = startWithCart(true);
		NavigationDrawer checkout = placeOrder(shop);
		next(checkout, R.id.btn_continue, ShippingAddressList.class);
		next(checkout, R.id.btn_continue, Delivermethod1.class);
		next(checkout, R.id.next, PaymentMethodList.class);
		agreeAndContinue(checkout);
		// The $39.00 sub-total plus the $5.00 flat shipping rate gives the $44.00 total shown on
		// the confirm step.
		assertTrue(AppRunner.texts(top(checkout).getView()).containsAll(Arrays.asList("Chino Trousers", "Sub-Total", "$39.00",
				"Flat Shipping Rate", "$5.00", "Total", "$44.00")));
		confirm(checkout);
		assertPlaced(shop);
		// The new order shows in the history as Pending, with the same $44.00 total and one item.
		assertTrue(AppRunner.texts(orderHistory(shop).findViewById(R.id.lv_order_list)).containsAll(Arrays.asList(
				"Order No. 2", "Status : Pending", "Total : $44.00 / 1 items")));
	}

	@Test
	public void guestChecksOut() throws Exception {
		NavigationDrawer shop = startWithCart(false);
		NavigationDrawer checkout = placeOrder(shop);
		View billing = top(checkout).getView();
		// A guest skips the saved-address list and lands on the guest billing form.
		assertTrue(top(checkout) instanceof GuestBillingAddress);
		// The State spinner is filled only once the zones have loaded; a selection made earlier
		// would have nothing to pick.
		waitForZones(billing);
		fillGuestForm(billing);
		Spinner state = (Spinner) billing.findViewById(R.id.spCheckOut_State);
		state.setSelection(2);
		next(checkout, R.id.bCheckOut_save, GuestShippingAddress.class);
		assertEquals("Successfully Added Payment Address", ShadowToast.getTextOfLatestToast());
		waitForZones(top(checkout).getView());
		// The state picked on the billing form (index 2) must already be selected on the guest
		// shipping form.
		assertEquals(state.getItemAtPosition(2), ((Spinner) top(checkout).getView().findViewById(R.id.spCheckOut_State)).getSelectedItem());
		next(checkout, R.id.bCheckOut_save, Delivermethod1.class);
		ListView methods = (ListView) top(checkout).getView().findViewById(R.id.listview_deliveryMethod);
		// Row 1 of the delivery methods leads to "Pickup From Store" on the confirm step, where
		// the total equals the $39.00 product price with nothing added.
		methods.getChildAt(1).findViewById(R.id.rdo_method).performClick();
		next(checkout, R.id.next, PaymentMethodList.class);
		agreeAndContinue(checkout);
		assertTrue(AppRunner.texts(top(checkout).getView()).containsAll(Arrays.asList("Chino Trousers", "Pickup From Store",
				"Total", "$39.00")));
		confirm(checkout);
		assertPlaced(shop);
	}

	@Test
	public void cardPaymentIsDeclinedUntilTheBillingAcceptsIt() throws Exception {
		NavigationDrawer shop = startWithCart(true);
		final NavigationDrawer checkout = placeOrder(shop);
		next(checkout, R.id.btn_continue, ShippingAddressList.class);
		next(checkout, R.id.btn_continue, Delivermethod1.class);
		next(checkout, R.id.next, PaymentMethodList.class);
		ListView methods = (ListView) top(checkout).getView().findViewById(R.id.listview_deliveryMethod);
		// This list on the payment step reuses the delivery list's id; row 1 is the method whose
		// confirm opens the card screen in cardScreen.
		methods.getChildAt(1).findViewById(R.id.rdo_method).performClick();
		agreeAndContinue(checkout);

		payment_Details_Authorise card = cardScreen(checkout);
		// Tapping next with the card fields empty only warns, and the card screen stays open.
		card.findViewById(R.id.next).performClick();
		assertEquals("Please Enter Correct Card Number, Card Owner and CVC", ShadowToast.getTextOfLatestToast());
		assertFalse(card.isFinishing());
		payByCard(checkout, card);
		// The card is refused while the server does not accept card payments: a warning toast
		// appears and the checkout stays open.
		AppRunner.waitFor("the refusal", () -> AppRunner.toastText().contains("declined"));
		assertEquals("Warning: The card payment was declined, the order is unpaid.", AppRunner.toastText());
		assertFalse(checkout.isFinishing());

		// Once the server accepts cards, confirming again opens a new card screen and the order is
		// placed with status Processing, not the Pending of the first test.
		ShopServer.setCardPaymentsAccepted(true);
		payByCard(checkout, cardScreen(checkout));
		AppRunner.waitFor("the order placed", () -> checkout.isFinishing());
		assertPlaced(shop);
		assertTrue(AppRunner.texts(orderHistory(shop).findViewById(R.id.lv_order_list)).contains("Status : Processing"));
	}

	@Test
	public void newAddressesComeFromTheAddressForm() throws Exception {
		NavigationDrawer shop = startWithCart(true);
		NavigationDrawer checkout = placeOrder(shop);
		BillingAdddress form = addressForm(checkout);
		// The same form class opens from the billing step and from the shipping step; its title
		// tells them apart.
		assertTrue(AppRunner.texts(form).contains("Billing Address"));
		Spinner state = (Spinner) form.findViewById(R.id.spCheckOut_State);
		state.setSelection(2);
		Object zone = state.getSelectedItem();
		// saveAddress hands the form's result back, and the billing list reloads with the new
		// address.
		saveAddress(checkout, form, "Ann", "9 Bill Road");
		// Row 1 is taken as Ann's address; the order detail at the end checks that it became the
		// payment address.
		pick(checkout, 1);
		next(checkout, R.id.btn_continue, ShippingAddressList.class);
		form = addressForm(checkout);
		assertTrue(AppRunner.texts(form).contains("Shipping Address"));
		// The zone chosen on the billing form is preselected on the shipping form.
		assertEquals(zone, ((Spinner) form.findViewById(R.id.spCheckOut_State)).getSelectedItem());
		saveAddress(checkout, form, "Sam", "7 Ship Lane");
		// Both new addresses are listed, each with the "Roe" surname that saveAddress types.
		assertTrue(AppRunner.texts(top(checkout).getView()).containsAll(Arrays.asList("Ann Roe", "Sam Roe")));
		pick(checkout, 2);
		next(checkout, R.id.btn_continue, Delivermethod1.class);
		next(checkout, R.id.next, PaymentMethodList.class);
		agreeAndContinue(checkout);
		confirm(checkout);

		UserAccount account = orderHistory(shop);
		((ListView) account.findViewById(R.id.lv_order_list)).getChildAt(0).performClick();
		// The order detail is launched by hand from the intent that the account page started for a
		// result.
		final Activity detail = AppRunner.launch(singleOrderHistory.class,
				shadowOf(account).getNextStartedActivityForResult().intent);
		AppRunner.waitFor("the order", () -> AppRunner.texts(detail).contains("Chino Trousers"));
		List<String> texts = AppRunner.texts(detail);
		int payment = texts.indexOf("Payment Address");
		int shipping = texts.indexOf("Shipping Address");
		// In the page's texts, each heading is followed by the name and then the street, so
		// subList(index + 1, index + 3) takes exactly those two.
		assertEquals(Arrays.asList("Ann Roe", "9 Bill Road"), texts.subList(payment + 1, payment + 3));
		assertEquals(Arrays.asList("Sam Roe", "7 Ship Lane"), texts.subList(shipping + 1, shipping + 3));
	}

	@Test
	public void guestFormsWarnAndTakeCountriesAndZonesFromTheServer() throws Exception {
		NavigationDrawer shop = startWithCart(false);
		NavigationDrawer checkout = placeOrder(shop);
		final View billing = top(checkout).getView();
		waitForZones(billing);
		Spinner countries = (Spinner) billing.findViewById(R.id.spCheckOut_country);
		// The server's country list gives 110 entries with United States preselected; index 18 is
		// the test's Canada, so the wait is until the State spinner shows Ontario.
		assertEquals(110, countries.getCount());
		assertEquals("United States", countries.getSelectedItem());
		countries.setSelection(18);
		AppRunner.waitFor("Canada's zones", () -> "Ontario".equals(((Spinner) billing.findViewById(R.id.spCheckOut_State)).getSelectedItem()));

		// On an empty form the first-name check is the one reported.
		billing.findViewById(R.id.bCheckOut_save).performClick();
		AppRunner.waitFor("a warning", () -> AppRunner.toastText() != null);
		assertEquals("First Name must be between 1 and 32 characters!", AppRunner.toastText());
		fillGuestForm(billing);
		// With every other field filled, an address without "@" fails only the e-mail check, and
		// the step stays on guest billing.
		type(billing, R.id.etCheckOut_email, "max.example.org");
		billing.findViewById(R.id.bCheckOut_save).performClick();
		AppRunner.waitFor("the e-mail warning", () -> AppRunner.toastText().startsWith("E-Mail"));
		assertEquals("E-Mail Address does not appear to be valid!", AppRunner.toastText());
		assertTrue(top(checkout) instanceof GuestBillingAddress);

		type(billing, R.id.etCheckOut_email, "max@example.org");
		next(checkout, R.id.bCheckOut_save, GuestShippingAddress.class);
		View shipping = top(checkout).getView();
		waitForZones(shipping);
		// The shipping form comes prefilled, so the city is cleared to trigger its 2 to 128
		// character check.
		type(shipping, R.id.etCheckOut_city, "");
		shipping.findViewById(R.id.bCheckOut_save).performClick();
		AppRunner.waitFor("the city warning", () -> AppRunner.toastText().startsWith("City"));
		assertEquals("City must be between 2 and 128 characters!", AppRunner.toastText());
		assertTrue(top(checkout) instanceof GuestShippingAddress);
	}

	@Test
	public void stepsNeedTheTermsAndGoBackByBackOrHeader() throws Exception {
		NavigationDrawer shop = startWithCart(true);
		NavigationDrawer checkout = placeOrder(shop);
		// headerStep counts Billing as 0, so after three steps Payment is 3.
		assertEquals(0, headerStep(checkout));
		next(checkout, R.id.btn_continue, ShippingAddressList.class);
		next(checkout, R.id.btn_continue, Delivermethod1.class);
		next(checkout, R.id.next, PaymentMethodList.class);
		assertEquals(3, headerStep(checkout));
		// Tapping next without ticking the terms box only warns; settle lets any pending switch
		// run before the step is checked.
		top(checkout).getView().findViewById(R.id.next).performClick();
		assertEquals("Warning: You must agree to the Terms & Conditions!", AppRunner.toastText());
		AppRunner.settle();
		assertTrue(top(checkout) instanceof PaymentMethodList);

		// Back returns one step, and the header marks Delivery (2).
		checkout.onBackPressed();
		AppRunner.settle();
		assertTrue(top(checkout) instanceof Delivermethod1);
		assertEquals(2, headerStep(checkout));
		((View) AppRunner.viewWithText(checkout.findViewById(R.id.lv_checkout_header), "Billing").getParent()).performClick();
		AppRunner.settle();
		assertTrue(top(checkout) instanceof BillingAddress1);
		assertEquals(0, headerStep(checkout));
		checkout.onBackPressed();
		AppRunner.settle();
		assertTrue(checkout.isFinishing());
	}

	@Test
	public void guestSavesAfterTheCountryListFailed() throws Exception {
		final NavigationDrawer shop = startWithCart(false);
		shop.findViewById(R.id.rl_cart).performClick();
		AppRunner.waitFor("the cart", () -> ((ListView) shop.findViewById(R.id.lvMainNav_lvCart)).getCount() > 0);
		// A one-element array lets the lambda hand out the drawer it launches.
		final NavigationDrawer[] checkout = new NavigationDrawer[1];
		// The checkout is started under the refused token, so its country list fails to load;
		// saving the filled form then asks for a country.
		withRefusedToken(() -> {
			shop.findViewById(R.id.ll_place_order).performClick();
			checkout[0] = AppRunner.launch(NavigationDrawer.class, AppRunner.nextStarted());
		});
		View billing = top(checkout[0]).getView();
		fillGuestForm(billing);
		billing.findViewById(R.id.bCheckOut_save).performClick();
		AppRunner.waitFor("the country warning", () -> "Please select a country!".equals(AppRunner.toastText()));
		assertTrue(top(checkout[0]) instanceof GuestBillingAddress);
	}

	@Test
	public void savedAddressOfAnUnknownCountryKeepsTheDefaultCountry() throws Exception {
		Place saved = new Place();
		saved.firstname = "Max";
		NoSQLEntity<Place> entity = new NoSQLEntity<Place>("shipping", "Billing");
		entity.setData(saved);
		// A Place with only a first name is saved through NoSQL before the guest checkout opens.
		NoSQL.with(RuntimeEnvironment.getApplication()).using(Place.class).save(entity);
		NavigationDrawer checkout = placeOrder(startWithCart(false));
		View billing = top(checkout).getView();
		waitForZones(billing);
		assertEquals("Max", ((EditText) billing.findViewById(R.id.etCheckOut_Fname)).getText().toString());
		// The saved name fills the form, but the saved address has no country, so the default
		// United States stays selected.
		assertEquals("United States", ((Spinner) billing.findViewById(R.id.spCheckOut_country)).getSelectedItem());
	}

	@Test
	public void guestShippingSavesAfterTheZonesFailed() throws Exception {
		NavigationDrawer checkout = placeOrder(startWithCart(false));
		waitForZones(top(checkout).getView());
		// The drawer's first fragment is the pager; adding a GuestShippingAddress inside
		// withRefusedToken makes its zone load fail, so saving asks for a state.
		Checkoutpager pager = (Checkoutpager) checkout.getSupportFragmentManager().getFragments().get(0);
		withRefusedToken(() -> pager.addChildFragment(new GuestShippingAddress(pager), "GuestShippingAddress"));
		View shipping = top(checkout).getView();
		fillGuestForm(shipping);
		shipping.findViewById(R.id.bCheckOut_save).performClick();
		AppRunner.waitFor("the state warning", () -> "Please select a region / state!".equals(AppRunner.toastText()));
		assertTrue(top(checkout) instanceof GuestShippingAddress);
	}

	@Test
	public void addressFormSavesAfterTheCountryListFailed() throws Exception {
		NavigationDrawer checkout = placeOrder(startWithCart(true));
		// One-element array, as in guestSavesAfterTheCountryListFailed.
		final BillingAdddress[] form = new BillingAdddress[1];
		withRefusedToken(() -> {
			// The address form is opened under the refused token, so its country list fails, and
			// saving it warns instead of finishing the form.
			top(checkout).getView().findViewById(R.id.btn_use_my_new_address).performClick();
			form[0] = AppRunner.launch(BillingAdddress.class, shadowOf(checkout).getNextStartedActivityForResult().intent);
		});
		View root = form[0].getWindow().getDecorView();
		fillGuestForm(root);
		form[0].findViewById(R.id.bCheckOut_save).performClick();
		AppRunner.waitFor("the country warning", () -> "Please select a country!".equals(AppRunner.toastText()));
		assertFalse(form[0].isFinishing());
	}

	@Test
	public void stepReplyWhileTheCheckoutIsInTheBackground() throws Exception {
		ActivityController<NavigationDrawer> controller = checkoutOf(startWithCart(true));
		final NavigationDrawer checkout = controller.get();
		AppRunner.waitFor("the addresses", () -> ((ListView) top(checkout).getView().findViewById(R.id.lv_address_list)).getCount() > 0);
		top(checkout).getView().findViewById(R.id.btn_continue).performClick();
		// The activity is paused, saved and stopped right after continue is tapped, so settle
		// delivers the step's reply while the checkout is in the background.
		controller.pause().saveInstanceState(new Bundle()).stop();
		AppRunner.settle();
		controller.restart().resume();
		// After restart and resume the step switch must still happen.
		AppRunner.waitFor("the shipping step", () -> top(checkout) instanceof ShippingAddressList);
	}

	@Test
	public void paymentStepWarnsWhenTheMethodListFailed() throws Exception {
		NavigationDrawer checkout = placeOrder(startWithCart(true));
		next(checkout, R.id.btn_continue, ShippingAddressList.class);
		next(checkout, R.id.btn_continue, Delivermethod1.class);
		Checkoutpager pager = (Checkoutpager) checkout.getSupportFragmentManager().getFragments().get(0);
		// The payment step is loaded under the refused token, so its method list fails.
		withRefusedToken(() -> pager.addChildFragment(new PaymentMethodList(pager), "PaymentMethodList"));
		// With the terms ticked, the missing payment method is the only thing left for the
		// warning.
		top(checkout).getView().findViewById(R.id.check_term).performClick();
		top(checkout).getView().findViewById(R.id.next).performClick();
		AppRunner.waitFor("the method warning", () -> "Warning: Payment method required!".equals(AppRunner.toastText()));
		assertTrue(top(checkout) instanceof PaymentMethodList);
	}

	// --- helpers

	/** Starts the app (logged in through the saved e-mail and password, or as a guest) with product 42 in the cart. */
	private static NavigationDrawer startWithCart(boolean customer) throws Exception {
		// Saved credentials make startApp log in; without them the app starts as a guest.
		if (customer) {
			AppRunner.saveLogin("jane@shop-demo.example", "secret123");
		}
		NavigationDrawer shop = AppRunner.startApp();
		AppRunner.addToCart(42);
		return shop;
	}

	/** Opens the cart from the action bar and taps "place order": the checkout's own drawer. */
	private static NavigationDrawer placeOrder(final NavigationDrawer shop) {
		// Drops the controller; tests that need the lifecycle call checkoutOf directly.
		return checkoutOf(shop).get();
	}

	/** Runs the action while the server refuses the app's token, so the lists it loads fail. */
	private static void withRefusedToken(Runnable action) {
		// The old value is restored only after the server's refusal toast has appeared, so the
		// requests that action starts are sent with the bad value.
		String token = Const.AUTHORIZATION_VALUE;
		Const.AUTHORIZATION_VALUE = "Bearer expired";
		action.run();
		AppRunner.waitFor("the refusal", () -> "Error: The access token is missing or not valid.".equals(AppRunner.toastText()));
		Const.AUTHORIZATION_VALUE = token;
	}

	/** As placeOrder, with the checkout's controller. */
	private static ActivityController<NavigationDrawer> checkoutOf(final NavigationDrawer shop) {
		shop.findViewById(R.id.rl_cart).performClick();
		// Place order is tapped only once the cart list has rows.
		AppRunner.waitFor("the cart", () -> ((ListView) shop.findViewById(R.id.lvMainNav_lvCart)).getCount() > 0);
		shop.findViewById(R.id.ll_place_order).performClick();
		Intent next = AppRunner.nextStarted();
		// getIntExtra falls back to 0, so a missing ACTIVITY_CODE fails here instead of passing.
		assertEquals(21, next.getIntExtra("ACTIVITY_CODE", 0));
		// setup takes the activity through create, start and resume; settle then runs the work
		// that queued up.
		ActivityController<NavigationDrawer> checkout = Robolectric.buildActivity(NavigationDrawer.class, next).setup();
		AppRunner.settle();
		return checkout;
	}

	/** The step on top of the checkout. */
	private static Fragment top(NavigationDrawer d) {
		// Returns the last added, non-null fragment in the manager's list, or null if none is
		// added; if the list holds the pager and then two steps, the second step is returned.
		Fragment last = null;
		for (Fragment f : d.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded()) {
				last = f;
			}
		}
		return last;
	}

	/** Taps the view of the top step and waits for the given step to come on top. */
	private static void next(final NavigationDrawer d, int id, final Class<?> step) {
		top(d).getView().findViewById(id).performClick();
		// Also waits for the step's view, because callers go on to findViewById on it at once.
		AppRunner.waitFor(step.getSimpleName(), () -> step.isInstance(top(d)) && top(d).getView() != null);
		AppRunner.settle();
	}

	private static void agreeAndContinue(NavigationDrawer checkout) {
		// The terms box must be ticked first, or next only warns and the step stays.
		top(checkout).getView().findViewById(R.id.check_term).performClick();
		next(checkout, R.id.next, ConfirmOrder.class);
	}

	private static void confirm(final NavigationDrawer checkout) {
		top(checkout).getView().findViewById(R.id.btn_confirm_order).performClick();
		// The checkout drawer finishing marks the order as placed.
		AppRunner.waitFor("the order placed", () -> checkout.isFinishing());
	}

	/** The success toast, and the cart opened again is empty. */
	private static void assertPlaced(final NavigationDrawer shop) {
		assertEquals("Your order has been placed!", ShadowToast.getTextOfLatestToast());
		shop.findViewById(R.id.rl_cart).performClick();
		// Opening the cart again shows its empty view, and the count badge reads "0".
		AppRunner.waitFor("the empty cart", () -> shop.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
		assertEquals("0", ((TextView) shop.findViewById(R.id.tv_cart_product)).getText().toString());
	}

	/** My Account's order history, opened from the drawer. */
	private static UserAccount orderHistory(NavigationDrawer shop) {
		shop.findViewById(R.id.ll_my_account).performClick();
		// My Account is launched from the drawer's started intent; the wait covers the order
		// list's view, which exists only once the history page is shown.
		final UserAccount account = AppRunner.launch(UserAccount.class, AppRunner.nextStarted());
		account.findViewById(R.id.relview_order_history).performClick();
		AppRunner.waitFor("the orders", () -> account.findViewById(R.id.lv_order_list) != null
				&& ((ListView) account.findViewById(R.id.lv_order_list)).getCount() > 0);
		return account;
	}

	/** "Use a new address" of the top step: the address form. */
	private static BillingAdddress addressForm(NavigationDrawer checkout) {
		top(checkout).getView().findViewById(R.id.btn_use_my_new_address).performClick();
		// The form is launched from the intent the step started for a result; waiting for its
		// zones makes the State spinner usable.
		BillingAdddress form = AppRunner.launch(BillingAdddress.class, shadowOf(checkout).getNextStartedActivityForResult().intent);
		waitForZones(form.getWindow().getDecorView());
		return form;
	}

	/** Fills and saves the new address form; its result goes back to the checkout, which lists the addresses again. */
	private static void saveAddress(NavigationDrawer checkout, final BillingAdddress form, String name, String street) {
		View root = form.getWindow().getDecorView();
		type(root, R.id.etCheckOut_Fname, name);
		type(root, R.id.etCheckOut_Lname, "Roe");
		type(root, R.id.etCheckOut_address1, street);
		type(root, R.id.etCheckOut_city, "Salem");
		form.findViewById(R.id.bCheckOut_save).performClick();
		// The form finishes on a successful save; Robolectric does not deliver its result by
		// itself, so receiveResult passes it to the checkout's result handling.
		AppRunner.waitFor("the address saved", () -> form.isFinishing());
		ShadowActivity done = shadowOf(form);
		shadowOf(checkout).receiveResult(form.getIntent(), done.getResultCode(), done.getResultIntent());
		AppRunner.settle();
	}

	/** Picks an address of the top step's list. */
	private static void pick(NavigationDrawer checkout, int row) {
		ListView list = (ListView) top(checkout).getView().findViewById(R.id.lv_address_list);
		// row counts among the list's child views, the rows laid out on screen.
		list.getChildAt(row).findViewById(R.id.radio_address).performClick();
	}

	/** Confirms the order: the card screen opens for the checkout's result. */
	private static payment_Details_Authorise cardScreen(NavigationDrawer checkout) {
		top(checkout).getView().findViewById(R.id.btn_confirm_order).performClick();
		// Tapping confirm on a card method starts the card screen for a result instead of placing
		// the order.
		return AppRunner.launch(payment_Details_Authorise.class, shadowOf(checkout).getNextStartedActivityForResult().intent);
	}

	/** Enters a card (expiring in a later year) and hands the card screen's result to the checkout. */
	private static void payByCard(NavigationDrawer checkout, payment_Details_Authorise card) {
		View root = card.getWindow().getDecorView();
		type(root, R.id.edt_cardOwner, "Jane Doe");
		type(root, R.id.edt_cardNumber, "4111111111111111");
		type(root, R.id.edt_cardCVCNumber, "123");
		((Spinner) card.findViewById(R.id.spYear)).setSelection(2);
		card.findViewById(R.id.next).performClick();
		// Valid card input finishes the card screen at once; its result is then passed to the
		// checkout, which sends the payment.
		assertTrue(card.isFinishing());
		ShadowActivity done = shadowOf(card);
		shadowOf(checkout).receiveResult(card.getIntent(), done.getResultCode(), done.getResultIntent());
	}

	private static void waitForZones(final View form) {
		AppRunner.waitFor("the zones", () -> ((Spinner) form.findViewById(R.id.spCheckOut_State)).getCount() > 0);
	}

	private static void fillGuestForm(View form) {
		// Fills the text fields only; country and state come from spinners and keep what they
		// show.
		type(form, R.id.etCheckOut_Fname, "Max");
		type(form, R.id.etCheckOut_Lname, "Guest");
		type(form, R.id.etCheckOut_email, "max@example.org");
		type(form, R.id.etCheckOut_telphone, "555-0199");
		type(form, R.id.etCheckOut_address1, "1 Main Street");
		type(form, R.id.etCheckOut_city, "Portland");
	}

	/** The header step that shows its line. */
	private static int headerStep(NavigationDrawer checkout) {
		View header = checkout.findViewById(R.id.lv_checkout_header);
		int step = 0;
		// Checks the labels in order and returns the index of the first item whose white line is
		// visible, e.g. 3 when Payment is marked; -1 if none is. "Conform Order" is the label as
		// the header has it.
		for (String name : new String[] {"Billing", "Shipping", "Delivery", "Payment", "Conform Order"}) {
			View item = (View) AppRunner.viewWithText(header, name).getParent();
			if (item.findViewById(R.id.white_line).getVisibility() == View.VISIBLE) {
				return step;
			}
			step++;
		}
		return -1;
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}
}
