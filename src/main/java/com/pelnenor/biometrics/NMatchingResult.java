/*
 * Wraps a native matching-result object whose handle is held by the NObject base. It exposes the
 * matched subject, its ID, the similarity score, the connection and the matching details through
 * getters, each calling one JNA-bound native function. The static block binds those functions and
 * registers with NTypeMap a type-of callback and a factory that builds instances from existing
 * handles. The only constructor is private, so instances come from that factory. Each object
 * getter receives a handle through an out-parameter, checks the result code and wraps the handle
 * in a typed NObject, with a finally block that releases the handle only when wrapping fails.
 */
package com.pelnenor.biometrics;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

/**
 * Represents matching result class.
 */
public final class NMatchingResult extends NObject {

	static {
		// JNA direct mapping binds this class's native static methods to the biometrics library,
		// so it must run before any of them is called.
		Native.register(NMatchingResult.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			public int typeOf(HNObjectByReference ppType) {
				return matchingResultTypeOf(ppType);
			}

		}, NMatchingResult.class, new FromHandle() {

			public NObject fromHandle(HNObject handle) {
				// The registered factory wraps a handle it is handed and passes false for
				// needsRef.
				return new NMatchingResult(handle, false);
			}
		},  NSubject.class, NMatchingDetails.class, NBiometricConnection.class);
	}

	static int matchingResultTypeOf(HNObjectByReference ppType) {
		return NMatchingResultTypeOf(ppType);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		// The result code goes through NResult.check before the out-parameter is read.
		NResult.check(NMatchingResultTypeOf(handle));
		HNObject value = handle.getValue();
		try {
			NType type = NObject.fromHandle(value, true, true, NType.class);
			// Clearing value hands the handle to the wrapper: the finally then passes null to
			// unref, so the handle itself reaches unref only when fromHandle throws.
			value = null;
			return type;
		} finally {
			NObject.unref(value);
		}
	}

	private native static int NMatchingResultGetConnection(HNObject handle, HNObjectByReference phConnection);

	private native static int NMatchingResultGetId(HNObject handle, HNStringByReference pId);

	private native static int NMatchingResultGetMatchingDetails(HNObject handle, HNObjectByReference phMatchingDetails);

	private native static int NMatchingResultGetMatchingDetailsBuffer(HNObject handle, HNObjectByReference phDetailsBuffer);

	private native static int NMatchingResultGetScore(HNObject handle, IntByReference pScore);

	private native static int NMatchingResultGetSubject(HNObject handle, HNObjectByReference phSubject);

	private native static int NMatchingResultTypeOf(HNObjectByReference ppType);

	/**
	 * Gets connection that performed matching of given subject.
	 * @return Connection that performed matching of given subject.
	 */
	public NBiometricConnection getConnection() {
		HNObjectByReference connection = new HNObjectByReference();
		NResult.check(NMatchingResultGetConnection(getHandle(), connection));
		HNObject value = connection.getValue();
		try {
			NBiometricConnection result = NObject.fromHandle(value, true, true, NBiometricConnection.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Gets identifier (ID) of matched subject.
	 * @return identifier (ID) of matched subject.
	 */
	public String getId() {
		HNStringByReference id = new HNStringByReference();
		NResult.check(NMatchingResultGetId(getHandle(), id));
		try {
			// The finally frees the native string whether or not conversion to a Java String
			// succeeded.
			return NTypes.toString(id.getValue());
		} finally {
			NTypes.free(id.getValue());
		}
	}
	
	/**
	 * Gets matching details.
	 * @return matching details.
	 */
	public NMatchingDetails getMatchingDetails() {
		HNObjectByReference details = new HNObjectByReference();
		NResult.check(NMatchingResultGetMatchingDetails(getHandle(), details));
		HNObject value = details.getValue();
		try {
			NMatchingDetails result = NObject.fromHandle(value, true, true, NMatchingDetails.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Gets raw buffer of matching details.
	 * @return buffer of matching details.
	 */
	public NBuffer getMatchingDetailsBuffer() {
		HNObjectByReference buffer = new HNObjectByReference();
		NResult.check(NMatchingResultGetMatchingDetailsBuffer(getHandle(), buffer));
		HNObject value = buffer.getValue();
		try {
			NBuffer result = NObject.fromHandle(value, true, true, NBuffer.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Gets similarity score of the match.
	 * @return Similarity score of the match.
	 */
	public int getScore() {
		IntByReference score = new IntByReference();
		NResult.check(NMatchingResultGetScore(getHandle(), score));
		// A plain int out-parameter creates no handle, so no release step is needed.
		return score.getValue();
	}

	/**
	 * Gets matching subject.
	 * @return matching subject.
	 */
	public NSubject getSubject() {
		HNObjectByReference subject = new HNObjectByReference();
		NResult.check(NMatchingResultGetSubject(getHandle(), subject));
		HNObject value = subject.getValue();
		try {
			NSubject result = NObject.fromHandle(value, true, true, NSubject.class);
			value = null;
			return result;
		} finally {
			NObject.unref(value);
		}
	}

	/**
	 * Private, so instances come only from the factory registered in the static block.
	 */
	private NMatchingResult(HNObject handle, boolean needsRef) {
		super(handle, needsRef);
	}

	@Override
	public final NSubject getOwner() {
		// Narrows the base owner to NSubject; an owner of any other type raises ClassCastException
		// here.
		return (NSubject) super.getOwner();
	}

}
