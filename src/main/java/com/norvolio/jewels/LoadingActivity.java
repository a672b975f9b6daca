/*
 * Splash screen: shows the loading layout full screen, then after two seconds opens the main menu
 * and finishes itself, so Back from the menu does not return here.
 */
package com.norvolio.jewels;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

public class LoadingActivity extends Activity {
	private Handler _handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// XXX set full screen
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.loading);

		// The Handler is created with the activity on the main thread, so this runnable runs there
		// after 2000 ms and may start activities directly.
		_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(LoadingActivity.this, MenuGame.class));
				LoadingActivity.this.finish();
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Back during the splash finishes it; the menu must not open after that.
		_handler.removeCallbacksAndMessages(null);
	}
}
