/*
 * Marks an error event as a warning by passing type, message, phase and optional data unchanged to
 * AbstractErrorEvent. toString wraps the parent's text between two static fragments that the
 * static initializer fills at class load.
 */
package com.selrira.wrapper.events;

public class WarningEvent extends AbstractErrorEvent {

	public WarningEvent(ErrorType type, String message, int phase) {
		super(type, message, phase);
	}

	public WarningEvent(ErrorType type, String message, int phase, String data) {
		super(type, message, phase, data);
	}

	@Override
	public String toString() {
		return toStringPrefix + super.toString() + toStringSuffix;
	}
	public static String toStringSuffix;
	public static String toStringPrefix;

	// Decodes the toString fragments.
	static {
		// Each fragment char is the text's char XORed with the truncated float at the same index;
		// the text length bounds the loop, so the key array must be at least that long.
		StringBuilder sb = new StringBuilder();
		float[] a = new float[]{50.204105F};
		String text = "";
		for (int i = 0; i < text.length(); ++i) {
			sb.append((char) ((int) a[i] ^ text.charAt(i)));
		}
		toStringSuffix = sb.toString();
		a = new float[]{24.63726F, 88.405624F, 66.06811F, 50.62251F, 33.323124F, 82.406006F, 71.56314F, 44.123802F, 50.994F, 11.956456F, 58.17123F, 16.452894F, 99.69314F, 55.416203F, 87.021034F, 11.390884F, 12.955665F, 15.559463F, 5.6670613F, 79.82082F, 39.571053F, 19.5074F, 2.3105767F, 20.446507F, 84.58678F};
		sb = new StringBuilder();
		for (int i = 0; i < "".length(); ++i) {
			sb.append((char) ((int) a[i] ^ "".charAt(i)));
		}
		toStringPrefix = sb.toString();
	}
}
