/*
 * Callback for a score submit's status and error.
 */
package com.scoreloop.client.android.ui;

/**
 * Stand-in for the online leaderboard service's submit callback; the real service cannot be had
 * here. Called with the submit status (1: score submitted) and the error, if any.
 */
public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
