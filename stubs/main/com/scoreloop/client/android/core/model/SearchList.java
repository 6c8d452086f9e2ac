// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.model;

/**
 * Which scores a leaderboard holds: those that came within maxAge milliseconds, or all of them.
 */
public class SearchList {
	private final long maxAge;

	private SearchList(long maxAge) {
		this.maxAge = maxAge;
	}

	public static SearchList getGlobalScoreSearchList() {
		return new SearchList(Long.MAX_VALUE);
	}

	public static SearchList getTwentyFourHourScoreSearchList() {
		return new SearchList(86400000L);
	}

	public boolean includes(Score score, long now) {
		return now - score.getTime() <= maxAge;
	}
}
