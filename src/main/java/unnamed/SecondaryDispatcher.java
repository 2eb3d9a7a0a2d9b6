package unnamed;

import android.os.Debug;

import java.lang.reflect.Method;

// Each method runs the operation selected by the op code on the given arguments.
public class SecondaryDispatcher {
    /**
     * Ops 5 and 2 do not return at once. They set state 3 or 4, and the next pass runs
     * Method.invoke or Class.forName. Ops 3 and 9 both call getMethod. Ops 0 and 6 both return the
     * debugger flag.
     */
    public static Object reflectDispatch(Object[] args, int op) {
        try {
            int state = 0;
            while (true) {
                if (state == 4) {
                    return Class.forName((String) args[0]);
                }
                if (state != 3) {
                    if (9 == op) {
                        return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                    }
                    if (8 == op) {
                        return Class.forName((String) args[0]);
                    }
                    if (7 == op) {
                        return ((Integer) args[0]).intValue();
                    }
                    if (6 == op) {
                        return Boolean.valueOf(Debug.isDebuggerConnected());
                    }
                    if (5 == op) {
                        state = 3;
                    } else if (4 == op) {
                        ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                        return null;
                    } else if (3 == op) {
                        return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                    } else {
                        if (2 == op) {
                            state = 4;
                        } else if (1 == op) {
                            return ((Integer) args[0]).intValue();
                        } else {
                            if (op == 0) {
                                return Boolean.valueOf(Debug.isDebuggerConnected());
                            }
                            return null;
                        }
                    }
                } else {
                    // Reached only from op 5. Target exceptions arrive wrapped in
                    // InvocationTargetException and pass through rethrow unchanged.
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * This method always returns null. Only op 10 reads args, and it needs a Method and a Boolean.
     */
    public static Object enableAccess(Object[] args, int op) {
        if (10 == op) {
            ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
        }
        return null;
    }

    /**
     * Ops 13 and 14 give the same result. For example, ("abc", 2) returns 'c'.
     */
    public static Object charAtOps(Object[] args, int op) {
        try {
            if (14 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            if (13 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            if (12 == op) {
                return Integer.valueOf(((String) args[0]).length());
            }
            if (11 == op) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static Object lengthOps(Object[] args, int op) {
        int i = 0;
        while (true) {
            if (i == 2) {
                return null;
            }
            if (16 == op) {
                return Integer.valueOf(((String) args[0]).length());
            }
            if (15 == op) {
                return ((StringBuilder) args[0]).toString();
            }
            i = 2;
        }
    }

    /**
     * Op 18 sets i to 2, and the next pass reads the same char as op 17. Any op other than 17 to
     * 19 returns null without reading args.
     */
    public static Object charAtFallback(Object[] args, int op) {
        int i = 0;
        while (true) {
            if (i == 2) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            if (19 == op) {
                return ((StringBuilder) args[0]).toString();
            }
            if (18 == op) {
                i = 2;
            } else if (17 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            } else {
                return null;
            }
        }
    }

    /**
     * Op 21 returns an Integer equal to args[0].
     */
    public static Object intOps(Object[] args, int op) {
        if (21 == op) {
            return Integer.valueOf(((Integer) args[0]).intValue());
        }
        if (20 == op) {
            return Boolean.valueOf(Debug.isDebuggerConnected());
        }
        return null;
    }

    public static Object reflectCall(Object[] args, int op) {
        try {
            if (25 == op) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            if (24 == op) {
                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                return null;
            } else if (23 == op) {
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            } else {
                if (22 == op) {
                    return Class.forName((String) args[0]);
                }
                return null;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }
}
