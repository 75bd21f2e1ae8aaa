package com.belvevex.ega;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
