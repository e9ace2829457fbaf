package com.pelnenor.commonutils.bo.view;

/**
 * Told how far a long job (a licence check, a database migration) has got.
 */
public interface ProgressUpdateCallBack {

	void updateProgress(int progress, int total);
}
