/*
 * Opens Help through the menu's help button, then feeds the activity three-event swipes at y 100
 * and reads which page the flipper shows. A leftward swipe shows the next page and a rightward
 * swipe the previous one. Moves of 150 px turn a page, moves of exactly 120 px do not, and neither
 * end of the nine pages wraps around.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ViewFlipper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The help screen: its pages turned by horizontal flings of over 120 px, and OK that closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {
	private Help help;
	private ViewFlipper pages;

	@Before
	public void setUp() {
		Host.sounds();
		MenuGame menu = Robolectric.buildActivity(MenuGame.class).setup().get();
		menu.findViewById(R.id.help).performClick();
		help = Robolectric.buildActivity(Help.class, shadowOf(menu).getNextStartedActivity())
				.setup().get();
		pages = help.findViewById(R.id.help_scroll);
	}

	@Test
	public void flingsTurnThePagesAndOkCloses() {
		assertEquals(0, pages.getDisplayedChild());
		fling(help, 300, 150);
		assertEquals(1, pages.getDisplayedChild());
		fling(help, 150, 300);
		assertEquals(0, pages.getDisplayedChild());

		help.findViewById(R.id.ok).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void pagesDoNotWrapAndMovesOf120PxTurnNothing() {
		// A backward swipe on page 0 stays on page 0 rather than wrapping to the last page.
		fling(help, 150, 300);
		assertEquals(0, pages.getDisplayedChild());
		fling(help, 300, 150);
		// 270 to 150 is exactly 120 px, which is not over the threshold, so neither this move nor
		// the next turns a page.
		fling(help, 270, 150);
		fling(help, 150, 270);
		assertEquals(1, pages.getDisplayedChild());
		// From page 1, one forward swipe for each remaining child reaches the last index, 8, so
		// the flipper holds nine pages.
		for (int i = 2; i < pages.getChildCount(); i++) {
			fling(help, 300, 150);
		}
		assertEquals(8, pages.getDisplayedChild());
		fling(help, 300, 150);
		assertEquals(8, pages.getDisplayedChild());
	}

	/** A quick horizontal swipe across the screen, as a finger gives it. */
	private static void fling(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Down, a move at the midpoint and up, 20 ms apart and all at y 100, so the motion is
		// purely horizontal.
		float[] xs = { fromX, (fromX + toX) / 2, toX };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + 20 * i, actions[i], xs[i], 100, 0);
			activity.dispatchTouchEvent(event);
		}
	}
}
