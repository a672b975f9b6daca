/*
 * Shows the help pages as children of a ViewFlipper and lets the user page through them by swiping
 * horizontally; the ok image closes the screen. Touches that reach the activity go to a
 * GestureDetector. Its onFling callback turns a long enough horizontal fling into moveLeft or
 * moveRight. Each of those steps one page with slide animations and stops at the first or last
 * page instead of wrapping.
 */
package com.norvolio.jewels;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

public class Help extends Activity implements GestureDetector.OnGestureListener {
	Typeface typeFace;
	private ViewFlipper flipper;
	private GestureDetector detector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// XXX set full screen
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The activity is its own listener, so every gesture callback below is answered by this
		// class.
		detector = new GestureDetector(this);

		setContentView(R.layout.help);

		flipper = (ViewFlipper) findViewById(R.id.help_scroll);

		typeFace = Typeface.createFromAsset(getBaseContext().getAssets(),
				"georgia.ttf");

		initialView();

	}

	/**
	 * Advances to the next page. On the last child (index childCount - 1) it returns without
	 * animating, so the flipper never wraps to the first page.
	 */
	private void moveLeft() {
		int indexCount = flipper.getChildCount();
		int curIndex = flipper.indexOfChild(flipper.getCurrentView());
		if (curIndex == indexCount - 1)
			return;
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.drawable.left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.drawable.left_out));
		flipper.showNext();

	}

	/**
	 * Mirror of moveLeft: goes back one page, and does nothing while the first page is showing.
	 */
	public void moveRight() {
		int curIndex = flipper.indexOfChild(flipper.getCurrentView());
		if (curIndex == 0)
			return;
		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.drawable.right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.drawable.right_out));
		flipper.showPrevious();

	}

	/**
	 * register the touch action user fling to left or right change the move
	 * direction
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Only horizontal travel counts and velocity is ignored. A finger moving from x=400 to
		// x=250 gives 150 > 120 and shows the next page, while 400 to 300 gives 100 and nothing
		// happens.
		if (e1.getX() - e2.getX() > 120) {

			moveLeft();

			// 向左滑动
			return true;

		} else if (e1.getX() - e2.getX() < -120) {

			// 向右滑动
			moveRight();

			return true;

		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void initialView() {

		ImageView ok = (ImageView) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
