// Stand-in for the phone's sound: Robolectric's SoundPool records plays only for sounds loaded by
// path, and libGDX loads its sounds from asset file descriptors. Each such sound is recorded under
// "asset@" and its place in the apk, so plays of different sounds can be told apart.
package com.garmerix.bubbleburst;

import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@Implements(SoundPool.class)
public class ShadowAssetSoundPool extends ShadowSoundPool {
	@Implementation
	protected int load(AssetFileDescriptor descriptor, int priority) {
		return load("asset@" + descriptor.getStartOffset(), priority);
	}
}
