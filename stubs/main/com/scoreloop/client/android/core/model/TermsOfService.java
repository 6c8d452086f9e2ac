// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.model;

/**
 * The user's answer to the terms of service; PENDING until the user accepts them.
 */
public class TermsOfService {
	public enum Status {
		PENDING, ACCEPTED
	}

	private Status status = Status.PENDING;

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
