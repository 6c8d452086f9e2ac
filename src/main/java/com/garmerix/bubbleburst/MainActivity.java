/*
 * Starts the game on Android by handing libGDX a BubbleBurst built around an ActionResolverAndroid
 * tied to this activity, using the default application configuration.
 */
package com.garmerix.bubbleburst;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * The launcher: runs the game with the Scoreloop-backed action resolver.
 */
public class MainActivity extends AndroidApplication {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the UI thread, as ActionResolverAndroid's constructor needs.
		initialize(new BubbleBurst(new ActionResolverAndroid(this)), new AndroidApplicationConfiguration());
	}
}
