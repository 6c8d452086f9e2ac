package com.garmerix.bubbleburst;

public final class BuildConfig {
   public final static boolean DEBUG = true;
}
