/*
 * Runs a match-three jewel game on an 8 by 8 board drawn on an Android SurfaceView. On the UI
 * thread the Gesture listener turns taps, flings and drags into two picked cells and hands them to
 * the inner JewelsThread through setSelected and setMovingStatus, sharing the first pick in nLastX
 * and nLastY. JewelsThread draws at most one frame per 50 ms and steps every animation by nFrame:
 * swaps slide, runs clear or the swap slides back, holes refill, cascades repeat, and goals or
 * dead boards message the activity. surfaceCreated starts the threads, surfaceChanged sizes the
 * layout and surfaceDestroyed joins them; progress persists in the private file "jewels".
 */
package com.norvolio.jewels.view;

import static com.norvolio.jewels.constant.ConstantData.APPEAR;
import static com.norvolio.jewels.constant.ConstantData.CLOCK;
import static com.norvolio.jewels.constant.ConstantData.LEVEL_COMPLETE;
import static com.norvolio.jewels.constant.ConstantData.LEVEL_UP;
import static com.norvolio.jewels.constant.ConstantData.NOMOVE;
import static com.norvolio.jewels.constant.ConstantData.ORANGE_BIG_LIGHT;
import static com.norvolio.jewels.constant.ConstantData.ORANGE_BOMB;
import static com.norvolio.jewels.constant.ConstantData.ORANGE_JEWELS;
import static com.norvolio.jewels.constant.ConstantData.ORANGE_LITTLE_LIGHT;
import static com.norvolio.jewels.constant.ConstantData.PAUSE;
import static com.norvolio.jewels.constant.ConstantData.RAINBOW;
import static com.norvolio.jewels.constant.ConstantData.RED_BIG_LIGHT;
import static com.norvolio.jewels.constant.ConstantData.RED_BOMB;
import static com.norvolio.jewels.constant.ConstantData.RED_JEWELS;
import static com.norvolio.jewels.constant.ConstantData.RED_LITTLE_LIGHT;
import static com.norvolio.jewels.constant.ConstantData.START;
import static com.norvolio.jewels.constant.ConstantData.STONE;
import static com.norvolio.jewels.constant.ConstantData.UNIVERSAL_JEWELS;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norvolio.jewels.Jewels;
import com.norvolio.jewels.R;
import com.norvolio.jewels.constant.ConstantData;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Game surface. Input arrives on the UI thread, drawing and game logic run in JewelsThread, and
 * timing runs in CountThread. nLastX, nLastY, isMusicOn, isBtnPause, nBigY, mCountThread,
 * mHintTimer and properties are read and written from several of these threads.
 */
