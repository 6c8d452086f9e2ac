// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.controller;

import android.os.Handler;
import android.os.Looper;

import com.scoreloop.client.android.core.model.Session;

/**
 * A request to the service. The answer comes as a server's does: posted to the main thread after
 * a short delay, and a failure when no client has opened a session.
 */
public abstract class RequestController {
	static final long DELAY = 300;
	private final RequestControllerObserver observer;

	RequestController(RequestControllerObserver observer) {
		this.observer = observer;
	}

	void answer() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

			@Override
			public void run() {
				if (Session.getCurrentSession() == null) {
					observer.requestControllerDidFail(RequestController.this, new IllegalStateException("No session"));
				} else {
					observer.requestControllerDidReceiveResponse(RequestController.this);
				}
			}
		}, DELAY);
	}
}
