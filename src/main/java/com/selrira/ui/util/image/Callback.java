package com.selrira.ui.util.image;

/**
 * Callback<T> interface.
 */
public interface Callback<T> {
	/**
	 * Delivers the result of this callback.
	 * @param result result Object of this callback
	 */
	void onResult(T result);
}
