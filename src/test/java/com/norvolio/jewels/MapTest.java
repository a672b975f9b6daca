/*
 * Writes a save file and starts the map the way the menu's classic button does. The main looper
 * then runs for 500 ms so that the delayed marker start and scroll take place. Each test then
 * checks which board, pass and touch views show, where the animated marker sits and how far the
 * horizontal scroll has moved. A tap on a panel either shows a help popup, read from the
 * application shadow, or replaces the content view with the board view. Boards are numbered 1 to
 * 22: boards 1 to 7 lie on panel 1, 8 to 15 on panel 2 and 16 to 22 on panel 3, each panel 320 px
 * wide.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The classic map: the stage read from the save file "jewels", its marker and panel, the stage
 * help and the board that a tap on the current panel opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
	private static final int[] PANELS = { R.id.map1, R.id.map2, R.id.map3 };

	@Before
	public void setUp() {
		Host.sounds();
	}

	@Test
	public void savedStageShowsOnItsPanelAndItsTapOpensTheBoard() throws Exception {
		// Level 3 stage 3 is board 2 + 3 + 3 = 8, on panel 2, so pass1 to pass7 show, board8 is
		// current and touch2 marks that panel.
		Host.writeBoard(RuntimeEnvironment.getApplication(), 3, 3, 1200, null);
		Jewels map = start(classic());
		for (int i = 1; i <= 7; i++) {
			assertTrue(visible(map, "pass" + i));
		}
		assertTrue(visible(map, "board8"));
		assertFalse(visible(map, "board9"));
		assertFalse(visible(map, "touch1"));
		assertTrue(visible(map, "touch2"));
		AnimationDrawable marker = (AnimationDrawable) marker(map, 2).getBackground();
		// The marker's animation starts only after the delay, so right after setup it is not
		// running.
		assertFalse(marker.isRunning());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(marker.isRunning());
		// Panel 2 starts at 320 px: (2 - 1) * 320.
		assertEquals(320, map.findViewById(R.id.h_scroll).getScrollX());

		// A tap on panel 1, which is not the stage's panel, opens neither help nor a board, and
		// the map stays in place.
		map.findViewById(R.id.map1).performClick();
		assertNull(latestPopup());
		assertNull(map.jewelsView);
		assertNotNull(map.findViewById(R.id.h_scroll));
		// Stage 3/3 has no help, so the board replaces the content at once, with no popup and no
		// idle.
		map.findViewById(R.id.map2).performClick();
		assertNull(latestPopup());
		assertSame(map.jewelsView, content(map));
	}

	@Test
	public void firstStageHelpTurnsItsPageThenOpensTheBoard() throws Exception {
		Jewels map = start(classic());
		// No save is written in this test, and the tap on panel 1 shows the help of level 1 stage
		// 1, which has two pages.
		map.findViewById(R.id.map1).performClick();
		PopupWindow help = latestPopup();
		assertTrue(help.isShowing());
		ViewFlipper flipper = help.getContentView().findViewById(R.id.flipper);
		// The first page's OK turns the flipper. The second page's OK closes the popup, and the
		// board opens only after the 500 ms idle.
		flipper.findViewById(R.id.je_re1).findViewById(R.id.ok).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(help.isShowing());
		flipper.findViewById(R.id.je_re2).findViewById(R.id.ok).performClick();
		assertFalse(help.isShowing());
		assertNull(map.jewelsView);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNotNull(map.jewelsView);
		assertSame(map.jewelsView, content(map));
	}

	/** On a display 480 pixels wide the map, its scroll and the marker grow by half. */
	@Test
	@Config(qualifiers = "hdpi")
	public void wideDisplayScalesTheMarkerAndScrollWithTheMap() throws Exception {
		Host.writeBoard(RuntimeEnvironment.getApplication(), 3, 3, 0, null);
		Jewels map = start(classic());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// hdpi scales by 1.5, so the scroll is 320 * 1.5 = 480, and the marker margins of 30 and
		// 105 are 20 and 70 at base size.
		assertEquals(480, map.findViewById(R.id.h_scroll).getScrollX());
		MarginLayoutParams spot = (MarginLayoutParams) marker(map, 2).getLayoutParams();
		assertEquals(30, spot.leftMargin);
		assertEquals(105, spot.topMargin);
	}

	/**
	 * Every saved stage: the passed boards, its board, marker and touch hint on its panel; only
	 * that panel answers a tap, with the stage's help first where it has one, then the board.
	 */
	@Test
	public void everyStageIsShownAndOpenedOnlyFromItsPanel() throws Exception {
		Intent classic = classic();
		// The stage count of each level, 22 boards in all.
		int[] stages = { 2, 3, 4, 4, 5, 4 };
		// The level/stage pairs whose first tap shows help. Each pair is framed by spaces, so
		// contains matches only a whole pair.
		String helped = " 1/1 1/2 2/1 2/3 3/1 4/1 5/1 6/1 ";
		int board = 0;
		for (int level = 1; level <= 6; level++) {
			for (int stage = 1; stage <= stages[level - 1]; stage++) {
				String at = level + "/" + stage;
				// Board numbers run on across levels. For example, level 2 stage 3 is board 5 on
				// panel 1, board 8 is on panel 2 and board 16 on panel 3.
				int panel = ++board <= 7 ? 1 : board <= 15 ? 2 : 3;
				Host.writeBoard(RuntimeEnvironment.getApplication(), level, stage, 0, null);
				ActivityController<Jewels> run = Robolectric.buildActivity(Jewels.class, classic);
				Jewels map = run.setup().get();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				// The scroll sits at the start of the current panel: 0, 320 or 640.
				assertEquals(at, (panel - 1) * 320, map.findViewById(R.id.h_scroll).getScrollX());
				for (int i = 1; i <= 22; i++) {
					assertEquals(at + " board" + i, i == board, visible(map, "board" + i));
					// There is no pass22, so the check i < 22 comes first and that view is never
					// looked up; pass views show for every board before the current one.
					assertEquals(at + " pass" + i, i < board, i < 22 && visible(map, "pass" + i));
				}
				for (int i = 1; i <= 3; i++) {
					assertEquals(at + " touch" + i, i == panel, visible(map, "touch" + i));
				}
				View marker = marker(map, panel);
				assertTrue(at, ((AnimationDrawable) marker.getBackground()).isRunning());
				MarginLayoutParams spot = (MarginLayoutParams) marker.getLayoutParams();
				MarginLayoutParams onBoard = (MarginLayoutParams) map
						.findViewById(id("board" + board)).getLayoutParams();
				// The marker takes the same margins as the current board's view, which puts it on
				// that board.
				assertEquals(at, onBoard.leftMargin, spot.leftMargin);
				assertEquals(at, onBoard.topMargin, spot.topMargin);

				// The popup before any tap. Taps on the wrong panels must leave it as the latest
				// popup and open no board.
				PopupWindow before = latestPopup();
				for (int i = 1; i <= 3; i++) {
					if (i != panel) {
						map.findViewById(PANELS[i - 1]).performClick();
						assertSame(at + " map" + i, before, latestPopup());
						assertNull(at + " map" + i, map.jewelsView);
					}
				}
				map.findViewById(PANELS[panel - 1]).performClick();
				PopupWindow help = latestPopup();
				assertEquals(at, helped.contains(" " + at + " "), help != before);
				// Presses OK at most twice, on the flipper's current page when the help has pages,
				// and stops as soon as the popup closes.
				for (int page = 0; page < 2 && help != before && help.isShowing(); page++) {
					View shown = help.getContentView();
					if (shown instanceof ViewFlipper) {
						shown = ((ViewFlipper) shown).getCurrentView();
					}
					assertNull(at, map.jewelsView);
					shown.findViewById(R.id.ok).performClick();
				}
				assertFalse(at, help != before && help.isShowing());
				// Whether help was shown or not, the board takes over the content view after the
				// 500 ms idle.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				assertSame(at, map.jewelsView, content(map));
				// Tears down the activity so that the next pass of the loop starts a fresh map.
				run.pause().stop().destroy();
			}
		}
	}

	/** The intent that the menu's classic button starts; the menu is paused as the map opens. */
	private static Intent classic() {
		ActivityController<MenuGame> menu = Robolectric.buildActivity(MenuGame.class).setup();
		menu.get().findViewById(R.id.classic).performClick();
		// getIdentifier returns 0 for an unknown name, and findViewById then returns null, so
		// visible would throw.
		return shadowOf(menu.pause().get()).getNextStartedActivity();
	}

	private static Jewels start(Intent intent) {
		return Robolectric.buildActivity(Jewels.class, intent).setup().get();
	}

	private static int id(String name) {
		// The lookup uses the app's package, so any name used must be a real id in the app's
		// resources.
		return RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name, "id", "com.norvolio.jewels");
	}

	private static boolean visible(Jewels map, String name) {
		return map.findViewById(id(name)).getVisibility() == View.VISIBLE;
	}

	/** The marker that visibleView adds last to the panel. */
	private static View marker(Jewels map, int panel) {
		ViewGroup group = map.findViewById(PANELS[panel - 1]);
		// Takes the panel's last child.
		return group.getChildAt(group.getChildCount() - 1);
	}

	private static View content(Jewels map) {
		return ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
