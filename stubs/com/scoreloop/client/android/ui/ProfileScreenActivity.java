/*
 * Shows only a text label, not a player profile.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the online leaderboard service's profile screen: shows its name only.
 */
public class ProfileScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Profile");
		setContentView(text);
	}
}
