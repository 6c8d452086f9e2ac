// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.ui;

import android.content.Context;

import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;

/**
 * The service's manager: takes scores and keeps the challenge observers. Any secret is taken.
 */
public class ScoreloopManagerSingleton {
	private static ScoreloopManagerSingleton manager;
	private OnCanStartGamePlayObserver canStartGamePlayObserver;
	private OnStartGamePlayRequestObserver startGamePlayRequestObserver;

	public static void init(Context context, String secret) {
		manager = new ScoreloopManagerSingleton();
	}

	public static ScoreloopManagerSingleton get() {
		return manager;
	}

	public static void destroy() {
		manager = null;
	}

	public void onGamePlayEnded(Double score, Integer mode) {
		ScoresController.getSubmittedScores().add(new Score(score, System.currentTimeMillis()));
	}

	public void setOnCanStartGamePlayObserver(OnCanStartGamePlayObserver observer) {
		canStartGamePlayObserver = observer;
	}

	public void setOnStartGamePlayRequestObserver(OnStartGamePlayRequestObserver observer) {
		startGamePlayRequestObserver = observer;
	}

	/**
	 * Scores are sent as they come, so no local ones are left to send.
	 */
	public void submitLocalScores(Runnable continuation) {
		if (continuation != null) {
			continuation.run();
		}
	}

	boolean canStartGamePlay() {
		return canStartGamePlayObserver != null && canStartGamePlayObserver.onCanStartGamePlay();
	}

	void requestGamePlay(Integer mode) {
		if (startGamePlayRequestObserver != null) {
			startGamePlayRequestObserver.onStartGamePlayRequest(mode);
		}
	}
}