public class JewelsView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Drawing and game thread; built by surfaceCreated when absent and set to null by
	 * surfaceDestroyed once joined, because a finished Thread cannot be started again.
	 */
	private JewelsThread mThread;
	/**
	 * Countdown thread, made only when the mode or the saved stage is timed. surfaceDestroyed, and
	 * the drawing thread on reaching a goal, both drop it to null, so each use checks for null
	 * first.
	 */
	private CountThread mCountThread;
	public Jewels mActivity;
	/**
	 * True while a first pick waits for its second touch; a touch the thread refuses either leaves
	 * it pending or clears it.
	 */
	private boolean isSelected = false;
	/**
	 * Column (nSelectedX) and row (nSelectedY) of the pending first pick, in cells; set back to
	 * (0, 0) after each swap.
	 */
	private int nSelectedX = 0;
	private int nSelectedY = 0;
	/**
	 * First pick as recorded by JewelsThread.setSelected on the UI thread; doChange, drawFrame and
	 * generate read it as the other end of a swap.
	 */
	private int nLastX = 0;
	private int nLastY = 0;
	private int nWidth;
	private int nHeight;
	/**
	 * Cell size in pixels, one eighth of the surface width, so the board is a square nWidth pixels
	 * wide starting at nBeginY.
	 */
	private int nBitmapWidth;
	private GestureDetector mGestureDetector;
	/**
	 * Pixel row where the board starts; each touch maps to a row by (y - nBeginY) / nBitmapWidth.
	 */
	private int nBeginY = 0;
	/**
	 * Blocks board input. surfaceCreated sets it, the 1.5 second timer in surfaceChanged clears
	 * it, and the pause icon toggles it on timed boards; drawOtherFeature reads it to choose the
	 * pause or start icon.
	 */
	private boolean isBtnPause = false;
	/**
	 * Copied from the activity only by the single-argument constructor; the AttributeSet
	 * constructor leaves this, isMusicOn and mHintTimer at their field defaults.
	 */
	private boolean isTimeType = false;
	/**
	 * Set through setGameStatus and cleared by surfaceCreated; while true, onTouchEvent refuses
	 * every touch.
	 */
	private boolean isOver = false;
	private boolean isMusicOn = true;
	/**
	 * Fires the hint after 5 seconds. drawAnimation cancels and replaces it after each refill,
	 * because a cancelled java.util.Timer accepts no new tasks.
	 */
	private Timer mHintTimer;
	private boolean isHint = false;
	/**
	 * Set by a tap on the music icon; the drawing loop sees it after posting a frame, stores the
	 * flag with save(boolean) and clears it.
	 */
	private boolean isChangeMusic = false;
	/**
	 * Extra offset of 44 pixels for surfaces taller than 550 pixels, added to the board top and to
	 * every HUD position in setCanvasSize.
	 */
	private int nBigY = 0;
	/**
	 * Shared by getType, load and both save methods. save(boolean) stores this whole object, so
	 * the "music" file receives every key loaded or put here, not only "Music".
	 */
	Properties properties = new Properties();

	/**
	 * Registers itself for surface callbacks and copies the mode and music flags from the
	 * activity; the drawing thread is built later, in surfaceCreated, once a holder exists.
	 */
	public JewelsView(Jewels jewels) {
		super(jewels);
		SurfaceHolder sh = this.getHolder();
		sh.addCallback(this);
		mActivity = jewels;
		mGestureDetector = new GestureDetector(jewels, new Gesture());
		isTimeType = jewels.isTimeType;
		isMusicOn = jewels.isMusicOn;
		mHintTimer = new Timer();
	}

	/**
	 * Registers the same callbacks and gesture detector, but copies no flags and creates no hint
	 * timer.
	 */
	public JewelsView(Jewels jewels, AttributeSet attrs) {
		super(jewels, attrs);
		SurfaceHolder sh = this.getHolder();
		sh.addCallback(this);
		mActivity = jewels;
		mGestureDetector = new GestureDetector(jewels, new Gesture());
	}

	public JewelsThread getThread() {
		return mThread;
	}

	/**
	 * Lays the board out for the new size and passes it to the drawing thread that surfaceCreated
	 * made. Example: 480 by 800 gives 60-pixel cells, nIndex 1 and nBeginY 56, plus 44 for the
	 * tall surface, so 100.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder sh, int format, int width,
			int height) {
		nWidth = width;
		nHeight = height;
		nBitmapWidth = nWidth / 8;
		// nWidth / 320 is integer division done before the float conversion, so nIndex is whole:
		// widths 320 to 639 give 1, 640 to 959 give 2, below 320 give 0.
		float nIndex = nWidth / 320;
		nBeginY = (int) (56 * nIndex);
		if (height > 550) {
			nBigY = 44;
			nBeginY += nBigY;
		}
		// setCanvasSize reads nBigY, so this call must come after the height test above.
		mThread.setCanvasSize(width, height);
		Message mes = new Message();
		mes.what = APPEAR;
		mActivity.handler.sendMessage(mes);
		// Input stays paused for 1.5 seconds after the surface is ready. Then counting resumes and
		// message START is sent.
		final Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				isBtnPause = false;
				if (mCountThread != null) {
					mCountThread.setCountStatus(true);
				}
				Message msg = new Message();
				msg.what = START;
				mActivity.handler.sendMessage(msg);
				timer.cancel();
			}
		};
		timer.schedule(task, 1500);

		// Turns on the thread's hint after 5 seconds; a touch or a later refill turns it off
		// again.
		TimerTask task1 = new TimerTask() {

			@Override
			public void run() {
				if (mThread != null) {
					mThread.setHintStatus(true);
				}
			}

		};
		mHintTimer.schedule(task1, 5000);
	}

	public void setGameStatus(boolean isOver) {
		this.isOver = isOver;
	}

	public int getBeginY() {
		return nBeginY;
	}

	public CountThread getCountThread() {
		return mCountThread;
	}

	/**
	 * Starts the drawing thread and, for a timed mode or a saved stage of type 1, a CountThread
	 * with counting off. isBtnPause stays true until surfaceChanged's timer clears it and turns
	 * counting on.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		boolean isType = getType();
		isBtnPause = true;
		if (mThread == null) {
			mThread = new JewelsThread(mActivity, holder);
		}
		mThread.setRunningStatus(true);
		// A thread that was already started throws IllegalThreadStateException here, which is
		// caught and printed.
		try {
			mThread.start();
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
		}
		if (isTimeType || isType) {
			if (mCountThread == null) {
				mCountThread = new CountThread(this);
			}
			try {
				mCountThread.start();
				mCountThread.setCountStatus(false);
			} catch (IllegalThreadStateException e) {
				e.printStackTrace();
			}
		}
		// A new surface starts with touches allowed.
		isOver = false;
	}

	public boolean isPause() {
		return isBtnPause;
	}

	/**
	 * Stops both threads and blocks the calling thread until they end; the drawing thread saves
	 * progress and frees its bitmaps and sounds on its way out of run. The loop repeats only when
	 * a join is interrupted before the drawing thread has died.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		while (retry) {
			mThread.setRunningStatus(false);
			if (mCountThread != null) {
				mCountThread.setTime(-1);
				mCountThread.setRun(false);
			}
			try {
				if (mThread != null)
					mThread.join();
				if (mCountThread != null) {
					mCountThread.join();
					if (!mCountThread.isAlive()) {
						mCountThread = null;
					}
				}
				if (!mThread.isAlive()) {
					retry = false;
					mThread = null;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the saved level and stage and returns true when ConstantData marks that stage's type
	 * as 1. With no file or either key missing, Integer.valueOf throws NumberFormatException
	 * before the level is set, so the level stays 0 and the default case returns false.
	 */
	public boolean getType() {
		int nType = 0;
		int nLevel = 0;
		int nStage = 0;
		try {
			FileInputStream in = mActivity.openFileInput("jewels");
			properties.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			nStage = Integer.valueOf(properties.getProperty("Stage"));
			nLevel = Integer.valueOf(properties.getProperty("Level"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		switch (nLevel) {
		case 1:
			// Stages are 1-based, so stage n reads entry n - 1.
			nType = ConstantData.Level1.nType[nStage - 1];
			break;
		case 2:
			nType = ConstantData.Level2.nType[nStage - 1];
			break;
		case 3:
			nType = ConstantData.Level3.nType[nStage - 1];
			break;
		case 4:
			nType = ConstantData.Level4.nType[nStage - 1];
			break;
		case 5:
			nType = ConstantData.Level5.nType[nStage - 1];
			break;
		case 6:
			nType = ConstantData.Level6.nType[nStage - 1];
			break;
		default:
			break;
		}
		return nType == 1;
	}

	/**
	 * Refuses all touches after game over. Any other touch first switches off the running hint,
	 * then goes to the gesture detector, falling back to the default handling when the detector
	 * does not consume it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isEvent = false;
		if (isOver) {
			return false;
		} else {
			mThread.setHintStatus(false);
			isEvent = mGestureDetector.onTouchEvent(event)
					|| super.onTouchEvent(event);
		}
		return isEvent;
	}

	/**
	 * Maps touch positions to board cells and turns two neighbouring picks into a swap. Each
	 * callback that returns a value returns true, so the detector keeps delivering the gesture.
	 */
	class Gesture extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Icons are handled before the board, within the same touch. A position becomes a cell by
		 * dividing by the cell size: with 60-pixel cells and nBeginY 100, a touch at (130, 250) is
		 * column 2, row 2.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				if (mThread != null) {
					Rect music = mThread.getMusicRect();
					Rect pause = mThread.getPauseRect();
					// The new flag also goes to the activity and is written to the "music" file by
					// the drawing loop.
					if (music.contains((int) e.getX(), (int) e.getY())) {
						isMusicOn = !isMusicOn;
						mActivity.isMusicOn = isMusicOn;
						isChangeMusic = true;
					}
					// getType reads the saved file on each touch-down. The pause icon works only
					// on timed boards with a live CountThread; it toggles input blocking, sends
					// PAUSE or START to the activity, and stops or resumes the count.
					if (isTimeType || getType()) {
						if (pause.contains((int) e.getX(), (int) e.getY())) {
							if (mCountThread != null) {
								isBtnPause = !isBtnPause;
								Message mes = new Message();
								if (isBtnPause) {
									mes.what = PAUSE;
								} else {
									mes.what = START;
								}
								mActivity.handler.sendMessage(mes);
								mCountThread.setCountStatus(!isBtnPause);
							}
						}
					}
				}
				// Only touches strictly inside the board square count: x between 0 and nWidth, y
				// between nBeginY and nBeginY plus nWidth.
				if (!isBtnPause) {
					if (e.getX() > 0 && e.getX() < nWidth
							&& e.getY() > nBeginY
							&& e.getY() < nWidth + nBeginY) {
						// Second touch. The thread records this cell without making it the first
						// pick; if it refuses, because an animation is running or the cell is
						// empty, the first pick stays pending.
						if (isSelected) {
							isSelected = false;
							int nTempX = (int) (e.getX() / nBitmapWidth);
							int nTempY = (int) ((e.getY() - nBeginY) / nBitmapWidth);
							if (!mThread.setSelected(nTempX, nTempY, true,
									false)) {
								isSelected = true;
							}
							// The offset from the first pick gives the direction passed as (down,
							// up, right, left): one column to the right is right, one row lower on
							// screen is down. doChange then swaps this cell with the first pick.
							if (nTempX - nSelectedX == 1
									&& nTempY == nSelectedY) {
								mThread.setMovingStatus(false, false, true,
										false);
								nSelectedX = 0;
								nSelectedY = 0;
							} else if (nTempX - nSelectedX == -1
									&& nTempY == nSelectedY) {
								mThread.setMovingStatus(false, false, false,
										true);
								nSelectedX = 0;
								nSelectedY = 0;
							} else if (nTempX == nSelectedX
									&& nTempY - nSelectedY == 1) {
								mThread.setMovingStatus(true, false, false,
										false);
								nSelectedX = 0;
								nSelectedY = 0;
							} else if (nTempX == nSelectedX
									&& nTempY - nSelectedY == -1) {
								mThread.setMovingStatus(false, true, false,
										false);
								nSelectedX = 0;
								nSelectedY = 0;
							} else {
								// A cell that is not a direct neighbour, including the first pick
								// itself, becomes the new first pick; the pick is dropped if the
								// thread refuses it.
								nSelectedX = nTempX;
								nSelectedY = nTempY;
								isSelected = true;
								if (!mThread.setSelected(nSelectedX,
										nSelectedY, true, true)) {
									isSelected = false;
								}
							}
						} else {
							// First touch: the cell becomes the first pick, framed by drawFrame,
							// unless the thread refuses it.
							isSelected = true;
							nSelectedX = (int) (e.getX() / nBitmapWidth);
							nSelectedY = (int) ((e.getY() - nBeginY) / nBitmapWidth);
							if (!mThread.setSelected(nSelectedX, nSelectedY,
									true, true)) {
								isSelected = false;
							}
						}
					}
				}
			}
			return true;
		}

		/**
		 * Same picking as onDown, but both ends must be on the board. The end point is the second
		 * pick, or the start point becomes the first pick. A swap resets the stored pick to (0, 0);
		 * an end cell that is no neighbour becomes the new first pick.
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (!isBtnPause) {
				if (e1.getX() > 0 && e1.getX() < nWidth && e1.getY() > nBeginY
						&& e1.getY() < nWidth + nBeginY && e2.getX() > 0
						&& e2.getX() < nWidth && e2.getY() > nBeginY
						&& e2.getY() < nWidth + nBeginY) {
					if (isSelected) {
						isSelected = false;
						int nTempX = (int) (e2.getX() / nBitmapWidth);
						int nTempY = (int) ((e2.getY() - nBeginY) / nBitmapWidth);
						if (!mThread.setSelected(nTempX, nTempY, true, false)) {
							isSelected = true;
						}
						if (nTempX - nSelectedX == 1 && nTempY == nSelectedY) {
							mThread.setMovingStatus(false, false, true, false);
							nSelectedX = 0;
							nSelectedY = 0;
						} else if (nTempX - nSelectedX == -1
								&& nTempY == nSelectedY) {
							mThread.setMovingStatus(false, false, false, true);
							nSelectedX = 0;
							nSelectedY = 0;
						} else if (nTempX == nSelectedX
								&& nTempY - nSelectedY == 1) {
							mThread.setMovingStatus(true, false, false, false);
							nSelectedX = 0;
							nSelectedY = 0;
						} else if (nTempX == nSelectedX
								&& nTempY - nSelectedY == -1) {
							mThread.setMovingStatus(false, true, false, false);
							nSelectedX = 0;
							nSelectedY = 0;
						} else {
							nSelectedX = nTempX;
							nSelectedY = nTempY;
							isSelected = true;
							if (!mThread.setSelected(nSelectedX, nSelectedY,
									true, true)) {
								isSelected = false;
							}
						}
					} else {
						isSelected = true;
						nSelectedX = (int) (e1.getX() / nBitmapWidth);
						nSelectedY = (int) ((e1.getY() - nBeginY) / nBitmapWidth);
						if (!mThread.setSelected(nSelectedX, nSelectedY, true,
								true)) {
							isSelected = false;
						}
					}
				}
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		/**
		 * Same picking as onFling, but called repeatedly while the finger moves. After onDown has
		 * picked the start cell, events whose end point is still in that cell just pick it again,
		 * and the first event whose end point enters a direct neighbour performs the swap.
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (!isBtnPause) {
				if (e1.getX() > 0 && e1.getX() < nWidth && e1.getY() > nBeginY
						&& e1.getY() < nWidth + nBeginY && e2.getX() > 0
						&& e2.getX() < nWidth && e2.getY() > nBeginY
						&& e2.getY() < nWidth + nBeginY) {
					if (isSelected) {
						isSelected = false;
						int nTempX = (int) (e2.getX() / nBitmapWidth);
						int nTempY = (int) ((e2.getY() - nBeginY) / nBitmapWidth);
						if (!mThread.setSelected(nTempX, nTempY, true, false)) {
							isSelected = true;
						}
						if (nTempX - nSelectedX == 1 && nTempY == nSelectedY) {
							mThread.setMovingStatus(false, false, true, false);
							nSelectedX = 0;
							nSelectedY = 0;
						} else if (nTempX - nSelectedX == -1
								&& nTempY == nSelectedY) {
							mThread.setMovingStatus(false, false, false, true);
							nSelectedX = 0;
							nSelectedY = 0;
						} else if (nTempX == nSelectedX
								&& nTempY - nSelectedY == 1) {
							mThread.setMovingStatus(true, false, false, false);
							nSelectedX = 0;
							nSelectedY = 0;
						} else if (nTempX == nSelectedX
								&& nTempY - nSelectedY == -1) {
							mThread.setMovingStatus(false, true, false, false);
							nSelectedX = 0;
							nSelectedY = 0;
						} else {
							nSelectedX = nTempX;
							nSelectedY = nTempY;
							isSelected = true;
							if (!mThread.setSelected(nSelectedX, nSelectedY,
									true, true)) {
								isSelected = false;
							}
						}
					} else {
						isSelected = true;
						nSelectedX = (int) (e1.getX() / nBitmapWidth);
						nSelectedY = (int) ((e1.getY() - nBeginY) / nBitmapWidth);
						if (!mThread.setSelected(nSelectedX, nSelectedY, true,
								true)) {
							isSelected = false;
						}
					}
				}
			}
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		/**
		 * Consumes the tap; picking has already happened in onDown.
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	/**
	 * Owns the board and runs the frame loop. nMapArray[row][column] holds cell codes, and nFrame
	 * drives every animation: 0 means idle, a running animation adds one per frame, and
	 * drawAnimation ends it once nFrame passes nFrameMax. The UI thread reaches in through
	 * setSelected, setMovingStatus and the flag setters.
	 */
	public class JewelsThread extends Thread {
		/**
		 * Loop flag; surfaceDestroyed sets it false and then joins the thread.
		 */
		private boolean isRunning = true;
		private Canvas canvas = null;
		private long nStart;
		private long nStop;
		private long nInterval;
		/**
		 * Width in pixels of the time bar drawn by drawTimeProgress; set from outside through
		 * setDecreaseWidth.
		 */
		private int nDecreaseWidth;
		private Jewels mJewels;
		private Bitmap bitmapBackGround;
		/**
		 * Cell codes by [row][column]; 0 is an empty cell, which isFillBlank, fillBlank and the
		 * refill step in drawAnimation treat as a hole to fill.
		 */
		private int[][] nMapArray = new int[8][8];
		/**
		 * Per-cell slide codes for the running animation. 2 slides in from the left, 8 from the
		 * right, 4 from above and 6 from below. 0 means the cell is drawn in place. fillBlank uses
		 * code 4 to drop jewels.
		 */
		private int[][] nSlideArray = new int[8][8];
		/**
		 * Marks with 1 the cells clearCheck found in runs; drawAnimation reads and resets it after
		 * each check.
		 */
		private int[][] nClearArray = new int[8][8];
		/**
		 * Scratch board filled by copy(), where special jewels are reduced to their base colour so
		 * matching compares colours only.
		 */
		private int[][] nMapTempArray = new int[8][8];
		private Bitmap bitmapFrame;
		private Bitmap bitmapBoard;
		/**
		 * Indexed by cell code minus 1 in drawJewels and drawBomb; index 8 is also drawn by
		 * drawClockDisappear.
		 */
		private Bitmap[] bitmap = new Bitmap[11];
		private Bitmap[] bitmapBomb = new Bitmap[5];
		private Bitmap[] bitmapBigLight = new Bitmap[4];
		private Bitmap[] bitmapLittleLight = new Bitmap[4];
		private Bitmap[] bitmapFlame = new Bitmap[4];
		private Bitmap[] bitmapLightH = new Bitmap[6];
		private Bitmap[] bitmapLightV = new Bitmap[6];
		private Bitmap[] bitmapUnClear = new Bitmap[8];
		private int nLevel = 1;
		private int nLevelX = 100;
		private int nLevelY = 10;
		private int nStageX = 180;
		private int nStage = 1;
		/**
		 * Upper bound of the random roll in generate on untimed stages; 0 means runs of four make
		 * no special jewel there.
		 */
		private int nJewelsPropertyNum;
		private int nProgressX;
		private Random random = new Random();
		/**
		 * Pixels a sliding jewel moves per frame. setCanvasSize sets nFrameMax to the cell width
		 * divided by this, so a slide covers one cell: 60-pixel cells take 6 frames of 10 pixels.
		 */
		private final int nSpeed = 10;
		/**
		 * Volatile because the UI thread reads it in setSelected and doChange, and setPause waits
		 * on it.
		 */
		private volatile int nFrame = 0;
		/**
		 * Cell of the most recent accepted pick; during a swap it is the second end and the view's
		 * nLastX/nLastY the first.
		 */
		private int nSelectedX = 0;
		private int nSelectedY = 0;
		private boolean isMoveDown = false;
		private boolean isMoveUp = false;
		private boolean isMoveRight = false;
		private boolean isMoveLeft = false;
		/**
		 * True from a pick until the slide of that swap ends; drawAnimation then uses it to choose
		 * between clearing and sliding back, and drawBomb drops it when its list is done.
		 */
		private boolean isSelected = false;
		/**
		 * Shows the frame around nLastX/nLastY; only a first pick sets it.
		 */
		private boolean isFirstSelected = false;
		private int nBitmapWidth = 0;
		/**
		 * Animation length in frames until setCanvasSize computes the real value.
		 */
		private int nFrameMax = 8;
		/**
		 * Result of the latest clearCheck; while true and no slide or refill is running, drawBomb
		 * and drawIncreasingScore draw the clear.
		 */
		private boolean mIsClear = false;
		/**
		 * Points removed by the current clear, each with row in nX, column in nY and the code it
		 * held; a clock swap instead stores the clock's cell here.
		 */
		private List<Point> list = new ArrayList<Point>();
		private int nBeginY = 0;
		/**
		 * Index into the four glow frames, stepped every third frame and wrapped by drawJewels.
		 */
		private int nFrequency = 0;
		/**
		 * Width of the first flame image, used to centre every glow and the universal-clear images
		 * on a cell.
		 */
		private int nFlameWidth = 0;
		private int mCanvasWidth;
		private int mCanvasHeight;
		/**
		 * nScores is the real score; nTempScores is the value shown while drawScores rolls toward
		 * it.
		 */
		private int nScores = 0;
		private int nTempScores = 0;
		private boolean isBomb = false;
		private boolean isBigLight = false;
		private boolean isLittleLight = false;
		/**
		 * Set when a clear starts, so generate runs once on frame nFrameMax of the clear
		 * animation.
		 */
		private boolean isFirstFill = false;
		/**
		 * Set when a universal-jewel swap finishes sliding; drawUnClear then runs each frame until
		 * it clears the matching cells and resets this.
		 */
		private boolean isClearUn = false;
		private int nBombWidth = 0;
		private int nBombHeight = 0;
		private int nScoresX = 0;
		private int nScoresY = 0;
		/**
		 * Set once a special jewel's effect has run past its last image; drawBomb and
		 * drawIncreasingScore then draw nothing until the next clear resets it.
		 */
		private boolean isAnimation = false;
		/**
		 * When true the loop still locks and posts the canvas but draws nothing; reaching a goal
		 * sets it.
		 */
		private boolean isPause = false;
		private SurfaceHolder mHolder;
		/**
		 * Runs of 3 or more cleared cells, grouped by drawIncreasingScore. generate() reads them
		 * to place special jewels.
		 */
		private List<List> clearList = new ArrayList<List>();
		private boolean isSelectedUn = false;
		/**
		 * Stage type from ConstantData; 1 marks a timed stage, which shows the time bar and no
		 * goal bar.
		 */
		private int nType = 0;
		/**
		 * Goal score of the current level; reaching it ends the stage in drawAnimation.
		 */
		private int nMaxScore = 0;
		/**
		 * Counts frames from 0 to 3; at 3 the glow and hint images step.
		 */
		private int nIncrease = 0;
		private Bitmap bitmapProgress;
		private Bitmap bitmapMusic;
		private Bitmap bitmapPause;
		private int nProgressY = 0;
		private int nProgressWidth = 0;
		private boolean isTimeType = false;
		private Bitmap bitmapTime;
		private Rect musicRect = new Rect();
		private Rect pauseRect = new Rect();
		private Rect packRect = new Rect();
		private Bitmap bitmapPack;
		private Bitmap bitmapBig;
		Typeface typeFace;
		private Bitmap[] bitmapHint = new Bitmap[8];
		/**
		 * Current hint image, reset by initialHint after each refill.
		 */
		private int nHint;
		/**
		 * isSelectedClock marks a swap involving a clock; isClock is set when that slide ends and
		 * runs the clock animation.
		 */
		private boolean isSelectedClock = false;
		private boolean isClock = false;
		/**
		 * Cascade depth of the current chain: 0 for a clear made by a swap, rising by one per
		 * refill-made clear up to 4; playClearMusic picks clear1 to clear5 by it.
		 */
		private int nMusicIndex = 0;
		private String strTag = null;
		/**
		 * Set when a stage is passed; save() then stores an empty board so the next stage starts
		 * fresh.
		 */
		private boolean isPassed = false;
		/**
		 * Set when a refill step begins and cleared on the next idle frame with nothing to fill;
		 * while set, clear effects and hints are not drawn, and that idle frame restarts the hint
		 * timer and plays the fill sound.
		 */
		private boolean isFillOver = false;
		/**
		 * Set by reStart; holds off cascade checks and, on an idle frame after refilling, resets
		 * and restarts the count before clearing itself.
		 */
		private boolean isReset = false;
		private boolean isNoMove = false;
		private boolean isHint = false;
		PlayMusic bombMusic;
		PlayMusic clockMusic;
		PlayMusic lightMusic;
		PlayMusic unMusic;
		PlayMusic victoryMusic;
		PlayMusic fillMusic;
		PlayMusic clearMusic;
		PlayMusic clearMusic1;
		PlayMusic clearMusic2;
		PlayMusic clearMusic3;
		PlayMusic clearMusic4;

		/**
		 * Loads images and the font first, since setCanvasSize later reads icon sizes. An untimed
		 * game restores saved progress and lays out a fresh board with score 0 when the saved
		 * board is empty, which a missing file also gives; a timed game uses level 0, which layout
		 * treats as seven colours.
		 */
		public JewelsThread(Jewels jewels, SurfaceHolder sh) {
			mJewels = jewels;
			mHolder = sh;
			loadBitmap();
			isTimeType = jewels.isTimeType;
			typeFace = Typeface.createFromAsset(getContext().getAssets(),
					"georgia.ttf");
			if (!isTimeType) {
				load();
				if (isEmpty()) {
					nScores = 0;
					layout();
				}
				getTypeAndMaxScore();
			} else {
				nLevel = 0;
				layout();
			}
			initialMusic();
		}

		/**
		 * Written by the view's timer thread and by touches on the UI thread; drawAnimation reads
		 * it to draw the hint.
		 */
		public void setHintStatus(boolean isHint) {
			this.isHint = isHint;
		}

		/**
		 * Empties the board and the score; the idle frames that follow refill it by the usual drop
		 * steps, and isReset delays cascades and the count restart until they finish.
		 */
		public void reStart() {
			isReset = true;
			initialMapArray();
			initialClearArray();
			initialSlideArray();
			nScores = 0;
		}

		public int getScores() {
			return nScores;
		}

		/**
		 * All eleven sounds are made together, so a non-null bombMusic means all of them exist.
		 */
		public void initialMusic() {
			if (bombMusic == null) {
				bombMusic = new PlayMusic(getContext(), R.raw.bomb);
				clockMusic = new PlayMusic(getContext(), R.raw.clock);
				lightMusic = new PlayMusic(getContext(), R.raw.light);
				unMusic = new PlayMusic(getContext(), R.raw.un);
				victoryMusic = new PlayMusic(getContext(), R.raw.victory);
				fillMusic = new PlayMusic(getContext(), R.raw.fill);
				clearMusic = new PlayMusic(getContext(), R.raw.clear1);
				clearMusic1 = new PlayMusic(getContext(), R.raw.clear2);
				clearMusic2 = new PlayMusic(getContext(), R.raw.clear3);
				clearMusic3 = new PlayMusic(getContext(), R.raw.clear4);
				clearMusic4 = new PlayMusic(getContext(), R.raw.clear5);
			}
		}

		/**
		 * Releases each sound and sets it to null; every play site checks for null as well as
		 * isMusicOn.
		 */
		public void freeMusic() {
			if (bombMusic != null) {
				bombMusic.freeMusic();
				bombMusic = null;
			}
			if (clockMusic != null) {
				clockMusic.freeMusic();
				clockMusic = null;
			}
			if (lightMusic != null) {
				lightMusic.freeMusic();
				lightMusic = null;
			}
			if (unMusic != null) {
				unMusic.freeMusic();
				unMusic = null;
			}
			if (victoryMusic != null) {
				victoryMusic.freeMusic();
				victoryMusic = null;
			}
			if (fillMusic != null) {
				fillMusic.freeMusic();
				fillMusic = null;
			}
			if (clearMusic != null) {
				clearMusic.freeMusic();
				clearMusic = null;
			}
			if (clearMusic1 != null) {
				clearMusic1.freeMusic();
				clearMusic1 = null;
			}
			if (clearMusic2 != null) {
				clearMusic2.freeMusic();
				clearMusic2 = null;
			}
			if (clearMusic3 != null) {
				clearMusic3.freeMusic();
				clearMusic3 = null;
			}
			if (clearMusic4 != null) {
				clearMusic4.freeMusic();
				clearMusic4 = null;
			}
		}

		/**
		 * Stops and replays the clear sound chosen by nMusicIndex, 0 to 4; any other index plays
		 * nothing.
		 */
		public void playClearMusic() {
			switch (nMusicIndex) {
			case 0:
				if (clearMusic != null && isMusicOn) {
					clearMusic.stopMusic();
					clearMusic.playMusic();
				}
				break;
			case 1:
				if (clearMusic1 != null && isMusicOn) {
					clearMusic1.stopMusic();
					clearMusic1.playMusic();
				}
				break;
			case 2:
				if (clearMusic2 != null && isMusicOn) {
					clearMusic2.stopMusic();
					clearMusic2.playMusic();
				}
				break;
			case 3:
				if (clearMusic3 != null && isMusicOn) {
					clearMusic3.stopMusic();
					clearMusic3.playMusic();
				}
				break;
			case 4:
				if (clearMusic4 != null && isMusicOn) {
					clearMusic4.stopMusic();
					clearMusic4.playMusic();
				}
				break;
			default:
				break;
			}
		}

		/**
		 * The clock sound for outside callers, or null when music is off.
		 */
		public PlayMusic getMusic() {
			return isMusicOn ? clockMusic : null;
		}

		/**
		 * Loads the goal, stage type and special-jewel bound for the current level and stage,
		 * reading entry nStage - 1. A level outside 1 to 6 leaves all three unchanged.
		 */
		public void getTypeAndMaxScore() {
			switch (nLevel) {
			case 1:
				nMaxScore = ConstantData.Level1.nMaxScore;
				nType = ConstantData.Level1.nType[nStage - 1];
				nJewelsPropertyNum = ConstantData.Level1.nStageProperty[nStage - 1];
				break;
			case 2:
				nMaxScore = ConstantData.Level2.nMaxScore;
				nType = ConstantData.Level2.nType[nStage - 1];
				nJewelsPropertyNum = ConstantData.Level2.nStageProperty[nStage - 1];
				break;
			case 3:
				nMaxScore = ConstantData.Level3.nMaxScore;
				nType = ConstantData.Level3.nType[nStage - 1];
				nJewelsPropertyNum = ConstantData.Level3.nStageProperty[nStage - 1];
				break;
			case 4:
				nMaxScore = ConstantData.Level4.nMaxScore;
				nType = ConstantData.Level4.nType[nStage - 1];
				nJewelsPropertyNum = ConstantData.Level4.nStageProperty[nStage - 1];
				break;
			case 5:
				nMaxScore = ConstantData.Level5.nMaxScore;
				nType = ConstantData.Level5.nType[nStage - 1];
				nJewelsPropertyNum = ConstantData.Level5.nStageProperty[nStage - 1];
				break;
			case 6:
				nMaxScore = ConstantData.Level6.nMaxScore;
				nType = ConstantData.Level6.nType[nStage - 1];
				nJewelsPropertyNum = ConstantData.Level6.nStageProperty[nStage - 1];
				break;
			default:
				break;
			}
			// A timed stage starts from score 0; any other type turns off timed mode for this
			// thread.
			if (nType == 1) {
				nScores = 0;
			} else {
				isTimeType = false;
			}
		}

		/**
		 * Called from the UI thread. Input is rejected while nFrame is non-zero. When isFirstPick
		 * is true, the cell also becomes the first pick in nLastX/nLastY, which are the view's
		 * fields. Returns whether the pick was taken.
		 */
		public boolean setSelected(int nX, int nY, boolean isPick, boolean isFirstPick) {
			if (nFrame != 0) {
				return false;
			} else {
				// An empty cell cannot be picked, and trying also hides the frame.
				if (nMapArray[nY][nX] == 0) {
					isSelected = false;
					isFirstSelected = false;
					return false;
				} else {
					nSelectedX = nX;
					nSelectedY = nY;
					isSelected = isPick;
					isFirstSelected = isFirstPick;
					if (isFirstSelected) {
						nLastX = nX;
						nLastY = nY;
					}
					return true;
				}
			}
		}

		/**
		 * Takes one direction from the caller as (down, up, right, left) and starts the swap.
		 */
		public void setMovingStatus(boolean isDown, boolean isUp,
				boolean isRight, boolean isLeft) {
			isMoveDown = isDown;
			isMoveUp = isUp;
			isMoveRight = isRight;
			isMoveLeft = isLeft;
			doChange();
		}

		/**
		 * Swaps the two cells in nMapArray at once and gives them opposite slide codes, so each is
		 * drawn moving in from the other's place. Example: first pick at column 2, second at
		 * column 3, moving right: the second cell gets 2, sliding in from the left, and the first
		 * gets 8. Nothing happens if either cell is empty or an animation is running.
		 */
		public void doChange() {
			if (nMapArray[nSelectedY][nSelectedX] == 0
					|| nMapArray[nLastY][nLastX] == 0) {
				return;
			}

			if (nFrame != 0) {
				return;
			} else {
				// A universal or clock jewel at either end is remembered here; drawAnimation then
				// handles the swap without checking for matches.
				if (nMapArray[nSelectedY][nSelectedX] == UNIVERSAL_JEWELS
						|| nMapArray[nLastY][nLastX] == UNIVERSAL_JEWELS) {
					isSelectedUn = true;
				}
				if (nMapArray[nSelectedY][nSelectedX] == CLOCK
						|| nMapArray[nLastY][nLastX] == CLOCK) {
					isSelectedClock = true;
					list.clear();
					// The clock is recorded where it will sit after the swap: a clock at the
					// second pick ends up in the first pick's cell, stored as row in nX and column
					// in nY.
					if (nMapArray[nSelectedY][nSelectedX] == CLOCK) {
						Point pt = new Point();
						pt.nX = nLastY;
						pt.nY = nLastX;
						pt.nType = CLOCK;
						list.add(pt);
					} else if (nMapArray[nLastY][nLastX] == CLOCK) {
						Point pt = new Point();
						pt.nX = nSelectedY;
						pt.nY = nSelectedX;
						pt.nType = CLOCK;
						list.add(pt);
					}
				}
				if (isMoveDown) {
					nSlideArray[nSelectedY][nSelectedX] = 4;
					nSlideArray[nLastY][nLastX] = 6;
				} else if (isMoveUp) {
					nSlideArray[nSelectedY][nSelectedX] = 6;
					nSlideArray[nLastY][nLastX] = 4;
				} else if (isMoveRight) {
					nSlideArray[nSelectedY][nSelectedX] = 2;
					nSlideArray[nLastY][nLastX] = 8;
				} else if (isMoveLeft) {
					nSlideArray[nSelectedY][nSelectedX] = 8;
					nSlideArray[nLastY][nLastX] = 2;
				}
				// Starting nFrame at 1 blocks further picks until the slide ends.
				nFrame = 1;
				int nTemp = nMapArray[nSelectedY][nSelectedX];
				nMapArray[nSelectedY][nSelectedX] = nMapArray[nLastY][nLastX];
				nMapArray[nLastY][nLastX] = nTemp;
			}
		}

		/**
		 * Scales positions laid out for a 320-pixel width by the whole number nIndex and adds
		 * nBigY below the top. Must run after loadBitmap, since the icon rectangles take the icon
		 * sizes. Example: 480 wide gives 60-pixel cells, nFrameMax 6 and score text at (160, 415 +
		 * nBigY).
		 */
		public void setCanvasSize(int nWidth, int nHeight) {
			this.mCanvasWidth = nWidth;
			this.mCanvasHeight = nHeight;
			nBitmapWidth = nWidth / 8;
			// Cells under 10 pixels, from widths under 80, give nFrameMax 0.
			nFrameMax = nBitmapWidth / nSpeed;
			float nIndex = mCanvasWidth / 320;
			nBeginY = (int) (56 * nIndex) + nBigY;
			nScoresX = (int) (160 * nIndex);
			nScoresY = (int) (415 * nIndex) + nBigY;
			nLevelX = (int) (93 * nIndex);
			nStageX = (int) (175 * nIndex);
			nLevelY = (int) (30 * nIndex) + nBigY;
			nProgressX = (int) (18 * nIndex);
			nProgressY = (int) (434 * nIndex) + nBigY;
			musicRect.top = (int) (8 * nIndex) + nBigY;
			musicRect.left = (int) (8 * nIndex);
			// Only musicRect and pauseRect are hit-tested; packRect just supplies a drawing
			// position.
			musicRect.bottom = musicRect.top + bitmapMusic.getHeight();
			musicRect.right = musicRect.left + bitmapMusic.getWidth();
			pauseRect.top = (int) (8 * nIndex) + nBigY;
			pauseRect.bottom = pauseRect.top + bitmapPause.getHeight();
			pauseRect.left = (int) (270 * nIndex);
			pauseRect.right = pauseRect.left + bitmapPause.getWidth();
			packRect.left = (int) (260 * nIndex);
			packRect.top = (int) (405 * nIndex) + nBigY;
		}

		public Rect getPauseRect() {
			return pauseRect;
		}

		public Rect getMusicRect() {
			return musicRect;
		}

		public void setRunningStatus(boolean isRunning) {
			this.isRunning = isRunning;
		}

		/**
		 * Empties every cell; idle frames then refill the board through fillBlank.
		 */
		public void initialMapArray() {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					nMapArray[i][j] = 0;
				}
			}
		}

		public void initialClearArray() {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					nClearArray[i][j] = 0;
				}
			}
		}

		public void initialSlideArray() {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					nSlideArray[i][j] = 0;
				}
			}
		}

		/**
		 * Fills all 64 cells at random, using the same per-level colour count as fillBlank. check()
		 * rerolls any cell that would complete three in a row, so the starting board has no
		 * ready-made match.
		 */
		public void layout() {
			// Colours per level: 4 on level 1, 5 on level 2, 6 on level 3, 7 on level 4 and in
			// timed mode (level 0), 8 otherwise; fillBlank uses the same table.
			int nJewelsNum = 8;
			if (nLevel == 1) {
				nJewelsNum = 4;
			} else if (nLevel == 2) {
				nJewelsNum = 5;
			} else if (nLevel == 3) {
				nJewelsNum = 6;
			} else if (nLevel == 4 || nLevel == 0) {
				nJewelsNum = 7;
			}
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// Math.abs of nextInt() % n lies in 0 to n - 1, so codes run from 1 to n.
					nMapArray[i][j] = Math.abs(random.nextInt() % nJewelsNum) + 1;
					// Cells are filled row by row, so check only compares with cells already set
					// above and to the left.
					if (i - 2 >= 0 || j - 2 >= 0) {
						check(i, j, nJewelsNum);
					}
				}
			}
		}

		/**
		 * Draws "Level n" and "Stage m" on one baseline; drawAnimation calls it only outside timed
		 * mode.
		 */
		public void drawLevel(Canvas canvas) {
			Paint paint = new Paint();
			paint.setTypeface(typeFace);
			paint.setTextSize(21);
			paint.setARGB(255, 255, 215, 118);
			canvas.drawText("Level " + String.valueOf(nLevel), nLevelX,
					nLevelY, paint);
			canvas.drawText("Stage " + String.valueOf(nStage), nStageX,
					nLevelY, paint);
		}

		/**
		 * Undoes a swap that made no match. drawAnimation flips the direction flags first and the
		 * codes here are the reverse of doChange's, so each cell gets the code it had on the way
		 * out: once more it receives a jewel from the other cell.
		 */
		public void doReChange() {
			if (isMoveDown) {
				nSlideArray[nSelectedY][nSelectedX] = 6;
				nSlideArray[nLastY][nLastX] = 4;
			} else if (isMoveUp) {
				nSlideArray[nSelectedY][nSelectedX] = 4;
				nSlideArray[nLastY][nLastX] = 6;
			} else if (isMoveRight) {
				nSlideArray[nSelectedY][nSelectedX] = 8;
				nSlideArray[nLastY][nLastX] = 2;
			} else if (isMoveLeft) {
				nSlideArray[nSelectedY][nSelectedX] = 2;
				nSlideArray[nLastY][nLastX] = 8;
			}
			nFrame = 1;
			int nTemp = nMapArray[nSelectedY][nSelectedX];
			nMapArray[nSelectedY][nSelectedX] = nMapArray[nLastY][nLastX];
			nMapArray[nLastY][nLastX] = nTemp;
			// Any marks left in the clear grid are dropped with the swap.
			nClearArray = new int[8][8];
		}

		/**
		 * Animates a universal swap: every cell holding nType, the partner's code, and the
		 * universal cell at (nColumn, nRow) show the un_clear images, and on the last frame they
		 * all become 0.
		 */
		public void drawUnClear(Canvas canvas, int nType, int nColumn, int nRow) {
			// nFrame / 2 == 1 holds on frames 2 and 3, so the sound is restarted there.
			if (nFrame / 2 == 1) {
				if (unMusic != null && isMusicOn) {
					unMusic.stopMusic();
					unMusic.playMusic();
				}
			}
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (nMapArray[i][j] == nType) {
						int nTop = i * nBitmapWidth + nBeginY
								- (nFlameWidth - nBitmapWidth) / 2;
						int nLeft = j * nBitmapWidth
								- (nFlameWidth - nBitmapWidth) / 2;
						int nTop1 = nRow * nBitmapWidth + nBeginY
								- (nFlameWidth - nBitmapWidth) / 2;
						int nLeft1 = nColumn * nBitmapWidth
								- (nFlameWidth - nBitmapWidth) / 2;
						// bitmapUnClear has 8 images; frames 1 to 7 draw.
						if (nFrame > 0 && nFrame < bitmapUnClear.length) {
							canvas.drawBitmap(bitmapUnClear[nFrame - 1], nLeft,
									nTop, null);
							canvas.drawBitmap(bitmapUnClear[nFrame - 1], nLeft1,
									nTop1, null);
						}
						// Ends on frame nFrameMax or frame 8, whichever comes first.
						if (nFrame == nFrameMax
								|| nFrame == bitmapUnClear.length) {
							nMapArray[i][j] = 0;
							nMapArray[nRow][nColumn] = 0;
							isClearUn = false;
							isSelectedUn = false;
						}
					}
				}
			}
		}

		/**
		 * Draws one frame and advances the game. In order it settles an animation that has just
		 * ended, draws background, board and jewels, the first-pick frame, HUD and any running
		 * effect, then on idle frames refills, restarts hints, checks the goal, clears cascades or
		 * detects a dead board, and last steps nFrame, nIncrease and the glow index.
		 */
		public void drawAnimation(Canvas canvas) {
			// nFrame passes nFrameMax on the frame after an animation's last step, so a finished
			// slide decides here what follows. Only a user swap has a follow-up: universal and
			// clock swaps start their own animation, a swap that forms a run clears it, and any
			// other slides back.
			if (nFrame > nFrameMax) {
				nFrame = 0;
				initialSlideArray();
				if (isSelected) {
					if (isSelectedUn || isSelectedClock) {
						if (isSelectedUn) {
							isClearUn = true;
						}
						if (isSelectedClock) {
							isClock = true;
						}
						nFrame = 1;
					} else {
						mIsClear = clearCheck();
						if (mIsClear) {
							list.clear();
							// Every marked cell scores 10 and becomes 0 now, while list keeps what
							// was there so drawBomb can animate it. A run of three gives 30, and
							// an L of five cells 50.
							for (int i = 0; i < 8; i++) {
								for (int j = 0; j < 8; j++) {
									if (nClearArray[i][j] == 1) {
										Point pt = new Point();
										pt.nX = i;
										pt.nY = j;
										pt.nType = nMapArray[i][j];
										list.add(pt);
										nMapArray[i][j] = 0;
										nClearArray[i][j] = 0;
										nFrame = 1;
										isFirstFill = true;
										nScores += 10;
										isAnimation = false;
										nMusicIndex = 0;
									}
								}
							}
							initialClearArray();
						} else {
							// No match: reversing the direction makes doReChange slide the jewels
							// back.
							if (isMoveDown) {
								isMoveDown = false;
								isMoveUp = true;
							} else if (isMoveUp) {
								isMoveDown = true;
								isMoveUp = false;
							} else if (isMoveRight) {
								isMoveRight = false;
								isMoveLeft = true;
							} else if (isMoveLeft) {
								isMoveRight = true;
								isMoveLeft = false;
							}
							doReChange();
						}
					}
					isSelected = false;
				}
			}
			// Painted back to front: full-screen backdrop, background at nBigY, board at nBeginY,
			// then jewels over them.
			if (bitmapBig != null) {
				canvas.drawBitmap(bitmapBig, 0, 0, null);
			}
			canvas.drawBitmap(bitmapBackGround, 0, nBigY, null);
			canvas.drawBitmap(bitmapBoard, 0, nBeginY, null);
			Rect r = new Rect(0, 0, 0, 0);
			// A slide code places a jewel one cell away and moves it nSpeed pixels per frame
			// toward home. Example: code 4, 60-pixel cells, frame 3: top = (i - 1) * 60 + 30 +
			// nBeginY, half a cell above home; at frame 6 it is home.
			for (int i = 0; i < nSlideArray.length; i++) {
				for (int j = 0; j < nSlideArray[0].length; j++) {
					switch (nSlideArray[i][j]) {
					case 2:
						r.top = nBitmapWidth * i + nBeginY;
						r.left = (j - 1) * nBitmapWidth + nFrame * nSpeed;
						r.bottom = r.top + nBitmapWidth;
						r.right = r.left + nBitmapWidth;
						drawJewels(i, j, r, canvas);
						break;
					case 4:
						r.top = (i - 1) * nBitmapWidth + nFrame * nSpeed
								+ nBeginY;
						r.left = j * nBitmapWidth;
						r.bottom = r.top + nBitmapWidth;
						r.right = r.left + nBitmapWidth;
						drawJewels(i, j, r, canvas);
						break;
					case 6:
						r.top = (i + 1) * nBitmapWidth - nFrame * nSpeed
								+ nBeginY;
						r.left = j * nBitmapWidth;
						r.bottom = r.top + nBitmapWidth;
						r.right = r.left + nBitmapWidth;
						drawJewels(i, j, r, canvas);
						break;
					case 8:
						r.top = i * nBitmapWidth + nBeginY;
						r.left = (j + 1) * nBitmapWidth - nFrame * nSpeed;
						r.bottom = r.top + nBitmapWidth;
						r.right = r.left + nBitmapWidth;
						drawJewels(i, j, r, canvas);
						break;
					default:
						// Cells marked for clearing are left out of the in-place drawing.
						if (nClearArray[i][j] == 0) {
							r.top = nBitmapWidth * i + nBeginY;
							r.left = j * nBitmapWidth;
							r.bottom = r.top + nBitmapWidth;
							r.right = r.left + nBitmapWidth;
							drawJewels(i, j, r, canvas);
						}
						break;
					}
				}
			}
			drawFrame(canvas);
			// Uses the activity's mode flag, which getTypeAndMaxScore does not change.
			if (!mJewels.isTimeType) {
				drawLevel(canvas);
			}
			// Clear effects and score pops wait until no cell is sliding and no refill is under
			// way.
			if (mIsClear) {
				if (!isFail()) {
					if (!isFillOver) {
						drawBomb(canvas);
						drawIncreasingScore(canvas);
					}
				}
			}
			// Whichever end holds the universal jewel is cleared together with every cell of the
			// other end's code.
			if (isClearUn) {
				if (nMapArray[nSelectedY][nSelectedX] == UNIVERSAL_JEWELS) {
					int nRow = nSelectedY;
					int nColumn = nSelectedX;
					drawUnClear(canvas, nMapArray[nLastY][nLastX], nColumn,
							nRow);
				} else if (nMapArray[nLastY][nLastX] == UNIVERSAL_JEWELS) {
					int nRow = nLastY;
					int nColumn = nLastX;
					drawUnClear(canvas, nMapArray[nSelectedY][nSelectedX],
							nColumn, nRow);
				}
			}
			// The clock cell is emptied on every frame of its animation. When the frame reaches
			// nFrameMax, the count thread, on a timed board, gets sleepThread(15000) and the clock
			// sound loops.
			if (isClock) {
				if (!list.isEmpty()) {
					Point pt = list.get(0);
					nMapArray[pt.nX][pt.nY] = 0;
					drawClockDisappear(canvas, pt.nX, pt.nY);
					if (nFrame == nFrameMax) {
						if (mCountThread != null) {
							mCountThread.sleepThread(15 * 1000);
						}
						if (clockMusic != null && isMusicOn) {
							clockMusic.stopMusic();
							clockMusic.playLoopMusic();
						}
						isClock = false;
						isSelectedClock = false;
						list.clear();
					}
				}
			}
			// Special jewels are placed on the last frame of a clear, into cells already emptied,
			// so the refill treats them as jewels rather than holes.
			if (isFirstFill) {
				if (nFrame == nFrameMax) {
					generate();
					isFirstFill = false;
				}
			}
			drawScores(canvas);
			drawTimeProgress(canvas);
			drawOtherFeature(canvas);
			// Refill runs only on idle frames. Each fillBlank call drops each column by at most one
			// cell, so a column with three holes takes three drop animations.
			boolean isFill = isFillBlank();
			// Filling starts only on idle frames, so a drop never overlaps another animation.
			if (isFill && nFrame == 0) {
				nFrame = 1;
				fillBlank();
				isFillOver = true;
			} else if (!isFill && nFrame == 0) {
				// After a reStart, the count is reset and resumed only once the board is full and
				// a frame without a refill has passed.
				if (isReset) {
					if (!isFillOver) {
						if (mCountThread != null) {
							mCountThread.setCountIndex(0);
							mCountThread.setCountStatus(true);
						}
						isReset = false;
					}
				}
				if (isFillOver) {
					// Each completed refill hides the hint and starts a new 5-second wait for it.
					mHintTimer.cancel();
					mHintTimer = new Timer();
					isHint = false;
					initialHint();
					TimerTask task1 = new TimerTask() {

						@Override
						public void run() {
							if (mThread != null) {
								isHint = true;
							}
						}

					};
					mHintTimer.schedule(task1, 5000);
					if (fillMusic != null && isMusicOn) {
						fillMusic.stopMusic();
						fillMusic.playMusic();
					}
				}
				isFillOver = false;
				if (!isTimeType) {
					if (nScores >= nMaxScore) {
						Message mes = new Message();
						// Level 6 stage 4 finishes the game and wraps to level 1 stage 1. Any
						// other stage advances, moving to stage 1 of the next level once
						// judgeLevel finds the stage past the level's count: in a level with three
						// stages, stage 3 becomes 4, judgeLevel fails, and play moves on.
						if (nLevel == 6 && nStage == 4) {
							mes.what = LEVEL_COMPLETE;
							nStage = 1;
							nLevel = 1;
							isPause = true;
						} else {
							mes.what = LEVEL_UP;
							// Names the stage just passed, for example "Level2Stage3".
							strTag = "Level" + nLevel + "Stage" + nStage;
							isPause = true;
							nStage++;
							isPassed = true;
							if (!judgeLevel()) {
								nStage = 1;
								nLevel++;
							}
						}
						mJewels.handler.sendMessage(mes);
						if (victoryMusic != null && isMusicOn) {
							victoryMusic.stopMusic();
							victoryMusic.playMusic();
						}
						// The countdown is stopped and dropped once the goal is reached.
						if (mCountThread != null) {
							try {
								mCountThread.setTime(-1);
								mCountThread.setRun(false);
							} catch (SecurityException e) {
								e.printStackTrace();
							}
							mCountThread = null;
						}
					}
				}
				// Cascades: matches formed by the refill are cleared here. nMusicIndex rises with
				// each cascade step, capped at 4 (clear5), and picks the clear sound.
				if (!isReset) {
					mIsClear = clearCheck();
					if (mIsClear) {
						list.clear();
						for (int i = 0; i < 8; i++) {
							for (int j = 0; j < 8; j++) {
								if (nClearArray[i][j] == 1) {
									Point pt = new Point();
									pt.nX = i;
									pt.nY = j;
									pt.nType = nMapArray[i][j];
									list.add(pt);
									nMapArray[i][j] = 0;
									nClearArray[i][j] = 0;
									nFrame = 1;
									isFirstFill = true;
									nScores += 10;
									isAnimation = false;
								}
							}
						}
						nMusicIndex++;
						if (nMusicIndex >= 4) {
							nMusicIndex = 4;
						}
						initialClearArray();
					} else {
						// With no holes and no possible move, the board is emptied and later idle
						// frames refill it from scratch. Message NOMOVE is sent now and START two
						// seconds later.
						if (!selfCheck() && !isFillBlank()) {
							Message mes = new Message();
							mes.what = NOMOVE;
							mJewels.handler.sendMessage(mes);
							initialMapArray();
							initialClearArray();
							initialSlideArray();
							final Timer timer = new Timer();
							TimerTask task = new TimerTask() {
								public void run() {
									Message mes = new Message();
									mes.what = START;
									mJewels.handler.sendMessage(mes);
									timer.cancel();
								}
							};
							timer.schedule(task, 2000);
						}
					}
				}
			}
			// nFrame only grows while an animation runs; the top of a later frame resets it once
			// it passes nFrameMax.
			if (nFrame != 0) {
				nFrame++;
			}
			nIncrease++;
			// The hint waits for isHint from its timer and stays hidden while a refill runs.
			if (isHint && !isFillOver) {
				Point pt = giveHint();
				if (pt != null) {
					drawHint(canvas, pt);
				}
			}
			// Every third frame the glow advances; drawHint has just seen nIncrease == 3 above, so
			// it steps on the same frames.
			if (nIncrease == 3) {
				nFrequency++;
				nIncrease = 0;
			}
		}

		public void initialHint() {
			nHint = 0;
		}

		/**
		 * Draws the current hint image on the cell giveHint chose, column from nY and row from nX,
		 * stepping every third frame and starting over at 0 when the index reaches 7, so images 0
		 * to 6 show.
		 */
		public void drawHint(Canvas canvas, Point pt) {
			if (nHint < bitmapHint.length) {
				canvas.drawBitmap(bitmapHint[nHint], pt.nY * nBitmapWidth, pt.nX
						* nBitmapWidth + nBeginY, null);
				if (nIncrease == 3) {
					nHint++;
				}
				if (nHint >= bitmapHint.length - 1) {
					nHint = 0;
				}
			}
		}

		public int getProgressWidth() {
			return nProgressWidth;
		}

		public void setDecreaseWidth(int width) {
			nDecreaseWidth = width;
		}

		/**
		 * True while any cell still has a slide code, that is while a swap or drop is being drawn;
		 * drawAnimation holds back clear effects until it is false.
		 */
		public boolean isFail() {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (nSlideArray[i][j] != 0) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * True only when all 64 cells are 0; the constructor then lays out a fresh board.
		 */
		public boolean isEmpty() {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (nMapArray[i][j] != 0) {
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * True when at least one cell is empty.
		 */
		public boolean isFillBlank() {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (nMapArray[i][j] == 0) {
						return true;
					}
				}
			}
			return false;
		}

		/**
		 * Performs one drop step: in each column it finds the lowest hole, moves every cell above
		 * it down one row with slide code 4, and puts a new random jewel in row 0. Example: rows 5
		 * and 6 empty; the first call moves rows 0 to 5 down one, so row 6 takes the old empty row
		 * 5, and a second call closes it.
		 */
		public void fillBlank() {
			// Slide codes are cleared first, so only cells moved by this step animate.
			initialSlideArray();
			int nJewelsNum = 8;
			if (nLevel == 1) {
				nJewelsNum = 4;
			} else if (nLevel == 2) {
				nJewelsNum = 5;
			} else if (nLevel == 3) {
				nJewelsNum = 6;
			} else if (nLevel == 4 || nLevel == 0) {
				nJewelsNum = 7;
			}
			for (int j = 0; j < 8; j++) {
				for (int i = 7; i >= 0; i--) {
					if (nMapArray[i][j] == 0) {
						for (int k = i; k >= 0; k--) {
							nSlideArray[k][j] = 4;
							if (k == 0) {
								nMapArray[k][j] = Math.abs(random.nextInt()
										% nJewelsNum) + 1;
							} else {
								nMapArray[k][j] = nMapArray[k - 1][j];
							}
						}
						break;
					}
				}
			}
		}

		/**
		 * For each grouped run longer than three, turns one cleared cell into a special jewel: a
		 * run of four gets one chosen by a random roll, a run of five a universal jewel, and
		 * longer runs nothing. The cell is a swapped cell if the run contains one, otherwise the
		 * run's middle point.
		 */
		public void generate() {
			if (!clearList.isEmpty()) {
				for (int i = 0; i < clearList.size(); i++) {
					List list1 = clearList.get(i);
					if (list1.size() > 3) {
						Point pt = null;
						for (int j = 0; j < list1.size(); j++) {
							Point pt1 = (Point) list1.get(j);
							// Points store row in nX and column in nY, so each pick's Y is
							// compared with nX.
							if (nSelectedY == pt1.nX && nSelectedX == pt1.nY) {
								pt = pt1;
							} else if (nLastY == pt1.nX && nLastX == pt1.nY) {
								pt = pt1;
							}
						}
						// The middle point: with four points, index 2.
						if (pt == null) {
							pt = (Point) list1.get(list1.size() / 2);
						}
						if (list1.size() == 4) {
							int nIncrease = 11;
							// Roll 1 gives RAINBOW and 5 gives CLOCK; otherwise the base colour is
							// raised by 25 for roll 2, 18 for roll 4, and 11 for 3 or any other
							// value. Untimed stages roll 1 to nJewelsPropertyNum, timed ones 1 to
							// 5.
							if (!isTimeType && nJewelsPropertyNum != 0) {
								int nRan = Math.abs(random.nextInt()
										% nJewelsPropertyNum) + 1;
								if (nRan == 2) {
									nIncrease = 25;
								} else if (nRan == 3) {
									nIncrease = 11;
								} else if (nRan == 4) {
									nIncrease = 18;
								}
								if (pt.nType <= ORANGE_JEWELS) {
									if (nRan == 1) {
										nMapArray[pt.nX][pt.nY] = RAINBOW;
									} else if (nRan == 5) {
										nMapArray[pt.nX][pt.nY] = CLOCK;
									} else {
										nMapArray[pt.nX][pt.nY] = pt.nType
												+ nIncrease;
									}
								} else if (pt.nType >= RED_BOMB
										&& pt.nType <= ORANGE_LITTLE_LIGHT) {
									// A special point is first reduced to its base colour, (code -
									// 4) % 7, or ORANGE_JEWELS for the orange ones, as copy()
									// does.
									if (pt.nType != ORANGE_BIG_LIGHT && pt.nType != ORANGE_BOMB
											&& pt.nType != ORANGE_LITTLE_LIGHT) {
										if (nRan == 1) {
											nMapArray[pt.nX][pt.nY] = RAINBOW;
										} else if (nRan == 5) {
											nMapArray[pt.nX][pt.nY] = CLOCK;
										} else {
											nMapArray[pt.nX][pt.nY] = (pt.nType - 4)
													% 7 + nIncrease;
										}
									} else {
										if (nRan == 1) {
											nMapArray[pt.nX][pt.nY] = RAINBOW;
										} else if (nRan == 5) {
											nMapArray[pt.nX][pt.nY] = CLOCK;
										} else {
											nMapArray[pt.nX][pt.nY] = ORANGE_JEWELS + nIncrease;
										}
									}
								}
							} else if (isTimeType) {
								// Timed mode rolls over all five outcomes whatever
								// nJewelsPropertyNum holds.
								int nRan = Math.abs(random.nextInt() % 5) + 1;
								if (nRan == 2) {
									nIncrease = 25;
								} else if (nRan == 3) {
									nIncrease = 11;
								} else if (nRan == 4) {
									nIncrease = 18;
								}
								if (pt.nType <= ORANGE_JEWELS) {
									if (nRan == 1) {
										nMapArray[pt.nX][pt.nY] = RAINBOW;
									} else if (nRan == 5) {
										nMapArray[pt.nX][pt.nY] = CLOCK;
									} else {
										nMapArray[pt.nX][pt.nY] = pt.nType
												+ nIncrease;
									}
								} else if (pt.nType >= RED_BOMB
										&& pt.nType <= ORANGE_LITTLE_LIGHT) {
									if (pt.nType != ORANGE_BIG_LIGHT && pt.nType != ORANGE_BOMB
											&& pt.nType != ORANGE_LITTLE_LIGHT) {
										if (nRan == 1) {
											nMapArray[pt.nX][pt.nY] = RAINBOW;
										} else if (nRan == 5) {
											nMapArray[pt.nX][pt.nY] = CLOCK;
										} else {
											nMapArray[pt.nX][pt.nY] = (pt.nType - 4)
													% 7 + nIncrease;
										}
									} else {
										if (nRan == 1) {
											nMapArray[pt.nX][pt.nY] = RAINBOW;
										} else if (nRan == 5) {
											nMapArray[pt.nX][pt.nY] = CLOCK;
										} else {
											nMapArray[pt.nX][pt.nY] = ORANGE_JEWELS + nIncrease;
										}
									}
								}
							}
						} else if (list1.size() == 5) {
							// Five in a line becomes the universal jewel at the chosen point.
							nMapArray[pt.nX][pt.nY] = UNIVERSAL_JEWELS;
						}
					}
				}
			}
		}

		/**
		 * For two points on one row, or one column, returns false if any cell from pt1 up to, not
		 * including, pt2 holds a code other than 0 or pt1's code. Cleared cells are already 0, so
		 * only a different jewel breaks a run. If pt2 lies before pt1 the loop is empty and the
		 * result is true.
		 */
		public boolean judge(Point pt1, Point pt2) {
			if (pt1.nX == pt2.nX) {
				for (int i = pt1.nY; i < pt2.nY; i++) {
					if (nMapArray[pt1.nX][i] != 0
							&& nMapArray[pt1.nX][i] != pt1.nType) {
						return false;
					}
				}
			} else if (pt1.nY == pt2.nY) {
				for (int i = pt1.nX; i < pt2.nX; i++) {
					if (nMapArray[i][pt1.nY] != 0
							&& nMapArray[i][pt1.nY] != pt1.nType) {
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Groups the cleared points into runs and draws each run's score at its middle point,
		 * rebuilding clearList every frame until isAnimation is set. For each point it gathers
		 * same-colour points on its row, then on its column, into mylist; when the line changes, a
		 * mylist of three or more is saved as a run.
		 */
		public void drawIncreasingScore(Canvas canvas) {
			if (!isAnimation) {
				if (!list.isEmpty()) {
					clearList.clear();
					boolean isAdd = false;
					List<Point> mylist = new ArrayList<Point>();
					int nSize = list.size();
					for (int i = 0; i < nSize; i++) {
						Point pt1 = list.get(i);
						int nTemp1 = 0;
						// Colours are compared as in copy(): specials reduce to their base colour.
						if (pt1.nType <= ORANGE_JEWELS) {
							nTemp1 = pt1.nType;
						} else if (pt1.nType >= RED_BOMB && pt1.nType <= ORANGE_LITTLE_LIGHT) {
							if (pt1.nType != ORANGE_BOMB && pt1.nType != ORANGE_BIG_LIGHT
									&& pt1.nType != ORANGE_LITTLE_LIGHT) {
								nTemp1 = (pt1.nType - 4) % 7;
							} else {
								nTemp1 = ORANGE_JEWELS;
							}
						}
						for (int j = 0; j < nSize; j++) {
							Point pt2 = list.get(j);
							int nTemp2 = 0;
							if (pt2.nType <= ORANGE_JEWELS) {
								nTemp2 = pt2.nType;
							} else if (pt2.nType >= RED_BOMB && pt2.nType <= ORANGE_LITTLE_LIGHT) {
								if (pt2.nType != ORANGE_BOMB && pt2.nType != ORANGE_BIG_LIGHT
										&& pt2.nType != ORANGE_LITTLE_LIGHT) {
									nTemp2 = (pt2.nType - 4) % 7;
								} else {
									nTemp2 = ORANGE_JEWELS;
								}
							}
							// A different jewel between the two points ends the scan for this pt1.
							if (pt1.nX == pt2.nX && nTemp1 == nTemp2) {
								if (!judge(pt1, pt2)) {
									break;
								}
								if (!clearList.isEmpty()) {
									for (int k = 0; k < clearList.size(); k++) {
										List tempList = clearList.get(k);
										if (tempList.contains(pt2)) {
											isAdd = false;
										} else {
											isAdd = true;
										}
									}
								} else {
									isAdd = true;
								}
								// A point already in mylist is skipped, so a run holds each cell
								// once.
								if (isAdd) {
									if (!mylist.contains(pt2)) {
										if (!mylist.isEmpty()) {
											if (mylist.get(0).nX == pt2.nX) {
												mylist.add(pt2);
											} else {
												if (!mylist.isEmpty()) {
													if (mylist.size() >= 3) {
														List<Point> addList = new ArrayList<Point>();
														for (int m = 0; m < mylist
																.size(); m++) {
															addList.add(mylist
																	.get(m));
														}
														clearList.add(addList);
													}
													mylist.clear();
												}
											}
										} else {
											mylist.add(pt2);
										}
									}
								}
							}
							if (pt1.nY == pt2.nY && nTemp1 == nTemp2) {
								if (!judge(pt1, pt2)) {
									break;
								}
								if (!clearList.isEmpty()) {
									for (int k = 0; k < clearList.size(); k++) {
										List tempList = clearList.get(k);
										if (tempList.contains(pt2)) {
											isAdd = false;
										} else {
											isAdd = true;
										}
									}
								} else {
									isAdd = true;
								}
								if (isAdd) {
									if (!mylist.contains(pt2)) {
										if (!mylist.isEmpty()) {
											if (mylist.get(0).nY == pt2.nY) {
												mylist.add(pt2);
											} else {
												if (!mylist.isEmpty()) {
													if (mylist.size() >= 3) {
														List<Point> addList = new ArrayList<Point>();
														for (int m = 0; m < mylist
																.size(); m++) {
															addList.add(mylist
																	.get(m));
														}
														clearList.add(addList);
													}
													mylist.clear();
												}
											}
										} else {
											mylist.add(pt2);
										}
									}
								}
							}
						}
						// Whatever is left after scanning pt1 is saved if it has three or more
						// points.
						if (!mylist.isEmpty()) {
							if (mylist.size() >= 3) {
								List<Point> addList = new ArrayList<Point>();
								for (int m = 0; m < mylist.size(); m++) {
									addList.add(mylist.get(m));
								}
								clearList.add(addList);
							}
							mylist.clear();
						}
					}
					// A run of n points shows n * 10 at point n / 2, the same middle generate
					// falls back to.
					int listSize = clearList.size();
					for (int j = 0; j < listSize; j++) {
						List list1 = clearList.get(j);
						int size = list1.size();
						for (int k = 0; k < size; k++) {
							Point pt2 = (Point) list1.get(k);
							if (k == size / 2) {
								drawScore(canvas, pt2, size);
							}
						}
					}
				}
			}
		}

		/**
		 * Draws the run's points, n * 10, 20 pixels in from the cell's top-left corner, drifting
		 * one pixel up and left per frame on frames 1 to nFrameMax - 1; the last of these paints
		 * it with zero alpha. Example: a run of 4 shows "40".
		 */
		public void drawScore(Canvas canvas, Point pt, int nSize) {
			Paint textpaint = new Paint();
			textpaint.setTextSize(23);
			if (nFrame < nFrameMax && nFrame > 0) {
				if (nFrame == (nFrameMax - 1)) {
					textpaint.setARGB(0, 255, 255, 255);
				} else {
					textpaint.setARGB(255, 255, 255, 255);
				}
				canvas.drawText(String.valueOf(nSize * 10), pt.nY * nBitmapWidth
						+ 20 - nFrame, pt.nX * nBitmapWidth + 20 + nBeginY
						- nFrame, textpaint);
			}
		}

		/**
		 * Shrinks the clock image toward the cell centre by 2 pixels a side per frame: on frame 4
		 * it is inset 6 pixels. Outside frames 1 to nFrameMax the rectangle is empty.
		 */
		public void drawClockDisappear(Canvas canvas, int nRow, int nColumn) {
			Rect rc = new Rect();
			rc.top = nRow * nBitmapWidth + (nFrame - 1) * 2 + nBeginY;
			rc.left = nColumn * nBitmapWidth + (nFrame - 1) * 2;
			rc.bottom = (nRow + 1) * nBitmapWidth - (nFrame - 1) * 2 + nBeginY;
			rc.right = (nColumn + 1) * nBitmapWidth - (nFrame - 1) * 2;
			if (nFrame > nFrameMax || nFrame <= 0) {
				rc.bottom = 0;
				rc.top = 0;
				rc.right = 0;
				rc.left = 0;
			}
			canvas.drawBitmap(bitmap[8], null, rc, null);
		}

		/**
		 * Returns true at once while isAnimation is set. Otherwise draws every point in list
		 * shrinking by 2 pixels a side per frame and plays special effects: a bomb empties its 3
		 * by 3 block, a big light its row and column, a little light its row. The result reflects
		 * the last point: true when the frame is outside 1 to nFrameMax, in which case the list is
		 * cleared and the pick dropped.
		 */
		public boolean drawBomb(Canvas canvas) {
			boolean isBomb = false;
			if (isAnimation) {
				return true;
			} else {
				Rect rc = new Rect();
				if (!list.isEmpty()) {
					int nSize = list.size();
					int nNum = -1;
					for (int j = 0; j < nSize; j++) {
						Point pt = list.get(j);
						if (pt.nType == list.get(0).nType) {
							if (pt.nX == list.get(0).nX
									|| pt.nY == list.get(0).nY) {
								nNum++;
							} else {
								break;
							}
						} else {
							break;
						}
					}
					for (int i = 0; i < nSize; i++) {
						Point pt = list.get(i);
						// The inset grows with the frame: with 60-pixel cells, frame 5 draws a
						// 44-pixel square.
						rc.top = pt.nX * nBitmapWidth + (nFrame - 1) * 2
								+ nBeginY;
						rc.left = pt.nY * nBitmapWidth + (nFrame - 1) * 2;
						rc.bottom = (pt.nX + 1) * nBitmapWidth
								- (nFrame - 1) * 2 + nBeginY;
						rc.right = (pt.nY + 1) * nBitmapWidth
								- (nFrame - 1) * 2;
						if (nFrame > nFrameMax || nFrame <= 0) {
							rc.bottom = 0;
							rc.top = 0;
							rc.right = 0;
							rc.left = 0;
							if (i >= nSize - 1) {
								list.clear();
								isSelected = false;
							}
							isBomb = true;
						} else {
							isBomb = false;
						}
						RectF rectf = new RectF(rc);
						// Plain jewels and other codes up to RAINBOW draw their own image; the
						// clear sound plays once, on frame 2 at the first point.
						if (pt.nType - 1 >= 0 && pt.nType <= RAINBOW) {
							if (nFrame == 2 && i == 0) {
								if (isMusicOn) {
									playClearMusic();
								}
							}
							canvas.drawBitmap(bitmap[pt.nType - 1], null, rectf,
									null);
						} else if (pt.nType >= RED_BOMB && pt.nType <= ORANGE_BOMB) {
							if (pt.nType == ORANGE_BOMB) {
								canvas.drawBitmap(bitmap[6], null, rectf, null);
							} else {
								canvas.drawBitmap(
										bitmap[(pt.nType - 4) % 7 - 1], null,
										rectf, null);
							}
							RectF rectfFlame = new RectF(rc);
							rectfFlame.top -= (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.left -= (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.bottom += (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.right += (nFlameWidth - nBitmapWidth) / 2;
							canvas.drawBitmap(bitmapFlame[0], null, rectf, null);
							// Bomb images run on frames 1 to 5; the bomb sound restarts on frames
							// 2 and 3, and past frame 5 isAnimation ends the effects.
							if (nFrame <= bitmapBomb.length && nFrame > 0) {
								if (nFrame / 2 == 1) {
									if (bombMusic != null && isMusicOn) {
										bombMusic.stopMusic();
										bombMusic.playMusic();
									}
								}
								canvas.drawBitmap(
										bitmapBomb[nFrame - 1],
										pt.nY * nBitmapWidth
												- (nBombWidth - nBitmapWidth)
												/ 2,
										pt.nX * nBitmapWidth
												- (nBombHeight - nBitmapWidth)
												/ 2 + nBeginY, null);
								// The 3 by 3 block is emptied on frame nFrameMax or 5, whichever
								// comes first. A bomb on the board's edge reaches outside the
								// grid, and the exception is caught and printed.
								if (nFrame == nFrameMax
										|| nFrame == bitmapBomb.length) {
									try {
										// clears the 3x3 area around the bomb
										nMapArray[pt.nX][pt.nY] = nMapArray[pt.nX - 1][pt.nY] = nMapArray[pt.nX + 1][pt.nY] = nMapArray[pt.nX][pt.nY + 1] = nMapArray[pt.nX][pt.nY - 1] = nMapArray[pt.nX + 1][pt.nY + 1] = nMapArray[pt.nX - 1][pt.nY - 1] = nMapArray[pt.nX + 1][pt.nY - 1] = nMapArray[pt.nX - 1][pt.nY + 1] = 0;
									} catch (ArrayIndexOutOfBoundsException e) {
										e.printStackTrace();
									}
								}
							} else if (nFrame > bitmapBomb.length) {
								isAnimation = true;
							}
						} else if (pt.nType >= RED_BIG_LIGHT && pt.nType <= ORANGE_BIG_LIGHT) {
							if (pt.nType == ORANGE_BIG_LIGHT) {
								canvas.drawBitmap(bitmap[6], null, rectf, null);
							} else {
								canvas.drawBitmap(
										bitmap[(pt.nType - 4) % 7 - 1], null,
										rectf, null);
							}
							RectF rectfFlame = new RectF(rc);
							rectfFlame.top -= (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.left -= (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.bottom += (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.right += (nFlameWidth - nBitmapWidth) / 2;
							canvas.drawBitmap(bitmapBigLight[0], null, rectf,
									null);
							// Big light: the six row and column images cross at the point, and on
							// frame 6 or nFrameMax its whole row and column are emptied. After
							// frame 6 isAnimation ends the effects.
							if (nFrame <= bitmapLightH.length && nFrame > 0) {
								if (nFrame / 2 == 1) {
									if (lightMusic != null && isMusicOn) {
										lightMusic.stopMusic();
										lightMusic.playMusic();
									}
								}
								canvas.drawBitmap(bitmapLightH[nFrame - 1], 0,
										pt.nX * nBitmapWidth + nBeginY, null);
								canvas.drawBitmap(bitmapLightV[nFrame - 1],
										pt.nY * nBitmapWidth, nBeginY, null);
								if (nFrame == bitmapLightH.length
										|| nFrame == nFrameMax) {
									for (int j = 0; j < 8; j++) {
										nMapArray[pt.nX][j] = 0;
									}
									for (int k = 0; k < 8; k++) {
										nMapArray[k][pt.nY] = 0;
									}
								}
							} else if (nFrame > bitmapBomb.length) {
								isAnimation = true;
							}
						} else if (pt.nType >= RED_LITTLE_LIGHT
								&& pt.nType <= ORANGE_LITTLE_LIGHT) {
							if (pt.nType == ORANGE_LITTLE_LIGHT) {
								canvas.drawBitmap(bitmap[6], null, rectf, null);
							} else {
								canvas.drawBitmap(
										bitmap[(pt.nType - 4) % 7 - 1], null,
										rectf, null);
							}
							RectF rectfFlame = new RectF(rc);
							rectfFlame.top -= (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.left -= (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.bottom += (nFlameWidth - nBitmapWidth) / 2;
							rectfFlame.right += (nFlameWidth - nBitmapWidth) / 2;
							canvas.drawBitmap(bitmapLittleLight[0], null,
									rectf, null);
							// Little light: as the big light, but only the row image is drawn and
							// only the row is emptied.
							if (nFrame <= bitmapLightH.length && nFrame > 0) {
								if (nFrame / 2 == 1) {
									if (lightMusic != null && isMusicOn) {
										lightMusic.stopMusic();
										lightMusic.playMusic();
									}
								}
								canvas.drawBitmap(bitmapLightH[nFrame - 1], 0,
										pt.nX * nBitmapWidth + nBeginY, null);
								if (nFrame == bitmapLightH.length
										|| nFrame == nFrameMax) {
									for (int j = 0; j < 8; j++) {
										nMapArray[pt.nX][j] = 0;
									}
								}
							} else if (nFrame > bitmapBomb.length) {
								isAnimation = true;
							}
						}
					}
				}
			}
			return isBomb;
		}

		/**
		 * x1/y1 centre the larger glow bitmap on the cell by offsetting (glow width - cell width)
		 * / 2. An 80-pixel glow on a 60-pixel cell shifts 10 pixels. nFrequency wraps after 3 to
		 * index the four glow frames.
		 */
		public void drawJewels(int i, int j, Rect rc, Canvas canvas) {
			int x1 = rc.left - ((nFlameWidth - nBitmapWidth) >> 1);
			int y1 = rc.top - ((nFlameWidth - nBitmapWidth) >> 1);
			try {
				// Codes from RED_JEWELS to RAINBOW draw image code - 1 at the cell.
				if (nMapArray[i][j] >= RED_JEWELS && nMapArray[i][j] <= RAINBOW) {
					canvas.drawBitmap(bitmap[nMapArray[i][j] - 1], rc.left,
							rc.top, null);
				} else if (nMapArray[i][j] > RAINBOW && nMapArray[i][j] <= ORANGE_LITTLE_LIGHT) {
					if (nFrequency > 3) {
						nFrequency = 0;
					}
					// Specials draw the glow first and the base colour on top: (code - 4) % 7 - 1
					// picks the colour image, and the orange ones use image 6. Codes outside both
					// ranges, such as 0, draw nothing.
					if (nMapArray[i][j] >= RED_BOMB && nMapArray[i][j] <= ORANGE_BOMB) {
						canvas.drawBitmap(bitmapFlame[nFrequency], x1, y1, null);
						if (nMapArray[i][j] == ORANGE_BOMB) {
							canvas.drawBitmap(bitmap[6], rc.left, rc.top, null);
						} else {
							canvas.drawBitmap(
									bitmap[(nMapArray[i][j] - 4) % 7 - 1],
									rc.left, rc.top, null);
						}
					} else if (nMapArray[i][j] >= RED_BIG_LIGHT
							&& nMapArray[i][j] <= ORANGE_BIG_LIGHT) {
						canvas.drawBitmap(bitmapBigLight[nFrequency], x1, y1,
								null);
						if (nMapArray[i][j] == ORANGE_BIG_LIGHT) {
							canvas.drawBitmap(bitmap[6], rc.left, rc.top, null);
						} else {
							canvas.drawBitmap(
									bitmap[(nMapArray[i][j] - 4) % 7 - 1],
									rc.left, rc.top, null);
						}
					} else if (nMapArray[i][j] >= RED_LITTLE_LIGHT
							&& nMapArray[i][j] <= ORANGE_LITTLE_LIGHT) {
						canvas.drawBitmap(bitmapLittleLight[nFrequency], x1, y1,
								null);
						if (nMapArray[i][j] == ORANGE_LITTLE_LIGHT) {
							canvas.drawBitmap(bitmap[6], rc.left, rc.top, null);
						} else {
							canvas.drawBitmap(
									bitmap[(nMapArray[i][j] - 4) % 7 - 1],
									rc.left, rc.top, null);
						}
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Frames the first pick at the view's nLastX/nLastY.
		 */
		public void drawFrame(Canvas canvas) {
			if (canvas != null) {
				if (isFirstSelected) {
					canvas.drawBitmap(bitmapFrame, nLastX * nBitmapWidth,
							nLastY * nBitmapWidth + nBeginY, null);
				}
			}
		}

		/**
		 * Finds one cell whose move would complete three, scanning on the colour copy, and returns
		 * it as row nX, column nY. Patterns: two equal neighbours with a third one step off the
		 * line past either end, or two equal cells one apart with the third beside the gap.
		 * Example: with no earlier match, equal cells at (3,2), (3,3) and (4,4) return (4,4). With
		 * no move the point stays at (0, 0).
		 */
		public Point giveHint() {
			copy();
			Point pt = new Point();
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// Horizontal pair at (i, j) and (i, j + 1); STONE never counts.
					if (j + 1 < 8 && nMapTempArray[i][j] == nMapTempArray[i][j + 1]
							&& nMapTempArray[i][j] != STONE) {
						if (i + 1 < 8 && j + 2 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i + 1][j + 2]) {
							pt.nX = i + 1;
							pt.nY = j + 2;
							return pt;
						} else if (i - 1 >= 0 && j + 2 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i - 1][j + 2]) {
							pt.nX = i - 1;
							pt.nY = j + 2;
							return pt;
						} else if (i + 1 < 8 && j - 1 >= 0
								&& nMapTempArray[i][j] == nMapTempArray[i + 1][j - 1]) {
							pt.nX = i + 1;
							pt.nY = j - 1;
							return pt;
						} else if (i - 1 >= 0 && j - 1 >= 0
								&& nMapTempArray[i][j] == nMapTempArray[i - 1][j - 1]) {
							pt.nX = i - 1;
							pt.nY = j - 1;
							return pt;
						} else if (j + 3 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i][j + 3]) {
							pt.nX = i;
							pt.nY = j + 3;
							return pt;
						} else if (j - 2 >= 0
								&& nMapTempArray[i][j] == nMapTempArray[i][j - 2]) {
							pt.nX = i;
							pt.nY = j - 2;
							return pt;
						}
					}
					// Vertical pair at (i, j) and (i + 1, j).
					if (i + 1 < 8 && nMapTempArray[i][j] == nMapTempArray[i + 1][j]
							&& nMapTempArray[i][j] != STONE) {
						if (i + 2 < 8 && j + 1 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i + 2][j + 1]) {
							pt.nX = i + 2;
							pt.nY = j + 1;
							return pt;
						} else if (i - 1 >= 0 && j + 1 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i - 1][j + 1]) {
							pt.nX = i - 1;
							pt.nY = j + 1;
							return pt;
						} else if (i + 2 < 8 && j - 1 >= 0
								&& nMapTempArray[i][j] == nMapTempArray[i + 2][j - 1]) {
							pt.nX = i + 2;
							pt.nY = j - 1;
							return pt;
						} else if (i - 1 >= 0 && j - 1 >= 0
								&& nMapTempArray[i][j] == nMapTempArray[i - 1][j - 1]) {
							pt.nX = i - 1;
							pt.nY = j - 1;
							return pt;
						} else if (i - 2 >= 0
								&& nMapTempArray[i][j] == nMapTempArray[i - 2][j]) {
							pt.nX = i - 2;
							pt.nY = j;
							return pt;
						} else if (i + 3 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i + 3][j]) {
							pt.nX = i + 3;
							pt.nY = j;
							return pt;
						}
					}
					// Horizontal gap: equal cells at j and j + 2, with the third above or below j
					// + 1.
					if (j + 2 < 8 && nMapTempArray[i][j] == nMapTempArray[i][j + 2]
							&& nMapTempArray[i][j] != STONE) {
						if (i + 1 < 8 && j + 1 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i + 1][j + 1]) {
							pt.nX = i + 1;
							pt.nY = j + 1;
							return pt;
						} else if (i - 1 >= 0 && j + 1 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i - 1][j + 1]) {
							pt.nX = i - 1;
							pt.nY = j + 1;
							return pt;
						}
					}
					// Vertical gap: equal cells at i and i + 2, with the third right or left of i
					// + 1.
					if (i + 2 < 8 && nMapTempArray[i][j] == nMapTempArray[i + 2][j]
							&& nMapTempArray[i][j] != STONE) {
						if (i + 1 < 8 && j + 1 < 8
								&& nMapTempArray[i][j] == nMapTempArray[i + 1][j + 1]) {
							pt.nX = i + 1;
							pt.nY = j + 1;
							return pt;
						} else if (i + 1 < 8 && j - 1 >= 0
								&& nMapTempArray[i][j] == nMapTempArray[i + 1][j - 1]) {
							pt.nX = i + 1;
							pt.nY = j - 1;
							return pt;
						}
					}
				}
			}
			return pt;
		}

		/**
		 * Same patterns and order as giveHint, returning true at the first move found; false means
		 * no move is left, which drawAnimation pairs with a full board to reset it.
		 */
		public boolean selfCheck() {
			copy();
			boolean isContain = false;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (j + 1 < 8) {
						if (nMapTempArray[i][j] == nMapTempArray[i][j + 1]
								&& nMapTempArray[i][j] != STONE) {
							if (i + 1 < 8
									&& j + 2 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i + 1][j + 2]) {
								return true;
							} else if (i - 1 >= 0
									&& j + 2 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i - 1][j + 2]) {
								return true;
							} else if (i + 1 < 8
									&& j - 1 >= 0
									&& nMapTempArray[i][j] == nMapTempArray[i + 1][j - 1]) {
								return true;
							} else if (i - 1 >= 0
									&& j - 1 >= 0
									&& nMapTempArray[i][j] == nMapTempArray[i - 1][j - 1]) {
								return true;
							} else if (j + 3 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i][j + 3]) {
								return true;
							} else if (j - 2 >= 0
									&& nMapTempArray[i][j] == nMapTempArray[i][j - 2]) {
								return true;
							}
						}
					}
					if (i + 1 < 8) {
						if (nMapTempArray[i][j] == nMapTempArray[i + 1][j]
								&& nMapTempArray[i][j] != STONE) {
							if (i + 2 < 8
									&& j + 1 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i + 2][j + 1]) {
								return true;
							} else if (i - 1 >= 0
									&& j + 1 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i - 1][j + 1]) {
								return true;
							} else if (i + 2 < 8
									&& j - 1 >= 0
									&& nMapTempArray[i][j] == nMapTempArray[i + 2][j - 1]) {
								return true;
							} else if (i - 1 >= 0
									&& j - 1 >= 0
									&& nMapTempArray[i][j] == nMapTempArray[i - 1][j - 1]) {
								return true;
							} else if (i - 2 >= 0
									&& nMapTempArray[i][j] == nMapTempArray[i - 2][j]) {
								return true;
							} else if (i + 3 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i + 3][j]) {
								return true;
							}
						}
					}
					if (j + 2 < 8) {
						if (nMapTempArray[i][j] == nMapTempArray[i][j + 2]
								&& nMapTempArray[i][j] != STONE) {
							if (i + 1 < 8
									&& j + 1 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i + 1][j + 1]) {
								return true;
							} else if (i - 1 >= 0
									&& j + 1 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i - 1][j + 1]) {
								return true;
							}
						}
					}
					if (i + 2 < 8) {
						if (nMapTempArray[i][j] == nMapTempArray[i + 2][j]
								&& nMapTempArray[i][j] != STONE) {
							if (i + 1 < 8
									&& j + 1 < 8
									&& nMapTempArray[i][j] == nMapTempArray[i + 1][j + 1]) {
								return true;
							} else if (i + 1 < 8
									&& j - 1 >= 0
									&& nMapTempArray[i][j] == nMapTempArray[i + 1][j - 1]) {
								return true;
							}
						}
					}
				}
			}
			return isContain;
		}

		/**
		 * Copies each cell's colour into nMapTempArray: codes up to RAINBOW as they are, bombs and
		 * lights reduced by (code - 4) % 7, orange ones to ORANGE_JEWELS. A code in none of these
		 * ranges leaves that cell's previous copy in place.
		 */
		public void copy() {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (nMapArray[i][j] <= RAINBOW) {
						nMapTempArray[i][j] = nMapArray[i][j];
					} else if (nMapArray[i][j] >= RED_BOMB && nMapArray[i][j] <= ORANGE_BOMB) {
						if (nMapArray[i][j] == ORANGE_BOMB) {
							nMapTempArray[i][j] = ORANGE_JEWELS;
						} else {
							nMapTempArray[i][j] = (nMapArray[i][j] - 4) % 7;
						}
					} else if (nMapArray[i][j] >= RED_BIG_LIGHT
							&& nMapArray[i][j] <= ORANGE_BIG_LIGHT) {
						if (nMapArray[i][j] == ORANGE_BIG_LIGHT) {
							nMapTempArray[i][j] = ORANGE_JEWELS;
						} else {
							nMapTempArray[i][j] = (nMapArray[i][j] - 4) % 7;
						}
					} else if (nMapArray[i][j] >= RED_LITTLE_LIGHT
							&& nMapArray[i][j] <= ORANGE_LITTLE_LIGHT) {
						if (nMapArray[i][j] == ORANGE_LITTLE_LIGHT) {
							nMapTempArray[i][j] = ORANGE_JEWELS;
						} else {
							nMapTempArray[i][j] = (nMapArray[i][j] - 4) % 7;
						}
					}
				}
			}
		}

		/**
		 * Marks in nClearArray every run of three or more equal colours on a row or column, with
		 * RAINBOW standing in for any colour, and returns whether any was found. It only adds
		 * marks; callers reset the grid. Example: red, red, red, red, blue from column 2 marks
		 * columns 2 to 5.
		 */
		public boolean clearCheck() {
			copy();
			boolean isClear = false;
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					// Horizontal window of three cells from (i, j); a run is then followed
					// rightward while the colour repeats.
					if (j + 1 < 8 && j + 2 < 8) {
						if (nMapTempArray[i][j] <= STONE
								&& nMapTempArray[i][j + 1] <= STONE
								&& nMapTempArray[i][j + 2] <= STONE) {
							if (nMapTempArray[i][j] == nMapTempArray[i][j + 1]
									&& nMapTempArray[i][j] == nMapTempArray[i][j + 2]
									&& nMapTempArray[i][j] != STONE
									&& nMapTempArray[i][j] != 0) {
								for (int k = j; k < 8; k++) {
									if (nMapTempArray[i][j] == nMapTempArray[i][k]) {
										nClearArray[i][k] = 1;
										nClearArray[i][j] = 1;
										isClear = true;
									} else {
										break;
									}
								}
							}
						} else {
							// When any of the three is above STONE, only a RAINBOW in the window
							// makes a run. Rainbow first: the next two must match; rainbow second
							// or third: the other two must match, and the forward scan steps over
							// the rainbow. Example: red, rainbow, red, red marks all four.
							if (nMapTempArray[i][j] == RAINBOW
									|| nMapTempArray[i][j + 1] == RAINBOW
									|| nMapTempArray[i][j + 2] == RAINBOW) {
								if (nMapTempArray[i][j] == RAINBOW) {
									if (nMapTempArray[i][j + 1] == nMapTempArray[i][j + 2]
											&& nMapTempArray[i][j + 1] != STONE) {
										nClearArray[i][j] = 1;
										for (int k = j + 1; k < 8; k++) {
											if (nMapTempArray[i][j + 1] == nMapTempArray[i][k]) {
												nClearArray[i][k] = 1;
												nClearArray[i][j + 1] = 1;
												isClear = true;
											} else {
												break;
											}
										}
									}
								} else if (nMapTempArray[i][j + 1] == RAINBOW) {
									if (nMapTempArray[i][j] == nMapTempArray[i][j + 2]
											&& nMapTempArray[i][j] != STONE) {
										for (int k = j; k < 8; k++) {
											if (nMapTempArray[i][j] == nMapTempArray[i][k]) {
												nClearArray[i][k] = 1;
												nClearArray[i][j] = 1;
												isClear = true;
											} else {
												if (k == j + 1) {
													nClearArray[i][k] = 1;
													nClearArray[i][j] = 1;
													isClear = true;
												} else {
													break;
												}
											}
										}
									}
								} else if (nMapTempArray[i][j + 2] == RAINBOW) {
									if (nMapTempArray[i][j] == nMapTempArray[i][j + 1]
											&& nMapTempArray[i][j] != STONE) {
										for (int k = j; k < 8; k++) {
											if (nMapTempArray[i][j] == nMapTempArray[i][k]) {
												nClearArray[i][k] = 1;
												nClearArray[i][j] = 1;
												isClear = true;
											} else {
												if (k == j + 2) {
													nClearArray[i][k] = 1;
													nClearArray[i][j] = 1;
													isClear = true;
												} else {
													break;
												}
											}
										}
									}
								}
							}
						}
					}
					// The same tests down the column from (i, j).
					if (i + 1 < 8 && i + 2 < 8) {
						if (nMapTempArray[i][j] <= STONE
								&& nMapTempArray[i + 1][j] <= STONE
								&& nMapTempArray[i + 2][j] <= STONE) {
							if (nMapTempArray[i][j] == nMapTempArray[i + 1][j]
									&& nMapTempArray[i][j] == nMapTempArray[i + 2][j]
									&& nMapTempArray[i][j] != STONE
									&& nMapTempArray[i][j] != 0) {
								for (int k = i; k < 8; k++) {
									if (nMapTempArray[i][j] == nMapTempArray[k][j]) {
										nClearArray[k][j] = 1;
										nClearArray[i][j] = 1;
										isClear = true;
									} else {
										break;
									}
								}
							}
						} else {
							if (nMapTempArray[i][j] == RAINBOW
									|| nMapTempArray[i + 1][j] == RAINBOW
									|| nMapTempArray[i + 2][j] == RAINBOW) {
								if (nMapTempArray[i][j] == RAINBOW) {
									if (nMapTempArray[i + 1][j] == nMapTempArray[i + 2][j]
											&& nMapTempArray[i + 1][j] != STONE) {
										nClearArray[i][j] = 1;
										for (int k = i + 1; k < 8; k++) {
											if (nMapTempArray[i + 1][j] == nMapTempArray[k][j]) {
												nClearArray[k][j] = 1;
												nClearArray[i + 1][j] = 1;
												isClear = true;
											} else {
												break;
											}
										}
									}
								} else if (nMapTempArray[i + 1][j] == RAINBOW) {
									if (nMapTempArray[i][j] == nMapTempArray[i + 2][j]
											&& nMapTempArray[i][j] != STONE) {
										for (int k = i; k < 8; k++) {
											if (nMapTempArray[i][j] == nMapTempArray[k][j]) {
												nClearArray[k][j] = 1;
												nClearArray[i][j] = 1;
												isClear = true;
											} else {
												if (k == i + 1) {
													nClearArray[k][j] = 1;
													nClearArray[i][j] = 1;
													isClear = true;
												} else {
													break;
												}
											}
										}
									}
								} else if (nMapTempArray[i + 2][j] == RAINBOW) {
									if (nMapTempArray[i][j] == nMapTempArray[i + 1][j]
											&& nMapTempArray[i][j] != STONE) {
										for (int k = i; k < 8; k++) {
											if (nMapTempArray[i][j] == nMapTempArray[k][j]) {
												nClearArray[k][j] = 1;
												nClearArray[i][j] = 1;
												isClear = true;
											} else {
												if (k == i + 2) {
													nClearArray[k][j] = 1;
													nClearArray[i][j] = 1;
													isClear = true;
												} else {
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			return isClear;
		}

		/**
		 * On timed boards draws the left nDecreaseWidth pixels of the progress image as the time
		 * bar.
		 */
		public void drawTimeProgress(Canvas canvas) {
			if (isTimeType || nType == 1) {
				Rect rc = new Rect();
				rc.top = nProgressY;
				rc.left = nProgressX;
				rc.bottom = rc.top + bitmapProgress.getHeight();
				rc.right = rc.left + nDecreaseWidth;
				Rect rcSrc = new Rect();
				rcSrc.top = 0;
				rcSrc.left = 0;
				rcSrc.bottom = rcSrc.top + bitmapProgress.getHeight();
				rcSrc.right = rcSrc.left + nDecreaseWidth;
				canvas.drawBitmap(bitmapProgress, rcSrc, rc, null);
			}
		}

		/**
		 * Rolls the shown score toward nScores: each frame adds (nScores - shown) / nFrameMax, and
		 * frame nFrameMax shows the exact value. Example: a gain of 30 with nFrameMax 6 steps by
		 * 5, then 4, then 3. The level bar is nProgressWidth * score / nMaxScore wide; 280 * 150 /
		 * 600 gives 70 pixels.
		 */
		public void drawScores(Canvas canvas) {
			// Frame 0 snaps the shown score to the real one, so rolling happens only during an
			// animation.
			if (nFrame >= 0 && nFrame <= nFrameMax) {
				if (nFrame == 0) {
					nTempScores = nScores;
				}
				int nTimes = (nScores - nTempScores) / nFrameMax;
				nTempScores = nTempScores + nTimes;
				Paint paint = new Paint();
				paint.setTypeface(typeFace);
				paint.setARGB(255, 255, 215, 118);
				paint.setTextSize(23);
				if (isTimeType) {
					if (nFrame == nFrameMax) {
						canvas.drawText(String.valueOf(nScores), nScoresX,
								nScoresY, paint);
					} else {
						canvas.drawText(String.valueOf(nTempScores), nScoresX,
								nScoresY, paint);
					}
				} else {
					if (nFrame == nFrameMax) {
						if (nScores < nMaxScore) {
							canvas.drawText(
									String.valueOf(nScores)
											+ "/" + nMaxScore, nScoresX,
									nScoresY, paint);
							// The goal bar is drawn only on untimed stages of type 0, and is full
							// once the goal is reached.
							if (!isTimeType && nType == 0) {
								Rect rc = new Rect();
								rc.top = nProgressY;
								rc.left = nProgressX;
								rc.bottom = rc.top + bitmapProgress.getHeight();
								rc.right = rc.left + nProgressWidth * nScores
										/ nMaxScore;
								Rect rcSrc = new Rect();
								rcSrc.top = 0;
								rcSrc.left = 0;
								rcSrc.bottom = rcSrc.top
										+ bitmapProgress.getHeight();
								rcSrc.right = rcSrc.left + nProgressWidth
										* nScores / nMaxScore;
								canvas.drawBitmap(bitmapProgress, rcSrc, rc, null);
							}
						} else {
							canvas.drawText(
									String.valueOf(nMaxScore)
											+ "/" + nMaxScore, nScoresX,
									nScoresY, paint);
							if (!isTimeType && nType == 0) {
								canvas.drawBitmap(bitmapProgress, nProgressX,
										nProgressY, null);
							}
						}
					} else {
						if (nTempScores < nMaxScore) {
							canvas.drawText(
									String.valueOf(nTempScores)
											+ "/" + nMaxScore, nScoresX,
									nScoresY, paint);
							if (!isTimeType && nType == 0) {
								Rect rc = new Rect();
								rc.top = nProgressY;
								rc.left = nProgressX;
								rc.bottom = rc.top + bitmapProgress.getHeight();
								rc.right = rc.left + nProgressWidth * nTempScores
										/ nMaxScore;
								Rect rcSrc = new Rect();
								rcSrc.top = 0;
								rcSrc.left = 0;
								rcSrc.bottom = rcSrc.top
										+ bitmapProgress.getHeight();
								rcSrc.right = rcSrc.left + nProgressWidth
										* nTempScores / nMaxScore;
								canvas.drawBitmap(bitmapProgress, rcSrc, rc, null);
							}

						} else {
							canvas.drawText(
									String.valueOf(nMaxScore)
											+ "/" + nMaxScore, nScoresX,
									nScoresY, paint);
							if (!isTimeType && nType == 0) {
								canvas.drawBitmap(bitmapProgress, nProgressX,
										nProgressY, null);
							}
						}
					}
				}
			}
		}

		/**
		 * Writes level, stage, score and the 64 cells to the private file "jewels", one key per
		 * cell named "nMapArray" plus row and column, such as "nMapArray37" for row 3, column 7. A
		 * passed stage or a stage of non-zero type stores every cell as 0, so the next start lays
		 * out a fresh board.
		 */
		public void save() {
			if (isPassed || nType != 0) {
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						properties.put("nMapArray" + i + j,
								String.valueOf(0));
					}
				}
			} else {
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						properties.put("nMapArray" + i + j,
								String.valueOf(nMapArray[i][j]));
					}
				}
			}
			properties.put("Level", String.valueOf(nLevel));
			properties.put("Stage", String.valueOf(nStage));
			properties.put("Score", String.valueOf(nScores));
			try {
				FileOutputStream out = mJewels.openFileOutput("jewels",
						Context.MODE_PRIVATE);
				properties.store(out, null);
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads back what save() wrote, in the order score, stage, level, cells. A missing key
		 * makes Integer.valueOf throw NumberFormatException, which ends reading there and keeps
		 * the values read so far; a missing file leaves the properties as they were.
		 */
		public void load() {
			try {
				FileInputStream in = mJewels.openFileInput("jewels");
				properties.load(in);
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				nScores = Integer.valueOf(properties.getProperty("Score"));
				nStage = Integer.valueOf(properties.getProperty("Stage"));
				nLevel = Integer.valueOf(properties.getProperty("Level"));
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						nMapArray[i][j] = Integer.valueOf(properties
								.getProperty("nMapArray" + i + j));
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		/**
		 * True while nStage is within the current level's stage count, the length of its type
		 * table; a level outside 1 to 6 counts 0 stages and gives false.
		 */
		public boolean judgeLevel() {
			int nStageNum = 0;
			switch (nLevel) {
			case 1:
				nStageNum = ConstantData.Level1.nType.length;
				break;
			case 2:
				nStageNum = ConstantData.Level2.nType.length;
				break;
			case 3:
				nStageNum = ConstantData.Level3.nType.length;
				break;
			case 4:
				nStageNum = ConstantData.Level4.nType.length;
				break;
			case 5:
				nStageNum = ConstantData.Level5.nType.length;
				break;
			case 6:
				nStageNum = ConstantData.Level6.nType.length;
				break;
			default:
				break;
			}
			return nStageNum >= nStage;
		}

		/**
		 * Spins, yielding, until the drawing thread leaves nFrame at 0, so a pause or resume never
		 * lands in the middle of an animation.
		 */
		public void setPause(boolean ispause) {
			// waits until no animation frame is running
			while (true) {
				if (nFrame == 0) {
					this.isPause = ispause;
					break;
				}
				Thread.yield();
			}
		}

		/**
		 * Rerolls cell (i, j) while it completes three with the two cells above or the two to its
		 * left, rechecking both directions after each reroll. Example: with column 0 blue in rows
		 * 0 and 1, a blue roll at row 2 is rolled again. At most two colours are ruled out of at
		 * least four, so the loop ends with probability 1.
		 */
		public void check(int i, int j, int nJewelsNum) {
			if (i - 2 >= 0) {
				while (nMapArray[i][j] == nMapArray[i - 1][j]
						&& nMapArray[i - 2][j] == nMapArray[i - 1][j]) {
					nMapArray[i][j] = Math.abs(random.nextInt() % nJewelsNum) + 1;
					check(i, j, nJewelsNum);
				}
			}
			if (j - 2 >= 0) {
				while (nMapArray[i][j] == nMapArray[i][j - 1]
						&& nMapArray[i][j - 2] == nMapArray[i][j - 1]) {
					nMapArray[i][j] = Math.abs(random.nextInt() % nJewelsNum) + 1;
					check(i, j, nJewelsNum);
				}
			}
		}

		/**
		 * Decodes the music icon for the current flag on every frame. Timed boards draw the time
		 * panel and show the start icon while running or the pause icon while paused; others draw
		 * the pack panel. The pause icon is drawn in both cases.
		 */
		public void drawOtherFeature(Canvas canvas) {
			if (isMusicOn) {
				bitmapMusic = BitmapFactory.decodeResource(getResources(),
						R.drawable.musicon);
			} else {
				bitmapMusic = BitmapFactory.decodeResource(getResources(),
						R.drawable.musicoff);
			}
			canvas.drawBitmap(bitmapMusic, musicRect.left, musicRect.top, null);
			if (isTimeType || nType == 1) {
				canvas.drawBitmap(bitmapTime, packRect.left, packRect.top,
						null);
				if (!isBtnPause) {
					bitmapPause = BitmapFactory.decodeResource(getResources(),
							R.drawable.btn_start);
				} else {
					bitmapPause = BitmapFactory.decodeResource(getResources(),
							R.drawable.pause);
				}
			} else {
				canvas.drawBitmap(bitmapPack, packRect.left, packRect.top, null);
			}
			canvas.drawBitmap(bitmapPause, pauseRect.left, pauseRect.top, null);
		}

		/**
		 * Decodes every image once. bitmap holds the seven colour images at 0 to 6, then stone,
		 * clock, un_jewells and rainbow at 7 to 10.
		 */
		public void loadBitmap() {
			Resources res = getContext().getResources();
			bitmapBackGround = BitmapFactory.decodeResource(res, R.drawable.bg);
			bitmapFrame = BitmapFactory.decodeResource(res, R.drawable.frame);
			bitmapBoard = BitmapFactory
					.decodeResource(res, R.drawable.board1);
			bitmap[0] = BitmapFactory.decodeResource(res, R.drawable.red_jewells);
			bitmap[1] = BitmapFactory.decodeResource(res, R.drawable.yellow_jewels);
			bitmap[2] = BitmapFactory.decodeResource(res, R.drawable.green_jewells);
			bitmap[3] = BitmapFactory.decodeResource(res, R.drawable.blue_jewells);
			bitmap[4] = BitmapFactory.decodeResource(res, R.drawable.gray_jewells);
			bitmap[5] = BitmapFactory.decodeResource(res, R.drawable.purple_jewells);
			bitmap[6] = BitmapFactory.decodeResource(res, R.drawable.orange_jewells);
			bitmap[7] = BitmapFactory.decodeResource(res, R.drawable.stone);
			bitmap[8] = BitmapFactory.decodeResource(res, R.drawable.clock);
			bitmap[9] = BitmapFactory.decodeResource(res, R.drawable.un_jewells);
			bitmap[10] = BitmapFactory.decodeResource(res, R.drawable.rainbow);
			bitmapFlame[0] = BitmapFactory.decodeResource(res, R.drawable.flame1);
			bitmapFlame[1] = BitmapFactory.decodeResource(res, R.drawable.flame2);
			bitmapFlame[2] = BitmapFactory.decodeResource(res, R.drawable.flame3);
			bitmapFlame[3] = BitmapFactory.decodeResource(res, R.drawable.flame4);
			bitmapBomb[0] = BitmapFactory.decodeResource(res, R.drawable.bomb1);
			bitmapBomb[1] = BitmapFactory.decodeResource(res, R.drawable.bomb2);
			bitmapBomb[2] = BitmapFactory.decodeResource(res, R.drawable.bomb3);
			bitmapBomb[3] = BitmapFactory.decodeResource(res, R.drawable.bomb4);
			bitmapBomb[4] = BitmapFactory.decodeResource(res, R.drawable.bomb5);
			bitmapBigLight[0] = BitmapFactory.decodeResource(res, R.drawable.big_light1);
			bitmapBigLight[1] = BitmapFactory.decodeResource(res, R.drawable.big_light2);
			bitmapBigLight[2] = BitmapFactory.decodeResource(res, R.drawable.big_light3);
			bitmapBigLight[3] = BitmapFactory.decodeResource(res, R.drawable.big_light4);
			bitmapLittleLight[0] = BitmapFactory.decodeResource(res, R.drawable.little_light1);
			bitmapLittleLight[1] = BitmapFactory.decodeResource(res, R.drawable.little_light2);
			bitmapLittleLight[2] = BitmapFactory.decodeResource(res, R.drawable.little_light3);
			bitmapLittleLight[3] = BitmapFactory.decodeResource(res, R.drawable.little_light4);
			// Glow centring and bomb placement take their sizes from the first frame of each set.
			nFlameWidth = bitmapFlame[0].getWidth();
			nBombWidth = bitmapBomb[0].getWidth();
			nBombHeight = bitmapBomb[0].getHeight();
			bitmapLightH[0] = BitmapFactory.decodeResource(res, R.drawable.lighth1);
			bitmapLightH[1] = BitmapFactory.decodeResource(res, R.drawable.lighth2);
			bitmapLightH[2] = BitmapFactory.decodeResource(res, R.drawable.lighth3);
			bitmapLightH[3] = BitmapFactory.decodeResource(res, R.drawable.lighth4);
			bitmapLightH[4] = BitmapFactory.decodeResource(res, R.drawable.lighth5);
			bitmapLightH[5] = BitmapFactory.decodeResource(res, R.drawable.lighth6);

			bitmapLightV[0] = BitmapFactory.decodeResource(res, R.drawable.lightv1);
			bitmapLightV[1] = BitmapFactory.decodeResource(res, R.drawable.lightv2);
			bitmapLightV[2] = BitmapFactory.decodeResource(res, R.drawable.lightv3);
			bitmapLightV[3] = BitmapFactory.decodeResource(res, R.drawable.lightv4);
			bitmapLightV[4] = BitmapFactory.decodeResource(res, R.drawable.lightv5);
			bitmapLightV[5] = BitmapFactory.decodeResource(res, R.drawable.lightv6);

			bitmapUnClear[0] = BitmapFactory.decodeResource(res, R.drawable.un_clear1);
			bitmapUnClear[1] = BitmapFactory.decodeResource(res, R.drawable.un_clear2);
			bitmapUnClear[2] = BitmapFactory.decodeResource(res, R.drawable.un_clear3);
			bitmapUnClear[3] = BitmapFactory.decodeResource(res, R.drawable.un_clear4);
			bitmapUnClear[4] = BitmapFactory.decodeResource(res, R.drawable.un_clear5);
			bitmapUnClear[5] = BitmapFactory.decodeResource(res, R.drawable.un_clear6);
			bitmapUnClear[6] = BitmapFactory.decodeResource(res, R.drawable.un_clear7);
			bitmapUnClear[7] = BitmapFactory.decodeResource(res, R.drawable.un_clear8);
			bitmapProgress = BitmapFactory
					.decodeResource(res, R.drawable.process);
			// Full width of the progress image, which the goal bar scales by score / nMaxScore.
			nProgressWidth = bitmapProgress.getWidth();
			bitmapMusic = BitmapFactory.decodeResource(res, R.drawable.musicon);
			bitmapPause = BitmapFactory.decodeResource(res,
					R.drawable.btn_start);
			bitmapTime = BitmapFactory.decodeResource(res, R.drawable.time);
			bitmapPack = BitmapFactory.decodeResource(res, R.drawable.pack);
			bitmapBig = BitmapFactory.decodeResource(res, R.drawable.bg_big1);
			bitmapHint[0] = BitmapFactory.decodeResource(res, R.drawable.hint1);
			bitmapHint[1] = BitmapFactory.decodeResource(res, R.drawable.hint2);
			bitmapHint[2] = BitmapFactory.decodeResource(res, R.drawable.hint3);
			bitmapHint[3] = BitmapFactory.decodeResource(res, R.drawable.hint4);
			bitmapHint[4] = BitmapFactory.decodeResource(res, R.drawable.hint5);
			bitmapHint[5] = BitmapFactory.decodeResource(res, R.drawable.hint6);
			bitmapHint[6] = BitmapFactory.decodeResource(res, R.drawable.hint7);
			bitmapHint[7] = BitmapFactory.decodeResource(res, R.drawable.hint8);
		}

		/**
		 * Called once the loop has ended; a recycled bitmap cannot be drawn, so nothing may draw
		 * with this thread afterwards.
		 */
		public void recycleBitmap() {
			bitmapBackGround.recycle();
			bitmapFrame.recycle();
			bitmapBoard.recycle();
			bitmapProgress.recycle();
			bitmapMusic.recycle();
			bitmapPause.recycle();
			if (bitmapTime != null) {
				bitmapTime.recycle();
			}
			if (bitmapPack != null) {
				bitmapPack.recycle();
			}
			if (bitmapBig != null) {
				bitmapBig.recycle();
			}
			for (int i = 0; i < bitmap.length; i++) {
				bitmap[i].recycle();
			}
			for (int i = 0; i < bitmapFlame.length; i++) {
				bitmapFlame[i].recycle();
			}
			for (int i = 0; i < bitmapBomb.length; i++) {
				bitmapBomb[i].recycle();
			}
			for (int i = 0; i < bitmapBigLight.length; i++) {
				bitmapBigLight[i].recycle();
			}
			for (int i = 0; i < bitmapLittleLight.length; i++) {
				bitmapLittleLight[i].recycle();
			}
			for (int i = 0; i < bitmapLightH.length; i++) {
				bitmapLightH[i].recycle();
			}
			for (int i = 0; i < bitmapLightV.length; i++) {
				bitmapLightV[i].recycle();
			}
			for (int i = 0; i < bitmapUnClear.length; i++) {
				bitmapUnClear[i].recycle();
			}
			for (int i = 0; i < bitmapHint.length; i++) {
				bitmapHint[i].recycle();
			}
		}

		/**
		 * Stores the shared properties, with "Music" set, to the private file "music" and clears
		 * the pending-change flag.
		 */
		public void save(boolean isMusicOn) {
			properties.put("Music", String.valueOf(isMusicOn));
			try {
				FileOutputStream out = mActivity.openFileOutput("music",
						Context.MODE_PRIVATE);
				properties.store(out, null);
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			isChangeMusic = false;
		}

		/**
		 * Frame loop: lock the canvas, draw under the holder's lock unless paused, sleep out the
		 * rest of 50 ms, and post the canvas. Example: a 15 ms frame sleeps 35 ms. When the loop
		 * ends, untimed games save progress, then images and sounds are released.
		 */
		@Override
		public void run() {
			while (isRunning) {
				try {
					nStart = System.currentTimeMillis();
					canvas = mHolder.lockCanvas();
					synchronized (mHolder) {
						if (!isPause) {
							drawAnimation(canvas);
						}
					}
					nStop = System.currentTimeMillis();
					nInterval = nStop - nStart;
					if (nInterval < 50) {
						Thread.sleep(50 - nInterval);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Posting in finally returns the canvas even when the sleep is interrupted.
					if (canvas != null) {
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
				// Music changes are stored between frames, after the canvas has been posted.
				if (isChangeMusic) {
					save(isMusicOn);
				}
			}
			if (!isTimeType) {
				save();
			}
			recycleBitmap();
			freeMusic();
		}

		/**
		 * A board position with row in nX, column in nY and a cell code in nType. It has no
		 * equals, so list lookups such as contains match the same object only.
		 */
		class Point {
			int nType;
			int nX;
			int nY;
		}
	}
}
