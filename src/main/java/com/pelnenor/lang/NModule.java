/*
 * Wraps a native module handle as a Java object. A static block binds the private native
 * declarations to the core library and registers the class with the type map. Each public method
 * then forwards to one native call, turns its status code into an exception through NResult.check,
 * and converts the returned handle, string or integer into a Java value. Native strings are freed
 * in finally blocks, and object handles are released when wrapping them fails. Modules come from
 * loading a file, from the loaded-module list, or from the no-argument constructor.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.plugins.NPluginModule;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.EnumSet;

public class NModule extends NObject {

	static {
		// Native.register binds every private static native method of this class to the named
		// library, so this must run before any of them is called, which class initialization
		// ensures.
		Native.register(NModule.class, NCore.NATIVE_LIBRARY);
		// Registers a type-of callback and a handle factory for this class with the type map,
		// listing NPluginModule and NModuleOption alongside it; the factory is how generic handle
		// wrapping produces NModule instances.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference type) {
				return NModule.typeOfNative(type);
			}
		}, NModule.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				// The factory passes false for incRef, while the public constructor passes true
				// for a freshly created handle.
				return new NModule(handle, false);
			}
		}, NPluginModule.class, NModuleOption.class);
	}

	protected NModule(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	private static native int NModuleCheckInit(HNObject hModule, boolean checkDependencies);

	private static native int NModuleCreate(HNObjectByReference hModule);

	private static native int NModuleCreateInstanceN(HNObject hModule, HNString typeName, int attributes,
			HNObjectByReference hValue);

	private static native int NModuleGetActivatedN(HNObject hModule, HNStringByReference pName);

	private static native int NModuleGetCompanyN(HNObject hModule, HNStringByReference pName);

	private static native int NModuleGetCopyrightN(HNObject hModule, HNStringByReference pCopyright);

	private static native int NModuleGetDefinedType(HNObject hModule, int index, HNObjectByReference type);

	private static native int NModuleGetDefinedTypeCount(HNObject hModule, IntByReference count);

	private static native int NModuleGetDefinedTypes(HNObject hModule, PointerByReference pTypes, IntByReference count);

	private static native int NModuleGetDependences(HNObject hModule, NObjectArray<NModule> pModules, int count);

	private static native int NModuleGetFileName(HNObject hModule, HNStringByReference pName);

	private static native int NModuleGetId(HNObject hModule, HNStringByReference pName);

	private static native int NModuleGetLoadedModules(PointerByReference pModules, IntByReference count);

	private static native int NModuleGetNameN(HNObject hModule, HNStringByReference pName);

	private static native int NModuleGetNativeId(HNObject hModule, HNStringByReference pName);

	private static native int NModuleGetOptions(HNObject hModule, IntByReference pOptions);

	private static native int NModuleGetProductN(HNObject hModule, HNStringByReference pName);

	private static native int NModuleGetTitleN(HNObject hModule, HNStringByReference pName);

	private static native int NModuleGetTypeWithNameN(HNObject hModule, HNString typeName,
			boolean includeReferences, HNObjectByReference hType);

	private static native int NModuleGetVersionBuild(HNObject hModule, IntByReference pValue);

	private static native int NModuleGetVersionMajor(HNObject hModule, IntByReference pValue);

	private static native int NModuleGetVersionMinor(HNObject hModule, IntByReference pValue);

	private static native int NModuleGetVersionRevision(HNObject hModule, IntByReference pValue);

	private static native int NModuleLoadFromFileN(HNString fileName, HNObjectByReference hModule);

	private static native int NModuleSetCompanyN(HNObject hModule,  HNString value);

	private static native int NModuleSetCopyrightN(HNObject hModule,  HNString value);

	private static native int NModuleSetIdN(HNObject hModule,  HNString value);

	private static native int NModuleSetNameN(HNObject hModule,  HNString value);

	private static native int NModuleSetNativeIdN(HNObject hModule,  HNString value);

	private static native int NModuleSetOptions(HNObject hModule, int options);

	private static native int NModuleSetProductN(HNObject hModule,  HNString value);

	private static native int NModuleSetTitleN(HNObject hModule,  HNString value);

	private static native int NModuleSetVersionBuild(HNObject hModule, int version);

	private static native int NModuleSetVersionMajor(HNObject hModule, int version);

	private static native int NModuleSetVersionMinor(HNObject hModule, int version);

	private static native int NModuleSetVersionRevision(HNObject hModule, int version);

	private static native int NModuleTypeOf(HNObjectByReference hType);

	/**
	 * There is one collection per module, built at construction with this module as owner, and
	 * getDefinedTypes hands back this same instance every time.
	 */
	private final DefinedTypeCollection definedTypes = new DefinedTypeCollection(this);

	/**
	 * Asks the native side for a new module handle; a failing status throws from NResult.check
	 * before the handle is read.
	 */
	private static HNObject create() {
		HNObjectByReference hModule = new HNObjectByReference();
		NResult.check(NModuleCreate(hModule));
		return hModule.getValue();
	}

	/**
	 * The native call returns a pointer to an array of module handles plus its length, which are
	 * wrapped so the caller receives Java NModule objects.
	 */
	public static NModule[] getLoadedModules() {
		PointerByReference modules = new PointerByReference();
		IntByReference count = new IntByReference();
		NResult.check(NModuleGetLoadedModules(modules, count));
		Pointer arr = modules.getValue();
		int length = count.getValue();
		try {
			NObjectArray<NModule> array = new NObjectArray<>(NModule.class, arr, length, true, true, true);
			// Once the wrapper is built it owns the raw array, so the pointer and length are
			// cleared and the outer finally passes null and zero to unrefArray. If the wrapper
			// constructor throws, they are still set and the outer finally releases the raw
			// handles.
			arr = null;
			length = 0;
			try {
				return array.getObjectArray();
			} finally {
				// The wrapper is disposed after the Java objects are copied out, whether or not
				// getObjectArray succeeds.
				array.dispose();
			}
		} finally {
			NObject.unrefArray(arr, length);
		}
	}

	public static NModule loadFromFile(String fileName) {
		// The file name is wrapped as a native string only for the duration of the call, and
		// try-with-resources closes the wrapper on every exit.
		try (NStringWrapper pFileName = new NStringWrapper(fileName)) {
			HNObjectByReference hModule = new HNObjectByReference();
			NResult.check(NModuleLoadFromFileN(pFileName.getHandle(), hModule));
			HNObject tmpHandle = hModule.getValue();
			NModule module;
			try {
				module = NObject.fromHandle(tmpHandle, true, true, NModule.class);
			} catch (Throwable e) {
				// If wrapping the new handle fails, the handle is released here so it is not
				// leaked, and the original error is rethrown.
				NObject.unref(tmpHandle);
				throw e;
			}
			NObject.unref(null);
			return module;
		}
	}

	/**
	 * Returns the native type descriptor for modules, using the same wrap-or-release handling as
	 * loadFromFile.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeHandle = new HNObjectByReference();
		NResult.check(NModuleTypeOf(typeHandle));
		HNObject handle = typeHandle.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	/**
	 * These package-visible pass-throughs expose the private defined-type natives, and
	 * DefinedTypeCollection calls all three of them.
	 */
	static int getDefinedType(HNObject handle, int index, HNObjectByReference type) {
		return NModuleGetDefinedType(handle, index, type);
	}

	static int getDefinedTypeCount(HNObject handle, IntByReference count) {
		return NModuleGetDefinedTypeCount(handle, count);
	}

	static int getDefinedTypesOut(HNObject handle, PointerByReference types, IntByReference count) {
		return NModuleGetDefinedTypes(handle, types, count);
	}

	/**
	 * The type-of callback registered in the static block calls this method.
	 */
	static int typeOfNative(HNObjectByReference type) {
		return NModuleTypeOf(type);
	}

	/**
	 * The checkDependencies flag is passed to the native check unchanged, and any failing status
	 * becomes an exception.
	 */
	public void checkInit(boolean checkDependencies) {
		NResult.check(NModuleCheckInit(getHandle(), checkDependencies));
	}

	public Object createInstance(String typeName) {
		// Uses an empty attribute set, which NTypes.getValue turns into the flags value passed to
		// the native call.
		return this.createInstance(typeName, EnumSet.noneOf(NAttribute.class));
	}

	public Object createInstance(String typeName, EnumSet<NAttribute> attributes) {
		try (NStringWrapper pTypeName = new NStringWrapper(typeName)) {
			// A null attributes set is rejected only after the type name is wrapped, and
			// try-with-resources still closes that wrapper as the exception leaves the block.
			if (attributes == null) {
				throw new NullPointerException("attributes");
			}
			HNObjectByReference hValue = new HNObjectByReference();
			// NTypes.getValue converts the EnumSet into the integer flags that the native create
			// call takes.
			NResult.check(NModuleCreateInstanceN(getHandle(), pTypeName.getHandle(),
					NTypes.getValue(attributes), hValue));
			HNObject tmpHandle = hValue.getValue();
			NValue value;
			try {
				value = NObject.fromHandle(tmpHandle, NValue.class);
				// From here the NValue owns the handle, so the local is cleared.
				tmpHandle = null;
			} catch (Throwable e) {
				NObject.unref(tmpHandle);
				throw e;
			}
			Object result;
			try {
				// Converts the native value into a plain Java object. The NValue is disposed in
				// finally whether or not the conversion throws, so only the converted result
				// outlives this call.
				result = NValue.toObject(value);
			} finally {
				value.dispose();
			}
			NObject.unref(null);
			return result;
		}
	}

	/**
	 * Every string getter follows one pattern: the native call fills a string handle,
	 * NTypes.toString copies it into a Java String, and the finally block frees the native string
	 * even if the copy throws.
	 */
	public String getActivated() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetActivatedN(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public String getCompany() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetCompanyN(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public String getCopyright() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetCopyrightN(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public DefinedTypeCollection getDefinedTypes() {
		return definedTypes;
	}

	public NModule[] getDependences() {
		// Uses two calls. The first, with a null array and count 0, returns the number of
		// dependencies and sizes the array. The second fills that array, and its checked return
		// value tells getObjectArray how many entries to take. For example, a first result of 3
		// gives a three-slot array, and a second result of 3 copies all three.
		NObjectArray<NModule> arr = new NObjectArray<>(NModule.class,
				NResult.check(NModuleGetDependences(getHandle(), null, 0)), true, true);
		try {
			return arr.getObjectArray(NResult.check(NModuleGetDependences(getHandle(), arr, arr.length())));
		} finally {
			arr.dispose();
		}
	}

	public String getFileName() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetFileName(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public String getId() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetId(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public String getName() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetNameN(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public String getNativeId() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetNativeId(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public EnumSet<NModuleOption> getOptions() {
		IntByReference pValue = new IntByReference();
		NResult.check(NModuleGetOptions(getHandle(), pValue));
		// NModuleOption.getSet decodes the native option bits into an EnumSet, and setOptions does
		// the reverse with NTypes.getValue.
		return NModuleOption.getSet(pValue.getValue());
	}

	public String getProduct() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetProductN(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public String getTitle() {
		HNStringByReference phValue = new HNStringByReference();
		NResult.check(NModuleGetTitleN(getHandle(), phValue));
		try {
			return NTypes.toString(phValue.getValue());
		} finally {
			NTypes.free(phValue.getValue());
		}
	}

	public NType getType(String typeName) {
		return getType(typeName, false);
	}

	/**
	 * includeReferences is forwarded to the native lookup, and the one-argument overload passes
	 * false. The returned handle is released if wrapping it fails, as in loadFromFile.
	 */
	public NType getType(String typeName, boolean includeReferences) {
		try (NStringWrapper pTypeName = new NStringWrapper(typeName)) {
			HNObjectByReference hType = new HNObjectByReference();
			NResult.check(NModuleGetTypeWithNameN(getHandle(), pTypeName.getHandle(), includeReferences, hType));
			HNObject tmpHandle = hType.getValue();
			NType type;
			try {
				type = NObject.fromHandle(tmpHandle, true, true, NType.class);
			} catch (Throwable e) {
				NObject.unref(tmpHandle);
				throw e;
			}
			NObject.unref(null);
			return type;
		}
	}

	public String getVersion() {
		return String.format("%s.%s.%s.%s", getVersionMajor(), getVersionMinor(), getVersionBuild(), getVersionRevision());
	}

	public int getVersionBuild() {
		IntByReference pValue = new IntByReference();
		NResult.check(NModuleGetVersionBuild(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getVersionMajor() {
		IntByReference pValue = new IntByReference();
		NResult.check(NModuleGetVersionMajor(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getVersionMinor() {
		IntByReference pValue = new IntByReference();
		NResult.check(NModuleGetVersionMinor(getHandle(), pValue));
		return pValue.getValue();
	}

	public int getVersionRevision() {
		IntByReference pValue = new IntByReference();
		NResult.check(NModuleGetVersionRevision(getHandle(), pValue));
		return pValue.getValue();
	}

	/**
	 * Each string setter wraps the Java string as a native string, passes its handle to the native
	 * setter and closes the wrapper on exit; a failing status throws from NResult.check.
	 */
	public void setCompany(String value) {
		try (NStringWrapper pValue = new NStringWrapper(value)) {
			NResult.check(NModuleSetCompanyN(getHandle(), pValue.getHandle()));
		}
	}

	public void setCopyright(String value) {
		try (NStringWrapper pValue = new NStringWrapper(value)) {
			NResult.check(NModuleSetCopyrightN(getHandle(), pValue.getHandle()));
		}
	}

	public void setId(String value) {
		try (NStringWrapper pValue = new NStringWrapper(value)) {
			NResult.check(NModuleSetIdN(getHandle(), pValue.getHandle()));
		}
	}

	public void setName(String value) {
		try (NStringWrapper pValue = new NStringWrapper(value)) {
			NResult.check(NModuleSetNameN(getHandle(), pValue.getHandle()));
		}
	}

	public void setNativeId(String value) {
		try (NStringWrapper pValue = new NStringWrapper(value)) {
			NResult.check(NModuleSetNativeIdN(getHandle(), pValue.getHandle()));
		}
	}

	public void setOptions(EnumSet<NModuleOption> value) {
		NResult.check(NModuleSetOptions(getHandle(), NTypes.getValue(value)));
	}

	public void setProduct(String value) {
		try (NStringWrapper pValue = new NStringWrapper(value)) {
			NResult.check(NModuleSetProductN(getHandle(), pValue.getHandle()));
		}
	}

	public void setTitle(String value) {
		try (NStringWrapper pValue = new NStringWrapper(value)) {
			NResult.check(NModuleSetTitleN(getHandle(), pValue.getHandle()));
		}
	}

	/**
	 * Version parts are set one at a time with separate native calls, and getVersion reads all
	 * four back the same way.
	 */
	public void setVersionBuild(int value) {
		NResult.check(NModuleSetVersionBuild(getHandle(), value));
	}

	public void setVersionMajor(int value) {
		NResult.check(NModuleSetVersionMajor(getHandle(), value));
	}

	public void setVersionMinor(int value) {
		NResult.check(NModuleSetVersionMinor(getHandle(), value));
	}

	public void setVersionRevision(int value) {
		NResult.check(NModuleSetVersionRevision(getHandle(), value));
	}

	/**
	 * Creates a new native module through create() and passes true for incRef to the protected
	 * constructor.
	 */
	public NModule() {
		this(create(), true);
	}

	/**
	 * Read-only view over the module's defined types. Size comes from the defined-type count,
	 * single items come from lookup by index, and bulk reads go through the native call that fills
	 * an out-array, with supportsGetAllOut returning true alongside it. Change notifications, bulk
	 * reads into a caller-supplied array and the object-to-collection transform all throw
	 * UnsupportedOperationException.
	 */
	public static final class DefinedTypeCollection extends NObjectReadOnlyCollection<NType> {

		DefinedTypeCollection(NModule owner) {
			super(NType.class, owner);
		}

		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<NType> items, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference items, IntByReference count) {
			return NModule.getDefinedTypesOut(handle, items, count);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference hItem) {
			return NModule.getDefinedType(handle, index, hItem);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject handle, HNCallback value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference count) {
			return NModule.getDefinedTypeCount(handle, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

}
