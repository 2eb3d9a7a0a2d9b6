/*
 * Holds the answer to an HTTP request as an immutable status, HTTP code, header map and body, and
 * adds static dispatchers that each take an argument array and an integer op. Each dispatcher
 * tests op against its own fixed codes in turn, runs the matching call on casts of the args
 * entries, and returns the result boxed, or null for void calls and for codes it does not own. The
 * code ranges of the dispatchers do not overlap, so a code only does something when passed to the
 * method that owns it. Any throwable raised, such as a ClassCastException from a wrong argument
 * type or an exception from a reflective call, leaves through sneakyThrow as is, checked ones
 * included.
 */
package com.selrira.wrapper.events;

import android.os.Debug;

import com.selrira.wrapper.NativeInterface;
import com.selrira.wrapper.logger.ILogger;
import com.selrira.wrapper.logger.LogWrapper;
import com.selrira.wrapper.logger.Severity;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Answer to a {@link CreateHttpCommonRequestEvent}: the outcome, the HTTP status, the response headers and body.
 *
 * <p>The static dispatchers below are the call sites that {@link LogWrapper} runs through this class: each performs the
 * operation selected by {@code op} on {@code args} (string length and character, StringBuilder text, debugger state,
 * class and method lookup and invocation, severity number, and the log calls); an op a dispatcher does not handle
 * yields null.
 */
public class CreateHttpCommonRequestResultEvent extends EventFrameworkEvent {

	/**
	 * Outcome kind, set independently of httpStatus; the constructor does not check that the two
	 * agree.
	 */
	public enum Status {
		SUCCESS,
		SERVER_NOR_REACHABLE,
		SSL_HANDSHAKE_FAILED,
		TIMEOUT,
		REQUEST_FAILED
	}

	private final Status status;
	/**
	 * Plain int with no range check, so zero or negative values are stored as given.
	 */
	private final int httpStatus;
	/**
	 * Kept by reference, so later changes to the map by its owner are visible through
	 * getResponseHeaders.
	 */
	private final Map<String, String> responseHeaders;
	private final String responseBody;

	public CreateHttpCommonRequestResultEvent(Status status, int httpStatus, Map<String, String> responseHeaders, String responseBody) {
		this.status = status;
		this.httpStatus = httpStatus;
		this.responseHeaders = responseHeaders;
		this.responseBody = responseBody;
	}

