package com.selrira.wrapper.events;

import android.os.Debug;

import com.selrira.wrapper.Future;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class RequestTokenEvent extends EventFrameworkEvent {
    public static String toStringSuffix;
    public static String toStringMiddle;
    public static String toStringPrefix;
    private String audience;

    // Decodes the text placed around the audience and event data in toString()
    static {
        int index = 0;
        float[] key = null;
        String encodedMiddle = null;
        int outer = 0;
        while (outer != 3) {
            String encodedSuffix = null;
            String decodedSuffix = null;
            String suffixKey = null;
            int state = 0;
            int position = 0;
            while (true) {
                if (state != 2) {
                    decodedSuffix = new String();
                    encodedSuffix = "";
                    suffixKey = "";
                    position = 0;
                } else {
                    if (position >= encodedSuffix.length()) {
                        toStringSuffix = decodedSuffix;
                        int[] dimensions = {13};
                        key = (float[]) Array.newInstance(float.class, dimensions);
                        key[0] = 90.78712F;
                        key[1] = 38.58806F;
                        key[2] = 10.732821F;
                        key[3] = 97.581825F;
                        key[4] = 40.661297F;
                        key[5] = 22.828096F;
                        key[6] = 67.831856F;
                        key[7] = 46.962273F;
                        key[8] = 94.6938F;
                        key[9] = 62.985348F;
                        key[10] = 40.94843F;
                        key[11] = 68.270676F;
                        key[12] = 32.622993F;
                        encodedMiddle = "";
                        outer = 3;
                        break;
                    }
                    decodedSuffix = decodedSuffix + (char) (encodedSuffix.charAt(position) ^ suffixKey.charAt(position));
                    position++;
                }
                state = 2;
            }
        }
        String decodedMiddle = new String();
        for (int position = 0; position < encodedMiddle.length(); position++) {
            decodedMiddle = decodedMiddle + (char) ((int) key[position] ^ encodedMiddle.charAt(position));
        }
        toStringMiddle = decodedMiddle;
        String decodedPrefix = new String();
        for (; index < "".length(); index++) {
            decodedPrefix = decodedPrefix + (char) (""
                    .charAt(index)
                    ^ ""
                    .charAt(index));
        }
        toStringPrefix = decodedPrefix;
    }

    // The methods below dispatch reflective and runtime operations by operation code
    public static Object classForName48(Object[] args, int op) {
        try {
            if (48 == op) {
                return Class.forName((String) args[0]);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object invokeMethod38(Object[] args, int op) throws IllegalAccessException,
            InvocationTargetException {
        if (38 == op) {
            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
        }
        return null;
    }

    public static Object invokeMethod5(Object[] args, int op) {
        try {
            if (5 == op) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object newThreadPool78(Object[] args, int op) {
        if (78 == op) {
            return Executors.newCachedThreadPool();
        }
        return null;
    }

    public static Object reflectionOps43To47(Object[] args, int op) {
        try {
            int outer = 0;
            while (outer != 3) {
                for (int inner = 0; inner != 2; inner = 2) {
                    if (47 == op) {
                        return ((Integer) args[0]).intValue();
                    }
                }
                if (46 == op) {
                    return Debug.isDebuggerConnected();
                }
                if (45 == op) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (44 == op) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    outer = 3;
                    continue;
                }
                if (43 == op) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                break;
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object latchAndReflectionOps9To12(Object[] args, int op) {
        try {
            for (int outer = 0; outer != 3; outer = 3) {
                for (int inner = 0; inner != 2; inner = 2) {
                    if (12 == op) {
                        ((CountDownLatch) args[0]).countDown();
                        return null;
                    }
                }
                if (11 == op) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (10 == op) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
            }
            if (9 == op) {
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object awaitLatch32(Object[] args, int op) throws InterruptedException {
        if (32 == op) {
            ((CountDownLatch) args[0]).await();
        }
        return null;
    }

    public static Object isDebuggerConnected6(Object[] args, int op) {
        if (6 == op) {
            return Debug.isDebuggerConnected();
        }
        return null;
    }

    public static Object stringOps63To67(Object[] args, int op) {
        for (int outer = 0; outer != 3; outer = 3) {
            if (67 == op) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (66 == op) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (65 == op) {
                return ((String) args[0]).length();
            }
            if (64 == op) {
                return ((StringBuilder) args[0]).toString();
            }
            if (63 != op) {
                return null;
            }
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object reflectionOps33To37(Object[] args, int op) throws ClassNotFoundException,
            NoSuchMethodException {
        int outer = 0;
        while (outer != 3) {
            int inner = 0;
            while (true) {
                if (inner != 2) {
                    if (37 == op) {
                        ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                        inner = 2;
                        continue;
                    }
                    if (36 == op) {
                        return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                    }
                    if (35 == op) {
                        return Class.forName((String) args[0]);
                    }
                    if (34 == op) {
                        outer = 3;
                        break;
                    }
                    if (33 == op) {
                        return Debug.isDebuggerConnected();
                    }
                }
                return null;
            }
        }
        return ((Integer) args[0]).intValue();
    }

    public static Object reflectionOps49To56(Object[] args, int op) {
        try {
            int outer = 0;
            outerLoop: while (outer != 4) {
                int middle = 0;
                while (middle != 3) {
                    int inner = 0;
                    while (true) {
                        if (inner != 2) {
                            if (56 == op) {
                                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                                inner = 2;
                                continue;
                            }
                            if (55 == op) {
                                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                            }
                            if (54 == op) {
                                return Class.forName((String) args[0]);
                            }
                            if (53 == op) {
                                middle = 3;
                                break;
                            }
                            if (52 == op) {
                                return Debug.isDebuggerConnected();
                            }
                            if (51 == op) {
                                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                            }
                            if (50 == op) {
                                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                                outer = 4;
                                continue outerLoop;
                            }
                            if (49 == op) {
                                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                            }
                        }
                        return null;
                    }
                }
                return ((Integer) args[0]).intValue();
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object reflectionOps41To42(Object[] args, int op) {
        try {
            if (42 == op) {
                return Class.forName((String) args[0]);
            }
            if (41 == op) {
                return ((Integer) args[0]).intValue();
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public RequestTokenEvent(String audience) {
        this.audience = audience;
    }

    public static Object reflectionOps68To77(Object[] args, int op) {
        try {
            int outer = 0;
            while (outer != 4) {
                for (int inner = 0; inner != 3; inner = 3) {
                    if (77 == op) {
                        return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                    }
                    if (76 == op) {
                        ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                        return null;
                    }
                    if (75 == op) {
                        return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                    }
                    if (74 == op) {
                        return Class.forName((String) args[0]);
                    }
                }
                if (73 == op) {
                    return ((Integer) args[0]).intValue();
                }
                if (72 == op) {
                    return Debug.isDebuggerConnected();
                }
                if (71 == op) {
                    return ((StringBuilder) args[0]).toString();
                }
                if (70 == op) {
                    outer = 4;
                    continue;
                }
                if (69 == op) {
                    return ((String) args[0]).length();
                }
                if (68 == op) {
                    return ((StringBuilder) args[0]).toString();
                }
                return null;
            }
            return ((String) args[0]).charAt((Integer) args[1]);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object stringOps58To62(Object[] args, int op) {
        if (62 == op) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (61 == op) {
            return ((String) args[0]).length();
        }
        if (60 == op) {
            return ((StringBuilder) args[0]).toString();
        }
        if (59 == op) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (58 == op) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object invokeMethod57(Object[] args, int op) {
        try {
            if (57 == op) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object reflectionOps13To31(Object[] args, int op) {
        try {
            int outer = 0;
            while (outer != 5) {
                for (int middle = 0; middle != 4; middle = 4) {
                    for (int inner = 0; inner != 3; inner = 3) {
                        if (31 == op) {
                            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                        }
                        if (30 == op) {
                            ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                            return null;
                        }
                        if (29 == op) {
                            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                        }
                        if (28 == op) {
                            return Class.forName((String) args[0]);
                        }
                    }
                    if (27 == op) {
                        return ((Integer) args[0]).intValue();
                    }
                    if (26 == op) {
                        return Debug.isDebuggerConnected();
                    }
                    if (25 == op) {
                        ((Future) args[0]).waitResult();
                        return null;
                    }
                }
                if (24 == op) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (23 == op) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (22 == op) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (21 == op) {
                    return Class.forName((String) args[0]);
                }
                if (20 == op) {
                    return ((Integer) args[0]).intValue();
                }
                if (19 == op) {
                    outer = 5;
                    continue;
                }
                if (18 == op) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (17 == op) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (16 == op) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (15 == op) {
                    return Class.forName((String) args[0]);
                }
                if (14 == op) {
                    return ((Integer) args[0]).intValue();
                }
                if (13 == op) {
                    return Debug.isDebuggerConnected();
                }
                return null;
            }
            return Debug.isDebuggerConnected();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object awaitOrDebuggerCheck39To40(Object[] args, int op) {
        try {
            boolean result;
            if (40 == op) {
                result = Debug.isDebuggerConnected();
            } else {
                if (39 != op) {
                    return null;
                }
                result = ((CountDownLatch) args[0]).await(((Long) args[1]).longValue(), (TimeUnit) args[2]);
            }
            return result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object reflectionOps7To8(Object[] args, int op) {
        try {
            if (8 == op) {
                return Class.forName((String) args[0]);
            }
            if (7 == op) {
                return ((Integer) args[0]).intValue();
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object reflectionOps0To4(Object[] args, int op) {
        try {
            int outer = 0;
            while (outer != 3) {
                int inner = 0;
                while (true) {
                    if (inner != 2) {
                        if (4 == op) {
                            ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                            inner = 2;
                            continue;
                        }
                        if (3 == op) {
                            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                        }
                        if (2 == op) {
                            return Class.forName((String) args[0]);
                        }
                        if (1 == op) {
                            outer = 3;
                            break;
                        }
                        if (op == 0) {
                            return Debug.isDebuggerConnected();
                        }
                    }
                    return null;
                }
            }
            return ((Integer) args[0]).intValue();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public String getAudience() {
        return audience;
    }

    @Override
    public String toString() {
        return toStringPrefix + audience + toStringMiddle
                + super.toString() + toStringSuffix;
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
