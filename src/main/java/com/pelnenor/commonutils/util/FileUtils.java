package com.pelnenor.commonutils.util;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * File helpers for licence files, backups and imports.
 */
public class FileUtils {

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFileOrDirectory(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrDirectory(child);
            }
        }
        return file.delete();
    }

    /** Deletes a document of a chosen storage location, with everything in it. */
    public static boolean deleteFileOrDirectory(DocumentFile file) {
        return file != null && file.exists() && file.delete();
    }

    public static void copyFile(InputStream inputStream, File destination, boolean overwrite) throws IOException {
        if (destination.exists() && !overwrite) {
            throw new IOException("File already exists: " + destination.getAbsolutePath());
        }
        try (OutputStream outputStream = new FileOutputStream(destination, false)) {
            copy(inputStream, outputStream);
        }
    }

    public static void copyFile(File source, OutputStream outputStream) throws IOException {
        try (InputStream inputStream = new FileInputStream(source)) {
            copy(inputStream, outputStream);
        }
        outputStream.flush();
    }

    private static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }

    /** The whole content of a file as UTF-8 text. */
    public static String readFileExactly(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    public static String getStringConetnt(String path) throws IOException {
        return readFileExactly(new File(path));
    }

    public static void writeToFile(String content, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /** True unless the licence file stored now holds exactly this content. */
    public static boolean isNotDuplicateFile(String content) {
        try {
            File licenseFile = new File(AppStorageUtil.getLicenseFilePath());
            return !licenseFile.exists() || !readFileExactly(licenseFile).equals(content);
        } catch (Exception e) {
            return true;
        }
    }
}
