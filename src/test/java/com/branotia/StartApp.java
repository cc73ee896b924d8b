package com.branotia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (not a test): starts the shop server replacement, launches FirstActivity as
 * Android would, waits for the hub's home page, prints the texts of the visible screen and writes
 * a screenshot to target/start-screenshot.png. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		AppRunner.freshServer();
		NavigationDrawer drawer = AppRunner.startApp();
		// Lets the pending loads and layout finish before texts and pixels are read.
		AppRunner.settle();

		System.out.println("Visible screen of " + drawer.getClass().getSimpleName() + ":");
		for (String text : AppRunner.texts(drawer.findViewById(android.R.id.content).getRootView())) {
			System.out.println("  " + text);
		}

		View root = drawer.getWindow().getDecorView();
		// The qualifiers give 400x800 dp at mdpi, where 1 dp is 1 pixel, so the bitmap is 400x800
		// pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target/start-screenshot.png");
		OutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument has no effect on it.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
