package com.branotia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	@Before
	public void setUp() {
		AppRunner.freshServer();
	}

	private NavigationDrawer product(int id, String name) {
		Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NavigationDrawer.class);
		i.putExtra("ACTIVITY_CODE", 20);
		i.putExtra("ProductIdArray", new int[] {id});
		i.putExtra("ProductNameArray", new String[] {name});
		i.putExtra("SelectedProductPage", 0);
		final NavigationDrawer page = AppRunner.launch(NavigationDrawer.class, i);
		AppRunner.waitFor("product page", () -> page.findViewById(R.id.add_to_cart) != null);
		return page;
	}

	@Test
	public void explore() {
		NavigationDrawer hub = AppRunner.startApp();
		final NavigationDrawer page = product(42, "Chino Trousers");
		System.out.println("TEXTS " + AppRunner.texts(page));
		page.findViewById(R.id.add_to_cart).performClick();
		AppRunner.waitFor("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		System.out.println("TEXTS " + AppRunner.texts(page));
		page.findViewById(R.id.rl_cart).performClick();
		AppRunner.settle();
		System.out.println("TEXTS " + AppRunner.texts(page));
	}
}
