/*
 * Wraps a native PAD data block in a Java object, with getter and setter pairs for its
 * single-valued fields and three native-backed lists: score blocks, challenge buffers and extended
 * data blocks. The static initializer binds the native functions through JNA and registers the
 * class with NTypeMap, so that native handles of this type can be wrapped as this class. Each
 * public getter or setter calls one native function on getHandle() and passes the returned status
 * to NResult.check. The three nested collection classes store no elements of their own. Each
 * supported operation forwards to a package-private static helper, which returns the raw native
 * status unchecked.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFCaptureDateTimeData;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
import com.pelnenor.biometrics.standards.jna.EBDIFExtendedDataBlockData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStructureArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NStructureCollection;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class EBDIFPADDataBlock extends NObject {

	// ===========================================================
	// Native methods
	// ===========================================================

	static {
		// Native.register binds each static native method declared in this class to the same-named
		// function in the library named by NBiometrics.NATIVE_LIBRARY. Running it in the static
		// initializer means the binding happens on first use of the class, before any native
		// method can be called.
		Native.register(EBDIFPADDataBlock.class, NBiometrics.NATIVE_LIBRARY);
		// Registers a type-of callback and a handle factory for this class, listing the enum
		// classes and EBDIFExtendedDataBlock alongside it.
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference pType) {
				// Delegates to typeOfHandle, which returns the native status without checking it.
				return typeOfHandle(pType);
			}
		}, EBDIFPADDataBlock.class, new FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				// Passes false as incrementRef; the public constructor passes true.
				return new EBDIFPADDataBlock(handle, false);
			}
		}, EBDIFPADDecision.class, EBDIFPADCaptureContext.class, EBDIFPADSupervisionLevel.class, EBDIFPADCriteriaCategory.class, EBDIFExtendedDataBlock.class);
	}

	/**
	 * Each native function returns an int status and writes its outputs through reference
	 * arguments. The wrappers below either check that status or hand it back raw.
	 */
	private static native int EBdifPADDataBlockTypeOf(HNObjectByReference typeRef);

	private static native int EBdifPADDataBlockCreate(HNObjectByReference dataBlock);

	private static native int EBdifPADDataBlockSetCaptureContext(HNObject hDataBlock, int eCaptContext);

	private static native int EBdifPADDataBlockGetCaptureContext(HNObject hDataBlock, IntByReference eCaptContextRef);

	private static native int EBdifPADDataBlockSetDecision(HNObject hDataBlock, int eDecision);

	private static native int EBdifPADDataBlockGetDecision(HNObject hDataBlock, IntByReference eDecisionRef);

	/**
	 * Takes a ByteByReference rather than a byte, so that setRiskLevel can pass a null pointer.
	 */
	private static native int EBdifPADDataBlockSetRiskLevel(HNObject hDataBlock, ByteByReference riskLevelRef);

	/**
	 * Reports a defined flag alongside the value; getRiskLevel turns an undefined value into null.
	 */
	private static native int EBdifPADDataBlockGetRiskLevel(HNObject hDataBlock, ByteByReference riskLevelRef, BooleanByReference riskLevelDefinedRef);

	private static native int EBdifPADDataBlockSetCriteriaCategory(HNObject hDataBlock, int eCategory);

	private static native int EBdifPADDataBlockGetCriteriaCategory(HNObject hDataBlock, IntByReference eCategoryRef);

	private static native int EBdifPADDataBlockSetSupervisionLevel(HNObject hDataBlock, int eSuperVisionLevel);

	private static native int EBdifPADDataBlockGetSupervisionLevel(HNObject hDataBlock, IntByReference eSuperVisionLevelRef);

	private static native int EBdifPADDataBlockSetCaptureDateAndTime(HNObject hDataBlock, BDIFCaptureDateTimeData captureDateAndTime);

	/**
	 * Fills a caller-supplied struct and sets a defined flag, which getCaptureDateAndTime reads
	 * before it uses the struct.
	 */
	private static native int EBdifPADDataBlockGetCaptureDateAndTime(HNObject hDataBlock, BDIFCaptureDateTimeData captureDateAndTime, BooleanByReference captureDateAndTimeDefinedRef);

	private static native int EBdifPADDataBlockSetScoreBlockCapacity(HNObject hDataBlock, int capacity);

	private static native int EBdifPADDataBlockGetScoreBlockCapacity(HNObject hDataBlock, IntByReference capacityRef);

	private static native int EBdifPADDataBlockGetScoreBlockCount(HNObject hDataBlock, IntByReference scoreBlockCountRef);

	private static native int EBdifPADDataBlockSetScoreBlock(HNObject hDataBlock, int index, BDIFQualityBlockData scoreBlock);

	private static native int EBdifPADDataBlockAddScoreBlock(HNObject hDataBlock, BDIFQualityBlockData scoreBlock, IntByReference indexRef);

	private static native int EBdifPADDataBlockInsertScoreBlock(HNObject hDataBlock, int index, BDIFQualityBlockData scoreBlock);

	private static native int EBdifPADDataBlockRemoveScoreBlockAt(HNObject hDataBlock, int index);

	private static native int EBdifPADDataBlockGetScoreBlock(HNObject hDataBlock, int index, BDIFQualityBlockData scoreBlock);

	private static native int EBdifPADDataBlockClearScoreBlocks(HNObject hDataBlock);

	/**
	 * Returns the blocks as a pointer plus a count through references, rather than filling a Java
	 * array. Only ScoreBlockCollection.getAllOutNative reaches it.
	 */
	private static native int EBdifPADDataBlockGetScoreBlocks(HNObject hDataBlock, PointerByReference scoreBlocks, IntByReference scoreBlockCount);

	private static native int EBdifPADDataBlockGetChallengeN(HNObject hDataBlock, int index, HNObjectByReference challengeBuffer);

	private static native int EBdifPADDataBlockSetChallengeN(HNObject hDataBlock, int index, HNObject challengeBufferHandle);

	private static native int EBdifPADDataBlockAddChallengeN(HNObject hDataBlock, HNObject challengeBufferHandle, IntByReference indexRef);

	private static native int EBdifPADDataBlockInsertChallengeN(HNObject hDataBlock, int index, HNObject challengeBufferHandle);

	private static native int EBdifPADDataBlockRemoveChallengeAt(HNObject hDataBlock, int index);

	private static native int EBdifPADDataBlockGetChallengeCount(HNObject hDataBlock, IntByReference challengeCountRef);

	private static native int EBdifPADDataBlockClearChallenges(HNObject hDataBlock);

	private static native int EBdifPADDataBlockSetParameterN(HNObject hDataBlock, HNObject parameterBufferHandle);

	private static native int EBdifPADDataBlockGetParameterN(HNObject hDataBlock, HNObjectByReference parameterBufferHandle);

	private static native int EBdifPADDataBlockGetExtendedDataBlock(HNObject hDataBlock, int index, EBDIFExtendedDataBlockData extendedDataBlock);

	private static native int EBdifPADDataBlockSetExtendedDataBlock(HNObject hDataBlock, int index, EBDIFExtendedDataBlockData extendedDataBlock);

	private static native int EBdifPADDataBlockAddExtendedDataBlock(HNObject hDataBlock, EBDIFExtendedDataBlockData extendedDataBlock, IntByReference indexRef);

	private static native int EBdifPADDataBlockInsertExtendedDataBlock(HNObject hDataBlock, int index, EBDIFExtendedDataBlockData extendedDataBlock);

	private static native int EBdifPADDataBlockRemoveExtendedDataBlockAt(HNObject hDataBlock, int index);

	private static native int EBdifPADDataBlockGetExtendedDataBlockCount(HNObject hDataBlock, IntByReference extendedDataBlockCountRef);

	private static native int EBdifPADDataBlockGetExtendedDataBlocks(HNObject hDataBlock, PointerByReference extendedDataBlocks, IntByReference extendedDataBlockCount);

	private static native int EBdifPADDataBlockClearExtendedDataBlocks(HNObject hDataBlock);

	/**
	 * Entry point for the NTypeMap type-of callback; the status is returned unchecked.
	 */
	static int typeOfHandle(HNObjectByReference typeRef) {
		return EBdifPADDataBlockTypeOf(typeRef);
	}

	private static HNObject create() {
		HNObjectByReference dataBlockRef = new HNObjectByReference();
		// The handle is read from the reference only after the create status has gone through
		// NResult.check.
		NResult.check(EBdifPADDataBlockCreate(dataBlockRef));
		return dataBlockRef.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		// On success the handle is set to null, so the finally block's unref receives null. If
		// fromHandle throws, the handle is still set and gets released.
		NResult.check(EBdifPADDataBlockTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the wrapper now owns the handle; only release it on failure
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Utility methods
	// ===========================================================

	static int addChallengeN(HNObject hDataBlock, HNObject challengeBufferHandle, IntByReference indexRef) {
		return EBdifPADDataBlockAddChallengeN(hDataBlock, challengeBufferHandle, indexRef);
	}

	static int addExtendedDataBlock(HNObject hDataBlock, EBDIFExtendedDataBlockData extendedDataBlock, IntByReference indexRef) {
		return EBdifPADDataBlockAddExtendedDataBlock(hDataBlock, extendedDataBlock, indexRef);
	}

	static int addScoreBlock(HNObject hDataBlock, BDIFQualityBlockData scoreBlock, IntByReference indexRef) {
		return EBdifPADDataBlockAddScoreBlock(hDataBlock, scoreBlock, indexRef);
	}

	static int clearChallenges(HNObject hDataBlock) {
		return EBdifPADDataBlockClearChallenges(hDataBlock);
	}

	static int clearExtendedDataBlocks(HNObject hDataBlock) {
		return EBdifPADDataBlockClearExtendedDataBlocks(hDataBlock);
	}

	static int clearScoreBlocks(HNObject hDataBlock) {
		return EBdifPADDataBlockClearScoreBlocks(hDataBlock);
	}

	static int getChallengeCount(HNObject hDataBlock, IntByReference challengeCountRef) {
		return EBdifPADDataBlockGetChallengeCount(hDataBlock, challengeCountRef);
	}

	static int getChallengeN(HNObject hDataBlock, int index, HNObjectByReference challengeBuffer) {
		return EBdifPADDataBlockGetChallengeN(hDataBlock, index, challengeBuffer);
	}

	static int getExtendedDataBlock(HNObject hDataBlock, int index, EBDIFExtendedDataBlockData extendedDataBlock) {
		return EBdifPADDataBlockGetExtendedDataBlock(hDataBlock, index, extendedDataBlock);
	}

	static int getExtendedDataBlockCount(HNObject hDataBlock, IntByReference extendedDataBlockCountRef) {
		return EBdifPADDataBlockGetExtendedDataBlockCount(hDataBlock, extendedDataBlockCountRef);
	}

	static int getScoreBlock(HNObject hDataBlock, int index, BDIFQualityBlockData scoreBlock) {
		return EBdifPADDataBlockGetScoreBlock(hDataBlock, index, scoreBlock);
	}

	static int getScoreBlockCapacity(HNObject hDataBlock, IntByReference capacityRef) {
		return EBdifPADDataBlockGetScoreBlockCapacity(hDataBlock, capacityRef);
	}

	static int getScoreBlockCount(HNObject hDataBlock, IntByReference scoreBlockCountRef) {
		return EBdifPADDataBlockGetScoreBlockCount(hDataBlock, scoreBlockCountRef);
	}

	/**
	 * Maps to the native GetScoreBlocks; the Java name differs from the native one.
	 */
	static int getAllScoreBlocks(HNObject hDataBlock, PointerByReference scoreBlocks, IntByReference scoreBlockCount) {
		return EBdifPADDataBlockGetScoreBlocks(hDataBlock, scoreBlocks, scoreBlockCount);
	}

	static int insertChallengeN(HNObject hDataBlock, int index, HNObject challengeBufferHandle) {
		return EBdifPADDataBlockInsertChallengeN(hDataBlock, index, challengeBufferHandle);
	}

	static int insertExtendedDataBlock(HNObject hDataBlock, int index, EBDIFExtendedDataBlockData extendedDataBlock) {
		return EBdifPADDataBlockInsertExtendedDataBlock(hDataBlock, index, extendedDataBlock);
	}

	static int insertScoreBlock(HNObject hDataBlock, int index, BDIFQualityBlockData scoreBlock) {
		return EBdifPADDataBlockInsertScoreBlock(hDataBlock, index, scoreBlock);
	}

	static int removeChallengeAt(HNObject hDataBlock, int index) {
		return EBdifPADDataBlockRemoveChallengeAt(hDataBlock, index);
	}

	static int removeExtendedDataBlockAt(HNObject hDataBlock, int index) {
		return EBdifPADDataBlockRemoveExtendedDataBlockAt(hDataBlock, index);
	}

	static int removeScoreBlockAt(HNObject hDataBlock, int index) {
		return EBdifPADDataBlockRemoveScoreBlockAt(hDataBlock, index);
	}

	static int setChallengeN(HNObject hDataBlock, int index, HNObject challengeBufferHandle) {
		return EBdifPADDataBlockSetChallengeN(hDataBlock, index, challengeBufferHandle);
	}

	static int setExtendedDataBlock(HNObject hDataBlock, int index, EBDIFExtendedDataBlockData extendedDataBlock) {
		return EBdifPADDataBlockSetExtendedDataBlock(hDataBlock, index, extendedDataBlock);
	}

	static int setScoreBlock(HNObject hDataBlock, int index, BDIFQualityBlockData scoreBlock) {
		return EBdifPADDataBlockSetScoreBlock(hDataBlock, index, scoreBlock);
	}

	static int setScoreBlockCapacity(HNObject hDataBlock, int capacity) {
		return EBdifPADDataBlockSetScoreBlockCapacity(hDataBlock, capacity);
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private ScoreBlockCollection scoreBlocks = new ScoreBlockCollection(this);

	/**
	 * Each collection is built once per instance with this object as its owner. Its overrides
	 * reach elements only through the data block natives, so the getters return the same live view
	 * on every call.
	 */
	private ExtendedDataBlockCollection extendedDataBlocks = new ExtendedDataBlockCollection(this);

	private ChallengeCollection challenges = new ChallengeCollection(this);

	// ===========================================================
	// Embedded classes
	// ===========================================================

	public static final class ChallengeCollection extends NObjectCollection<NBuffer> {

		/**
		 * The data block is passed as the owner. Each override receives an hCollection handle and
		 * passes it straight through as the data block handle.
		 */
		protected ChallengeCollection(EBDIFPADDataBlock dataBlock) {
			super(NBuffer.class, dataBlock);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hCollection, HNCallback callback) {
			// For challenges, change notifications, bulk reads, capacity and range removal all
			// throw UnsupportedOperationException instead of reaching native code.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject hCollection, int index, HNObject challengeBufferHandle) {
			// A positional add maps to the native insert. An add without an index maps to the
			// native add in addWithOutIndexNative.
			return EBDIFPADDataBlock.insertChallengeN(hCollection, index, challengeBufferHandle);
		}

		@Override
		protected int clearNative(HNObject hCollection) {
			return EBDIFPADDataBlock.clearChallenges(hCollection);
		}

		@Override
		protected int getAllNative(HNObject hCollection, NObjectArray<NBuffer> nObjects, int offset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hCollection, PointerByReference pnObjects, IntByReference pnActual) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject hCollection, IntByReference capacityRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getNative(HNObject hCollection, int index, HNObjectByReference nObject) {
			// The native writes the handle of the challenge buffer at index into nObject.
			return EBDIFPADDataBlock.getChallengeN(hCollection, index, nObject);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hCollection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject hCollection, int index) {
			// Removes by position, which is the only removal the challenge natives offer.
			return EBDIFPADDataBlock.removeChallengeAt(hCollection, index);
		}

		@Override
		protected int removeRangeNative(HNObject hCollection, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject hCollection, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setNative(HNObject hCollection, int index, HNObject challengeBufferHandle) {
			return EBDIFPADDataBlock.setChallengeN(hCollection, index, challengeBufferHandle);
		}

		@Override
		protected int sizeNative(HNObject hCollection, IntByReference sizeRef) {
			// The collection size is the native challenge count.
			return EBDIFPADDataBlock.getChallengeCount(hCollection, sizeRef);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			// Returning true declares that appending without an index is available, through
			// addWithOutIndexNative below.
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject hCollection, HNObject nObject, IntByReference indexRef) {
			// The native appends the buffer and writes its position into indexRef.
			return EBDIFPADDataBlock.addChallengeN(hCollection, nObject, indexRef);
		}

		@Override
		protected int removeWithOutIndexNative(HNObject hCollection, HNObject nObject, IntByReference indexRef) {
			// Removal by value is unsupported; removeNative removes by position instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			// No object-to-collection transform is provided, so calling this throws.
			throw new UnsupportedOperationException();
		}
	}

	public static final class ExtendedDataBlockCollection extends NStructureCollection<EBDIFExtendedDataBlock, EBDIFExtendedDataBlockData> {

		/**
		 * Uses EBDIFExtendedDataBlock as the element type and EBDIFExtendedDataBlockData as the
		 * struct that is marshalled to and from the natives.
		 */
		protected ExtendedDataBlockCollection(EBDIFPADDataBlock object) {
			super(EBDIFExtendedDataBlock.class, EBDIFExtendedDataBlockData.class, object);
		}

		@Override
		protected int addCollectionChangedNative(HNObject hCollection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject hCollection) {
			// Clears every extended data block in one native call.
			return EBDIFPADDataBlock.clearExtendedDataBlocks(hCollection);
		}

		@Override
		protected int getAllNative(HNObject hCollection, NStructureArray<EBDIFExtendedDataBlock, EBDIFExtendedDataBlockData> structs, int offset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hCollection, PointerByReference pnObjects, IntByReference pnActual) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getCapacityNative(HNObject hCollection, IntByReference capacityRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hCollection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject hCollection, int index) {
			// Removes the extended block at index; removing a range is unsupported.
			return EBDIFPADDataBlock.removeExtendedDataBlockAt(hCollection, index);
		}

		@Override
		protected int removeRangeNative(HNObject hCollection, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject hCollection, int capacity) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int sizeNative(HNObject hCollection, IntByReference sizeRef) {
			// The collection size is the native extended block count; the capacity overrides
			// throw.
			return EBDIFPADDataBlock.getExtendedDataBlockCount(hCollection, sizeRef);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject hCollection, EBDIFExtendedDataBlockData struct, IntByReference index) {
			// Appends the struct and receives its new position through index.
			return EBDIFPADDataBlock.addExtendedDataBlock(hCollection, struct, index);
		}

		@Override
		protected int getNative(HNObject hCollection, int index, EBDIFExtendedDataBlockData struct) {
			// The native fills the caller-supplied struct with the block at index.
			return EBDIFPADDataBlock.getExtendedDataBlock(hCollection, index, struct);
		}

		@Override
		protected int setNative(HNObject hCollection, int index, EBDIFExtendedDataBlockData struct) {
			return EBDIFPADDataBlock.setExtendedDataBlock(hCollection, index, struct);
		}

		@Override
		protected int addNative(HNObject hCollection, EBDIFExtendedDataBlockData struct) {
			// The two-argument addNative throws. Appending goes through addWithOutIndexNative, and
			// the three-argument addNative maps to the native insert.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject hCollection, int index, EBDIFExtendedDataBlockData struct) {
			// Positional add maps to the native insert for extended blocks.
			return EBDIFPADDataBlock.insertExtendedDataBlock(hCollection, index, struct);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
	}

	public static final class ScoreBlockCollection extends NStructureCollection<BDIFQualityBlock, BDIFQualityBlockData> {

		protected ScoreBlockCollection(EBDIFPADDataBlock object) {
			// Follows the same pattern with BDIFQualityBlock elements and BDIFQualityBlockData
			// structs. Unlike the other two collections, its capacity get and set and its
			// pointer-based bulk read are backed by natives.
			super(BDIFQualityBlock.class, BDIFQualityBlockData.class, object);
		}

		@Override
		protected boolean supportsGetAll() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			// Marks the pointer-and-count bulk read as available; getAllOutNative below serves it.
			return true;
		}

		@Override
		protected int addCollectionChangedNative(HNObject hCollection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int clearNative(HNObject hCollection) {
			return EBDIFPADDataBlock.clearScoreBlocks(hCollection);
		}

		@Override
		protected int getAllNative(HNObject hCollection, NStructureArray<BDIFQualityBlock, BDIFQualityBlockData> structs, int offset) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject hCollection, PointerByReference pnObjects, IntByReference pnActual) {
			// The native returns the score block array through pnObjects and its length through
			// pnActual.
			return EBDIFPADDataBlock.getAllScoreBlocks(hCollection, pnObjects, pnActual);
		}

		@Override
		protected int getCapacityNative(HNObject hCollection, IntByReference capacityRef) {
			// Score blocks are the only collection here whose capacity is read from native code.
			return EBDIFPADDataBlock.getScoreBlockCapacity(hCollection, capacityRef);
		}

		@Override
		protected int removeCollectionChangedNative(HNObject hCollection, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject hCollection, int index) {
			return EBDIFPADDataBlock.removeScoreBlockAt(hCollection, index);
		}

		@Override
		protected int removeRangeNative(HNObject hCollection, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject hCollection, int capacity) {
			// Capacity is forwarded to its own native setter; count and capacity are separate
			// values, read through sizeNative and getCapacityNative.
			return EBDIFPADDataBlock.setScoreBlockCapacity(hCollection, capacity);
		}

		@Override
		protected int sizeNative(HNObject hCollection, IntByReference sizeRef) {
			return EBDIFPADDataBlock.getScoreBlockCount(hCollection, sizeRef);
		}

		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected int addWithOutIndexNative(HNObject hCollection, BDIFQualityBlockData struct, IntByReference index) {
			// Appends the score block and writes its new position into index.
			return EBDIFPADDataBlock.addScoreBlock(hCollection, struct, index);
		}

		@Override
		protected int getNative(HNObject hCollection, int index, BDIFQualityBlockData struct) {
			return EBDIFPADDataBlock.getScoreBlock(hCollection, index, struct);
		}

		@Override
		protected int setNative(HNObject hCollection, int index, BDIFQualityBlockData struct) {
			return EBDIFPADDataBlock.setScoreBlock(hCollection, index, struct);
		}

		@Override
		protected int addNative(HNObject hCollection, BDIFQualityBlockData struct) {
			// The two-argument addNative throws; appending goes through addWithOutIndexNative
			// instead.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject hCollection, int index, BDIFQualityBlockData struct) {
			// Positional add maps to the native insert for score blocks.
			return EBDIFPADDataBlock.insertScoreBlock(hCollection, index, struct);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public EBDIFPADCaptureContext getCaptureContext() {
		// The native writes a raw int, which EBDIFPADCaptureContext.get maps to an enum constant.
		IntByReference captureContextRef = new IntByReference();
		NResult.check(EBdifPADDataBlockGetCaptureContext(getHandle(), captureContextRef));
		return EBDIFPADCaptureContext.get(captureContextRef.getValue());
	}

	public BDIFCaptureDateTime getCaptureDateAndTime() {
		BooleanByReference captureDateAndTimeDefinedRef = new BooleanByReference();
		// The struct is closed by try-with-resources. The return expression, including
		// getObject(), is evaluated before the close, so the value is read while the struct is
		// still open.
		try (BDIFCaptureDateTimeData captureDateAndTime = new BDIFCaptureDateTimeData()) {
			NResult.check(EBdifPADDataBlockGetCaptureDateAndTime(getHandle(), captureDateAndTime, captureDateAndTimeDefinedRef));
			// A false defined flag yields null whatever the struct holds.
			return captureDateAndTimeDefinedRef.getValue() ? captureDateAndTime.getObject() : null;
		}
	}

	public ChallengeCollection getChallenges() {
		// Returns the collection created with this instance, without any native call.
		return challenges;
	}

	public EBDIFPADCriteriaCategory getCriteriaCategory() {
		IntByReference criteriaCategoryRef = new IntByReference();
		// Same pattern as getCaptureContext: the native writes an int and the enum's get maps it.
		NResult.check(EBdifPADDataBlockGetCriteriaCategory(getHandle(), criteriaCategoryRef));
		return EBDIFPADCriteriaCategory.get(criteriaCategoryRef.getValue());
	}

	public EBDIFPADDecision getDecision() {
		IntByReference decisionRef = new IntByReference();
		NResult.check(EBdifPADDataBlockGetDecision(getHandle(), decisionRef));
		// The raw decision int is mapped through EBDIFPADDecision.get.
		return EBDIFPADDecision.get(decisionRef.getValue());
	}

	public ExtendedDataBlockCollection getExtendedDataBlocks() {
		// Returns the collection built with this instance; reads and writes go through the
		// extended block natives.
		return extendedDataBlocks;
	}

	public NBuffer getParameterN() {
		HNObjectByReference parameterBufferHandleRef = new HNObjectByReference();
		// Receives a handle to the parameter buffer and wraps it as an NBuffer. Ownership follows
		// the same release-on-throw pattern as nativeTypeOf.
		NResult.check(EBdifPADDataBlockGetParameterN(getHandle(), parameterBufferHandleRef));
		HNObject parameterBufferHandle = parameterBufferHandleRef.getValue();
		try {
			NBuffer parameterBuffer = NObject.fromHandle(parameterBufferHandle, true, true, NBuffer.class);
			// the wrapper now owns the handle; only release it on failure
			parameterBufferHandle = null;
			return parameterBuffer;
		} finally {
			NObject.unref(parameterBufferHandle);
		}
	}

	public Byte getRiskLevel() {
		ByteByReference riskLevelRef = new ByteByReference();
		BooleanByReference riskLevelDefinedRef = new BooleanByReference();
		NResult.check(EBdifPADDataBlockGetRiskLevel(getHandle(), riskLevelRef, riskLevelDefinedRef));
		// Returns null when the native reports the risk level as undefined; otherwise the byte is
		// boxed. Java bytes are signed, so a stored 200 reads back as -56.
		if (riskLevelDefinedRef.getValue()) {
			return riskLevelRef.getValue();
		} else {
			return null;
		}
	}

	public ScoreBlockCollection getScoreBlocks() {
		// Returns the score block collection built with this instance.
		return scoreBlocks;
	}

	public EBDIFPADSupervisionLevel getSupervisionLevel() {
		IntByReference supervisionLevelRef = new IntByReference();
		NResult.check(EBdifPADDataBlockGetSupervisionLevel(getHandle(), supervisionLevelRef));
		// The raw supervision level int is mapped through EBDIFPADSupervisionLevel.get.
		return EBDIFPADSupervisionLevel.get(supervisionLevelRef.getValue());
	}

	public void setCaptureContext(EBDIFPADCaptureContext captureContext) {
		// A null captureContext throws NullPointerException at getValue() before the native call.
		// The same applies to the other enum setters below.
		NResult.check(EBdifPADDataBlockSetCaptureContext(getHandle(), captureContext.getValue()));
	}

	public void setCaptureDateAndTime(BDIFCaptureDateTime captureDateAndTime) {
		// The struct built by fromValueOrNull is closed when the block exits, even if
		// NResult.check throws.
		try (BDIFCaptureDateTimeData captureDateAndTimeStruct = BDIFCaptureDateTimeData.fromValueOrNull(captureDateAndTime)) {
			NResult.check(EBdifPADDataBlockSetCaptureDateAndTime(getHandle(), captureDateAndTimeStruct));
		}
	}

	public void setCriteriaCategory(EBDIFPADCriteriaCategory criteriaCategory) {
		// A null category throws at getValue() before any native call.
		NResult.check(EBdifPADDataBlockSetCriteriaCategory(getHandle(), criteriaCategory.getValue()));
	}

	public void setDecision(EBDIFPADDecision decision) {
		// A null decision throws at getValue() before any native call.
		NResult.check(EBdifPADDataBlockSetDecision(getHandle(), decision.getValue()));
	}

	public void setParameterN(NBuffer parameterBuffer) {
		// Null is rejected before any native call, with "value" as the exception message.
		if (parameterBuffer == null) throw new NullPointerException("value");
		// Only the buffer's handle is passed to the native setter.
		NResult.check(EBdifPADDataBlockSetParameterN(getHandle(), parameterBuffer.getHandle()));
	}

	public void setRiskLevel(Byte riskLevel) {
		// A null riskLevel passes a null pointer instead of a reference; a non-null value is
		// unboxed into a new ByteByReference.
		ByteByReference riskLevelRef = riskLevel == null ? null : new ByteByReference(riskLevel);
		NResult.check(EBdifPADDataBlockSetRiskLevel(getHandle(), riskLevelRef));
	}

	public void setSupervisionLevel(EBDIFPADSupervisionLevel supervisionLevel) {
		// A null supervisionLevel throws at getValue() before any native call.
		NResult.check(EBdifPADDataBlockSetSupervisionLevel(getHandle(), supervisionLevel.getValue()));
	}

	private EBDIFPADDataBlock(HNObject handle, boolean incrementRef) {
		// Used by the NTypeMap factory to wrap an existing handle.
		super(handle, incrementRef);
	}

	public EBDIFPADDataBlock() {
		// create() runs before the super constructor. The collection field initializers run after
		// super returns, so they bind to this instance once its handle has been passed up.
		super(create(), true);
	}
}
