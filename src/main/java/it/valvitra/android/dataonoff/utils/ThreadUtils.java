package it.valvitra.android.dataonoff.utils;

/**
 * Utility methods with Threads.
 */
public class ThreadUtils {

	/**
	 * Sleep the thread for the specified millis.
	 * 
	 * @param millis
	 *            the time in millis to sleep.
	 */
	public static void sleepThread(long millis) {

		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt ends the sleep early and is only printed, not rethrown.
			e.printStackTrace();
		}
	}
}
