/*
 * Exposes a native type descriptor to Java: its name, type code, attributes and yes/no traits,
 * related types, and its declared members, plus operations on instances of that type such as
 * reading, setting and resetting properties, invoking methods, attaching event listeners and
 * creating instances. Nearly every public method follows one path: wrap string arguments in
 * NStringWrapper, call a native function bound in the static initializer, pass its int status to
 * NResult.check, then turn the returned handle into a Java wrapper or plain value. Each handle is
 * released in a finally block unless a wrapper took it over. The eight nested collections are
 * built once per NType and call back into the static fetch helpers, so member data is read from
 * the native side when a collection is queried. The static toClass and toNativeType methods map
 * between native types and Java classes.
 */
package com.pelnenor.lang;

import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.reflect.NConstantInfo;
import com.pelnenor.lang.reflect.NEnumConstantInfo;
import com.pelnenor.lang.reflect.NEventInfo;
import com.pelnenor.lang.reflect.NMethodInfo;
import com.pelnenor.lang.reflect.NObjectPartInfo;
import com.pelnenor.lang.reflect.NPropertyInfo;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Array;
import java.util.Date;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.UUID;

public final class NType extends NObject {

	/**
	 * Read-only view of the declared parts of its parent NType. Only three native paths are live:
	 * element count through sizeNative, one element by index through getNative, and the whole set
	 * at once through getAllOutNative, which supportsGetAllOut enables. The change-notification
	 * hooks, the caller-supplied-buffer read and the object-to-collection transform all throw
	 * UnsupportedOperationException. The other seven Declared*Collection classes below follow this
	 * same shape and differ only in element type and in which fetch helpers they call.
	 */
	public static final class DeclaredPartCollection extends NObjectReadOnlyCollection<NObjectPartInfo> {

