/*
 * Covers the drawer's preference screen and its contact screen under Robolectric against a fresh
 * server. The preference test picks a currency and a language from dialogs through choose, then
 * checks that going back restarts the hub with its change flag and euro prices, and that a later
 * visit keeps both labels. The contact test taps each icon and reads the intent the screen starts.
 * The last test checks that leaving the screen removes its loading dialog.
 */
package com.branotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Language and currency (Preference), and contact (AboutActivity), from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceContactTest {

	@Before
	public void setUp() {
		AppRunner.freshServer();
	}

	@Test
	public void chosenCurrencyAndLanguageReloadTheHomePage() {
		NavigationDrawer drawer = AppRunner.startApp();
		// The home page first shows the product in dollars.
		assertTrue(AppRunner.texts(drawer).contains("$29.00"));
		drawer.findViewById(R.id.ll_prefrance).performClick();
		final Preference preference = AppRunner.launch(Preference.class, AppRunner.nextStarted());

		choose(preference, R.id.ll_currency, "Euro");
		AppRunner.waitFor("the currency label", () -> label(preference, R.id.tv_currency).contains("Euro"));
		choose(preference, R.id.ll_language, "Deutsch");
		AppRunner.waitFor("the language label", () -> label(preference, R.id.tv_language).equals("Deutsch"));

		preference.findViewById(R.id.img_back).performClick();
		Intent hub = shadowOf(preference).getNextStartedActivity();
		// Going back starts the hub with ISChange set, and the hub launched from that intent
		// reloads its prices in euro.
		assertTrue(hub.getBooleanExtra("ISChange", false));
		final NavigationDrawer reloaded = AppRunner.launch(NavigationDrawer.class, hub);
		AppRunner.waitFor("prices in euro", () -> AppRunner.texts(reloaded).contains("26.68€"));

		// the labels are kept for the next visit
		Preference again = AppRunner.launch(Preference.class, new Intent());
		assertEquals("Deutsch", label(again, R.id.tv_language));
		assertTrue(label(again, R.id.tv_currency).contains("Euro"));
	}

	@Test
	public void contactIconsStartTheirIntents() {
		NavigationDrawer drawer = AppRunner.startApp();
		drawer.findViewById(R.id.ll_contact_us).performClick();
		AboutActivity about = AppRunner.launch(AboutActivity.class, AppRunner.nextStarted());

		about.findViewById(R.id.ivAbout_email).performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		// The e-mail icon starts a chooser that wraps the send intent, so the address is read from
		// the wrapped intent.
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("sales@exampleshop.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		about.findViewById(R.id.ivAbout_call).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		// The call icon opens the dialer with the number, without calling it.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+15550100", dial.getDataString());

		about.findViewById(R.id.ivAbout_skype).performClick();
		assertEquals("skype:exampleshop?call", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.ivAbout_linkediin).performClick();
		assertEquals("https://www.linkedin.com/company/exampleshop", shadowOf(about).getNextStartedActivity().getDataString());
		about.findViewById(R.id.ivAbout_twitter).performClick();
		assertEquals("https://twitter.com/exampleshop", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void leavingReleasesTheLoadingDialog() {
		AppRunner.startApp().findViewById(R.id.ll_prefrance).performClick();
		ActivityController<Preference> controller = Robolectric.buildActivity(Preference.class, AppRunner.nextStarted()).setup();
		AppRunner.settle();
		// The latest dialog right after setup is taken as the loading dialog the screen opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		controller.get().findViewById(R.id.img_back).performClick();
		controller.pause().stop().destroy();
		// After back and destroy, the dialog's view must no longer be attached to a window.
		assertFalse(loading.getWindow().getDecorView().isAttachedToWindow());
	}

	private static void choose(Preference preference, int row, String name) {
		AppRunner.settle();
		preference.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.list_language);
		// Gives the dialog's list a size and layout, so its rows and item clicks work while the
		// dialog is never drawn.
		list.measure(0, 0);
		list.layout(0, 0, 400, 2000);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches a row by substring of all its texts, so "Euro" picks the first row
			// containing it; if no row matches, the AssertionError below is thrown.
			if (AppRunner.texts(list.getAdapter().getView(i, null, list)).toString().contains(name)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not offered");
	}

	private static String label(Preference preference, int id) {
		return ((TextView) preference.findViewById(id)).getText().toString();
	}
}
