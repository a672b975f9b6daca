/*
 * Local high score list: reads the Score table through DatabaseHelper, highest score first, and
 * adds one row per entry, up to eight, to a layout in the loaded screen. Each row shows the name
 * and score in white text in the asset font. The back image finishes the activity.
 */
package com.norvolio.jewels;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvolio.jewels.constant.DatabaseHelper;

public class ScoreActivity extends Activity {

	private Typeface typeFace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.loaclscore);
		
		// initial typeFace
		typeFace = Typeface.createFromAsset(getBaseContext().getAssets(),
				"georgia.ttf");

		// load needs typeFace set first, because each row's text views use it.
		load();

		initialView();

	}

	public void initialView() {

		ImageView back = (ImageView) findViewById(R.id.local_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void load() {

		DatabaseHelper databaseHelper = new DatabaseHelper(getBaseContext());
		SQLiteDatabase dataBase = databaseHelper.getReadableDatabase();
		Cursor cursor = dataBase.query("Score", null, null, null, null,
				null, "score desc");
		// With an empty table no rows are added, and the layout keeps only what the XML holds.
		if (cursor.getCount() > 0) {

			// A fresh cursor sits before the first row, so this moves it onto row 0 before
			// anything is read.
			if (!cursor.isFirst()) {
				cursor.moveToFirst();
			}
			LinearLayout layout = (LinearLayout) findViewById(R.id.local_linear);
			// Stops at the end of the table or after eight rows: with twelve stored scores, only
			// the top eight appear. Rows with equal scores come in an order the query does not
			// fix.
			for (int i = 0; !cursor.isAfterLast() && i < 8; i++) {
				LinearLayout row = new LinearLayout(this);
				LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				row.setLayoutParams(rowParams);
				row.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
						100, LayoutParams.WRAP_CONTENT);
				textParams.setMargins(60, 3, 0, 0);

				TextView text1 = new TextView(this);
				text1.setGravity(Gravity.LEFT);
				text1.setTextSize(18);
				text1.setTextColor(Color.WHITE);
				text1.setTypeface(typeFace);
				text1.setLayoutParams(textParams);
				String name_text = cursor.getString(cursor
						.getColumnIndex("name"));
				text1.setText(name_text);

				TextView text2 = new TextView(this);

				LinearLayout.LayoutParams text2Params = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				text2Params.setMargins(60, 3, 0, 0);
				text2.setLayoutParams(text2Params);
				text2.setGravity(Gravity.RIGHT);

				String text2Text = cursor.getString(cursor
						.getColumnIndex("score"));

				text2.setText(text2Text);
				text2.setTextSize(18);
				text2.setTypeface(typeFace);
				text2.setTextColor(Color.WHITE);

				row.addView(text1);
				row.addView(text2);

				layout.addView(row);
				cursor.moveToNext();

			}
		}
		// The cursor and the database are closed on both paths, after any rows have been built.
		cursor.close();
		dataBase.close();

	}

}
