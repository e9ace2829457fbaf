package com.pelnenor.commonutils.bo.view;

/**
 * An error of a file import or export.
 */
public class FileImportExportError {

}
