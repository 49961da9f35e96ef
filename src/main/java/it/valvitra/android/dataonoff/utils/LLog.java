package it.valvitra.android.dataonoff.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.Arrays;

/**
 * Small class facility to help with application logging, through crash reporting services in this case.
 */
public class LLog {

	public static final int MIN_TAG_LENGTH = 30;

	/**
	 * Logs errors to the local logcat and to crash reporting service.
	 * <p>
	 * 
	 * @param caller
	 *            a class or a string used to create the log tag
	 * @param msg
	 *            extra message to add to the log
	 * @param t
	 *            a Throwable to pass to crash reporting service
	 */
	public static void error(final Object caller, final String msg, final Throwable t) {

		String tag = createTag(caller);
		Crashlytics.log(Log.ERROR, tag, msg);
		
		Crashlytics.logException(t);
	}

	/**
	 * Logs errors to the local logcat and to crash reporting service.
	 * <p>
	 * 
	 * @param caller
	 *            a class or a string used to create the log tag
	 * @param t
	 *            a Throwable to pass to crash reporting service
	 */
	public static void error(final Object caller, final Throwable t) {

		// A null Throwable throws NullPointerException here; a null message is passed on as is.
		LLog.error(caller, t.getMessage(), t);

	}

	/**
	 * Logs errors to the local logcat and to crash reporting service.
	 * <p>
	 * 
	 * @param caller
	 *            a class or a string used to create the log tag
	 * @param msgs
	 *            the messages to log
	 */
	public static void error(final Object caller, final String... msgs) {

		String tag = createTag(caller);
		String msg = createMessage(getMethodName(), msgs);
		Crashlytics.log(Log.ERROR, tag, msg);

	}
	

	/**
	 * Info logging; does nothing in this build.
	 * <p>
	 * 
	 * @param caller
	 *            a class or a string used to create the log tag
	 * @param msgs
	 *            the messages to log
	 */
	public static void info(final Object caller, final String... msgs) {
	}

	/**
	 * Info logging; does nothing in this build.
	 * <p>
	 * 
	 * @param caller
	 *            a class used to create the log tag
	 * @param msgs
	 *            the messages to log
	 */
	public static void info(final Class<?> caller, final String... msgs) {
	}

	/**
	 * Debug logging; does nothing in this build.
	 * <p>
	 * 
	 * @param caller
	 *            a class or a string used to create the log tag
	 * @param msgs
	 *            the messages to log
	 */
	public static void debug(final Object caller, final String... msgs) {
	}

	/**
	 * Debug logging; does nothing in this build.
	 * <p>
	 * 
	 * @param caller
	 *            a class used to create the log tag
	 * @param msgs
	 *            the messages to log
	 */
	public static void debug(final Class<?> caller, final String... msgs) {
	}

	/**
	 * Trace logging; does nothing in this build.
	 * <p>
	 * 
	 * @param caller
	 *            a class used to create the log tag
	 * @param msgs
	 *            the messages to log
	 */
	public static void trace(final Class<?> caller, final String... msgs) {
	}

	private static String getMethodName() {
		// The fixed index assumes the caller of error(Object, String...) sits exactly there, so
		// call this only directly from that method; an extra wrapper frame names the wrong method.
		return Thread.currentThread().getStackTrace()[4].getMethodName();
	}

	/**
	 * A String is used as the tag itself; anything else is tagged by its class, so a null caller
	 * throws NullPointerException.
	 */
	private static String createTag(final Object caller) {

		// If it's a string use it
		if (caller instanceof String) return createTag((String) caller);

		// Assume it's an Object (this overload does not handle primitives)
		return createTag(caller.getClass());

	}

	private static String createTag(final Class<?> caller) {

		// Anonymous classes have an empty simple name, so the binary name such as "Outer$1" is
		// used instead.
		String tag;

		// Use the SimpleName if available, or the full class name if needed
		if (caller.getSimpleName().isEmpty()) tag = createTag(caller.getName());
		else tag = createTag(caller.getSimpleName());

		return tag;
	}

	private static String createTag(final String caller) {

		return padTag(caller);

	}

	private static String createMessage(final String methodName, final String... msgs) {
		// With method "onClick" and msgs {"a", "b"} this gives "onClick [a, b]"; with no msgs just
		// "onClick".
		return methodName + (msgs.length > 0 ? " " + Arrays.toString(msgs) : "");
	}

	private static String padTag(String tag) {

		// Right-justifies the name in 30 columns after "-->": "NetworkUtils" (12 chars) becomes
		// "-->", 18 spaces, then the name. Longer names are kept whole, not cut.
		return String.format("-->%30s", tag);
	}

}
