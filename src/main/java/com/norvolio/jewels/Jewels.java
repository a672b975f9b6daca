/*
 * Hosts both a scrolling three-section level map and the JewelsView game board in one activity,
 * switching the content view between them, and turns messages from the board into popup panels.
 * onCreate reads the IsTimeType extra: in time mode the board is shown at once; otherwise the map
 * is built from the level and stage that load reads from the save. A click on the map section
 * holding that stage leads through visibleHelpView, with an optional help popup, to setJewelsView.
 * The handler field maps each message code to one panel method, and all panels share the single
 * popupWindow field, so showing one replaces the reference to the last. Scores end either as a row
 * in the local Score table or as a Scoreloop submission whose result returns through
 * onScoreSubmit, and the lifecycle methods pause the board's count thread, free and rebuild the
 * music players, and register this activity as the score observer only while it is resumed.
 */
package com.norvolio.jewels;

import static com.norvolio.jewels.constant.ConstantData.APPEAR;
import static com.norvolio.jewels.constant.ConstantData.LEVEL_COMPLETE;
import static com.norvolio.jewels.constant.ConstantData.LEVEL_UP;
import static com.norvolio.jewels.constant.ConstantData.NOMOVE;
import static com.norvolio.jewels.constant.ConstantData.PAUSE;
import static com.norvolio.jewels.constant.ConstantData.START;
import static com.norvolio.jewels.constant.ConstantData.SUBMIT;
import static com.norvolio.jewels.constant.ConstantData.TIME_OUT;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.norvolio.jewels.constant.DatabaseHelper;
import com.norvolio.jewels.view.JewelsView;
import com.norvolio.jewels.view.PlayMusic;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Implements OnClickListener so the three map sections can report clicks to onClick, and
 * OnScoreSubmitObserver so Scoreloop can report the end of a submission to onScoreSubmit; the
 * observer is set in onResume and cleared in onPause.
 */
