/*
 * Sends license-related log lines to Crashlytics breadcrumbs and to a java.util.logging logger
 * that writes to the console and a size-capped text file in the device log directory; it can also
 * save image bytes there. The static block runs once, on first use of the class: it creates the
 * directory, strips the root logger's handlers and attaches console and file handlers sharing one
 * formatter. The text log methods call logp with the caller's message in the source-class slot and
 * the parameter string as the record message, so the formatter prints both in its bracketed
 * fields.
 */
package com.pelnenor.licenseutils.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.commonutils.util.DateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Locale;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LicenseLoggerUtil {

    private static final String LICENSE_LOG_FILE_NAME = "license_log.txt";

    private final static Logger LOGGER = Logger.getLogger("LicenseLogger");

    private static final String LOG_FORMAT = "%s\t%s";

    static {
        // Initialize Log Directory
        final File logDirectory = new File(AppStorageUtil.getDeviceLogDirPath());
        // mkdir creates only the last path level; if a parent is missing, the file handler below
        // fails and the error is reported on the console.
        if (!logDirectory.exists()) {
            logDirectory.mkdir();
        }

        // Remove the root logger's handlers
        Logger rootLogger = Logger.getLogger("");
        // LOGGER passes records to its parent by default, so removing the root handlers keeps each
        // line from being printed a second time by the default root handler.
        Handler[] handlers = rootLogger.getHandlers();
        for (Handler handler : handlers) {
            rootLogger.removeHandler(handler);
        }

        // Initialize Simple Formatter
        SimpleFormatter sf = new SimpleFormatter() {
            // Arguments are 1 the record date, shown as date, time and milliseconds, 2 the level
            // name, 3 the source class name, 4 the message and 5 a stack trace or empty text;
            // log("Check", "ok") gives "[<date> <time>.<ms>] [INFO] [Check] ok " followed by a
            // newline.
            private static final String FORMAT = "[%1$tF %1$tT.%1$tL] [%2$s] [%3$s] %4$s %5$s %n";

            // Renders the full stack trace, including causes, into a string for the fifth format
            // field.
            private String getStackTrace(Throwable throwable) {
                StringWriter result = new StringWriter();
                PrintWriter printWriter = new PrintWriter(result);
                throwable.printStackTrace(printWriter);
                return result.toString();
            }

            @Override
            public synchronized String format(LogRecord record) {
                return String.format(Locale.ENGLISH,
                        FORMAT,
                        new Date(record.getMillis()),
                        record.getLevel().getName(),
                        record.getSourceClassName(),
                        record.getMessage(),
                        record.getThrown() != null ? getStackTrace(record.getThrown()) : ""//Prints Stack Trace
                );
            }
        };

        // Initialize Console Handler
        Handler consoleHandler = new ConsoleHandler();
        consoleHandler.setFormatter(sf);
        consoleHandler.setLevel(Level.ALL); // If you do the filtering in the log itself, you don't have to set the level here
        LOGGER.addHandler(consoleHandler);

        // Initialize File Handler
        try {
            File logFile = new File(logDirectory, LICENSE_LOG_FILE_NAME);
            // A 1 MiB limit with a count of 1 keeps a single log file with no backups, and append
            // true keeps earlier lines across app starts.
            Handler fileHandler = new FileHandler(logFile.getAbsolutePath(),
                    1024*1024, // Max size of log file
                    1, // Number of backup log files
                    true // APPEND LOGS; SET TO FALSE TO START FRESH LOGS ON EVERY APP STARTUP
            );
            fileHandler.setFormatter(sf);
            fileHandler.setLevel(Level.ALL); // If you do the filtering in the log itself, you don't have to set the level here
            LOGGER.addHandler(fileHandler);

        } catch (Exception e) {
            // Only the console handler is attached at this point, so the failure is reported
            // there.
            LOGGER.log(Level.SEVERE, "Could not create file handler", e);
        }
    }

    private LicenseLoggerUtil() {
    }

    /**
     * Sends "msg<TAB>params" to Crashlytics, then logs at INFO with msg in the source-class slot
     * and params as the message; errors from the local logger are swallowed so they do not reach
     * the caller.
     */
    public static void log(String msg, String params) {
        FirebaseCrashlytics.getInstance().log(String.format(LOG_FORMAT, msg, params));

        try {
            LOGGER.logp(Level.INFO, msg, "", params);
        } catch (Exception ignored) {}
    }

    /**
     * Records only locally, not in Crashlytics, under the fixed source name ADMIN with Login or
     * Logout as the message.
     */
    public static void logAdminEvents(boolean loggedIn) {
        String message = loggedIn ? "Login" : "Logout";

        try {
            LOGGER.logp(Level.INFO, "ADMIN", "", message);
        } catch (Exception ignored) {}
    }

    /**
     * Also reports err to Crashlytics as a non-fatal exception, and passing err to logp makes the
     * formatter append its stack trace; the level stays INFO.
     */
    public static void log(String msg, String params, Throwable err) {
        FirebaseCrashlytics.getInstance().log(String.format(LOG_FORMAT, msg, params));
        FirebaseCrashlytics.getInstance().recordException(err);

        try {
            LOGGER.logp(Level.INFO, msg, "", params, err);
        } catch (Exception ignored) {}
    }

    /**
     * Saves the bytes as a .jpeg file named from the current time in the device log directory; a
     * file already bearing that name is deleted first, so two calls within the same formatted time
     * keep only the later image, and failures never reach the caller.
     */
    public static void log(String img, byte[] imgBytes) {
        try {
            String dateNow = DateUtil.getYMDHMSSFormat().format(new Date(System.currentTimeMillis()));
            File imageFile = new File(AppStorageUtil.getDeviceLogDirPath(), dateNow + ".jpeg");
            if (imageFile.exists()) {
                imageFile.delete();
            }
            try (FileOutputStream fout = new FileOutputStream(imageFile)) {
                fout.write(imgBytes);
                fout.flush();
                fout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ignored) {
        }
    }
}
