/*
 * Holds a single MediaPlayer that every method shares. Play and loop only switch looping before
 * calling start, so the same loaded sound is reused each time. freeMusic must be the last call,
 * because it releases the player and drops the reference.
 */
package com.norvolio.jewels.view;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * One sound from res/raw. When the sound cannot be opened the player stays null and every call is
 * silent.
 */
public class PlayMusic {
	private MediaPlayer mPlayer;

	public PlayMusic(Context context, int nResId) {
		mPlayer = MediaPlayer.create(context, nResId);
	}

	/**
	 * Plays the sound once from the start.
	 */
	public void playMusic() {
		if (mPlayer != null) {
			mPlayer.setLooping(false);
			mPlayer.start();
		}
	}

	public void playLoopMusic() {
		// With looping on, the sound repeats until stopMusic or freeMusic is called.
		if (mPlayer != null) {
			mPlayer.setLooping(true);
			mPlayer.start();
		}
	}

	/**
	 * Stops a playing sound and rewinds it, so the next play starts from the beginning.
	 */
	public void stopMusic() {
		// Only a player that is currently playing is paused and rewound to position 0.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mPlayer.seekTo(0);
		}
	}

	public void freeMusic() {
		if (mPlayer != null) {
			mPlayer.release();
			// Clearing the field turns every later call into a no-op, so nothing is ever called on
			// a released player.
			mPlayer = null;
		}
	}
}
