/*
 * Holds a tenant ID and user ID pair as a serializable value whose equals and hashCode both use
 * the two fields, with null allowed in each. Static dispatch methods take an argument array and an
 * int op code and run one call from a fixed set: class lookup, integer unboxing, debugger query,
 * public method lookup, setAccessible, reflective invoke, and string length, char and builder
 * conversion. toString joins four static fragments, filled by the static initializer at class
 * load, around the fields and Object's toString.
 */
package com.selrira.wrapper.events;

import android.os.Debug;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Encapsulates identification of a customer application user represented by tenant ID and user ID pair.
 */
public class UserIdentifier implements Serializable {
	private String tenantId;
	private String userId;

	/**
	 * @see #getTenantId()
	 * @see #getUserId()
	 */
	public UserIdentifier(String tenantId, String userId) {
		this.tenantId = tenantId;
		this.userId = userId;
	}

	public String getTenantId() {
		return tenantId;
	}

	/**
	 * @return User ID.
	 */
	public String getUserId() {
		return userId;
	}

	/** Operation selected by {@code op}: 0 debugger state, 1 unboxed integer, 2 class lookup. */
	public static Object runtimeCall(Object[] args, int op) throws ClassNotFoundException {
		// Unlisted op codes return null; args must hold the exact types the chosen op casts to, or
		// a ClassCastException follows.
		if (op == 2)
			return Class.forName((String) args[0]);
		if (op == 1)
			return ((Integer) args[0]).intValue();
		if (op == 0)
			return Debug.isDebuggerConnected();
		return null;
	}

	/** String and reflection operations selected by {@code op} (17 to 22); checked exceptions pass through unchanged. */
	public static Object stringCall(Object[] args, int op) {
		// Any Throwable, including a checked InvocationTargetException from invoke, leaves through
		// rethrow unwrapped, so no throws clause is needed; ops 18 and 22 both give the length, 19
		// and 20 both charAt.
		try {
			if (op == 22)
				return ((String) args[0]).length();
			if (op == 21)
				return ((StringBuilder) args[0]).toString();
			if (op == 20)
				return ((String) args[0]).charAt((Integer) args[1]);
			if (op == 19)
				return ((String) args[0]).charAt((Integer) args[1]);
			if (op == 18)
				return ((String) args[0]).length();
			// args[1] is the receiver, or null for a static method, and args[2] the argument
			// array.
			if (op == 17)
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			return null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/** Reflection operations selected by {@code op} (3 to 12). */
	public static Object reflectionCall(Object[] args, int op) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// The op codes form two matching runs, 3 to 6 and 9 to 12: getMethod, setAccessible,
		// invoke, debugger query.
		if (op == 12)
			return Debug.isDebuggerConnected();
		if (op == 11)
			return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
		if (op == 10) {
			((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
			return null;
		}
		if (op == 9)
			return ((Class<?>) args[0]).getMethod((String) args[1], (Class<?>[]) args[2]);
		if (op == 8)
			return Class.forName((String) args[0]);
		if (op == 7)
			return ((Integer) args[0]).intValue();
		if (op == 6)
			return Debug.isDebuggerConnected();
		if (op == 5)
			return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
		if (op == 4) {
			((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
			return null;
		}
		if (op == 3)
			return ((Class<?>) args[0]).getMethod((String) args[1], (Class<?>[]) args[2]);
		return null;
	}

	/** Lookup operations selected by {@code op} (13 to 16). */
	public static Object lookupCall(Object[] args, int op) throws ClassNotFoundException,
			NoSuchMethodException {
		if (op == 16) {
			((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
			return null;
		}
		if (op == 15)
			return ((Class<?>) args[0]).getMethod((String) args[1], (Class<?>[]) args[2]);
		if (op == 14)
			return Class.forName((String) args[0]);
		if (op == 13)
			return ((Integer) args[0]).intValue();
		return null;
	}

	/** Mixed operations selected by {@code op} (23 to 30); checked exceptions pass through unchanged. */
	public static Object mixedCall(Object[] args, int op) {
		// Same rethrow handling as stringCall, so checked exceptions escape undeclared.
		try {
			if (op == 30)
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			if (op == 29) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (op == 28)
				return ((Class<?>) args[0]).getMethod((String) args[1], (Class<?>[]) args[2]);
			if (op == 27)
				return Class.forName((String) args[0]);
			if (op == 26)
				return ((Integer) args[0]).intValue();
			if (op == 25)
				return Debug.isDebuggerConnected();
			if (op == 24)
				return ((StringBuilder) args[0]).toString();
			if (op == 23)
				return ((String) args[0]).charAt((Integer) args[1]);
			return null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserIdentifier other = (UserIdentifier) obj;
		// A null field equals only a null field; getClass rather than instanceof keeps subclass
		// instances unequal to this class.
		if (tenantId == null) {
			if (other.tenantId != null)
				return false;
		}
		else if (!tenantId.equals(other.tenantId))
			return false;
		if (userId == null) {
			if (other.userId != null)
				return false;
		}
		else if (!userId.equals(other.userId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Example: with both fields null the result is 31 * (31 * 1 + 0) + 0 = 961.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((tenantId == null) ? 0 : tenantId.hashCode());
		result = prime * result + ((userId == null) ? 0 : userId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// super.toString is Object's class name, then @ and the overridden hashCode in hex, so
		// both-null fields end in @3c1.
		return toStringPrefix + tenantId + tenantUserSeparator + userId + superToStringSeparator + super.toString() + toStringSuffix;
	}
	/**
	 * Public, static and non-final, so any reassignment changes every instance's toString.
	 */
	public static String toStringPrefix;
	public static String tenantUserSeparator;
	public static String superToStringSeparator;
	public static String toStringSuffix;

	// Throws the given throwable without wrapping, even if it is checked.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased and the throwable is thrown as is; the RuntimeException return
		// type lets callers write throw rethrow(...) to end the branch.
		throw (T) thrown;
	}

	// Decodes the toString fragments.
	static {
		// Each char is the text's char at i XORed with key element i, float keys truncated to int;
		// the text length bounds the loop, so a shorter key array throws at class load.
		StringBuilder sb = new StringBuilder();
		float[] a = new float[]{72.24695F};
		String text = "";
		for (int i = 0; i < text.length(); ++i) {
			sb.append((char) ((int) a[i] ^ text.charAt(i)));
		}
		toStringSuffix = sb.toString();
		a = new float[]{18.493471F, 0.59334713F, 21.950186F, 66.110466F, 48.686573F, 55.088085F, 44.461716F, 22.411568F, 76.38029F, 33.06752F, 29.372065F, 46.178555F, 95.28976F};
		sb = new StringBuilder();
		for (int i = 0; i < "".length(); ++i) {
			sb.append((char) ((int) a[i] ^ "".charAt(i)));
		}
		superToStringSeparator = sb.toString();
		sb = new StringBuilder();
		for (int i = 0; i < "".length(); ++i) {
			// Here the key at i is the char itself plus 2 << i, giving 2, 4, 8 and so on; + binds
			// before ^.
			sb.append((char) ("".charAt(i) + (2 << i) ^ "".charAt(i)));
		}
		tenantUserSeparator = sb.toString();
		String key = "";
		text = "";
		sb = new StringBuilder();
		// The key string bounds this loop, so the text must be at least as long.
		for (int i = 0; i < key.length(); ++i) {
			sb.append((char) (text.charAt(i) ^ key.charAt(i)));
		}
		toStringPrefix = sb.toString();
	}
}
