/*
 * Provides static logging entry points that pass every value to static helpers on
 * CreateHttpCommonRequestResultEvent rather than calling a logger directly. The static initializer
 * runs initLog, which builds seven name strings one character at a time from XOR passes and stores
 * them in public static fields. Every public method opens with the same guarded block: a helper
 * returns a Boolean, and when it is true, targetClassName and targetMethodName go to helpers whose
 * results are cast to Class and Method, and that Method is handed back with an argument derived
 * from -1. The three tagged methods use bridgeClassName, argClassName, bridgeMethodName and
 * sinkMethodName to join tag, sinkClassName and text into a String before passing it on. All
 * shared state lives in the static fields, so every method depends on initLog having finished
 * first.
 */
package com.selrira.wrapper.logger;

import com.selrira.wrapper.events.CreateHttpCommonRequestResultEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wrapper class around the logging implementation.
 */
public class LogWrapper {

	/**
	 * Holds the result of the sixth pass in initLog. The tagged methods pass it with an empty
	 * parameter-type array to get the Method that turns the finished builder into the String they
	 * log. The field is public and non-final, so any code can replace it after initialization and
	 * change which method the tagged methods call.
	 */
	public static String sinkMethodName;
	/**
	 * Despite its name, no code here uses this value to find a class. The tagged methods pass it
	 * as the argument of their middle append step, between tag and logText. It is built from a
	 * two-entry mask, so the pass can produce at most two characters without an array index error.
	 */
	public static String sinkClassName;
	/**
	 * Goes to a helper whose Class result fills paramTypes[0], the only parameter type given when
	 * the tagged methods request bridgeMethodName.
	 */
	public static String argClassName;
	/**
	 * Built with the shifted XOR variant, and used with bridgeClassName and argClassName in each
	 * of the three append steps of the tagged methods.
	 */
	public static String bridgeMethodName;
	/**
	 * Each tagged log call passes this value to a helper four times: once for each of the three
	 * append steps and once before the sinkMethodName step.
	 */
	public static String bridgeClassName;

	/**
	 * Read only by the guarded blocks, where a helper's result for it is cast to Class.
	 */
	public static String targetClassName;
	/**
	 * Always paired with a one-element int.class array in the guarded blocks, so the Method they
	 * obtain must take exactly one int parameter.
	 */
	public static String targetMethodName;

	static {
		// The JVM completes this initializer before any static method of the class runs, so every
		// name field is filled before use. If initLog throws, the first use of the class fails
		// with ExceptionInInitializerError, and later uses fail with NoClassDefFoundError.
		initLog();
	}

