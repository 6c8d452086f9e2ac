// Stand-in for the phone's GPU: Robolectric has no EGL to probe, so the OpenGL ES 2.0 check passes.
package com.garmerix.bubbleburst;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
