/*
 * Resolves the app's working folders under the app-specific external files directory. It exposes
 * their paths, a text listing of their contents, their combined size and the list of folders to
 * gather for diagnostics. initialize must be called first: it fixes every folder path and tries to
 * create the license, database and device log folders, and the path getters fail on null fields
 * until it has run. migrate copies the database and license folders from a document tree into the
 * app directory and deletes the source only when every copy succeeded.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.os.Environment;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppStorageUtil {

    private static final String LOG_TAG = AppStorageUtil.class.getSimpleName();
    private static final String LICENSE_FILE_NAME = "license.lic";
    private static final String LICENSE_CONFIG_NAME = "config.xml";
    public static final String FILE_SEPARATOR = System.getProperty("file.separator");

    public static final String DATA_FOLDER = "data";
    public static final String LIC_FOLDER = "Licenses";
    public static final String DB_FOLDER = "db1";
    public static final String DEVICE_LOG_FOLDER = "DeviceLog";
    public static final String DIAGNOSTIC_FOLDER = "diagnostic";
    public static final String TEMP_FOLDER = "Temp";

    private static File appDir;
    private static File dataFileDir;
    private static File licenseDir;
    private static File dbDir;
    private static File deviceLogDir;
    private static File tempDir;
    private static File diagnosticDir;

    /**
     * Stops at the first folder that cannot be created, so later folders are not attempted; the
     * data, diagnostic and temp folders are never created here.
     */
    private static void createDirectories() throws Exception {
        if (!createDirectoryIfNotExist(licenseDir)) {
            throw new Exception("Could not create License  Directory");
        }
        if (!createDirectoryIfNotExist(dbDir)) {
            throw new Exception("Could not create DB  Directory");
        }
        if(!createDirectoryIfNotExist(deviceLogDir)) {
            throw new Exception("Could not create Device log  Directory");
        }
    }

    /**
     * Create directory if doesn't exists.
     */
    private static boolean createDirectoryIfNotExist(File directory) {
        boolean result = false;
        // When external storage is not mounted, the method returns false without touching the
        // folder, so createDirectories fails on the license folder first.
        if (isExternalStorageWritable()) {
            try {
                // Create folder if not exists.
                if (!directory.exists())
                    result = directory.mkdirs();
                else
                    result = true;

            } catch (SecurityException ex) {
                // A SecurityException from exists or mkdirs counts as failure instead of
                // propagating.
                result = false;
            }
        }
        return result;
    }

    public static void initialize(Context context,
                                  String storageName) {
        appDir = context.getExternalFilesDir(null);
        dataFileDir = new File(appDir, DATA_FOLDER);
        licenseDir = new File(appDir, LIC_FOLDER);
        dbDir = new File(appDir, DB_FOLDER);
        deviceLogDir = new File(appDir, DEVICE_LOG_FOLDER);
        diagnosticDir = new File(appDir, DIAGNOSTIC_FOLDER);
        tempDir = new File(appDir, TEMP_FOLDER);

        // Creation failures are swallowed; the paths are still set, so later file access may find
        // the folders absent.
        try {
            createDirectories();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Checks if external storage is available for read and write
     */
    private static boolean isExternalStorageWritable() {
        boolean mExternalStorageWritable =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return mExternalStorageWritable;
    }

    public static String getAppDir() {
        return appDir.getAbsolutePath();
    }

    public static File getAppDirectory() {
        return appDir;
    }

    public static String getDataFileDirPath() {
        return dataFileDir.getAbsolutePath();
    }

    public static String getLicenseFilePath() {
        return new File(licenseDir, LICENSE_FILE_NAME).getAbsolutePath();
    }

    public static String getLicenseConfigPath() {
        return new File(licenseDir, LICENSE_CONFIG_NAME).getAbsolutePath();
    }

    public static String getDatabaseDirPath() {
        return dbDir.getPath();
    }

    public static String getLiceseDirPath() {
        return licenseDir.getAbsolutePath();
    }

    public static String getDeviceLogDirPath() {
        return deviceLogDir.getPath();
    }

    public static String getDiagnosticDirPath() {
        return diagnosticDir.getPath();
    }

    public static String getTempDirPath() {
        return tempDir.getPath();
    }

    /**
     * Read the directory and files from root.
     *
     * @return Directory and files text.
     */
    public static StringBuilder readStorage() {
        StringBuilder results = new StringBuilder();
        if (appDir != null) {
            // Only the data, license, database and device log folders are listed, each as its name
            // followed by its entries. Sections after the first start with a line separator even
            // when earlier sections were absent.
            if (dataFileDir.exists()) {
                results.append(dataFileDir.getName());
                results.append(System.getProperty("line.separator"));
                results.append(readDir(dataFileDir));
            }
            if (licenseDir.exists()) {
                results.append(System.getProperty("line.separator"));
                results.append(licenseDir.getName());
                results.append(System.getProperty("line.separator"));
                results.append(readDir(licenseDir));
            }
            if (dbDir.exists()) {
                results.append(System.getProperty("line.separator"));
                results.append(dbDir.getName());
                results.append(System.getProperty("line.separator"));
                results.append(readDir(dbDir));
            }
            if (deviceLogDir.exists()) {
                results.append(System.getProperty("line.separator"));
                results.append(deviceLogDir.getName());
                results.append(System.getProperty("line.separator"));
                results.append(readDir(deviceLogDir));
            }
        }
        // Reached with an empty builder when initialize has not run or none of the four folders
        // exists.
        if (results.length() == 0) {
            results.append("No directory found");
        }
        return results;
    }

    /**
     * Read the sub-directory and files.
     *
     * @param dir Directory.
     * @return Sub directory and file names.
     */
    private static StringBuilder readDir(File dir) {
        StringBuilder results = new StringBuilder();
        File[] files = dir.listFiles();
        // Lists only direct children, without recursing. Each line is five spaces, the name, a
        // space, the length and "bytes", e.g. "     lic.dat 512bytes", with separators between
        // lines but none after the last.
        for (File file : files) {
            long fileSize = file.length();
            if (results.length() == 0) {
                results.append("     " + file.getName() + " " + fileSize + "bytes");
            } else {
                results.append(System.getProperty("line.separator"));
                results.append("     " + file.getName() + " " + fileSize + "bytes");
            }
        }
        return results;
    }

    public static boolean migrate(DocumentFile externalDir, Context context) {
        boolean res = true;
        // A missing or non-folder source counts as nothing to migrate and reports success.
        if (!externalDir.exists() || !externalDir.isDirectory()) {
            return true;
        }
        if (externalDir.canRead()) {
            boolean copyResult = true;
            for (DocumentFile file : externalDir.listFiles()) {
                // Only subfolders named DB_FOLDER or LIC_FOLDER are copied, and other entries are
                // ignored. The &= still runs copyDirectory for every matching folder after a
                // failure.
                if (file.isDirectory() && (file.getName().equals(DB_FOLDER) || file.getName().equals(LIC_FOLDER))) {
                    copyResult &= copyDirectory(file, appDir, context);
                }
            }
            res = copyResult;
        } else {
            res = false;
        }
        // The source tree is deleted only when every matched folder copied fully; an unreadable
        // source is kept.
        if (res) {
            FileUtils.deleteFileOrDirectory(externalDir);
        }
        return res;
    }

    private static boolean copyDirectory(DocumentFile sourceDir, File destDir, Context context) {
        boolean copyResult = true;
        // The copy lands in a folder of the same name under destDir, e.g. appDir/db1.
        File newDestDir = new File(destDir, sourceDir.getName());

        // Only files at the top level are copied; folders nested inside the source are skipped.
        for (DocumentFile file : sourceDir.listFiles()) {
            if (file.isFile()) {
                if (file.canRead()) {
                    File destFile = new File(newDestDir, file.getName());
                    if (destFile.exists()) {
                        // An existing destination file ends the copy at once with false. Files
                        // already copied stay in place, and migrate does not delete the source.
                        return false;
                    }
                    try {
                        FileUtils.copyFile(context.getContentResolver().openInputStream(file.getUri()), destFile, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed or unreadable file marks the result false, but the loop goes on
                        // with the remaining files.
                        copyResult = false;
                    }
                } else {
                    copyResult = false;
                }
            }
        }
        return copyResult;
    }

    public static boolean isNCheck5DirExist(String dirName) {
        // Looks for the named folder at the root of shared external storage, not in the
        // app-specific directory, and requires it to be a readable directory.
        String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_SEPARATOR + dirName;
        File ncheckDir = new File(externalDir);
        return ncheckDir.exists() && ncheckDir.isDirectory() && ncheckDir.canRead();
    }

    public static long diagnosticDataFilesSizeKB() {
        // Each folder's size is divided by 1024 and truncated before summing. If getFolderSize
        // reports 1500 for each folder, the result is 1 + 1 + 1 = 3, not 4500 / 1024 = 4. The
        // diagnostic and temp folders are not counted.
        return (StorageUtil.getFolderSize(dbDir) / 1024 +
                StorageUtil.getFolderSize(licenseDir) / 1024 +
                StorageUtil.getFolderSize(deviceLogDir) / 1024);
    }

    public static List<File> getDiagnosticFolders(boolean saveDB) {
        List<File> foldersToCopy = new ArrayList<>();
        // The license and device log folders are always included, in that order; the database
        // folder is appended last only when saveDB is true.
        foldersToCopy.add(licenseDir);
        foldersToCopy.add(deviceLogDir);
        if (saveDB) {
            foldersToCopy.add(dbDir);
        }
        return foldersToCopy;
    }
}