	public Status getStatus() {
		return status;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	public Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	public String getResponseBody() {
		return responseBody;
	}

	/**
	 * Codes 6 to 13: debugger check, Integer unboxing, class lookup, method lookup, setAccessible,
	 * invoke, the ordinal of a Severity, and a native log call that takes an Integer level and a
	 * message.
	 */
	public static Object _64f84222_1788_4f97_b148_b14f66ae85fc(Object[] args, int op) {
		try {
			if (13 == op) {
				// Returns null because the call is void, which a caller cannot tell apart from an
				// unowned op.
				NativeInterface.log((Integer) args[0], (String) args[1]);
				return null;
			}
			if (12 == op) {
				return ((Severity) args[0]).ordinal();
			}
			if (11 == op) {
				// args[1] is the receiver, null for static methods, and args[2] is passed as the
				// whole argument array, so a null there is accepted only for a method without
				// parameters.
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (10 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (9 == op) {
				// getMethod finds only public methods, inherited ones included; a missing method
				// raises NoSuchMethodException, rethrown unwrapped.
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (8 == op) {
				// The one-argument Class.forName loads and initializes the class named by args[0].
				return Class.forName((String) args[0]);
			}
			if (7 == op) {
				// Unboxes and reboxes args[0], so the result equals the input Integer; a null
				// input throws NullPointerException.
				return ((Integer) args[0]).intValue();
			}
			if (6 == op) {
				// Returns the platform's debugger check as a boxed Boolean.
				return Debug.isDebuggerConnected();
			}
			// Any other op, including codes owned by other dispatchers, ends here with null and
			// without reading args.
			return null;
		} catch (Throwable thrown) {
			// sneakyThrow never returns; the throw keyword only tells the compiler that this path
			// ends.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 14 to 22: like the dispatcher for 6 to 13, but it logs through LogWrapper with a
	 * Severity object instead of a native Integer level, and holds two codes each for the debugger
	 * check and for unboxing.
	 */
	public static Object _465002f5_4d23_4cd3_a319_6a0a9295fd22(Object[] args, int op) {
		try {
			if (22 == op) {
				return ((Integer) args[0]).intValue();
			}
			if (21 == op) {
				return Debug.isDebuggerConnected();
			}
			if (20 == op) {
				// The cast of args[0] to Severity happens first, so a value of another type throws
				// ClassCastException before the log call starts.
				LogWrapper.log((Severity) args[0], (String) args[1]);
				return null;
			}
			if (19 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (18 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (17 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (16 == op) {
				return Class.forName((String) args[0]);
			}
			if (15 == op) {
				return ((Integer) args[0]).intValue();
			}
			if (14 == op) {
				return Debug.isDebuggerConnected();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 23 to 28: class lookup, method lookup, setAccessible, invoke, a LogWrapper call with a
	 * caller-given severity, and the debugger check; there is no unboxing code here.
	 */
	public static Object _444802c3_8079_4555_bec9_4d2a3fbc91ab(Object[] args, int op) {
		try {
			if (28 == op) {
				return Debug.isDebuggerConnected();
			}
			if (27 == op) {
				LogWrapper.log((Severity) args[0], (String) args[1]);
				return null;
			}
			if (26 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (25 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (24 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (23 == op) {
				return Class.forName((String) args[0]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 29 to 31 only: unboxing, class lookup and method lookup; the Class returned for op 30
	 * has the type that op 31 expects in args[0].
	 */
	public static Object _991cc5cb_6fc8_4c46_99a6_9a69e47bcb8e(Object[] args, int op) {
		try {
			if (31 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (30 == op) {
				return Class.forName((String) args[0]);
			}
			if (29 == op) {
				return ((Integer) args[0]).intValue();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 32 to 34: setAccessible, invoke and a LogWrapper call; a Method made accessible with
	 * op 32 can then be invoked with op 33.
	 */
	public static Object f0c56ce9_d131_4280_b2bb_5540da0f59eb(Object[] args, int op) {
		try {
			if (34 == op) {
				LogWrapper.log((Severity) args[0], (String) args[1]);
				return null;
			}
			if (33 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (32 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 35 to 45 run the sequence debugger check, unboxing, class lookup, method lookup twice,
	 * with setAccessible, invoke and a LogWrapper call at 39 to 41 between the two runs.
	 */
	public static Object _134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(Object[] args, int op) {
		try {
			if (45 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (44 == op) {
				return Class.forName((String) args[0]);
			}
			if (43 == op) {
				return ((Integer) args[0]).intValue();
			}
			if (42 == op) {
				return Debug.isDebuggerConnected();
			}
			if (41 == op) {
				LogWrapper.log((Severity) args[0], (String) args[1]);
				return null;
			}
			if (40 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (39 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (38 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (37 == op) {
				return Class.forName((String) args[0]);
			}
			if (36 == op) {
				return ((Integer) args[0]).intValue();
			}
			if (35 == op) {
				return Debug.isDebuggerConnected();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Code 46 only, setAccessible; every other op returns null without reading args, so args may
	 * even be null then.
	 */
	public static Object _56b90568_6488_40b6_bcfd_9ffcfcd489fd(Object[] args, int op) {
		try {
			if (46 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 47 and 48: invoke, then class lookup.
	 */
	public static Object _1391c903_dab7_48a7_888b_ceb4a30438ef(Object[] args, int op) {
		try {
			if (48 == op) {
				return Class.forName((String) args[0]);
			}
			if (47 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 49 to 54: class lookup under three codes, 49, 53 and 54, which behave identically,
	 * plus method lookup at 50, setAccessible at 51 and invoke at 52.
	 */
	public static Object a5c7610a_91ef_4071_a94a_24f1627b652b(Object[] args, int op) {
		try {
			if (54 == op) {
				return Class.forName((String) args[0]);
			}
			if (53 == op) {
				return Class.forName((String) args[0]);
			}
			if (52 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (51 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (50 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (49 == op) {
				return Class.forName((String) args[0]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 55 to 57, in ascending order method lookup, setAccessible and invoke.
	 */
	public static Object _6226b8fb_a7ac_4eca_b7b2_b187894b4d31(Object[] args, int op) {
		try {
			if (57 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (56 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (55 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 58 to 64: forName under 58, 59 and 63, getMethod under 60 and 64, setAccessible at 61
	 * and invoke at 62.
	 */
	public static Object _45075b2c_ac1e_4a7f_9ed3_21e2d630f586(Object[] args, int op) {
		try {
			if (64 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (63 == op) {
				return Class.forName((String) args[0]);
			}
			if (62 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (61 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (60 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (59 == op) {
				return Class.forName((String) args[0]);
			}
			if (58 == op) {
				return Class.forName((String) args[0]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 65 to 70; op 67 differs from the other log codes by fixing the severity at ERROR and
	 * reading the message from args[0] rather than args[1].
	 */
	public static Object _3d1f848c_1021_4327_9fb4_fc9dafaccbb5(Object[] args, int op) {
		try {
			if (70 == op) {
				return Class.forName((String) args[0]);
			}
			if (69 == op) {
				return ((Integer) args[0]).intValue();
			}
			if (68 == op) {
				return Debug.isDebuggerConnected();
			}
			if (67 == op) {
				LogWrapper.log(Severity.ERROR, (String) args[0]);
				return null;
			}
			if (66 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (65 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 71 to 76: getMethod under 71 and 76, setAccessible at 72, invoke at 73, forName under
	 * 74 and 75.
	 */
	public static Object _0da860c1_85c0_4872_bc20_3b0d30fe2bab(Object[] args, int op) {
		try {
			if (76 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (75 == op) {
				return Class.forName((String) args[0]);
			}
			if (74 == op) {
				return Class.forName((String) args[0]);
			}
			if (73 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (72 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (71 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 77 to 88 repeat the run setAccessible, invoke, forName, forName, getMethod, the last
	 * run ending after invoke at 88; there is no logging, unboxing or debugger check here.
	 */
	public static Object _38d038af_29a2_4892_937c_6bac33d5d759(Object[] args, int op) {
		try {
			if (88 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (87 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (86 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (85 == op) {
				return Class.forName((String) args[0]);
			}
			if (84 == op) {
				return Class.forName((String) args[0]);
			}
			if (83 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (82 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (81 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (80 == op) {
				return Class.forName((String) args[0]);
			}
			if (79 == op) {
				return Class.forName((String) args[0]);
			}
			if (78 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (77 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 89 to 96; op 93 logs args[0] at fixed DEBUG severity, and the rest are the reflection,
	 * unboxing and debugger operations the other dispatchers also hold.
	 */
	public static Object _9a7a480d_d84d_4c22_88fa_060a88385501(Object[] args, int op) {
		try {
			if (96 == op) {
				return Class.forName((String) args[0]);
			}
			if (95 == op) {
				return ((Integer) args[0]).intValue();
			}
			if (94 == op) {
				return Debug.isDebuggerConnected();
			}
			if (93 == op) {
				LogWrapper.log(Severity.DEBUG, (String) args[0]);
				return null;
			}
			if (92 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (91 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (90 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (89 == op) {
				return Class.forName((String) args[0]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 97 to 104: getMethod, setAccessible and invoke at 97 to 99, two forName codes at 100
	 * and 101, then the same three again at 102 to 104.
	 */
	public static Object _77396c82_0022_4dbc_ba4e_ae695a8b2113(Object[] args, int op) {
		try {
			if (104 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (103 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (102 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (101 == op) {
				return Class.forName((String) args[0]);
			}
			if (100 == op) {
				return Class.forName((String) args[0]);
			}
			if (99 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (98 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (97 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Single code 105, class lookup; a name that cannot be found raises ClassNotFoundException,
	 * rethrown unwrapped.
	 */
	public static Object d166d4de_9afb_4f1f_a1f1_961d5ad87fdc(Object[] args, int op) {
		try {
			if (105 == op) {
				return Class.forName((String) args[0]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Single code 106, class lookup; since forName initializes the class on first load, its static
	 * initializers run inside this call.
	 */
	public static Object b8597073_da6b_40f8_a22b_34f173325282(Object[] args, int op) {
		try {
			if (106 == op) {
				return Class.forName((String) args[0]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 107 and 108: getMethod, then setAccessible, which passes args[1] through, so false is
	 * applied as readily as true and a null Boolean throws NullPointerException.
	 */
	public static Object b90cf5bc_daee_4c4d_b7b0_f27c53702259(Object[] args, int op) {
		try {
			if (108 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (107 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 109 to 113: invoke, two forName codes at 110 and 111, getMethod at 112 and
	 * setAccessible at 113.
	 */
	public static Object _89f31c14_ee21_484d_aa4c_588228dc72be(Object[] args, int op) {
		try {
			if (113 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (112 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (111 == op) {
				return Class.forName((String) args[0]);
			}
			if (110 == op) {
				return Class.forName((String) args[0]);
			}
			if (109 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Code 114 only, invoke; an exception thrown by the invoked method arrives wrapped in
	 * InvocationTargetException, which sneakyThrow passes on without unwrapping.
	 */
	public static Object _408baf3e_d079_48c4_8b03_a21bbe0d6489(Object[] args, int op) {
		try {
			if (114 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 115 to 119: forName, getMethod, setAccessible and invoke, then a log of args[0] at
	 * fixed TRACE severity.
	 */
	public static Object _2897c78a_4762_405e_b02e_2f724cb9af49(Object[] args, int op) {
		try {
			if (119 == op) {
				LogWrapper.log(Severity.TRACE, (String) args[0]);
				return null;
			}
			if (118 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (117 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (116 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (115 == op) {
				return Class.forName((String) args[0]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 236 to 240: debugger check, unboxing, forName, getMethod and setAccessible; codes 120
	 * to 235 are owned by no dispatcher in this class and return null from every one.
	 */
	public static Object _11c2c3c4_7098_4c5d_929c_4b7faf44197c(Object[] args, int op) {
		try {
			if (240 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (239 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (238 == op) {
				return Class.forName((String) args[0]);
			}
			if (237 == op) {
				return ((Integer) args[0]).intValue();
			}
			if (236 == op) {
				return Debug.isDebuggerConnected();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 241 and 242: invoke, and the ordinal of the Severity in args[0], boxed as Integer.
	 */
	public static Object _681f1edc_cc7a_4855_b241_e8cfcc239b23(Object[] args, int op) {
		try {
			if (242 == op) {
				return ((Severity) args[0]).ordinal();
			}
			if (241 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Code 243 only; args[0] is cast to Integer before the native call, so a value of another type
	 * throws ClassCastException and the log level is not set.
	 */
	public static Object f50491ec_4074_4c18_9efe_0ad0291e7e75(Object[] args, int op) {
		try {
			if (243 == op) {
				NativeInterface.setLogLevel((Integer) args[0]);
				return null;
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Code 244 only: the debugger check, returned as a boxed Boolean.
	 */
	public static Object _96b5dc6c_7fca_4e14_89cc_63c8c71e5c92(Object[] args, int op) {
		try {
			if (244 == op) {
				return Debug.isDebuggerConnected();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 245 to 251; op 250 hands an ILogger to NativeInterface.setLogger, with args[0] cast
	 * first so a wrong type fails before the call.
	 */
	public static Object f9cbff87_dd7f_414b_89d7_94fe88fc23e0(Object[] args, int op) {
		try {
			if (251 == op) {
				return Debug.isDebuggerConnected();
			}
			if (250 == op) {
				NativeInterface.setLogger((ILogger) args[0]);
				return null;
			}
			if (249 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (248 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (247 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (246 == op) {
				return Class.forName((String) args[0]);
			}
			if (245 == op) {
				return ((Integer) args[0]).intValue();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 252 to 254: unboxing, forName and getMethod, the same three operations as the
	 * dispatcher for 29 to 31 under other numbers.
	 */
	public static Object _9a914fc0_f467_41bd_bdf6_1cf912fd3531(Object[] args, int op) {
		try {
			if (254 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (253 == op) {
				return Class.forName((String) args[0]);
			}
			if (252 == op) {
				return ((Integer) args[0]).intValue();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 255 to 271 start with setAccessible, invoke and a DEBUG log, then move to string work:
	 * length, charAt and StringBuilder text. For example op 268 with args {"abc"} returns 3, and
	 * op 266 with {"abc", 1} returns 'b' boxed as Character.
	 */
	public static Object _00cba062_5740_45ad_9894_ea540182d7ae(Object[] args, int op) {
		try {
			if (271 == op) {
				// toString copies the builder's current content, so later appends do not change
				// the returned String.
				return ((StringBuilder) args[0]).toString();
			}
			if (270 == op) {
				// args[1] is unboxed for the index; an index below zero or at or past the length
				// throws StringIndexOutOfBoundsException, rethrown unwrapped.
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (269 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (268 == op) {
				return ((String) args[0]).length();
			}
			if (267 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (266 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (265 == op) {
				return ((String) args[0]).length();
			}
			if (264 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (263 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (262 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (261 == op) {
				return ((String) args[0]).length();
			}
			if (260 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (259 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (258 == op) {
				return ((String) args[0]).length();
			}
			if (257 == op) {
				LogWrapper.log(Severity.DEBUG, (String) args[0]);
				return null;
			}
			if (256 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (255 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 272 to 279 do string work only: length at 272, 275 and 278, charAt at 273, 276 and
	 * 279, StringBuilder text at 274 and 277.
	 */
	public static Object _4f1e508a_29af_4fe6_a495_96b1d4a92f28(Object[] args, int op) {
		try {
			if (279 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (278 == op) {
				return ((String) args[0]).length();
			}
			if (277 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (276 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (275 == op) {
				return ((String) args[0]).length();
			}
			if (274 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (273 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (272 == op) {
				return ((String) args[0]).length();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Code 280 only: the current text of the StringBuilder in args[0].
	 */
	public static Object aaefbdab_ff6c_445d_8445_6a454cfeb6cb(Object[] args, int op) {
		try {
			if (280 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Code 281 only: the length of args[0], so an empty string gives 0.
	 */
	public static Object _8e5f7fee_b4a4_470a_be3e_10f042237200(Object[] args, int op) {
		try {
			if (281 == op) {
				return ((String) args[0]).length();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 282 to 284: charAt under two codes, then StringBuilder text.
	 */
	public static Object _9fcef023_29cd_4794_ab31_d7b3c9537b49(Object[] args, int op) {
		try {
			if (284 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (283 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (282 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 285 to 288: length, charAt under two codes, then StringBuilder text.
	 */
	public static Object _2147c39d_c357_4467_ac0e_c65dfbbe8a9a(Object[] args, int op) {
		try {
			if (288 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (287 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (286 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (285 == op) {
				return ((String) args[0]).length();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 289 to 296 run the sequence length, charAt, charAt, StringBuilder text twice.
	 */
	public static Object _82d8aba8_a013_4a6a_b35a_d4984c849af4(Object[] args, int op) {
		try {
			if (296 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (295 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (294 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (293 == op) {
				return ((String) args[0]).length();
			}
			if (292 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (291 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (290 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (289 == op) {
				return ((String) args[0]).length();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Codes 297 to 306 hold length, charAt twice and StringBuilder text at the low end, with
	 * debugger check, unboxing, forName, getMethod, setAccessible and invoke above them; 306 is
	 * the highest code any dispatcher here owns.
	 */
	public static Object b58fb2e3_75f8_427d_a53b_6b5829906fb9(Object[] args, int op) {
		try {
			if (306 == op) {
				return ((Method) args[0]).invoke(args[1], (Object[]) args[2]);
			}
			if (305 == op) {
				((Method) args[0]).setAccessible(((Boolean) args[1]).booleanValue());
				return null;
			}
			if (304 == op) {
				return ((Class) args[0]).getMethod((String) args[1], (Class[]) args[2]);
			}
			if (303 == op) {
				return Class.forName((String) args[0]);
			}
			if (302 == op) {
				return ((Integer) args[0]).intValue();
			}
			if (301 == op) {
				return Debug.isDebuggerConnected();
			}
			if (300 == op) {
				return ((StringBuilder) args[0]).toString();
			}
			if (299 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (298 == op) {
				return ((String) args[0]).charAt((Integer) args[1]);
			}
			if (297 == op) {
				return ((String) args[0]).length();
			}
			return null;
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}
	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the type variable T is unchecked and erased, so the compiler treats the
		// throwable as unchecked and lets it leave methods without a throws clause; the
		// RuntimeException return type lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
