/*
 * Robolectric tests that start the app against a freshly reset server and drive the home page,
 * category tree, product lists, manufacturer strip, search, sort and filter popups, product page
 * and reviews through real view clicks. Each test acts on the hub activity kept in the drawer
 * field, which start() launches and fills before any test body runs. Server replies are
 * asynchronous, so the tests almost never assert at once: the shows and listShows helpers wait,
 * through AppRunner.waitFor, until the expected texts or product names appear. Popups and dialogs
 * are reached through WindowInspector and ShadowDialog rather than through the activity's own
 * views.
 */
package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inspector.WindowInspector;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.branotia.Fragment.ShoapItem1;
import com.branotia.model.Comment;
import com.branotia.ui.RatingsFragment;
import com.branotia.volley.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * What a shopper does when browsing (home, categories, product lists, manufacturer, search,
 * product page, reviews) from the app's start against the shop server replacement, and the rules
 * it rests on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class BrowseTest {

	/**
	 * Hub activity of the current test; every non-static helper searches its views, so each test
	 * first acts on the home page it shows.
	 */
	private NavigationDrawer drawer;

	/**
	 * Runs before each test in a fixed order: reset the static view type, reset the server, start
	 * the app, then wait until all home modules are filled, so test bodies can tap home views
	 * straight away.
	 */
	@Before
	public void start() {
		// the list/grid choice is a static of the app, so a fresh start shows the grid again
		com.branotia.config.Config.VIEW_TYPE = 0;
		AppRunner.freshServer();
		drawer = AppRunner.startApp();
		homeLoaded();
	}

	@Test
	public void homePageShowsTheServersModulesAndEachTapOpensItsList() {
		shows("Popular Categories", "Kitchen", "Special Offers", "Hot Deals", "Notebook 15 Pro");
		// Unlike shows, this pins the popular strip to exactly these four names in this order.
		assertEquals(Arrays.asList("Books", "Clothing", "Electronics", "Home & Garden"),
				AppRunner.texts(drawer.findViewById(R.id.popoulat_category_list)));

		// Each opensAndBack taps a home view, waits for one product of the opened list, checks the
		// bar title, goes back and waits for the home page again, so the next call finds its view.
		opensAndBack(drawer.findViewById(R.id.imgBanner1), "Clothing", "Cotton T-Shirt");
		opensAndBack(view("Books"), "Books", "Atlas of the World");
		opensAndBack(view("Clothing"), "Clothing", "Denim Jeans");
		// Child 0 of the popular strip is Books, the first name asserted above, so this opens the
		// same category a second way.
		opensAndBack(((ViewGroup) drawer.findViewById(R.id.popoulat_category_list)).getChildAt(0), "Books", "Stars and Planets");
		// The first special offer row opens a list whose bar title is the fixed string given, not
		// a category name.
		opensAndBack(((ViewGroup) drawer.findViewById(R.id.lvSpecial)).getChildAt(0), "Branotia", "Cotton T-Shirt");

		// Tapping a product by its price starts a product page whose id array begins with the
		// tapped product, with SelectedProductPage 0; the rest of the array follows in the order
		// pinned here.
		tap(view("$1,099.00"));
		assertProductPager(productIntent(), 0, 47, 44, 49, 42, 40);
		tap(view("$29.00"));
		assertProductPager(productIntent(), 0, 40, 42, 44, 47, 49);
	}

	@Test
	public void categoryTreeLeadsThroughTabsAndSubCategoriesToProducts() {
		drawer.findViewById(R.id.ll_categories).performClick();
		shows("Clothing", "Electronics", "Home & Garden", "Books");
		tap(view("Home & Garden"));
		// The category page shows its sub-category tabs, an item count and its products together.
		shows("Home & Garden", "Kitchen", "Garden", "Cookbooks", "1 Items", "Garden Hose 20 m");
		tap(view("Cookbooks"));
		shows("Cookbook for Beginners");
		// After drilling into a sub-category, the bar title follows it.
		assertEquals("Cookbooks", text(drawer, R.id.tv_app_name));
	}

	@Test
	public void categoryListLoadsTheNextPageAtTheEndAndSwitchesBetweenGridAndList() {
		openBooks();
		ListView list = (ListView) drawer.findViewById(R.id.lvShopItems);
		// Reaching the last row loads the next page, which brings in the product awaited next.
		scrollToEnd(list);
		shows("Quiet Lakes");
		assertEquals(6, list.getAdapter().getCount());

		// Switching to the list layout turns 6 rows into 11 for the same products: in the grid
		// each row holds two names, so 11 products fill ceil(11 / 2) = 6 rows.
		drawer.findViewById(R.id.ll_view_type).performClick();
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("Grid", text(drawer, R.id.tv_list));
	}

	@Test
	public void manufacturerStripOpensTheManufacturersProducts() {
		// Only dialogs opened after this count are checked by loadingDialogsClosed.
		int dialogs = ShadowDialog.getShownDialogs().size();
		tap(drawer.findViewById(R.id.hlv_manufacturer).findViewById(R.id.ivSingleThumbNail_image));
		listShows("Linen Shirt", "Cotton T-Shirt", "Chef Knife", "Cookbook for Beginners", "Poems for Every Day", "Learning to Draw",
				"Knots and Ropes");
		// The bar title becomes the manufacturer's name.
		assertEquals("Northwind", text(drawer, R.id.tv_app_name));
		loadingDialogsClosed(dialogs);
	}

	@Test
	public void searchFieldFindsProductsAndWarnsWhenEmpty() {
		// An empty query is refused on the device with a warning toast.
		search("");
		assertEquals("Warning: Please enter Text !", AppRunner.toastText());

		int dialogs = ShadowDialog.getShownDialogs().size();
		search("phone");
		listShows("Basic Phone", "Pocket Phone X");
		assertEquals("Phone", text(drawer, R.id.tv_app_name));
		loadingDialogsClosed(dialogs);
	}

	@Test
	public void productPageShowsTheProductItsReviewsAndRelatedProducts() {
		NavigationDrawer page = openLinenShirt();
		assertEquals("Linen Shirt", text(page, R.id.tv_app_name));
		assertEquals("$24.00", text(page, R.id.tv_Price));
		// The regular price is shown struck through beside the special price.
		assertStruck((TextView) page.findViewById(R.id.tv_DPrice), "$29.00");
		// the main image and the two of the gallery
		assertEquals(3, ((ViewPager) page.findViewById(R.id.product_images)).getAdapter().getCount());
		assertTrue(AppRunner.texts(page).containsAll(Arrays.asList("Anna", "Light and cool, the fit is just right.", "Tom")));
		// The description is matched inside the joined text list, so it may be part of a longer
		// text.
		assertTrue(AppRunner.texts(page).toString().contains("A light shirt of pure linen"));

		// Sharing starts a chooser that wraps an intent whose text ends with the shirt's id, 40.
		page.findViewById(R.id.img_share).performClick();
		Intent share = AppRunner.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("product_id=40"));

		// The related list is filled after a settle; the tap then starts another product page,
		// launched here from its intent.
		page.findViewById(R.id.tv_related_product).performClick();
		AppRunner.settle();
		tap(AppRunner.viewWithText(page.getWindow().getDecorView(), "Chino Trousers"));
		NavigationDrawer related = productPage(productIntent(), "Chino Trousers");
		assertEquals("$39.00", text(related, R.id.tv_Price));
	}

	@Test
	public void reviewIsCheckedThenSentToTheServer() {
		NavigationDrawer page = openLinenShirt();
		// Opens the reviews tab and then the add-review form, settling after each so the next view
		// exists.
		page.findViewById(R.id.tv_review).performClick();
		AppRunner.settle();
		page.findViewById(R.id.ll_add_review).performClick();
		AppRunner.settle();
		((RatingBar) page.findViewById(R.id.ratinProduct)).setRating(4);
		((EditText) page.findViewById(R.id.editText_comment)).setText("Fits well and keeps cool.");
		// Rating and comment alone are not enough: the name is still empty, so saving is refused
		// with a toast.
		page.findViewById(R.id.btnComment_save).performClick();
		assertEquals("Your Name or Review are Required...", AppRunner.toastText());

		((EditText) page.findViewById(R.id.editText_Name)).setText("Robin");
		page.findViewById(R.id.btnComment_save).performClick();
		// The progress dialog is taken right after saving, so its dismissal can be checked once
		// the server's toast arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		AppRunner.waitFor("the review to be sent", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("submitted"));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertTrue(shadowOf(progress).hasBeenDismissed());

		// Relaunching from the same intent reloads the page, whose reviews now include the new
		// one.
		NavigationDrawer again = productPage(page.getIntent(), "Linen Shirt");
		assertTrue(AppRunner.texts(again).containsAll(Arrays.asList("Robin", "Fits well and keeps cool.")));
	}

	@Test
	public void reviewsOfAnEmptyListSayThereAreNone() {
		// A ratings fragment built with an empty list shows its empty text with no server reply.
		drawer.setFragment(new RatingsFragment(drawer, new ArrayList<Comment>(), 40));
		AppRunner.settle();
		assertTrue(AppRunner.texts(drawer).contains("There are no reviews for this product."));
	}

	@Test
	public void pagingAsksForTheNextPageUntilOneComesBackEmpty() throws Exception {
		// Shared between the request queue's finish listener and the waits of the test, so access
		// is synchronized.
		final List<String> pages = Collections.synchronizedList(new ArrayList<String>());
		// The queue is a private field of the AppController instance, reached by reflection to add
		// a listener.
		Field queue = AppController.class.getDeclaredField("mRequestQueue");
		queue.setAccessible(true);
		((RequestQueue) queue.get(AppController.getInstance())).addRequestFinishedListener(
				(RequestQueue.RequestFinishedListener<Object>) request -> {
					// Records the page number of each request for category 33 only; the regex
					// keeps just the digits after page=, so a URL with page=3 gives "3".
					if (request.getUrl().contains("product/category/33?")) {
						pages.add(request.getUrl().replaceAll(".*page=(\\d+).*", "$1"));
					}
				});
		openBooks();
		ListView list = (ListView) drawer.findViewById(R.id.lvShopItems);
		scrollToEnd(list);
		// Waits for the third page request; the two extra scrolls after it must not send a fourth,
		// as page 3 came back empty.
		AppRunner.waitFor("the page after the last", () -> pages.size() >= 3);
		scrollToEnd(list);
		scrollToEnd(list);
		assertEquals(Arrays.asList("1", "2", "3"), pages);
		// All 11 names differ, so no product was repeated across pages.
		assertEquals(11, new HashSet<String>(productNames()).size());
	}

	@Test
	public void searchSendsTheWholeQueryEncodedAndShowsTheEmptyViewOnNoMatch() {
		// Only Pocket Phone X matches "phone x", so the whole query, space included, reached the
		// server.
		search("phone x");
		listShows("Pocket Phone X");

		search("bicycle");
		// No match shows the empty view and leaves no product rows.
		shows("No items found.");
		assertTrue(productNames().isEmpty());

		// back at the earlier search, its own results
		drawer.onBackPressed();
		listShows("Pocket Phone X");
	}

	@Test
	public void eachSortOrderReordersTheList() {
		// The first banner opens the clothing list of four products.
		tap(drawer.findViewById(R.id.imgBanner1));
		shows("Denim Jeans");
		// Row pos holds the expected order after choosing the sort dialog's item at the same
		// position.
		String[][] orders = {
				{"Cotton T-Shirt", "Linen Shirt", "Chino Trousers", "Denim Jeans"},
				{"Denim Jeans", "Chino Trousers", "Linen Shirt", "Cotton T-Shirt"},
				{"Linen Shirt", "Cotton T-Shirt", "Denim Jeans", "Chino Trousers"},
				{"Chino Trousers", "Denim Jeans", "Cotton T-Shirt", "Linen Shirt"},
				{"Cotton T-Shirt", "Chino Trousers", "Linen Shirt", "Denim Jeans"},
				{"Denim Jeans", "Linen Shirt", "Chino Trousers", "Cotton T-Shirt"}};
		for (int pos = 0; pos < orders.length; pos++) {
			// The sort dialog is reopened for each position, and the item is clicked in the latest
			// dialog shown.
			drawer.findViewById(R.id.ll_sort).performClick();
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvColorPopup_color)).performItemClick(null, pos, 0);
			listShows(orders[pos]);
		}
	}

	@Test
	public void filterChoiceNarrowsTheListAndResetRestoresIt() {
		tap(((ViewGroup) drawer.findViewById(R.id.lvSpecial)).getChildAt(0));
		shows("Cotton T-Shirt");
		// Colour Black or White combined with Material Linen leaves only the linen shirt.
		choose("Colour", "Black", "White");
		choose("Material", "Linen");
		popup(R.id.tv_apply_filter).performClick();
		listShows("Linen Shirt");

		// Reset in a reopened filter popup brings back both products of the special list.
		drawer.findViewById(R.id.ll_filter).performClick();
		popup(R.id.tv_reset).performClick();
		listShows("Linen Shirt", "Cotton T-Shirt");
	}

	@Test
	public void filterWithoutMatchesShowsTheEmptyView() {
		tap(drawer.findViewById(R.id.imgBanner1));
		shows("Denim Jeans");
		// White with Denim matches nothing, so the empty view shows.
		choose("Colour", "White");
		choose("Material", "Denim");
		popup(R.id.tv_apply_filter).performClick();
		shows("No items found.");
		assertTrue(productNames().isEmpty());
	}

	@Test
	public void categoryListComingBackKeepsItsBarsAndPaging() {
		openBooks();
		// Searching from the category list and coming back must leave its sort and filter bars
		// shown and its paging still working.
		search("phone");
		listShows("Basic Phone", "Pocket Phone X");
		drawer.onBackPressed();
		shows("Stars and Planets");
		assertTrue(drawer.findViewById(R.id.ll_sort).isShown() && drawer.findViewById(R.id.ll_filter).isShown());
		scrollToEnd((ListView) drawer.findViewById(R.id.lvShopItems));
		shows("Quiet Lakes");
	}

	@Test
	public void failedCategoryLoadEndsTheSpinner() {
		// For a category id the server does not serve, the empty view still shows and the progress
		// bar is hidden.
		drawer.setFragment(new ShoapItem1(drawer, "999", "Gone"));
		shows("No items found.");
		assertFalse(drawer.findViewById(R.id.ProgressBar).isShown());
	}

	@Test
	public void specialPriceIsShownOverTheStruckRegularPrice() {
		// The hot deals module shows the special price next to the product name.
		assertTrue(AppRunner.texts(drawer.findViewById(R.id.list_hot_deals)).containsAll(Arrays.asList("Linen Shirt", "$24.00")));
		tap(((ViewGroup) drawer.findViewById(R.id.lvSpecial)).getChildAt(0));
		shows("Cotton T-Shirt");
		// The first grid row holds two products: the first has a special price over its struck
		// regular price; the second has one price, and its struck price view is hidden.
		View row = ((ListView) drawer.findViewById(R.id.lvShopItems)).getChildAt(0);
		assertEquals("$24.00", text(row, R.id.tvshop_single_price1));
		assertStruck((TextView) row.findViewById(R.id.tvshop_single_dprice1), "$29.00");
		assertEquals("$12.00", text(row, R.id.tvshop_single_price2));
		assertFalse(row.findViewById(R.id.tvshop_single_dprice2).isShown());
	}

	// --- helpers

	/** Each dialog shown since the given count has left the window manager, not just been hidden. */
	private static void loadingDialogsClosed(int shownBefore) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		// At least one new dialog must have appeared, otherwise the loop would pass without
		// checking anything.
		assertTrue(shown.size() > shownBefore);
		for (Dialog dialog : shown.subList(shownBefore, shown.size())) {
			// A dialog that is only hidden still has its decor view in the global window list and
			// fails here.
			assertFalse(WindowInspector.getGlobalWindowViews().contains(dialog.getWindow().getDecorView()));
		}
	}

	/** Waits for the home page's category strip, hot deals and manufacturer strip. */
	private void homeLoaded() {
		// Four categories, three manufacturers and a hot deal price mean all three home modules
		// are filled.
		AppRunner.waitFor("the home page", () -> AppRunner.stripSize(drawer, R.id.ll_catelist) == 4
				&& AppRunner.stripSize(drawer, R.id.hlv_manufacturer) == 3 && AppRunner.texts(drawer).contains("$1,099.00"));
	}

	/**
	 * Goes back to the home page after the checks and waits for it, so a caller can chain taps on
	 * home views.
	 */
	private void opensAndBack(View target, String title, String product) {
		tap(target);
		shows(product);
		assertEquals(title, text(drawer, R.id.tv_app_name));
		drawer.onBackPressed();
		homeLoaded();
	}

	/**
	 * Opens Books through the category tree and waits for its first page.
	 */
	private void openBooks() {
		drawer.findViewById(R.id.ll_categories).performClick();
		shows("Books");
		tap(view("Books"));
		shows("Stars and Planets");
	}

	private NavigationDrawer openLinenShirt() {
		// Linen Shirt is the product that shows the $24.00 special price on the home page.
		tap(view("$24.00"));
		return productPage(productIntent(), "Linen Shirt");
	}

	private void search(String query) {
		EditText field = (EditText) drawer.findViewById(R.id.edt_search);
		field.requestFocus();
		// The shadow's current focus is set as well, so the activity sees the search field as the
		// focused view.
		shadowOf(drawer).setCurrentFocus(field);
		field.setText(query);
		// Sends the keyboard's search action, as the search key would.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppRunner.settle();
	}

	/** Opens the filter popup and the group's options, ticks the options and confirms. */
	private void choose(String group, String... chosen) {
		drawer.findViewById(R.id.ll_filter).performClick();
		AppRunner.settle();
		// Clicks every group row whose texts contain the group name.
		ListView groups = (ListView) popup(R.id.lv_filter);
		for (int i = 0; i < groups.getChildCount(); i++) {
			if (AppRunner.texts(groups.getChildAt(i)).contains(group)) {
				groups.performItemClick(groups.getChildAt(i), i, 0);
			}
		}
		AppRunner.settle();
		// The options list shares the id lvShopItems with the product list, so it is looked up
		// from the root of the popup that shows the done button.
		ListView options = (ListView) popup(R.id.actionbar_done).getRootView().findViewById(R.id.lvShopItems);
		for (int i = 0; i < options.getChildCount(); i++) {
			CheckBox box = (CheckBox) options.getChildAt(i).findViewById(R.id.chk);
			// Each box is set to whether its text is among the chosen, so options ticked earlier
			// are cleared.
			box.setChecked(Arrays.asList(chosen).contains(box.getText().toString()));
		}
		popup(R.id.actionbar_done).performClick();
		AppRunner.settle();
	}

	/** The view with the id in the most recently shown popup window. */
	private static View popup(int id) {
		// Walks from the end of the global window list and skips windows not shown, so the newest
		// shown window holding the id wins.
		List<View> windows = WindowInspector.getGlobalWindowViews();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = windows.get(i).isShown() ? windows.get(i).findViewById(id) : null;
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no popup shows view " + id);
	}

	private Intent productIntent() {
		// Drains started intents until one carries ACTIVITY_CODE 20, the product page code; others
		// are skipped, and null ends the search with a failure.
		for (Intent next = AppRunner.nextStarted(); next != null; next = AppRunner.nextStarted()) {
			if (next.getIntExtra("ACTIVITY_CODE", 0) == 20) {
				return next;
			}
		}
		throw new AssertionError("no product page was started");
	}

	private static void assertProductPager(Intent intent, int page, int... ids) {
		assertEquals(NavigationDrawer.class.getName(), intent.getComponent().getClassName());
		assertEquals(page, intent.getIntExtra("SelectedProductPage", -1));
		// Comparing the arrays' strings makes a missing array read "null" and fail with a readable
		// message.
		assertEquals(Arrays.toString(ids), Arrays.toString(intent.getIntArrayExtra("ProductIdArray")));
	}

	private static NavigationDrawer productPage(Intent intent, final String title) {
		final NavigationDrawer page = AppRunner.launch(NavigationDrawer.class, intent);
		// Waits until the page's title equals the product name, so the product data has arrived.
		AppRunner.waitFor("the product page of " + title, () -> title.equals(text(page, R.id.tv_title)));
		return page;
	}

	private static void assertStruck(TextView price, String text) {
		assertEquals(text, price.getText().toString());
		assertTrue(price.isShown());
		// The strike-through paint flag must be set, not just the text shown.
		assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	private void scrollToEnd(ListView list) {
		// Selecting the last position is what makes the list ask for its next page.
		list.setSelection(list.getCount() - 1);
		AppRunner.settle();
	}

	/** The product names of the shown list, in order. */
	private List<String> productNames() {
		List<String> names = new ArrayList<String>();
		ListView list = (ListView) drawer.findViewById(R.id.lvShopItems);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Rows come from the adapter with no recycled view, so rows not laid out are read too;
			// both name slots are read, so list and grid yield the same names, and an empty second
			// slot is skipped.
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] {R.id.tvshop_single_name1, R.id.tvshop_single_name2}) {
				String name = text(row, id);
				if (name != null && name.length() > 0) {
					names.add(name);
				}
			}
		}
		return names;
	}

	private void listShows(String... names) {
		final List<String> expected = Arrays.asList(names);
		// Order and count must match exactly, unlike shows, which checks containment in any order.
		AppRunner.waitFor("the list " + expected, () -> productNames().equals(expected));
	}

	private void shows(String... texts) {
		final List<String> expected = Arrays.asList(texts);
		// Containment only: the texts may appear in any order among other texts of the window.
		AppRunner.waitFor(expected.toString(), () -> AppRunner.texts(drawer).containsAll(expected));
	}

	private View view(String text) {
		// Searches the whole decor view, so text in the bar or drawer counts too; a missing view
		// fails with the text as its message.
		View v = AppRunner.viewWithText(drawer.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		return v;
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// Returns null rather than failing when the id is absent, so callers can compare or skip
		// it.
		return view == null ? null : view.getText().toString();
	}

	/** Taps the view, or the nearest parent that takes clicks. */
	private static void tap(View v) {
		// Climbs from the view until one has a click listener, since rows often take the click for
		// their inner text.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
