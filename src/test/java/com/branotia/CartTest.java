/*
 * Robolectric tests that reset the server before each test, then open product pages directly by
 * intent to pick options, add to cart, edit cart rows through the quantity and code dialogs, place
 * orders and toggle wishlist entries. Cart contents carry over between the product pages a test
 * opens, as the action bar counts show. Server replies are awaited through AppRunner.waitFor on
 * toast texts or visible texts. Helpers keep no state; each takes the activity it acts on, and
 * some tests save a login before starting the app.
 */
package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branotia.checkout.Checkoutpager;
import com.branotia.utils.TinyDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Cart and wishlist: options and add to cart on the product page, the cart screen with
 * quantities, removal, coupon, voucher and place order, the wishlist heart and the account's
 * wishlist page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class CartTest {

	/**
	 * The toast for every refused code or place order tap, shared by the tests that check
	 * refusals.
	 */
	private static final String NO_PRODUCTS = "There are no products in the cart, no stock for 1 or more product(s) or the minimum quantity requirement of a product is not met.";

	@Before
	public void setUp() {
		AppRunner.freshServer();
	}

	@Test
	public void addToCartWithOptionsFromProductPage() {
		AppRunner.startApp();
		// Adding before any option is chosen is refused with a toast naming the required option.
		NavigationDrawer page = product(44, "Pocket Phone X");
		page.findViewById(R.id.add_to_cart).performClick();
		assertEquals("Colour required!", AppRunner.toastText());

		// The options popup is opened, both values are picked, then the option view is tapped
		// again before adding; the expected toast joins the name and "added in cart" with no
		// space.
		page.findViewById(R.id.tv_Option).performClick();
		pick("White");
		pick("128 GB");
		page.findViewById(R.id.tv_Option).performClick();
		addToCart(page, "Pocket Phone Xadded in cart");
		assertEquals("1", barCount(page));

		page.findViewById(R.id.rl_cart).performClick();
		// The cart row shows the price, and each chosen option as a "name : value," line.
		waitForText(page, "$329.00");
		assertTrue(AppRunner.texts(page).contains("Colour : White,\nStorage : 128 GB,"));
	}

	@Test
	public void viewCartFromDrawerShowsRowsTotalsOrEmptyView() {
		// The empty view shows before anything is added; the same hub then shows the added row
		// after reopening the cart.
		NavigationDrawer hub = AppRunner.startApp();
		hub.findViewById(R.id.ll_cart).performClick();
		waitForText(hub, "Your shopping cart is empty!");

		addToCart(product(42, "Chino Trousers"), "Chino Trousersadded in cart");
		hub.findViewById(R.id.ll_cart).performClick();
		waitForText(hub, "Chino Trousers");
		List<String> texts = AppRunner.texts(hub);
		// One unit of $39.00, with Sub-Total and Total lines.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("My Cart", "Qty:", "1", "$39.00", "Sub-Total", "Total")));
		assertFalse(texts.contains("Your shopping cart is empty!"));
	}

	@Test
	public void changeQuantityThenRemoveRedrawsFromServer() {
		AppRunner.startApp();
		NavigationDrawer page = cartWith(42, "Chino Trousers");
		// Quantity 3 of $39.00 redraws to 3 × 39 = $117.00.
		enterQuantity(page, 0, "3");
		waitForText(page, "$117.00");
		assertEquals("3", ((TextView) row(page, 0).findViewById(R.id.tvCartItem_Qty)).getText().toString());

		// Deleting the only row shows the empty view and sets the bar count to 0.
		row(page, 0).findViewById(R.id.img_delete).performClick();
		waitForText(page, "Your shopping cart is empty!");
		assertEquals("0", barCount(page));
	}

	@Test
	public void couponAndVoucherChangeTotalsUnknownCodeShowsError() {
		AppRunner.startApp();
		NavigationDrawer page = cartWith(42, "Chino Trousers");
		// An unknown code gets the server's warning toast.
		applyCode(page, R.id.tv_apply_cuppon_code, "NOPE");
		AppRunner.waitFor("the server's error", () -> "Warning: Coupon is either invalid, expired or reached its usage limit!".equals(AppRunner.toastText()));

		// SAVE10 on $39.00 shows -$3.90 and a total of $35.10, a 10% discount.
		applyCode(page, R.id.tv_apply_cuppon_code, "SAVE10");
		waitForText(page, "Coupon (SAVE10)");
		assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("-$3.90", "$35.10")));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		// GIFT25 then takes $25.00 off $35.10, leaving $10.10.
		applyCode(page, R.id.tv_apply_vaoucher_code, "GIFT25");
		waitForText(page, "Gift Certificate (GIFT25)");
		assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("-$25.00", "$10.10")));
	}

	@Test
	public void placeOrderOpensCheckout() {
		AppRunner.startApp();
		NavigationDrawer page = cartWith(42, "Chino Trousers");
		// Place order starts a hub with ACTIVITY_CODE 21 whose frame shows Checkoutpager.
		page.findViewById(R.id.ll_place_order).performClick();
		Intent next = AppRunner.nextStarted();
		assertEquals(21, next.getIntExtra("ACTIVITY_CODE", 0));
		NavigationDrawer checkout = AppRunner.launch(NavigationDrawer.class, next);
		assertTrue(checkout.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof Checkoutpager);
	}

	@Test
	public void wishlistHeartAndAccountWishlistPage() {
		// Logged in first, because the heart needs a login to add to the wishlist.
		NavigationDrawer hub = startLoggedIn();
		NavigationDrawer page = product(42, "Chino Trousers");
		page.findViewById(R.id.img_wishlist).performClick();
		AppRunner.waitFor("the heart's reply", () -> "Successfully added in wishlist".equals(AppRunner.toastText()));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

		ListView list = wishlistPage(hub);
		// The wishlist holds the two saved products plus the one just added.
		assertTrue(AppRunner.texts(list).containsAll(Arrays.asList("Pocket Phone X", "Coffee Maker", "Chino Trousers")));
		// Removes the second row, then waits until its name is gone.
		list.getChildAt(1).findViewById(R.id.tv_remove_address).performClick();
		AppRunner.waitFor("the removal", () -> !AppRunner.texts(list).contains("Coffee Maker"));
		assertEquals("Product are removed in wishlist", AppRunner.toastText());

		// After the removal, row 1 is Chino Trousers, so the click opens page 1 of an id array
		// with 42 at index 1.
		shadowOf(list).performItemClick(1);
		Intent next = AppRunner.nextStarted();
		assertEquals(20, next.getIntExtra("ACTIVITY_CODE", 0));
		assertEquals(1, next.getIntExtra("SelectedProductPage", -1));
		assertEquals(42, next.getIntArrayExtra("ProductIdArray")[1]);
	}

	@Test
	public void requiredOptionsOneValuePerRadioOrSelectEveryTickedCheckbox() {
		AppRunner.startApp();
		NavigationDrawer page = product(40, "Linen Shirt");
		page.findViewById(R.id.tv_Option).performClick();
		// With only Colour chosen, adding is refused because Size is still missing.
		pick("Blue");
		page.findViewById(R.id.tv_Option).performClick();
		page.findViewById(R.id.add_to_cart).performClick();
		assertEquals("Size required!", AppRunner.toastText());

		page.findViewById(R.id.tv_Option).performClick();
		// Picking Large after Small leaves only Large, as the cart line later shows.
		pick("Small");
		pick("Large");
		page.findViewById(R.id.tv_Option).performClick();
		addToCart(page, "Linen Shirtadded in cart");

		NavigationDrawer shirt = product(43, "Denim Jeans");
		shirt.findViewById(R.id.tv_Option).performClick();
		// Both ticked checkboxes are kept, giving two Extras lines.
		pick("Hemming");
		pick("Gift wrap");
		shirt.findViewById(R.id.tv_Option).performClick();
		addToCart(shirt, "Denim Jeansadded in cart");
		// Two products in the cart now.
		assertEquals("2", barCount(shirt));

		shirt.findViewById(R.id.rl_cart).performClick();
		waitForText(shirt, "Denim Jeans");
		List<String> texts = AppRunner.texts(shirt);
		// Each cart line lists its options, with the prices asserted beside them.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Size : Large,\nColour : Blue,", "$26.00", "Extras : Hemming,\nExtras : Gift wrap,", "$63.00")));

		NavigationDrawer plain = product(42, "Chino Trousers");
		plain.findViewById(R.id.tv_Option).performClick();
		// A product without options refuses to open the popup and says so in a toast.
		assertEquals("There are no product options..", AppRunner.toastText());
	}

	@Test
	public void totalsFollowQuantityWithDiscountEmptyQuantityRefused() {
		AppRunner.startApp();
		NavigationDrawer page = cartWith(42, "Chino Trousers");
		applyCode(page, R.id.tv_apply_cuppon_code, "SAVE10");
		waitForText(page, "-$3.90");

		// With SAVE10 applied, quantity 2 doubles everything: subtotal 2 × 39 = $78.00, discount
		// -$7.80, total $70.20.
		enterQuantity(page, 0, "2");
		waitForText(page, "-$7.80");
		assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("$78.00", "$70.20")));

		// An empty quantity is refused: the dialog stays showing, and the toast asserted here
		// appears.
		enterQuantity(page, 0, "");
		assertEquals("Warning: Please enter a coupon code!", AppRunner.toastText());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void quantityLongerThanAnIntTakesItsFirstNineDigits() {
		AppRunner.startApp();
		NavigationDrawer page = cartWith(42, "Chino Trousers");
		// Eleven nines are entered; the row then shows nine nines, and the name gains the " ***"
		// suffix.
		enterQuantity(page, 0, "99999999999");
		waitForText(page, "Chino Trousers ***");
		assertEquals("999999999", ((TextView) row(page, 0).findViewById(R.id.tvCartItem_Qty)).getText().toString());
	}

	@Test
	public void codeAndPlaceOrderTapsBeforeTheCartHasLoadedAreRefused() {
		NavigationDrawer hub = AppRunner.startApp();
		hub.findViewById(R.id.rl_cart).performClick();
		// Runs the pending transaction so the cart's views exist before any server reply has
		// filled them.
		hub.getSupportFragmentManager().executePendingTransactions();
		hub.findViewById(R.id.tv_apply_vaoucher_code).performClick();
		assertEquals(NO_PRODUCTS, AppRunner.toastText());
		// Toasts are reset so the next assertion sees a new toast, not the one just checked.
		ShadowToast.reset();
		hub.findViewById(R.id.ll_place_order).performClick();
		assertEquals(NO_PRODUCTS, AppRunner.toastText());
		// No activity was started, so the refusal also stopped the checkout.
		assertNull(AppRunner.nextStarted());
	}

	@Test
	public void codesAndPlaceOrderNeedProductsWithoutStockWarning() {
		NavigationDrawer hub = AppRunner.startApp();
		hub.findViewById(R.id.rl_cart).performClick();
		waitForText(hub, "Your shopping cart is empty!");
		hub.findViewById(R.id.tv_apply_cuppon_code).performClick();
		assertEquals(NO_PRODUCTS, AppRunner.toastText());
		ShadowToast.reset();
		hub.findViewById(R.id.ll_place_order).performClick();
		assertEquals(NO_PRODUCTS, AppRunner.toastText());
		assertNull(AppRunner.nextStarted());

		// A product whose cart line carries the " ***" marker also blocks place order.
		NavigationDrawer page = cartWith(52, "Field Guide to Birds");
		assertTrue(AppRunner.texts(page).contains("Field Guide to Birds ***"));
		ShadowToast.reset();
		page.findViewById(R.id.ll_place_order).performClick();
		assertEquals(NO_PRODUCTS, AppRunner.toastText());
		assertNull(AppRunner.nextStarted());
	}

	@Test
	public void wishlistIdsKeptInTinyDb() {
		NavigationDrawer hub = AppRunner.startApp();
		// Without a login, the heart starts the Login screen and stores no ids.
		product(49, "Coffee Maker").findViewById(R.id.img_wishlist).performClick();
		assertEquals(Login.class.getName(), AppRunner.nextStarted().getComponent().getClassName());
		assertTrue(loveIds(hub).isEmpty());

		hub = startLoggedIn();
		// After the login start, the stored ids hold the account's wishlist, 44 and 49.
		assertEquals(Arrays.asList(44, 49), loveIds(hub));
		NavigationDrawer page = product(49, "Coffee Maker");
		ImageView heart = (ImageView) page.findViewById(R.id.img_wishlist);
		// A product in the wishlist shows the filled heart; tapping it removes 49 and switches to
		// the white heart.
		assertEquals(R.drawable.ic_whishlist, shadowOf(heart.getDrawable()).getCreatedFromResId());
		heart.performClick();
		AppRunner.waitFor("the removal", () -> loveIds(page).equals(Arrays.asList(44)));
		assertEquals(R.drawable.ic_whishlist_white, shadowOf(heart.getDrawable()).getCreatedFromResId());

		ListView list = wishlistPage(hub);
		assertEquals(Arrays.asList("Pocket Phone X"), AppRunner.texts(list.getChildAt(0).findViewById(R.id.tv_wishlist_name)));
		// Removing the last row on the account page empties both the stored ids and the adapter.
		list.getChildAt(0).findViewById(R.id.tv_remove_address).performClick();
		AppRunner.waitFor("the removal", () -> loveIds(page).isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	// --- helpers

	private static NavigationDrawer startLoggedIn() {
		// Stores the credentials before the start, so the app comes up with them.
		AppRunner.saveLogin("jane@shop-demo.example", "secret123");
		return AppRunner.startApp();
	}

	/** The product page a product tap opens (a new hub with ACTIVITY_CODE 20). */
	private static NavigationDrawer product(int id, String name) {
		// Builds the same extras a product tap sends, with one-element arrays and page 0.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NavigationDrawer.class);
		i.putExtra("ACTIVITY_CODE", 20);
		i.putExtra("ProductIdArray", new int[] {id});
		i.putExtra("ProductNameArray", new String[] {name});
		i.putExtra("SelectedProductPage", 0);
		NavigationDrawer page = AppRunner.launch(NavigationDrawer.class, i);
		// Waits until the add-to-cart view exists, so the page's product data has loaded.
		AppRunner.waitFor("the product page", () -> page.findViewById(R.id.add_to_cart) != null);
		return page;
	}

	private static void addToCart(NavigationDrawer page, String expected) {
		page.findViewById(R.id.add_to_cart).performClick();
		// Waits for the exact toast, which arrives with the server's reply.
		AppRunner.waitFor("the add-to-cart reply", () -> expected.equals(AppRunner.toastText()));
	}

	/** Adds the product on its page and opens the cart from the bar's cart icon. */
	private static NavigationDrawer cartWith(int id, String name) {
		NavigationDrawer page = product(id, name);
		addToCart(page, name + "added in cart");
		page.findViewById(R.id.rl_cart).performClick();
		// Sub-Total appears only once the cart has loaded from the server.
		waitForText(page, "Sub-Total");
		return page;
	}

	/** Taps the value's radio button or checkbox in the shown options pop-up. */
	private static void pick(String value) {
		// Works in the latest popup window and waits until the value's text appears in it.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AppRunner.waitFor(value, () -> AppRunner.viewWithText(content, value) != null);
		View row = (View) AppRunner.viewWithText(content, value).getParent();
		// The row holds either a radio button or a checkbox; the radio is tried first.
		View button = row.findViewById(R.id.rdo) != null ? row.findViewById(R.id.rdo) : row.findViewById(R.id.chk);
		button.performClick();
		AppRunner.settle();
	}

	private static View row(NavigationDrawer page, int position) {
		// Only rows laid out as children are reachable, counted from the first one shown.
		return ((ListView) page.findViewById(R.id.lvMainNav_lvCart)).getChildAt(position);
	}

	private static void enterQuantity(NavigationDrawer page, int position, String quantity) {
		// Tapping the quantity opens a dialog; its edtValue field and btnOk button take the new
		// value.
		row(page, position).findViewById(R.id.tvCartItem_Qty).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtValue)).setText(quantity);
		dialog.findViewById(R.id.btnOk).performClick();
	}

	private static void applyCode(NavigationDrawer page, int button, String code) {
		// The code buttons open a dialog whose confirm button has the id btnok.
		page.findViewById(button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edtValue)).setText(code);
		dialog.findViewById(R.id.btnok).performClick();
	}

	private static ListView wishlistPage(NavigationDrawer hub) {
		hub.findViewById(R.id.ll_my_account).performClick();
		// The account screen is launched from the intent the account tap started.
		UserAccount account = AppRunner.launch(UserAccount.class, AppRunner.nextStarted());
		account.findViewById(R.id.relview_modify_wishlist).performClick();
		// Waits until the wishlist has at least one row laid out.
		AppRunner.waitFor("the wishlist", () -> account.findViewById(R.id.lv_order_list) != null
				&& ((ListView) account.findViewById(R.id.lv_order_list)).getChildCount() > 0);
		return (ListView) account.findViewById(R.id.lv_order_list);
	}

	private static List<Integer> loveIds(Context context) {
		// Reads the ids stored under the love_ids key.
		return new TinyDB(context).getListInt("love_ids", context);
	}

	private static String barCount(NavigationDrawer page) {
		// The cart count sits in the action bar's custom view.
		return ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.tv_cart_product)).getText().toString();
	}

	private static void waitForText(NavigationDrawer page, String text) {
		// Waits for an exact match with one of the page's texts.
		AppRunner.waitFor(text, () -> AppRunner.texts(page).contains(text));
	}
}
