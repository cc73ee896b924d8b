/*
 * Robolectric tests that drive the real screens against ShopServer, set up by
 * AppRunner.freshServer before every test, then check the drawer, toasts, lists and stored
 * preferences. Server answers arrive asynchronously, so the tests wait with AppRunner.waitFor or
 * settle instead of asserting right after a tap. Screens started for result are launched by hand
 * from the recorded Intent, and their result is passed back with result. restartProcess followed
 * by startApp stands for a cold start: what restartProcess clears is lost, while stored
 * preferences and server data remain.
 */
package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.NoConnectionError;
import com.branotia.Fragment.ChangeAccountInformation;
import com.branotia.Fragment.ChangePassword;
import com.branotia.Fragment.NewsLatter;
import com.branotia.Fragment.OrderHistory;
import com.branotia.Fragment.changeUserAddress;
import com.branotia.Fragment.singleOrderHistory;
import com.branotia.JSONParser.ErrorParser;
import com.branotia.utils.TinyDB;
import com.branotia.volley.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/**
 * What a shopper does in the account, reached from the drawer: log in, register, forgotten
 * password, log out, and the My Account pages (details, password, addresses, orders, newsletter).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The credentials the server accepts at the start of each test; logIn, startLoggedIn and most
	 * checks rely on this pair.
	 */
	static final String EMAIL = "jane@shop-demo.example";
	static final String PASSWORD = "secret123";

	@Before
	public void server() {
		// Each test starts from the server's initial data, which changePasswordChecks and the
		// address tests depend on after other tests change that data.
		AppRunner.freshServer();
	}

	@Test
	public void logIn() {
		NavigationDrawer drawer = AppRunner.startApp();
		// One product goes into the cart as a guest before login; the badge assertion below
		// expects that one item after login.
		AppRunner.addToCart(48);
		Login login = openLogin(drawer);
		submitLogin(login, EMAIL, PASSWORD);
		// backTo then result replay what Android does when Login finishes: the drawer starts again
		// and receives Login's result.
		backTo(drawer);
		result(drawer, login);

		assertEquals("Logout", text(drawer, R.id.txtview_login));
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.ll_my_account).getVisibility());
		assertTrue(text(drawer, R.id.uname).contains("Jane"));
		assertEquals("1", text(drawer, R.id.tv_cart_product));
		// Login stores the customer's wishlist ids locally; List.equals also checks their order,
		// 44 then 49.
		assertEquals(Arrays.asList(44, 49), new TinyDB(drawer).getListInt("love_ids", drawer));

		// With the in-memory state cleared, the next start can only show the user logged in from
		// the saved credentials.
		restartProcess();
		NavigationDrawer again = AppRunner.startApp();
		assertEquals("Logout", text(again, R.id.txtview_login));
		assertTrue(text(again, R.id.uname).contains("Jane"));
	}

	@Test
	public void register() {
		NavigationDrawer drawer = AppRunner.startApp();
		Login login = openLogin(drawer);
		login.findViewById(R.id.button_sign_up).performClick();
		// started finds the SignUp Intent among the recorded starts, skipping any others.
		final SignUp signUp = AppRunner.launch(SignUp.class, started(SignUp.class));
		waitForZones(signUp, R.id.sp_country, R.id.sp_State);
		// The country spinner holds 110 entries and starts on United States.
		assertEquals(110, ((Spinner) signUp.findViewById(R.id.sp_country)).getCount());
		assertEquals("United States", ((Spinner) signUp.findViewById(R.id.sp_country)).getSelectedItem());

		// another country loads its own zones
		((Spinner) signUp.findViewById(R.id.sp_country)).setSelection(104);
		// The wait ends only when the zone spinner holds the newly chosen country's zones, checked
		// by its row 1.
		AppRunner.waitFor("the zones of the United Kingdom",
				() -> "West Yorkshire".equals(((Spinner) signUp.findViewById(R.id.sp_State)).getItemAtPosition(1)));
		// settle lets any further zone answer arrive first, so it cannot refill the spinner after
		// the selection below.
		AppRunner.settle();
		((Spinner) signUp.findViewById(R.id.sp_State)).setSelection(1);

		fillSignUp(signUp, "new@shop-demo.example", "pass1234", "pass1234");
		((Switch) signUp.findViewById(R.id.switch_newsLetter)).setChecked(true);
		signUp.findViewById(R.id.btn_signup).performClick();
		// A successful sign-up finishes SignUp, then the toast below is checked.
		AppRunner.waitFor("SignUp to finish", () -> signUp.isFinishing());
		assertEquals("Successfully Register..", AppRunner.toastText());

		// Leaving Login by its back button still gives a result the drawer reads as logged in,
		// because the sign-up logged the new customer in.
		login.findViewById(R.id.img_back).performClick();
		backTo(drawer);
		result(drawer, login);
		assertEquals("Logout", text(drawer, R.id.txtview_login));
		assertTrue(text(drawer, R.id.uname).contains("Ann"));

		UserAccount account = openAccount(drawer);
		ListView addresses = (ListView) showPage(account, R.id.relview_modify_addressbook).findViewById(R.id.lv_order_list);
		// The address entered at sign-up becomes the single row of the address book.
		waitForRows(addresses, 1);
		assertTrue(AppRunner.texts(addresses).containsAll(Arrays.asList("Ann Lee", "West Yorkshire", "United Kingdom")));
		showPage(account, R.id.relview_newsletter);
		// The newsletter choice made at sign-up is shown as checked.
		assertTrue(newsSwitch(account).isChecked());
	}

	@Test
	public void forgottenPassword() {
		Login login = openLogin(AppRunner.startApp());
		login.findViewById(R.id.textview_forgot_password).performClick();
		final ForgetPassword forget = AppRunner.launch(ForgetPassword.class, started(ForgetPassword.class));
		((EditText) forget.findViewById(R.id.edittext_forgetemail)).setText("nobody@shop-demo.example");
		forget.findViewById(R.id.button_send).performClick();
		// An unknown e-mail brings the server's warning and leaves the screen open for another
		// try.
		waitForToast("Warning: The E-Mail Address was not found in our records, please try again!");
		assertFalse(forget.isFinishing());

		((EditText) forget.findViewById(R.id.edittext_forgetemail)).setText(EMAIL);
		forget.findViewById(R.id.button_send).performClick();
		// A known e-mail closes the screen, then the confirmation toast is checked.
		AppRunner.waitFor("ForgetPassword to finish", () -> forget.isFinishing());
		assertEquals("Password was send in your Email", AppRunner.toastText());
	}

	@Test
	public void logOut() {
		final NavigationDrawer drawer = startLoggedIn();
		// Tapping the login row while logged in logs out; the row goes back to Login only after
		// the asynchronous answer, hence the wait.
		drawer.findViewById(R.id.ll_login).performClick();
		AppRunner.waitFor("the drawer to offer Login", () -> text(drawer, R.id.txtview_login).equals("Login"));
		assertEquals(View.GONE, drawer.findViewById(R.id.ll_my_account).getVisibility());
		assertEquals("Hi...", text(drawer, R.id.uname));
		// The stored wishlist ids are emptied by the logout.
		assertTrue(new TinyDB(drawer).getListInt("love_ids", drawer).isEmpty());

		restartProcess();
		NavigationDrawer again = AppRunner.startApp();
		// After a cold start the app stays logged out, so the saved credentials were removed.
		assertEquals("Login", text(again, R.id.txtview_login));
		assertFalse(AppController.getInstance().isLogin);
	}

	@Test
	public void accountDetails() {
		NavigationDrawer drawer = startLoggedIn();
		UserAccount account = openAccount(drawer);
		// The account screen opens on the details page, which fills its fields from the server;
		// the wait ends when the first name arrives.
		final View page = page(account, ChangeAccountInformation.class).getView();
		AppRunner.waitFor("the details", () -> field(page, R.id.et_fname).getText().toString().equals("Jane"));
		assertEquals("Doe", field(page, R.id.et_lname).getText().toString());
		assertEquals(EMAIL, field(page, R.id.et_Email).getText().toString());

		field(page, R.id.et_fname).setText("Janet");
		field(page, R.id.et_Email).setText("janet@shop-demo.example");
		page.findViewById(R.id.btn_edit_account_info).performClick();
		// The success toast confirms the server accepted both the new name and the new e-mail.
		waitForToast("Successfully Changed Data..");
		account.finish();
		backTo(drawer);
		// The greeting uses the first name just saved, with exactly two spaces after Hi.
		assertEquals("Hi  Janet", text(drawer, R.id.uname));

		// the changed e-mail logs in at the next start, and the page shows the saved data
		restartProcess();
		NavigationDrawer again = AppRunner.startApp();
		assertEquals("Logout", text(again, R.id.txtview_login));
		final View reopened = page(openAccount(again), ChangeAccountInformation.class).getView();
		AppRunner.waitFor("the details", () -> field(reopened, R.id.et_fname).getText().toString().equals("Janet"));
	}

	@Test
	public void accountDetailsShowTheCustomerLoggedInNow() {
		// The session starts as the seeded customer, logs out and signs up a second customer, so
		// the details page must show the customer now logged in.
		final NavigationDrawer drawer = startLoggedIn();
		drawer.findViewById(R.id.ll_login).performClick();
		AppRunner.waitFor("the drawer to offer Login", () -> text(drawer, R.id.txtview_login).equals("Login"));
		Login login = openLogin(drawer);
		login.findViewById(R.id.button_sign_up).performClick();
		final SignUp signUp = AppRunner.launch(SignUp.class, started(SignUp.class));
		waitForZones(signUp, R.id.sp_country, R.id.sp_State);
		fillSignUp(signUp, "ann@shop-demo.example", "pass1234", "pass1234");
		signUp.findViewById(R.id.btn_signup).performClick();
		AppRunner.waitFor("SignUp to finish", () -> signUp.isFinishing());
		login.findViewById(R.id.img_back).performClick();
		backTo(drawer);
		result(drawer, login);

		final View page = page(openAccount(drawer), ChangeAccountInformation.class).getView();
		// The wait ends on any e-mail at all, not a chosen one, so details of the wrong customer
		// would also end it and then fail the checks below.
		AppRunner.waitFor("the details", () -> field(page, R.id.et_Email).getText().length() > 0);
		assertEquals("Ann", field(page, R.id.et_fname).getText().toString());
		assertEquals("ann@shop-demo.example", field(page, R.id.et_Email).getText().toString());
	}

	@Test
	public void changePassword() {
		UserAccount account = openAccount(startLoggedIn());
		View page = showPage(account, R.id.relview_change_pass);
		// The tapped row must show the ChangePassword fragment, not just any page.
		assertNotNull(page(account, ChangePassword.class));
		field(page, R.id.edittext_password1).setText("newpass9");
		field(page, R.id.edittext_password2).setText("newpass9");
		page.findViewById(R.id.button_ChangePassword).performClick();
		// The toast confirms the server took the new password.
		waitForToast("Password was Changed");

		// the next start logs in with the new password (saved by the page, checked by the server)
		restartProcess();
		assertEquals("Logout", text(AppRunner.startApp(), R.id.txtview_login));
	}

	@Test
	public void addressBook() {
		final UserAccount account = openAccount(startLoggedIn());
		final View page = showPage(account, R.id.relview_modify_addressbook);
		final ListView list = (ListView) page.findViewById(R.id.lv_order_list);
		waitForRows(list, 1);
		// Rows show the name, the street line, and the city and postcode joined with a dash.
		assertTrue(AppRunner.texts(list).containsAll(Arrays.asList("Jane Doe", "742 Evergreen Terrace", "Springfield - 90210")));

		// add
		page.findViewById(R.id.img_addAddress).performClick();
		// addressForm checks the Intent's "operation" extra, Add here and Edit below.
		changeUserAddress add = addressForm(account, "Add");
		fillAddress(add, "Ann", "Lee", "1 Main Street", "Portland", "97201");
		// saveAddress hands the form's result to the account screen, and the list then grows to
		// two rows.
		saveAddress(account, add);
		waitForRows(list, 2);
		assertTrue(AppRunner.texts(list).contains("1 Main Street"));

		// edit the new one: the form comes prefilled
		row(list, 1).findViewById(R.id.tv_edit_address).performClick();
		// Row 1 is the address just added, so its form must come filled with the new street line.
		final changeUserAddress edit = addressForm(account, "Edit");
		AppRunner.waitFor("the address", () -> field(edit, R.id.etCheckOut_address1).getText().toString().equals("1 Main Street"));
		field(edit, R.id.etCheckOut_city).setText("Salem");
		saveAddress(account, edit);
		// The wait is on text because the row count stays at two; only the changed city shows the
		// list was reloaded.
		AppRunner.waitFor("the edited address", () -> AppRunner.texts(list).contains("Salem - 97201"));
		assertEquals(2, list.getAdapter().getCount());

		// delete the first
		row(list, 0).findViewById(R.id.tv_remove_address).performClick();
		// Removing row 0 gets the server's confirmation, then one row remains.
		waitForToast("Address are removed");
		waitForRows(list, 1);
		assertTrue(AppRunner.texts(list).contains("Salem - 97201"));
	}

	@Test
	public void orderHistoryAndReorder() {
		final UserAccount account = openAccount(startLoggedIn());
		View page = showPage(account, R.id.relview_order_history);
		assertNotNull(page(account, OrderHistory.class));
		ListView list = (ListView) page.findViewById(R.id.lv_order_list);
		waitForRows(list, 1);
		// The order row shows its number, its status, and the total with the item count.
		assertTrue(AppRunner.texts(list).containsAll(Arrays.asList("Order No. 1", "Status : Complete", "Total : $64.00 / 2 items")));

		row(list, 0).performClick();
		// Tapping a row starts the single order screen for result; it is launched from that
		// recorded Intent.
		Intent intent = shadowOf(account).getNextStartedActivityForResult().intent;
		final singleOrderHistory order = AppRunner.launch(singleOrderHistory.class, intent);
		// The invoice text appears only once the order has loaded, so it ends the wait.
		AppRunner.waitFor("the order", () -> text(order, R.id.tv_invoice_no).equals("Invoice No.: INV-2024-001"));
		List<String> shown = AppRunner.texts(order);
		// shown.toString() is the failure message, listing every text on the screen when an
		// expected one is missing.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Order No.1", "Payment Method: Cash On Delivery",
				"742 Evergreen Terrace", "Cotton T-Shirt", "Size : Medium", "Chef Knife", "Total", "$64.00", "Shipped and delivered.")));

		ListView products = (ListView) order.findViewById(R.id.lv_order_history_product);
		row(products, 1).findViewById(R.id.option_menu).performClick();
		// performIdentifierAction runs the Reorder item of row 1's popup menu without the menu
		// being shown.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.product_Reorder, 0);
		AppRunner.waitFor("the cart badge", () -> text(order, R.id.tv_cart_product).equals("1"));
		// Reordering one product sets both the order screen's badge and the shared count to 1.
		assertEquals(1, AppController.cartItem);
	}

	@Test
	public void newsletter() {
		final UserAccount account = openAccount(startLoggedIn());
		View page = showPage(account, R.id.relview_newsletter);
		assertNotNull(page(account, NewsLatter.class));
		// The seeded customer starts unsubscribed.
		assertFalse(newsSwitch(account).isChecked());
		newsSwitch(account).setChecked(true);
		page.findViewById(R.id.btn_newsletter_save).performClick();
		waitForToast("Your newsletter subscription has been updated");

		showPage(account, R.id.relview_edit_Accout_info);
		// Showing another page and coming back builds the newsletter page anew, so the checked
		// switch reflects what was saved.
		page = showPage(account, R.id.relview_newsletter);
		assertTrue(newsSwitch(account).isChecked());
		newsSwitch(account).setChecked(false);
		page.findViewById(R.id.btn_newsletter_save).performClick();
		// No toast is awaited after unsubscribing; settle lets the save finish before the page is
		// shown again.
		AppRunner.settle();

		showPage(account, R.id.relview_newsletter);
		assertFalse(newsSwitch(account).isChecked());
	}

	// --- rules and error paths

	@Test
	public void logInRefusesWrongOrMissingCredentials() {
		NavigationDrawer drawer = AppRunner.startApp();
		final Login login = openLogin(drawer);
		((EditText) login.findViewById(R.id.edittext_email)).setText(EMAIL);
		((EditText) login.findViewById(R.id.edittext_password)).setText("wrong");
		login.findViewById(R.id.button_login).performClick();
		waitForToast("Warning: No match for E-Mail Address and/or Password.");
		// A wrong password leaves Login open and nothing logged in.
		assertFalse(login.isFinishing());
		assertFalse(AppController.getInstance().isLogin);

		// Earlier toasts are cleared so toastText reflects only the next tap.
		ShadowToast.reset();
		((EditText) login.findViewById(R.id.edittext_email)).setText("");
		login.findViewById(R.id.button_login).performClick();
		// Checked right after the tap, with no wait, so the empty e-mail is refused before any
		// server answer, with the same text.
		assertEquals("Warning: No match for E-Mail Address and/or Password.", AppRunner.toastText());

		login.findViewById(R.id.textview_forgot_password).performClick();
		ForgetPassword forget = AppRunner.launch(ForgetPassword.class, started(ForgetPassword.class));
		forget.findViewById(R.id.button_send).performClick();
		// An empty forgotten-password form is refused at once too; the expected text ends with a
		// space.
		assertEquals("A email was required ", AppRunner.toastText());
		assertFalse(forget.isFinishing());

		// saved credentials the server no longer takes: the start goes on as a guest
		AppRunner.saveLogin(EMAIL, "old");
		restartProcess();
		NavigationDrawer again = AppRunner.startApp();
		assertEquals("Login", text(again, R.id.txtview_login));
	}

	@Test
	public void signUpChecks() {
		Login login = openLogin(AppRunner.startApp());
		login.findViewById(R.id.button_sign_up).performClick();
		final SignUp signUp = AppRunner.launch(SignUp.class, started(SignUp.class));
		waitForZones(signUp, R.id.sp_country, R.id.sp_State);

		signUp.findViewById(R.id.btn_signup).performClick();
		// An empty form gets a general toast, a red first-name hint, and the lv_password view made
		// visible.
		assertEquals("* A required field was not filled ! ", AppRunner.toastText());
		assertEquals(Color.RED, field(signUp, R.id.et_fname).getCurrentHintTextColor());
		assertEquals(View.VISIBLE, signUp.findViewById(R.id.lv_password).getVisibility());

		fillSignUp(signUp, "new@shop-demo.example", "pass1234", "pass9999");
		signUp.findViewById(R.id.btn_signup).performClick();
		// shown also matches the app's own error toasts, which keep their text in a custom view.
		assertTrue(shown("Password confirmation does not match password!"));
		// settle comes before the check so that a late finish of SignUp would be caught.
		AppRunner.settle();
		assertFalse(signUp.isFinishing());

		fillSignUp(signUp, EMAIL, "pass1234", "pass1234");
		signUp.findViewById(R.id.btn_signup).performClick();
		// An e-mail already registered is refused by the server and nobody is logged in.
		waitForToast("Warning: E-Mail Address is already registered!");
		assertFalse(signUp.isFinishing());
		assertFalse(AppController.getInstance().isLogin);
	}

	@Test
	public void changePasswordChecks() {
		UserAccount account = openAccount(startLoggedIn());
		View page = showPage(account, R.id.relview_change_pass);
		field(page, R.id.edittext_password1).setText("newpass9");
		field(page, R.id.edittext_password2).setText("newpass8");
		page.findViewById(R.id.button_ChangePassword).performClick();
		// Both refusals are asserted right after the tap, with no wait: the mismatch first, then
		// the length.
		assertEquals("Conform Password not Match!!!", AppRunner.toastText());

		field(page, R.id.edittext_password1).setText("abc");
		field(page, R.id.edittext_password2).setText("abc");
		page.findViewById(R.id.button_ChangePassword).performClick();
		// Three characters is below the allowed range of 4 to 20.
		assertEquals("Password must be between 4 and 20 characters!", AppRunner.toastText());

		// nothing was changed: the next start still logs in with the old password
		AppRunner.settle();
		restartProcess();
		assertEquals("Logout", text(AppRunner.startApp(), R.id.txtview_login));
	}

	@Test
	public void accountPagesShowTheServersRefusals() {
		NavigationDrawer drawer = startLoggedIn();
		final UserAccount account = openAccount(drawer);
		final View details = page(account, ChangeAccountInformation.class).getView();
		AppRunner.waitFor("the details", () -> field(details, R.id.et_fname).getText().toString().equals("Jane"));
		field(details, R.id.et_fname).setText("Janet");
		field(details, R.id.et_Email).setText("not-an-address");
		details.findViewById(R.id.btn_edit_account_info).performClick();
		// The server refuses the e-mail, and the stored first name keeps its old value though a
		// new one was typed.
		waitForToast("E-Mail Address does not appear to be valid!");
		assertEquals("Jane", AppController.getInstance().UNAME);

		// the only address cannot be removed
		View page = showPage(account, R.id.relview_modify_addressbook);
		ListView list = (ListView) page.findViewById(R.id.lv_order_list);
		waitForRows(list, 1);
		row(list, 0).findViewById(R.id.tv_remove_address).performClick();
		waitForToast("Warning: You must have at least one address!");
		// The row stays after the server refuses to remove the last address.
		assertEquals(1, list.getAdapter().getCount());

		// an incomplete new address stays in its form
		page.findViewById(R.id.img_addAddress).performClick();
		changeUserAddress add = addressForm(account, "Add");
		add.findViewById(R.id.bCheckOut_save).performClick();
		// Saving an empty form gets the server's first-name rule, and the form stays open.
		waitForToast("First Name must be between 1 and 32 characters!");
		assertFalse(add.isFinishing());
	}

	@Test
	public void logInAnsweredWithAPageShowsAnError() {
		final Login login = openLogin(AppRunner.startApp());
		// From here the login POST is answered with a page.
		ShopServer.answerWithPage("POST account/login");
		((EditText) login.findViewById(R.id.edittext_email)).setText(EMAIL);
		((EditText) login.findViewById(R.id.edittext_password)).setText(PASSWORD);
		login.findViewById(R.id.button_login).performClick();
		// Any toast starting with "Error: " passes; the rest of its text is not fixed.
		AppRunner.waitFor("an error", () -> AppRunner.toastText() != null && AppRunner.toastText().startsWith("Error: "));
		// No dialog may stay showing after the error.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void requestErrorWithoutAnAnswerIsShown() {
		Login login = openLogin(AppRunner.startApp());
		// ErrorParser is called directly with a failure that carries no server answer; the toast
		// is "Error: " followed by the cause's toString.
		new ErrorParser(login).ShowError(new NoConnectionError(new ConnectException("Connection refused")));
		assertEquals("Error: java.net.ConnectException: Connection refused", AppRunner.toastText());
	}

	@Test
	public void signUpWithoutZonesGetsTheServersAnswer() {
		// Only paths under common/country/ get a page, so the countries load but no zone list
		// does.
		ShopServer.answerWithPage("GET common/country/*");
		Login login = openLogin(AppRunner.startApp());
		login.findViewById(R.id.button_sign_up).performClick();
		final SignUp signUp = AppRunner.launch(SignUp.class, started(SignUp.class));
		// Only the countries are awaited, since no zones will come; settle lets the zone request
		// end.
		AppRunner.waitFor("the countries", () -> ((Spinner) signUp.findViewById(R.id.sp_country)).getCount() > 0);
		AppRunner.settle();
		fillSignUp(signUp, "new@shop-demo.example", "pass1234", "pass1234");
		signUp.findViewById(R.id.btn_signup).performClick();
		// With no zone chosen, the server's own region warning comes back and SignUp stays open.
		waitForToast("Please select a region / state!");
		assertFalse(signUp.isFinishing());
	}

	@Test
	public void signUpWithoutCountriesGetsTheServersAnswer() {
		// The country list itself is answered with a page, so the form is submitted with no
		// country.
		ShopServer.answerWithPage("GET common/country");
		Login login = openLogin(AppRunner.startApp());
		login.findViewById(R.id.button_sign_up).performClick();
		SignUp signUp = AppRunner.launch(SignUp.class, started(SignUp.class));
		AppRunner.settle();
		fillSignUp(signUp, "new@shop-demo.example", "pass1234", "pass1234");
		signUp.findViewById(R.id.btn_signup).performClick();
		waitForToast("Please select a country!");
		assertFalse(signUp.isFinishing());
	}

	@Test
	public void addressFormWithoutCountriesGetsTheServersAnswer() {
		// The country list is answered with a page, so the address form is saved with no country.
		ShopServer.answerWithPage("GET common/country");
		UserAccount account = openAccount(startLoggedIn());
		showPage(account, R.id.relview_modify_addressbook).findViewById(R.id.img_addAddress).performClick();
		changeUserAddress form = AppRunner.launch(changeUserAddress.class, shadowOf(account).getNextStartedActivityForResult().intent);
		AppRunner.settle();
		fillAddress(form, "Ann", "Lee", "1 Main Street", "Portland", "97201");
		form.findViewById(R.id.bCheckOut_save).performClick();
		waitForToast("Please select a country!");
		assertFalse(form.isFinishing());
	}

	@Test
	public void addressBookReleasesItsDialogWhenLeft() {
		// The tap only records the start; the screen is then built with a controller so it can be
		// taken through pause, stop and destroy.
		startLoggedIn().findViewById(R.id.ll_my_account).performClick();
		ActivityController<UserAccount> controller = Robolectric.buildActivity(UserAccount.class, started(UserAccount.class)).setup();
		AppRunner.settle();
		waitForRows((ListView) showPage(controller.get(), R.id.relview_modify_addressbook).findViewById(R.id.lv_order_list), 1);
		// Takes the latest dialog, shown while the address page was in use.
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.pause().stop().destroy();
		// After destroy, the dialog's decor view must no longer be attached to a window.
		assertFalse(loading.getWindow().getDecorView().isAttachedToWindow());
	}

	// --- helpers

	/** Drawer "Login" row → the Login screen it starts for result. */
	static Login openLogin(NavigationDrawer drawer) {
		drawer.findViewById(R.id.ll_login).performClick();
		// The Intent must have been started for result, and for Login.
		Intent intent = shadowOf(drawer).getNextStartedActivityForResult().intent;
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		return AppRunner.launch(Login.class, intent);
	}

	/** Types e-mail and password, taps Login and waits until the screen is done. */
	static void submitLogin(final Login login, String email, String password) {
		((EditText) login.findViewById(R.id.edittext_email)).setText(email);
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		// The wait is needed because Login finishes only after the server's answer.
		AppRunner.waitFor("Login to finish", () -> login.isFinishing());
	}

	/** The drawer comes to the front again once the screen on top of it has finished. */
	static void backTo(NavigationDrawer drawer) {
		// Runs the drawer's onStart through the instrumentation, the step Android takes when the
		// drawer is shown again.
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(drawer);
	}

	/** Hands the result of a finished screen to the activity that started it for result. */
	static void result(Activity starter, Activity finished) {
		// receiveResult matches the finished screen's own Intent against the starter's recorded
		// starts to find the request code, then delivers the code and data.
		shadowOf(starter).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The app started with a saved login (as after an earlier log in): it logs in by itself. */
	static NavigationDrawer startLoggedIn() {
		// Saving the credentials before startApp is what makes the start log in by itself.
		AppRunner.saveLogin(EMAIL, PASSWORD);
		NavigationDrawer drawer = AppRunner.startApp();
		// Fails early if the automatic login did not happen.
		assertEquals("Logout", text(drawer, R.id.txtview_login));
		return drawer;
	}

	/** Drawer "My Account" → UserAccount with its first page. */
	static UserAccount openAccount(NavigationDrawer drawer) {
		drawer.findViewById(R.id.ll_my_account).performClick();
		UserAccount account = AppRunner.launch(UserAccount.class, started(UserAccount.class));
		// settle lets the first page finish loading.
		AppRunner.settle();
		return account;
	}

	/** Taps a row of the account menu and returns the page it shows. */
	static View showPage(UserAccount account, int row) {
		account.findViewById(row).performClick();
		AppRunner.settle();
		// The page is whatever fragment frame_container holds after the tap.
		return account.getFragmentManager().findFragmentById(R.id.frame_container).getView();
	}

	static <T extends Fragment> T page(UserAccount account, Class<T> type) {
		Fragment f = account.getFragmentManager().findFragmentById(R.id.frame_container);
		// Returns null instead of throwing when another page is showing, so callers can assert on
		// it.
		return type.isInstance(f) ? type.cast(f) : null;
	}

	static Switch newsSwitch(UserAccount account) {
		return (Switch) account.findViewById(R.id.switch_newsLetter);
	}

	/** The next started activity of the given class (other starts are skipped). */
	static Intent started(Class<? extends Activity> type) {
		Intent i;
		// Recorded starts are consumed in order until one matches; the skipped ones are lost to
		// later calls.
		while ((i = AppRunner.nextStarted()) != null) {
			if (i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		throw new AssertionError(type.getSimpleName() + " was not started");
	}

	static changeUserAddress addressForm(UserAccount account, String operation) {
		Intent intent = shadowOf(account).getNextStartedActivityForResult().intent;
		// The form's mode comes from the "operation" extra.
		assertEquals(operation, intent.getStringExtra("operation"));
		changeUserAddress form = AppRunner.launch(changeUserAddress.class, intent);
		// The form is returned only once its country and zone spinners are filled.
		waitForZones(form, R.id.spCheckOut_country, R.id.spCheckOut_State);
		return form;
	}

	static void fillAddress(changeUserAddress form, String first, String last, String address1, String city, String zip) {
		field(form, R.id.etCheckOut_Fname).setText(first);
		field(form, R.id.etCheckOut_Lname).setText(last);
		field(form, R.id.etCheckOut_address1).setText(address1);
		field(form, R.id.etCheckOut_city).setText(city);
		field(form, R.id.etCheckOut_pin).setText(zip);
	}

	/** Taps Continue on the address form and hands its result to the address list. */
	static void saveAddress(UserAccount account, final changeUserAddress form) {
		form.findViewById(R.id.bCheckOut_save).performClick();
		AppRunner.waitFor("the address form to finish", () -> form.isFinishing());
		// The result is passed only after the form has finished, so its result code and data are
		// set.
		result(account, form);
	}

	static void fillSignUp(SignUp signUp, String email, String pass1, String pass2) {
		field(signUp, R.id.et_fname).setText("Ann");
		field(signUp, R.id.et_lname).setText("Lee");
		field(signUp, R.id.et_Email).setText(email);
		field(signUp, R.id.et_tel).setText("555-0199");
		field(signUp, R.id.et_address1).setText("1 Main Street");
		field(signUp, R.id.et_city).setText("Portland");
		field(signUp, R.id.et_pin).setText("97201");
		field(signUp, R.id.et_pass1).setText(pass1);
		field(signUp, R.id.et_pass2).setText(pass2);
	}

	/**
	 * Waits until the country spinner is filled and the zone spinner has its country's zones (and
	 * any repeated zone request is answered too).
	 */
	static void waitForZones(final Activity activity, final int country, final int zone) {
		// Both counts must be above zero, since the countries can arrive before the zones.
		AppRunner.waitFor("countries and zones", () -> ((Spinner) activity.findViewById(country)).getCount() > 0
				&& ((Spinner) activity.findViewById(zone)).getCount() > 0);
		AppRunner.settle();
	}

	static void waitForRows(final ListView list, final int n) {
		// Checks the adapter count and the laid-out child views, so row can reach every row.
		AppRunner.waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n
				&& list.getChildCount() == n);
	}

	static View row(ListView list, int i) {
		// getChildAt indexes laid-out views, which match adapter positions only while the list is
		// scrolled to its top.
		return list.getChildAt(i);
	}

	/** Forgets what only lives in memory, as a new process of the app would. */
	static void restartProcess() {
		// Clears the in-memory login fields and the country list, so the next screen fetches the
		// countries again; preferences and server data stay.
		AppController.getInstance().isLogin = false;
		AppController.getInstance().UNAME = null;
		AppController.cartItem = 0;
		AppController.getInstance().countries = null;
	}

	static EditText field(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	static EditText field(View root, int id) {
		return (EditText) root.findViewById(id);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForToast(final String text) {
		AppRunner.waitFor("toast " + text, () -> shown(text));
	}

	/** Whether a toast with this text was shown, the app's error toasts included. */
	static boolean shown(String text) {
		// Custom-view error toasts are checked first; showedToast then covers plain text toasts.
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			if (text.equals(errorText(t))) {
				return true;
			}
		}
		return ShadowToast.showedToast(text);
	}

	/** The message of one of the app's error toasts (ErrorParser's own view), else null. */
	private static String errorText(Toast t) {
		// A plain toast may have no custom view, or the id may find nothing; each step then gives
		// null.
		View v = t == null ? null : t.getView();
		TextView message = v == null ? null : (TextView) v.findViewById(R.id.tv_error_msg);
		return message == null ? null : message.getText().toString();
	}
}
