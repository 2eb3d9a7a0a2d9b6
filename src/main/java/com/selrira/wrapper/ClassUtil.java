package com.selrira.wrapper;

/**
 * Class helpers of the wrapper layer.
 */
public final class ClassUtil {

	private ClassUtil() {
	}

	/**
	 * Returns the class itself, initialised: the static initialiser of the given class has run when this returns.
	 */
	public static Class<?> resolve(Class<?> type) {
		try {
			return Class.forName(type.getName(), true, type.getClassLoader());
		} catch (ClassNotFoundException e) {
			// a loaded class is always found again by its own loader
			throw new NoClassDefFoundError(type.getName());
		}
	}
}
