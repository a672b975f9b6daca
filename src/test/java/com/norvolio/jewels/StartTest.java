/*
 * Launches the splash the way the home screen does, moves the main looper's clock to just before
 * and then past the menu's delay, and checks that the menu alone is started and the splash
 * finishes. It then builds the menu from the very intent the splash sent. screen() draws each
 * activity at a fixed 320 by 480 and saves it as an image.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: LoadingActivity launched as the launcher does, the splash's 2000 ms passed, then the
 * menu that it started. Each screen is saved as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashOpensTheMenuAfterTwoSeconds() throws Exception {
		Host.sounds();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.norvolio.jewels", LoadingActivity.class.getName());
		// Taken before the splash is built, so the delay posted in onCreate is measured from a
		// time no later than its posting.
		long start = SystemClock.uptimeMillis();
		Activity splash = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		screen(splash, "1-splash.png");

		// The menu is posted with a 2000 ms delay from onCreate, which ran after start.
		shadowOf(Looper.getMainLooper())
				.idleFor(Duration.ofMillis(start + 1990 - SystemClock.uptimeMillis()));
		// At start + 1990 ms the 2000 ms delay has not run, so no activity may have been started
		// yet.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		// This brings the clock to start + 2090 ms, past the delay, so the posted start of the
		// menu runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MenuGame.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// Built from the splash's own intent, so the menu gets whatever extras the splash put on
		// it.
		Activity menu = Robolectric.buildActivity(MenuGame.class, next).setup().get();
		screen(menu, "2-menu.png");
	}

	/** Measures, lays out and draws the window's decor view, as a device's screen shows it. */
	private static void screen(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		int width = 320;
		int height = 480;
		// EXACTLY specs force the decor to 320 by 480 whatever its content asks for; layout must
		// follow measure or draw has no sizes to use.
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		// PNG is lossless, so Android ignores the quality of 100 here.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
