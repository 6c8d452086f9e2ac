// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.core.model;

public class Session {
	private static Session currentSession;
	private TermsOfService usersTermsOfService = new TermsOfService();

	public static Session getCurrentSession() {
		return currentSession;
	}

	public static void setCurrentSession(Session session) {
		currentSession = session;
	}

	public TermsOfService getUsersTermsOfService() {
		return usersTermsOfService;
	}

	public void setUsersTermsOfService(TermsOfService usersTermsOfService) {
		this.usersTermsOfService = usersTermsOfService;
	}
}
