/*
 * Caches the screen pixel size at class load; Gdx.graphics must already exist.
 */
package com.garmerix.bubbleburst;

import com.badlogic.gdx.Gdx;

public final class ScreenSize {
	
	public static final int height = Gdx.graphics.getHeight(), width = Gdx.graphics.getWidth();
}
