/*
 * A mutable pairing of one peripheral configuration with a set of external executables. Both
 * fields start null until set.
 */
package com.pelnenor.commonutils.view;

import com.pelnenor.commonutils.bo.ExternalExecutable;
import com.pelnenor.commonutils.bo.PeripheralConfiguration;

import java.util.HashSet;

/**
 * A peripheral configuration with its external executables.
 */
public class PeripheralConfigWithExternalExecutables {

	/**
	 * Declared as HashSet, so callers must pass that concrete type. The getter returns the set
	 * itself.
	 */
	private HashSet<ExternalExecutable> externalExecutables;

	private PeripheralConfiguration peripheralConfiguration;

	public HashSet<ExternalExecutable> getExternalExecutables() {
		return externalExecutables;
	}

	public PeripheralConfiguration getPeripheralConfiguration() {
		return peripheralConfiguration;
	}

	public void setExternalExecutables(HashSet<ExternalExecutable> externalExecutables) {
		this.externalExecutables = externalExecutables;
	}

	public void setPeripheralConfiguration(PeripheralConfiguration peripheralConfiguration) {
		this.peripheralConfiguration = peripheralConfiguration;
	}
}
