/*
 * Reads /proc/self/maps line by line and reports whether the process has mapped executable code
 * from a shared library under the app storage roots, other than the library named by DLL_NAME. The
 * system and app roots come from environment variables, with fixed fallbacks when a variable is
 * unset.
 */
package com.pelnenor.licensing;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class LibraryCheck {

	private static final String TAG = "LibraryCheck";
	private static final String DLL_NAME = "NService";

	private LibraryCheck() {

	}

	/**
	 * Returns the environment variable's value, or defaultValue when the variable is unset; an
	 * empty value is returned as it is.
	 */
	private static String getEnvValue(String envName, String defaultValue) {
		String envValue = System.getenv(envName);
		if (envValue == null) {
			envValue = defaultValue;
		}
		return envValue;
	}

	/**
	 * Scans the executable mappings of the current process and returns false if a shared library
	 * from an application location other than libNService is loaded.
	 */
	public static boolean check() {
		final String ANDROID_ROOT = getEnvValue("ANDROID_ROOT", "/system");
		final String ANDROID_DATA = getEnvValue("ANDROID_DATA", "/data");
		final String ASEC_MOUNTPOINT = getEnvValue("ASEC_MOUNTPOINT", "/mnt/asec");

		// These patterns are full-string regexes for String.matches, built from the resolved
		// roots; for example, "/system/lib/.*" when ANDROID_ROOT is unset.
		final String[] SYSTEM_MOUNTPOINT_RE = new String[] { ANDROID_ROOT + "/lib/.*", ANDROID_ROOT + "/bin/.*", "/dev/.*" };
		final String[] APP_MOUNTPOINT_RE = new String[] { ASEC_MOUNTPOINT + "/.*\\.so.*", ANDROID_DATA + "/.*\\.so.*" };

		boolean result = true;
		try {
			FileInputStream fstream = new FileInputStream("/proc/self/maps");
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			while ((strLine = br.readLine()) != null) {
				strLine = strLine.trim();
				// A maps line holds address, permissions, offset, device, inode and path. Limiting
				// the split to 6 keeps a path that contains spaces in one token, while anonymous
				// mappings have no path, give fewer than 6 tokens and are skipped.
				String[] tokens = strLine.split("\\s+", 6);
				if (tokens.length < 6)
					continue;
				// Only mappings that are readable, executable and private are examined.
				if (!tokens[1].matches("r-xp"))
					continue;

				boolean isSystemLib = false;
				for (String re : SYSTEM_MOUNTPOINT_RE) {
					if (tokens[5].matches(re)) {
						isSystemLib = true;
						break;
					}
				}
				if (isSystemLib)
					continue;

				boolean isAppLib = false;
				for (String re : APP_MOUNTPOINT_RE) {
					if (tokens[5].matches(re)) {
						isAppLib = true;
						break;
					}
				}
				if (isAppLib) {
					// For example, "/data/app/x/lib/libother.so" fails this pattern and clears
					// result, while a path ending in "/libNService.so" passes and leaves result
					// unchanged.
					if (!tokens[5].matches(".*/lib" + DLL_NAME + ".so.*")) {
						tokens[5].replace("(deleted)", "");
						result = false;
					}
					continue;
				}
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
