/*
 * Main menu: plays looping menu music and sends each tap to a game mode, the help or about screen,
 * or a score submenu drawn in the same activity. On every return, onResume inflates the menu
 * layout afresh, reads the music setting with load, wires the images through initialView, and
 * starts the music if it is on. onPause saves the setting and stops the music, and onDestroy frees
 * the player. The score submenu and the menu swap by inflating a new layout and calling
 * setContentView, with onClick as the one listener for both.
 */
package com.norvolio.jewels;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvolio.jewels.view.PlayMusic;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ProfileScreenActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class MenuGame extends Activity implements View.OnClickListener {

	private View menuView;
	private View scoreMenu;
	private ImageView imageViewMusic;
	/**
	 * Created once in onCreate and shared by onResume, onPause, onDestroy and the music toggle.
	 */
	private PlayMusic playMusic;
	/**
	 * Mirrors the saved setting: load sets it, the music toggle flips it, and onPause writes it
	 * back.
	 */
	private boolean isMusicOn = true;

	/**
	 * Kept as a field, so the Music key read by load stays in memory and is written back along
	 * with the rest of the set by save.
	 */
	Properties properties = new Properties();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// XXX set full screen
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Load menu sound
		if (playMusic == null)
			playMusic = new PlayMusic(getBaseContext(), R.raw.menu);

	}

	@Override
	protected void onResume() {
		super.onResume();
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because the menu is re-inflated here, coming back from any launched screen shows the
		// main menu, even if the score submenu was open before.
		menuView = inflater.inflate(R.layout.menu, null);
		setContentView(menuView);

		// load must run before initialView and the music start, so the icon and playback follow the
		// saved setting.
		load();

		initialView();

		// Play music
		if (isMusicOn)
			playMusic.playLoopMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		save(isMusicOn);
		if (playMusic != null)
			playMusic.stopMusic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (playMusic != null)
			playMusic.freeMusic();
	}

	/**
	 * Looks the images up in menuView, so it must follow an inflate of R.layout.menu. The music
	 * icon is set from isMusicOn as it stands at the time of the call.
	 */
	public void initialView() {

		RelativeLayout layout = (RelativeLayout) menuView
				.findViewById(R.id.main_relative);

		// classic
		ImageView imageViewClassic = (ImageView) layout
				.findViewById(R.id.classic);
		imageViewClassic.setOnClickListener(this);

		ImageView img_moregame = (ImageView) layout
				.findViewById(R.id.moregame);
		img_moregame.setOnClickListener(this);

		ImageView img_highscore = (ImageView) layout
				.findViewById(R.id.highscore);
		img_highscore.setOnClickListener(this);

		ImageView img_timerush = (ImageView) layout
				.findViewById(R.id.timerush);
		img_timerush.setOnClickListener(this);

		ImageView img_help = (ImageView) layout.findViewById(R.id.help);
		img_help.setOnClickListener(this);

		imageViewMusic = (ImageView) layout.findViewById(R.id.main_music);

		if (isMusicOn)
			imageViewMusic.setImageResource(R.drawable.main_musicon);

		else
			imageViewMusic.setImageResource(R.drawable.main_musicoff);

		imageViewMusic.setOnClickListener(this);

	}

	/**
	 * Counterpart of initialView for the score submenu; it needs scoreMenu to have just been
	 * inflated.
	 */
	public void initialScoreView() {

		RelativeLayout layout = (RelativeLayout) scoreMenu
				.findViewById(R.id.score_relative);

		ImageView imageViewLocal = (ImageView) layout
				.findViewById(R.id.score_localscore);
		imageViewLocal.setOnClickListener(this);

		ImageView img_globalscore = (ImageView) layout
				.findViewById(R.id.score_globlescore);
		img_globalscore.setOnClickListener(this);

		ImageView img_profile = (ImageView) layout
				.findViewById(R.id.score_profile);
		img_profile.setOnClickListener(this);

		ImageView img_back = (ImageView) layout.findViewById(R.id.back);
		img_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int nId = v.getId();
		switch (nId) {

		// Both game modes open Jewels. Only the IsTimeType extra tells them apart: false here,
		// true for time rush.
		case R.id.classic:
			Intent classicIntent = new Intent();
			classicIntent.setClass(MenuGame.this, Jewels.class);
			classicIntent.putExtra("IsTimeType", false);
			startActivity(classicIntent);
			break;

		case R.id.timerush:
			Intent timerushIntent = new Intent();
			timerushIntent.setClass(MenuGame.this, Jewels.class);
			timerushIntent.putExtra("IsTimeType", true);
			startActivity(timerushIntent);

			break;
		case R.id.highscore:

			// Swaps the menu for the score submenu inside this activity rather than opening a new
			// one. menuView stays null until back rebuilds it.
			menuView = null;
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			scoreMenu = inflater.inflate(R.layout.score, null);
			setContentView(scoreMenu);

			initialScoreView();
			break;
		case R.id.moregame:

			Intent moreIntent = new Intent();
			moreIntent.setClass(MenuGame.this, AboutActivity.class);
			startActivity(moreIntent);

			break;
		case R.id.help:

			Intent intentHelp = new Intent();
			intentHelp.setClass(MenuGame.this, Help.class);
			startActivity(intentHelp);

			break;
		case R.id.main_music:
			// Only the flag changes here; it reaches storage when onPause calls save.
			isMusicOn = !isMusicOn;
			if (isMusicOn) {

				imageViewMusic.setImageResource(R.drawable.main_musicon);
				if (playMusic != null)
					playMusic.playLoopMusic();

			} else {
				imageViewMusic.setImageResource(R.drawable.main_musicoff);
				if (playMusic != null)
					playMusic.stopMusic();
			}

			break;
		case R.id.score_localscore:

			Intent intentLocal = new Intent();
			intentLocal.setClass(MenuGame.this, ScoreActivity.class);
			startActivity(intentLocal);
			break;
		case R.id.score_globlescore:

			Intent globalIntent = new Intent();
			globalIntent.setClass(MenuGame.this, LeaderboardsScreenActivity.class);
			startActivity(globalIntent);

			break;
		case R.id.score_profile:

			Intent profileIntent = new Intent();
			profileIntent.setClass(MenuGame.this,
					ProfileScreenActivity.class);
			startActivity(profileIntent);

			break;
		// Rebuilds the main menu the same way onResume does, but without reloading the music
		// setting.
		case R.id.back:
			scoreMenu = null;

			LayoutInflater inflaterBack = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			menuView = inflaterBack.inflate(R.layout.menu, null);
			setContentView(menuView);

			initialView();

			break;

		}

	}

	/**
	 * A missing file, as on first start, is caught and leaves the key absent, so music defaults to
	 * on.
	 */
	public void load() {
		try {

			FileInputStream fis = openFileInput("music");
			properties.load(fis);
			fis.close();

		} catch (FileNotFoundException e) {

			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}
		String music = properties.getProperty("Music");
		if (music == null) {
			isMusicOn = true;
		} else {
			// Boolean.valueOf gives true only for "true" in any letter case; any other stored text
			// turns music off.
			isMusicOn = Boolean.valueOf(music);
		}

	}

	/**
	 * Writes the whole Properties set to the private file, replacing its earlier content each
	 * time.
	 */
	public void save(boolean isOn) {

		properties.put("Music", String.valueOf(isOn));
		try {
			FileOutputStream fos = openFileOutput("music",
					Context.MODE_PRIVATE);
			properties.store(fos, null);

			fos.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
