package com.selrira.wrapper.events;

import android.os.Debug;

import com.selrira.wrapper.ClassUtil;

import java.lang.reflect.Method;

public class InvalidStateEvent extends EventFrameworkEvent {

    public static String suffixText;
    public static String prefixText;

    // Decodes the toString suffix and prefix by XOR-ing paired strings.
    static {
        String encA = null;
        String encB = null;
        int stage = 0;
        while (stage != 3) {
            String valC = null;
            String valA = null;
            String valB = null;
            int pass = 0;
            int idx = 0;
            while (true) {
                if (pass != 2) {
                    valA = new String();
                    valC = "";
                    valB = "";
                    idx = 0;
                } else {
                    if (idx >= valC.length()) {
                        suffixText = valA;
                        encA = "";
                        encB = "";
                        stage = 3;
                        break;
                    }
                    valA = valA + (char)(valC.charAt(idx) ^ valB.charAt(idx));
                    idx++;
                }
                pass = 2;
            }
        }
        String result = new String();
        int j = 0;
        while (j < encA.length()) {
            result = result + (char)(encA.charAt(j) ^ encB.charAt(j));
            j++;
        }
        prefixText = result;
    }

    // Each dispatcher performs the operation selected by key on args; keys it does not handle yield null.
    public static Object dispatch265To268(Object[] args, int key) {
        int stage = 0;
        while (stage != 2) {
            if (268 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (267 == key) {
                stage = 2;
                continue;
            }
            if (266 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (265 == key) {
                return ((String) args[0]).length();
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch279To280(Object[] args, int key) {
        for (int stage = 0; stage != 2; stage = 2) {
            if (280 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (279 != key) {
                return null;
            }
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch157To158(Object[] args, int key) {
        try {
            Object className;
            if (158 == key) {
                className = args[0];
            } else {
                if (157 != key) {
                    return null;
                }
                className = args[0];
            }
            return Class.forName((String) className);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch7To12(Object[] args, int key) {
        try {
            int stage = 0;
            outer:
            while (stage != 3) {
                int inner = 0;
                while (inner != 2) {
                    if (12 == key) {
                        return Class.forName((String) args[0]);
                    }
                    if (11 == key) {
                        inner = 2;
                        continue;
                    }
                    if (10 == key) {
                        ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                        return null;
                    }
                    if (9 == key) {
                        stage = 3;
                        continue outer;
                    }
                    if (8 == key) {
                        return Class.forName((String) args[0]);
                    }
                    if (7 == key) {
                        return ((Integer) args[0]).intValue();
                    }
                    return null;
                }
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch150To155(Object[] args, int key) {
        try {
            for (int stage = 0; stage != 3; stage = 3) {
                if (155 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (154 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (153 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (152 == key) {
                    return Class.forName((String) args[0]);
                }
            }
            if (151 == key) {
                return Class.forName((String) args[0]);
            }
            if (150 == key) {
                return ((Boolean) args[0]).booleanValue();
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch291To307(Object[] args, int key) {
        int stage = 0;
        outer:
        while (stage != 5) {
            int inner = 0;
            while (inner != 3) {
                if (307 == key) {
                    return ((String) args[0]).charAt((Integer) args[1]);
                }
                if (306 == key) {
                    return ((String) args[0]).charAt((Integer) args[1]);
                }
                if (305 == key) {
                    return ((String) args[0]).length();
                }
                if (304 == key) {
                    return ((StringBuilder) args[0]).toString();
                }
                if (303 == key) {
                    inner = 3;
                    continue;
                }
                if (302 == key) {
                    return ((String) args[0]).length();
                }
                if (301 == key) {
                    return ((StringBuilder) args[0]).toString();
                }
                if (300 == key) {
                    return ((String) args[0]).charAt((Integer) args[1]);
                }
                if (299 == key) {
                    return ((String) args[0]).length();
                }
                if (298 == key) {
                    return ((StringBuilder) args[0]).toString();
                }
                if (297 == key) {
                    return ((String) args[0]).charAt((Integer) args[1]);
                }
                if (296 == key) {
                    return ((String) args[0]).charAt((Integer) args[1]);
                }
                if (295 == key) {
                    return ((String) args[0]).length();
                }
                if (294 == key) {
                    return ((StringBuilder) args[0]).toString();
                }
                stage = 5;
                continue outer;
            }
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (293 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (292 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (291 == key) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object dispatch269(Object[] args, int key) {
        if (269 == key) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object dispatch127To130(Object[] args, int key) {
        try {
            int stage = 0;
            while (stage != 2) {
                if (130 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    stage = 2;
                    continue;
                }
                if (129 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (128 == key) {
                    return Class.forName((String) args[0]);
                }
                if (127 == key) {
                    return Class.forName((String) args[0]);
                }
                break;
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch131(Object[] args, int key) {
        try {
            if (131 == key) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch286To287(Object[] args, int key) {
        for (int stage = 0; stage != 2; stage = 2) {
            if (287 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (286 != key) {
                return null;
            }
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch274(Object[] args, int key) {
        if (274 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        return null;
    }

    public static Object dispatch116(Object[] args, int key) {
        if (116 == key) {
            return ((Integer) args[0]).intValue();
        }
        return null;
    }

    public static Object dispatch0To4(Object[] args, int key) throws ClassNotFoundException,
            NoSuchMethodException {
        int stage = 0;
        while (stage != 3) {
            int inner = 0;
            while (true) {
                if (inner != 2) {
                    if (4 == key) {
                        ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                        inner = 2;
                        continue;
                    }
                    if (3 == key) {
                        return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                    }
                    if (2 == key) {
                        return Class.forName((String) args[0]);
                    }
                    if (1 == key) {
                        stage = 3;
                        break;
                    }
                    if (key == 0) {
                        return Debug.isDebuggerConnected();
                    }
                }
                return null;
            }
        }
        return ((Integer) args[0]).intValue();
    }

    public static Object dispatch93To95(Object[] args, int key) {
        try {
            for (int stage = 0; stage != 2; stage = 2) {
                if (95 == key) {
                    return ((Boolean) args[0]).booleanValue();
                }
            }
            if (94 == key) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            if (93 == key) {
                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch290(Object[] args, int key) {
        if (290 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        return null;
    }

    public static Object dispatch275To278(Object[] args, int key) {
        if (278 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (277 == key) {
            return ((String) args[0]).length();
        }
        if (276 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        if (275 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        return null;
    }

    public static Object dispatch239(Object[] args, int key) {
        if (239 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        return null;
    }

    public static Object dispatch245To246(Object[] args, int key) {
        if (246 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (245 == key) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object dispatch160To173(Object[] args, int key) {
        try {
            int stage = 0;
            Method method;
            Object flag;
            outer:
            while (true) {
                if (stage == 4) {
                    method = (Method) args[0];
                    flag = args[1];
                    break;
                }
                int inner = 0;
                while (true) {
                    if (inner == 3) {
                        if (169 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (168 == key) {
                            return ((Boolean) args[0]).booleanValue();
                        }
                        if (167 == key) {
                            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                        }
                        if (166 == key) {
                            stage = 4;
                            continue outer;
                        }
                        if (165 == key) {
                            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                        }
                        if (164 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (163 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (162 == key) {
                            return ((Boolean) args[0]).booleanValue();
                        }
                        if (161 == key) {
                            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                        }
                        if (160 == key) {
                            method = (Method) args[0];
                            flag = args[1];
                            break;
                        }
                        return null;
                    }
                    if (173 == key) {
                        return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                    }
                    if (172 == key) {
                        method = (Method) args[0];
                        flag = args[1];
                        break;
                    }
                    if (171 == key) {
                        return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                    }
                    if (170 == key) {
                        return Class.forName((String) args[0]);
                    }
                    inner = 3;
                }
                break;
            }
            method.setAccessible(((Boolean) flag).booleanValue());
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch328To332(Object[] args, int key) {
        try {
            for (int stage = 0; stage != 3; stage = 3) {
                if (332 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (331 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (330 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (329 == key) {
                    return Class.forName((String) args[0]);
                }
            }
            if (328 == key) {
                return ((Integer) args[0]).intValue();
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch176To177(Object[] args, int key) {
        try {
            if (177 == key) {
                return Class.forName((String) args[0]);
            }
            if (176 == key) {
                return ((Integer) args[0]).intValue();
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch13To25(Object[] args, int key) {
        try {
            int stage = 0;
            outer:
            while (stage != 5) {
                int inner = 0;
                middle:
                while (inner != 3) {
                    int innermost = 0;
                    while (innermost != 2) {
                        if (25 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (24 == key) {
                            innermost = 2;
                            continue;
                        }
                        Method method;
                        Object flag;
                        if (23 == key) {
                            method = (Method) args[0];
                            flag = args[1];
                        } else {
                            if (22 == key) {
                                inner = 3;
                                continue middle;
                            }
                            if (21 == key) {
                                return Class.forName((String) args[0]);
                            }
                            if (20 == key) {
                                return ((Boolean) args[0]).booleanValue();
                            }
                            if (19 == key) {
                                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                            }
                            if (18 == key) {
                                method = (Method) args[0];
                                flag = args[1];
                            } else {
                                if (17 == key) {
                                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                                }
                                if (16 == key) {
                                    return Class.forName((String) args[0]);
                                }
                                if (15 == key) {
                                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                                }
                                if (14 != key) {
                                    if (13 == key) {
                                        stage = 5;
                                        continue outer;
                                    }
                                    return null;
                                }
                                method = (Method) args[0];
                                flag = args[1];
                            }
                        }
                        method.setAccessible(((Boolean) flag).booleanValue());
                        return null;
                    }
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            }
            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch44To53(Object[] args, int key) {
        try {
            int stage = 0;
            outer:
            while (stage != 3) {
                int inner = 0;
                while (inner != 2) {
                    if (53 == key) {
                        return Class.forName((String) args[0]);
                    }
                    if (52 == key) {
                        inner = 2;
                        continue;
                    }
                    Method method;
                    Object flag;
                    if (51 == key) {
                        method = (Method) args[0];
                        flag = args[1];
                    } else {
                        if (50 == key) {
                            stage = 3;
                            continue outer;
                        }
                        if (49 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (48 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (47 == key) {
                            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                        }
                        if (46 != key) {
                            if (45 == key) {
                                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                            }
                            if (44 == key) {
                                return Class.forName((String) args[0]);
                            }
                            return null;
                        }
                        method = (Method) args[0];
                        flag = args[1];
                    }
                    method.setAccessible(((Boolean) flag).booleanValue());
                    return null;
                }
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch210To215(Object[] args, int key) {
        int stage = 0;
        while (stage != 2) {
            if (215 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (214 == key) {
                stage = 2;
                continue;
            }
            if (213 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (212 == key) {
                return ((String) args[0]).length();
            }
            if (211 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (210 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch254To264(Object[] args, int key) {
        int stage = 0;
        while (stage != 2) {
            if (264 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (263 == key) {
                stage = 2;
                continue;
            }
            if (262 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (261 == key) {
                return ((String) args[0]).length();
            }
            if (260 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (259 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (258 == key) {
                return ((String) args[0]).length();
            }
            if (257 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (256 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (255 == key) {
                return ((String) args[0]).length();
            }
            if (254 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch326To327(Object[] args, int key) {
        if (327 == key) {
            return Debug.isDebuggerConnected();
        }
        if (326 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        return null;
    }

    public static Object dispatch232To233(Object[] args, int key) {
        for (int stage = 0; stage != 2; stage = 2) {
            if (233 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (232 != key) {
                return null;
            }
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch89To92(Object[] args, int key) {
        try {
            if (92 == key) {
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            }
            if (91 == key) {
                return Class.forName((String) args[0]);
            }
            if (90 == key) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            if (89 == key) {
                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch219To220(Object[] args, int key) {
        for (int stage = 0; stage != 2; stage = 2) {
            if (220 == key) {
                return ((String) args[0]).length();
            }
        }
        if (219 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        return null;
    }

    public static Object dispatch156(Object[] args, int key) {
        if (156 == key) {
            return ((Boolean) args[0]).booleanValue();
        }
        return null;
    }

    public static Object dispatch192To200(Object[] args, int key) {
        int stage = 0;
        while (stage != 3) {
            if (200 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (199 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (198 == key) {
                return ((String) args[0]).length();
            }
            if (197 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (196 == key) {
                stage = 3;
                continue;
            }
            if (195 == key) {
                return ((String) args[0]).length();
            }
            if (194 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (193 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (192 == key) {
                return ((String) args[0]).length();
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch270To273(Object[] args, int key) {
        for (int stage = 0; stage != 2; stage = 2) {
            if (273 == key) {
                return ((String) args[0]).length();
            }
        }
        if (272 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        if (271 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (270 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        return null;
    }

    public static Object dispatch204To209(Object[] args, int key) {
        for (int stage = 0; stage != 2; stage = 2) {
            if (209 == key) {
                return ((String) args[0]).length();
            }
        }
        if (208 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        if (207 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (206 == key) {
            return ((String) args[0]).length();
        }
        if (205 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        if (204 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        return null;
    }

    public static Object dispatch174To175(Object[] args, int key) {
        boolean debuggerConnected;
        if (175 == key) {
            debuggerConnected = Debug.isDebuggerConnected();
        } else {
            if (174 != key) {
                return null;
            }
            debuggerConnected = (Boolean) args[0];
        }
        return debuggerConnected;
    }

    public static Object dispatch118To119(Object[] args, int key) {
        try {
            int stage = 0;
            while (stage != 2) {
                if (119 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    stage = 2;
                    continue;
                }
                if (118 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                break;
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch110To113(Object[] args, int key) {
        try {
            int stage = 0;
            while (stage != 3) {
                int inner = 0;
                while (true) {
                    if (inner != 2) {
                        if (113 == key) {
                            ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                            inner = 2;
                            continue;
                        }
                        if (112 == key) {
                            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                        }
                        if (111 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (110 == key) {
                            stage = 3;
                            break;
                        }
                    }
                    return null;
                }
            }
            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch132To138(Object[] args, int key) {
        try {
            int stage = 0;
            while (stage != 3) {
                for (int inner = 0; inner != 2; inner = 2) {
                    if (138 == key) {
                        return ((Boolean) args[0]).booleanValue();
                    }
                }
                if (137 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (136 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (135 == key) {
                    stage = 3;
                    continue;
                }
                if (134 == key) {
                    return Class.forName((String) args[0]);
                }
                if (133 == key) {
                    return Class.forName((String) args[0]);
                }
                if (132 == key) {
                    return ((Boolean) args[0]).booleanValue();
                }
                return null;
            }
            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch43(Object[] args, int key) {
        try {
            if (43 == key) {
                return Class.forName((String) args[0]);
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch319To325(Object[] args, int key) {
        int stage = 0;
        while (stage != 3) {
            if (325 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (324 == key) {
                return ((String) args[0]).length();
            }
            if (323 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (322 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (321 == key) {
                stage = 3;
                continue;
            }
            if (320 == key) {
                return ((String) args[0]).length();
            }
            if (319 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch178To180(Object[] args, int key) {
        try {
            if (180 == key) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            if (179 == key) {
                ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                return null;
            }
            if (178 == key) {
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch26To42(Object[] args, int key) {
        try {
            int stage = 0;
            while (stage != 5) {
                int inner = 0;
                middle:
                while (true) {
                    Method method;
                    Object flag;
                    if (inner != 4) {
                        int innermost = 0;
                        while (true) {
                            if (innermost == 3) {
                                if (38 == key) {
                                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                                }
                                if (37 == key) {
                                    method = (Method) args[0];
                                    flag = args[1];
                                    break;
                                }
                                if (36 == key) {
                                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                                }
                                inner = 4;
                                continue middle;
                            }
                            if (42 == key) {
                                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                            }
                            if (41 == key) {
                                method = (Method) args[0];
                                flag = args[1];
                                break;
                            }
                            if (40 == key) {
                                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                            }
                            if (39 == key) {
                                return Class.forName((String) args[0]);
                            }
                            innermost = 3;
                        }
                    } else {
                        if (35 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (34 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (33 == key) {
                            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                        }
                        if (32 == key) {
                            method = (Method) args[0];
                            flag = args[1];
                        } else {
                            if (31 == key) {
                                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                            }
                            if (30 == key) {
                                stage = 5;
                                break;
                            }
                            if (29 == key) {
                                return Class.forName((String) args[0]);
                            }
                            if (28 == key) {
                                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                            }
                            if (27 != key) {
                                if (26 == key) {
                                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                                }
                                return null;
                            }
                            method = (Method) args[0];
                            flag = args[1];
                        }
                    }
                    method.setAccessible(((Boolean) flag).booleanValue());
                    return null;
                }
            }
            return Class.forName((String) args[0]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch54To59(Object[] args, int key) {
        try {
            int stage = 0;
            while (stage != 3) {
                if (59 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (58 == key) {
                    return Class.forName((String) args[0]);
                }
                if (57 == key) {
                    return Class.forName((String) args[0]);
                }
                if (56 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (55 == key) {
                    stage = 3;
                    continue;
                }
                if (54 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                return null;
            }
            ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch216To218(Object[] args, int key) {
        if (218 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (217 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (216 == key) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object dispatch250To253(Object[] args, int key) {
        if (253 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (252 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (251 == key) {
            return ((String) args[0]).length();
        }
        if (250 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        return null;
    }

    public static Object dispatch159(Object[] args, int key) {
        try {
            if (159 == key) {
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch120To126(Object[] args, int key) {
        try {
            int stage = 0;
            while (stage != 3) {
                for (int inner = 0; inner != 2; inner = 2) {
                    if (126 == key) {
                        return ((Boolean) args[0]).booleanValue();
                    }
                }
                if (125 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (124 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (123 == key) {
                    stage = 3;
                    continue;
                }
                if (122 == key) {
                    return Class.forName((String) args[0]);
                }
                if (121 == key) {
                    return Class.forName((String) args[0]);
                }
                if (120 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                return null;
            }
            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch60To81(Object[] args, int key) {
        try {
            int stage = 0;
            outer:
            while (stage != 5) {
                int inner = 0;
                middle:
                while (inner != 3) {
                    int innermost = 0;
                    while (innermost != 2) {
                        if (81 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (80 == key) {
                            innermost = 2;
                            continue;
                        }
                        Method method;
                        Object flag;
                        if (79 == key) {
                            method = (Method) args[0];
                            flag = args[1];
                        } else {
                            if (78 == key) {
                                inner = 3;
                                continue middle;
                            }
                            if (77 == key) {
                                return Class.forName((String) args[0]);
                            }
                            if (76 == key) {
                                return ((Boolean) args[0]).booleanValue();
                            }
                            if (75 == key) {
                                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                            }
                            if (74 == key) {
                                method = (Method) args[0];
                                flag = args[1];
                            } else {
                                if (73 == key) {
                                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                                }
                                if (72 == key) {
                                    return Class.forName((String) args[0]);
                                }
                                if (71 == key) {
                                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                                }
                                if (70 == key) {
                                    method = (Method) args[0];
                                    flag = args[1];
                                } else {
                                    if (69 == key) {
                                        stage = 5;
                                        continue outer;
                                    }
                                    if (68 == key) {
                                        return Class.forName((String) args[0]);
                                    }
                                    if (67 == key) {
                                        return ((Integer) args[0]).intValue();
                                    }
                                    if (66 == key) {
                                        return Debug.isDebuggerConnected();
                                    }
                                    if (65 == key) {
                                        return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                                    }
                                    if (64 == key) {
                                        method = (Method) args[0];
                                        flag = args[1];
                                    } else {
                                        if (63 == key) {
                                            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                                        }
                                        if (62 == key) {
                                            return Class.forName((String) args[0]);
                                        }
                                        if (61 == key) {
                                            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                                        }
                                        if (60 != key) {
                                            return null;
                                        }
                                        method = (Method) args[0];
                                        flag = args[1];
                                    }
                                }
                            }
                        }
                        method.setAccessible(((Boolean) flag).booleanValue());
                        return null;
                    }
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            }
            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch242To244(Object[] args, int key) {
        int stage = 0;
        while (stage != 2) {
            if (244 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (243 == key) {
                stage = 2;
                continue;
            }
            if (242 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch281To284(Object[] args, int key) {
        for (int stage = 0; stage != 2; stage = 2) {
            if (284 == key) {
                return ((String) args[0]).length();
            }
        }
        if (283 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        if (282 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (281 == key) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object dispatch5To6(Object[] args, int key) {
        try {
            if (6 == key) {
                return Debug.isDebuggerConnected();
            }
            if (5 == key) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch107To109(Object[] args, int key) {
        try {
            int stage = 0;
            while (stage != 2) {
                if (109 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    stage = 2;
                    continue;
                }
                if (108 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (107 == key) {
                    return Class.forName((String) args[0]);
                }
                break;
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch308To314(Object[] args, int key) {
        int stage = 0;
        while (stage != 3) {
            if (314 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (313 == key) {
                return ((String) args[0]).length();
            }
            if (312 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (311 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (310 == key) {
                stage = 3;
                continue;
            }
            if (309 == key) {
                return ((String) args[0]).length();
            }
            if (308 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch221To231(Object[] args, int key) {
        int stage = 0;
        while (stage != 3) {
            if (231 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (230 == key) {
                return ((String) args[0]).length();
            }
            if (229 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (228 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (227 == key) {
                stage = 3;
                continue;
            }
            if (226 == key) {
                return ((String) args[0]).length();
            }
            if (225 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (224 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (223 == key) {
                return ((String) args[0]).length();
            }
            if (222 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (221 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch241(Object[] args, int key) {
        if (241 == key) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object dispatch234To238(Object[] args, int key) {
        if (238 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (237 == key) {
            return ((String) args[0]).length();
        }
        if (236 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        if (235 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (234 == key) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object dispatch240(Object[] args, int key) {
        if (240 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        return null;
    }

    public static Object dispatch201To203(Object[] args, int key) {
        if (203 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (202 == key) {
            return ((String) args[0]).length();
        }
        if (201 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        return null;
    }

    public static Object dispatch86To88(Object[] args, int key) {
        try {
            if (88 == key) {
                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
            }
            if (87 == key) {
                return Class.forName((String) args[0]);
            }
            if (86 == key) {
                return ((Character) args[0]).charValue();
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch181To187(Object[] args, int key) {
        int stage = 0;
        while (stage != 2) {
            if (187 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (186 == key) {
                stage = 2;
                continue;
            }
            if (185 == key) {
                return ((String) args[0]).length();
            }
            if (184 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (183 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (182 == key) {
                return ((String) args[0]).length();
            }
            if (181 == key) {
                return ClassUtil.resolve((Class) args[0]);
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch247To249(Object[] args, int key) {
        if (249 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (248 == key) {
            return ((String) args[0]).length();
        }
        if (247 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        return null;
    }

    public static Object dispatch288To289(Object[] args, int key) {
        if (289 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (288 == key) {
            return ((String) args[0]).length();
        }
        return null;
    }

    public static Object dispatch139To143(Object[] args, int key) {
        try {
            for (int stage = 0; stage != 3; stage = 3) {
                if (143 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (142 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (141 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (140 == key) {
                    return Class.forName((String) args[0]);
                }
            }
            if (139 == key) {
                return Class.forName((String) args[0]);
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch82To85(Object[] args, int key) {
        try {
            for (int stage = 0; stage != 3; stage = 3) {
                for (int inner = 0; inner != 2; inner = 2) {
                    if (85 == key) {
                        return ((Character) args[0]).charValue();
                    }
                }
                if (84 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (83 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (82 != key) {
                    return null;
                }
            }
            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch117(Object[] args, int key) {
        try {
            if (117 == key) {
                return Class.forName((String) args[0]);
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch285(Object[] args, int key) {
        if (285 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        return null;
    }

    public static Object dispatch114To115(Object[] args, int key) {
        try {
            if (115 == key) {
                return Debug.isDebuggerConnected();
            }
            if (114 == key) {
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch96To106(Object[] args, int key) {
        try {
            int stage = 0;
            outer:
            while (stage != 3) {
                int inner = 0;
                while (inner != 2) {
                    if (106 == key) {
                        return Class.forName((String) args[0]);
                    }
                    if (105 == key) {
                        inner = 2;
                        continue;
                    }
                    Method method;
                    Object flag;
                    if (104 == key) {
                        method = (Method) args[0];
                        flag = args[1];
                    } else {
                        if (103 == key) {
                            stage = 3;
                            continue outer;
                        }
                        if (102 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (101 == key) {
                            return Class.forName((String) args[0]);
                        }
                        if (100 == key) {
                            return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                        }
                        if (99 != key) {
                            if (98 == key) {
                                return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                            }
                            if (97 == key) {
                                return Class.forName((String) args[0]);
                            }
                            if (96 == key) {
                                return Class.forName((String) args[0]);
                            }
                            return null;
                        }
                        method = (Method) args[0];
                        flag = args[1];
                    }
                    method.setAccessible(((Boolean) flag).booleanValue());
                    return null;
                }
                return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
            }
            return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static Object dispatch315To318(Object[] args, int key) {
        if (318 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        if (317 == key) {
            return ((String) args[0]).length();
        }
        if (316 == key) {
            return ((StringBuilder) args[0]).toString();
        }
        if (315 == key) {
            return ((String) args[0]).charAt((Integer) args[1]);
        }
        return null;
    }

    public static Object dispatch188To191(Object[] args, int key) {
        int stage = 0;
        while (stage != 2) {
            if (191 == key) {
                return ((StringBuilder) args[0]).toString();
            }
            if (190 == key) {
                stage = 2;
                continue;
            }
            if (189 == key) {
                return ((String) args[0]).charAt((Integer) args[1]);
            }
            if (188 == key) {
                return ((String) args[0]).length();
            }
            return null;
        }
        return ((String) args[0]).charAt((Integer) args[1]);
    }

    public static Object dispatch144To149(Object[] args, int key) {
        try {
            for (int stage = 0; stage != 3; stage = 3) {
                if (149 == key) {
                    return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
                }
                if (148 == key) {
                    ((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
                    return null;
                }
                if (147 == key) {
                    return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
                }
                if (146 == key) {
                    return Class.forName((String) args[0]);
                }
            }
            if (145 == key) {
                return Class.forName((String) args[0]);
            }
            if (144 == key) {
                return ((Boolean) args[0]).booleanValue();
            }
            return null;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public String toString() {
        return prefixText + super.toString() + suffixText;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
