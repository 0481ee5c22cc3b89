package com.calsario.bndlbcwb;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
