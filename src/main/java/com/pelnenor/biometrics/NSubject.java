/*
 * Wraps a native subject object through JNA: the static block binds every native declaration below
 * to the biometrics library and registers the type with NTypeMap, after which subjects come from
 * the public constructor or from the static fromFile, fromMemory and fromStream factories, which
 * wrap a handle the native side returns. Property accessors pass getHandle() to one native
 * function and run the returned code through NResult, so a failure becomes an exception before any
 * output reference is read. Ten collection objects, built once per subject and bound to it, expose
 * faces, fingers, irises, palms, voices, signatures, missing finger and eye positions, related
 * subjects and matching results; each nested collection class only maps its base class's hooks to
 * the matching native calls and throws UnsupportedOperationException for hooks it does not
 * provide. Record conversions share one shape: reject null arguments, call the native converter,
 * then hand the new handle to a Java wrapper.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.standards.ANTemplate;
import com.pelnenor.biometrics.standards.BDIFStandard;
import com.pelnenor.biometrics.standards.CBEFFRecord;
import com.pelnenor.biometrics.standards.FCRecord;
import com.pelnenor.biometrics.standards.FIRecord;
import com.pelnenor.biometrics.standards.FMCRMinutiaFormat;
import com.pelnenor.biometrics.standards.FMCRecord;
import com.pelnenor.biometrics.standards.FMRecord;
import com.pelnenor.biometrics.standards.IIRecord;
import com.pelnenor.io.NBuffer;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NEnumCollection;
import com.pelnenor.util.NExpandableObject;
import com.pelnenor.util.NObjectCollection;
import com.pelnenor.util.NObjectReadOnlyCollection;
import com.pelnenor.util.NPropertyBag;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Final wrapper whose state lives on the native side; the Java object holds the handle plus the
 * ten collection views declared further down.
 */
public final class NSubject extends NExpandableObject {

	/**
	 * View of the subject's faces that stores no items itself: every hook receives the owning
	 * subject's handle, forwards to the native face function with the same role and returns the
	 * native result code unchanged. The subject builds one instance in its field initializer, so
	 * getFaces returns that same object on every call.
	 */
	public static final class FaceCollection extends NObjectCollection<NFace> {

		/**
		 * Maps an owning subject back to its face collection and is handed to the base class
		 * through getObjectToCollection. The cast throws ClassCastException if the object passed
		 * in is not an NSubject.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				return ((NSubject)object).getFaces();
			}

		}

		/**
		 * Package-private, so only NSubject builds it; NFace.class is passed as the element type
		 * together with the owner.
		 */
		FaceCollection(NSubject subject) {
			super(NFace.class, subject);
		}

		/**
		 * Registers a change callback with the native face list; removeCollectionChangedNative
		 * takes the same callback to unregister it.
		 */
		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectAddFacesCollectionChanged(subject, callback);
		}

