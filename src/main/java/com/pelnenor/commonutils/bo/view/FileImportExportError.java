package com.pelnenor.commonutils.bo.view;

/**
 * An error of a file import or export.
 */
public enum FileImportExportError {
	SUCCESS, OUT_OF_MEMORY, WRITE_RESTRICTED, NO_DIAGNOSTIC_DATA, UNIDENTIFIED_ERROR
}
