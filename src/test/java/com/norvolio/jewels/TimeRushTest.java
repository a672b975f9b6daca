/*
 * Drives the time-rush board to the end of its countdown, then clicks each button of the submit
 * panel and checks what each one writes to the Score table. The retry and menu buttons store the
 * typed or default name with the score. The submit button shows a progress dialog until the
 * leaderboard stub's answer comes, and stores nothing locally. Each test attaches the board to a
 * surface through timeUp(), and the @After method detaches it.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.norvolio.jewels.constant.DatabaseHelper;
import com.norvolio.jewels.view.JewelsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Time rush: the board starts at once with its countdown, whose end opens the submit panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeRushTest {
	/**
	 * Set by timeUp(); rows() opens the database through this activity.
	 */
	private Jewels activity;
	private JewelsView view;
	private Host.BitmapSurface surface;

	@Before
	public void sounds() {
		Host.sounds();
	}

	@After
	public void stopBoard() {
		// view stays null when a test fails before timeUp() attaches it, so there is then nothing
		// to detach.
		if (view != null) {
			Host.detach(view, surface);
		}
	}

	/** Starts time rush as the menu does and runs the countdown to its end. */
	private PopupWindow timeUp() {
		// The true IsTimeType extra selects time rush rather than the staged map game.
		activity = Robolectric.buildActivity(Jewels.class,
				new Intent().putExtra("IsTimeType", true)).setup().get();
		view = activity.jewelsView;
		surface = Host.attach(view);
		// The board starts paused; this fails the test unless play has begun within 3000 ms.
		assertTrue(Host.await(() -> !view.isPause(), 3000));
		// Sets the count index to 119 rather than waiting out the whole countdown in real time.
		view.getCountThread().setCountIndex(119);
		return Host.awaitPanel(R.id.re_submit);
	}

	private List<String> rows() {
		// A new helper and database on each call; both cursor and database are closed before
		// returning, so later calls see fresh rows.
		SQLiteDatabase db = new DatabaseHelper(activity).getReadableDatabase();
		Cursor cursor = db.rawQuery("select name, score from Score", null);
		List<String> rows = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// Each row reads as "name score", e.g. "Ann 0", since no jewel is cleared before time
			// runs out.
			rows.add(cursor.getString(0) + " " + cursor.getInt(1));
		}
		cursor.close();
		db.close();
		return rows;
	}

	@Test
	public void retryStoresTheTypedNameWithTheScore() {
		PopupWindow panel = timeUp();
		EditText text = (EditText) panel.getContentView().findViewById(R.id.text);
		// The name field starts with the default player1 before any typing.
		assertEquals("player1", text.getText().toString());
		text.setText("Ann");
		panel.getContentView().findViewById(R.id.submit_retry).performClick();

		assertFalse(panel.isShowing());
		assertEquals(Arrays.asList("Ann 0"), rows());
	}

	@Test
	public void menuStoresTheDefaultNameAndOpensTheMenu() {
		PopupWindow panel = timeUp();
		panel.getContentView().findViewById(R.id.submit_menu).performClick();

		assertEquals(Arrays.asList("player1 0"), rows());
		assertEquals(MenuGame.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void submitShowsProgressUntilTheAnswerThenTheSuccessPanel() {
		PopupWindow panel = timeUp();
		panel.getContentView().findViewById(R.id.submit).performClick();
		// The most recent dialog is the progress one that the submit click opened.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// The stub answers on the main thread after the click, and the progress dialog is closed
		// only then, so this waits up to 2000 ms for it.
		assertTrue(Host.await(() -> !progress.isShowing(), 2000));
		Host.awaitPanel(R.id.re_timeout);
		// A submit goes to the leaderboard only, so the Score table stays empty.
		assertEquals(0, rows().size());
	}
}
