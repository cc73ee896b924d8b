package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.branotia.volley.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The account jobs as a shopper reaches them from the drawer: log in, register, forgotten
 * password, log out, and the My Account pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	static final String EMAIL = "jane@shop-demo.example";
	static final String PASSWORD = "secret123";

	@Before
	public void server() {
		AppRunner.freshServer();
	}

	@Test
	public void logInFromTheDrawer() {
		NavigationDrawer drawer = AppRunner.startApp();
		Login login = openLogin(drawer);
		submitLogin(drawer, login, EMAIL, PASSWORD);

		assertEquals("Logout", text(drawer, R.id.txtview_login));
		assertEquals(View.VISIBLE, drawer.findViewById(R.id.ll_my_account).getVisibility());
		assertTrue(text(drawer, R.id.uname).contains("Jane"));
		assertEquals(Arrays.asList(44, 49), new com.branotia.utils.TinyDB(drawer).getListInt("love_ids", drawer));

		// next start: a new process logs in again with the saved e-mail and password
		restartProcess();
		NavigationDrawer again = AppRunner.startApp();
		assertEquals("Logout", text(again, R.id.txtview_login));
		assertTrue(text(again, R.id.uname).contains("Jane"));
	}

	// --- helpers

	/** Drawer "Login" row → the Login screen it starts for result. */
	static Login openLogin(NavigationDrawer drawer) {
		drawer.findViewById(R.id.ll_login).performClick();
		Intent intent = shadowOf(drawer).getNextStartedActivityForResult().intent;
		assertEquals(Login.class.getName(), intent.getComponent().getClassName());
		return AppRunner.launch(Login.class, intent);
	}

	/** Types e-mail and password, taps Login and hands the result back to the drawer once it is done. */
	static void submitLogin(NavigationDrawer drawer, final Login login, String email, String password) {
		((EditText) login.findViewById(R.id.edittext_email)).setText(email);
		((EditText) login.findViewById(R.id.edittext_password)).setText(password);
		login.findViewById(R.id.button_login).performClick();
		AppRunner.waitFor("Login to finish", () -> login.isFinishing());
		shadowOf(drawer).receiveResult(new Intent(drawer, Login.class), shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
	}

	/** Forgets what only lives in memory, as a new process of the app would. */
	static void restartProcess() {
		AppController.getInstance().isLogin = false;
		AppController.getInstance().UNAME = null;
		AppController.cartItem = 0;
		AppController.getInstance().countries = null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Text of the latest toast, the app's error toasts (a custom view) included. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		if (t.getView() != null) {
			TextView tv = (TextView) t.getView().findViewById(R.id.tv_error_msg);
			if (tv != null) {
				return tv.getText().toString();
			}
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
