package com.dalmevia.muzhiwan.thor;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
