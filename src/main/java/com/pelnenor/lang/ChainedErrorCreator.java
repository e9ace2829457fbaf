/*
 * Combines several error creators into one, asking each from the last array entry to the first and
 * returning the first non-null error.
 */
package com.pelnenor.lang;

import java.util.Collection;

final class ChainedErrorCreator extends ErrorCreator {

	private ErrorCreator[] creators;

	public ChainedErrorCreator(ErrorCreator[] creators) {
		this.creators = creators;
	}

	@Override
	protected Throwable create(int code, String message, String errorFile, int errorLine, String errorFunction, Collection<? extends Throwable> cause) {
		Throwable error = null;
		// Later entries take priority, and an empty array yields null.
		for (int i = creators.length - 1; i >= 0; i--) {
			ErrorCreator creator = creators[i];
			error = creator.create(code, message, errorFile, errorLine, errorFunction, cause);
			if (error != null) {
				break;
			}
		}
		return error;
	}

}
