/*
 * Plays fixed boards through the render thread one frame at a time and reads the result back from
 * the save. start() writes a save and builds the activity, then a thread that loads that save.
 * frames() draws onto a 320 by 480 canvas, which makes the slide and clear length F. board() saves
 * the thread and parses the board back. Each test compares that board with the start rows: the
 * cells expected to empty are set to 0, and cells holding a random value are checked for their
 * range and then zeroed with take().
 */
package com.norvolio.jewels.view;

import static com.norvolio.jewels.constant.ConstantData.LEVEL_COMPLETE;
import static com.norvolio.jewels.constant.ConstantData.LEVEL_UP;
import static com.norvolio.jewels.constant.ConstantData.NOMOVE;
import static com.norvolio.jewels.constant.ConstantData.START;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.norvolio.jewels.Host;
import com.norvolio.jewels.Jewels;
import com.norvolio.jewels.R;
import com.norvolio.jewels.view.JewelsView.JewelsThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The board's rules, played on a render thread that is built but never started: each
 * drawAnimation call is one frame on a 320-wide surface, where a slide or a clear lasts F frames
 * and one more settles it. Boards go in through the "jewels" save and come out through save().
 * Cells are [row][column]; boards are rows of codes in base 36 (a = 10 un, b = 11 rainbow).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardRulesTest {
	/** nFrameMax on a 320-wide surface. */
	private static final int F = 4;
	/** No run and no move: four colours, two rows repeating. */
	private static final String A = "12341234";
	/**
	 * A shifted by two columns, so every column alternates two colours and no row or column holds
	 * three alike.
	 */
	private static final String B = "34123412";
	private static final String[] NONE = { A, B, A, B, A, B, A, B };
	/** One move: (5, 3) up beside the two 5s of row 4. */
	private static final String[] MOVE = { A, B, A, B, "15541234", "34153412", A, B };
	/** A row run of 3 at row 2 and a column run of 3 in column 6. */
	private static final String[] RUNS = { A, B, "15551234", B, "12341264", "34123462",
			"12341264", B };

	/**
	 * Both are set by start() and used by the helpers; the canvas must have the 320 width passed
	 * to setCanvasSize.
	 */
	private Jewels activity;
	private Canvas canvas;

	// Matching

	@Test
	public void rowAndColumnRunsOfThreeClearAndScoreTenACell() throws Exception {
		JewelsThread t = start(1, 1, 0, RUNS);
		frames(t, 1);
		// Six cells clear, three in row 2 and three in column 6, at 10 each: 60.
		assertEquals(60, t.getScores());
		assertArrayEquals(cells(RUNS, 2, 1, 2, 2, 2, 3, 4, 6, 5, 6, 6, 6), board(t));
	}

	@Test
	public void runOfFiveLeavesTheUnJewelAtItsMiddle() throws Exception {
		// Row 4 holds five 5s in columns 2 to 6.
		String[] rows = { A, B, A, B, "12555554", B, A, B };
		JewelsThread t = start(1, 1, 0, rows);
		frames(t, F);
		// 5 cells times 10 gives 50; the middle cell, column 4, keeps code 10 rather than
		// emptying.
		assertEquals(50, t.getScores());
		int[][] expected = cells(rows, 4, 2, 4, 3, 4, 5, 4, 6);
		expected[4][4] = 10;
		assertArrayEquals(expected, board(t));
	}

	@Test
	public void specialJewelMatchesWithItsPlainColour() throws Exception {
		// Code c (12) in column 1 runs with the two 1s in columns 2 and 3 of row 3.
		String[] rows = { A, B, A, "3c113412", A, B, A, B };
		JewelsThread t = start(1, 1, 0, rows);
		frames(t, 1);
		assertEquals(30, t.getScores());
		assertArrayEquals(cells(rows, 3, 1, 3, 2, 3, 3), board(t));
	}

	@Test
	public void rainbowAfterThreeOfAColourJoinsTheRunInARowAsInAColumn() throws Exception {
		String[] rows = { "1555b234", B, A, B, "12341264", "34123462", "12341264", "341234b2" };
		JewelsThread t = start(1, 1, 0, rows);
		frames(t, 1);
		// Row 0 clears columns 1 to 4 (three 5s and the b) and column 6 clears rows 4 to 7 (three
		// 6s and the b): 8 cells times 10 = 80.
		assertEquals(80, t.getScores());
		assertArrayEquals(cells(rows, 0, 1, 0, 2, 0, 3, 0, 4, 4, 6, 5, 6, 6, 6, 7, 6), board(t));
	}

	@Test
	public void stonesNeverMatch() throws Exception {
		// Three 8s in row 0 and three in column 6 clear nothing, and the board comes back
		// unchanged with score 0.
		String[] rows = { "18881234", B, A, B, "15541234", "34153482", "12341284", "34123482" };
		JewelsThread t = start(1, 1, 0, rows);
		frames(t, 1);
		assertEquals(0, t.getScores());
		assertArrayEquals(cells(rows), board(t));
	}

	// Player swap

	@Test
	public void swappingTheUnRemovesEveryCellOfTheOtherColourAndTheUn() throws Exception {
		// Cell (3, 3) holds the un (a); it is swapped with the 1 to its left.
		String[] rows = { A, B, A, "341a3412", A, B, A, B };
		JewelsThread t = start(1, 1, 0, rows);
		swap(t, 3, 3, 2, 3);
		// One slide of F frames, then one clear of F frames.
		frames(t, 2 * F);
		int[][] expected = cells(rows);
		for (int[] row : expected) {
			for (int j = 0; j < 8; j++) {
				// Every 1 and the un itself are expected empty; all other cells keep their codes.
				row[j] = row[j] == 1 || row[j] == 10 ? 0 : row[j];
			}
		}
		assertArrayEquals(expected, board(t));
	}

	@Test
	public void pauseFromAnotherThreadWaitsForTheSlideToEnd() throws Exception {
		JewelsThread t = start(1, 1, 0, MOVE);
		// Moves (5, 3) up into row 4, making the 5s run.
		swap(t, 3, 5, 3, 4);
		frames(t, 1);
		// setPause is called on another thread because it waits for the slide to end, and only
		// this thread's drawAnimation calls move the slide on.
		Thread pause = new Thread(() -> t.setPause(true));
		// Daemon, so a pause that never returns cannot keep the test JVM alive.
		pause.setDaemon(true);
		pause.start();
		pause.join(500);
		// After one frame the slide is still running, so the pause call must still be blocked.
		assertTrue(pause.isAlive());
		// The loop gives the slide up to 4F frames, drawing one at a time and stopping as soon as
		// the pause call returns.
		for (int i = 0; i < 4 * F && pause.isAlive(); i++) {
			frames(t, 1);
			pause.join(50);
		}
		assertFalse(pause.isAlive());
	}

	// Specials placed by generate

	@Test
	public void runOfFourLeavesNoSpecialOnAStageWithPropertyZero() throws Exception {
		String[] rows = { A, B, A, B, "12555534", B, A, B };
		JewelsThread t = start(1, 1, 0, rows);
		frames(t, F);
		// Four 5s in row 4, columns 2 to 5, at 10 each: 40, and no cell is kept.
		assertEquals(40, t.getScores());
		assertArrayEquals(cells(rows, 4, 2, 4, 3, 4, 4, 4, 5), board(t));
	}

	@Test
	public void runOfFourLeavesAnAllowedSpecialAtItsMiddleOnAStageWithProperty() throws Exception {
		String[] rows = { A, B, A, B, "12555534", B, A, B };
		JewelsThread t = start(2, 2, 0, rows);
		// The outcome is random, so the run is cleared again on the same board a few times.
		for (int n = 0; n < 8; n++) {
			// Rewriting the save and reloading resets the board to the same rows before each
			// round.
			write(2, 2, 0, rows);
			t.load();
			frames(t, F);
			int[][] b = board(t);
			// take() reads cell (4, 4) and then empties it, so only the other three run cells and
			// the rest of the board are compared next.
			assertTrue("anchor " + b[4][4], Arrays.asList(11, 9, 5 + 11, 5 + 18, 5 + 25)
					.contains(take(b, 4, 4)));
			assertArrayEquals(cells(rows, 4, 2, 4, 3, 4, 4, 4, 5), b);
		}
	}

	// Hint and no-move detection

	@Test
	public void hintPointsAtTheOneCellToMove() throws Exception {
		JewelsThread t = start(1, 1, 0, MOVE);
		// selfCheck is true when at least one swap makes a run.
		assertTrue(t.selfCheck());
		JewelsThread.Point pt = t.giveHint();
		// The hint cell is row 5, column 3: nX holds the row and nY the column.
		assertEquals(5, pt.nX);
		assertEquals(3, pt.nY);
	}

	@Test
	public void boardWithNoMoveIsEmptiedWithTheBannerThenRefilled() throws Exception {
		JewelsThread t = start(1, 1, 0, NONE);
		assertFalse(t.selfCheck());
		frames(t, 1);
		// One frame empties the board and queues the NOMOVE banner on the activity's handler.
		assertTrue(activity.handler.hasMessages(NOMOVE));
		assertArrayEquals(new int[8][8], board(t));
		// Eight fill passes, each dropping one row, the first on the next frame.
		frames(t, 1 + 7 * F);
		// Level 1 boards refill with colours 1 to 4 only.
		assertFull(t, 4);
		// The banner's end is sent 2 s later from a timer; taken off here, as no test may get it.
		long end = System.currentTimeMillis() + 3000;
		// Polls for up to 3 s for the START message sent from the timer.
		while (!activity.handler.hasMessages(START) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(activity.handler.hasMessages(START));
		activity.handler.removeMessages(START);
	}

	// Refill

	@Test
	public void refillDropsTheCellsAboveAHoleOneRowAPassAndAddsLevelColours() throws Exception {
		// Column 5 holds three 5s in rows 3 to 5; above them it reads 2, 4, 2 from the top.
		String[] rows = { A, B, A, "34123512", "12341534", "34123512", A, B };
		JewelsThread t = start(1, 1, 0, rows);
		// F clear frames plus one refill pass: the top three cells drop one row, leaving 0, 2, 4,
		// 2, 0, 0, 2, 4 once the new top cell is taken out.
		frames(t, F + 1);
		int[][] b = board(t);
		assertColour(take(b, 0, 5), 4);
		assertArrayEquals(column(rows, 5, 0, 2, 4, 2, 0, 0, 2, 4), b);
		// Two more passes drop the cells to rows 3 to 5 and fill rows 0 to 2 with new colours.
		frames(t, 2 * F);
		b = board(t);
		for (int i = 0; i < 3; i++) {
			assertColour(take(b, i, 5), 4);
		}
		assertArrayEquals(column(rows, 5, 0, 0, 0, 2, 4, 2, 2, 4), b);
	}

	// Clock

	@Test
	public void clockSwapOnAnUntimedStageEmptiesTheClockAndPlayGoesOn() throws Exception {
		String[] rows = { A, B, A, "34193412", A, B, A, B };
		// Level 6, stage 1 has no timer; cell (3, 3) holds code 9.
		JewelsThread t = start(6, 1, 0, rows);
		swap(t, 3, 3, 2, 3);
		frames(t, 2 * F);
		// The 1 moves into column 3, and the cell it swapped with is emptied rather than kept.
		int[][] expected = cells(rows, 3, 2);
		expected[3][3] = 1;
		assertArrayEquals(expected, board(t));
		frames(t, F);
		// After one refill the board is full again, drawn from 8 colours on level 6.
		assertFull(t, 8);
	}

	// Cascade sound

	@Test
	public void cascadeClearsPlayTheClearSoundsUpToClearFiveAndStayThere() throws Exception {
		JewelsThread t = start(1, 1, 0, RUNS);
		List<Integer> played = new ArrayList<Integer>();
		// recorder() replaces each clear sound, so nothing plays and only the order of indices is
		// kept.
		t.clearMusic = recorder(played, 0, R.raw.clear1);
		t.clearMusic1 = recorder(played, 1, R.raw.clear2);
		t.clearMusic2 = recorder(played, 2, R.raw.clear3);
		t.clearMusic3 = recorder(played, 3, R.raw.clear4);
		t.clearMusic4 = recorder(played, 4, R.raw.clear5);
		// Each new board has a ready run, so every clear here is a cascade clear.
		for (int n = 0; n < 6; n++) {
			t.load();
			frames(t, F);
		}
		// Six cascade clears play clear2 to clear5 and then clear5 again.
		assertEquals(Arrays.asList(1, 2, 3, 4, 4, 4), played);
	}

	// Save and load

	@Test
	public void savedBoardLoadsBackIdenticallyIntoANewThread() throws Exception {
		Host.targetNougat();
		// Row 7 holds special codes, so the save must carry them through unchanged.
		String[] rows = { A, B, "15551234", B, "12341264", "34123462", "12341264", "89abcwk2" };
		JewelsThread t = start(2, 2, 150, rows);
		frames(t, 1);
		int[][] saved = board(t);
		assertArrayEquals(cells(rows, 2, 1, 2, 2, 2, 3, 4, 6, 5, 6, 6, 6), saved);
		// Loads the save that board(t) just wrote.
		JewelsThread again = thread();
		// The saved score 150 plus six cleared cells at 10 each gives 210.
		assertEquals(210, again.getScores());
		assertArrayEquals(saved, board(again));
	}

	@Test
	public void emptySaveGetsAFreshLayoutWithNoReadyRunAndScoreZero() throws Exception {
		// With no rows in the save, the stored score of 500 is dropped and a fresh board is laid
		// out.
		JewelsThread t = start(1, 1, 500);
		assertEquals(0, t.getScores());
		assertFalse(t.clearCheck());
		assertFull(t, 4);
	}

	@Test
	public void timedStageStartsAtScoreZeroAndSavesAnEmptyBoard() throws Exception {
		// The timed stage ignores both the stored score of 700 and the MOVE rows.
		JewelsThread t = start(2, 3, 700, MOVE);
		assertEquals(0, t.getScores());
		assertArrayEquals(new int[8][8], board(t));
	}

	// Stage tables

	@Test
	public void targetOnTheLastStageOfALevelGoesUpALevelAndSavesAnEmptyBoard() throws Exception {
		// A score of 1000 on level 1, stage 2 sends LEVEL_UP and stores level 2, stage 1.
		JewelsThread t = start(1, 2, 1000, MOVE);
		frames(t, 1);
		assertTrue(activity.handler.hasMessages(LEVEL_UP));
		assertFalse(activity.handler.hasMessages(LEVEL_COMPLETE));
		assertArrayEquals(new int[8][8], board(t));
		Properties p = read();
		assertEquals("2", p.getProperty("Level"));
		assertEquals("1", p.getProperty("Stage"));
	}

	/** Saves the board, opens the map activity as the game does, and builds a thread on it. */
	private JewelsThread start(int level, int stage, int score, String... rows) throws Exception {
		// Called before the activity is built.
		Host.sounds();
		write(level, stage, score, rows);
		activity = Robolectric.buildActivity(Jewels.class,
				new Intent().putExtra("IsTimeType", false)).setup().get();
		canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		return thread();
	}

	/** Writes the save: level, stage, score and the rows, or an empty board without rows. */
	private static void write(int level, int stage, int score, String... rows) throws Exception {
		// An empty row list is passed on as a null board, giving the empty save.
		Host.writeBoard(RuntimeEnvironment.getApplication(), level, stage, score,
				rows.length == 0 ? null : Host.board(rows));
	}

	/** A render thread of a new board view, loading the save; never started. */
	private JewelsThread thread() {
		JewelsView view = new JewelsView(activity);
		// The thread is never started, so the board only moves when frames() calls drawAnimation.
		JewelsThread t = view.new JewelsThread(activity, view.getHolder());
		t.setCanvasSize(320, 480);
		return t;
	}

	private void frames(JewelsThread t, int n) {
		for (int i = 0; i < n; i++) {
			t.drawAnimation(canvas);
		}
	}

	/** A player's swap as the view makes it: first pick, then a neighbour (x column, y row). */
	private static void swap(JewelsThread t, int x, int y, int x2, int y2) {
		assertTrue(t.setSelected(x, y, true, true));
		assertTrue(t.setSelected(x2, y2, true, false));
		// The four flags are y2 > y, y2 < y, x2 > x and x2 < x; for a neighbour exactly one is
		// true, e.g. swap(t, 3, 5, 3, 4) sets only the second.
		t.setMovingStatus(y2 > y, y2 < y, x2 > x, x2 < x);
	}

	private Properties read() throws Exception {
		return Host.readFile(activity, "jewels");
	}

	/** The board as the thread's save() writes it. */
	private int[][] board(JewelsThread t) throws Exception {
		// Also overwrites the save file, so a thread built after this call loads this board.
		t.save();
		return Host.readBoard(activity);
	}

	/** The rows' cells, with the given (row, column) pairs emptied. */
	private static int[][] cells(String[] rows, int... holes) {
		int[][] b = Host.board(rows);
		for (int k = 0; k < holes.length; k += 2) {
			// holes are (row, column) pairs; an odd count would index past the array.
			b[holes[k]][holes[k + 1]] = 0;
		}
		return b;
	}

	/** The rows' cells with one column replaced, top to bottom. */
	private static int[][] column(String[] rows, int j, int... values) {
		int[][] b = cells(rows);
		for (int i = 0; i < 8; i++) {
			// values needs eight entries, one per row.
			b[i][j] = values[i];
		}
		return b;
	}

	/** Returns a cell of which only the range is known, and empties it for the comparison. */
	private static int take(int[][] b, int i, int j) {
		int cell = b[i][j];
		// Zeroing lets the whole board be compared with an expected board that has 0 there.
		b[i][j] = 0;
		return cell;
	}

	private static void assertColour(int cell, int colours) {
		assertTrue("cell " + cell, cell >= 1 && cell <= colours);
	}

	/** Every cell of the board holds one of the first colours. */
	private void assertFull(JewelsThread t, int colours) throws Exception {
		for (int[] row : board(t)) {
			for (int cell : row) {
				assertColour(cell, colours);
			}
		}
	}

	/** A clear sound that records its index when played. */
	private PlayMusic recorder(List<Integer> played, int index, int id) {
		// Only playMusic is overridden; the PlayMusic constructor still runs with the activity and
		// sound id.
		return new PlayMusic(activity, id) {
			@Override
			public void playMusic() {
				played.add(index);
			}
		};
	}
}
