/*
 * Wraps a native record handle and exposes its header fields, its finger views and conversions to
 * and from other template types. Each public constructor calls a static create helper, which asks
 * a native function for a new handle through an HNObjectByReference and then passes it to the
 * private constructor with isNew set to true. Getters and setters send getHandle() to a native
 * function and pass its status code to NResult.check. The static initializer binds the native
 * methods and registers this type with NTypeMap, so native handles of this type can be wrapped.
 * FingerViewCollection routes its supported operations to the package-level wrappers at the end of
 * the class.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NFRecord;
import com.pelnenor.biometrics.NFTemplate;
import com.pelnenor.biometrics.NTemplate;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.ptr.ShortByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.EnumSet;

public final class FMRecord extends NObject implements Cloneable {

	/**
	 * Live view over the record's finger views: each operation goes straight to native code with
	 * the record's handle, and no Java-side copy is kept.
	 */
	public static final class FingerViewCollection extends NObjectCollection<FMRFingerView> {

		/**
		 * Only FMRecord's private constructor creates this, once per record wrapper.
		 */
		FingerViewCollection(FMRecord owner) {
			super(FMRFingerView.class, owner);
		}

		/**
		 * Passes position 0 to the native add.
		 */
		public FMRFingerView add() {
			return add(0);
		}
		
		/**
		 * The native call creates the view and returns its handle. The handle is set to null after
		 * wrapping, so the reference now held by the view is not the one given to unref in
		 * finally. If fromHandle throws, the raw handle is still set and gets unreferenced.
		 */
		public FMRFingerView add(int index) {
			HNObjectByReference viewRef = new HNObjectByReference();
			NResult.check(addFingerView(owner.getHandle(), index, viewRef));
			HNObject handle = viewRef.getValue();
			try {
				FMRFingerView view = NObject.fromHandle(handle, FMRFingerView.class);
				handle = null;
				return view;
			} finally {
				NObject.unref(handle);
			}
		}

		// =========================================================
		// native code
		// =========================================================
		@Override
		protected int addCollectionChangedNative(HNObject handle, HNCallback value) {
			// Change notifications are not routed to native code, so registering or removing a
			// listener throws.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject handle, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addWithOutIndexNative(HNObject handle, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject handle) {
			// Clear, capacity, get, remove and size go to the static wrappers at the end of
			// FMRecord, with the handle supplied by the base collection.
			return clearFingerViews(handle);
		}

		@Override
		protected int getAllNative(HNObject handle, NObjectArray<FMRFingerView> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject handle, PointerByReference elementsRef, IntByReference countRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject handle, IntByReference countRef) {
			return getFingerViewCapacity(handle, countRef);
		}

		@Override
		protected int getNative(HNObject handle, int index, HNObjectByReference valueRef) {
			return getFingerView(handle, index, valueRef);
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
		protected int removeNative(HNObject handle, int index) {
			return removeFingerViewAt(handle, index);
		}

		@Override
		protected int removeRangeNative(HNObject handle, int start, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject handle, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject handle, int count) {
			return setFingerViewCapacity(handle, count);
		}

		@Override
		protected int setNative(HNObject handle, int index, HNObject value) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject handle, IntByReference countRef) {
			return getFingerViewCount(handle, countRef);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

	}

	/**
	 * Finger-count limits for the named versions; the unsuffixed limit is lower, at 11.
	 */
	public static final int MAX_FINGER_COUNT_V35 = 25;
	public static final int MAX_FINGER_COUNT_V30 = 25;
	public static final int MAX_FINGER_COUNT = 11;
	public static final int FLAG_PROCESS_FIRST_FINGER_ONLY = 0x100;
	public static final int MAX_FINGER_VIEW_COUNT_PER_FINGER = 16;
	/**
	 * Derived per version: 25 fingers times 16 views gives 400, and the unsuffixed limit gives 11
	 * times 16 = 176.
	 */
	public static final int MAX_FINGER_VIEW_COUNT_V30 = MAX_FINGER_COUNT_V30 * MAX_FINGER_VIEW_COUNT_PER_FINGER;
	public static final int MAX_FINGER_VIEW_COUNT_V35 = MAX_FINGER_COUNT_V35 * MAX_FINGER_VIEW_COUNT_PER_FINGER;
	public static final int MAX_FINGER_VIEW_COUNT = MAX_FINGER_COUNT * MAX_FINGER_VIEW_COUNT_PER_FINGER;

	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_PER_FINGER_ONLY = 0x1000;
	/**
	 * Combines both option bits: 0x1000 | 0x100 = 0x1100.
	 */
	public static final int FLAG_PROCESS_FIRST_FINGER_VIEW_ONLY = FLAG_PROCESS_FIRST_FINGER_VIEW_PER_FINGER_ONLY | FLAG_PROCESS_FIRST_FINGER_ONLY;

	static {
		// Binds this class's private static native methods to the library. This runs on first use
		// of the class, before any native call below.
		Native.register(FMRecord.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type query and a factory that wraps an existing handle with isNew
		// set to false, unlike the public constructors.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference type) {
				return recordTypeOf(type);
			}
		}, FMRecord.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new FMRecord(handle, false);
			}
		}, FMRFingerView.class, FMRCaptureEquipmentCompliance.class, BDIFTypes.class, NFRecord.class);
	}

	/**
	 * The ISO 2.0 and ANSI 2.0 constants hold the same 2.0 value; the CURRENT constants alias the
	 * newest version of each standard.
	 */
	public static final NVersion VERSION_ISO_20 = new NVersion(2, 0);
	public static final NVersion VERSION_ANSI_20 = new NVersion(2, 0);
	public static final NVersion VERSION_ISO_30 = new NVersion(3, 0);
	public static final NVersion VERSION_ANSI_35 = new NVersion(3, 5);
	public static final NVersion VERSION_ISO_CURRENT = VERSION_ISO_30;
	public static final NVersion VERSION_ANSI_CURRENT = VERSION_ANSI_35;

	/**
	 * Uses the same ownership handoff as the add method: the handle is cleared once NType owns it,
	 * and it is released only if wrapping throws.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeHandleRef = new HNObjectByReference();
		NResult.check(FMRecordTypeOf(typeHandleRef));
		HNObject handle = typeHandleRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Created once in the private constructor; getFingerViews returns this same instance each
	 * time.
	 */
	private FingerViewCollection fingerViews;

	/**
	 * A template size of 0 is passed to the native create.
	 */
	public FMRecord(BDIFStandard standard, NVersion version) {
		this(standard, version, 0);
	}

	public FMRecord(BDIFStandard standard, NVersion version, int templateSize) {
		this(create(standard, version, templateSize), true);
	}

	/**
	 * Shared target of every public constructor and of the NTypeMap factory; the collection is
	 * bound to this wrapper before any caller sees it.
	 */
	private FMRecord(HNObject handle, boolean isNew) {
		super(handle, isNew);
		fingerViews = new FingerViewCollection(this);
	}

	/**
	 * Reads a record from the buffer's remaining bytes and leaves the buffer's position just past
	 * what was parsed.
	 */
	public FMRecord(ByteBuffer buffer, BDIFStandard standard) {
		this(create(buffer, standard, 0), true);
	}

	public FMRecord(NBuffer buffer, BDIFStandard standard) {
		this(create(buffer, standard, 0), true);
	}

	/**
	 * Converts an existing record to the given standard and version, with options 0.
	 */
	public FMRecord(FMRecord srcRecord, BDIFStandard standard, NVersion version) {
		this(create(srcRecord, 0, standard, version), true);
	}

	/**
	 * The options are passed unchanged to the native parser. The flags above, such as
	 * FLAG_PROCESS_FIRST_FINGER_ONLY, are among the bits defined in this class.
	 */
	public FMRecord(NBuffer buffer, int options, BDIFStandard standard) {
		this(create(buffer, standard, options), true);
	}

	public FMRecord(FMRecord srcRecord, int options, BDIFStandard standard, NVersion version) {
		this(create(srcRecord, options, standard, version), true);
	}

	/**
	 * Builds a record from an NFRecord with options 0; the options overload below passes its flags
	 * on to native code.
	 */
	public FMRecord(NFRecord nfRecord, BDIFStandard standard, NVersion version) {
		this(create(nfRecord, 0, standard, version), true);
	}

	public FMRecord(NFRecord nfRecord, int options, BDIFStandard standard, NVersion version) {
		this(create(nfRecord, options, standard, version), true);
	}

	/**
	 * Builds a record from an NFTemplate with options 0.
	 */
	public FMRecord(NFTemplate nfTemplate, BDIFStandard standard, NVersion version) {
		this(create(nfTemplate, 0, standard, version), true);
	}

	public FMRecord(NFTemplate nfTemplate, int options, BDIFStandard standard, NVersion version) {
		this(create(nfTemplate, options, standard, version), true);
	}

	// =========================================================
	// native code
	// =========================================================
	private static HNObject create(BDIFStandard standard, NVersion version, int templateSize) {
		HNObjectByReference recordRef = new HNObjectByReference();
		// A null standard or version throws NullPointerException from the getValue calls before
		// native code runs.
		NResult.check(FMRecordCreateEx(standard.getValue(), version.getValue(), templateSize, recordRef));
		return recordRef.getValue();
	}

	/**
	 * Passes buffer.remaining() as the size, so only bytes from the current position up to the
	 * limit are offered to the parser.
	 */
	private static HNObject create(ByteBuffer buffer, BDIFStandard standard, int options) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference recordRef = new HNObjectByReference();
		NativeSizeByReference bytesReadRef = new NativeSizeByReference();
		try {
			NResult.check(FMRecordCreateFromMemory(buffer, new NativeSize(buffer.remaining()), options, standard.getValue(), bytesReadRef, recordRef));
			return recordRef.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + bytesReadRef.getValue().intValue());
		}
	}

	private static HNObject create(NBuffer buffer, BDIFStandard standard, int options) {
		if (buffer == null)
			throw new NullPointerException("buffer");
		HNObjectByReference recordRef = new HNObjectByReference();
		NativeSizeByReference bytesReadRef = new NativeSizeByReference();
		// The native function gets the NBuffer's handle rather than a size, and the buffer's own
		// position is not changed here.
		NResult.check(FMRecordCreateFromMemoryN(buffer.getHandle(), options, standard.getValue(), bytesReadRef, recordRef));
		return recordRef.getValue();
	}

	/**
	 * Only srcRecord and version are checked here; a null standard fails at standard.getValue().
	 */
	private static HNObject create(FMRecord srcRecord, int options, BDIFStandard standard, NVersion version) {
		if (srcRecord == null)
			throw new NullPointerException("srcRecord");
		if (version == null)
			throw new NullPointerException("version");
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(FMRecordCreateFromFMRecordEx(srcRecord.getHandle(), options, standard.getValue(), version.getValue(), recordRef));
		return recordRef.getValue();
	}

	private static HNObject create(NFRecord nfRecord, int options, BDIFStandard standard, NVersion version) {
		if (nfRecord == null)
			throw new NullPointerException("nfRecord");
		if (version == null)
			throw new NullPointerException("version");
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(FMRecordCreateFromNFRecordEx(nfRecord.getHandle(), options, standard.getValue(), version.getValue(), recordRef));
		return recordRef.getValue();
	}

	private static HNObject create(NFTemplate nfTemplate, int options, BDIFStandard standard, NVersion version) {
		if (nfTemplate == null)
			throw new NullPointerException("nfTemplate");
		if (version == null)
			throw new NullPointerException("version");
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(FMRecordCreateFromNFTemplateEx(nfTemplate.getHandle(), options, standard.getValue(), version.getValue(), recordRef));
		return recordRef.getValue();
	}

	/**
	 * The native call returns compliance as int bits, which getSet turns into an EnumSet of the
	 * matching constants.
	 */
	public EnumSet<FMRCaptureEquipmentCompliance> getCaptureEquipmentCompliance() {
		IntByReference compliance = new IntByReference();
		NResult.check(FMRecordGetCaptureEquipmentCompliance(getHandle(), compliance));
		return FMRCaptureEquipmentCompliance.getSet(compliance.getValue());
	}

	/**
	 * Returned as a signed short, without the 0xffff mask that the resolution and size getters
	 * apply.
	 */
	public short getCaptureEquipmentId() {
		ShortByReference capturedEquipmentId = new ShortByReference();
		NResult.check(FMRecordGetCaptureEquipmentId(getHandle(), capturedEquipmentId));
		return capturedEquipmentId.getValue();
	}

	public int getCBEFFProductId() {
		IntByReference cbeffProductId = new IntByReference();
		NResult.check(FMRecordGetCbeffProductId(getHandle(), cbeffProductId));
		return cbeffProductId.getValue();
	}

	public boolean isCertificationFlag() {
		BooleanByReference certified = new BooleanByReference();
		NResult.check(FMRecordGetCertificationFlag(getHandle(), certified));
		return certified.getValue();
	}

	public FingerViewCollection getFingerViews() {
		return fingerViews;
	}

	public int getResolutionX() {
		ShortByReference resolutionX = new ShortByReference();
		NResult.check(FMRecordGetResolutionX(getHandle(), resolutionX));
		// The native value is an unsigned 16-bit field. Java reads 0xFFFF as short -1, and the
		// mask turns it back into 65535.
		return resolutionX.getValue() & 0xffff;
	}

	public int getResolutionY() {
		ShortByReference resolutionY = new ShortByReference();
		NResult.check(FMRecordGetResolutionY(getHandle(), resolutionY));
		return resolutionY.getValue() & 0xffff;
	}

	public int getSizeX() {
		ShortByReference sizeX = new ShortByReference();
		NResult.check(FMRecordGetSizeX(getHandle(), sizeX));
		return sizeX.getValue() & 0xffff;
	}

	public int getSizeY() {
		ShortByReference sizeY = new ShortByReference();
		NResult.check(FMRecordGetSizeY(getHandle(), sizeY));
		return sizeY.getValue() & 0xffff;
	}

	public BDIFStandard getStandard() {
		IntByReference standardRef = new IntByReference();
		NResult.check(FMRecordGetStandard(getHandle(), standardRef));
		// Maps the native int to a constant with BDIFStandard.get.
		return BDIFStandard.get(standardRef.getValue());
	}

	public NVersion getVersion() {
		ShortByReference version = new ShortByReference();
		NResult.check(FMRecordGetVersion(getHandle(), version));
		// The native call returns the version packed into one short, which is given unchanged to
		// the NVersion constructor.
		return new NVersion(version.getValue());
	}

	public NBuffer save(BDIFEncodingType encodingFormat) {
		return save(encodingFormat, 0);
	}

	/**
	 * Serializes through native code into a new NBuffer, using the same handoff as the other
	 * factory methods: the handle is released only if wrapping fails.
	 */
	public NBuffer save(BDIFEncodingType encodingFormat, int options) {
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(FMRecordSaveToMemoryN(getHandle(), encodingFormat.getValue(), options, recordRef));
		HNObject handle = recordRef.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			NObject.unref(handle);
		}
	}

	public void setCBEFFProductId(int cbeffProductId) {
		NResult.check(FMRecordSetCbeffProductId(getHandle(), cbeffProductId));
	}

	public void setCaptureEquipmentCompliance(EnumSet<FMRCaptureEquipmentCompliance> compliance) {
		// NTypes.getValue folds the EnumSet into the int that the native setter takes, the reverse
		// of getCaptureEquipmentCompliance.
		NResult.check(FMRecordSetCaptureEquipmentCompliance(getHandle(), NTypes.getValue(compliance)));
	}

	public void setCaptureEquipmentId(short captureEquipmentId) {
		NResult.check(FMRecordSetCaptureEquipmentId(getHandle(), captureEquipmentId));
	}

	public void setCertificationFlag(boolean compliant) {
		NResult.check(FMRecordSetCertificationFlag(getHandle(), compliant));
	}

	/**
	 * Accepts 0 to 65535, then casts to short to fill the unsigned 16-bit field. For example,
	 * 40000 becomes short -25536, which has the same 16 bits, and the getter's mask reads it back
	 * as 40000.
	 */
	public void setResolutionX(int resolutionX) {
		if (resolutionX < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (resolutionX > 0x0000FFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetResolutionX(getHandle(), (short)resolutionX));
	}

	/**
	 * Same 0 to 65535 check and short cast as setResolutionX.
	 */
	public void setResolutionY(int resolutionY) {
		if (resolutionY < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (resolutionY > 0x0000FFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetResolutionY(getHandle(), (short)resolutionY));
	}

	/**
	 * Same 0 to 65535 check and short cast as setResolutionX; values outside the range throw
	 * before native code runs.
	 */
	public void setSizeX(int sizeX) {
		if (sizeX < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (sizeX > 0x0000FFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetSizeX(getHandle(), (short)sizeX));
	}

	/**
	 * Same range rule as setSizeX.
	 */
	public void setSizeY(int sizeY) {
		if (sizeY < 0) {
			throw new IllegalArgumentException("value is less than zero");
		}
		if (sizeY > 0x0000FFFF) {
			throw new IllegalArgumentException("value is greater than maximal allowed value");
		}
		NResult.check(FMRecordSetSizeY(getHandle(), (short)sizeY));
	}

	public NFTemplate toNFTemplate() {
		return toNFTemplate(0);
	}

	/**
	 * Native code builds a new NFTemplate from this record's content, and ownership passes to the
	 * returned wrapper.
	 */
	public NFTemplate toNFTemplate(int options) {
		HNObjectByReference viewRef = new HNObjectByReference();
		NResult.check(FMRecordToNFTemplate(getHandle(), options, viewRef));
		HNObject handle = viewRef.getValue();
		try {
			NFTemplate template = NObject.fromHandle(handle, NFTemplate.class);
			handle = null;
			return template;
		} finally {
			NObject.unref(handle);
		}
	}

	public NTemplate toNTemplate() {
		return toNTemplate(0);
	}

	/**
	 * Same as toNFTemplate, but the result is an NTemplate.
	 */
	public NTemplate toNTemplate(int options) {
		HNObjectByReference templateRef = new HNObjectByReference();
		NResult.check(FMRecordToNTemplate(getHandle(), options, templateRef));
		HNObject handle = templateRef.getValue();
		try {
			NTemplate template = NObject.fromHandle(handle, NTemplate.class);
			handle = null;
			return template;
		} finally {
			NObject.unref(handle);
		}
	}

	// =========================================================
	// native methods
	// =========================================================
	private static native int FMRecordAddFingerViewEx(HNObject handle, int position, HNObjectByReference value);

	/**
	 * Each native function returns a status code, and outputs come back through the ByReference
	 * arguments. The bindings come from Native.register in the static initializer.
	 */
	private static native int FMRecordClearFingerViews(HNObject handle);

	private static native int FMRecordCreateEx(int standard, short version, int templateSize, HNObjectByReference handle);

	private static native int FMRecordCreateFromFMRecordEx(HNObject srcRecordHandle, int options, int standard, short version, HNObjectByReference value);

	private static native int FMRecordCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int options, int standard, NativeSizeByReference bytesRead, HNObjectByReference value);

	private static native int FMRecordCreateFromMemoryN(HNObject bufferHandle, int options, int standard, NativeSizeByReference bytesRead, HNObjectByReference value);

	private static native int FMRecordCreateFromNFRecordEx(HNObject nfRecordHandle, int options, int standard, short version, HNObjectByReference value);

	private static native int FMRecordCreateFromNFTemplateEx(HNObject nfTemplateHandle, int options, int standard, short version, HNObjectByReference value);

	private static native int FMRecordGetCaptureEquipmentCompliance(HNObject handle, IntByReference compliance);

	private static native int FMRecordGetCaptureEquipmentId(HNObject handle, ShortByReference capturedEquipmentId);

	private static native int FMRecordGetCbeffProductId(HNObject handle, IntByReference cbeffProductId);

	private static native int FMRecordGetCertificationFlag(HNObject handle, BooleanByReference compliant);

	private static native int FMRecordGetFingerView(HNObject handle, int index, HNObjectByReference value);

	private static native int FMRecordGetFingerViewCapacity(HNObject handle, IntByReference count);

	private static native int FMRecordGetFingerViewCount(HNObject handle, IntByReference count);

	private static native int FMRecordGetResolutionX(HNObject handle, ShortByReference resolutionX);

	private static native int FMRecordGetResolutionY(HNObject handle, ShortByReference resolutionY);

	private static native int FMRecordGetSizeX(HNObject handle, ShortByReference sizeX);

	private static native int FMRecordGetSizeY(HNObject handle, ShortByReference sizeY);

	private static native int FMRecordGetStandard(HNObject handle, IntByReference standard);

	private static native int FMRecordGetVersion(HNObject handle, ShortByReference version);

	private static native int FMRecordRemoveFingerViewAt(HNObject handle, int position);

	private static native int FMRecordSaveToMemoryN(HNObject handle, int encodingFormat, int options, HNObjectByReference value);

	private static native int FMRecordSetCaptureEquipmentCompliance(HNObject handle, int compliance);

	private static native int FMRecordSetCaptureEquipmentId(HNObject handle, short captureEquipmentId);

	private static native int FMRecordSetCbeffProductId(HNObject handle, int cbeffProductId);

	private static native int FMRecordSetCertificationFlag(HNObject handle, boolean compliant);

	private static native int FMRecordSetFingerViewCapacity(HNObject handle, int count);

	private static native int FMRecordSetResolutionX(HNObject handle, short resolutionX);

	private static native int FMRecordSetResolutionY(HNObject handle, short resolutionY);

	private static native int FMRecordSetSizeX(HNObject handle, short sizeX);

	private static native int FMRecordSetSizeY(HNObject handle, short sizeY);

	private static native int FMRecordToNFTemplate(HNObject handle, int options, HNObjectByReference template);

	private static native int FMRecordToNTemplate(HNObject handle, int options, HNObjectByReference template);

	private static native int FMRecordTypeOf(HNObjectByReference typeRef);

	/**
	 * Native type query used by the NTypeMap registration.
	 */
	static int recordTypeOf(HNObjectByReference typeRef) {
		return FMRecordTypeOf(typeRef);
	}

	/**
	 * The wrappers from here on are the entry points used by FingerViewCollection.
	 */
	static int addFingerView(HNObject handle, int position, HNObjectByReference value) {
		return FMRecordAddFingerViewEx(handle, position, value);
	}

	static int clearFingerViews(HNObject handle) {
		return FMRecordClearFingerViews(handle);
	}

	static int getFingerView(HNObject handle, int index, HNObjectByReference value) {
		return FMRecordGetFingerView(handle, index, value);
	}

	static int getFingerViewCapacity(HNObject handle, IntByReference countRef) {
		return FMRecordGetFingerViewCapacity(handle, countRef);
	}

	static int getFingerViewCount(HNObject handle, IntByReference countRef) {
		return FMRecordGetFingerViewCount(handle, countRef);
	}

	static int removeFingerViewAt(HNObject handle, int index) {
		return FMRecordRemoveFingerViewAt(handle, index);
	}

	static int setFingerViewCapacity(HNObject handle, int value) {
		return FMRecordSetFingerViewCapacity(handle, value);
	}


}
