package com.pelnenor.lang.reflect;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

/**
 * Obtains information about the attributes of a member and provides access to member metadata.
 */
@SuppressWarnings({"JniMissingFunction", "RedundantSuppression"})
public class NMemberInfo extends NObject {
	static {
		Native.register(NMemberInfo.class, NCore.NATIVE_LIBRARY);
		// Registers this type together with the listed member subclasses. The factory below
		// creates a plain NMemberInfo and takes over the handle's reference, since acquire is
		// false.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NMemberInfo.memberTypeOf(phType);
			}
		}, NMemberInfo.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMemberInfo(handle, false);
			}
		}, NEnumConstantInfo.class, NConstantInfo.class, NMethodInfo.class, NPropertyInfo.class, NEventInfo.class,
				NObjectPartInfo.class);
	}

	// Protected so that the member subclasses can wrap their own handles through it.
	@SuppressWarnings("UnusedDeclaration")
	protected NMemberInfo(HNObject handle, boolean acquire) {
		super(handle, acquire);
	}

	static int memberTypeOf(HNObjectByReference phType) {
		return NMemberInfoTypeOf(phType);
	}

	/**
	 * Gets the native type associated with {@link NMemberInfo} class.
	 *
	 * @return The native type associated with {@link NMemberInfo} class.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMemberInfoTypeOf(phType));
		HNObject handle = phType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Gets the attributes associated with the member.
	 *
	 * @return The attributes associated with the member.
	 */
	public final EnumSet<NAttribute> getAttributes() {
		IntByReference pAttributes = new IntByReference();
		NResult.check(NMemberInfoGetAttributes(getHandle(), pAttributes));
		// The native call fills a single int of attribute flags, which is converted into an
		// EnumSet.
		return NAttribute.getSet(pAttributes.getValue());
	}

	/**
	 * Gets the NType object of the class that declares this member.
	 *
	 * @return The NType object of the class that declares this member.
	 */
	public final NType getDeclaringType() {
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NMemberInfoGetDeclaringType(getHandle(), phType));
		HNObject handle = phType.getValue();
		try {
			// On success, ownership of the reference passes to the returned wrapper. Otherwise the
			// finally block releases it.
			NType type = NObject.fromHandle(handle, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Gets the name of this member.
	 *
	 * @return The name of this member.
	 */
	public final String getName() {
		HNStringByReference phName = new HNStringByReference();
		NResult.check(NMemberInfoGetName(getHandle(), phName));
		HNString handle = phName.getValue();
		try {
			// The native string is freed even if conversion throws, so only the converted Java
			// String outlives this call.
			return NTypes.toString(handle);
		} finally {
			NTypes.free(handle);
		}
	}

	// ==========================================================================
	// Native methods.
	// ==========================================================================

	private static native int NMemberInfoGetAttributes(HNObject hMember, IntByReference pAttributes);

	private static native int NMemberInfoGetDeclaringType(HNObject hMember, HNObjectByReference phType);

	private static native int NMemberInfoGetName(HNObject hMember, HNStringByReference phName);

	private static native int NMemberInfoTypeOf(HNObjectByReference phType);
}
