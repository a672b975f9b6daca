/*
 * Opens, or on first use creates, the database file jewels.db at schema version 1. onCreate runs
 * only when the file does not exist yet, and it makes the table Score with a text name column and
 * an integer score column.
 */
package com.norvolio.jewels.constant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local high scores: the table Score holds one row per saved game, a name and its score.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// A version number above 1 here would make the helper call onUpgrade on existing
		// databases.
		super(context, "jewels.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table Score (name text, score integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
