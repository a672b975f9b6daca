/*
 * Writes a known board and stage to the save file and opens the map. It then taps the stage's
 * panel and hands the board view a bitmap surface. Each test drives the board with touch events
 * while the board's threads run in real time and Host.await turns the main looper. Results are
 * read back from the thread's score, the save files, the popups or the pixels drawn. The fields
 * keep the view and its surface so that the After method can destroy the surface and stop the
 * threads even when a test fails.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.norvolio.jewels.constant.ConstantData;
import com.norvolio.jewels.view.CountThread;
import com.norvolio.jewels.view.JewelsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Properties;

/**
 * A classic board opened from the map and played by touch while its own threads run: swaps,
 * flings, the music icon, the target panels and the timed stage's countdown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardTest {
	/**
	 * No run of three; swapping row 0's columns 2 and 3 makes 1 1 1 in a row, and row 7 keeps
	 * a move after that.
	 */
	private static final String[] BOARD = { "11315123", "34512345", "51234512", "23451234",
			"45123451", "12345123", "34512345", "51235455" };

	private Jewels activity;
	private JewelsView view;
	private Host.BitmapSurface surface;

	@Before
	public void sounds() {
		Host.sounds();
	}

	@After
	public void stopBoard() {
		// view is null when open failed before the board existed, and then there are no threads to
		// stop.
		if (view != null) {
			Host.detach(view, surface);
		}
	}

	/** Taps the saved stage's panel on the map and gives the board its surface. */
	private void open(int level, int stage, int score, int panel) throws Exception {
		Host.writeBoard(RuntimeEnvironment.getApplication(), level, stage, score,
				Host.board(BOARD));
		activity = Robolectric.buildActivity(Jewels.class,
				new Intent().putExtra("IsTimeType", false)).setup().get();
		// Gives the map's delayed start-up time to run before the panel tap; MapTest shows that
		// start-up within 500 ms.
		Host.pass(600);
		activity.findViewById(panel).performClick();
		view = activity.jewelsView;
		surface = Host.attach(view);
		// The board counts as ready once its thread leaves pause, and the wait is capped at three
		// seconds.
		assertTrue(Host.await(() -> !view.isPause(), 3000));
	}

	private static float x(int column) {
		// Cells are 40 px square, so the centre of column 3 is 3 * 40 + 20 = 140.
		return column * 40 + 20;
	}

	private static float y(int row) {
		// The grid begins 56 px from the top, so the centre of row 0 is at 56 + 20 = 76.
		return 56 + row * 40 + 20;
	}

	/**
	 * Taps column 3, then column 2, of row 0, which turns "11315123" into "11135123": three 1s in
	 * columns 0 to 2. Column 2 has a 5 below it, so the match is horizontal only.
	 */
	private void swapToMatch() {
		Host.tap(view, x(3), y(0));
		Host.tap(view, x(2), y(0));
	}

	@Test
	public void aSwapThatMatchesClearsAndScoresOneThatDoesNotSwapsBack() throws Exception {
		open(2, 2, 0, R.id.map1);
		// Swaps two adjacent cells of row 4 in a way that forms no run, so the board swaps them
		// back.
		Host.tap(view, x(4), y(4));
		Host.tap(view, x(5), y(4));
		// Waits one second for the swap and the swap-back before the board is saved.
		Host.pass(1000);
		// The board is saved to the file "jewels", which readBoard parses. It must equal BOARD,
		// because the failed swap left no change.
		view.getThread().save();
		assertArrayEquals(Host.board(BOARD), Host.readBoard(activity));
		assertEquals(0, view.getThread().getScores());

		swapToMatch();
		assertTrue(Host.await(() -> view.getThread().getScores() != 0, 3000));
		// The test expects exactly 30 points for the three-jewel match.
		assertEquals(30, view.getThread().getScores());
	}

	@Test
	public void aFlingThatRepicksKeepsThePickForTheNextTap() throws Exception {
		open(2, 2, 0, R.id.map1);
		long t = SystemClock.uptimeMillis();
		// Presses on column 5 and moves across to column 3 before lifting. The tap on column 2
		// that follows gives the same 30-point swap as swapToMatch, which shows that column 3 was
		// left picked.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x(5), y(0), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x(3), y(0), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x(3), y(0), 0));
		Host.tap(view, x(2), y(0));
		assertTrue(Host.await(() -> view.getThread().getScores() == 30, 3000));
	}

	@Test
	public void theMusicIconTurnsTheSoundsOffAndSavesIt() throws Exception {
		// Targets Android 7 so that the private-file rules apply when the music switch is saved.
		Host.targetNougat();
		open(2, 2, 0, R.id.map1);
		// The point (12, 12) lies on the music icon in the board's top-left corner.
		Host.tap(view, 12, 12);
		assertFalse(activity.isMusicOn);
		// The file is polled rather than read once; music() returns null while the file cannot be
		// read yet.
		assertTrue(Host.await(() -> "false".equals(music()), 3000));
	}

	private String music() {
		try {
			return Host.readFile(activity, "music").getProperty("Music");
		} catch (Exception e) {
			// Any failure to read the file counts as "not saved yet" rather than failing the test.
			return null;
		}
	}

	@Test
	public void reachingTheTargetShowsLevelUpWhoseNextShowsTheNextStage() throws Exception {
		// The run starts at 1180 points, and the 30-point match is enough to reach this stage's
		// target.
		open(2, 2, 1180, R.id.map1);
		swapToMatch();
		PopupWindow panel = Host.awaitPanel(R.id.re_levelup);
		panel.getContentView().findViewById(R.id.next).performClick();

		assertFalse(panel.isShowing());
		// Level 2 stage 2 is board 4, counting level 1's two stages. After it is passed, pass4
		// shows and board5 becomes the next stage.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pass4).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.board5).getVisibility());
		assertEquals("3", Host.readFile(activity, "jewels").getProperty("Stage"));
	}

	@Test
	public void passingTheLastStageShowsCompleteWhoseTimeRushStartsATimedBoard()
			throws Exception {
		// Level 6 stage 4 is timed and starts from 0; made untimed here so the saved score counts.
		int timed = ConstantData.Level6.nType[3];
		ConstantData.Level6.nType[3] = 0;
		try {
			// Level 6 stage 4 is board 22, the last one: 2 + 3 + 4 + 4 + 5 + 4 = 22 stages in all.
			open(6, 4, 1980, R.id.map3);
			swapToMatch();
			PopupWindow panel = Host.awaitPanel(R.id.com_re);
			panel.getContentView().findViewById(R.id.com_timerush).performClick();
		} finally {
			// The table is static and shared, so it is restored in finally for the tests that
			// follow.
			ConstantData.Level6.nType[3] = timed;
		}
		// Time rush starts a new, timed board view and saves the position as level 1 stage 1.
		assertTrue(activity.isTimeType);
		assertNotSame(view, activity.jewelsView);
		Properties save = Host.readFile(activity, "jewels");
		assertEquals("1", save.getProperty("Level"));
		assertEquals("1", save.getProperty("Stage"));
	}

	@Test
	public void aTimedStagePausesAndTimesOutAndRetryRestartsTheBoard() throws Exception {
		// Level 3 stage 4 is board 9, so it lies on panel 2, and this stage runs a countdown
		// thread.
		open(3, 4, 0, R.id.map2);
		CountThread count = view.getCountThread();
		assertNotNull(count);
		assertTrue(count.getCountStatus());
		// The colour at pixel (1, 6) of the process drawable is what the countdown bar is drawn
		// with. Waiting for that colour at x 218 confirms that the bar has been drawn.
		int bar = BitmapFactory.decodeResource(activity.getResources(), R.drawable.process)
				.getPixel(1, 6);
		assertTrue(Host.await(() -> barAt(218) == bar, 3000));

		// The point (280, 14) is the pause control. The first tap shows the pause popup and stops
		// the count; the second tap closes it and restarts the count.
		Host.tap(view, 280, 14);
		PopupWindow pause = Host.awaitPanel(0);
		assertFalse(count.getCountStatus());
		Host.tap(view, 280, 14);
		assertTrue(Host.await(() -> !pause.isShowing(), 1000));
		assertTrue(count.getCountStatus());

		swapToMatch();
		// Pushing the count index forward to 118 ends the time, and the timeout popup follows.
		count.setCountIndex(118);
		PopupWindow timeout = Host.awaitPanel(R.id.re_timeout);
		assertTrue(view.getThread().getScores() > 0);
		// For three checks 20 ms apart, the bar colour is gone from x 218 after the timeout.
		for (int i = 0; i < 3; i++) {
			Host.pass(20);
			assertNotEquals(bar, barAt(218));
		}
		// Retry resets the score to 0 and refills the board. isFillBlank turning false marks the
		// end of the refill.
		timeout.getContentView().findViewById(R.id.retry).performClick();
		assertFalse(timeout.isShowing());
		assertEquals(0, view.getThread().getScores());
		assertTrue(Host.await(() -> !view.getThread().isFillBlank(), 3000));
	}

	/** The countdown bar's pixel at x, left of the time panel that covers its end. */
	private int barAt(int x) {
		// Row 440 of the 480-pixel-high surface crosses the countdown bar.
		return surface.bitmap.getPixel(x, 440);
	}
}
