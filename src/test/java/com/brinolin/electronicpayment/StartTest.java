/*
 * Launches the Logo activity and polls until it closes itself. It then takes the MainActivity it
 * started through BankTestSupport.next and checks that the ll view is visible. Finally it lays the
 * decor view out at 1280x800, draws it into a bitmap and writes that as a PNG.
 */
package com.brinolin.electronicpayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;

import com.brinolin.electronicpaymentpad.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start: the launcher runs the version check against the bank stand-in and opens
 * the main window. Run alone (README) it prints the window's texts and saves its picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest extends BankTestSupport {

	@Test
	public void launcherPassesVersionCheckToMainWindow() throws Exception {
		final Logo logo = Robolectric.buildActivity(Logo.class).setup().get();
		// Polling comes first, because the started activity is only looked up once the launcher is
		// finishing.
		waitFor(() -> logo.isFinishing());
		assertTrue(logo.isFinishing());
		MainActivity main = next(logo, MainActivity.class);
		// Runs the queued main-looper tasks, so posted UI updates are in place before the texts
		// are collected.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		View window = main.getWindow().getDecorView();
		String texts = texts(window);
		System.out.println("Main window texts:\n" + texts);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll).getVisibility());

		// The view must be measured and laid out at the configured size before it is drawn;
		// otherwise it may still be zero-sized and give an empty picture.
		window.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 1280, 800);
		Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		window.draw(new android.graphics.Canvas(bitmap));
		// The path is relative to the working directory, and mkdirs creates target/ when it is
		// absent.
		File png = new File("target/main-window.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality argument of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}
}
