package com.util;

/**
 * Stand-in for the biometrics service vendor's named file, handed to the service with a licence
 * operation.
 */
public class FileToShare {
    private final String fileName;
    private final byte[] fileData;

    public FileToShare(String fileName, byte[] fileData) {
        this.fileName = fileName;
        this.fileData = fileData;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getFileData() {
        return fileData;
    }
}