	/**
	 * Runs twelve string-building passes and keeps the last seven in the static fields, then runs
	 * the guarded block once. There are three pass styles: XOR with a truncated float mask, XOR of
	 * two helper characters for the same index, and XOR after adding 2 << index. Each pass resets
	 * decoded first, so a field receives only the characters from its own pass.
	 */
	private static void initLog() {
		// Replaced before each mask-style pass. A pass reads mask[index] for every index below the
		// helper's count, so that count must not exceed the array length. The lengths are 20, 19,
		// 19, 8 and 2 in turn. A larger count throws ArrayIndexOutOfBoundsException, and class
		// initialization fails.
		float[] mask;
		StringBuilder xorStringBuilder;
		String decoded;
		int index;
		char value;

		// The first five passes produce values that are not kept.
		mask = new float[] { 26.863241f, 87.694214f, 72.54885f, 93.23116f, 95.67532f, 67.30195f, 22.419704f, 44.257202f, 81.50107f, 27.684298f,
				47.79625f, 85.96733f, 9.686395f, 75.83714f, 47.51282f, 21.461191f, 78.7279f, 79.059425f, 70.03417f, 56.785007f };
		decoded = new String();
		// The bound sits in the for condition, so the helper is called again on every iteration.
		// If the helper returns null, the intValue call throws NullPointerException.
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { "" }, 258))
				.intValue(); ++index) {
			// A float-to-int cast truncates toward zero, so 26.863241f becomes 26 and 0.71624756f
			// becomes 0. Only the integer part of each entry takes part in the XOR.
			int maskValue = (int) mask[index];
			// XOR of a char and an int yields an int, and the cast back to char keeps the low 16
			// bits. Every mask value here is below 128, so only the low seven bits of a character
			// can change.
			value = (char) (((Character) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { "", index }, 259))
					.charValue() ^ maskValue);
			// Each iteration builds a new StringBuilder that copies all of decoded plus one
			// character. An n-character string therefore copies about n*n/2 characters. The
			// helper's String result becomes the next decoded.
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { xorStringBuilder }, 260);
		}

		// This pass uses no mask. Each character is the XOR of two helper characters fetched with
		// the same index, so both helpers must give a character for every index below the bound.
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { "" }, 261))
				.intValue(); ++index) {
			// Unboxing the Character into char throws NullPointerException if the helper returns
			// null, and that error ends class initialization.
			char first = (Character) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { "", index }, 262);
			value = (char) (first ^ ((Character) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(
					new Object[] { "", index }, 263)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { xorStringBuilder }, 264);
		}

		// Nineteen entries, so the third pass can produce at most nineteen characters.
		mask = new float[] { 76.05054f, 27.268248f, 51.832886f, 36.003197f, 1.300573f, 41.843132f, 8.490962f, 17.767826f, 88.63421f, 99.81535f,
				79.90074f, 33.34711f, 50.558434f, 31.305382f, 55.163258f, 0.71624756f, 64.20274f, 93.7494f, 12.034524f };
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { "" }, 265))
				.intValue(); ++index) {
			int maskValue = (int) mask[index];
			value = (char) (maskValue ^ ((Character) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(
					new Object[] { "", index }, 266)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { xorStringBuilder }, 267);
		}

		// A two-character XOR pass like the second one. Its result is discarded when the next pass
		// resets decoded.
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { "" }, 268))
				.intValue(); ++index) {
			char first = (Character) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { "", index }, 269);
			value = (char) (first ^ ((Character) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(
					new Object[] { "", index }, 270)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { xorStringBuilder }, 271);
		}

		// Nineteen entries, for the fifth pass. This is the first pass to use a different helper
		// name for its count, characters and joining.
		mask = new float[] { 22.905209f, 92.562645f, 26.567768f, 31.99997f, 61.59316f, 57.28659f, 33.88826f, 51.241116f, 96.94251f, 93.187485f,
				22.407398f, 11.808873f, 54.008766f, 28.813848f, 65.63529f, 40.772602f, 10.67215f, 44.65653f, 85.59933f };
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._4f1e508a_29af_4fe6_a495_96b1d4a92f28(new Object[] { "" }, 272))
				.intValue(); ++index) {
			int maskValue = (int) mask[index];
			value = (char) (maskValue ^ ((Character) CreateHttpCommonRequestResultEvent._4f1e508a_29af_4fe6_a495_96b1d4a92f28(
					new Object[] { "", index }, 273)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._4f1e508a_29af_4fe6_a495_96b1d4a92f28(new Object[] { xorStringBuilder }, 274);
		}

		// Eight entries, so the sixth pass, whose result becomes sinkMethodName, can produce at
		// most eight characters.
		mask = new float[] { 32.305496f, 100.245735f, 59.017906f, 27.395216f, 31.4934f, 79.6254f, 96.517204f, 86.2795f };
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._4f1e508a_29af_4fe6_a495_96b1d4a92f28(new Object[] { "" }, 275))
				.intValue(); ++index) {
			int maskValue = (int) mask[index];
			value = (char) (maskValue ^ ((Character) CreateHttpCommonRequestResultEvent._4f1e508a_29af_4fe6_a495_96b1d4a92f28(
					new Object[] { "", index }, 276)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._4f1e508a_29af_4fe6_a495_96b1d4a92f28(new Object[] { xorStringBuilder }, 277);
		}

		// Assigning here captures the sixth pass. Later passes reassign the local decoded, not
		// this field, so the value stays as set.
		sinkMethodName = decoded;

		mask = new float[] { 53.761406f, 1.0186087f };
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._4f1e508a_29af_4fe6_a495_96b1d4a92f28(new Object[] { "" }, 278))
				.intValue(); ++index) {
			int maskValue = (int) mask[index];
			value = (char) (maskValue ^ ((Character) CreateHttpCommonRequestResultEvent._4f1e508a_29af_4fe6_a495_96b1d4a92f28(
					new Object[] { "", index }, 279)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			// Here the joining step uses a different helper from the count and characters of the
			// same pass, but its result is still cast to String.
			decoded = (String) CreateHttpCommonRequestResultEvent.aaefbdab_ff6c_445d_8445_6a454cfeb6cb(new Object[] { xorStringBuilder }, 280);
		}

		sinkClassName = decoded;

		// The count comes from one helper and both characters from another, so the two must agree
		// on the length of the text they serve.
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._8e5f7fee_b4a4_470a_be3e_10f042237200(new Object[] { "" }, 281))
				.intValue(); ++index) {
			char first = (Character) CreateHttpCommonRequestResultEvent._9fcef023_29cd_4794_ab31_d7b3c9537b49(new Object[] { "", index }, 282);
			value = (char) (first ^ ((Character) CreateHttpCommonRequestResultEvent._9fcef023_29cd_4794_ab31_d7b3c9537b49(
					new Object[] { "", index }, 283)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._9fcef023_29cd_4794_ab31_d7b3c9537b49(new Object[] { xorStringBuilder }, 284);
		}

		// Set before the shifted passes. The tagged methods read it only after the static
		// initializer has finished.
		argClassName = decoded;

		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._2147c39d_c357_4467_ac0e_c65dfbbe8a9a(new Object[] { "" }, 285))
				.intValue(); ++index) {
			// Adds 2 << index before the XOR: index 0 adds 2, index 1 adds 4 and index 3 adds 16.
			// Java uses only five bits of an int shift distance, so index 30 adds
			// Integer.MIN_VALUE, index 31 adds 0 and index 32 adds 2 again.
			int shifted = ((Character) CreateHttpCommonRequestResultEvent._2147c39d_c357_4467_ac0e_c65dfbbe8a9a(new Object[] { "", index }, 286))
					.charValue() + (2 << index);
			// The char cast keeps the low 16 bits. From index 15 to 31, 2 << index is a multiple
			// of 65536, so the added term no longer changes the resulting character.
			value = (char) (shifted ^ ((Character) CreateHttpCommonRequestResultEvent._2147c39d_c357_4467_ac0e_c65dfbbe8a9a(
					new Object[] { "", index }, 287)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._2147c39d_c357_4467_ac0e_c65dfbbe8a9a(new Object[] { xorStringBuilder }, 288);
		}

		bridgeMethodName = decoded;

		// The same shifted XOR as the bridgeMethodName pass, with its own helper for count,
		// characters and joining.
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._82d8aba8_a013_4a6a_b35a_d4984c849af4(new Object[] { "" }, 289))
				.intValue(); ++index) {
			int shifted = ((Character) CreateHttpCommonRequestResultEvent._82d8aba8_a013_4a6a_b35a_d4984c849af4(new Object[] { "", index }, 290))
					.charValue() + (2 << index);
			value = (char) (shifted ^ ((Character) CreateHttpCommonRequestResultEvent._82d8aba8_a013_4a6a_b35a_d4984c849af4(
					new Object[] { "", index }, 291)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._82d8aba8_a013_4a6a_b35a_d4984c849af4(new Object[] { xorStringBuilder }, 292);
		}

		bridgeClassName = decoded;

		// A two-character XOR pass kept as targetMethodName. It and the next pass must both finish
		// before the guarded block below reads the two target fields.
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent._82d8aba8_a013_4a6a_b35a_d4984c849af4(new Object[] { "" }, 293))
				.intValue(); ++index) {
			char first = (Character) CreateHttpCommonRequestResultEvent._82d8aba8_a013_4a6a_b35a_d4984c849af4(new Object[] { "", index }, 294);
			value = (char) (first ^ ((Character) CreateHttpCommonRequestResultEvent._82d8aba8_a013_4a6a_b35a_d4984c849af4(
					new Object[] { "", index }, 295)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent._82d8aba8_a013_4a6a_b35a_d4984c849af4(new Object[] { xorStringBuilder }, 296);
		}

		targetMethodName = decoded;

		// The last pass, kept as targetClassName. If it ran after the guarded block, that block
		// would pass a null name to its helper.
		decoded = new String();
		for (index = 0; index < ((Integer) CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(new Object[] { "" }, 297))
				.intValue(); ++index) {
			char first = (Character) CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(new Object[] { "", index }, 298);
			value = (char) (first ^ ((Character) CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(
					new Object[] { "", index }, 299)).charValue());
			xorStringBuilder = new StringBuilder().append(decoded).append(value);
			decoded = (String) CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(new Object[] { xorStringBuilder }, 300);
		}

		targetClassName = decoded;

		// When the check is set, targetMethodName(int) on targetClassName is invoked reflectively.
		if ((Boolean) CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(new Object[0], 301)) {
			// A one-element array that matches the single int.class parameter given in the Method
			// step.
			Object args[] = new Object[1];
			// The Integer comes from passing -1 to a helper, not from -1 directly.
			args[0] = (Integer) CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(new Object[] { -1 }, 302);
			Class c = (Class) CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(new Object[] { targetClassName }, 303);
			// Both target names are assigned by this point. The parameter array names int.class,
			// so a method with any other signature cannot match.
			Method m = (Method) CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 304);
			// The Method goes back to a helper with Boolean.TRUE before the call that carries null
			// and args. Every Method in this class goes through this same two-step order.
			CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(new Object[] { m, Boolean.TRUE }, 305);
			// Any value this call returns is discarded, so initLog ends without using a result
			// from the block.
			CreateHttpCommonRequestResultEvent.b58fb2e3_75f8_427d_a53b_6b5829906fb9(new Object[] { m, null, args }, 306);
		}
	}

	/**
	 * Runs the guarded block, converts lvl to an int through one helper, and passes that int with
	 * msg to the same helper under another number. The second helper argument here runs 6 through
	 * 13. Each method uses its own consecutive run, and no number repeats anywhere in the class.
	 */
	public static void log(Severity lvl, String msg) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		// The guard is evaluated on every call, so the Class and Method steps repeat each time it
		// is true. A null Boolean throws NullPointerException on unboxing before any logging
		// happens.
		if ((Boolean) CreateHttpCommonRequestResultEvent._64f84222_1788_4f97_b148_b14f66ae85fc(new Object[0], 6)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._64f84222_1788_4f97_b148_b14f66ae85fc(new Object[] { -1 }, 7);
			Class c = (Class) CreateHttpCommonRequestResultEvent._64f84222_1788_4f97_b148_b14f66ae85fc(new Object[] { targetClassName }, 8);
			Method m = (Method) CreateHttpCommonRequestResultEvent._64f84222_1788_4f97_b148_b14f66ae85fc(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 9);
			CreateHttpCommonRequestResultEvent._64f84222_1788_4f97_b148_b14f66ae85fc(new Object[] { m, Boolean.TRUE }, 10);
			CreateHttpCommonRequestResultEvent._64f84222_1788_4f97_b148_b14f66ae85fc(new Object[] { m, null, args }, 11);
		}
		// The Severity itself is never read here. A helper maps it to an int, and a null lvl
		// reaches that helper unchanged.
		int level = (Integer) CreateHttpCommonRequestResultEvent._64f84222_1788_4f97_b148_b14f66ae85fc(new Object[] { lvl }, 12);
		// Only the int level and msg are passed on, in that order, without the Severity object.
		CreateHttpCommonRequestResultEvent._64f84222_1788_4f97_b148_b14f66ae85fc(new Object[] { level, msg }, 13);
	}

	/**
	 * Set custom logger.
	 * 
	 * @param customLogger
	 *            custom logger
	 */
	public static void setLogger(ILogger customLogger) {
		// Here the guard's Boolean comes from one helper, and the steps inside the block use a
		// different one.
		if ((Boolean) CreateHttpCommonRequestResultEvent._96b5dc6c_7fca_4e14_89cc_63c8c71e5c92(new Object[0], 244)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent.f9cbff87_dd7f_414b_89d7_94fe88fc23e0(new Object[] { -1 }, 245);
			Class c = (Class) CreateHttpCommonRequestResultEvent.f9cbff87_dd7f_414b_89d7_94fe88fc23e0(new Object[] { targetClassName }, 246);
			Method m = (Method) CreateHttpCommonRequestResultEvent.f9cbff87_dd7f_414b_89d7_94fe88fc23e0(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 247);
			CreateHttpCommonRequestResultEvent.f9cbff87_dd7f_414b_89d7_94fe88fc23e0(new Object[] { m, Boolean.TRUE }, 248);
			CreateHttpCommonRequestResultEvent.f9cbff87_dd7f_414b_89d7_94fe88fc23e0(new Object[] { m, null, args }, 249);
		}
		// Runs only after the guarded block. customLogger goes to the helper unchanged, and this
		// method does no null check of its own.
		CreateHttpCommonRequestResultEvent.f9cbff87_dd7f_414b_89d7_94fe88fc23e0(new Object[] { customLogger }, 250);
	}

	/**
	 * Set log-level.
	 * 
	 * @param lvl
	 *            new log-level
	 */
	public static void setLevel(Severity lvl) {
		if ((Boolean) CreateHttpCommonRequestResultEvent._11c2c3c4_7098_4c5d_929c_4b7faf44197c(new Object[0], 236)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._11c2c3c4_7098_4c5d_929c_4b7faf44197c(new Object[] { -1 }, 237);
			Class c = (Class) CreateHttpCommonRequestResultEvent._11c2c3c4_7098_4c5d_929c_4b7faf44197c(new Object[] { targetClassName }, 238);
			Method m = (Method) CreateHttpCommonRequestResultEvent._11c2c3c4_7098_4c5d_929c_4b7faf44197c(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 239);
			CreateHttpCommonRequestResultEvent._11c2c3c4_7098_4c5d_929c_4b7faf44197c(new Object[] { m, Boolean.TRUE }, 240);
			CreateHttpCommonRequestResultEvent._681f1edc_cc7a_4855_b241_e8cfcc239b23(new Object[] { m, null, args }, 241);
		}
		// The same first step as in log: a helper turns lvl into an int, and only that int reaches
		// the final helper.
		int level = (Integer) CreateHttpCommonRequestResultEvent._681f1edc_cc7a_4855_b241_e8cfcc239b23(new Object[] { lvl }, 242);
		CreateHttpCommonRequestResultEvent.f50491ec_4074_4c18_9efe_0ad0291e7e75(new Object[] { level }, 243);
	}

	/**
	 * Log trace event.
	 * 
	 * @param logText
	 *            Text to be logged.
	 */
	public static void trace(String logText) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// trace, info and error declare four checked reflection exceptions, so their callers must
		// catch or declare them. debug and fatal declare none.
		if ((Boolean) CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(new Object[0], 14)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(new Object[] { -1 }, 15);
			Class c = (Class) CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(new Object[] { targetClassName }, 16);
			Method m = (Method) CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 17);
			CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(new Object[] { m, Boolean.TRUE }, 18);
			CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(new Object[] { m, null, args }, 19);
		}
		// Passes Severity.TRACE together with logText in one array, while log first maps its
		// Severity to an int.
		CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(new Object[] { Severity.TRACE, logText }, 20);
	}

	/**
	 * Log debug event.
	 * 
	 * @param logText
	 *            Text to be logged.
	 */
	public static void debug(String logText) {
		if ((Boolean) CreateHttpCommonRequestResultEvent.f9cbff87_dd7f_414b_89d7_94fe88fc23e0(new Object[0], 251)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._9a914fc0_f467_41bd_bdf6_1cf912fd3531(new Object[] { -1 }, 252);
			Class c = (Class) CreateHttpCommonRequestResultEvent._9a914fc0_f467_41bd_bdf6_1cf912fd3531(new Object[] { targetClassName }, 253);
			Method m = (Method) CreateHttpCommonRequestResultEvent._9a914fc0_f467_41bd_bdf6_1cf912fd3531(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 254);
			CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { m, Boolean.TRUE }, 255);
			CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { m, null, args }, 256);
		}
		// Only logText is passed, with no Severity constant, whereas trace, info, error and fatal
		// each add their own constant.
		CreateHttpCommonRequestResultEvent._00cba062_5740_45ad_9894_ea540182d7ae(new Object[] { logText }, 257);
	}

	/**
	 * Log info event.
	 * 
	 * @param logText
	 *            Text to be logged.
	 */
	public static void info(String logText) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		if ((Boolean) CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(new Object[0], 21)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._465002f5_4d23_4cd3_a319_6a0a9295fd22(new Object[] { -1 }, 22);
			Class c = (Class) CreateHttpCommonRequestResultEvent._444802c3_8079_4555_bec9_4d2a3fbc91ab(new Object[] { targetClassName }, 23);
			Method m = (Method) CreateHttpCommonRequestResultEvent._444802c3_8079_4555_bec9_4d2a3fbc91ab(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 24);
			CreateHttpCommonRequestResultEvent._444802c3_8079_4555_bec9_4d2a3fbc91ab(new Object[] { m, Boolean.TRUE }, 25);
			CreateHttpCommonRequestResultEvent._444802c3_8079_4555_bec9_4d2a3fbc91ab(new Object[] { m, null, args }, 26);
		}
		// Same shape as trace, with Severity.INFO placed before the text.
		CreateHttpCommonRequestResultEvent._444802c3_8079_4555_bec9_4d2a3fbc91ab(new Object[] { Severity.INFO, logText }, 27);
	}

	/**
	 * Log error event.
	 * 
	 * @param logText
	 *            Text to be logged.
	 */
	public static void error(String logText) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		if ((Boolean) CreateHttpCommonRequestResultEvent._444802c3_8079_4555_bec9_4d2a3fbc91ab(new Object[0], 28)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._991cc5cb_6fc8_4c46_99a6_9a69e47bcb8e(new Object[] { -1 }, 29);
			Class c = (Class) CreateHttpCommonRequestResultEvent._991cc5cb_6fc8_4c46_99a6_9a69e47bcb8e(new Object[] { targetClassName }, 30);
			Method m = (Method) CreateHttpCommonRequestResultEvent._991cc5cb_6fc8_4c46_99a6_9a69e47bcb8e(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 31);
			CreateHttpCommonRequestResultEvent.f0c56ce9_d131_4280_b2bb_5540da0f59eb(new Object[] { m, Boolean.TRUE }, 32);
			CreateHttpCommonRequestResultEvent.f0c56ce9_d131_4280_b2bb_5540da0f59eb(new Object[] { m, null, args }, 33);
		}
		// Same shape as trace, with Severity.ERROR. The block above uses three helper names, and
		// this final call shares one of them.
		CreateHttpCommonRequestResultEvent.f0c56ce9_d131_4280_b2bb_5540da0f59eb(new Object[] { Severity.ERROR, logText }, 34);
	}

	/**
	 * Log fatal event.
	 * 
	 * @param logText
	 *            Text to be logged.
	 */
	public static void fatal(String logText) {
		if ((Boolean) CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[0], 35)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[] { -1 }, 36);
			Class c = (Class) CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[] { targetClassName }, 37);
			Method m = (Method) CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 38);
			CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[] { m, Boolean.TRUE }, 39);
			CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[] { m, null, args }, 40);
		}
		// Same shape as trace, with Severity.FATAL, but the method declares no checked exceptions.
		CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[] { Severity.FATAL, logText }, 41);
	}

	/**
	 * Log an event with tag as main information and logText as additional information.
	 * 
	 * @param tag
	 *            The tag of the event.
	 * @param logText
	 *            The details of the log event.
	 */
	public static void logWithContext(String tag, String logText) {
		// The guarded block uses numbers 42 to 47. The joining steps below continue the run from
		// 48 to 67.
		if ((Boolean) CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[0], 42)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[] { -1 }, 43);
			Class c = (Class) CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(new Object[] { targetClassName }, 44);
			Method m = (Method) CreateHttpCommonRequestResultEvent._134b19f4_4dc8_4eb4_96b8_bc2b1b5051b5(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 45);
			CreateHttpCommonRequestResultEvent._56b90568_6488_40b6_bcfd_9ffcfcd489fd(new Object[] { m, Boolean.TRUE }, 46);
			CreateHttpCommonRequestResultEvent._1391c903_dab7_48a7_888b_ceb4a30438ef(new Object[] { m, null, args }, 47);
		}
		// Builds tag + sinkClassName + logText reflectively and passes the result on.
		StringBuilder builder = new StringBuilder();
		// Each of the three append steps repeats the whole sequence: a Class from bridgeClassName,
		// a one-entry parameter array from argClassName, a Method from those plus
		// bridgeMethodName, a Boolean.TRUE call, then a call on the current builder. Nothing is
		// cached between steps or between calls.
		Class bridgeClass = (Class) CreateHttpCommonRequestResultEvent._1391c903_dab7_48a7_888b_ceb4a30438ef(new Object[] { bridgeClassName }, 48);
		Class[] paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent.a5c7610a_91ef_4071_a94a_24f1627b652b(new Object[] { argClassName }, 49);
		Method bridgeMethod = (Method) CreateHttpCommonRequestResultEvent.a5c7610a_91ef_4071_a94a_24f1627b652b(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 50);
		CreateHttpCommonRequestResultEvent.a5c7610a_91ef_4071_a94a_24f1627b652b(new Object[] { bridgeMethod, Boolean.TRUE }, 51);
		// The empty builder is the target and tag is the only argument. The result must be a
		// StringBuilder, or the cast throws ClassCastException, and it becomes the target of the
		// next step.
		StringBuilder afterTag = (StringBuilder) CreateHttpCommonRequestResultEvent.a5c7610a_91ef_4071_a94a_24f1627b652b(
				new Object[] { bridgeMethod, builder, new Object[] { tag } }, 52);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent.a5c7610a_91ef_4071_a94a_24f1627b652b(new Object[] { bridgeClassName }, 53);
		paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent.a5c7610a_91ef_4071_a94a_24f1627b652b(new Object[] { argClassName }, 54);
		bridgeMethod = (Method) CreateHttpCommonRequestResultEvent._6226b8fb_a7ac_4eca_b7b2_b187894b4d31(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 55);
		CreateHttpCommonRequestResultEvent._6226b8fb_a7ac_4eca_b7b2_b187894b4d31(new Object[] { bridgeMethod, Boolean.TRUE }, 56);
		// Takes afterTag as its target, so the order of the three steps fixes the order tag,
		// sinkClassName, logText in the final text.
		StringBuilder afterSeparator = (StringBuilder) CreateHttpCommonRequestResultEvent._6226b8fb_a7ac_4eca_b7b2_b187894b4d31(
				new Object[] { bridgeMethod, afterTag, new Object[] { sinkClassName } }, 57);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent._45075b2c_ac1e_4a7f_9ed3_21e2d630f586(new Object[] { bridgeClassName }, 58);
		paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent._45075b2c_ac1e_4a7f_9ed3_21e2d630f586(new Object[] { argClassName }, 59);
		bridgeMethod = (Method) CreateHttpCommonRequestResultEvent._45075b2c_ac1e_4a7f_9ed3_21e2d630f586(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 60);
		CreateHttpCommonRequestResultEvent._45075b2c_ac1e_4a7f_9ed3_21e2d630f586(new Object[] { bridgeMethod, Boolean.TRUE }, 61);
		// logText is the last value passed. The afterText result is the object on which
		// sinkMethodName is called next.
		StringBuilder afterText = (StringBuilder) CreateHttpCommonRequestResultEvent._45075b2c_ac1e_4a7f_9ed3_21e2d630f586(
				new Object[] { bridgeMethod, afterSeparator, new Object[] { logText } }, 62);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent._45075b2c_ac1e_4a7f_9ed3_21e2d630f586(new Object[] { bridgeClassName }, 63);
		// The empty Class array requests sinkMethodName with no parameters. It is then called on
		// afterText with an empty argument array, and its result is cast to String.
		Method sinkMethod = (Method) CreateHttpCommonRequestResultEvent._45075b2c_ac1e_4a7f_9ed3_21e2d630f586(
				new Object[] { bridgeClass, sinkMethodName, new Class[0] }, 64);
		CreateHttpCommonRequestResultEvent._3d1f848c_1021_4327_9fb4_fc9dafaccbb5(new Object[] { sinkMethod, Boolean.TRUE }, 65);
		String message = (String) CreateHttpCommonRequestResultEvent._3d1f848c_1021_4327_9fb4_fc9dafaccbb5(
				new Object[] { sinkMethod, afterText, new Object[0] }, 66);
		// Only the finished String reaches this helper. Unlike trace or info, no Severity goes
		// with it.
		CreateHttpCommonRequestResultEvent._3d1f848c_1021_4327_9fb4_fc9dafaccbb5(new Object[] { message }, 67);
	}

	/**
	 * Log an event with tag as main information and logText as additional information.
	 * 
	 * @param tag
	 *            The tag of the event.
	 * @param logText
	 *            The details of the log event.
	 */
	public static void logWithTag(String tag, String logText) {
		// The body is the same as logWithContext, with other helpers and the numbers 94 to 119, so
		// any change to the joining sequence must be made in all three tagged methods.
		if ((Boolean) CreateHttpCommonRequestResultEvent._9a7a480d_d84d_4c22_88fa_060a88385501(new Object[0], 94)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._9a7a480d_d84d_4c22_88fa_060a88385501(new Object[] { -1 }, 95);
			Class c = (Class) CreateHttpCommonRequestResultEvent._9a7a480d_d84d_4c22_88fa_060a88385501(new Object[] { targetClassName }, 96);
			Method m = (Method) CreateHttpCommonRequestResultEvent._77396c82_0022_4dbc_ba4e_ae695a8b2113(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 97);
			CreateHttpCommonRequestResultEvent._77396c82_0022_4dbc_ba4e_ae695a8b2113(new Object[] { m, Boolean.TRUE }, 98);
			CreateHttpCommonRequestResultEvent._77396c82_0022_4dbc_ba4e_ae695a8b2113(new Object[] { m, null, args }, 99);
		}
		// Builds tag + sinkClassName + logText reflectively and passes the result on.
		StringBuilder builder = new StringBuilder();
		Class bridgeClass = (Class) CreateHttpCommonRequestResultEvent._77396c82_0022_4dbc_ba4e_ae695a8b2113(new Object[] { bridgeClassName }, 100);
		Class[] paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent._77396c82_0022_4dbc_ba4e_ae695a8b2113(new Object[] { argClassName }, 101);
		Method bridgeMethod = (Method) CreateHttpCommonRequestResultEvent._77396c82_0022_4dbc_ba4e_ae695a8b2113(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 102);
		CreateHttpCommonRequestResultEvent._77396c82_0022_4dbc_ba4e_ae695a8b2113(new Object[] { bridgeMethod, Boolean.TRUE }, 103);
		// tag goes into the fresh builder first, as in logWithContext.
		StringBuilder afterTag = (StringBuilder) CreateHttpCommonRequestResultEvent._77396c82_0022_4dbc_ba4e_ae695a8b2113(
				new Object[] { bridgeMethod, builder, new Object[] { tag } }, 104);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent.d166d4de_9afb_4f1f_a1f1_961d5ad87fdc(new Object[] { bridgeClassName }, 105);
		paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent.b8597073_da6b_40f8_a22b_34f173325282(new Object[] { argClassName }, 106);
		bridgeMethod = (Method) CreateHttpCommonRequestResultEvent.b90cf5bc_daee_4c4d_b7b0_f27c53702259(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 107);
		CreateHttpCommonRequestResultEvent.b90cf5bc_daee_4c4d_b7b0_f27c53702259(new Object[] { bridgeMethod, Boolean.TRUE }, 108);
		// The middle value is again sinkClassName, passed with afterTag as the target.
		StringBuilder afterSeparator = (StringBuilder) CreateHttpCommonRequestResultEvent._89f31c14_ee21_484d_aa4c_588228dc72be(
				new Object[] { bridgeMethod, afterTag, new Object[] { sinkClassName } }, 109);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent._89f31c14_ee21_484d_aa4c_588228dc72be(new Object[] { bridgeClassName }, 110);
		paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent._89f31c14_ee21_484d_aa4c_588228dc72be(new Object[] { argClassName }, 111);
		bridgeMethod = (Method) CreateHttpCommonRequestResultEvent._89f31c14_ee21_484d_aa4c_588228dc72be(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 112);
		CreateHttpCommonRequestResultEvent._89f31c14_ee21_484d_aa4c_588228dc72be(new Object[] { bridgeMethod, Boolean.TRUE }, 113);
		// The text step, whose StringBuilder result is the target of the sinkMethodName call.
		StringBuilder afterText = (StringBuilder) CreateHttpCommonRequestResultEvent._408baf3e_d079_48c4_8b03_a21bbe0d6489(
				new Object[] { bridgeMethod, afterSeparator, new Object[] { logText } }, 114);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent._2897c78a_4762_405e_b02e_2f724cb9af49(new Object[] { bridgeClassName }, 115);
		Method sinkMethod = (Method) CreateHttpCommonRequestResultEvent._2897c78a_4762_405e_b02e_2f724cb9af49(
				new Object[] { bridgeClass, sinkMethodName, new Class[0] }, 116);
		CreateHttpCommonRequestResultEvent._2897c78a_4762_405e_b02e_2f724cb9af49(new Object[] { sinkMethod, Boolean.TRUE }, 117);
		String message = (String) CreateHttpCommonRequestResultEvent._2897c78a_4762_405e_b02e_2f724cb9af49(
				new Object[] { sinkMethod, afterText, new Object[0] }, 118);
		// Passes the joined String on, with no level attached.
		CreateHttpCommonRequestResultEvent._2897c78a_4762_405e_b02e_2f724cb9af49(new Object[] { message }, 119);
	}

	/**
	 * Log an event with tag as main information and logText as additional information.
	 * 
	 * @param tag
	 *            The tag of the event.
	 * @param logText
	 *            The details of the log event.
	 */
	public static void logWithDetail(String tag, String logText) {
		// The third copy of the tagged sequence, using the numbers 68 to 93. It produces the same
		// ordering of tag, sinkClassName and logText.
		if ((Boolean) CreateHttpCommonRequestResultEvent._3d1f848c_1021_4327_9fb4_fc9dafaccbb5(new Object[0], 68)) {
			Object args[] = new Object[1];
			args[0] = (Integer) CreateHttpCommonRequestResultEvent._3d1f848c_1021_4327_9fb4_fc9dafaccbb5(new Object[] { -1 }, 69);
			Class c = (Class) CreateHttpCommonRequestResultEvent._3d1f848c_1021_4327_9fb4_fc9dafaccbb5(new Object[] { targetClassName }, 70);
			Method m = (Method) CreateHttpCommonRequestResultEvent._0da860c1_85c0_4872_bc20_3b0d30fe2bab(
					new Object[] { c, targetMethodName, new Class[] { int.class } }, 71);
			CreateHttpCommonRequestResultEvent._0da860c1_85c0_4872_bc20_3b0d30fe2bab(new Object[] { m, Boolean.TRUE }, 72);
			CreateHttpCommonRequestResultEvent._0da860c1_85c0_4872_bc20_3b0d30fe2bab(new Object[] { m, null, args }, 73);
		}
		// Builds tag + sinkClassName + logText reflectively and passes the result on.
		StringBuilder builder = new StringBuilder();
		Class bridgeClass = (Class) CreateHttpCommonRequestResultEvent._0da860c1_85c0_4872_bc20_3b0d30fe2bab(new Object[] { bridgeClassName }, 74);
		Class[] paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent._0da860c1_85c0_4872_bc20_3b0d30fe2bab(new Object[] { argClassName }, 75);
		Method bridgeMethod = (Method) CreateHttpCommonRequestResultEvent._0da860c1_85c0_4872_bc20_3b0d30fe2bab(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 76);
		CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(new Object[] { bridgeMethod, Boolean.TRUE }, 77);
		// tag goes into the fresh builder first, and the result is cast to StringBuilder.
		StringBuilder afterTag = (StringBuilder) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(
				new Object[] { bridgeMethod, builder, new Object[] { tag } }, 78);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(new Object[] { bridgeClassName }, 79);
		paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(new Object[] { argClassName }, 80);
		bridgeMethod = (Method) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 81);
		CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(new Object[] { bridgeMethod, Boolean.TRUE }, 82);
		// Appends sinkClassName between the tag and the text.
		StringBuilder afterSeparator = (StringBuilder) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(
				new Object[] { bridgeMethod, afterTag, new Object[] { sinkClassName } }, 83);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(new Object[] { bridgeClassName }, 84);
		paramTypes = new Class[1];
		paramTypes[0] = (Class) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(new Object[] { argClassName }, 85);
		bridgeMethod = (Method) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(
				new Object[] { bridgeClass, bridgeMethodName, paramTypes }, 86);
		CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(new Object[] { bridgeMethod, Boolean.TRUE }, 87);
		// The final append. afterText is the target for sinkMethodName below.
		StringBuilder afterText = (StringBuilder) CreateHttpCommonRequestResultEvent._38d038af_29a2_4892_937c_6bac33d5d759(
				new Object[] { bridgeMethod, afterSeparator, new Object[] { logText } }, 88);

		bridgeClass = (Class) CreateHttpCommonRequestResultEvent._9a7a480d_d84d_4c22_88fa_060a88385501(new Object[] { bridgeClassName }, 89);
		Method sinkMethod = (Method) CreateHttpCommonRequestResultEvent._9a7a480d_d84d_4c22_88fa_060a88385501(
				new Object[] { bridgeClass, sinkMethodName, new Class[0] }, 90);
		CreateHttpCommonRequestResultEvent._9a7a480d_d84d_4c22_88fa_060a88385501(new Object[] { sinkMethod, Boolean.TRUE }, 91);
		String message = (String) CreateHttpCommonRequestResultEvent._9a7a480d_d84d_4c22_88fa_060a88385501(
				new Object[] { sinkMethod, afterText, new Object[0] }, 92);
		// Only the finished String is passed on, as in the other two tagged methods.
		CreateHttpCommonRequestResultEvent._9a7a480d_d84d_4c22_88fa_060a88385501(new Object[] { message }, 93);
	}

}
