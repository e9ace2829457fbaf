/*
 * Presents a native attribute record as a read-only Java Map keyed by attribute id, and adds typed
 * getters and setters for its scalar fields. Each accessor passes the object's handle to a
 * registered native function and checks the returned status with NResult.check. Nothing is cached
 * on the Java side, so every lookup, size query and iteration step reads the native object again.
 * The inner view classes are built on two index-based accessors: getAttributeIndexOf turns an id
 * into a position, and getAttribute builds id, value and threshold from that position. Every
 * mutating Map method throws UnsupportedOperationException.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NByte;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class NBiometricAttributes extends NObject implements Map<NBiometricAttributeId, NBiometricAttributes.Attribute> {

	static {
		// Binds the private static native methods below to the biometrics library, using JNA
		// direct mapping. This must run before any of them is called.
		Native.register(NBiometricAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers with NTypeMap a callback that queries the native type, this class, a factory
		// that wraps a raw handle as NBiometricAttributes, and the listed attribute classes.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return queryTypeOf(handle);
			}
		}, NBiometricAttributes.class,
		new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiometricAttributes(handle, false);
			}
		}, NEAttributes.class, NFAttributes.class, NLAttributes.class, NSAttributes.class);
	}

	/**
	 * Asks the native side for the name of the id's integer value and converts the returned native
	 * string to a Java String.
	 */
	public static String attributeIdToName(NBiometricAttributeId id) {
		HNStringByReference hName = new HNStringByReference();
		NResult.check(NBiometricAttributesAttributeIdToNameN(id.getValue(), hName));
		try {
			return NTypes.toString(hName.getValue());
		} finally {
			// The native string is freed in finally, so it is released even when the conversion
			// throws.
			NTypes.free(hName.getValue());
		}
	}

	public static NBiometricAttributeId attributeNameToId(String name) {
		// Try-with-resources closes the wrapped native string once the lookup returns or throws.
		try (NStringWrapper hName = new NStringWrapper(name)) {
			IntByReference pAttributeId = new IntByReference();
			NResult.check(NBiometricAttributesAttributeNameToIdN(hName.getHandle(), pAttributeId));
			// The native side writes the integer id into pAttributeId, and
			// NBiometricAttributeId.get maps it back to the Java id type.
			return NBiometricAttributeId.get(pAttributeId.getValue());
		}
	}

	static int queryTypeOf(HNObjectByReference value) {
		return NBiometricAttributesTypeOf(value);
	}

	/**
	 * Fetches the native type descriptor and wraps it as an NType.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference pValue = new HNObjectByReference();
		NResult.check(NBiometricAttributesTypeOf(pValue));
		HNObject value = pValue.getValue();
		try {
			NType type = fromHandle(value, true, true, NType.class);
			// The handle is now owned by the returned object
			value = null;
			return type;
		} finally {
			// Here value is non-null only if fromHandle threw, so the handle is released rather
			// than leaked.
			NObject.unref(value);
		}
	}

	NBiometricAttributes(HNObject handle, boolean referenced) {
		super(handle, referenced);
	}

	// ============================================================
	// Private native functions.
	// ============================================================

	private static native int NBiometricAttributesAttributeIdToNameN(int attributeId, HNStringByReference phName);

	private static native int NBiometricAttributesAttributeNameToIdN(HNString hName, IntByReference pAttributeId);

	private static native int NBiometricAttributesGetAttributeCount(HNObject hNBiometricAttributes, IntByReference pValue);

	private static native int NBiometricAttributesGetAttributeId(HNObject hNBiometricAttributes, int index, IntByReference pValue);

	private static native int NBiometricAttributesGetAttributeIndexOf(HNObject hNBiometricAttributes, int attributeId, IntByReference pValue);

	private static native int NBiometricAttributesGetAttributeThreshold(HNObject hNBiometricAttributes, int index, ByteByReference pValue);

	private static native int NBiometricAttributesGetAttributeValue(HNObject hNBiometricAttributes, int index, ByteByReference pValue);

	private static native int NBiometricAttributesGetAttributeValueById(HNObject hNBiometricAttributes, int attributeId, ByteByReference pValue);

	private static native int NBiometricAttributesGetBiometricType(HNObject hNBiometricAttributes, IntByReference pValue);

	private static native int NBiometricAttributesGetChild(HNObject hNBiometricAttributes, HNObjectByReference phNBiometric);

	private static native int NBiometricAttributesGetChildSubject(HNObject hNBiometricAttributes, HNObjectByReference phNSubject);

	private static native int NBiometricAttributesGetDetectionConfidence(HNObject hNBiometricAttributes, ByteByReference pValue);

	private static native int NBiometricAttributesGetLivenessConfidence(HNObject hAttributes, ByteByReference pValue);

	private static native int NBiometricAttributesGetQuality(HNObject hNBiometricAttributes, ByteByReference pValue);

	private static native int NBiometricAttributesGetStatus(HNObject hNBiometricAttributes, IntByReference pValue);

	private static native int NBiometricAttributesSetAttributeValueById(HNObject hNBiometricAttributes, int attributeId, NByte value);

	private static native int NBiometricAttributesSetDetectionConfidence(HNObject hNBiometricAttributes, NByte value);

	private static native int NBiometricAttributesSetLivenessConfidence(HNObject hAttributes, NByte value);

	private static native int NBiometricAttributesSetQuality(HNObject hNBiometricAttributes, NByte value);

	private static native int NBiometricAttributesSetStatus(HNObject hNBiometricAttributes, int value);

	private static native int NBiometricAttributesTypeOf(HNObjectByReference pType);

	/**
	 * Makes three separate native calls for the same index. The result is a snapshot and does not
	 * follow later changes to the native object.
	 */
	public final Attribute getAttribute(int index) {
		return new Attribute(getAttributeId(index), getAttributeValue(index), getAttributeThreshold(index));
	}

	public final int getAttributeCount() {
		IntByReference count = new IntByReference();
		NResult.check(NBiometricAttributesGetAttributeCount(getHandle(), count));
		return count.getValue();
	}

	public final NBiometricAttributeId getAttributeId(int index) {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricAttributesGetAttributeId(getHandle(), index, value));
		return NBiometricAttributeId.get(value.getValue());
	}

	public final int getAttributeIndexOf(NBiometricAttributeId attributeId) {
		IntByReference index = new IntByReference();
		NResult.check(NBiometricAttributesGetAttributeIndexOf(getHandle(), attributeId.getValue(), index));
		return index.getValue();
	}

	public final short getAttributeThreshold(int index) {
		ByteByReference value = new ByteByReference();
		NResult.check(NBiometricAttributesGetAttributeThreshold(getHandle(), index, value));
		// The native byte is unsigned, so masking with 0xff widens it to the range 0..255. For
		// example, a stored 200 arrives as byte -56, and -56 & 0xff gives 200 back.
		return (short) (value.getValue() & 0xff);
	}

	public final short getAttributeValue(int index) {
		ByteByReference value = new ByteByReference();
		NResult.check(NBiometricAttributesGetAttributeValue(getHandle(), index, value));
		// Same unsigned widening as the threshold, so the value is in the range 0..255.
		return (short) (value.getValue() & 0xff);
	}

	/**
	 * Looks up by id on the native side instead of resolving an index first.
	 */
	public final short getAttributeValue(NBiometricAttributeId attributeId) {
		ByteByReference value = new ByteByReference();
		NResult.check(NBiometricAttributesGetAttributeValueById(getHandle(), attributeId.getValue(), value));
		return (short) (value.getValue() & 0xff);
	}

	public final EnumSet<NBiometricType> getBiometricType() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricAttributesGetBiometricType(getHandle(), value));
		// The native integer is decoded into a set of biometric types, not a single one.
		return NBiometricType.getSet(value.getValue());
	}

	/**
	 * Returns the child biometric. Ownership of the handle passes to the wrapper on success.
	 */
	public final NBiometric getChild() {
		HNObjectByReference phChild = new HNObjectByReference();
		NResult.check(NBiometricAttributesGetChild(getHandle(), phChild));
		HNObject hChild = phChild.getValue();
		try {
			NBiometric child = fromHandle(hChild, NBiometric.class);
			// Cleared so the finally block releases the handle only if fromHandle threw.
			hChild = null;
			return child;
		} finally {
			unref(hChild);
		}
	}

	/**
	 * Uses the same ownership pattern as getChild, but wraps the handle as a plain NObject.
	 */
	public final NObject getChildSubject() {
		HNObjectByReference phChild = new HNObjectByReference();
		NResult.check(NBiometricAttributesGetChildSubject(getHandle(), phChild));
		HNObject hChild = phChild.getValue();
		try {
			NObject child = fromHandle(hChild, NObject.class);
			hChild = null;
			return child;
		} finally {
			unref(hChild);
		}
	}

	/**
	 * Unlike the short-returning getters, this returns the raw signed byte, so stored values above
	 * 127 come back negative.
	 */
	public final byte getDetectionConfidence() {
		ByteByReference value = new ByteByReference();
		NResult.check(NBiometricAttributesGetDetectionConfidence(getHandle(), value));
		return value.getValue();
	}

	public short getLivenessConfidence() {
		ByteByReference confidence = new ByteByReference();
		NResult.check(NBiometricAttributesGetLivenessConfidence(getHandle(), confidence));
		// Widened to 0..255 in the same way as the attribute value.
		return (short) (confidence.getValue() & 0xff);
	}

	/**
	 * Returns the raw signed byte, as getDetectionConfidence does.
	 */
	public final byte getQuality() {
		ByteByReference value = new ByteByReference();
		NResult.check(NBiometricAttributesGetQuality(getHandle(), value));
		return value.getValue();
	}

	public final NBiometricStatus getStatus() {
		IntByReference value = new IntByReference();
		NResult.check(NBiometricAttributesGetStatus(getHandle(), value));
		return NBiometricStatus.get(value.getValue());
	}

	public final void setAttributeValue(NBiometricAttributeId attributeId, short value) {
		NResult.check(NBiometricAttributesSetAttributeValueById(getHandle(), attributeId.getValue(), new NByte(value)));
	}

	public final void setDetectionConfidence(byte value) {
		NResult.check(NBiometricAttributesSetDetectionConfidence(getHandle(), new NByte(value)));
	}

	public void setLivenessConfidence(short confidence) {
		NResult.check(NBiometricAttributesSetLivenessConfidence(getHandle(), new NByte(confidence)));
	}

	public final void setQuality(byte value) {
		NResult.check(NBiometricAttributesSetQuality(getHandle(), new NByte(value)));
	}

	public final void setStatus(NBiometricStatus value) {
		NResult.check(NBiometricAttributesSetStatus(getHandle(), value.getValue()));
	}

	/**
	 * Value holder for one attribute entry: id, unsigned value and threshold as read at
	 * construction time.
	 */
	public static class Attribute {

		NBiometricAttributeId id;
		short value;
		short threshold;

		public Attribute(NBiometricAttributeId id, short value, short threshold) {
			this.id = id;
			this.value = value;
			this.threshold = threshold;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null) {
				return false;
			} else if (obj == this) {
				return true;
			}

			if (!(obj instanceof Attribute)) {
				return false;
			}
			Attribute other = (Attribute) obj;
			// The ids are compared by reference. Value and threshold must also match, so an
			// attribute with the same id and value but a different threshold is not equal.
			return this.getId() == other.getId() && this.getValue() == other.getValue() && this.getThreshold() == other.getThreshold();
		}

		public NBiometricAttributeId getId() {
			return id;
		}

		public String getName() {
			// Resolves the name with a native call on each invocation.
			return attributeIdToName(id);
		}

		public short getThreshold() {
			return threshold;
		}

		public short getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			// Combines the same three fields that equals compares. For id value 3, value 10 and
			// threshold 50: (217+3)*31 = 6820, +10 = 6830, *31 = 211730, +50 = 211780.
			return ((217 + getId().getValue()) * 31 + getValue()) * 31 + getThreshold();
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(this.id);
			sb.append(": ");
			sb.append(this.value);
			// A threshold of 50 is left out of the text. For example, threshold 50 prints just
			// "id: 80", while threshold 40 prints "id: 80 (threshold: 40)".
			if (threshold != 50) {
				sb.append(" (threshold: ");
				sb.append(this.threshold);
				sb.append(")");
			}
			return sb.toString();
		}
	}

	/**
	 * Live entry-set view backed by the outer map. Every query goes back to the native object.
	 */
	class AttributeEntrySet extends AbstractCollection<Map.Entry<NBiometricAttributeId, Attribute>> implements Set<Map.Entry<NBiometricAttributeId, Attribute>> {

		@Override
		public boolean contains(Object o) {
			// The argument is cast directly, so anything other than a Map.Entry throws
			// ClassCastException instead of returning false.
			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
			Attribute attrValue = get(entry.getKey());
			return attrValue != null && attrValue.equals(entry.getValue());
		}

		@Override
		public Iterator<Map.Entry<NBiometricAttributeId, Attribute>> iterator() {
			return new Iterator<Entry<NBiometricAttributeId, NBiometricAttributes.Attribute>>() {

				int index = 0;
				// The count is captured once when the iterator is created, so iteration covers
				// exactly that many indices even if the native count later differs.
				int count = getAttributeCount();

				@Override
				public boolean hasNext() {
					return index < count;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}

				@Override
				public Entry<NBiometricAttributeId, Attribute> next() {
					if (index >= count) {
						throw new NoSuchElementException();
					}
					// The index is advanced before the native reads. getAttribute reads the id
					// again, so each entry costs four native calls.
					int currentIndex = index++;
					return new AbstractMap.SimpleImmutableEntry<NBiometricAttributeId, NBiometricAttributes.Attribute>(getAttributeId(currentIndex), getAttribute(currentIndex));
				}
			};
		}

		@Override
		public int size() {
			return getAttributeCount();
		}
	}

	class AttributeKeySet extends AbstractCollection<NBiometricAttributeId> implements Set<NBiometricAttributeId> {

		@Override
		public boolean contains(Object o) {
			NBiometricAttributeId attr = (NBiometricAttributeId) o;
			// An index of -1 from the native side means the id is absent.
			return getAttributeIndexOf(attr) != -1;
		}

		@Override
		public Iterator<NBiometricAttributeId> iterator() {
			return new Iterator<NBiometricAttributeId>() {

				int index = 0;
				int count = getAttributeCount();

				@Override
				public boolean hasNext() {
					return index < count;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}

				@Override
				public NBiometricAttributeId next() {
					if (index >= count) {
						throw new NoSuchElementException();
					}
					return getAttributeId(index++);
				}
			};
		}

		@Override
		public int size() {
			return getAttributeCount();
		}
	}

	/**
	 * Values view. It is not a Set, because distinct ids may hold equal Attribute values.
	 */
	class AttributeValueCollection extends AbstractCollection<Attribute> {

		@Override
		public boolean contains(Object o) {
			Attribute attr = (Attribute) o;
			// Locates the entry by the given attribute's id rather than scanning all entries. The
			// whole Attribute must then match, including the threshold.
			int index = getAttributeIndexOf(attr.getId());
			if (index == -1) {
				return false;
			}
			Attribute attrValue = getAttribute(index);
			return attr.equals(attrValue);
		}

		@Override
		public Iterator<Attribute> iterator() {
			return new Iterator<Attribute>() {

				int index = 0;
				int count = getAttributeCount();

				@Override
				public boolean hasNext() {
					return index < count;
				}

				@Override
				public void remove() {
					throw new UnsupportedOperationException();
				}

				@Override
				public Attribute next() {
					if (index >= count) {
						throw new NoSuchElementException();
					}
					return getAttribute(index++);
				}
			};
		}

		@Override
		public int size() {
			return getAttributeCount();
		}
	}

	@Override
	public void clear() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean containsKey(Object key) {
		// The key is cast to the id type, so a key of any other type throws ClassCastException.
		return getAttributeIndexOf((NBiometricAttributeId) key) != -1;
	}

	@Override
	public boolean containsValue(Object value) {
		Attribute attribute = (Attribute) value;
		// Looks up the entry under the argument's own id. A missing id makes get return null, and
		// equals(null) gives false.
		return attribute.equals(get(attribute.getId()));
	}

	@Override
	public Set<Entry<NBiometricAttributeId, Attribute>> entrySet() {
		// A fresh view is returned on each call. The views hold no state of their own beyond the
		// outer instance.
		return new AttributeEntrySet();
	}

	@Override
	public Attribute get(Object key) {
		int index = getAttributeIndexOf((NBiometricAttributeId) key);
		// A missing id gives null. Otherwise a new Attribute snapshot is built for that index.
		return (index != -1) ? getAttribute(index) : null;
	}

	@Override
	public boolean isEmpty() {
		return getAttributeCount() == 0;
	}

	@Override
	public Set<NBiometricAttributeId> keySet() {
		return new AttributeKeySet();
	}

	@Override
	public Attribute put(NBiometricAttributeId key, Attribute value) {
		// The map is read-only through this interface. Attribute values are changed only through
		// setAttributeValue.
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map<? extends NBiometricAttributeId, ? extends NBiometricAttributes.Attribute> m) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Attribute remove(Object key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int size() {
		return getAttributeCount();
	}

	@Override
	public Collection<Attribute> values() {
		return new AttributeValueCollection();
	}
}
