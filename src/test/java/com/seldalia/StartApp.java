package com.seldalia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under Robolectric, its host here: starts the launcher activity, opens the screen
 * named by -Dscreen=ITEMID (when given), then prints what the shown screen holds and writes it as
 * a PNG under target/. Not a test: surefire's default patterns leave it out of the suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		BT_activity_host host = AppHost.start();
		// An empty or absent property keeps the home screen.
		String screen = System.getProperty("screen", "");
		if (screen.length() > 0) {
			AppHost.open(host, screen);
		}
		// This settle is longer than the tests use, so feeds and images are in place before the
		// capture.
		AppHost.settle(2000);
		BT_fragment shown = host.getShownScreen();
		View root = host.getWindow().getDecorView();
		System.out.println("Shown screen: " + shown.screenData.getItemId() + " (" + shown.fragmentName + ")");
		System.out.println("Title: " + host.getActionBar().getTitle());
		System.out.print(AppHost.describe(shown.getView()));
		// createBitmap throws IllegalArgumentException if the decor view has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// One file per item id, so a rerun overwrites it. FileOutputStream throws if target/ does
		// not exist.
		File png = new File("target/screen-" + shown.screenData.getItemId() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to " + png);
	}
}
