// Stand-in: the game's own cipher for its hidden Scoreloop secret. By the project's rule nothing
// hidden is decoded here, so decrypt hands back the given text's bytes undecoded.
package com.garmerix.bubbleburst;

public class MCrypt {
	public MCrypt(String iv, String key) {
	}

	public byte[] decrypt(String text) throws Exception {
		return text.getBytes();
	}
}
