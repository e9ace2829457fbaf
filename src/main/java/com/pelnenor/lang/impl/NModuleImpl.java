package com.pelnenor.lang.impl;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NModuleOption;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

public abstract class NModuleImpl {

	interface NModuleCreateProc extends NCallback {
		int invoke(PointerByReference pModule);
	}

	/**
	 * Stays null until the first getModule call registers the module; later calls reuse this
	 * handle.
	 */
	private HNObject pModule;
	private final NModuleCreateProc moduleCreateProc = new NModuleCreateProc() {

		@Override
		public int invoke(PointerByReference value) {
			try {
				NModule module = createInternal();
				// Adds a reference before the raw pointer is handed out, so the handle given to
				// native code carries its own reference.
				NObject.ref(module.getHandle());
				value.setValue(module.getHandle().getPointer());
				return 0;
			} catch (Throwable e) {
				return NResult.setLastError(e);
			}
		};
	};
	/**
	 * Kept in a field so the callback object stays reachable while native code may still call
	 * through this pointer.
	 */
	private final Pointer pModuleCreateProc = NTypes.getPointerForCallback(moduleCreateProc);

	protected NModuleImpl() {

	}

	private NModule createInternal() {
		NModule module = create();
		boolean success = false;
		try {
			module.setOptions(EnumSet.of(Platform.isWindows() ? NModuleOption.UNICODE : NModuleOption.NOUNICODE));
			module.setName(getModuleName());
			module.setTitle(getComponentName());
			module.setProduct(getComponentName());
			module.setCompany(getComponentCompany());
			module.setCopyright("Copyright © " + getModuleCopyrightYears() + " " + getComponentCompany());
			module.setVersionMajor(getComponentVersionMajor());
			module.setVersionMinor(getComponentVersionMinor());
			module.setVersionBuild(getModuleVersionBuild());
			module.setVersionRevision(getModuleVersionRevision());
			success = true;
			return module;
		} finally {
			// If any setter throws, the half-configured module is disposed and the exception
			// reaches invoke, which reports it as an error code.
			if (!success) {
				module.dispose();
			}
		}
	}

	protected NModule getModule() {
		if (pModule == null) {
			pModule = NCore.registerModule(pModuleCreateProc);
		}
		// Each call returns a new wrapper over the same registered handle.
		return NObject.fromHandle(pModule, false, false, NModule.class);
	}

	protected abstract NModule create();

	protected abstract String getComponentCompany();

	protected abstract String getComponentName();

	protected abstract int getComponentVersionMajor();

	protected abstract int getComponentVersionMinor();

	protected abstract String getModuleCopyrightYears();

	protected abstract String getModuleName();

	protected abstract int getModuleVersionBuild();

	protected abstract int getModuleVersionRevision();

}
