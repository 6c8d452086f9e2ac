// Stand-in for the Scoreloop service, which was shut down and is served by no registry.
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * The challenges screen. Opened, it acts as a user who accepts a challenge: if the game may start
 * game play, it is asked to start one.
 */
public class ChallengesScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScoreloopManagerSingleton manager = ScoreloopManagerSingleton.get();
		if (manager != null && manager.canStartGamePlay()) {
			manager.requestGamePlay(0);
		}
	}
}
