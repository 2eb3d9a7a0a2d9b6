package unnamed;

import android.os.Debug;
import android.os.Process;
import android.util.Log;

import com.selrira.wrapper.NativeInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// Each method runs the operation selected by the op code on the given arguments.
public class ReflectionDispatcher {

    /**
     * Ops 0 to 4 only; any other op returns null. The loop runs at most twice: ops 1 and 4 set a
     * state and go round once more before returning.
     */
    public static Object reflectLookup(Object[] args, int op) {
        try {
            int state = 0;
            while (true) {
                if (state == 1) {
                    return null;
                }
                if (state == 3) {
                    // Reached only from op 1. The Integer in args[0] is unboxed and boxed again,
                    // so the caller gets an equal Integer; a null args[0] throws
                    // NullPointerException.
                    return ((Integer) args[0]).intValue();
                }
                if (state == 0) {
                    if (4 == op) {
                        ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                        // Op 4 returns null after setting the flag, so a caller cannot tell it
                        // apart from an unknown op by the result.
                        state = 1;
                    } else if (3 == op) {
                        return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                    } else if (2 == op) {
                        return Class.forName((String) args[0]);
                    } else if (1 == op) {
                        state = 3;
                    } else if (op == 0) {
                        return Boolean.valueOf(Debug.isDebuggerConnected());
                    } else {
                        return null;
                    }
                }
            }
        } catch (Throwable th) {
            // The original throwable is thrown as is. From Method.invoke this is
            // InvocationTargetException, not the target's own exception.
            throw rethrow(th);
        }
    }

    /**
     * Only op 5 does anything; every other op returns null without reading args.
     */
    public static Object invokeMethod(Object[] args, int op) {
        try {
            if (5 == op) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return null;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public static Object checkDebugger(Object[] args, int op) {
        if (op == 0) {
            return Boolean.valueOf(Debug.isDebuggerConnected());
        }
        return null;
    }

    /**
     * Same ops as reflectLookup except op 0, which returns null here. There is no catch, so
     * ClassNotFoundException and NoSuchMethodException reach the caller as declared.
     */
    public static Object findMethod(Object[] args, int op) throws ClassNotFoundException, NoSuchMethodException {
        int state = 0;
        while (true) {
            if (state == 2) {
                return null;
            }
            if (4 == op) {
                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                state = 2;
            } else if (3 == op) {
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            } else {
                if (2 == op) {
                    return Class.forName((String) args[0]);
                }
                if (1 == op) {
                    return ((Integer) args[0]).intValue();
                }
                return null;
            }
        }
    }

    /**
     * Ops 10 to 13 are tried first. Any other op sets state2 to 3, and the next pass tries ops 5
     * to 9. Op 6 leaves the inner loop with state 4, and the outer loop then returns the debugger
     * flag. Ops 5 and 11 give the same call.
     */
    public static Object dispatchMixed(Object[] args, int op) {
        try {
            int state = 0;
            while (true) {
                if (state != 4) {
                    int state2 = 0;
                    while (true) {
                        if (state2 != 3) {
                            if (13 == op) {
                                return Integer.valueOf(Log.e((String) args[0], (String) args[1]));
                            }
                            if (12 == op) {
                                return NativeInterface.c();
                            }
                            if (11 == op) {
                                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                            }
                            if (10 == op) {
                                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                                return null;
                            }
                            state2 = 3;
                        } else if (9 == op) {
                            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                        } else {
                            if (8 == op) {
                                return Class.forName((String) args[0]);
                            }
                            if (7 == op) {
                                return ((Integer) args[0]).intValue();
                            }
                            if (6 == op) {
                                state = 4;
                                break;
                            } else if (5 == op) {
                                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                            } else {
                                return null;
                            }
                        }
                    }
                } else {
                    return Boolean.valueOf(Debug.isDebuggerConnected());
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Op 15 ends the process whose pid is args[0], then returns null on the next pass. If that pid
     * is this process, the call may not return at all. Op 14 returns this process's pid. Any other
     * op returns null.
     */
    public static Object killProcess(Object[] args, int op) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        int i = 0;
        while (true) {
            if (i == 2) {
                return null;
            }
            if (16 == op) {
                com.selrira.wrapper.c.a();
                return null;
            } else if (15 == op) {
                Process.killProcess(((Integer) args[0]).intValue());
                i = 2;
            } else if (14 == op) {
                return Integer.valueOf(Process.myPid());
            } else {
                i = 2;
            }
        }
    }

    /**
     * Op 32 is tested first in the inner loop, then ops 19 to 31. Ops 17 and 18 are tested only
     * after i becomes 5, so every op in 17 to 32 is reached and any other op returns null. For
     * example, op 30 with ("abc", 1) returns 'b'.
     */
    public static Object stringOps(Object[] args, int op) {
        int i = 0;
        while (true) {
            if (i == 5) {
                if (18 == op) {
                    return Integer.valueOf(((String) args[0]).length());
                }
                if (17 == op) {
                    return Integer.valueOf(Log.e((String) args[0], (String) args[1]));
                }
                return null;
            }
            int i2 = 0;
            while (true) {
                if (i2 == 2) {
                    break;
                } else if (32 == op) {
                    return Integer.valueOf(((String) args[0]).length());
                } else {
                    i2 = 2;
                }
            }
            if (31 == op) {
                return ((StringBuilder) args[0]).toString();
            }
            if (30 == op) {
                // An index outside 0 to length minus 1 throws StringIndexOutOfBoundsException.
                // This method has no catch.
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            if (29 == op) {
                return Integer.valueOf(((String) args[0]).length());
            }
            if (28 == op) {
                return ((StringBuilder) args[0]).toString();
            }
            if (27 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            if (26 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            if (25 == op) {
                return Integer.valueOf(((String) args[0]).length());
            }
            if (24 == op) {
                return ((StringBuilder) args[0]).toString();
            }
            if (23 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            if (22 == op) {
                return Integer.valueOf(((String) args[0]).length());
            }
            if (21 == op) {
                return ((StringBuilder) args[0]).toString();
            }
            if (20 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            if (19 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            }
            i = 5;
        }
    }

    /**
     * Ops 33 and 34 both return the char at args[1]. Op 37 returns an Integer equal to args[0].
     * Any other op returns null on the second pass.
     */
    public static Object charOps(Object[] args, int op) {
        int i = 0;
        while (true) {
            if (i == 2) {
                return null;
            }
            if (37 == op) {
                return Integer.valueOf(((Integer) args[0]).intValue());
            } else if (36 == op) {
                return Boolean.valueOf(Debug.isDebuggerConnected());
            } else if (35 == op) {
                return ((StringBuilder) args[0]).toString();
            } else if (34 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            } else if (33 == op) {
                return Character.valueOf(((String) args[0]).charAt(((Integer) args[1]).intValue()));
            } else {
                i = 2;
            }
        }
    }

    /**
     * Ops 38 to 41 only. Exceptions reach the caller unwrapped through rethrow.
     */
    public static Object reflectInvoke(Object[] args, int op) {
        try {
            if (41 == op) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            if (40 == op) {
                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                return null;
            } else if (39 == op) {
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            } else {
                if (38 == op) {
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
