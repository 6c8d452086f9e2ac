// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.controller;

import android.app.Activity;

import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.TermsOfService;

/**
 * Shows the terms of service; the stand-in acts as a user who accepts them, and needs no activity.
 */
public class TermsOfServiceController {
	private final TermsOfServiceControllerObserver observer;

	public TermsOfServiceController(TermsOfServiceControllerObserver observer) {
		this.observer = observer;
	}

	public void query(Activity activity) {
		Session session = Session.getCurrentSession();
		if (session != null) {
			session.getUsersTermsOfService().setStatus(TermsOfService.Status.ACCEPTED);
		}
		observer.termsOfServiceControllerDidFinish(this, session != null);
	}
}
