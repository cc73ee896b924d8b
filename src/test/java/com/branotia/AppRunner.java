package com.branotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branotia.volley.Const;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/**
 * Test helper: the shop server replacement, the main looper run until the app has what a test
 * waits for, and the app started from its launcher as Android would.
 */
public final class AppRunner {

	private AppRunner() {
	}

	/** Starts the shop server replacement once and gives each test a freshly seeded store. */
	public static void freshServer() {
		ShopServer.start();
		ShopServer.reset();
		ShopServer.setCardPaymentsAccepted(false);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				// The looper is idled before each check, so work the app posted is run before the
				// condition is judged and a condition already true returns at once.
				if (condition.call()) {
					return;
				}
				// The deadline is checked only after a failed check, so a condition met during the
				// final idle still passes.
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting for " + what);
				}
				// The sleep gives background threads, such as network responses, time to post back
				// to the main looper.
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			// A timeout is rethrown as is, so it is not wrapped in a second AssertionError by the
			// catch below.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** Lets the requests in flight come back (a short, bounded run of the main looper). */
	public static void settle() {
		// This always spends about 600 ms, whether or not anything was in flight; an interrupt
		// ends it early.
		long end = System.currentTimeMillis() + 600;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The text of the latest toast, also of the app's own error toast (R.layout.toast_error_msg). */
	public static String toastText() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// The app's error toast uses its own view, so the text is read from tv_error_msg rather
		// than from the toast's text.
		if (toast.getView() != null && toast.getView().findViewById(R.id.tv_error_msg) != null) {
			return ((TextView) toast.getView().findViewById(R.id.tv_error_msg)).getText().toString();
		}
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** Saves an e-mail and password as Login does, so that the next start logs in by itself. */
	public static void saveLogin(String email, String password) {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getString(R.string.login_Preference), Context.MODE_PRIVATE).edit()
				.putString(app.getString(R.string.pre_email), email)
				.putString(app.getString(R.string.pre_pass), password).commit();
	}

	/** Puts a product into the cart of the app's session with the request the product page makes. */
	public static void addToCart(int productId) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Const.URL_CART_PRODUCT).openConnection();
			c.setRequestMethod("POST");
			c.setRequestProperty(Const.ACCEPT_HEADER, Const.ACCEPT_VALUE);
			// The same authorization header as the app's requests ties this item to the app's
			// session cart.
			c.setRequestProperty(Const.AUTHORIZATION_HEADER, Const.AUTHORIZATION_VALUE);
			c.setDoOutput(true);
			c.getOutputStream().write(("product_id=" + productId + "&quantity=1").getBytes("UTF-8"));
			if (c.getResponseCode() != 200) {
				throw new AssertionError("cart/product answered " + c.getResponseCode());
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity that the app started, or null. */
	public static Intent nextStarted() {
		Application app = RuntimeEnvironment.getApplication();
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts an activity that the app asked for with the given intent. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/**
	 * Starts the app from FirstActivity and returns the hub it opens, with the home page
	 * filled from the server.
	 */
	public static NavigationDrawer startApp() {
		final FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
		final Intent[] hub = new Intent[1];
		waitFor("FirstActivity to open the hub", new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes each intent, so the hub intent is kept once
				// seen, and other activities started first are skipped.
				Intent next = shadowOf(first).getNextStartedActivity();
				if (next != null && next.getComponent().getClassName().equals(NavigationDrawer.class.getName())) {
					hub[0] = next;
				}
				return hub[0] != null;
			}
		});
		final NavigationDrawer drawer = launch(NavigationDrawer.class, hub[0]);
		waitFor("the home page", new Callable<Boolean>() {
			public Boolean call() {
				// The home page counts as loaded only when all three strips show at least one
				// item.
				return stripSize(drawer, R.id.ll_catelist) > 0 && stripSize(drawer, R.id.hlv_manufacturer) > 0
						&& stripSize(drawer, R.id.Special_product) > 0;
			}
		});
		return drawer;
	}

	/** The number of item views that a horizontal strip (HListView) of the activity shows. */
	public static int stripSize(Activity activity, int id) {
		View strip = activity.findViewById(id);
		if (!(strip instanceof ViewGroup) || ((ViewGroup) strip).getChildCount() == 0) {
			return 0;
		}
		// The strip's first child holds the item views, so its child count is the number shown.
		return ((ViewGroup) ((ViewGroup) strip).getChildAt(0)).getChildCount();
	}

	/** The texts of the shown views of the activity's window, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/** The texts of the shown views under the given view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree, even children marked visible.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (text.length() > 0) {
				out.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Finds the first shown view under root whose text equals the given text. */
	public static View viewWithText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Texts are trimmed before comparing; the search is depth-first, so the first match in
		// child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = viewWithText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
