/*
 * Checked exception that ItemDownloader throws on a byte-count mismatch to trigger a retry.
 */
package com.garmerix.bubbleburst;

public class WrongSizeException extends Exception {
	public WrongSizeException(String message) {
		super(message);
	}
}
