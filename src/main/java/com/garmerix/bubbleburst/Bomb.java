/*
 * Declares the empty Bomb class, which has no fields or methods.
 */
package com.garmerix.bubbleburst;

public class Bomb {
}