		/**
		 * The parent NType supplies the handle that the base class passes as the parent argument
		 * to each native hook below.
		 */
		DeclaredPartCollection(NType parent) {
			super(NObjectPartInfo.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			// Declared members are exposed read-only, so no collection-changed handler can be
			// attached; any base-class path that reaches this hook throws instead of subscribing.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NObjectPartInfo> array, int length) {
			// The fixed-length read into a caller-allocated NObjectArray is not offered; bulk
			// reads go through getAllOutNative instead, which is why supportsGetAllOut returns
			// true.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference elements, IntByReference actualLength) {
			// The native side sets elements to a pointer to an array of part handles and
			// actualLength to its length; the status code is returned unchanged for the caller to
			// check.
			return NType.fetchDeclaredParts(parent, elements, actualLength);
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference handle) {
			// The index is meant to lie in the range 0 to the count from sizeNative minus one; a
			// range failure comes back only as the returned status code.
			return NType.fetchDeclaredPart(parent, index, handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			// Returning false tells the base collection that these elements are not a cache it may
			// hold on to.
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference count) {
			return NType.fetchDeclaredPartCount(parent, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Tells the base class to take its bulk reads from getAllOutNative, not from the
			// getAllNative hook that throws.
			return true;
		}
	}

	/**
	 * Read-only view of declared events, each element an NEventInfo; it follows the same pattern
	 * as DeclaredPartCollection through the event fetch helpers.
	 */
	public static final class DeclaredEventCollection extends NObjectReadOnlyCollection<NEventInfo> {

		DeclaredEventCollection(NType parent) {
			super(NEventInfo.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NEventInfo> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference elements, IntByReference actualLength) {
			return NType.fetchDeclaredEvents(parent, elements, actualLength);
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference handle) {
			return NType.fetchDeclaredEvent(parent, index, handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference count) {
			return NType.fetchDeclaredEventCount(parent, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Read-only view of declared properties as NPropertyInfo elements, backed by the property
	 * fetch helpers.
	 */
	public static final class DeclaredPropertyCollection extends NObjectReadOnlyCollection<NPropertyInfo> {

		DeclaredPropertyCollection(NType parent) {
			super(NPropertyInfo.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NPropertyInfo> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference elements, IntByReference actualLength) {
			return NType.fetchDeclaredProperties(parent, elements, actualLength);
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference handle) {
			return NType.fetchDeclaredProperty(parent, index, handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference count) {
			return NType.fetchDeclaredPropertyCount(parent, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Read-only view of declared methods as NMethodInfo elements; overloads sharing a name can
	 * also be fetched together through getDeclaredMethods(String).
	 */
	public static final class DeclaredMethodCollection extends NObjectReadOnlyCollection<NMethodInfo> {

		DeclaredMethodCollection(NType parent) {
			super(NMethodInfo.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NMethodInfo> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference elements, IntByReference actualLength) {
			return NType.fetchDeclaredMethods(parent, elements, actualLength);
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference handle) {
			return NType.fetchDeclaredMethod(parent, index, handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference count) {
			return NType.fetchDeclaredMethodCount(parent, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Read-only view of constructors; elements are NMethodInfo, the same element class as
	 * DeclaredMethodCollection, but they are read through the constructor natives.
	 */
	public static final class DeclaredConstructorCollection extends NObjectReadOnlyCollection<NMethodInfo> {

		DeclaredConstructorCollection(NType parent) {
			super(NMethodInfo.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NMethodInfo> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference elements, IntByReference actualLength) {
			return NType.fetchDeclaredConstructors(parent, elements, actualLength);
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference handle) {
			return NType.fetchDeclaredConstructor(parent, index, handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference count) {
			return NType.fetchDeclaredConstructorCount(parent, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Read-only view of declared constants as NConstantInfo elements, backed by the constant fetch
	 * helpers.
	 */
	public static final class DeclaredConstantCollection extends NObjectReadOnlyCollection<NConstantInfo> {

		DeclaredConstantCollection(NType parent) {
			super(NConstantInfo.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NConstantInfo> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference elements, IntByReference actualLength) {
			return NType.fetchDeclaredConstants(parent, elements, actualLength);
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference handle) {
			return NType.fetchDeclaredConstant(parent, index, handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference count) {
			return NType.fetchDeclaredConstantCount(parent, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Read-only view of declared fields; elements are NPropertyInfo, the same class used for
	 * properties, but they are read through the field natives.
	 */
	public static final class DeclaredFieldCollection extends NObjectReadOnlyCollection<NPropertyInfo> {

		DeclaredFieldCollection(NType parent) {
			super(NPropertyInfo.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NPropertyInfo> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference elements, IntByReference actualLength) {
			return NType.fetchDeclaredFields(parent, elements, actualLength);
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference handle) {
			return NType.fetchDeclaredField(parent, index, handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference count) {
			return NType.fetchDeclaredFieldCount(parent, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Read-only view of declared enum constants as NEnumConstantInfo elements, backed by the
	 * enum-constant fetch helpers.
	 */
	public static final class DeclaredEnumConstantCollection extends NObjectReadOnlyCollection<NEnumConstantInfo> {

		DeclaredEnumConstantCollection(NType parent) {
			super(NEnumConstantInfo.class, parent);
		}

		@Override
		protected int addCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject parent, NObjectArray<NEnumConstantInfo> array, int length) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject parent, PointerByReference elements, IntByReference actualLength) {
			return NType.fetchDeclaredEnumConstants(parent, elements, actualLength);
		}

		@Override
		protected int getNative(HNObject parent, int index, HNObjectByReference handle) {
			return NType.fetchDeclaredEnumConstant(parent, index, handle);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject parent, HNCallback handlerHandle) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject parent, IntByReference count) {
			return NType.fetchDeclaredEnumConstantCount(parent, count);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	static {
		// JNA direct mapping binds every native method declared in this class to
		// NCore.NATIVE_LIBRARY. It runs during class initialisation, so it happens before any
		// native call in this class can run.
		Native.register(NType.class, NCore.NATIVE_LIBRARY);

		// Registers this class with NTypeMap under three things: a callback that yields the native
		// type handle through fetchTypeOf, a factory that wraps raw handles as NType, and a list
		// of related classes that is passed on to NTypeMap.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference valueHandle) {
				return fetchTypeOf(valueHandle);
			}
		}, NType.class, new NObject.FromHandle() {
			@Override
			public NObject fromHandle(HNObject hObject) {
				// The factory wraps the handle with takeOwnership false.
				return new NType(hObject, false);
			}
		}, NTypes.class, NTypeCode.class, NModule.class, NBuffer.class, NStream.class, NValue.class, NObjectPart.class);
	}

	/**
	 * The eight collections are final and built in the constructor, so every getDeclared* accessor
	 * returns the same instance for a given NType. Reading from one still goes to the native side.
	 */
	private final DeclaredEnumConstantCollection declaredEnumConstants;
	private final DeclaredFieldCollection declaredFields;
	private final DeclaredConstantCollection declaredConstants;
	private final DeclaredConstructorCollection declaredConstructors;
	private final DeclaredMethodCollection declaredMethods;
	private final DeclaredPropertyCollection declaredProperties;
	private final DeclaredEventCollection declaredEvents;
	private final DeclaredPartCollection declaredParts;

	/**
	 * Each native call returns an int status code that callers pass to NResult.check. Results come
	 * back through the *ByReference out parameters, and names and other strings are passed as
	 * HNString handles taken from NStringWrapper.
	 */
	private static native int NTypeAddEventHandlerN(HNObject hType, HNObject hObject, HNString eventName, HNObject hHandler);
	private static native int NTypeCapturePropertyValues(HNObject hType, HNObject hObject, HNObject hProperties);
	private static native int NTypeCopyPropertyValues(HNObject hType, HNObject hDstObject, HNObject hSrcObject);
	private static native int NTypeCreateInstance(HNObject hType, int attributes, HNObjectByReference phObject);
	private static native int NTypeCreateInstanceWithNameN(HNString name, int attributes, HNObjectByReference phObject);
	private static native int NTypeGetAttributes(HNObject hType, IntByReference pAttributes);
	private static native int NTypeGetBaseType(HNObject hType, HNObjectByReference phBaseType);
	private static native int NTypeGetDeclaredConstant(HNObject hType, int index, HNObjectByReference phConst);
	private static native int NTypeGetDeclaredConstantCount(HNObject hType, IntByReference pCount);
	private static native int NTypeGetDeclaredConstantWithNameN(HNObject hType, HNString name, HNObjectByReference phConst);
	private static native int NTypeGetDeclaredConstants(HNObject hType, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredConstructor(HNObject hType, int index, HNObjectByReference phMethod);
	private static native int NTypeGetDeclaredConstructorCount(HNObject hType, IntByReference pCount);
	private static native int NTypeGetDeclaredConstructors(HNObject hType, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredEnumConstant(HNObject hType, int index, HNObjectByReference phEnumConstant);
	private static native int NTypeGetDeclaredEnumConstantCount(HNObject hType, IntByReference pCount);
	private static native int NTypeGetDeclaredEnumConstantWithNameN(HNObject hType, HNString name, HNObjectByReference phEnumConstant);
	private static native int NTypeGetDeclaredEnumConstants(HNObject hType, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredEvent(HNObject hType, int index, HNObjectByReference phEvent);
	private static native int NTypeGetDeclaredEventCount(HNObject hType, IntByReference pCount);
	private static native int NTypeGetDeclaredEventWithNameN(HNObject hType, HNString name, HNObjectByReference phEvent);
	private static native int NTypeGetDeclaredEvents(HNObject hType, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredField(HNObject hType, int index, HNObjectByReference phField);
	private static native int NTypeGetDeclaredFieldCount(HNObject hType, IntByReference pCount);
	private static native int NTypeGetDeclaredFieldWithNameN(HNObject hType, HNString name, HNObjectByReference phField);
	private static native int NTypeGetDeclaredFields(HNObject hType, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredMethod(HNObject hType, int index, HNObjectByReference phMethod);
	private static native int NTypeGetDeclaredMethodCount(HNObject hType, IntByReference pCount);
	private static native int NTypeGetDeclaredMethodWithNameN(HNObject hType, HNString name, HNObjectByReference phMethod);
	private static native int NTypeGetDeclaredMethods(HNObject hType, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredMethodsWithNameN(HNObject hType, HNString name, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredPart(HNObject hType, int index, HNObjectByReference phPartInfo);
	private static native int NTypeGetDeclaredPartCount(HNObject hType, IntByReference pCount);
	private static native int NTypeGetDeclaredPartWithNameN(HNObject hType, HNString name, HNObjectByReference phPartInfo);
	private static native int NTypeGetDeclaredParts(HNObject hType, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredProperties(HNObject hType, PointerByReference ppArray, IntByReference pCount);
	private static native int NTypeGetDeclaredProperty(HNObject hType, int index, HNObjectByReference phProperty);
	private static native int NTypeGetDeclaredPropertyCount(HNObject hType, IntByReference pCount);
	private static native int NTypeGetDeclaredPropertyWithNameN(HNObject hType, HNString name, HNObjectByReference phProperty);
	private static native int NTypeGetEnumAlternative(HNObject hType, HNObjectByReference phType);
	private static native int NTypeGetModule(HNObject hType, HNObjectByReference phModule);
	private static native int NTypeGetNameN(HNObject hType, HNStringByReference pName);
	private static native int NTypeGetOwnerType(HNObject hType, HNObjectByReference phType);
	private static native int NTypeGetPropertyValueN(HNObject hType, HNObject hObject, HNString name, HNObjectByReference phValue);
	private static native int NTypeGetRootType(HNObject hType, HNObjectByReference phType);
	private static native int NTypeGetRootTypeCode(HNObject hType, IntByReference pCode);
	private static native int NTypeGetTypeCode(HNObject hType, IntByReference pCode);
	private static native int NTypeGetTypeWithNameN(HNString name, boolean loadLibraries, HNObjectByReference phType);
	private static native int NTypeGetUseInsteadType(HNObject hType, HNObjectByReference phType);
	private static native int NTypeGetValueSize(HNObject hType, NativeSizeByReference pSize);
	private static native int NTypeHasOwnerType(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIdentifierToStringN(HNString typeName, HNString pString, HNStringByReference pIdentifier);
	private static native int NTypeInvokeMethodN(HNObject hType, HNObject hObject, HNString name, ObjectArray arguments, int argumentCount, HNObjectByReference phReturnValue);
	private static native int NTypeInvokeMethodWithPropertyBagN(HNObject hType, HNObject hObject, HNString name, HNObject hParameters, HNObjectByReference phResult);
	private static native int NTypeInvokeMethodWithStringN(HNObject hType, HNObject hObject, HNString method, HNString parameters, HNObjectByReference phResult);
	private static native int NTypeIsAbstract(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsAssignableFrom(HNObject hType, HNObject hOtherType, BooleanByReference pResult);
	private static native int NTypeIsBasic(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsCallback(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsCloneable(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsComparable(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsDeprecated(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsDisposable(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsEnum(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsEquatable(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsFlagsEnum(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsHandle(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsInstanceOfType(HNObject hType, HNObject hObject, BooleanByReference pResult);
	private static native int NTypeIsMemorySerializable(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsObject(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsParsable(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsPrimitive(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsPublic(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsSealed(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsSerializable(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsSignNeutral(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsStatic(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsStruct(HNObject hType, BooleanByReference pResult);
	private static native int NTypeIsSubclassOf(HNObject hType, HNObject hType2, BooleanByReference pResult);
	private static native int NTypeRemoveEventHandlerN(HNObject hType, HNObject hObject, HNString eventName, HNObject hHandler);
	private static native int NTypeReset(HNObject hType, HNObject hObject);
	private static native int NTypeResetPropertyValueN(HNObject hType, HNObject hObject, HNString name);
	private static native int NTypeSetPropertyValueN(HNObject hType, HNObject hObject, HNString name, HNObject hValue);
	private static native int NTypeTypeOf(HNObjectByReference phType);

	/**
	 * The handle and the ownership flag go to NObject first. The collections are created
	 * afterwards, because each one keeps this NType as its parent and reads the handle from it.
	 */
	NType(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);

		declaredEnumConstants = new DeclaredEnumConstantCollection(this);
		declaredFields = new DeclaredFieldCollection(this);
		declaredConstants = new DeclaredConstantCollection(this);
		declaredConstructors = new DeclaredConstructorCollection(this);
		declaredMethods = new DeclaredMethodCollection(this);
		declaredProperties = new DeclaredPropertyCollection(this);
		declaredEvents = new DeclaredEventCollection(this);
		declaredParts = new DeclaredPartCollection(this);
	}

	/**
	 * The static fetch helpers below forward their arguments unchanged to the private natives.
	 * They let the nested collections reach those natives from their hook methods without a Java
	 * wrapper in between.
	 */
	static int fetchDeclaredConstant(HNObject hType, int index, HNObjectByReference phConst) {
		return NTypeGetDeclaredConstant(hType, index, phConst);
	}

	static int fetchDeclaredConstantCount(HNObject hType, IntByReference pCount) {
		return NTypeGetDeclaredConstantCount(hType, pCount);
	}

	static int fetchDeclaredConstants(HNObject hType, PointerByReference ppArray, IntByReference pCount) {
		return NTypeGetDeclaredConstants(hType, ppArray, pCount);
	}

	static int fetchDeclaredConstructor(HNObject hType, int index, HNObjectByReference phMethod) {
		return NTypeGetDeclaredConstructor(hType, index, phMethod);
	}

	static int fetchDeclaredConstructorCount(HNObject hType, IntByReference pCount) {
		return NTypeGetDeclaredConstructorCount(hType, pCount);
	}

	static int fetchDeclaredConstructors(HNObject hType, PointerByReference ppArray, IntByReference pCount) {
		return NTypeGetDeclaredConstructors(hType, ppArray, pCount);
	}

	static int fetchDeclaredEnumConstant(HNObject hType, int index, HNObjectByReference phEnumConstant) {
		return NTypeGetDeclaredEnumConstant(hType, index, phEnumConstant);
	}

	static int fetchDeclaredEnumConstantCount(HNObject hType, IntByReference pCount) {
		return NTypeGetDeclaredEnumConstantCount(hType, pCount);
	}

	static int fetchDeclaredEnumConstants(HNObject hType, PointerByReference ppArray, IntByReference pCount) {
		return NTypeGetDeclaredEnumConstants(hType, ppArray, pCount);
	}

	static int fetchDeclaredEvent(HNObject hType, int index, HNObjectByReference phEvent) {
		return NTypeGetDeclaredEvent(hType, index, phEvent);
	}

	static int fetchDeclaredEventCount(HNObject hType, IntByReference pCount) {
		return NTypeGetDeclaredEventCount(hType, pCount);
	}

	static int fetchDeclaredEvents(HNObject hType, PointerByReference ppArray, IntByReference pCount) {
		return NTypeGetDeclaredEvents(hType, ppArray, pCount);
	}

	static int fetchDeclaredField(HNObject hType, int index, HNObjectByReference phField) {
		return NTypeGetDeclaredField(hType, index, phField);
	}

	static int fetchDeclaredFieldCount(HNObject hType, IntByReference pCount) {
		return NTypeGetDeclaredFieldCount(hType, pCount);
	}

	static int fetchDeclaredFields(HNObject hType, PointerByReference ppArray, IntByReference pCount) {
		return NTypeGetDeclaredFields(hType, ppArray, pCount);
	}

	static int fetchDeclaredMethod(HNObject hType, int index, HNObjectByReference phMethod) {
		return NTypeGetDeclaredMethod(hType, index, phMethod);
	}

	static int fetchDeclaredMethodCount(HNObject hType, IntByReference pCount) {
		return NTypeGetDeclaredMethodCount(hType, pCount);
	}

	static int fetchDeclaredMethods(HNObject hType, PointerByReference ppArray, IntByReference pCount) {
		return NTypeGetDeclaredMethods(hType, ppArray, pCount);
	}

	static int fetchDeclaredPart(HNObject hType, int index, HNObjectByReference phPartInfo) {
		return NTypeGetDeclaredPart(hType, index, phPartInfo);
	}

	static int fetchDeclaredPartCount(HNObject hType, IntByReference pCount) {
		return NTypeGetDeclaredPartCount(hType, pCount);
	}

	static int fetchDeclaredParts(HNObject hType, PointerByReference ppArray, IntByReference pCount) {
		return NTypeGetDeclaredParts(hType, ppArray, pCount);
	}

	static int fetchDeclaredProperties(HNObject hType, PointerByReference ppArray, IntByReference pCount) {
		return NTypeGetDeclaredProperties(hType, ppArray, pCount);
	}

	static int fetchDeclaredProperty(HNObject hType, int index, HNObjectByReference phProperty) {
		return NTypeGetDeclaredProperty(hType, index, phProperty);
	}

	static int fetchDeclaredPropertyCount(HNObject hType, IntByReference pCount) {
		return NTypeGetDeclaredPropertyCount(hType, pCount);
	}

	/**
	 * Used by the NativeTypeOf callback registered in the static initializer; the out parameter
	 * receives the native type handle that describes NType itself.
	 */
	static int fetchTypeOf(HNObjectByReference valueHandle) {
		return NTypeTypeOf(valueHandle);
	}

	/**
	 * Passes an empty attribute set, because the two-argument overload rejects null.
	 */
	public static Object createInstance(String name) {
		return createInstance(name, EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Passes loadLibraries false, so the lookup runs without the flag that the two-argument
	 * overload can set.
	 */
	public static NType getType(String name) {
		return getType(name, false);
	}

	/**
	 * Both strings are wrapped for the native call, and the wrappers are closed by
	 * try-with-resources whether the call succeeds or throws.
	 */
	public static String identifierToString(String typeName, String string) {
		try (NStringWrapper typeNameWrapper = new NStringWrapper(typeName);
				NStringWrapper stringWrapper = new NStringWrapper(string)) {
			HNStringByReference phIdentifier = new HNStringByReference();
			int result = NTypeIdentifierToStringN(typeNameWrapper.getHandle(), stringWrapper.getHandle(), phIdentifier);
			// If the status is an error this throws before phIdentifier is read, so no string
			// handle has to be freed on that path.
			NResult.check(result);
			HNString handle = phIdentifier.getValue();
			try {
				return NTypes.toString(handle);
			} finally {
				// The returned string handle is freed in finally, so it is released even when the
				// conversion to a Java String throws.
				NTypes.free(handle);
			}
		}
	}

	/**
	 * Returns the native type object that describes NType itself, through the same native call as
	 * fetchTypeOf.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference valueHandle = new HNObjectByReference();
		int result = NTypeTypeOf(valueHandle);
		NResult.check(result);
		HNObject handle = valueHandle.getValue();
		try {
			// If fromHandle throws, handle still holds the returned reference and the finally
			// block passes it to unref.
			NType type = fromHandle(handle, true, true, NType.class);
			// Once the wrapper exists it holds the reference, so handle is cleared and the finally
			// block passes null to unref instead of a reference the wrapper now relies on.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Maps a native type to a Java class in up to three stages, each tried only while cls is still
	 * null: with objectAsFallback, OBJECT and ARRAY codes become Object; simple types map by type
	 * code; anything else is looked up in NTypeMap by handle pointer, with Object as the last
	 * resort when objectAsFallback is set. A null type gives null. Finally the ARRAY attribute
	 * turns a found class into its one-dimensional array class.
	 */
	public static Class<?> toClass(NType type, EnumSet<NAttribute> attributes, boolean objectAsFallback) {
		Class<?> cls = null;
		if (type != null) {
			// Without objectAsFallback, OBJECT and ARRAY codes are not forced to Object and go on
			// to the later stages.
			if (objectAsFallback) {
				switch (type.getTypeCode()) {
				case OBJECT:
					cls = Object.class;
					break;
				case ARRAY:
					cls = Object.class;
					break;
				default:
					break;
				}
			}

			// Only types that NTypeMap reports as simple use the ordinal table; the others, and
			// simple types whose ordinal is not listed, reach the registry lookup.
			if ((cls == null) && NTypeMap.isSimple(type)) {
				// A null attribute set counts as empty, which selects the primitive class and the
				// non-sign-neutral branch.
				boolean signNeutral = (attributes != null) && attributes.contains(NAttribute.SIGN_NEUTRAL);
				boolean nullable = (attributes != null) && attributes.contains(NAttribute.NULLABLE);
				// Cases are NTypeCode ordinals
				switch (type.getTypeCode().ordinal()) {
				// The switch matches on NTypeCode ordinals, so reordering the NTypeCode constants
				// would silently change this mapping. For ordinal 2, SIGN_NEUTRAL picks byte and
				// otherwise short is used; NULLABLE swaps either one for its boxed class, so
				// SIGN_NEUTRAL together with NULLABLE gives Byte.class.
				case 2:
					cls = signNeutral ? (nullable ? Byte.class : byte.class) : (nullable ? Short.class : short.class);
					break;
				case 3:
					cls = nullable ? Byte.class : byte.class;
					break;
				// Same pattern one size up: SIGN_NEUTRAL selects short or Short, and otherwise int
				// or Integer is used, for example int.class when the attribute set is null.
				case 4:
					cls = signNeutral ? (nullable ? Short.class : short.class) : (nullable ? Integer.class : int.class);
					break;
				case 5:
					cls = nullable ? Short.class : short.class;
					break;
				// SIGN_NEUTRAL selects int or Integer, and otherwise the code maps to long or
				// Long.
				case 6:
					cls = signNeutral ? (nullable ? Integer.class : int.class) : (nullable ? Long.class : long.class);
					break;
				case 7:
					cls = nullable ? Integer.class : int.class;
					break;
				case 8:
					cls = nullable ? Long.class : long.class;
					break;
				case 9:
					cls = nullable ? Long.class : long.class;
					break;
				case 10:
					cls = nullable ? Float.class : float.class;
					break;
				case 11:
					cls = nullable ? Double.class : double.class;
					break;
				case 12:
					cls = nullable ? Boolean.class : boolean.class;
					break;
				case 13:
				// Both ordinals map to NativeSize. It has no primitive form, so NULLABLE has no
				// effect here, and the same holds for the Pointer, String, Date, NRational,
				// NComplex and UUID cases below.
				case 14:
					cls = NativeSize.class;
					break;
				case 15:
					cls = Pointer.class;
					break;
				case 16:
					cls = nullable ? Integer.class : int.class;
					break;
				case 17:
				case 18:
					cls = nullable ? Character.class : char.class;
					break;
				case 19:
					cls = String.class;
					break;
				case 23:
					cls = nullable ? Long.class : long.class;
					break;
				case 24:
					cls = Date.class;
					break;
				case 25:
				case 26:
					cls = NRational.class;
					break;
				case 27:
					cls = NComplex.class;
					break;
				case 28:
					cls = UUID.class;
					break;
				// Unlisted ordinals, such as 0, 1 and 20 to 22, leave cls null so that the
				// registry lookup below decides.
				default:
					break;
				}
			}

			if (cls == null) {
				// The registry is keyed by the raw native pointer of the type handle, not by the
				// NType wrapper.
				NTypeReg reg = NTypeMap.get(type.getHandle().getPointer(), null);
				if (reg != null) {
					cls = reg.getCls();
				} else if (objectAsFallback) {
					cls = Object.class;
				}
			}
		}
		// Applied after every stage, including the Object fallback. For example, int.class with
		// the ARRAY attribute becomes int[].class; a zero-length array is created only to obtain
		// its class. A null cls stays null.
		if ((cls != null) && (attributes != null) && attributes.contains(NAttribute.ARRAY)) {
			return Array.newInstance(cls, 0).getClass();
		}
		return cls;
	}

	/**
	 * The reverse of toClass. It maps a Java class to a native type, trying in order the
	 * objectAsFallback generic types, then the simple-class table, then the NTypeMap registry, and
	 * then the generic NValue type again if objectAsFallback is set. It returns null for a null
	 * class or for an unmapped class when objectAsFallback is false.
	 */
	public static NType toNativeType(Class<?> cls, EnumSet<NAttribute> attributes, boolean objectAsFallback) {
		if (cls == null) {
			return null;
		}

		// With objectAsFallback, Object and array classes map to a generic native type instead of
		// being looked up.
		if (objectAsFallback && ((cls == Object.class) || cls.isArray())) {
			// Every array class maps to the single NArray type whatever its element type, so int[]
			// and String[] both give NArray.nativeTypeOf().
			if (cls.isArray()) {
				return NArray.nativeTypeOf();
			}
			return NValue.nativeTypeOf();
		}

		// A primitive and its boxed class map to the same native type, so the NULLABLE distinction
		// that toClass draws is not carried back. A simple class that matches none of the branches
		// falls through to the registry lookup.
		if (NTypeMap.isSimple(cls)) {
			if ((cls == byte.class) || (cls == Byte.class)) {
				return NTypes.nInt8NativeTypeOf();
			} else if ((cls == short.class) || (cls == Short.class)) {
				return NTypes.nInt16NativeTypeOf();
			} else if ((cls == int.class) || (cls == Integer.class)) {
				return NTypes.nInt32NativeTypeOf();
			} else if ((cls == long.class) || (cls == Long.class)) {
				return NTypes.nInt64NativeTypeOf();
			} else if ((cls == float.class) || (cls == Float.class)) {
				return NTypes.nSingleNativeTypeOf();
			} else if ((cls == double.class) || (cls == Double.class)) {
				return NTypes.nDoubleNativeTypeOf();
			} else if ((cls == boolean.class) || (cls == Boolean.class)) {
				return NTypes.nBooleanNativeTypeOf();
			} else if ((cls == char.class) || (cls == Character.class)) {
				return NTypes.nCharNativeTypeOf();
			} else if (cls == String.class) {
				return NTypes.nStringNativeTypeOf();
			} else if (cls == NativeSize.class) {
				// NativeSize always maps to the nSSizeType native type, whichever of the two
				// ordinals it came from in toClass.
				return NTypes.nSSizeTypeNativeTypeOf();
			} else if (cls == Pointer.class) {
				return NTypes.nPointerNativeTypeOf();
			} else if (cls == Date.class) {
				return NTypes.nDateTimeNativeTypeOf();
			} else if (cls == UUID.class) {
				return NTypes.nGuidNativeTypeOf();
			} else if (cls == NRational.class) {
				return NRational.nativeTypeOf();
			} else if (cls == NComplex.class) {
				return NComplex.nativeTypeOf();
			}
		}
		// Classes registered through NTypeMap.add, NType itself among them, resolve to the native
		// type handle stored in their registration.
		NTypeReg reg = NTypeMap.get(cls);
		if (reg != null) {
			return fromHandle(reg.getTypeHandle(), false, true, NType.class);
		}
		// Reached only when neither the simple table nor the registry knows the class.
		if (objectAsFallback) {
			return NValue.nativeTypeOf();
		}
		return null;
	}

	/**
	 * The listener is wrapped in a temporary NValue bound to the target object, and that value's
	 * handle is what the native side receives as the handler.
	 */
	public void addEventListener(NObject object, String eventName, EventListener listener) {
		try (NStringWrapper eventNameWrapper = new NStringWrapper(eventName)) {
			NValue value = NValue.fromListener(listener, object);
			try {
				int result = NTypeAddEventHandlerN(getHandle(), NObject.toHandle(object), eventNameWrapper.getHandle(), NObject.toHandle(value));
				NResult.check(result);
			} finally {
				// The temporary NValue is disposed as soon as the native call returns or throws,
				// so the Java side keeps no reference to it.
				value.dispose();
			}
		}
	}

	/**
	 * Only properties is checked for null here; object goes through NObject.toHandle without a
	 * check of its own.
	 */
	public void capturePropertyValues(NObject object, NPropertyBag properties) {
		if (properties == null) {
			throw new NullPointerException("properties");
		}
		int result = NTypeCapturePropertyValues(getHandle(), NObject.toHandle(object), properties.getHandle());
		NResult.check(result);
	}

	/**
	 * Both objects are required, because getHandle is called on each directly.
	 */
	public void copyPropertyValues(NObject dstObject, NObject srcObject) {
		if (dstObject == null) {
			throw new NullPointerException("dstObject");
		}
		if (srcObject == null) {
			throw new NullPointerException("srcObject");
		}
		int result = NTypeCopyPropertyValues(getHandle(), dstObject.getHandle(), srcObject.getHandle());
		NResult.check(result);
	}

	/**
	 * equals and hashCode are both overridden and both defer to NObject, which keeps the two
	 * consistent with each other.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	/**
	 * The native side returns the attributes as one int, which NAttribute.getSet decodes into the
	 * returned set.
	 */
	public EnumSet<NAttribute> getAttributes() {
		IntByReference pAttributes = new IntByReference();
		int result = NTypeGetAttributes(getHandle(), pAttributes);
		NResult.check(result);
		return NAttribute.getSet(pAttributes.getValue());
	}

	/**
	 * Uses the same handle-transfer pattern as nativeTypeOf: the handle is cleared once wrapped,
	 * so the finally block releases it only if wrapping failed.
	 */
	public NType getBaseType() {
		HNObjectByReference phBaseType = new HNObjectByReference();
		int result = NTypeGetBaseType(getHandle(), phBaseType);
		NResult.check(result);
		HNObject handle = phBaseType.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The getDeclared* collection accessors below make no native call themselves; native reads
	 * happen only when the returned collection is queried.
	 */
	public DeclaredConstantCollection getDeclaredConstants() {
		return declaredConstants;
	}

	public DeclaredConstructorCollection getDeclaredConstructors() {
		return declaredConstructors;
	}

	public DeclaredEnumConstantCollection getDeclaredEnumConstants() {
		return declaredEnumConstants;
	}

	public DeclaredEventCollection getDeclaredEvents() {
		return declaredEvents;
	}

	public DeclaredFieldCollection getDeclaredFields() {
		return declaredFields;
	}

	public DeclaredMethodCollection getDeclaredMethods() {
		return declaredMethods;
	}

	public DeclaredPartCollection getDeclaredParts() {
		return declaredParts;
	}

	public DeclaredPropertyCollection getDeclaredProperties() {
		return declaredProperties;
	}

	/**
	 * Lookup by name. This and the other name lookups below use the two-argument form of
	 * fromHandle and the same clear-then-unref pattern as nativeTypeOf.
	 */
	public NConstantInfo getDeclaredConstant(String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phConst = new HNObjectByReference();
			int result = NTypeGetDeclaredConstantWithNameN(getHandle(), nameWrapper.getHandle(), phConst);
			NResult.check(result);
			HNObject handle = phConst.getValue();
			try {
				NConstantInfo info = fromHandle(handle, NConstantInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Enum-constant counterpart of getDeclaredConstant, through the enum-constant native.
	 */
	public NEnumConstantInfo getDeclaredEnumConstant(String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phEnumConstant = new HNObjectByReference();
			int result = NTypeGetDeclaredEnumConstantWithNameN(getHandle(), nameWrapper.getHandle(), phEnumConstant);
			NResult.check(result);
			HNObject handle = phEnumConstant.getValue();
			try {
				NEnumConstantInfo info = fromHandle(handle, NEnumConstantInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Looks up one declared event by name and wraps it as NEventInfo.
	 */
	public NEventInfo getDeclaredEvent(String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phEvent = new HNObjectByReference();
			int result = NTypeGetDeclaredEventWithNameN(getHandle(), nameWrapper.getHandle(), phEvent);
			NResult.check(result);
			HNObject handle = phEvent.getValue();
			try {
				NEventInfo info = fromHandle(handle, NEventInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Field lookups return NPropertyInfo, the same class the field collection uses.
	 */
	public NPropertyInfo getDeclaredField(String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phField = new HNObjectByReference();
			int result = NTypeGetDeclaredFieldWithNameN(getHandle(), nameWrapper.getHandle(), phField);
			NResult.check(result);
			HNObject handle = phField.getValue();
			try {
				NPropertyInfo info = fromHandle(handle, NPropertyInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Returns one method for the name. To get every method sharing that name, use
	 * getDeclaredMethods(String).
	 */
	public NMethodInfo getDeclaredMethod(String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phMethod = new HNObjectByReference();
			int result = NTypeGetDeclaredMethodWithNameN(getHandle(), nameWrapper.getHandle(), phMethod);
			NResult.check(result);
			HNObject handle = phMethod.getValue();
			try {
				NMethodInfo info = fromHandle(handle, NMethodInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Returns every declared method with the given name as a Java array. The native side allocates
	 * a handle array and reports its length through pCount.
	 */
	public NMethodInfo[] getDeclaredMethods(String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			PointerByReference ppArray = new PointerByReference();
			IntByReference pCount = new IntByReference();
			int result = NTypeGetDeclaredMethodsWithNameN(getHandle(), nameWrapper.getHandle(), ppArray, pCount);
			NResult.check(result);
			// count starts at zero so that, if anything in the try throws before the array wrapper
			// exists, unrefArray is given the pointer and the count that is known.
			int count = 0;
			Pointer pointer = ppArray.getValue();
			try {
				count = pCount.getValue();
				// The NObjectArray takes over the native pointer and the count.
				NObjectArray<NMethodInfo> array = new NObjectArray<>(NMethodInfo.class, pointer, count);
				// Once the array wrapper holds the elements, pointer and count are cleared so that
				// the outer finally does not release element references the wrapper is now
				// responsible for.
				pointer = null;
				count = 0;
				try {
					// getObjectArray produces the Java array before dispose runs, so the inner
					// finally releases the native array only after the conversion.
					return array.getObjectArray();
				} finally {
					array.dispose();
				}
			} finally {
				NObject.unrefArray(pointer, count);
			}
		}
	}

	/**
	 * Part lookup by name, wrapped as NObjectPartInfo.
	 */
	public NObjectPartInfo getDeclaredPart(String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phPartInfo = new HNObjectByReference();
			int result = NTypeGetDeclaredPartWithNameN(getHandle(), nameWrapper.getHandle(), phPartInfo);
			NResult.check(result);
			HNObject handle = phPartInfo.getValue();
			try {
				NObjectPartInfo info = fromHandle(handle, NObjectPartInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Property lookup by name, with the same NPropertyInfo element type as getDeclaredField.
	 */
	public NPropertyInfo getDeclaredProperty(String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phProperty = new HNObjectByReference();
			int result = NTypeGetDeclaredPropertyWithNameN(getHandle(), nameWrapper.getHandle(), phProperty);
			NResult.check(result);
			HNObject handle = phProperty.getValue();
			try {
				NPropertyInfo info = fromHandle(handle, NPropertyInfo.class);
				handle = null;
				return info;
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Returns the enum alternative type of this type, using the same handle-transfer pattern as
	 * getBaseType.
	 */
	public NType getEnumAlternative() {
		HNObjectByReference phType = new HNObjectByReference();
		int result = NTypeGetEnumAlternative(getHandle(), phType);
		NResult.check(result);
		HNObject handle = phType.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The module that owns this type, wrapped as NModule through the three-argument fromHandle
	 * used for related types.
	 */
	public NModule getModule() {
		HNObjectByReference phModule = new HNObjectByReference();
		int result = NTypeGetModule(getHandle(), phModule);
		NResult.check(result);
		HNObject handle = phModule.getValue();
		try {
			NModule module = fromHandle(handle, true, true, NModule.class);
			handle = null;
			return module;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The native side returns a newly created string handle. It is converted to a Java String,
	 * then freed in finally even if the conversion throws.
	 */
	public String getName() {
		HNStringByReference pName = new HNStringByReference();
		int result = NTypeGetNameN(getHandle(), pName);
		NResult.check(result);
		try {
			return NTypes.toString(pName.getValue());
		} finally {
			NTypes.free(pName.getValue());
		}
	}

	/**
	 * Returns the owner type; isOwnerType reports whether one exists.
	 */
	public NType getOwnerType() {
		HNObjectByReference phType = new HNObjectByReference();
		int result = NTypeGetOwnerType(getHandle(), phType);
		NResult.check(result);
		HNObject handle = phType.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Reads a property of object by name and returns it as a plain Java value instead of an
	 * NValue.
	 */
	public Object getPropertyValue(NObject object, String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phValue = new HNObjectByReference();
			int result = NTypeGetPropertyValueN(getHandle(), NObject.toHandle(object), nameWrapper.getHandle(), phValue);
			NResult.check(result);
			HNObject handle = phValue.getValue();
			try {
				// fromHandle may give null here; the dispose guard below accepts that case.
				NValue value = fromHandle(handle, NValue.class);
				handle = null;
				try {
					// The conversion runs before dispose, so the Java value is taken out while the
					// NValue wrapper is still valid.
					return NValue.toObject(value);
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Returns the root type through the same handle-transfer pattern as the other related-type
	 * getters.
	 */
	public NType getRootType() {
		HNObjectByReference phType = new HNObjectByReference();
		int result = NTypeGetRootType(getHandle(), phType);
		NResult.check(result);
		HNObject handle = phType.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The native code is an int that NTypeCode.get maps to the enum. The same applies in
	 * getTypeCode, whose result toClass depends on.
	 */
	public NTypeCode getRootTypeCode() {
		IntByReference pCode = new IntByReference();
		int result = NTypeGetRootTypeCode(getHandle(), pCode);
		NResult.check(result);
		return NTypeCode.get(pCode.getValue());
	}

	public NTypeCode getTypeCode() {
		IntByReference pCode = new IntByReference();
		int result = NTypeGetTypeCode(getHandle(), pCode);
		NResult.check(result);
		return NTypeCode.get(pCode.getValue());
	}

	/**
	 * Returns the use-instead type, following the same pattern as getBaseType.
	 */
	public NType getUseInsteadType() {
		HNObjectByReference phType = new HNObjectByReference();
		int result = NTypeGetUseInsteadType(getHandle(), phType);
		NResult.check(result);
		HNObject handle = phType.getValue();
		try {
			NType type = fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * The native size arrives as a NativeSize and is narrowed to a Java int with intValue.
	 */
	public int getValueSize() {
		NativeSizeByReference pSize = new NativeSizeByReference();
		int result = NTypeGetValueSize(getHandle(), pSize);
		NResult.check(result);
		return pSize.getValue().intValue();
	}

	/**
	 * Kept together with equals so that both follow NObject's definition.
	 */
	@Override
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Calls a method by name with positional arguments. Resources are held in nested scopes and
	 * released in reverse order: the name wrapper, then the argument array, then the returned
	 * handle, then the NValue wrapper.
	 */
	public Object invokeMethod(NObject object, String methodName, Object[] parameters) {
		try (NStringWrapper nameWrapper = new NStringWrapper(methodName)) {
			// The Java arguments are copied into a native-visible ObjectArray whose length is
			// passed beside it as the argument count.
			ObjectArray parametersArray = new ObjectArray(parameters);
			try {
				HNObjectByReference phReturnValue = new HNObjectByReference();
				int result = NTypeInvokeMethodN(getHandle(), NObject.toHandle(object), nameWrapper.getHandle(), parametersArray, parametersArray.length(), phReturnValue);
				NResult.check(result);
				HNObject handle = phReturnValue.getValue();
				try {
					NValue value = fromHandle(handle, NValue.class);
					handle = null;
					try {
						return NValue.toObject(value);
					} finally {
						if (value != null) {
							value.dispose();
						}
					}
				} finally {
					unref(handle);
				}
			} finally {
				// The argument array stays alive until the return value has been converted, and
				// only then is disposed.
				parametersArray.dispose();
			}
		}
	}

	/**
	 * Each yes/no query below makes one native call, checks the status, and returns the flag
	 * written through BooleanByReference; an error status throws instead of returning false.
	 */
	public boolean isAbstract() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsAbstract(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	/**
	 * type is dereferenced without a null check, so a null argument throws NullPointerException
	 * before any native call is made.
	 */
	public boolean isAssignableFrom(NType type) {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsAssignableFrom(getHandle(), type.getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isBasic() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsBasic(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isCallback() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsCallback(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isCloneable() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsCloneable(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isComparable() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsComparable(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isDeprecared() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsDeprecated(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isDisposable() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsDisposable(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isEnum() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsEnum(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isEquatable() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsEquatable(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isFlagsEnum() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsFlagsEnum(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isHandle() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsHandle(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	/**
	 * The raw-handle overload rejects both a null handle and a handle whose pointer is null, using
	 * NullPointerException with the message hObject.
	 */
	public boolean isInstanceOfType(HNObject object) {
		if ((object == null) || (object.getPointer() == null)) {
			throw new NullPointerException("hObject");
		}
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsInstanceOfType(getHandle(), object, pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	/**
	 * A null wrapper is rejected with IllegalArgumentException. A wrapper whose handle has a null
	 * pointer reaches the handle overload and fails there with NullPointerException.
	 */
	public boolean isInstanceOfType(NObject object) {
		if (object == null) {
			throw new IllegalArgumentException("object is null");
		}
		return isInstanceOfType(object.getHandle());
	}

	public boolean isMemorySerializable() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsMemorySerializable(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isObject() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsObject(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	/**
	 * This predicate reads NTypeHasOwnerType rather than an Is* native.
	 */
	public boolean isOwnerType() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeHasOwnerType(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isParsable() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsParsable(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isPrimitive() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsPrimitive(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isPublic() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsPublic(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isSealed() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsSealed(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isSerializable() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsSerializable(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isSignNeutral() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsSignNeutral(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isStatic() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsStatic(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	public boolean isStruct() {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsStruct(getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	/**
	 * Like isAssignableFrom, type2 is dereferenced directly, so a null argument throws
	 * NullPointerException.
	 */
	public boolean isSubclassOf(NType type2) {
		BooleanByReference pResult = new BooleanByReference();
		int result = NTypeIsSubclassOf(getHandle(), type2.getHandle(), pResult);
		NResult.check(result);
		return pResult.getValue();
	}

	/**
	 * Builds its NValue with NValue.fromListener from the listener and object arguments, exactly
	 * as addEventListener does, and disposes it after the call.
	 */
	public void removeEventListener(NObject object, String eventName, EventListener listener) {
		try (NStringWrapper eventNameWrapper = new NStringWrapper(eventName)) {
			NValue value = NValue.fromListener(listener, object);
			try {
				int result = NTypeRemoveEventHandlerN(getHandle(), NObject.toHandle(object), eventNameWrapper.getHandle(), NObject.toHandle(value));
				NResult.check(result);
			} finally {
				value.dispose();
			}
		}
	}

	/**
	 * Unlike resetPropertyValue, which resets one property, this takes a whole object and requires
	 * it to be non-null.
	 */
	public void reset(NObject object) {
		if (object == null) {
			throw new NullPointerException("obj");
		}
		int result = NTypeReset(getHandle(), object.getHandle());
		NResult.check(result);
	}

	/**
	 * Resets one named property of object through the native call, with no value argument.
	 */
	public void resetPropertyValue(NObject object, String name) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			int result = NTypeResetPropertyValueN(getHandle(), NObject.toHandle(object), nameWrapper.getHandle());
			NResult.check(result);
		}
	}

	/**
	 * The new value is converted by NValue.fromObject from its runtime form. The resulting wrapper
	 * may be null, and both the handle conversion and the dispose guard accept that.
	 */
	public void setPropertyValue(NObject object, String name, Object newValue) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			NValue value = NValue.fromObject(newValue);
			try {
				int result = NTypeSetPropertyValueN(getHandle(), NObject.toHandle(object), nameWrapper.getHandle(), NObject.toHandle(value));
				NResult.check(result);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		}
	}

	/**
	 * Creates an instance of a type looked up by name and returns it as a plain Java value.
	 */
	public static Object createInstance(String typeName, EnumSet<NAttribute> attrs) {
		try (NStringWrapper typeNameWrapper = new NStringWrapper(typeName)) {
			// The null check runs inside try-with-resources, so the name wrapper already created
			// is still closed when this throws.
			if (attrs == null) {
				throw new NullPointerException("attributes");
			}
			HNObjectByReference phObject = new HNObjectByReference();
			// NTypes.getValue turns the attribute set into the single int that the native call
			// takes.
			int result = NTypeCreateInstanceWithNameN(typeNameWrapper.getHandle(), NTypes.getValue(attrs), phObject);
			NResult.check(result);
			HNObject handle = phObject.getValue();
			try {
				NValue value = fromHandle(handle, NValue.class);
				handle = null;
				try {
					return NValue.toObject(value);
				} finally {
					value.dispose();
				}
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * loadLibraries is passed through unchanged as the native boolean flag of the name lookup.
	 */
	public static NType getType(String typeName, boolean loadLibraries) {
		try (NStringWrapper typeNameWrapper = new NStringWrapper(typeName)) {
			HNObjectByReference phType = new HNObjectByReference();
			int result = NTypeGetTypeWithNameN(typeNameWrapper.getHandle(), loadLibraries, phType);
			NResult.check(result);
			HNObject handle = phType.getValue();
			try {
				NType type = fromHandle(handle, true, true, NType.class);
				handle = null;
				return type;
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Typed counterpart of setPropertyValue(NObject, String, Object).
	 */
	public <E> void setPropertyValue(NObject obj, String name, Class<E> cls, E newValue) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			// The value is built from the declared class cls, not from the runtime class of
			// newValue.
			NValue value = NValue.fromClass(cls, newValue);
			try {
				int result = NTypeSetPropertyValueN(getHandle(), NObject.toHandle(obj), nameWrapper.getHandle(), NObject.toHandle(value));
				NResult.check(result);
			} finally {
				if (value != null) {
					value.dispose();
				}
			}
		}
	}

	/**
	 * Typed counterpart of getPropertyValue. The unchecked warning is suppressed at method level,
	 * and the value comes back converted to cls.
	 */
	@SuppressWarnings("unchecked")
	public <E> E getPropertyValue(NObject object, String name, Class<E> cls) {
		try (NStringWrapper nameWrapper = new NStringWrapper(name)) {
			HNObjectByReference phValue = new HNObjectByReference();
			int result = NTypeGetPropertyValueN(getHandle(), NObject.toHandle(object), nameWrapper.getHandle(), phValue);
			NResult.check(result);
			HNObject handle = phValue.getValue();
			try {
				NValue value = fromHandle(handle, NValue.class);
				handle = null;
				try {
					// A missing value gives null; otherwise NValue.toClass converts it before the
					// wrapper is disposed in the finally block below.
					return (value != null) ? value.toClass(cls) : null;
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Delegates with an empty attribute set, because the overload below rejects null.
	 */
	public Object createInstance() {
		return createInstance(EnumSet.noneOf(NAttribute.class));
	}

	/**
	 * Creates an instance of this type and unwraps it into a plain Java value.
	 */
	public Object createInstance(EnumSet<NAttribute> attrs) {
		if (attrs == null) {
			throw new NullPointerException("attributes");
		}
		HNObjectByReference phObject = new HNObjectByReference();
		// The attribute set is encoded as an int the same way as in the static createInstance by
		// name.
		int result = NTypeCreateInstance(getHandle(), NTypes.getValue(attrs), phObject);
		NResult.check(result);
		HNObject handle = phObject.getValue();
		try {
			NValue value = fromHandle(handle, NValue.class);
			handle = null;
			try {
				return NValue.toObject(value);
			} finally {
				value.dispose();
			}
		} finally {
			unref(handle);
		}
	}

	/**
	 * Arguments are passed by name through a property bag, which must be non-null; it is checked
	 * before the method name is wrapped.
	 */
	public Object invokeMethod(NObject object, String methodName, NPropertyBag parameters) {
		if (parameters == null) {
			throw new NullPointerException("parameters");
		}
		try (NStringWrapper nameWrapper = new NStringWrapper(methodName)) {
			HNObjectByReference phResult = new HNObjectByReference();
			int result = NTypeInvokeMethodWithPropertyBagN(getHandle(), NObject.toHandle(object), nameWrapper.getHandle(), parameters.getHandle(), phResult);
			NResult.check(result);
			HNObject handle = phResult.getValue();
			try {
				NValue value = fromHandle(handle, NValue.class);
				handle = null;
				try {
					return NValue.toObject(value);
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * The whole parameter string goes to the native side as one HNString. Nothing in this method
	 * parses it.
	 */
	public Object invokeMethod(NObject object, String methodName, String jsonParameters) {
		try (NStringWrapper nameWrapper = new NStringWrapper(methodName);
				NStringWrapper jsonParametersWrapper = new NStringWrapper(jsonParameters)) {
			HNObjectByReference phResult = new HNObjectByReference();
			int result = NTypeInvokeMethodWithStringN(getHandle(), NObject.toHandle(object), nameWrapper.getHandle(), jsonParametersWrapper.getHandle(), phResult);
			NResult.check(result);
			HNObject handle = phResult.getValue();
			try {
				NValue value = fromHandle(handle, NValue.class);
				handle = null;
				try {
					return NValue.toObject(value);
				} finally {
					if (value != null) {
						value.dispose();
					}
				}
			} finally {
				unref(handle);
			}
		}
	}

	/**
	 * Converts with objectAsFallback false, so a type with no mapping gives null here instead of
	 * Object.
	 */
	public Class<?> toClass() {
		return toClass(false);
	}

	/**
	 * Passes null attributes, which toClass treats as an empty set, so primitive codes come back
	 * as primitive classes and never as array classes.
	 */
	public Class<?> toClass(boolean objectAsFallback) {
		return toClass(this, null, objectAsFallback);
	}
}