		/**
		 * Indexed insert maps to the native insert function, while appending goes through
		 * addWithOutIndexNative, which reports the position given to the new face through
		 * indexRef.
		 */
		@Override
		protected int addNative(HNObject subject, int index, HNObject item) {
			return NSubjectInsertFace(subject, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			return NSubjectAddFace(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearFaces(subject);
		}

		/**
		 * Copying into a caller-supplied array is not offered; the bulk read for faces is
		 * getAllOutNative, where the native side hands back an array pointer and its length in
		 * countRef.
		 */
		@Override
		protected int getAllNative(HNObject subject, NObjectArray<NFace> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetFaces(subject, arrayRef, countRef);
		}

		/**
		 * Capacity is read and set on the native list; setCapacityNative below is the matching
		 * writer.
		 */
		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetFaceCapacity(subject, capacityRef);
		}

		@Override
		protected int getNative(HNObject subject, int index, HNObjectByReference itemRef) {
			return NSubjectGetFace(subject, index, itemRef);
		}

		/**
		 * A new transform object is made on each call; it holds no state, so separate instances
		 * behave the same.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectRemoveFacesCollectionChanged(subject, callback);
		}

		/**
		 * Removal is by index only; the two hooks after this one throw, so neither a range nor a
		 * given face can be removed in one call.
		 */
		@Override
		protected int removeNative(HNObject subject, int index) {
			return NSubjectRemoveFaceAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetFaceCapacity(subject, capacity);
		}

		/**
		 * Replaces the face at index with item on the native side.
		 */
		@Override
		protected int setNative(HNObject subject, int index, HNObject item) {
			return NSubjectSetFace(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetFaceCount(subject, countRef);
		}

		/**
		 * This flag and supportsGetAllOut below advertise the two optional hooks this class
		 * implements: change notification and the out-array bulk read.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Finger counterpart of FaceCollection with the same hook layout: every hook forwards to the
	 * native finger function of the same role, and the range, remove-by-item and caller-array
	 * hooks throw.
	 */
	public static final class FingerCollection extends NObjectCollection<NFinger> {

		/**
		 * Returns the finger collection of the given subject; used by the base class through
		 * getObjectToCollection.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				return ((NSubject)object).getFingers();
			}

		}

		/**
		 * Only NSubject creates it, once per subject, with NFinger.class as the element type.
		 */
		FingerCollection(NSubject subject) {
			super(NFinger.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectAddFingersCollectionChanged(subject, callback);
		}

		/**
		 * Indexed insert of a finger; appends use addWithOutIndexNative, which writes the new
		 * index into indexRef.
		 */
		@Override
		protected int addNative(HNObject subject, int index, HNObject item) {
			return NSubjectInsertFinger(subject, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			return NSubjectAddFinger(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearFingers(subject);
		}

		/**
		 * Unsupported; the bulk read is getAllOutNative, advertised by supportsGetAllOut.
		 */
		@Override
		protected int getAllNative(HNObject subject, NObjectArray<NFinger> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetFingers(subject, arrayRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetFingerCapacity(subject, capacityRef);
		}

		@Override
		protected int getNative(HNObject subject, int index, HNObjectByReference itemRef) {
			return NSubjectGetFinger(subject, index, itemRef);
		}

		/**
		 * Fresh stateless transform per call, as in the other object collections.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectRemoveFingersCollectionChanged(subject, callback);
		}

		/**
		 * Fingers are removed by index; removing a range or a given item throws below.
		 */
		@Override
		protected int removeNative(HNObject subject, int index) {
			return NSubjectRemoveFingerAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Sets how many fingers the native list can hold before it grows.
		 */
		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetFingerCapacity(subject, capacity);
		}

		@Override
		protected int setNative(HNObject subject, int index, HNObject item) {
			return NSubjectSetFinger(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetFingerCount(subject, countRef);
		}

		/**
		 * Reports change notification as supported, backed by the add and remove callback hooks
		 * above.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Iris counterpart of FaceCollection: the same forwarding layout over the native iris
	 * functions, with the same three hooks throwing.
	 */
	public static final class IrisCollection extends NObjectCollection<NIris> {

		/**
		 * Transform from an owning subject to its iris collection.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				return ((NSubject)object).getIrises();
			}

		}

		/**
		 * Built once per subject by the field initializer, with NIris.class as the element type.
		 */
		IrisCollection(NSubject subject) {
			super(NIris.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectAddIrisesCollectionChanged(subject, callback);
		}

		/**
		 * Indexed insert of an iris; appending without an index goes through addWithOutIndexNative
		 * and reports the resulting index.
		 */
		@Override
		protected int addNative(HNObject subject, int index, HNObject item) {
			return NSubjectInsertIris(subject, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			return NSubjectAddIris(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearIrises(subject);
		}

		/**
		 * Unsupported; bulk reads use the native out-array call instead.
		 */
		@Override
		protected int getAllNative(HNObject subject, NObjectArray<NIris> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetIrises(subject, arrayRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetIrisCapacity(subject, capacityRef);
		}

		/**
		 * Reads the iris at index into itemRef as a native object handle.
		 */
		@Override
		protected int getNative(HNObject subject, int index, HNObjectByReference itemRef) {
			return NSubjectGetIris(subject, index, itemRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectRemoveIrisesCollectionChanged(subject, callback);
		}

		/**
		 * Removal by index is the only remove this class supports.
		 */
		@Override
		protected int removeNative(HNObject subject, int index) {
			return NSubjectRemoveIrisAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Capacity calls reach the native list directly; nothing is kept on the Java side.
		 */
		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetIrisCapacity(subject, capacity);
		}

		@Override
		protected int setNative(HNObject subject, int index, HNObject item) {
			return NSubjectSetIris(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetIrisCount(subject, countRef);
		}

		/**
		 * Advertises the collection-changed hooks and, below, the out-array read.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Palm counterpart of FaceCollection: each hook calls the native palm function with the same
	 * role, and the range, remove-by-item and caller-array hooks throw.
	 */
	public static final class PalmCollection extends NObjectCollection<NPalm> {

		/**
		 * Transform from an owning subject to its palm collection.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				return ((NSubject)object).getPalms();
			}

		}

		/**
		 * Constructed only by NSubject, with NPalm.class as the element type.
		 */
		PalmCollection(NSubject subject) {
			super(NPalm.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectAddPalmsCollectionChanged(subject, callback);
		}

		/**
		 * Indexed insert of a palm; appends use addWithOutIndexNative, which reports the index it
		 * was given.
		 */
		@Override
		protected int addNative(HNObject subject, int index, HNObject item) {
			return NSubjectInsertPalm(subject, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			return NSubjectAddPalm(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearPalms(subject);
		}

		/**
		 * Unsupported; getAllOutNative is the bulk path.
		 */
		@Override
		protected int getAllNative(HNObject subject, NObjectArray<NPalm> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetPalms(subject, arrayRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetPalmCapacity(subject, capacityRef);
		}

		/**
		 * Reads one palm handle at index into itemRef.
		 */
		@Override
		protected int getNative(HNObject subject, int index, HNObjectByReference itemRef) {
			return NSubjectGetPalm(subject, index, itemRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectRemovePalmsCollectionChanged(subject, callback);
		}

		/**
		 * Palms are removed by index only.
		 */
		@Override
		protected int removeNative(HNObject subject, int index) {
			return NSubjectRemovePalmAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Sets the native palm list's capacity.
		 */
		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetPalmCapacity(subject, capacity);
		}

		@Override
		protected int setNative(HNObject subject, int index, HNObject item) {
			return NSubjectSetPalm(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetPalmCount(subject, countRef);
		}

		/**
		 * Change notification and the out-array read are both advertised as supported.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Voice counterpart of FaceCollection with the same hooks mapped to the native voice
	 * functions.
	 */
	public static final class VoiceCollection extends NObjectCollection<NVoice> {

		/**
		 * Transform from an owning subject to its voice collection.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				return ((NSubject)object).getVoices();
			}

		}

		/**
		 * Constructed once per subject, with NVoice.class as the element type.
		 */
		VoiceCollection(NSubject subject) {
			super(NVoice.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectAddVoicesCollectionChanged(subject, callback);
		}

		/**
		 * Indexed insert of a voice; appends go through addWithOutIndexNative.
		 */
		@Override
		protected int addNative(HNObject subject, int index, HNObject item) {
			return NSubjectInsertVoice(subject, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			return NSubjectAddVoice(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearVoices(subject);
		}

		/**
		 * Unsupported; bulk reads use the out-array call.
		 */
		@Override
		protected int getAllNative(HNObject subject, NObjectArray<NVoice> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetVoices(subject, arrayRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetVoiceCapacity(subject, capacityRef);
		}

		/**
		 * Reads one voice handle at index into itemRef.
		 */
		@Override
		protected int getNative(HNObject subject, int index, HNObjectByReference itemRef) {
			return NSubjectGetVoice(subject, index, itemRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectRemoveVoicesCollectionChanged(subject, callback);
		}

		/**
		 * Voices are removed by index; range and item removal throw.
		 */
		@Override
		protected int removeNative(HNObject subject, int index) {
			return NSubjectRemoveVoiceAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Sets the native voice list's capacity.
		 */
		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetVoiceCapacity(subject, capacity);
		}

		@Override
		protected int setNative(HNObject subject, int index, HNObject item) {
			return NSubjectSetVoice(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetVoiceCount(subject, countRef);
		}

		/**
		 * Both optional hooks, change notification and the out-array read, are advertised.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Signature counterpart of FaceCollection, mapping the same hooks to the native signature
	 * functions.
	 */
	public static final class SignatureCollection extends NObjectCollection<NSignature> {

		/**
		 * Transform from an owning subject to its signature collection.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				return ((NSubject)object).getSignatures();
			}

		}

		/**
		 * Constructed once per subject, with NSignature.class as the element type.
		 */
		SignatureCollection(NSubject subject) {
			super(NSignature.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectAddSignaturesCollectionChanged(subject, callback);
		}

		/**
		 * Indexed insert of a signature; appends use addWithOutIndexNative.
		 */
		@Override
		protected int addNative(HNObject subject, int index, HNObject item) {
			return NSubjectInsertSignature(subject, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			return NSubjectAddSignature(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearSignatures(subject);
		}

		/**
		 * Unsupported; the out-array call is the bulk read.
		 */
		@Override
		protected int getAllNative(HNObject subject, NObjectArray<NSignature> array, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetSignatures(subject, arrayRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetSignatureCapacity(subject, capacityRef);
		}

		/**
		 * Reads one signature handle at index into itemRef.
		 */
		@Override
		protected int getNative(HNObject subject, int index, HNObjectByReference itemRef) {
			return NSubjectGetSignature(subject, index, itemRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectRemoveSignaturesCollectionChanged(subject, callback);
		}

		/**
		 * Signatures are removed by index only.
		 */
		@Override
		protected int removeNative(HNObject subject, int index) {
			return NSubjectRemoveSignatureAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Sets the native signature list's capacity.
		 */
		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetSignatureCapacity(subject, capacity);
		}

		@Override
		protected int setNative(HNObject subject, int index, HNObject item) {
			return NSubjectSetSignature(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetSignatureCount(subject, countRef);
		}

		/**
		 * Advertises change notification and the out-array read.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Holds finger positions as NFPosition values, which cross to and from the native side as int
	 * codes rather than object handles. It has no change notification and no object-to-collection
	 * transform, since both hooks throw, and adding by value alone throws too, so appends go
	 * through addWithOutIndexNative, which supportsAddWithOutIndex advertises.
	 */
	public static final class MissingFingerCollection extends NEnumCollection<NFPosition> {

		protected MissingFingerCollection(NSubject subject) {
			super(NFPosition.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The value-only add throws; callers append through the variant that reports the new
		 * index.
		 */
		@Override
		protected int addNative(HNObject subject, int item) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts a position code at index on the native side.
		 */
		@Override
		protected int addNative(HNObject subject, int index, int item) {
			return NSubjectInsertMissingFinger(subject, index, item);
		}

		@Override
		protected int addWithOutIndexNative(HNObject subject, int item, IntByReference indexRef) {
			return NSubjectAddMissingFinger(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearMissingFingers(subject);
		}

		@Override
		protected int getAllNative(HNObject subject, NEnumArray<NFPosition> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk read of all position codes through a native array pointer and count; the
		 * caller-array variant above throws.
		 */
		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetMissingFingers(subject, arrayRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetMissingFingerCapacity(subject, capacityRef);
		}

		/**
		 * The element comes back as a raw int in itemRef, not as an object handle.
		 */
		@Override
		protected int getNative(HNObject subject, int index, IntByReference itemRef) {
			return NSubjectGetMissingFinger(subject, index, itemRef);
		}

		/**
		 * No transform is provided, unlike the object collections, which return an
		 * ObjectToCollection.
		 */
		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Removal by index is supported; range and by-value removal throw below.
		 */
		@Override
		protected int removeNative(HNObject subject, int index) {
			return NSubjectRemoveMissingFingerAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, int item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetMissingFingerCapacity(subject, capacity);
		}

		/**
		 * Overwrites the position code at index.
		 */
		@Override
		protected int setNative(HNObject subject, int index, int item) {
			return NSubjectSetMissingFinger(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetMissingFingerCount(subject, countRef);
		}

		/**
		 * Declares the index-reporting append as supported, matching the throwing value-only
		 * addNative.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Same shape as MissingFingerCollection but for eye positions (NEPosition codes), mapped to
	 * the native missing-eye functions; notification, transform, value-only add, range and
	 * by-value removal all throw.
	 */
	public static final class MissingEyeCollection extends NEnumCollection<NEPosition> {

		protected MissingEyeCollection(NSubject subject) {
			super(NEPosition.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			// Change notification is not offered for missing eyes; this and
			// removeCollectionChangedNative both throw.
			throw new UnsupportedOperationException();
		}

		@Override
		protected int addNative(HNObject subject, int item) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Inserts an eye position code at index.
		 */
		@Override
		protected int addNative(HNObject subject, int index, int item) {
			return NSubjectInsertMissingEye(subject, index, item);
		}

		/**
		 * Appends a position code and writes the index it landed at into indexRef.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject subject, int item, IntByReference indexRef) {
			return NSubjectAddMissingEye(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearMissingEyes(subject);
		}

		@Override
		protected int getAllNative(HNObject subject, NEnumArray<NEPosition> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The bulk read returns position codes through a native array pointer and count.
		 */
		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetMissingEyes(subject, arrayRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetMissingEyeCapacity(subject, capacityRef);
		}

		/**
		 * Reads one position code at index as an int.
		 */
		@Override
		protected int getNative(HNObject subject, int index, IntByReference itemRef) {
			return NSubjectGetMissingEye(subject, index, itemRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeNative(HNObject subject, int index) {
			// Removes the position at index.
			return NSubjectRemoveMissingEyeAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, int item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetMissingEyeCapacity(subject, capacity);
		}

		/**
		 * Overwrites the position code at index.
		 */
		@Override
		protected int setNative(HNObject subject, int index, int item) {
			return NSubjectSetMissingEye(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetMissingEyeCount(subject, countRef);
		}

		/**
		 * Advertises the append path and the out-array read.
		 */
		@Override
		protected boolean supportsAddWithOutIndex() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Read-only view over the subject's matching results: the only native calls it makes are
	 * count, single-item and out-array reads, and the notification and transform hooks throw. No
	 * add, set, remove, clear or capacity hooks exist here.
	 */
	public static final class MatchingResultCollection extends NObjectReadOnlyCollection<NMatchingResult> {

		/**
		 * Constructed once per subject with NMatchingResult.class as the element type.
		 */
		protected MatchingResultCollection(NSubject subject) {
			super(NMatchingResult.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int getAllNative(HNObject subject, NObjectArray<NMatchingResult> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk read through a native array pointer and count; the caller-array variant above
		 * throws.
		 */
		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetMatchingResults(subject, arrayRef, countRef);
		}

		@Override
		protected int getNative(HNObject subject, int index, HNObjectByReference itemRef) {
			return NSubjectGetMatchingResult(subject, index, itemRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			throw new UnsupportedOperationException();
		}

		/**
		 * The only collection in this class that overrides isCache, answering false.
		 */
		@Override
		protected boolean isCache() {
			return false;
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The count comes straight from the native subject on each call.
		 */
		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetMatchingResultCount(subject, countRef);
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}
	}

	/**
	 * Collection whose elements are NSubject objects themselves, so a subject can hold other
	 * subjects. Appending, replacing, removing by index, clearing, capacity and change
	 * notification map to native calls; indexed insert, range removal, by-item removal and the
	 * caller-array read throw.
	 */
	public static final class RelatedSubjectCollection extends NObjectCollection<NSubject> {

		/**
		 * Transform from an owning subject to its related-subject collection.
		 */
		private static final class ObjectToCollection implements NTypes.TargetTransform {

			@Override
			public Object transform(NObject object) {
				return ((NSubject)object).getRelatedSubjects();
			}

		}

		/**
		 * Built once per subject, with NSubject.class as the element type.
		 */
		RelatedSubjectCollection(NSubject subject) {
			super(NSubject.class, subject);
		}

		@Override
		protected int addCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectAddRelatedSubjectsCollectionChanged(subject, callback);
		}

		/**
		 * Indexed insert throws here, so related subjects can only be appended through
		 * addWithOutIndexNative.
		 */
		@Override
		protected int addNative(HNObject subject, int index, HNObject item) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Appends a subject handle and reports its new index through indexRef.
		 */
		@Override
		protected int addWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			return NSubjectAddRelatedSubject(subject, item, indexRef);
		}

		@Override
		protected int clearNative(HNObject subject) {
			return NSubjectClearRelatedSubjects(subject);
		}

		@Override
		protected int getAllNative(HNObject subject, NObjectArray<NSubject> array, int count) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Bulk read of related subjects through a native array pointer and count.
		 */
		@Override
		protected int getAllOutNative(HNObject subject, PointerByReference arrayRef, IntByReference countRef) {
			return NSubjectGetRelatedSubjects(subject, arrayRef, countRef);
		}

		@Override
		protected int getCapacityNative(HNObject subject, IntByReference capacityRef) {
			return NSubjectGetRelatedSubjectCapacity(subject, capacityRef);
		}

		@Override
		protected int getNative(HNObject subject, int index, HNObjectByReference itemRef) {
			return NSubjectGetRelatedSubject(subject, index, itemRef);
		}

		@Override
		protected NTypes.TargetTransform getObjectToCollection() {
			return new ObjectToCollection();
		}

		@Override
		protected int removeCollectionChangedNative(HNObject subject, HNCallback callback) {
			return NSubjectRemoveRelatedSubjectsCollectionChanged(subject, callback);
		}

		/**
		 * Removes the related subject at index.
		 */
		@Override
		protected int removeNative(HNObject subject, int index) {
			return NSubjectRemoveRelatedSubjectAt(subject, index);
		}

		@Override
		protected int removeRangeNative(HNObject subject, int index, int count) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int removeWithOutIndexNative(HNObject subject, HNObject item, IntByReference indexRef) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected int setCapacityNative(HNObject subject, int capacity) {
			return NSubjectSetRelatedSubjectCapacity(subject, capacity);
		}

		/**
		 * Replaces the related subject at index.
		 */
		@Override
		protected int setNative(HNObject subject, int index, HNObject item) {
			return NSubjectSetRelatedSubject(subject, index, item);
		}

		@Override
		protected int sizeNative(HNObject subject, IntByReference countRef) {
			return NSubjectGetRelatedSubjectCount(subject, countRef);
		}

		/**
		 * Advertises change notification and the out-array read.
		 */
		@Override
		protected boolean supportsCollectionChanged() {
			return true;
		}

		@Override
		protected boolean supportsGetAllOut() {
			return true;
		}

	}

	/**
	 * Direct-mapped JNA bindings: Native.register in the static block binds each of these
	 * declarations to the exported function of the same name, so names and parameter types must
	 * match the native signatures. Each returns an int result code and writes outputs through its
	 * ByReference arguments.
	 */
	private static native int NSubjectAddFace(HNObject subject, HNObject item, IntByReference indexRef);

	private static native int NSubjectAddFacesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddFinger(HNObject subject, HNObject item, IntByReference indexRef);

	private static native int NSubjectAddFingersCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddIris(HNObject subject, HNObject item, IntByReference indexRef);

	private static native int NSubjectAddIrisesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddPalm(HNObject subject, HNObject item, IntByReference indexRef);

	private static native int NSubjectAddPalmsCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddVoice(HNObject subject, HNObject item, IntByReference indexRef);

	private static native int NSubjectAddVoicesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddSignature(HNObject subject, HNObject item, IntByReference indexRef);

	private static native int NSubjectAddSignaturesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectAddMissingEye(HNObject subject, int item, IntByReference indexRef);

	private static native int NSubjectAddMissingFinger(HNObject subject, int item, IntByReference indexRef);

	private static native int NSubjectAddRelatedSubject(HNObject subject, HNObject item, IntByReference indexRef);

	private static native int NSubjectAddRelatedSubjectsCollectionChanged(HNObject subject, HNCallback callback);

	/**
	 * Native call behind clear().
	 */
	private static native int NSubjectClear(HNObject subject);

	private static native int NSubjectClearFaces(HNObject subject);

	private static native int NSubjectClearFingers(HNObject subject);

	private static native int NSubjectClearIrises(HNObject subject);

	private static native int NSubjectClearPalms(HNObject subject);

	private static native int NSubjectClearVoices(HNObject subject);

	private static native int NSubjectClearSignatures(HNObject subject);

	private static native int NSubjectClearMissingEyes(HNObject subject);

	private static native int NSubjectClearMissingFingers(HNObject subject);

	private static native int NSubjectClearRelatedSubjects(HNObject subject);

	/**
	 * Writes a newly created subject handle into subjectRef; used by create().
	 */
	private static native int NSubjectCreate(HNObjectByReference subjectRef);

	/**
	 * File readers take the path as a native string and an int of file options; the WithFormat
	 * variant also takes a format owner and type as shorts.
	 */
	private static native int NSubjectCreateFromFileN(HNString fileName, int fileOptions, HNObjectByReference subjectRef);

	private static native int NSubjectCreateFromFileWithFormatN(HNString fileName, short formatOwner, short formatType, int fileOptions, HNObjectByReference subjectRef);

	/**
	 * The ByteBuffer variant takes the byte count explicitly and writes the number of bytes
	 * consumed into sizeRef; the N variants read from an NBuffer handle instead.
	 */
	private static native int NSubjectCreateFromMemory(ByteBuffer data, NativeSize size, int fileOptions, NativeSizeByReference sizeRef, HNObjectByReference subjectRef);

	private static native int NSubjectCreateFromMemoryN(HNObject data, int fileOptions, NativeSizeByReference sizeRef, HNObjectByReference subjectRef);

	private static native int NSubjectCreateFromMemoryWithFormat(ByteBuffer data, NativeSize size, short formatOwner, short formatType, int options, NativeSizeByReference sizeRef, HNObjectByReference subjectRef);

	private static native int NSubjectCreateFromMemoryWithFormatN(HNObject data, short formatOwner, short formatType, int options, NativeSizeByReference sizeRef, HNObjectByReference subjectRef);

	/**
	 * Stream readers take an NStream handle and no size output.
	 */
	private static native int NSubjectCreateFromStream(HNObject stream, int options, HNObjectByReference subjectRef);

	private static native int NSubjectCreateFromStreamWithFormat(HNObject stream, short formatOwner, short formatType, int options, HNObjectByReference subjectRef);

	/**
	 * Writes a handle to the subject's error object, consumed by getError.
	 */
	private static native int NSubjectGetError(HNObject subject, HNObjectByReference errorRef);

	private static native int NSubjectGetFace(HNObject subject, int index, HNObjectByReference faceRef);

	private static native int NSubjectGetFaceCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetFaceCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetFaces(HNObject subject, PointerByReference facesRef, IntByReference countRef);

	private static native int NSubjectGetFinger(HNObject subject, int index, HNObjectByReference fingerRef);

	private static native int NSubjectGetFingerCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetFingerCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetFingers(HNObject subject, PointerByReference fingersRef, IntByReference countRef);

	private static native int NSubjectGetGender(HNObject subject, IntByReference genderRef);

	private static native int NSubjectGetId(HNObject subject, HNStringByReference idRef);

	private static native int NSubjectGetIris(HNObject subject, int index, HNObjectByReference irisRef);

	private static native int NSubjectGetIrisCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetIrisCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetIrises(HNObject subject, PointerByReference irisesRef, IntByReference countRef);

	private static native int NSubjectGetMatchingResult(HNObject subject, int index, HNObjectByReference matchingResultRef);

	private static native int NSubjectGetMatchingResultCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetMatchingResults(HNObject subject, PointerByReference matchingResultsRef, IntByReference countRef);

	private static native int NSubjectGetMissingEye(HNObject subject, int index, IntByReference positionRef);

	private static native int NSubjectGetMissingEyeCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetMissingEyeCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetMissingEyes(HNObject subject, PointerByReference missingEyesRef, IntByReference countRef);

	private static native int NSubjectGetMissingFinger(HNObject subject, int index, IntByReference positionRef);

	private static native int NSubjectGetMissingFingerCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetMissingFingerCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetMissingFingers(HNObject subject, PointerByReference missingFingersRef, IntByReference countRef);

	private static native int NSubjectGetPalm(HNObject subject, int index, HNObjectByReference palmRef);

	private static native int NSubjectGetPalmCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetPalmCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetPalms(HNObject subject, PointerByReference palmsRef, IntByReference countRef);

	/**
	 * Strings come back as native string handles that the caller must free, as getId and
	 * getQueryString do.
	 */
	private static native int NSubjectGetQueryString(HNObject subject, HNStringByReference queryStringRef);

	private static native int NSubjectGetRelatedSubjects(HNObject subject, PointerByReference relatedSubjectsRef, IntByReference countRef);

	private static native int NSubjectGetRelatedSubject(HNObject subject, int index, HNObjectByReference relatedSubjectRef);

	private static native int NSubjectGetRelatedSubjectCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetRelatedSubjectCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetStatistics(HNObject subject, HNObjectByReference statisticsRef);

	private static native int NSubjectGetSignature(HNObject subject, int index, HNObjectByReference signatureRef);

	private static native int NSubjectGetSignatureCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetSignatureCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetSignatures(HNObject subject, PointerByReference signaturesRef, IntByReference countRef);

	private static native int NSubjectGetStatus(HNObject subject, IntByReference statusRef);

	private static native int NSubjectGetTemplate(HNObject subject, HNObjectByReference templateRef);

	private static native int NSubjectGetTemplateBuffer(HNObject subject, HNObjectByReference templateRef);

	/**
	 * Serializes the template in a given format owner, type and version into a new buffer handle.
	 */
	private static native int NSubjectGetTemplateBufferWithFormatEx(HNObject subject, short formatOwner, short formatType, short version, HNObjectByReference templateRef);

	private static native int NSubjectGetVoice(HNObject subject, int index, HNObjectByReference voiceRef);

	private static native int NSubjectGetVoiceCapacity(HNObject subject, IntByReference capacityRef);

	private static native int NSubjectGetVoiceCount(HNObject subject, IntByReference countRef);

	private static native int NSubjectGetVoices(HNObject subject, PointerByReference voicesRef, IntByReference countRef);

	private static native int NSubjectInsertFace(HNObject subject, int index, HNObject item);

	private static native int NSubjectInsertFinger(HNObject subject, int index, HNObject item);

	private static native int NSubjectInsertIris(HNObject subject, int index, HNObject item);

	private static native int NSubjectInsertPalm(HNObject subject, int index, HNObject item);

	private static native int NSubjectInsertVoice(HNObject subject, int index, HNObject item);

	private static native int NSubjectInsertSignature(HNObject subject, int index, HNObject item);

	private static native int NSubjectInsertMissingEye(HNObject subject, int index, int item);

	private static native int NSubjectInsertMissingFinger(HNObject subject, int index, int item);

	private static native int NSubjectInsertRelatedSubject(HNObject subject, int index, HNObject item);

	private static native int NSubjectIsMultipleSubjects(HNObject subject, BooleanByReference isMultipleRef);

	private static native int NSubjectRemoveFaceAt(HNObject subject, int index);

	private static native int NSubjectRemoveFacesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveFingerAt(HNObject subject, int index);

	private static native int NSubjectRemoveFingersCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveIrisAt(HNObject subject, int index);

	private static native int NSubjectRemoveIrisesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemovePalmAt(HNObject subject, int index);

	private static native int NSubjectRemovePalmsCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveVoiceAt(HNObject subject, int index);

	private static native int NSubjectRemoveVoicesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveSignatureAt(HNObject subject, int index);

	private static native int NSubjectRemoveSignaturesCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectRemoveMissingEyeAt(HNObject subject, int index);

	private static native int NSubjectRemoveMissingFingerAt(HNObject subject, int index);

	private static native int NSubjectRemoveRelatedSubjectAt(HNObject subject, int index);

	private static native int NSubjectRemoveRelatedSubjectsCollectionChanged(HNObject subject, HNCallback callback);

	private static native int NSubjectSetFace(HNObject subject, int index, HNObject item);

	private static native int NSubjectSetFaceCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetFinger(HNObject subject, int index, HNObject item);

	private static native int NSubjectSetFingerCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetGender(HNObject subject, int gender);

	private static native int NSubjectSetIdN(HNObject subject, HNString id);

	private static native int NSubjectSetIris(HNObject subject, int index, HNObject item);

	private static native int NSubjectSetIrisCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetMissingEye(HNObject subject, int index, int item);

	private static native int NSubjectSetMissingEyeCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetMissingFinger(HNObject subject, int index, int item);

	private static native int NSubjectSetMissingFingerCapacity(HNObject subject, int capacity);

	/**
	 * Setter behind setMultipleSubjects; the boolean is passed by value.
	 */
	private static native int NSubjectSetMultipleSubjects(HNObject subject, boolean isMultiple);

	private static native int NSubjectSetPalm(HNObject subject, int index, HNObject item);

	private static native int NSubjectSetPalmCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetQueryStringN(HNObject subject, HNString queryString);

	private static native int NSubjectSetRelatedSubject(HNObject subject, int index, HNObject item);

	private static native int NSubjectSetRelatedSubjectCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetTemplate(HNObject subject, HNObject template);

	private static native int NSubjectSetTemplateAN(HNObject subject, HNObject anTemplate);

	private static native int NSubjectSetSignature(HNObject subject, int index, HNObject item);

	private static native int NSubjectSetSignatureCapacity(HNObject subject, int capacity);

	private static native int NSubjectSetTemplateBuffer(HNObject subject, HNObject nBuffer);

	private static native int NSubjectSetTemplateBufferWithFormat(HNObject subject, HNObject nBuffer, short formatOwner, short formatType);

	private static native int NSubjectSetTemplateCbeff(HNObject subject, HNObject cbeffRecord);

	private static native int NSubjectSetTemplateFC(HNObject subject, HNObject format);

	private static native int NSubjectSetTemplateFI(HNObject subject, HNObject format);

	private static native int NSubjectSetTemplateFM(HNObject subject, HNObject format);

	private static native int NSubjectSetTemplateII(HNObject subject, HNObject format);

	private static native int NSubjectSetVoice(HNObject subject, int index, HNObject item);

	private static native int NSubjectSetVoiceCapacity(HNObject subject, int capacity);

	/**
	 * Builds a new template from the subject, taking a major version plus four product strings as
	 * native string handles.
	 */
	private static native int NSubjectToANTemplateN(HNObject subject, short majorVersion, HNString productName, HNString productVendor, HNString productVersion, HNString productURI, HNObjectByReference anTemplateRef);

	/**
	 * Record converters take the standard as an int code and the version as a short; the FMC
	 * variant adds a minutia format and the FM variant a vendor code.
	 */
	private static native int NSubjectToFCRecord(HNObject subject, int standard, short version, HNObjectByReference recordRef);

	private static native int NSubjectToFIRecord(HNObject subject, int standard, short version, HNObjectByReference recordRef);

	private static native int NSubjectToFMCRecord(HNObject subject, int standard, short version, int minutiaFormat, HNObjectByReference recordRef);

	private static native int NSubjectToIIRecord(HNObject subject, int standard, short version, HNObjectByReference recordRef);

	private static native int NSubjectToFMRecordEx(HNObject subject, int standard, short version, int standardVendor, HNObjectByReference recordRef);

	/**
	 * Writes the native type object for subjects into subjectTypeRef; used by the type
	 * registration and nativeTypeOf.
	 */
	private static native int NSubjectTypeOf(HNObjectByReference subjectTypeRef);

	static {
		// Binding comes first: the static initializer runs once, before any static method or
		// constructor of this class, so every native declaration is resolved before NTypeMap.add
		// or any other code here calls one.
		Native.register(NSubject.class, NBiometrics.NATIVE_LIBRARY);
		// Registers how subjects are recognized and wrapped: the first callback asks the native
		// side for the type, the factory turns a handle into an NSubject, and NBiometric.class and
		// NMatchingResult.class are passed along as further arguments.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NSubjectTypeOf(typeRef);
			}

		}, NSubject.class, new NObject.FromHandle() {

			// Wraps a handle handed out elsewhere and passes false as handleOwner, whereas the
			// public constructor passes true for the handle it has just created.
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NSubject(handle, false);
			}

		}, NBiometric.class, NMatchingResult.class);
	}

	/**
	 * Returns the NType the native side reports for subjects. NResult.check throws before the
	 * handle is read, so a failed call leaves nothing to release here.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NSubjectTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The wrapper now owns the handle; it is only released when wrapping fails.
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * One collection object per category, built during construction with this subject as owner.
	 * Instance field initializers run only after super(handle, handleOwner) has returned, so the
	 * handle is already in place when each collection is made; the getters below return these same
	 * instances every time.
	 */
	private final FingerCollection fingers = new FingerCollection(this);
	private final FaceCollection faces = new FaceCollection(this);
	private final IrisCollection irises = new IrisCollection(this);
	private final PalmCollection palms = new PalmCollection(this);
	private final VoiceCollection voices = new VoiceCollection(this);
	private final SignatureCollection signatures = new SignatureCollection(this);
	private final MissingFingerCollection missingFingers = new MissingFingerCollection(this);
	private final MissingEyeCollection missingEyes = new MissingEyeCollection(this);
	private final RelatedSubjectCollection relatedSubjects = new RelatedSubjectCollection(this);
	private final MatchingResultCollection matchingResults = new MatchingResultCollection(this);

	/**
	 * Creates a native subject through create() and owns its handle. create() runs as the argument
	 * of this(...), before any field initializer, and throws on failure, so no Java object is
	 * built around a failed call.
	 */
	public NSubject() {
		this(create(), true);
	}

	/**
	 * Reads a subject from a file with file options 0.
	 */
	public static NSubject fromFile(String filePath) throws IOException {
		return fromFile(filePath, 0);
	}

	/**
	 * Wraps the path in a native string, reads the file natively and wraps the resulting handle.
	 * The result code passes through checkUnchecked, then checkIO, then checkAll; the file and
	 * stream readers, the methods declared to throw IOException, use this chain, while the memory
	 * readers use plain NResult.check.
	 */
	public static NSubject fromFile(String filePath, int fileOptions) throws IOException {
		HNObjectByReference subjectRef = new HNObjectByReference();
		// The path wrapper is closed when this block exits, after both the native read and the
		// wrapping of the result.
		try (NStringWrapper filePathW = new NStringWrapper(filePath)) {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromFileN(filePathW.getHandle(),
					fileOptions, subjectRef))));
			HNObject handle = subjectRef.getValue();
			try {
				// Same ownership hand-off as in nativeTypeOf.
				NSubject subject = NObject.fromHandle(handle, NSubject.class);
				handle = null;
				return subject;
			} finally {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Reads with an explicit format owner and type, with file options 0.
	 */
	public static NSubject fromFile(String filePath, short formatOwner, short formatType) throws IOException {
		return fromFile(filePath, formatOwner, formatType, 0);
	}

	/**
	 * Same steps and error chain as fromFile(String, int), with the format owner and type passed
	 * to the native reader.
	 */
	public static NSubject fromFile(String filePath, short formatOwner, short formatType, int fileOptions) throws IOException {
		HNObjectByReference subjectRef = new HNObjectByReference();
		try (NStringWrapper filePathW = new NStringWrapper(filePath)) {
			NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromFileWithFormatN(
					filePathW.getHandle(), formatOwner, formatType, fileOptions, subjectRef))));
			HNObject handle = subjectRef.getValue();
			try {
				NSubject subject = NObject.fromHandle(handle, NSubject.class);
				handle = null;
				return subject;
			} finally {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Reads from an NBuffer with file options 0.
	 */
	public static NSubject fromMemory(NBuffer data) {
		return fromMemory(data, 0);
	}

	/**
	 * Rejects a null buffer before any native call, then reads from the buffer's native handle and
	 * wraps the result.
	 */
	public static NSubject fromMemory(NBuffer data, int fileOptions) {
		if (data == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference subjectRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		NResult.check(NSubjectCreateFromMemoryN(data.getHandle(), fileOptions, sizeRef, subjectRef));
		HNObject handle = subjectRef.getValue();
		try {
			NSubject subject = NObject.fromHandle(handle, NSubject.class);
			handle = null;
			return subject;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Reads from the bytes between the buffer's position and limit, passing data.remaining() as
	 * the size and options 0, then moves the position forward by the count the native reader
	 * writes to sizeRef.
	 */
	public static NSubject fromMemory(ByteBuffer data) {
		if (data == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference subjectRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		// The finally block runs whether the read and wrapping succeed or throw; the position
		// update calls through Buffer so it binds to Buffer.position(int), which every Java
		// release has, rather than to the ByteBuffer override added in later releases.
		try {
			// Worked example: position 10 and limit 110 give a size of 100; if the reader reports
			// 64 bytes consumed, the position becomes 74 and 36 bytes remain for a following read.
			NResult.check(NSubjectCreateFromMemory(data, new NativeSize(data.remaining()), 0, sizeRef, subjectRef));
			HNObject handle = subjectRef.getValue();
			try {
				NSubject subject = NObject.fromHandle(handle, NSubject.class);
				handle = null;
				return subject;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			// Advance past the bytes consumed by the native reader.
			((Buffer) data).position(data.position() + sizeRef.getValue().intValue());
		}
	}

	/**
	 * Same reading and position rules as fromMemory(ByteBuffer), with an explicit format owner and
	 * type; options are fixed at 0 and no ByteBuffer overload takes them.
	 */
	public static NSubject fromMemory(ByteBuffer data, short formatOwner, short formatType) {
		if (data == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference subjectRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		try {
			NResult.check(NSubjectCreateFromMemoryWithFormat(data, new NativeSize(data.remaining()), formatOwner, formatType, 0, sizeRef, subjectRef));
			HNObject handle = subjectRef.getValue();
			try {
				NSubject subject = NObject.fromHandle(handle, NSubject.class);
				handle = null;
				return subject;
			} finally {
				NObject.unref(handle);
			}
		} finally {
			((Buffer) data).position(data.position() + sizeRef.getValue().intValue());
		}
	}

	/**
	 * Reads from an NBuffer with an explicit format and file options 0.
	 */
	public static NSubject fromMemory(NBuffer data, short formatOwner, short formatType) {
		return fromMemory(data, formatOwner, formatType, 0);
	}

	/**
	 * Rejects a null buffer, reads with the given format and options, and wraps the result.
	 */
	public static NSubject fromMemory(NBuffer data, short formatOwner, short formatType, int fileOptions) {
		if (data == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference subjectRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		NResult.check(NSubjectCreateFromMemoryWithFormatN(data.getHandle(), formatOwner, formatType, fileOptions, sizeRef, subjectRef));
		HNObject handle = subjectRef.getValue();
		try {
			NSubject subject = NObject.fromHandle(handle, NSubject.class);
			handle = null;
			return subject;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Reads from a stream with file options 0.
	 */
	public static NSubject fromStream(NStream stream) throws IOException {
		return fromStream(stream, 0);
	}

	/**
	 * Rejects a null stream, then reads from its native handle; no consumed-size output is
	 * requested, unlike the ByteBuffer readers.
	 */
	public static NSubject fromStream(NStream stream, int fileOptions) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference subjectRef = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromStream(stream.getHandle(), fileOptions, subjectRef))));
		HNObject handle = subjectRef.getValue();
		try {
			NSubject subject = NObject.fromHandle(handle, NSubject.class);
			handle = null;
			return subject;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Reads from a stream with an explicit format and file options 0.
	 */
	public static NSubject fromStream(NStream stream, short formatOwner, short formatType) throws IOException {
		return fromStream(stream, formatOwner, formatType, 0);
	}

	/**
	 * Same steps as fromStream(NStream, int), passing the format owner and type through.
	 */
	public static NSubject fromStream(NStream stream, short formatOwner, short formatType, int fileOptions) throws IOException {
		if (stream == null) {
			throw new NullPointerException("stream");
		}
		HNObjectByReference subjectRef = new HNObjectByReference();
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(NSubjectCreateFromStreamWithFormat(
				stream.getHandle(), formatOwner, formatType, fileOptions, subjectRef))));
		HNObject handle = subjectRef.getValue();
		try {
			NSubject subject = NObject.fromHandle(handle, NSubject.class);
			handle = null;
			return subject;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Resets the native subject through NSubjectClear.
	 */
	public void clear() {
		 NResult.check(NSubjectClear(getHandle()));
	}

	/**
	 * Converts the error the native subject reports into a Throwable through NError.get. The
	 * handle obtained here is released in every case, after the conversion, instead of being
	 * handed over as in the factory methods.
	 */
	public Throwable getError() {
		HNObjectByReference errorRef = new HNObjectByReference();
		NResult.check(NSubjectGetError(getHandle(), errorRef));
		HNObject handle = errorRef.getValue();
		try {
			return NError.get(handle);
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * The returned collection writes straight through to the native subject; it is the same object
	 * on every call.
	 */
	public FaceCollection getFaces() {
		return faces;
	}

	public FingerCollection getFingers() {
		return fingers;
	}

	/**
	 * Reads the gender as an int code and maps it with NGender.get.
	 */
	public NGender getGender() {
		IntByReference genderRef = new IntByReference();
		NResult.check(NSubjectGetGender(getHandle(), genderRef));
		return NGender.get(genderRef.getValue());
	}

	/**
	 * A null gender is rejected before the native call; otherwise its int code is passed.
	 */
	public void setGender(NGender value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetGender(getHandle(), value.getValue()));
	}

	/**
	 * Copies the native string into a Java String, then frees the native string in finally, also
	 * when toString throws. If the native call fails, check throws before the try, so free is not
	 * reached.
	 */
	public String getId() {
		HNStringByReference idRef = new HNStringByReference();
		NResult.check(NSubjectGetId(getHandle(), idRef));
		try {
			return NTypes.toString(idRef.getValue());
		} finally {
			NTypes.free(idRef.getValue());
		}
	}

	/**
	 * The native string wrapper stays open for the call and is closed when the block exits.
	 */
	public void setId(String value) {
		try (NStringWrapper valueW = new NStringWrapper(value)) {
			NResult.check(NSubjectSetIdN(getHandle(), valueW.getHandle()));
		}
	}

	public IrisCollection getIrises() {
		return irises;
	}

	public PalmCollection getPalms() {
		return palms;
	}

	public VoiceCollection getVoices() {
		return voices;
	}

	/**
	 * Reads the multiple-subjects flag through a BooleanByReference.
	 */
	public boolean isMultipleSubjects() {
		BooleanByReference isMultipleRef = new BooleanByReference();
		NResult.check(NSubjectIsMultipleSubjects(getHandle(), isMultipleRef));
		return isMultipleRef.getValue();
	}

	public void setMultipleSubjects(boolean value) {
		NResult.check(NSubjectSetMultipleSubjects(getHandle(), value));
	}

	/**
	 * Same copy-then-free steps as getId, holding the handle in a local first.
	 */
	public String getQueryString() {
		HNStringByReference queryStringRef = new HNStringByReference();
		NResult.check(NSubjectGetQueryString(getHandle(), queryStringRef));
		HNString handle = queryStringRef.getValue();
		try {
			return NTypes.toString(handle);
		} finally {
			NTypes.free(handle);
		}
	}

	/**
	 * Wraps the value for the native setter and closes the wrapper afterwards.
	 */
	public void setQueryString(String value) {
		try (NStringWrapper valueW = new NStringWrapper(value)) {
			NResult.check(NSubjectSetQueryStringN(getHandle(), valueW.getHandle()));
		}
	}

	/**
	 * Related subjects are NSubject objects, reached through their own collection.
	 */
	public RelatedSubjectCollection getRelatedSubjects() {
		return relatedSubjects;
	}

	public SignatureCollection getSignatures() {
		return signatures;
	}

	public MissingFingerCollection getMissingFingers() {
		return missingFingers;
	}

	public MissingEyeCollection getMissingEyes() {
		return missingEyes;
	}

	/**
	 * Read-only: the collection offers no add, set or remove hooks.
	 */
	public MatchingResultCollection getMatchingResults() {
		return matchingResults;
	}

	/**
	 * Wraps the statistics handle with the same two true flags that nativeTypeOf passes, then
	 * hands over ownership as there.
	 */
	public NPropertyBag getStatistics() {
		HNObjectByReference propertyBagRef = new HNObjectByReference();
		NResult.check(NSubjectGetStatistics(getHandle(), propertyBagRef));
		HNObject handle = propertyBagRef.getValue();
		try {
			NPropertyBag bag = NObject.fromHandle(handle, true, true, NPropertyBag.class);
			handle = null;
			return bag;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Reads the status as an int code and maps it with NBiometricStatus.get.
	 */
	public NBiometricStatus getStatus() {
		IntByReference statusRef = new IntByReference();
		NResult.check(NSubjectGetStatus(getHandle(), statusRef));
		return NBiometricStatus.get(statusRef.getValue());
	}

	/**
	 * Wraps the template handle the native side returns, handing over ownership as in the
	 * factories.
	 */
	public NTemplate getTemplate() {
		HNObjectByReference templateRef = new HNObjectByReference();
		NResult.check(NSubjectGetTemplate(getHandle(), templateRef));
		HNObject handle = templateRef.getValue();
		try {
			NTemplate template = NObject.fromHandle(handle, NTemplate.class);
			handle = null;
			return template;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * setTemplate is overloaded for NTemplate, ANTemplate, FCRecord, FIRecord, FMRecord, IIRecord
	 * and CBEFFRecord, each routed to its own native setter; Java picks the overload from the
	 * argument's declared type, so a bare null literal does not compile because several overloads
	 * match.
	 */
	public void setTemplate(NTemplate value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplate(getHandle(), value.getHandle()));
	}

	/**
	 * A null template is rejected before the native call.
	 */
	public void setTemplate(ANTemplate value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateAN(getHandle(), value.getHandle()));
	}

	/**
	 * Rejects a null version, wraps the four product strings, and asks the native side for a new
	 * template. All four wrappers stay open for the native call and the wrapping of the result,
	 * then close in reverse order when the try exits.
	 */
	public ANTemplate toANTemplate(NVersion version, String productName, String productVendor, String productVersion, String productURI) {
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference anTemplateRef = new HNObjectByReference();
		try (NStringWrapper productNameW = new NStringWrapper(productName);
				NStringWrapper productVendorW = new NStringWrapper(productVendor);
				NStringWrapper productVersionW = new NStringWrapper(productVersion);
				NStringWrapper productURIW = new NStringWrapper(productURI)) {
			NResult.check(NSubjectToANTemplateN(getHandle(), version.getValue(), productNameW.getHandle(),
					productVendorW.getHandle(), productVersionW.getHandle(), productURIW.getHandle(), anTemplateRef));
			HNObject handle = anTemplateRef.getValue();
			try {
				ANTemplate template = NObject.fromHandle(handle, ANTemplate.class);
				handle = null;
				return template;
			} finally {
				NObject.unref(handle);
			}
		}
	}

	/**
	 * Serializes the template in the default format into a new buffer owned by the returned
	 * wrapper.
	 */
	public NBuffer getTemplateBuffer() {
		HNObjectByReference templateRef = new HNObjectByReference();
		NResult.check(NSubjectGetTemplateBuffer(getHandle(), templateRef));
		HNObject handle = templateRef.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			 NObject.unref(handle);
		}
	}

	/**
	 * Serializes with an explicit format owner, type and version; a null version is rejected
	 * first.
	 */
	public NBuffer getTemplateBuffer(short formatOwner, short formatType, NVersion version) {
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference templateRef = new HNObjectByReference();
		NResult.check(NSubjectGetTemplateBufferWithFormatEx(getHandle(), formatOwner, formatType, version.getValue(), templateRef));
		HNObject handle = templateRef.getValue();
		try {
			NBuffer buffer = NObject.fromHandle(handle, NBuffer.class);
			handle = null;
			return buffer;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Loads a template from a buffer; a null buffer is rejected before the native call.
	 */
	public void setTemplateBuffer(NBuffer value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateBuffer(getHandle(), value.getHandle()));
	}

	/**
	 * Loads from a buffer with an explicit format owner and type.
	 */
	public void setTemplateBuffer(NBuffer value, short formatOwner, short formatType) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateBufferWithFormat(getHandle(), value.getHandle(), formatOwner, formatType));
	}

	/**
	 * Both standard and version are checked for null before any native call, then the native
	 * converter builds a face record from the subject.
	 */
	public FCRecord toFCRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference facialRecordRef = new HNObjectByReference();
		NResult.check(NSubjectToFCRecord(getHandle(), standard.getValue(), version.getValue(), facialRecordRef));
		HNObject handle = facialRecordRef.getValue();
		try {
			FCRecord record = NObject.fromHandle(handle, FCRecord.class);
			handle = null;
			return record;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Loads the subject's template from a face record.
	 */
	public void setTemplate(FCRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateFC(getHandle(), value.getHandle()));
	}

	/**
	 * Converts to a finger image record after the same null checks as toFCRecord.
	 */
	public FIRecord toFIRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference fingerRecordRef = new HNObjectByReference();
		NResult.check(NSubjectToFIRecord(getHandle(), standard.getValue(), version.getValue(), fingerRecordRef));
		HNObject handle = fingerRecordRef.getValue();
		try {
			FIRecord record = NObject.fromHandle(handle, FIRecord.class);
			handle = null;
			return record;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Loads the subject's template from a finger image record.
	 */
	public void setTemplate(FIRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateFI(getHandle(), value.getHandle()));
	}

	/**
	 * All three arguments are checked for null before the native call; the minutia format is
	 * passed as its int code.
	 */
	public FMCRecord toFMCRecord(BDIFStandard standard, NVersion version, FMCRMinutiaFormat minutiaFormat) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		if (minutiaFormat == null) {
			throw new NullPointerException("minutiaFormat");
		}
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(NSubjectToFMCRecord(getHandle(), standard.getValue(), version.getValue(), minutiaFormat.getValue(), recordRef));
		HNObject handle = recordRef.getValue();
		try {
			FMCRecord record = NObject.fromHandle(handle, FMCRecord.class);
			handle = null;
			return record;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Converts with a vendor code of 0.
	 */
	public FMRecord toFMRecord(BDIFStandard standard, NVersion version) {
		return toFMRecord(standard, version, 0);
	}

	/**
	 * Rejects null standard or version, then passes the vendor code unchanged to the native
	 * converter.
	 */
	public FMRecord toFMRecord(BDIFStandard standard, NVersion version, int standardVendor) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference fingerMinutiaeRecord = new HNObjectByReference();
		NResult.check(NSubjectToFMRecordEx(getHandle(), standard.getValue(), version.getValue(), standardVendor, fingerMinutiaeRecord));
		HNObject handle = fingerMinutiaeRecord.getValue();
		try {
			FMRecord record = NObject.fromHandle(handle, FMRecord.class);
			handle = null;
			return record;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Loads the subject's template from a finger minutiae record.
	 */
	public void setTemplate(FMRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateFM(getHandle(), value.getHandle()));
	}

	/**
	 * Converts to an iris image record after null checks on standard and version.
	 */
	public IIRecord toIIRecord(BDIFStandard standard, NVersion version) {
		if (standard == null) {
			throw new NullPointerException("standard");
		}
		if (version == null) {
			throw new NullPointerException("version");
		}
		HNObjectByReference recordRef = new HNObjectByReference();
		NResult.check(NSubjectToIIRecord(getHandle(), standard.getValue(), version.getValue(), recordRef));
		HNObject handle = recordRef.getValue();
		try {
			IIRecord record = NObject.fromHandle(handle, IIRecord.class);
			handle = null;
			return record;
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Loads the subject's template from an iris image record.
	 */
	public void setTemplate(IIRecord value) {
		if (value == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateII(getHandle(), value.getHandle()));
	}

	/**
	 * Loads from a CBEFF record; a null record is rejected with the message "value".
	 */
	public void setTemplate(CBEFFRecord cbeffRecord) {
		if (cbeffRecord == null) {
			throw new NullPointerException("value");
		}
		NResult.check(NSubjectSetTemplateCbeff(getHandle(), cbeffRecord.getHandle()));
	}

	/**
	 * Used by the registered factory with handleOwner false and by the public constructor with
	 * true.
	 */
	private NSubject(HNObject handle, boolean handleOwner) {
		super(handle, handleOwner);
	}

	/**
	 * Returns the handle of a newly created native subject; check throws on a failed call before
	 * the value is read.
	 */
	private static HNObject create() {
		HNObjectByReference subjectRef = new HNObjectByReference();
		NResult.check(NSubjectCreate(subjectRef));
		return subjectRef.getValue();
	}

}
