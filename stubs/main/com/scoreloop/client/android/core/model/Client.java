// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.model;

import android.content.Context;

/**
 * Signs the game in: creating a client opens the current session. Any secret is taken.
 */
public class Client {
	public Client(Context context, String secret, Object observer) {
		Session.setCurrentSession(new Session());
	}

	/**
	 * The stand-in holds no connection to release; the session, and the user's answer to the
	 * terms, stay for the process, as a signed-in user's would.
	 */
	public void destroy() {
	}
}
