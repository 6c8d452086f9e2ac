// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.model;

/**
 * A submitted result and the time, in milliseconds, when it came.
 */
public class Score {
	private final Double result;
	private final long time;

	public Score(Double result, long time) {
		this.result = result;
		this.time = time;
	}

	public Double getResult() {
		return result;
	}

	public long getTime() {
		return time;
	}
}
