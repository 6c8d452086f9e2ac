// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads a leaderboard, best first, from the scores submitted to the service.
 */
public class ScoresController extends RequestController {
	private static final List<Score> submittedScores = new ArrayList<Score>();
	private SearchList searchList = SearchList.getGlobalScoreSearchList();
	private List<Score> scores;

	public ScoresController(RequestControllerObserver observer) {
		super(observer);
	}

	public static List<Score> getSubmittedScores() {
		return submittedScores;
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	public void loadRangeAtRank(int rank) {
		long now = System.currentTimeMillis();
		List<Score> found = new ArrayList<Score>();
		for (Score score : submittedScores) {
			if (searchList.includes(score, now)) {
				found.add(score);
			}
		}
		Collections.sort(found, new Comparator<Score>() {

			@Override
			public int compare(Score a, Score b) {
				return b.getResult().compareTo(a.getResult());
			}
		});
		scores = found.subList(Math.min(rank - 1, found.size()), found.size());
		answer();
	}

	public List<Score> getScores() {
		return scores;
	}
}
