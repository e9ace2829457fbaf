/*
 * Measures storage in two static ways, with no shared state: getFolderSize walks a folder tree and
 * adds up file lengths, and getAvailableBytesFromUri opens a Storage Access Framework document
 * tree and compares its free space with a required size.
 */
package com.pelnenor.commonutils.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StatFs;
import android.provider.DocumentsContract;

import com.pelnenor.commonutils.bo.view.FileImportExportError;

import java.io.File;

/** Sizes of folders and free space at a chosen storage location. */
public class StorageUtil {

    /** Bytes of all files under the folder. */
    public static long getFolderSize(File folder) {
        // A null or missing path counts as 0 bytes, which also ends the recursion.
        if (folder == null || !folder.exists()) {
            return 0;
        }
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0;
        // listFiles gives null when the folder cannot be read, so such a folder adds nothing.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Whether the document tree at the uri can take the given number of kilobytes. */
    public static FileImportExportError getAvailableBytesFromUri(Context context, Uri treeUri, long requiredKB) {
        try {
            Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri));
            try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(documentUri, "r")) {
                if (descriptor == null) {
                    return FileImportExportError.WRITE_RESTRICTED;
                }
                // The /proc/self/fd path of the open descriptor lets StatFs query the file system
                // that holds the document.
                StatFs statFs = new StatFs("/proc/self/fd/" + descriptor.getFd());
                // Free bytes are floored to kilobytes: 5,000,000 bytes give 4882 KB, so a request
                // of 5000 KB yields OUT_OF_MEMORY.
                return statFs.getAvailableBytes() / 1024 >= requiredKB ? FileImportExportError.SUCCESS : FileImportExportError.OUT_OF_MEMORY;
            }
        } catch (SecurityException e) {
            return FileImportExportError.WRITE_RESTRICTED;
        } catch (Exception e) {
            LoggerUtil.log(StorageUtil.class.getSimpleName(), "Failed to read the free space: ", e);
            return FileImportExportError.UNIDENTIFIED_ERROR;
        }
    }
}
