package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inspector.WindowInspector;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class BrowseJobsTest {

	@Before
	public void server() {
		AppRunner.freshServer();
	}

	@Test
	public void explore() {
		final NavigationDrawer drawer = AppRunner.startApp();
		AppRunner.settle();
		System.out.println("HOME " + AppRunner.texts(drawer));
		drawer.findViewById(R.id.ll_categories).performClick();
		AppRunner.settle();
		System.out.println("CATS " + AppRunner.texts(drawer));
		tap(drawer, "Books");
		AppRunner.settle();
		AppRunner.settle();
		System.out.println("BOOKS " + AppRunner.texts(drawer));
		ListView lv = (ListView) drawer.findViewById(R.id.lvShopItems);
		lv.setSelection(lv.getCount() - 1);
		AppRunner.settle();
		System.out.println("BOOKS2 " + AppRunner.texts(drawer));
	}

	/** Taps the shown view with the text, or the nearest parent that takes clicks. */
	static void tap(NavigationDrawer drawer, String text) {
		View v = AppRunner.viewWithText(drawer.getWindow().getDecorView(), text);
		assertNotNull(text, v);
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		v.performClick();
	}
}
