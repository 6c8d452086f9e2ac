/*
 * Requests two leaderboard lists from the Scoreloop scores controller, all time and last 24 hours,
 * through one shared load routine. The answer comes later through an observer callback, which
 * stores the returned list in the field picked by the flag captured at call time. A failure shows
 * a long toast on the held activity and prints the stack trace.
 */
package com.garmerix.bubbleburst;

import android.app.Activity;
import android.widget.Toast;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

import java.util.List;

/**
 * Loads the Scoreloop leaderboard, all time and for the last 24 hours, and keeps what came back.
 */
public class ScoreloopHandler {
	private Activity activity;
	/**
	 * Each list stays null until its first successful response, and each later response replaces
	 * the whole list.
	 */
	private List<Score> globalScores, todayScores;

	public ScoreloopHandler(Activity activity) {
		this.activity = activity;
	}

	public void getGlobalHighscores() {
		load(SearchList.getGlobalScoreSearchList(), true);
	}

	public void getTodayHighscores() {
		load(SearchList.getTwentyFourHourScoreSearchList(), false);
	}

	private void load(SearchList searchList, final boolean global) {
		ScoresController scoresController = new ScoresController(new RequestControllerObserver() {

			@Override
			public void requestControllerDidReceiveResponse(RequestController controller) {
				List<Score> scores = ((ScoresController) controller).getScores();
				if (global) {
					globalScores = scores;
				} else {
					todayScores = scores;
				}
			}

			@Override
			public void requestControllerDidFail(RequestController controller, Exception exception) {
				Toast.makeText(activity, "Something went wrong while loading scores.", Toast.LENGTH_LONG).show();
				exception.printStackTrace();
			}
		});
		scoresController.setSearchList(searchList);
		// The request asks for the range that starts at rank 1, the top of the list; the results
		// arrive only through the observer above.
		scoresController.loadRangeAtRank(1);
	}
}
