/*
 * Sends nothing: unlike the service, onGamePlayEnded ignores the score and mode and, when an
 * observer is set, posts status 1 with no error to the main thread.
 */
package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the online leaderboard service, which cannot be had here. It sends nothing: a
 * submitted score is answered as submitted (status 1), later on the main thread, to the observer
 * registered when the score was handed in.
 */
public class ScoreloopManagerSingleton {
	private static final ScoreloopManagerSingleton INSTANCE = new ScoreloopManagerSingleton();
	private OnScoreSubmitObserver observer;

	public static ScoreloopManagerSingleton get() {
		return INSTANCE;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	public void onGamePlayEnded(Double score, Integer mode) {
		final OnScoreSubmitObserver target = observer;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				target.onScoreSubmit(1, null);
			}
		});
	}
}
