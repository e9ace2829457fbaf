/*
 * Builds and extracts AES-256 password-protected zip archives with zip4j. zipFile adds a folder's
 * top-level entries and wraps failures in an unchecked exception. unZip validates and extracts an
 * archive and maps failures to checked exceptions that tell a wrong password apart from a bad
 * file.
 */
package com.pelnenor.commonutils.util;

import com.pelnenor.commonutils.exception.InvalidFileException;
import com.pelnenor.commonutils.exception.InvalidPasswordException;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Password-protected (AES) zip archives for backups and the legacy database export.
 */
public class ZipUtil {

    /**
     * Zips every file of the folder, except the archive itself, into the archive at zipPath. A
     * failure is thrown as an UncheckedIOException.
     */
    public static void zipFile(File folder, String password, String zipPath) {
        // Every entry added below uses these parameters, so each file is AES-encrypted with a
        // 256-bit key.
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        parameters.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        File target = new File(zipPath);
        // The password applies to the whole archive. A null password fails here with a
        // NullPointerException.
        try (ZipFile zipFile = new ZipFile(target, password.toCharArray())) {
            File[] files = folder.listFiles();
            if (files == null) {
                throw new IOException("Not a folder: " + folder.getAbsolutePath());
            }
            for (File file : files) {
                // The archive may sit inside the folder being zipped, and adding it would make it
                // include itself.
                if (file.getAbsoluteFile().equals(target.getAbsoluteFile())) {
                    continue;
                }
                // Subfolders are added whole through addFolder, so their contents are zipped too.
                if (file.isDirectory()) {
                    zipFile.addFolder(file, parameters);
                } else {
                    zipFile.addFile(file, parameters);
                }
            }
        } catch (IOException e) {
            // Any IO failure, including a folder that cannot be listed, reaches the caller as an
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    /** Extracts the archive into the destination folder. */
    public static void unZip(File file, String password, String destination)
            throws InvalidFileException, InvalidPasswordException {
        try (ZipFile zipFile = new ZipFile(file, password.toCharArray())) {
            // The archive is checked before extraction, so a file that is not a zip gets a clear
            // InvalidFileException.
            if (!zipFile.isValidZipFile()) {
                throw new InvalidFileException("Not a zip file: " + file.getName());
            }
            zipFile.extractAll(destination);
        } catch (ZipException e) {
            // Only a wrong password becomes InvalidPasswordException. Every other zip error is
            // reported as an invalid file.
            if (e.getType() == ZipException.Type.WRONG_PASSWORD) {
                throw new InvalidPasswordException(e.getMessage());
            }
            throw new InvalidFileException(e.getMessage());
        } catch (IOException e) {
            throw new InvalidFileException(e.getMessage());
        }
    }
}
