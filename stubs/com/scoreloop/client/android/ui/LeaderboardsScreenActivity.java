/*
 * Shows only a text label, not the service's leaderboards.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the online leaderboard service's leaderboards screen: shows its name only.
 */
public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Leaderboards");
		setContentView(text);
	}
}
