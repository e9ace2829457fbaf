package ValdaTor.Driver;

import android.util.Log;

/**
 * Log of the fingerprint reader drivers.
 */
public class SGLog {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}
}
