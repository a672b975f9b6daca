/*
 * Presses the menu's more-games button and builds AboutActivity from the intent the menu started.
 * It then checks that the web view was told to load the asset page and that the bar is still
 * visible. Next it makes the shadow web view fire its success callbacks, reloads the page and
 * idles the main looper, so the progress and finish callbacks reach the bar.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * More games: the menu opens AboutActivity, which shows the page from assets with a progress bar
 * until it has loaded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutActivityTest {
	private static final String PAGE = "file:///android_asset/about.html";

	@Before
	public void setUp() {
		// Lets MediaPlayer.create succeed for the sounds the menu opens.
		Host.sounds();
	}

	@Test
	public void moreGamesShowsTheAboutPageAndHidesTheBarOnceLoaded() {
		MenuGame menu = Robolectric.buildActivity(MenuGame.class).setup().get();
		menu.findViewById(R.id.moregame).performClick();
		AboutActivity about = Robolectric
				.buildActivity(AboutActivity.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		WebView page = about.findViewById(R.id.about_webView);
		ProgressBar bar = about.findViewById(R.id.about_pb);
		assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, bar.getVisibility());

		// The shadow fires these callbacks only for loads made after this call, which is why the
		// page is loaded a second time.
		shadowOf(page).performSuccessfulPageLoadClientCallbacks();
		page.loadUrl(PAGE);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, bar.getProgress());
		assertEquals(View.GONE, bar.getVisibility());
	}
}
