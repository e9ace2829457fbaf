/*
 * Keeps the license configuration as an XML file at the path from AppStorageUtil and caches its
 * parsed form in the static licenseConfig. getLicenseConfig first checks a license type stored in
 * default shared preferences. When such a type is pending, it is written to the file through
 * setLicenseMode, the preference is removed and the file is read back. Otherwise the cache is
 * reloaded only when it is empty or the file is gone. setLicenseMode always writes with
 * updateLicenseMode and then re-reads with readConfig, so the cache follows each write.
 */
package com.pelnenor.licenseutils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.pelnenor.commonutils.util.AppStorageUtil;
import com.pelnenor.licenseutils.R;
import com.pelnenor.licenseutils.bo.LicenseConfig;
import com.pelnenor.licenseutils.bo.NCheckLicenseType;
import com.pelnenor.licensing.NLicenseInfoSourceType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class ConfigUtil {
    /**
     * Holds the result of the last readConfig and is null until the first read; readConfig assigns
     * it in its finally block, so after any read it is non-null even when parsing failed.
     */
    public static LicenseConfig licenseConfig;

    public static LicenseConfig getLicenseConfig(Context context) {
        // Only preference values other than -1 (the absent default) and 0 count as a pending type;
        // a stored 2, for example, writes DONGLE with empty expiration and license and
        // serverLicense false, replacing the earlier file content, while a value such as 4 passes
        // this check but matches no case, so nothing is written.
        if (LicenseSettingsUtil.getLicenseType(context) != -1 && (LicenseSettingsUtil.getLicenseType(context) != 0)) {
            switch (LicenseSettingsUtil.getLicenseType(context)) {
                case -1:
                    setLicenseMode(NCheckLicenseType.NONE, "", "", false);
                    break;
                case 1:
                    setLicenseMode(NCheckLicenseType.FILE, "", "", false);
                    break;
                case 2:
                    setLicenseMode(NCheckLicenseType.DONGLE, "", "", false);
                    break;
                case 3:
                    setLicenseMode(NCheckLicenseType.INTERNET, "", "", false);
                    break;
            }

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            // Removing the key makes later calls take the else branch, so the stored type is
            // applied to the file just once.
            editor.remove(context.getString(R.string.license_type__key));
            editor.apply();

            // setLicenseMode already re-read the file for matched values, so this read mainly
            // matters when no case matched.
            readConfig();
        } else {
            File licenseConfigFile = new File(AppStorageUtil.getLicenseConfigPath());
            // Reads only when nothing is cached yet or the file was deleted; otherwise the cached
            // object is returned as is, even if the file's content changed.
            if (licenseConfig == null || !licenseConfigFile.exists()) {
                readConfig();
            }
        }
        return licenseConfig;
    }

    /**
     * Maps the licensing library's source type to this module's type by matching constant names;
     * any constant not listed yields NONE.
     */
    private NCheckLicenseType getNCheckLicenseType(NLicenseInfoSourceType nLicenseInfoSourceType) {
        switch (nLicenseInfoSourceType) {
            case UNKNOWN:
                return NCheckLicenseType.UNKNOWN;
            case FILE:
                return NCheckLicenseType.FILE;
            case DONGLE:
                return NCheckLicenseType.DONGLE;
            case INTERNET:
                return NCheckLicenseType.INTERNET;
            default:
                return NCheckLicenseType.NONE;
        }
    }

    /**
     * Inverse of getNCheckLicenseType, except that NONE and any unlisted constant yield null
     * instead of a source type.
     */
    private NLicenseInfoSourceType getNLicenseInfoSourceType(NCheckLicenseType nCheckLicenseType) {
        switch (nCheckLicenseType) {
            case UNKNOWN:
                return NLicenseInfoSourceType.UNKNOWN;
            case FILE:
                return NLicenseInfoSourceType.FILE;
            case DONGLE:
                return NLicenseInfoSourceType.DONGLE;
            case INTERNET:
                return NLicenseInfoSourceType.INTERNET;
            case NONE:
            default:
                return null;
        }
    }

    /**
     * Locals start at NONE, empty strings and false and are overwritten only by the tags found, so
     * a missing tag keeps its default in the resulting LicenseConfig.
     */
    private static void readConfig() {
        // Initialize defaults.  Values are set at end of block
        NCheckLicenseType licenseMode = NCheckLicenseType.NONE;
        String cloudLicenseExpiration = "";
        String rawLicense = "";
        boolean serverLicense = false;

        InputStreamReader inputReader = null;
        FileInputStream fin = null;

        try {
            File licenseConfigFile = new File(AppStorageUtil.getLicenseConfigPath());
            // A missing file is first created with the defaults through setLicenseMode, which
            // itself runs readConfig; this outer call then goes on to open and parse the newly
            // written file.
            if (!licenseConfigFile.exists()) {
                setLicenseMode(licenseMode, "", "", false);
            }
            fin = new FileInputStream(licenseConfigFile);

            inputReader = new InputStreamReader(fin);

            // available() on a file stream gives the remaining byte count, used here as the char
            // buffer size before a single read call.
            char[] buffer = new char[fin.available()];

            //noinspection ResultOfMethodCallIgnored
            inputReader.read(buffer);

            String input = new String(buffer);

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(input));
            int eventType = xpp.getEventType();

            // Holds the name of the most recent start tag; it is not cleared at end tags, so each
            // text event is attributed to the last opened element.
            String openTag = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    System.out.println("Start document");
                } else if (eventType == XmlPullParser.START_TAG) {
                    System.out.println("Start tag " + xpp.getName());
                    openTag = xpp.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    System.out.println("End tag " + xpp.getName());
                } else if (eventType == XmlPullParser.TEXT) {
                    if (xpp.getText().length() > 0 && openTag != null) {
                        if (openTag.equals("LicenseMode")) {
                            if (xpp.getText().length() > 0) {
                                // Non-numeric text throws NumberFormatException, which the outer
                                // Exception handler catches; parsing stops and the finally block
                                // stores the values gathered so far.
                                int modeId = Integer.parseInt(xpp.getText());

                                // Stored ids map as -1 to NONE, 1 to FILE, 2 to DONGLE and 3 to
                                // INTERNET; anything else, such as 0 or 7, gives UNKNOWN.
                                switch (modeId) {
                                    case -1:
                                        licenseMode = NCheckLicenseType.NONE;
                                        break;
                                    case 1:
                                        licenseMode = NCheckLicenseType.FILE;
                                        break;
                                    case 2:
                                        licenseMode = NCheckLicenseType.DONGLE;
                                        break;
                                    case 3:
                                        licenseMode = NCheckLicenseType.INTERNET;
                                        break;
                                    default:
                                        licenseMode = NCheckLicenseType.UNKNOWN;
                                        break;
                                }
                            }
                        } else if (openTag.equals("CloudLicenseExpiration")) {
                            cloudLicenseExpiration = xpp.getText();
                        } else if (openTag.equals("RawLicense")) {
                            rawLicense = xpp.getText();
                        } else if (openTag.equals("serverLicense")) {
                            // Only the exact text "true" sets the flag; "TRUE" or "1" both give
                            // false.
                            if (xpp.getText() != null && xpp.getText().equals("true")) {
                                serverLicense = true;
                            } else {
                                serverLicense = false;
                            }
                        }
                    }
                }
                try {
                    eventType = xpp.next();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
                if (fin != null) {
                    fin.close();
                }
            } catch (Exception fe) {
                fe.printStackTrace();
            } finally {
                // Runs on every path, including exceptions and close failures, so the cache is
                // always replaced with whatever values were gathered.
                licenseConfig = new LicenseConfig(licenseMode, cloudLicenseExpiration, rawLicense, serverLicense);
            }
        }
    }

    /**
     * Persists the four values, then refreshes licenseConfig from the file, so the cache reflects
     * what was written and read back rather than the arguments themselves.
     */
    public static void setLicenseMode(NCheckLicenseType licenseMode, String cloudLicenseExpiration, String rawLicense, boolean serverLicense) {
        updateLicenseMode(licenseMode, cloudLicenseExpiration, rawLicense, serverLicense);
        readConfig();
    }

    /**
     * Writes one document with a LicenseConfig root holding LicenseMode, CloudLicenseExpiration,
     * RawLicense and serverLicense elements, the tag names readConfig matches.
     */
    private static void updateLicenseMode(NCheckLicenseType licenseMode, String cloudLicenseExpiration, String rawLicense, boolean serverLicense) {
        FileOutputStream fout = null;
        try {
            // Opening the stream truncates any existing file, so the old config is gone even if
            // serialization fails afterwards.
            fout = new FileOutputStream(new File(AppStorageUtil.getLicenseConfigPath()));

            // The document is built in a StringWriter first and written to the file in one call at
            // the end.
            XmlSerializer serialize = Xml.newSerializer();
            StringWriter st = new StringWriter();
            serialize.setOutput(st);

            serialize.startDocument("UTF-8", true);

            serialize.startTag(null, "LicenseConfig");

            serialize.startTag(null, "LicenseMode");
            // Stored as the decimal text of getValue(), which readConfig parses back with
            // Integer.parseInt.
            String licenseModeValue = String.valueOf(licenseMode.getValue());
            serialize.text(licenseModeValue);
            serialize.endTag(null, "LicenseMode");

            serialize.startTag(null, "CloudLicenseExpiration");
            serialize.text(cloudLicenseExpiration);
            serialize.endTag(null, "CloudLicenseExpiration");

            serialize.startTag(null, "RawLicense");
            serialize.text(rawLicense);
            serialize.endTag(null, "RawLicense");

            serialize.startTag(null, "serverLicense");
            // Written as "true" or "false" to match the exact string comparison in readConfig.
            serialize.text(serverLicense ? "true" : "false");
            serialize.endTag(null, "serverLicense");

            serialize.endTag(null, "LicenseConfig");

            serialize.endDocument();

            //write xml data into the FileOutputStream
            serialize.flush();

            // getBytes() encodes with the platform default charset, which is UTF-8 on Android.
            fout.write(st.toString().getBytes());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
