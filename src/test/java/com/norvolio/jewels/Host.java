/*
 * Static helpers shared by every test: sound setup, looper pumping while real threads run,
 * save-file reading and writing, taps, and a bitmap-backed SurfaceHolder for the board view. await
 * is the core helper: it advances the main looper's clock in 20 ms steps and sleeps 20 ms between
 * checks, so the game's background threads move on in wall time; awaitPanel and pass build on it.
 * attach and detach belong together: attach gives the view its surface and registers detach for
 * when the view leaves the window, and tests also call detach after each run.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.PopupWindow;

import com.norvolio.jewels.view.JewelsView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * The host's part that a device would do: sounds that open, a surface to draw on, the main looper
 * turning while the game's own threads run in real time, and the save files the game reads.
 */
public final class Host {
	private Host() {
	}

	/**
	 * Lets MediaPlayer.create open the sounds. They are given ten minutes each: the host lets a
	 * looping sound's end come round twice as often with every loop.
	 */
	public static void sounds() {
		// Every data source is given a duration of 600000 ms and a preparation delay of 0.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/**
	 * Turns the main looper, its clock moving with the time that passes, until the condition
	 * holds, at most the given time.
	 */
	static boolean await(BooleanSupplier condition, long millis) {
		// The deadline is in wall time, not looper time. The condition is checked before the
		// deadline, so it runs at least once even when millis is 0, and a condition that holds on
		// the last pass still wins.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Each pass idles the main looper for 20 ms of its clock and runs the messages that
			// fall due, so the UI receives what the game threads have posted.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The sleep lets the background threads run in real time between pumps; an
				// interrupt is turned into a test failure.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the latest popup to show, holding the view of the given id (0: any). */
	static PopupWindow awaitPanel(int id) {
		// A one-element array, because the lambda can only capture an effectively final local.
		PopupWindow[] found = new PopupWindow[1];
		assertTrue(await(() -> {
			found[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// Matching a view id tells apart the level-up, complete and timeout panels; an id of 0
			// accepts any showing popup, as the pause panel needs.
			return found[0] != null && found[0].isShowing()
					&& (id == 0 || found[0].getContentView().findViewById(id) != null);
		}, 5000));
		return found[0];
	}

	static void pass(long millis) {
		// The condition is never true, so this always runs the full time: a real-time wait with
		// the looper turning.
		await(() -> false, millis);
	}

	/** Makes the app one built for Android 7 or later, which may only open private files. */
	public static void targetNougat() {
		// Sets the target version directly on the application info, which the app reads back as
		// its own target.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion =
				Build.VERSION_CODES.N;
	}

	static void writeFile(Context context, String name, Properties p) throws Exception {
		// MODE_PRIVATE replaces any earlier file, and Properties.store writes key=value text that
		// readFile loads back.
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		p.store(out, null);
		out.close();
	}

	public static Properties readFile(Context context, String name) throws Exception {
		Properties p = new Properties();
		FileInputStream in = context.openFileInput(name);
		p.load(in);
		in.close();
		return p;
	}

	/** Writes the classic save: level, stage, score and the board as rows of digits or codes. */
	public static void writeBoard(Context context, int level, int stage, int score, int[][] board)
			throws Exception {
		Properties p = new Properties();
		p.put("Level", String.valueOf(level));
		p.put("Stage", String.valueOf(stage));
		p.put("Score", String.valueOf(score));
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// Keys are "nMapArray" followed by the row and column digits, so row 2 column 5 is
				// nMapArray25. A null board writes 0 in all 64 cells.
				p.put("nMapArray" + i + j, String.valueOf(board == null ? 0 : board[i][j]));
			}
		}
		writeFile(context, "jewels", p);
	}

	public static int[][] readBoard(Context context) throws Exception {
		Properties p = readFile(context, "jewels");
		int[][] board = new int[8][8];
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// parseInt throws on a missing key, so the file must hold all 64 cells.
				board[i][j] = Integer.parseInt(p.getProperty("nMapArray" + i + j));
			}
		}
		return board;
	}

	/** A board of the given rows, each a string of eight cell codes in base 36 (a = 10). */
	public static int[][] board(String... rows) {
		int[][] board = new int[8][8];
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				// Character.digit in base 36 maps '3' to 3 and 'a' to 10; a character that is not
				// a base-36 digit gives -1. Each row needs at least eight characters, or charAt
				// throws.
				board[i][j] = Character.digit(rows[i].charAt(j), 36);
			}
		}
		return board;
	}

	static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
		view.dispatchTouchEvent(down);
		// The up event comes 50 ms after the down, at the same point, so the view receives a tap
		// with no movement.
		MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(up);
	}

	/**
	 * Gives the board a 320 x 480 surface as a device does: created and sized now, destroyed
	 * when the view leaves the window.
	 */
	static BitmapSurface attach(final JewelsView view) {
		final BitmapSurface surface = new BitmapSurface(320, 480);
		// Calls the view's surface callbacks directly, in the order a device uses: created, then
		// changed to 320 x 480.
		view.surfaceCreated(surface);
		view.surfaceChanged(surface, PixelFormat.RGBA_8888, 320, 480);
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Stops the board's threads if the view is taken out of its window.
				detach(view, surface);
			}
		});
		return surface;
	}

	/** Destroys the board's surface if it still has one: stops and joins its threads. */
	static void detach(JewelsView view, SurfaceHolder surface) {
		// surfaceDestroyed is called only while the view still has a thread.
		if (view.getThread() != null) {
			view.surfaceDestroyed(surface);
		}
	}

	/** A device's surface: lockCanvas gives a canvas on a bitmap of the surface's size. */
	static final class BitmapSurface implements SurfaceHolder {
		/**
		 * Left package-visible so that tests can read the drawn pixels, as BoardTest.barAt does.
		 */
		final Bitmap bitmap;
		private final Canvas canvas;

		BitmapSurface(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas() {
			// Every frame gets the same canvas, so each frame draws over the last, and
			// unlockCanvasAndPost has nothing to post.
			return canvas;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		}

		@Override
		public Surface getSurface() {
			// There is no real Surface, so any code that asks for one receives null.
			return null;
		}
	}
}
