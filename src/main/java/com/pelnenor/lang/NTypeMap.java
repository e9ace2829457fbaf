/*
 * Maps native type handles and Java classes to type registrations used to move values between the
 * native library and Java. Class initializers call the add methods, which only push requests onto
 * a queue guarded by its own monitor. Each lookup takes typeMapLock, first "warms up" the
 * requested class by reflectively calling its public static NType nativeTypeOf methods (which runs
 * its static initializer and so queues more requests), then drains the queue into typeMap (by
 * handle pointer) and reverseTypeMap (by class). A handle lookup with no direct entry walks up the
 * native base-type chain; a class lookup walks up the Java superclass chain.
 */
package com.pelnenor.lang;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NStructure;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class NTypeMap {

	private static final boolean DEBUG = false;

	/**
	 * Pairs a registration with the classes to warm up once it is registered, so that types
	 * reached through it get their own registrations queued.
	 */
	static class TypeRegistrationRequest {

		public NTypeReg typeReg;
		public Class<?>[] relatedTypes;
	}

	/**
	 * Classes already tried for warm-up, so each class is warmed at most once between calls to
	 * clear.
	 */
	private static final HashSet<Class<?>> warmedUpClasses = new HashSet<>();
	private static final Object typeMapLock = new Object();
	/**
	 * Used as a stack: push inserts at the head, so a drain handles the most recently queued
	 * request first.
	 */
	private static final Deque<TypeRegistrationRequest> typeRegistrationQueue = new ArrayDeque<>();
	private static final Hashtable<Pointer, NTypeReg> typeMap = new Hashtable<>();
	private static final Hashtable<Class<?>, NTypeReg> reverseTypeMap = new Hashtable<>();

	static {
		Native.register(NTypeMap.class, NCore.NATIVE_LIBRARY);
	}

	private static void add(NTypeReg typeReg, Class<?>... relatedTypes) {
		// Registrations whose native type handle equals HNObject.NULL are dropped without being
		// queued.
		if (HNObject.NULL.equals(typeReg.getTypeHandle())) {
			return;
		}
		NObject.ensureRegistered();
		// Only the queue's monitor is taken here, not typeMapLock, so registering from a class
		// initializer does not wait for a lookup that holds typeMapLock.
		synchronized (typeRegistrationQueue) {
			TypeRegistrationRequest request = new TypeRegistrationRequest();
			request.typeReg = typeReg;
			request.relatedTypes = relatedTypes;
			typeRegistrationQueue.push(request);
		}
	}

	public static <E extends NByteType> void addByteType(NCore.NativeTypeOf nativeTypeOf, Class<E> cls, Class<?>... relatedTypes) {
		add(new NByteTypeReg(nativeTypeOf, cls), relatedTypes);
	}

	public static <E extends Enum<E> & NEnum> void addEnum(NCore.NativeTypeOf nativeTypeOf, Class<E> cls, Class<?>... relatedTypes) {
		add(new NEnumReg(nativeTypeOf, cls), relatedTypes);
	}

	public static <E extends NIntType> void addIntType(NCore.NativeTypeOf nativeTypeOf, Class<E> cls, Class<?>... relatedTypes) {
		add(new NIntTypeReg(nativeTypeOf, cls), relatedTypes);
	}

	public static <E extends NLongType> void addLongType(NCore.NativeTypeOf nativeTypeOf, Class<E> cls, Class<?>... relatedTypes) {
		add(new NLongTypeReg(nativeTypeOf, cls), relatedTypes);
	}

	public static <E extends NShortType> void addShortType(NCore.NativeTypeOf nativeTypeOf, Class<E> cls, Class<?>... relatedTypes) {
		add(new NShortTypeReg(nativeTypeOf, cls), relatedTypes);
	}

	public static <E> void addStructure(NCore.NativeTypeOf nativeTypeOf, Class<E> cls, Class<? extends NStructure<?>> structureCls, Class<?>... relatedTypes) {
		add(new NStructureReg(nativeTypeOf, cls, structureCls), relatedTypes);
	}

	private static native int NObjectUnref(Pointer objectHandle);

	private static native int NTypeGetBaseType(Pointer typeHandle, PointerByReference pBaseTypeHandle);

	/**
	 * Releases every native handle held as a typeMap key, then empties both maps, the queue and
	 * the warm-up set, so later lookups start registration and warm-up afresh. Locks are taken in
	 * the order typeMapLock, then the queue, which matches the order used during lookups.
	 */
	static void clear() {
		synchronized (typeMapLock) {
			for (Map.Entry<Pointer, NTypeReg> entry : typeMap.entrySet()) {
				NResult.check(NObjectUnref(entry.getKey()));
			}
			typeMap.clear();
			reverseTypeMap.clear();
			synchronized (typeRegistrationQueue) {
				typeRegistrationQueue.clear();
			}
			warmedUpClasses.clear();
		}
	}

	static NTypeReg get(Pointer typeHandle, Class<?> anyClassInThisPackage) {
		NObject.ensureRegistered();
		synchronized (typeMapLock) {
			// The passed class is warmed before the queue is drained, so registrations its
			// initializer queues are visible to this lookup.
			processQueuedTypeRegistrations(anyClassInThisPackage);
			return getInternal(typeHandle);
		}
	}

	public static <E extends NByteType> Constructor<E> getByteTypeConstructor(Class<E> cls) {
		try {
			// getConstructor only finds public constructors; a missing (byte) constructor is
			// reported as IllegalArgumentException.
			Constructor<E> constructor = cls.getConstructor(byte.class);
			if (!Modifier.isPublic(constructor.getModifiers())) {
				throw new IllegalArgumentException("cls does not have public constructor with byte");
			}
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("cls does not have get method");
		}
	}

	public static <E extends Enum<E> & NEnum> Method getEnumGetMethod(Class<E> cls) {
		try {
			Method method = cls.getMethod("get", int.class);
			if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers()) || method.getReturnType() != cls) {
				throw new IllegalArgumentException("cls does not have public static get method returning cls");
			}
			return method;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("cls does not have get method");
		}
	}

	/**
	 * Unlike getEnumGetMethod, a missing getSet method is optional and yields null, while a getSet
	 * with the wrong shape still throws.
	 */
	public static <E extends Enum<E> & NEnum> Method getEnumGetSetMethod(Class<E> cls) {
		try {
			Method method = cls.getMethod("getSet", int.class);
			if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers()) || method.getReturnType() != EnumSet.class) {
				throw new IllegalArgumentException("cls does not have public static getSet method returning EnumSet");
			}
			return method;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	public static <E extends NIntType> Constructor<E> getIntTypeConstructor(Class<E> cls) {
		try {
			Constructor<E> constructor = cls.getConstructor(int.class);
			if (!Modifier.isPublic(constructor.getModifiers())) {
				throw new IllegalArgumentException("cls does not have public constructor with int");
			}
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("cls does not have get method");
		}
	}

	/**
	 * Walks up the native type hierarchy: if the handle has no entry, the library is asked for its
	 * base type and the lookup repeats on that handle, ending with null once the base is NULL. For
	 * example, a derived type with no registration whose base is registered resolves to the base's
	 * registration.
	 */
	private static NTypeReg getInternal(Pointer typeHandle) {
		NTypeReg typeReg = typeMap.get(typeHandle);
		if (typeReg == null) {
			PointerByReference pBaseTypeHandle = new PointerByReference();
			NResult.check(NTypeGetBaseType(typeHandle, pBaseTypeHandle));
			typeHandle = pBaseTypeHandle.getValue();
			if (typeHandle == Pointer.NULL) {
				return null;
			}
			try {
				// Re-enters get, which takes typeMapLock again; Java monitors are reentrant, so
				// the thread already holding it does not block.
				return get(typeHandle, null);
			} finally {
				// The base type handle returned by the native call is released in the finally
				// block, even when the nested lookup throws.
				NResult.check(NObjectUnref(typeHandle));
			}
		}
		return typeReg;
	}

	public static <E extends NLongType> Constructor<E> getLongTypeConstructor(Class<E> cls) {
		try {
			Constructor<E> constructor = cls.getConstructor(long.class);
			if (!Modifier.isPublic(constructor.getModifiers())) {
				throw new IllegalArgumentException("cls does not have public constructor with long");
			}
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("cls does not have get method");
		}
	}

	public static <E extends NShortType> Constructor<E> getShortTypeConstructor(Class<E> cls) {
		try {
			Constructor<E> constructor = cls.getConstructor(short.class);
			if (!Modifier.isPublic(constructor.getModifiers())) {
				throw new IllegalArgumentException("cls does not have public constructor with short");
			}
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException("cls does not have get method");
		}
	}

	/**
	 * Returns null when the structure class has no dispose(Pointer) method; a dispose with the
	 * wrong modifiers or return type throws instead.
	 */
	public static <S extends NStructure<?>> Method getStructureDisposeMethod(Class<S> structureCls) {
		try {
			Method method = structureCls.getMethod("dispose", Pointer.class);
			if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers()) || !method.getReturnType().equals(void.class)) {
				throw new IllegalArgumentException("cls does not have public static void dispose method");
			}
			return method;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}

	private static boolean isN(Class<?> cls) {
		// True for ordinary classes, including enums and abstract classes; false for arrays,
		// interfaces and primitives.
		return !cls.isArray() && !cls.isInterface() && !cls.isPrimitive();
	}

	static boolean isSimple(Class<?> cls) {
		// A class counts as simple when it is primitive or an ordinary class, is not an NObject,
		// NEnum or EventListener, and declares no type parameters.
		return (cls.isPrimitive() || isN(cls)) && !NObject.class.isAssignableFrom(cls) && !NEnum.class.isAssignableFrom(cls) && !EventListener.class.isAssignableFrom(cls) && cls.getTypeParameters().length == 0;
	}

	private static void processQueuedTypeRegistrations(Class<?> anyClassInThisPackage) {
		if (anyClassInThisPackage != null) {
			warmUpClass(anyClassInThisPackage);
		}
		List<TypeRegistrationRequest> requests;
		synchronized (typeRegistrationQueue) {
			if (typeRegistrationQueue.isEmpty()) {
				return;
			}
			// Snapshots and empties the queue under its monitor, so requests queued while this
			// batch is processed wait for the next pass.
			requests = new ArrayList<TypeRegistrationRequest>(typeRegistrationQueue);
			typeRegistrationQueue.clear();
		}
		boolean warmUp = false;
		for (TypeRegistrationRequest request : requests) {
			NTypeReg typeReg = request.typeReg;
			// A later registration for the same handle pointer replaces the earlier one in
			// typeMap.
			typeMap.put(typeReg.getTypeHandle().getPointer(), typeReg);
			// reverseTypeMap keeps the first registration seen for a class; later ones for the
			// same class do not replace it.
			if (!reverseTypeMap.containsKey(typeReg.getCls())) {
				reverseTypeMap.put(typeReg.getCls(), typeReg);
			}
			for (Class<?> relatedType : request.relatedTypes) {
				if (!warmedUpClasses.contains(relatedType)) {
					warmUpClass(relatedType);
					warmUp = true;
				}
			}
		}
		// Warming a related class may have queued new requests, so the queue is drained again.
		// This ends because each class is warmed at most once and an empty queue returns at once.
		if (warmUp) {
			processQueuedTypeRegistrations(null);
		}
	}

	private static void warmUpClass(Class<?> cls) {
		// The class is marked before any checks, so a class that fails or is skipped is not tried
		// again.
		if (!warmedUpClasses.add(cls)) {
			return;
		}
		if (!isN(cls)) {
			return;
		}
		Method nativeTypeOf;
		try {
			// getDeclaredMethod only sees methods declared on the class itself, so an inherited
			// nativeTypeOf does not count.
			nativeTypeOf = cls.getDeclaredMethod("nativeTypeOf");
			if (!Modifier.isStatic(nativeTypeOf.getModifiers()) || !Modifier.isPublic(nativeTypeOf.getModifiers())
					|| nativeTypeOf.getReturnType() != NType.class || nativeTypeOf.getParameterTypes().length != 0) {
				nativeTypeOf = null;
			}
		} catch (NoSuchMethodException | SecurityException e) {
			nativeTypeOf = null;
		}
		if (nativeTypeOf != null) {
			try {
				// Calling nativeTypeOf runs the class's static initializer if it has not run yet,
				// and that initializer queues the class's registrations.
				nativeTypeOf.invoke(null);
				for (Method method : cls.getDeclaredMethods()) {
					// search for public static NType XxxNativeTypeOf() and invoke it
					if (Modifier.isStatic(method.getModifiers()) && Modifier.isPublic(method.getModifiers())
							&& method.getReturnType() == NType.class && method.getParameterTypes().length == 0
							&& method.getName().endsWith("NativeTypeOf")) {
						// Matching is case-sensitive, so "nativeTypeOf" itself is not called
						// twice, while a method such as NRational.unsignedNativeTypeOf is called
						// here.
						method.invoke(null);
					}
				}
			} catch (SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			}
		}
	}

	/**
	 * A native type counts as simple when it is not an enum, object or callback type.
	 */
	static boolean isSimple(NType nType) {
		return !nType.isEnum() && !nType.isObject() && !nType.isCallback();
	}

	static NTypeReg get(Class<?> cls) {
		NTypeReg typeReg;
		NObject.ensureRegistered();
		synchronized (typeMapLock) {
			processQueuedTypeRegistrations(cls);
			// Climbs the superclass chain until a registered class is found, returning null if
			// none is found up to Object. An enum class stops after its own lookup, because its
			// superclass is java.lang.Enum.
			do {
				typeReg = reverseTypeMap.get(cls);
				if (typeReg != null) {
					break;
				}
				if (cls.isEnum()) {
					cls = null;
				} else {
					cls = cls.getSuperclass();
				}
			} while (cls != null);
		}
		return typeReg;
	}

	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> objectClass, Class<?>... relatedClasses) {
		add(new NTypeReg(nativeTypeOf, objectClass), relatedClasses);
	}

	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> objectClass, NObject.FromHandle fromHandle, Class<?>... relatedClasses) {
		add(new NObjectReg(nativeTypeOf, objectClass, fromHandle), relatedClasses);
	}

	public static void add(NCore.NativeTypeOf nativeTypeOf, Class<?> objectClass, NCallback nCallback, Class<?>... relatedClasses) {
		add(new NCallbackTypeReg(nativeTypeOf, objectClass, nCallback), relatedClasses);
	}

}