public class Jewels extends Activity implements OnClickListener,
		OnScoreSubmitObserver {
	/**
	 * Dialog id passed to showDialog by both submit buttons, to onCreateDialog to build the
	 * progress dialog, and to dismissDialog in onScoreSubmit; the value only has to differ from
	 * any other dialog id this activity uses.
	 */
	private static final int DIALOG_PROGRESS = 12;
	/**
	 * Game board; null while the map is showing, and onResume uses that to decide whether to loop
	 * the map music and start the marker animation. onCreate sets it in time mode, as do
	 * setJewelsView and resetTimeType, and the level-up next button clears it when it returns to
	 * the map.
	 */
	public JewelsView jewelsView;
	/**
	 * Root of the inflated map layout and the anchor for the help popups; setJewelsView sets it to
	 * null once the game board replaces the map.
	 */
	private View mapView;
	/**
	 * Single slot for whichever panel is showing. Most panel methods dismiss the popup held here
	 * before they create a new one, and every click handler dismisses through this field, so it
	 * acts on the popup that is current at click time.
	 */
	private PopupWindow popupWindow;
	/**
	 * Scale factor for map marker margins. It stays 1 until confirmDisplaySize runs.
	 */
	private float nIncrease = 1;
	/**
	 * Player name stored with local scores. The submit panel's text watcher overwrites it on every
	 * edit, so "player1" is used only if the field is never edited.
	 */
	private String name = "player1";
	/**
	 * Full display height in pixels, set by confirmDisplaySize. setPause uses it to size its panel.
	 */
	private int nScreenHeight = 0;
	/**
	 * True for the timed mode. It is read from the IsTimeType intent extra, set to true by the
	 * complete panel's time button, and read by setBg to choose between the one-minute banner and
	 * the start banner.
	 */
	public boolean isTimeType;
	/**
	 * Music switch that loadMusic reads from the music file. onResume builds the players only when
	 * it is true, and each playback call checks it again.
	 */
	public boolean isMusicOn = true;
	/**
	 * Shared by loadMusic and load, so keys from the music file stay loaded when the save file is
	 * read into the same object, and a key missing from a later file keeps its earlier value.
	 */
	Properties properties = new Properties();
	public ViewFlipper flipper;
	/**
	 * Saved level, which must be 1 to 6 to match a branch of visibleView and visibleHelpView. A
	 * value of 0 together with nStage 0 means no save was read, and it is turned into level 1,
	 * stage 1.
	 */
	private int nLevel;
	/**
	 * Saved stage within nLevel. The branches of visibleView fix how many stages each level has,
	 * for example 2 for level 1 and 5 for level 5.
	 */
	private int nStage;
	/**
	 * Map music, looped only while the map is shown. onResume creates it, onPause frees it and
	 * sets it to null, and a click on the map section holding the current stage stops it.
	 */
	private PlayMusic playMusic;
	/**
	 * Second player, created and freed together with playMusic and played through playMusic by
	 * setTimeOut and setSuccess.
	 */
	private PlayMusic failedMusic;
	/**
	 * Marker view that visibleView adds to the map section of the current board, with a frame
	 * animation as its background; onResume and the level-up next button start that animation.
	 */
	private ImageView animationView;

	/**
	 * 处理游戏视图发来的消息
	 */
	public Handler handler = new Handler() {
		// Bound to the looper of the thread that constructs the activity, so each panel method
		// below runs there and may touch views whichever thread sent the message. Codes not listed
		// fall to default and are ignored.
		@Override
		public void handleMessage(Message msg) {
			// Each what value, a message code from ConstantData, picks one panel to show.
			switch (msg.what) {
			case TIME_OUT:
				setTimeOut();
				break;
			case PAUSE:
				setPause();
				break;
			case LEVEL_UP:
				setLevelUp();
				break;
			case LEVEL_COMPLETE:
				setComplete();
				break;
			case SUBMIT:
				setSubmit();
				break;
			case START:
				// Closes the current popup, such as the banner shown for APPEAR, without building
				// a new one.
				popupWindow.dismiss();
				break;
			case APPEAR:
				setBg();
				break;
			case NOMOVE:
				setNoMoves();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives false, which takes the map path below.
		isTimeType = getIntent().getBooleanExtra("IsTimeType", false);
		Window win = getWindow();
		// Hides the status bar. confirmDisplaySize later reads the full display height, and
		// setPause sizes its panel from that height.
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, because Android rejects it once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Read before onResume, which decides from isMusicOn whether to build the music players.
		loadMusic();
		if (isTimeType) {
			// Time mode skips the map, the save file and initialView, so nLevel and nStage stay 0
			// and mapView stays null.
			jewelsView = new JewelsView(this);
			setContentView(jewelsView);
			confirmDisplaySize();
		} else {
			final LayoutInflater layoutinflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent; setContentView then attaches it, and initialView and
			// visibleView find the sections inside it.
			mapView = layoutinflater.inflate(R.layout.map, null);
			setContentView(mapView);
			confirmDisplaySize();
			// The save must be read before visibleView, which branches on nLevel and nStage.
			// confirmDisplaySize must run before it too, for the marker scale.
			load();
			// Needs the map layout already set as content, because it looks the sections up with
			// findViewById.
			initialView();
			visibleView();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the count thread only when the board is not in its own paused state, so a game
		// left paused stays paused after the activity returns. Both the board and its count thread
		// may be absent, hence the null checks.
		if (jewelsView != null && jewelsView.getCountThread() != null
				&& !jewelsView.isPause())
			jewelsView.getCountThread().setCountStatus(true);
		// Registered here and cleared in onPause, so score results are delivered only while this
		// activity is in the foreground.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		// The players are rebuilt after every onPause that freed them. With music off neither
		// player exists, and every later playback check skips.
		if (isMusicOn && playMusic == null) {
			playMusic = new PlayMusic(this.getBaseContext(), R.raw.map);
			failedMusic = new PlayMusic(this.getBaseContext(), R.raw.fail);
		}

		// A null board means the map is showing, so the map music loops and the current marker
		// animation is started.
		if (jewelsView == null) {
			if (playMusic != null && isMusicOn) {
				playMusic.playLoopMusic();
			}

			// Started half a second later on _handler rather than at once, since an
			// AnimationDrawable started before its view is attached to a window may not run.
			// animationView is assigned only by a visibleView branch, so this relies on one of
			// them having matched.
			_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AnimationDrawable frameAnimation = (AnimationDrawable) animationView
							.getBackground();
					frameAnimation.start();
				}
			}, 500);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the count while the activity is not in the foreground; onResume turns it back on.
		if (jewelsView != null && jewelsView.getCountThread() != null)
			jewelsView.getCountThread().setCountStatus(false);
		// Cleared so Scoreloop does not call back into a paused activity.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
		// The players are freed and set to null together, which lets onResume find out that it
		// must rebuild them by checking playMusic alone.
		if (playMusic != null && failedMusic != null) {
			playMusic.freeMusic();
			failedMusic.freeMusic();
			playMusic = null;
			failedMusic = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Popups are attached to this window, so any open panel is closed when the activity stops.
		// A later resume shows no panel until a new message arrives.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 确认显示的区域
	 */
	public void confirmDisplaySize() {
		// Uses the full pixel size of the default display, not the size of any view, so it can run
		// before layout.
		WindowManager win = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = win.getDefaultDisplay();
		final int nHeight = display.getHeight();
		final int nWidth = display.getWidth();
		// Kept for setPause, which sizes the pause panel from it.
		nScreenHeight = nHeight;
		// A width of 480 gives 1.5 and a width of 640 gives 2. Every map marker margin and map
		// scroll in visibleView is multiplied by this value, so this call must run before
		// visibleView.
		nIncrease = nWidth / 320f;
	}

	/**
	 * Separate handler for delayed runnables: the animation start, the map scroll and the switch
	 * to the board. Message codes go to the handler field instead.
	 */
	Handler _handler = new Handler();

	/**
	 * 没有移动
	 *
	 */
	public void setNoMoves() {
		// The pattern most panels follow: close whatever is open, inflate the layout, then show it
		// at the centre of the board.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View noMovePanel = layoutinflater.inflate(R.layout.nomove, null);
		// Full width and a fixed height of 80 px.
		popupWindow = new PopupWindow(noMovePanel,
				LinearLayout.LayoutParams.FILL_PARENT, 80);
		// Anchored on jewelsView, so the board must exist and be attached to the window when this
		// runs.
		popupWindow.showAtLocation(jewelsView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 暂停
	 */
	public void setPause() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View pausePanel = layoutinflater.inflate(R.layout.pause, null);
		// The height is the distance from the board's getBeginY to the bottom of the display. For
		// example, with a display height of 800 and a getBeginY of 300 the panel is 500 px tall,
		// and anchored at the bottom it covers y 300 to 800.
		popupWindow = new PopupWindow(pausePanel,
				LinearLayout.LayoutParams.FILL_PARENT, (nScreenHeight
						- jewelsView.getBeginY()));
		popupWindow.showAtLocation(jewelsView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 显示完成窗口
	 */
	public void setComplete() {
		// Shown for LEVEL_COMPLETE as a full-screen panel with two choices: go on in time mode
		// inside this activity, or go back to MenuGame.
		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View completePanel = layoutinflater.inflate(R.layout.complete,
				null);
		popupWindow = new PopupWindow(completePanel,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		popupWindow.showAtLocation(jewelsView, Gravity.CENTER, 0, 0);
		RelativeLayout re = (RelativeLayout) completePanel
				.findViewById(R.id.com_re);
		ImageView timerush = (ImageView) re.findViewById(R.id.com_timerush);
		timerush.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// isTimeType is set before the board is replaced, so setBg picks the one-minute
				// banner for later APPEAR messages.
				isTimeType = true;
				resetTimeType();
			}
		});
		ImageView menu = (ImageView) re.findViewById(R.id.com_menu);
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Finishes this activity and opens MenuGame, so going back from the menu does not
				// return here.
				Jewels.this.finish();
				Intent intent = new Intent();
				intent.setClass(Jewels.this.getBaseContext(), MenuGame.class);
				startActivity(intent);
			}
		});
	}

	public void resetTimeType() {
		// Builds a fresh board and makes it the content view. Unlike setJewelsView, it leaves
		// mapView as it is.
		jewelsView = new JewelsView(this);
		setContentView(jewelsView);
	}

	/**
	 * 初始化地图的View
	 */
	public void initialView() {
		// Clicks on all three sections go to onClick, which tells them apart by id. The map layout
		// must already be the content view.
		LinearLayout map = (LinearLayout) findViewById(R.id.map);
		RelativeLayout map1 = (RelativeLayout) map.findViewById(R.id.map1);
		map1.setOnClickListener(this);
		RelativeLayout map2 = (RelativeLayout) map.findViewById(R.id.map2);
		map2.setOnClickListener(this);
		RelativeLayout map3 = (RelativeLayout) map.findViewById(R.id.map3);
		map3.setOnClickListener(this);
	}

	/**
	 * 监听按钮
	 */
	@Override
	public void onClick(View v) {
		// A click leads on only when judge confirms that the clicked section holds the current
		// stage; otherwise nothing happens, and the music keeps playing.
		int nId = v.getId();
		switch (nId) {
		case R.id.map1: {
			if (judge(1)) {
				// playMusic is null when music is off or after onPause has freed it.
				if (playMusic != null) {
					playMusic.stopMusic();
				}
				visibleHelpView();
			}
			break;
		}
		case R.id.map2: {
			if (judge(2)) {
				if (playMusic != null) {
					playMusic.stopMusic();
				}
				visibleHelpView();
			}
			break;
		}
		case R.id.map3: {
			if (judge(3)) {
				if (playMusic != null) {
					playMusic.stopMusic();
				}
				visibleHelpView();
			}
			break;
		}
		}
	}

	public void setJewelsView() {
		// Clearing mapView records that the map is no longer shown, and the new board then takes
		// over the content view.
		mapView = null;
		jewelsView = new JewelsView(this);
		setContentView(jewelsView);
	}

	/**
	 * 显示帮助的指示
	 */
	public void visibleHelpView() {
		// The same default as in judge and visibleView: with no save read, level 1 stage 1 is
		// assumed.
		if (nLevel == 0 && nStage == 0) {
			nLevel = 1;
			nStage = 1;
		}
		// Help popups exist only for stage 1 of each level, plus level 1 stage 2 and level 2 stage
		// 3. Every other stage of levels 1 to 6 goes straight to setJewelsView, and a level
		// outside 1 to 6 shows nothing at all.
		if (nLevel == 1) {
			if (nStage == 1) {
				final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View helpView = layoutinflater.inflate(R.layout.help1,
						null);
				popupWindow = new PopupWindow(helpView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);

				// Level 1 stage 1 uses a two-page flipper: the first page's ok button slides to
				// the second page, and the second page's ok button starts the game.
				flipper = (ViewFlipper) helpView.findViewById(R.id.flipper);
				RelativeLayout re1 = (RelativeLayout) flipper
						.findViewById(R.id.je_re1);
				ImageView imageView = (ImageView) re1.findViewById(R.id.ok);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The animations are set on each click, just before showNext. Both pages
						// hold a view with the id ok, so each is looked up inside its own page
						// container.
						flipper.setInAnimation(AnimationUtils.loadAnimation(
								Jewels.this.getBaseContext(),
								R.drawable.left_in));
						flipper.setOutAnimation(AnimationUtils.loadAnimation(
								Jewels.this.getBaseContext(),
								R.drawable.left_out));
						flipper.showNext();
					}
				});
				RelativeLayout re2 = (RelativeLayout) flipper
						.findViewById(R.id.je_re2);
				ImageView imageView1 = (ImageView) re2.findViewById(R.id.ok);
				imageView1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						// The board replaces the map half a second after the popup is dismissed,
						// not within the same click.
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJewelsView();
							}
						}, 500);
					}
				});
			} else if (nStage == 2) {
				// Level 1 stage 2 gets the single-page help3, with the same path from ok through
				// the delay to the board.
				final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View helpView = layoutinflater.inflate(R.layout.help3,
						null);
				popupWindow = new PopupWindow(helpView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				ImageView imageView = (ImageView) helpView.findViewById(R.id.ok);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJewelsView();
							}
						}, 500);
					}
				});
			} else {
				// Level 1 stages other than 1 and 2 skip help.
				setJewelsView();
			}
		} else if (nLevel == 2) {
			if (nStage == 1) {
				// Level 2 stage 1 shows help4.
				final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View helpView = layoutinflater.inflate(R.layout.help4,
						null);
				popupWindow = new PopupWindow(helpView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				ImageView imageView = (ImageView) helpView.findViewById(R.id.ok);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJewelsView();
							}
						}, 500);
					}
				});
			} else if (nStage == 3) {
				// Level 2 stage 3 shows help9; level 2 stage 2 falls to the else below and gets no
				// help.
				final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View helpView = layoutinflater.inflate(R.layout.help9,
						null);
				popupWindow = new PopupWindow(helpView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				ImageView imageView = (ImageView) helpView.findViewById(R.id.ok);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJewelsView();
							}
						}, 500);
					}
				});
			} else {
				setJewelsView();
			}
		} else if (nLevel == 3) {
			if (nStage == 1) {
				// Levels 3 to 6 show help only at stage 1, using help5, help6, help7 and help8 in
				// that order.
				final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View helpView = layoutinflater.inflate(R.layout.help5,
						null);
				popupWindow = new PopupWindow(helpView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				ImageView imageView = (ImageView) helpView.findViewById(R.id.ok);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJewelsView();
							}
						}, 500);
					}
				});
			} else {
				setJewelsView();
			}
		} else if (nLevel == 4) {
			if (nStage == 1) {
				final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View helpView = layoutinflater.inflate(R.layout.help6,
						null);
				popupWindow = new PopupWindow(helpView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				ImageView imageView = (ImageView) helpView.findViewById(R.id.ok);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJewelsView();
							}
						}, 500);
					}
				});
			} else {
				setJewelsView();
			}
		} else if (nLevel == 5) {
			if (nStage == 1) {
				final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View helpView = layoutinflater.inflate(R.layout.help7,
						null);
				popupWindow = new PopupWindow(helpView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				ImageView imageView = (ImageView) helpView.findViewById(R.id.ok);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJewelsView();
							}
						}, 500);
					}
				});
			} else {
				setJewelsView();
			}
		} else if (nLevel == 6) {
			if (nStage == 1) {
				final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View helpView = layoutinflater.inflate(R.layout.help8,
						null);
				popupWindow = new PopupWindow(helpView,
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);
				popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
				ImageView imageView = (ImageView) helpView.findViewById(R.id.ok);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
						_handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								setJewelsView();
							}
						}, 500);
					}
				});
			} else {
				setJewelsView();
			}
		}
	}

	/**
	 * 显示相应的图标
	 */
	public void visibleView() {
		// The branches are cumulative: the branch for the current stage shows every pass marker
		// before it plus the board marker of that stage. Boards are numbered across the levels:
		// 1-2 for level 1, 3-5 for level 2, 6-9 for level 3, 10-13 for level 4, 14-18 for level 5
		// and 19-22 for level 6. Any other combination shows nothing and leaves animationView
		// unset.
		if (nLevel == 0 && nStage == 0) {
			nLevel = 1;
			nStage = 1;
		}
		if (nLevel == 1) {
			// Board 1 shows only board1 and the touch hint of the first section, with no pass
			// markers and no scroll, since section one is at the start of the map.
			if (nStage == 1) {
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);

				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.board1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The margins are written for a 320 px wide display and scaled. At width 480
				// (nIncrease 1.5) the marker sits 63 px from the left and 513 px from the top; at
				// width 320 the numbers are used unchanged.
				params.setMargins((int) (42 * nIncrease),
						(int) (342 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				// The frame animation in this background is started later, by onResume or by the
				// level-up next button, not here.
				animationView.setBackgroundResource(R.drawable.animation1);
				map1.addView(animationView);
			} else if (nStage == 2) {
				// Board 2, where pass1 marks board 1 as done. The left margin 135 × 1.5 = 202.5 is
				// cut to 202 by the int cast, so positions truncate rather than round.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.board2);
				imageView2.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (135 * nIncrease),
						(int) (310 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.VISIBLE);
				map1.addView(animationView);
			}
		}
		if (nLevel == 2) {
			if (nStage == 1) {
				// Board 3 of the seven boards in section one. At nIncrease 1.5 the margins 65 and
				// 233 become 97 and 349.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.board3);
				imageView3.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (65 * nIncrease),
						(int) (233 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.VISIBLE);
				map1.addView(animationView);
			} else if (nStage == 2) {
				// Board 4. The margins 25 and 140 give 37 and 210 at nIncrease 1.5.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.board4);
				imageView4.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (25 * nIncrease),
						(int) (140 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.VISIBLE);
				map1.addView(animationView);
			} else if (nStage == 3) {
				// Board 5, the last stage of level 2, is the first board to use animation2 instead
				// of animation1. Boards 9, 13, 17, 18 and 20 to 22 use it as well.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.board5);
				imageView5.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (68 * nIncrease),
						(int) (70 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation2);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.VISIBLE);
				map1.addView(animationView);
			}
		}
		if (nLevel == 3) {
			if (nStage == 1) {
				// Board 6 needs pass1 to pass5, and its marker sits at 158, 122 before scaling.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.board6);
				imageView6.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (158 * nIncrease),
						(int) (122 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.VISIBLE);
				map1.addView(animationView);
			} else if (nStage == 2) {
				// Board 7 is the last board in section one. From the next stage on, the marker
				// moves to the second section and the map scrolls.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.board7);
				imageView7.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (240 * nIncrease),
						(int) (160 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.VISIBLE);
				map1.addView(animationView);
			} else if (nStage == 3) {
				// Board 8 is the first board in section two. pass1 to pass7 are still in section
				// one, board8 and the marker go into map2, and the touch hint moves from touch1 to
				// touch2.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.board8);
				imageView8.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (20 * nIncrease),
						(int) (70 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);

				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.VISIBLE);
				map2.addView(animationView);

				// Posted on _handler half a second later because the scroll view clamps scrollBy
				// to the width of its laid-out content, which is still zero while onCreate builds
				// the map. Since nIncrease is width / 320, 320 × nIncrease equals the display
				// width, so the map moves one screen to the right: 480 px at width 480.
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (320 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 4) {
				// Board 9, where pass8 is the first pass marker inside map2.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.board9);
				imageView9.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (82 * nIncrease),
						(int) (123 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation2);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);

				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.VISIBLE);
				map2.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (320 * nIncrease), 0);
					}
				}, 500);
			}
		}
		if (nLevel == 4) {
			if (nStage == 1) {
				// Board 10, level 4 stage 1, still in section two with the same one-screen scroll.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.board10);
				imageView10.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (70 * nIncrease),
						(int) (210 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);

				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.VISIBLE);
				map2.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (320 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 2) {
				// Board 11. The margins 25 and 290 give 37 and 435 at nIncrease 1.5.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.board11);
				imageView11.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (25 * nIncrease),
						(int) (290 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);

				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.VISIBLE);
				map2.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (320 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 3) {
				// Board 12. The top margin 327 × 1.5 = 490.5 truncates to 490.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.board12);
				imageView12.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (128 * nIncrease),
						(int) (327 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);

				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.VISIBLE);
				map2.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (320 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 4) {
				// Board 13, the last stage of level 4, which uses animation2.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.board13);
				imageView13.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (225 * nIncrease),
						(int) (253 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation2);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);

				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.VISIBLE);
				map2.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (320 * nIncrease), 0);
					}
				}, 500);
			}
		}
		if (nLevel == 5) {
			if (nStage == 1) {
				// Board 14, level 5 stage 1, the second-last board of section two.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.board14);
				imageView14.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (230 * nIncrease),
						(int) (120 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.VISIBLE);
				map2.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (320 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 2) {
				// Board 15 closes section two, which matches judge sending level 5 stages 1 and 2
				// to map2.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				RelativeLayout map3 = (RelativeLayout) map
						.findViewById(R.id.map3);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.pass14);
				imageView14.setVisibility(View.VISIBLE);
				ImageView imageView15 = (ImageView) map2
						.findViewById(R.id.board15);
				imageView15.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (255 * nIncrease),
						(int) (50 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.VISIBLE);
				map2.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (320 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 3) {
				// Board 16 is the first board in section three: board16 and the marker go into
				// map3, touch1 and touch2 are hidden and touch3 is shown.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				RelativeLayout map3 = (RelativeLayout) map
						.findViewById(R.id.map3);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.pass14);
				imageView14.setVisibility(View.VISIBLE);
				ImageView imageView15 = (ImageView) map2
						.findViewById(R.id.pass15);
				imageView15.setVisibility(View.VISIBLE);
				ImageView imageView16 = (ImageView) map3
						.findViewById(R.id.board16);
				imageView16.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (85 * nIncrease),
						(int) (30 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.INVISIBLE);
				ImageView imageTouch2 = (ImageView) map3
						.findViewById(R.id.touch3);
				imageTouch2.setVisibility(View.VISIBLE);
				map3.addView(animationView);
				// Scrolls by twice the display width, 960 px at width 480, to bring the third
				// section into view.
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (640 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 4) {
				// Board 17, where pass16 is the first pass marker inside map3.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				RelativeLayout map3 = (RelativeLayout) map
						.findViewById(R.id.map3);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.pass14);
				imageView14.setVisibility(View.VISIBLE);
				ImageView imageView15 = (ImageView) map2
						.findViewById(R.id.pass15);
				imageView15.setVisibility(View.VISIBLE);
				ImageView imageView16 = (ImageView) map3
						.findViewById(R.id.pass16);
				imageView16.setVisibility(View.VISIBLE);
				ImageView imageView17 = (ImageView) map3
						.findViewById(R.id.board17);
				imageView17.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (190 * nIncrease),
						(int) (75 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation2);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.INVISIBLE);
				ImageView imageTouch2 = (ImageView) map3
						.findViewById(R.id.touch3);
				imageTouch2.setVisibility(View.VISIBLE);
				map3.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (640 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 5) {
				// Board 18, the last stage of level 5, with margins 123 and 140, which give 184
				// and 210 at nIncrease 1.5.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				RelativeLayout map3 = (RelativeLayout) map
						.findViewById(R.id.map3);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.pass14);
				imageView14.setVisibility(View.VISIBLE);
				ImageView imageView15 = (ImageView) map2
						.findViewById(R.id.pass15);
				imageView15.setVisibility(View.VISIBLE);
				ImageView imageView16 = (ImageView) map3
						.findViewById(R.id.pass16);
				imageView16.setVisibility(View.VISIBLE);
				ImageView imageView17 = (ImageView) map3
						.findViewById(R.id.pass17);
				imageView17.setVisibility(View.VISIBLE);
				ImageView imageView18 = (ImageView) map3
						.findViewById(R.id.board18);
				imageView18.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (123 * nIncrease),
						(int) (140 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation2);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.INVISIBLE);
				ImageView imageTouch2 = (ImageView) map3
						.findViewById(R.id.touch3);
				imageTouch2.setVisibility(View.VISIBLE);
				map3.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (640 * nIncrease), 0);
					}
				}, 500);
			}
		}
		if (nLevel == 6) {
			if (nStage == 1) {
				// Board 19, level 6 stage 1; from here on all three sections hold pass markers.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				RelativeLayout map3 = (RelativeLayout) map
						.findViewById(R.id.map3);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.pass14);
				imageView14.setVisibility(View.VISIBLE);
				ImageView imageView15 = (ImageView) map2
						.findViewById(R.id.pass15);
				imageView15.setVisibility(View.VISIBLE);
				ImageView imageView16 = (ImageView) map3
						.findViewById(R.id.pass16);
				imageView16.setVisibility(View.VISIBLE);
				ImageView imageView17 = (ImageView) map3
						.findViewById(R.id.pass17);
				imageView17.setVisibility(View.VISIBLE);
				ImageView imageView18 = (ImageView) map3
						.findViewById(R.id.pass18);
				imageView18.setVisibility(View.VISIBLE);
				ImageView imageView19 = (ImageView) map3
						.findViewById(R.id.board19);
				imageView19.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (45 * nIncrease),
						(int) (160 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation1);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.INVISIBLE);
				ImageView imageTouch2 = (ImageView) map3
						.findViewById(R.id.touch3);
				imageTouch2.setVisibility(View.VISIBLE);
				map3.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (640 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 2) {
				// Board 20, with margins 62 and 260, which give 93 and 390 at nIncrease 1.5.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				RelativeLayout map3 = (RelativeLayout) map
						.findViewById(R.id.map3);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.pass14);
				imageView14.setVisibility(View.VISIBLE);
				ImageView imageView15 = (ImageView) map2
						.findViewById(R.id.pass15);
				imageView15.setVisibility(View.VISIBLE);
				ImageView imageView16 = (ImageView) map3
						.findViewById(R.id.pass16);
				imageView16.setVisibility(View.VISIBLE);
				ImageView imageView17 = (ImageView) map3
						.findViewById(R.id.pass17);
				imageView17.setVisibility(View.VISIBLE);
				ImageView imageView18 = (ImageView) map3
						.findViewById(R.id.pass18);
				imageView18.setVisibility(View.VISIBLE);
				ImageView imageView19 = (ImageView) map3
						.findViewById(R.id.pass19);
				imageView19.setVisibility(View.VISIBLE);
				ImageView imageView20 = (ImageView) map3
						.findViewById(R.id.board20);
				imageView20.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (62 * nIncrease),
						(int) (260 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation2);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.INVISIBLE);
				ImageView imageTouch2 = (ImageView) map3
						.findViewById(R.id.touch3);
				imageTouch2.setVisibility(View.VISIBLE);
				map3.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (640 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 3) {
				// Board 21. At nIncrease 1.5 both margins, 165 and 325, end in .5 and truncate to
				// 247 and 487.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				RelativeLayout map3 = (RelativeLayout) map
						.findViewById(R.id.map3);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.pass14);
				imageView14.setVisibility(View.VISIBLE);
				ImageView imageView15 = (ImageView) map2
						.findViewById(R.id.pass15);
				imageView15.setVisibility(View.VISIBLE);
				ImageView imageView16 = (ImageView) map3
						.findViewById(R.id.pass16);
				imageView16.setVisibility(View.VISIBLE);
				ImageView imageView17 = (ImageView) map3
						.findViewById(R.id.pass17);
				imageView17.setVisibility(View.VISIBLE);
				ImageView imageView18 = (ImageView) map3
						.findViewById(R.id.pass18);
				imageView18.setVisibility(View.VISIBLE);
				ImageView imageView19 = (ImageView) map3
						.findViewById(R.id.pass19);
				imageView19.setVisibility(View.VISIBLE);
				ImageView imageView20 = (ImageView) map3
						.findViewById(R.id.pass20);
				imageView20.setVisibility(View.VISIBLE);
				ImageView imageView21 = (ImageView) map3
						.findViewById(R.id.board21);
				imageView21.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (165 * nIncrease),
						(int) (325 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation2);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.INVISIBLE);
				ImageView imageTouch2 = (ImageView) map3
						.findViewById(R.id.touch3);
				imageTouch2.setVisibility(View.VISIBLE);
				map3.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (640 * nIncrease), 0);
					}
				}, 500);
			} else if (nStage == 4) {
				// Board 22, level 6 stage 4, the highest board; no branch exists for a level 6
				// stage 5 or for a level 7.
				LinearLayout map = (LinearLayout) findViewById(R.id.map);
				RelativeLayout map1 = (RelativeLayout) map
						.findViewById(R.id.map1);
				RelativeLayout map2 = (RelativeLayout) map
						.findViewById(R.id.map2);
				RelativeLayout map3 = (RelativeLayout) map
						.findViewById(R.id.map3);
				ImageView imageView1 = (ImageView) map1
						.findViewById(R.id.pass1);
				imageView1.setVisibility(View.VISIBLE);
				ImageView imageView2 = (ImageView) map1
						.findViewById(R.id.pass2);
				imageView2.setVisibility(View.VISIBLE);
				ImageView imageView3 = (ImageView) map1
						.findViewById(R.id.pass3);
				imageView3.setVisibility(View.VISIBLE);
				ImageView imageView4 = (ImageView) map1
						.findViewById(R.id.pass4);
				imageView4.setVisibility(View.VISIBLE);
				ImageView imageView5 = (ImageView) map1
						.findViewById(R.id.pass5);
				imageView5.setVisibility(View.VISIBLE);
				ImageView imageView6 = (ImageView) map1
						.findViewById(R.id.pass6);
				imageView6.setVisibility(View.VISIBLE);
				ImageView imageView7 = (ImageView) map1
						.findViewById(R.id.pass7);
				imageView7.setVisibility(View.VISIBLE);
				ImageView imageView8 = (ImageView) map2
						.findViewById(R.id.pass8);
				imageView8.setVisibility(View.VISIBLE);
				ImageView imageView9 = (ImageView) map2
						.findViewById(R.id.pass9);
				imageView9.setVisibility(View.VISIBLE);
				ImageView imageView10 = (ImageView) map2
						.findViewById(R.id.pass10);
				imageView10.setVisibility(View.VISIBLE);
				ImageView imageView11 = (ImageView) map2
						.findViewById(R.id.pass11);
				imageView11.setVisibility(View.VISIBLE);
				ImageView imageView12 = (ImageView) map2
						.findViewById(R.id.pass12);
				imageView12.setVisibility(View.VISIBLE);
				ImageView imageView13 = (ImageView) map2
						.findViewById(R.id.pass13);
				imageView13.setVisibility(View.VISIBLE);
				ImageView imageView14 = (ImageView) map2
						.findViewById(R.id.pass14);
				imageView14.setVisibility(View.VISIBLE);
				ImageView imageView15 = (ImageView) map2
						.findViewById(R.id.pass15);
				imageView15.setVisibility(View.VISIBLE);
				ImageView imageView16 = (ImageView) map3
						.findViewById(R.id.pass16);
				imageView16.setVisibility(View.VISIBLE);
				ImageView imageView17 = (ImageView) map3
						.findViewById(R.id.pass17);
				imageView17.setVisibility(View.VISIBLE);
				ImageView imageView18 = (ImageView) map3
						.findViewById(R.id.pass18);
				imageView18.setVisibility(View.VISIBLE);
				ImageView imageView19 = (ImageView) map3
						.findViewById(R.id.pass19);
				imageView19.setVisibility(View.VISIBLE);
				ImageView imageView20 = (ImageView) map3
						.findViewById(R.id.pass20);
				imageView20.setVisibility(View.VISIBLE);
				ImageView imageView21 = (ImageView) map3
						.findViewById(R.id.pass21);
				imageView21.setVisibility(View.VISIBLE);
				ImageView imageView22 = (ImageView) map3
						.findViewById(R.id.board22);
				imageView22.setVisibility(View.VISIBLE);
				animationView = new ImageView(this);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins((int) (255 * nIncrease),
						(int) (215 * nIncrease), 0, 0);
				animationView.setLayoutParams(params);
				animationView.setBackgroundResource(R.drawable.animation2);
				ImageView imageTouch = (ImageView) map1
						.findViewById(R.id.touch1);
				imageTouch.setVisibility(View.INVISIBLE);
				ImageView imageTouch1 = (ImageView) map2
						.findViewById(R.id.touch2);
				imageTouch1.setVisibility(View.INVISIBLE);
				ImageView imageTouch2 = (ImageView) map3
						.findViewById(R.id.touch3);
				imageTouch2.setVisibility(View.VISIBLE);
				map3.addView(animationView);
				_handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						((HorizontalScrollView) findViewById(R.id.h_scroll))
								.scrollBy((int) (640 * nIncrease), 0);
					}
				}, 500);
			}
		}
	}

	/**
	 * 判断点击的地图是否包含当前关卡
	 */
	public boolean judge(int nFlag) {
		// Writes the defaulted values back to the fields, so a click on an empty save leaves
		// nLevel and nStage at 1.
		if (nLevel == 0 && nStage == 0) {
			nLevel = 1;
			nStage = 1;
		}
		// The sections split the boards as visibleView places them. Section 1 holds levels 1 and 2
		// and level 3 stages 1 and 2; section 2 holds level 3 from stage 3, level 4, and level 5
		// stages 1 and 2; section 3 holds the rest of level 5 and level 6. For level 3 stage 3,
		// only nFlag 2 returns true.
		if (nFlag == 1) {
			if (nLevel <= 2)
				return true;
			else if (nLevel == 3 && nStage <= 2)
				return true;
		} else if (nFlag == 2) {
			// This check has no else, so when it is false the level 4 check below still runs.
			if (nLevel == 3 && nStage > 2)
				return true;
			if (nLevel == 4)
				return true;
			else if (nLevel == 5 && nStage <= 2)
				return true;
		} else if (nFlag == 3) {
			if (nLevel == 5 && nStage > 2)
				return true;
			else if (nLevel == 6)
				return true;
		}
		// Also reached for any nFlag other than 1 to 3 and for any level above 6.
		return false;
	}

	public void loadMusic() {
		try {
			// Reads the app-private file named music. If the file does not exist, the exception is
			// printed and properties keeps whatever it held, and the default below handles the
			// missing key.
			FileInputStream in = this.openFileInput("music");
			properties.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A missing key means music is on.
		String music = properties.getProperty("Music");
		if (music == null) {
			isMusicOn = true;
		} else {
			// Boolean.valueOf gives true only for "true" in any letter case, so any other stored
			// text turns music off.
			isMusicOn = Boolean.valueOf(music);
		}
	}

	/**
	 * 用于读取游戏存档
	 */
	public void load() {
		try {
			// Reads the save into the same properties object as the music file; when the file is
			// missing, nothing new is added.
			FileInputStream in = this.openFileInput("jewels");
			properties.load(in);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Integer.valueOf throws NumberFormatException for a missing key (null) or for text
			// that is not a number, and the catch below handles it. Stage is read first, so if
			// Stage parses and Level does not, nStage is updated while nLevel keeps its old value.
			// On a first start both stay 0 and later become level 1, stage 1.
			nStage = Integer.valueOf(properties.getProperty("Stage"));
			nLevel = Integer.valueOf(properties.getProperty("Level"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示升阶关卡
	 */
	public void setLevelUp() {
		// Shown for LEVEL_UP as a 150 px panel: next goes back to the map at the newly saved
		// stage, and menu goes to MenuGame.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View levelUpPanel = layoutinflater.inflate(R.layout.levelup, null);
		popupWindow = new PopupWindow(levelUpPanel,
				LinearLayout.LayoutParams.FILL_PARENT, 150);
		popupWindow.showAtLocation(jewelsView, Gravity.CENTER, 0, 0);
		RelativeLayout relative = (RelativeLayout) levelUpPanel.findViewById(R.id.re_levelup);
		ImageView imageViewNext = (ImageView) relative.findViewById(R.id.next);
		imageViewNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The board's thread is told to stop before the board reference is dropped.
				// Afterwards jewelsView is null, which onResume treats as map mode.
				jewelsView.getThread().setRunningStatus(false);
				jewelsView = null;
				final LayoutInflater layoutinflater = (LayoutInflater) Jewels.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A freshly inflated map has all markers hidden and its scroll at 0. So
				// visibleView only has to show the markers of the stage that load reads, and the
				// delayed scroll lands on the right section.
				mapView = layoutinflater.inflate(R.layout.map, null);
				setContentView(mapView);
				// Re-reads the save so the map shows the stored stage. confirmDisplaySize is not
				// repeated, because onCreate already set nIncrease and nScreenHeight on both of
				// its paths.
				load();
				initialView();
				visibleView();
				// Started after a delay for the same reason as in onResume; this path does not go
				// through onResume.
				_handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AnimationDrawable frameAnimation = (AnimationDrawable) animationView
								.getBackground();
						frameAnimation.start();
					}
				}, 500);
			}
		});
		ImageView imageViewMenu = (ImageView) relative.findViewById(R.id.levelup_menu);
		imageViewMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(Jewels.this.getBaseContext(), MenuGame.class);
				startActivity(intent);
				Jewels.this.finish();
			}
		});
	}

	/**
	 * 显示分数提交成功
	 */
	public void setSuccess() {
		// Shown by onScoreSubmit for statuses 1 and 2. The 150 px panel offers retry, which
		// restarts the board, or a return to MenuGame.
		if (failedMusic != null && isMusicOn) {
			failedMusic.playMusic();
		}

		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View successView = layoutinflater.inflate(
				R.layout.successfull, null);
		popupWindow = new PopupWindow(successView,
				LinearLayout.LayoutParams.FILL_PARENT, 150);
		popupWindow.showAtLocation(jewelsView, Gravity.CENTER, 0, 0);
		RelativeLayout relative = (RelativeLayout) successView
				.findViewById(R.id.re_timeout);
		ImageView imageViewRetry = (ImageView) relative.findViewById(R.id.retry);
		imageViewRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Without a board, the retry button only closes the panel.
				if (jewelsView != null) {
					// setGameStatus(false) is called before reStart on the board's thread, the
					// same order the timeout and submit panels use.
					jewelsView.setGameStatus(false);
					jewelsView.getThread().reStart();
				}
			}
		});
		ImageView imageViewMenu = (ImageView) relative
				.findViewById(R.id.timeout_menu);
		imageViewMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(Jewels.this.getBaseContext(), MenuGame.class);
				startActivity(intent);
				Jewels.this.finish();
			}
		});
	}

	/**
	 * 显示游戏时间到的dialog
	 */
	public void setTimeOut() {
		// Shown for handler message TIME_OUT. Retry resets the game status and restarts the same
		// board. Menu goes back to MenuGame.
		if (failedMusic != null && isMusicOn) {
			// The clip plays only if the players exist, that is, after onResume with music on.
			failedMusic.playMusic();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View timeoutView = layoutinflater.inflate(R.layout.timeout, null);
		// 150 px tall, centred over the board.
		popupWindow = new PopupWindow(timeoutView,
				LinearLayout.LayoutParams.FILL_PARENT, 150);
		popupWindow.showAtLocation(jewelsView, Gravity.CENTER, 0, 0);
		RelativeLayout relative = (RelativeLayout) timeoutView
				.findViewById(R.id.re_timeout);
		ImageView imageViewRetry = (ImageView) relative.findViewById(R.id.retry);
		imageViewRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (jewelsView != null) {
					// Without a board, retry only closes the panel.
					jewelsView.setGameStatus(false);
					jewelsView.getThread().reStart();
				}
			}
		});
		ImageView imageViewMenu = (ImageView) relative
				.findViewById(R.id.timeout_menu);
		imageViewMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent();
				intent.setClass(Jewels.this.getBaseContext(), MenuGame.class);
				startActivity(intent);
				Jewels.this.finish();
			}
		});
	}

	/**
	 * 设置开始提示窗体
	 */
	public void setBg() {
		// Shown for APPEAR; the START message later dismisses this banner through the shared
		// popupWindow.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bgView = null;
		// Time mode shows the oneminute layout and the map mode shows the start layout, both 80 px
		// tall.
		if (isTimeType) {
			bgView = layoutinflater.inflate(R.layout.oneminute, null);
		} else {
			bgView = layoutinflater.inflate(R.layout.start, null);
		}
		popupWindow = new PopupWindow(bgView,
				LinearLayout.LayoutParams.FILL_PARENT, 80);
		// A focusable popup takes key input, such as Back, while it is shown. Panels without this
		// call, such as pause and no-moves, stay unfocusable by default.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(jewelsView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示分数提交失败
	 */
	private void setFailed() {
		// Shown by onScoreSubmit for statuses 3 and 4. Retry and menu call getScores but discard
		// its value. Submit sends the score again, so a failure can loop through the progress
		// dialog and back to this panel any number of times.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View failedView = layoutinflater.inflate(R.layout.failed, null);
		popupWindow = new PopupWindow(failedView,
				LinearLayout.LayoutParams.FILL_PARENT, 150);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(jewelsView, Gravity.CENTER, 0, 0);
		RelativeLayout relative = (RelativeLayout) failedView
				.findViewById(R.id.re_submit);
		ImageView imageViewRetry = (ImageView) relative.findViewById(R.id.submit_retry);
		imageViewRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (jewelsView != null) {
					// The return value is unused; the call comes before setGameStatus and reStart.
					jewelsView.getThread().getScores();
					jewelsView.setGameStatus(false);
					jewelsView.getThread().reStart();
				}
			}
		});
		ImageView imageViewMenu = (ImageView) relative.findViewById(R.id.submit_menu);
		imageViewMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (jewelsView != null)
					jewelsView.getThread().getScores();
				Intent intent = new Intent();
				intent.setClass(Jewels.this.getBaseContext(), MenuGame.class);
				startActivity(intent);
				Jewels.this.finish();
			}
		});
		ImageView imageViewSubmit = (ImageView) relative.findViewById(R.id.submit);
		imageViewSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The score defaults to 0 when no board exists, and that 0 is what gets submitted.
				int nScore = 0;
				if (jewelsView != null) {
					nScore = jewelsView.getThread().getScores();
				}
				// Hands the score to Scoreloop as a double, with null as the second argument; the
				// outcome arrives later through onScoreSubmit.
				ScoreloopManagerSingleton.get().onGamePlayEnded((double) nScore,
						null);
				// The progress dialog cannot be cancelled, so it stays until onScoreSubmit
				// dismisses it.
				showDialog(DIALOG_PROGRESS);
			}
		});
	}

	private Dialog createProgressDialog() {
		// Built once through onCreateDialog; later showDialog calls with the same id reuse the
		// managed dialog.
		ProgressDialog dialog = new ProgressDialog(this);
		// Back cannot close it, so the user waits for the Scoreloop callback.
		dialog.setCancelable(false);
		dialog.setMessage("progress");
		return dialog;
	}

	@Override
	public void onScoreSubmit(int status, Exception error) {
		// dismissDialog needs this id to have been shown through showDialog earlier. Both submit
		// buttons call showDialog right after they hand the score over.
		dismissDialog(DIALOG_PROGRESS);

		// Statuses 3 and 4 open the failure panel, and 1 and 2 open the success panel; any other
		// value only closes the progress dialog.
		if (status == 4 || status == 3) {
			setFailed();
		} else if (status == 2 || status == 1) {
			setSuccess();
		}
	}

	@Override
	protected Dialog onCreateDialog(int pId) {
		// Unknown ids return null, which the framework treats as no dialog.
		Dialog dialog = null;

		switch (pId) {
		case DIALOG_PROGRESS:
			dialog = createProgressDialog();
			break;
		default:
			break;
		}

		return dialog;
	}

	/**
	 * 显示提交分数
	 */
	private void setSubmit() {
		// Score panel, 190 px tall, shown for handler message SUBMIT. It offers a local save with
		// restart, a local save with return to menu, or an online submit.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}

		final LayoutInflater layoutinflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View submitView = layoutinflater.inflate(R.layout.submit, null);
		popupWindow = new PopupWindow(submitView,
				LinearLayout.LayoutParams.FILL_PARENT, 190);
		// Focusable so that the EditText inside can take keyboard input; a popup that is not
		// focusable does not pass focus to its views.
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(jewelsView, Gravity.CENTER, 0, 0);
		RelativeLayout relative = (RelativeLayout) submitView
				.findViewById(R.id.re_submit);
		EditText text = (EditText) relative.findViewById(R.id.text);
		// Only afterTextChanged does work. It copies the whole text into name after every change,
		// so name matches the field whenever a button is pressed.
		text.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				name = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		ImageView imageViewRetry = (ImageView) relative.findViewById(R.id.submit_retry);
		imageViewRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The score is read before reStart, so the row stores the finished game's score; 0
				// is stored if no board exists.
				int nScore = 0;
				if (jewelsView != null) {
					nScore = jewelsView.getThread().getScores();
					jewelsView.setGameStatus(false);
					jewelsView.getThread().reStart();
				}
				// Each save opens the database through DatabaseHelper, inserts one row with name
				// and score into the Score table, and closes both again, so every press adds one
				// more row.
				DatabaseHelper helper = new DatabaseHelper(getBaseContext());
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("name", name);
				values.put("score", nScore);
				db.insert("Score", null, values);
				db.close();
				helper.close();
			}
		});
		ImageView imageViewMenu = (ImageView) relative.findViewById(R.id.submit_menu);
		imageViewMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The same save as the retry button, but it then leaves for MenuGame instead of
				// restarting.
				int nScore = 0;
				if (jewelsView != null) {
					nScore = jewelsView.getThread().getScores();
				}
				DatabaseHelper helper = new DatabaseHelper(getBaseContext());
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("name", name);
				values.put("score", nScore);
				db.insert("Score", null, values);
				db.close();
				helper.close();
				// Finishes first and then starts MenuGame from the finishing activity, so going
				// back from the menu does not return here.
				Jewels.this.finish();
				Intent intent = new Intent();
				intent.setClass(Jewels.this.getBaseContext(), MenuGame.class);
				startActivity(intent);
			}
		});
		ImageView imageViewSubmit = (ImageView) relative.findViewById(R.id.submit);
		imageViewSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				int nScore = 0;
				if (jewelsView != null) {
					nScore = jewelsView.getThread().getScores();
				}
				// The online submit does not write the local table; only the other two buttons add
				// a Score row.
				ScoreloopManagerSingleton.get().onGamePlayEnded((double) nScore,
						null);
				// Shows the progress dialog; onScoreSubmit closes it and chooses the result panel.
				showDialog(DIALOG_PROGRESS);
			}
		});
	}
}
