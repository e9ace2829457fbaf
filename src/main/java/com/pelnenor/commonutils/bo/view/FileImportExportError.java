package com.pelnenor.commonutils.bo.view;

/**
 * The outcome of writing an export file or reading an import file.
 */
public enum FileImportExportError {
	SUCCESS, NO_DIAGNOSTIC_DATA, OUT_OF_MEMORY, WRITE_RESTRICTED, UNIDENTIFIED_ERROR
}
