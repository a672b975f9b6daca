/*
 * Inserts rows straight into the table Score through DatabaseHelper. It then opens ScoreActivity
 * through the menu's high-score and local-score buttons and reads the list's rows. Each row is a
 * view group whose child 0 holds the name and child 1 the score. Robolectric gives every test a
 * fresh database, so rows inserted in one test are not seen in another.
 */
package com.norvolio.jewels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvolio.jewels.constant.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Local high scores: the rows of the table Score that ScoreActivity lists, highest first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScoreActivityTest {

	@Before
	public void setUp() {
		Host.sounds();
	}

	@Test
	public void localScoresShowTheEightHighestFirstAndBackCloses() {
		// Ten scores in mixed order. The eight highest, from 12000 down to 90, are shown, and 50
		// and 20 are left out.
		int[] scores = { 300, 1000, 90, 4500, 700, 20, 12000, 2500, 900, 50 };
		for (int i = 0; i < scores.length; i++) {
			insert("p" + i, scores[i]);
		}
		ScoreActivity list = start();
		ViewGroup rows = list.findViewById(R.id.local_linear);
		assertEquals(8, rows.getChildCount());
		// p6 is index 6, which holds 12000, the highest score.
		assertEquals("p6", text(rows, 0, 0));
		assertEquals("12000", text(rows, 0, 1));
		int[] expected = { 12000, 4500, 2500, 1000, 900, 700, 300, 90 };
		for (int i = 0; i < 8; i++) {
			assertEquals(String.valueOf(expected[i]), text(rows, i, 1));
		}

		list.findViewById(R.id.local_back).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void fewerThanEightScoresAreAllListedAndNoneListsNothing() {
		// An empty table gives an empty list rather than an error.
		assertEquals(0, ((ViewGroup) start().findViewById(R.id.local_linear)).getChildCount());
		insert("ann", 40);
		insert("bob", 75);
		ViewGroup rows = start().findViewById(R.id.local_linear);
		assertEquals(2, rows.getChildCount());
		// Bob's 75 outranks Ann's 40, so row 0 is bob and row 1 shows 40.
		assertEquals("bob", text(rows, 0, 0));
		assertEquals("40", text(rows, 1, 1));
	}

	/** ScoreActivity as the menu's high score layout opens it. */
	private static ScoreActivity start() {
		MenuGame menu = Robolectric.buildActivity(MenuGame.class).setup().get();
		menu.findViewById(R.id.highscore).performClick();
		menu.findViewById(R.id.score_localscore).performClick();
		Intent local = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(ScoreActivity.class, local).setup().get();
	}

	private static void insert(String name, int score) {
		// Each insert opens its own connection and closes it afterwards.
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication())
				.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("score", score);
		db.insert("Score", null, values);
		db.close();
	}

	private static String text(ViewGroup rows, int row, int column) {
		// Row and column index the list's children, with column 0 the name and column 1 the score.
		return ((TextView) ((ViewGroup) rows.getChildAt(row)).getChildAt(column)).getText()
				.toString();
	}
}
