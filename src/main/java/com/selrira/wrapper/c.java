package com.selrira.wrapper;

/**
 * Obfuscated entry of the wrapper, called only from {@code unnamed/ReflectionDispatcher}; handed to the native core
 * (see {@link NativeInterface}).
 */
public final class c {

	private c() {
	}

	public static void a() {
		NativeInterface.a();
	}
}
