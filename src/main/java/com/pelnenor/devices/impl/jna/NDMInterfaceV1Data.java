/*
 * Builds the native function table through which a device-manager library calls into a Java
 * NDMInterfaceV1 implementation. The constructor turns each anonymous callback object into a
 * native function pointer and stores it in a public Pointer field. It then calls write(), which
 * copies those fields into the structure's native memory in the order getFieldOrder gives. When
 * native code calls an entry, the matching invoke converts handles, enum integers, strings and
 * arrays into Java objects and forwards the call to the shared intrf instance. It writes the
 * results into the out parameters and returns 0, or the code from NResult.setLastError when it
 * catches a Throwable. The plug-and-play entries and the property-changed entry are filled in only
 * when the constructor flags ask for them; otherwise they keep Pointer.NULL.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.beans.NPropertyDescriptor;
import com.pelnenor.biometrics.NAAttributes;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.biometrics.NSignature;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.devices.impl.NDMInterfaceV1.CaptureDeviceIsCapturingChanged;
import com.pelnenor.devices.impl.NDMInterfaceV1.FScannerPreview;
import com.pelnenor.devices.impl.NDMInterfaceV1.IrisScannerPreview;
import com.pelnenor.devices.impl.NDMInterfaceV1.NDMCameraStillCapturedProc;
import com.pelnenor.devices.impl.NDMInterfaceV1.NDMIsCaptureDeviceCapturingChangedProc;
import com.pelnenor.devices.impl.NDMInterfaceV1.NDMPreviewFScannerProc;
import com.pelnenor.devices.impl.NDMInterfaceV1.NDMPreviewIrisScannerProc;
import com.pelnenor.devices.impl.NDMInterfaceV1.NDMPreviewSignatureScannerProc;
import com.pelnenor.devices.impl.NDMInterfaceV1.SignatureScannerPreview;
import com.pelnenor.geometry.NRectF;
import com.pelnenor.geometry.jna.NRectFData;
import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NEnumArray;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.List;

/**
 * A JNA Structure whose native memory holds only function pointers. The callback objects those
 * pointers come from live in private fields of this same instance, so they stay reachable for as
 * long as the structure itself is reachable.
 */
public final class NDMInterfaceV1Data extends Structure {

	/**
	 * Receives every forwarded call. Each invoke below reads this field when it runs, so it must
	 * be set before any pointer is published to native code. The constructor assigns it first,
	 * ahead of write().
	 */
	private NDMInterfaceV1 intrf;

	/**
	 * Field initializers, including every callback object and the Pointer.NULL defaults, run
	 * before this body, so each callback passed to getPointerForCallback already exists here.
	 * detectPlugAndPlay decides whether the added, lost and removed entries are published.
	 * devicePropertyChangedProc decides whether the property-changed entry is published.
	 */
	public NDMInterfaceV1Data(NDMInterfaceV1 intrf, boolean detectPlugAndPlay, boolean devicePropertyChangedProc) {
		this.intrf = intrf;

		// Each call turns a callback object into the address native code will call. The result
		// goes into the public field whose position in getFieldOrder fixes its slot in the table.
		pGetSupportedDeviceTypesProc = NTypes.getPointerForCallback(getSupportedDeviceTypesProc);
		pUpdateDeviceListProc = NTypes.getPointerForCallback(updateDeviceListProc);
		pCanUseProc = NTypes.getPointerForCallback(canUseProc);

		// When this flag is false, the three device-event slots keep their Pointer.NULL default,
		// so the native side finds no handler for added, lost or removed devices.
		if (detectPlugAndPlay) {
			pDeviceAddedProc = NTypes.getPointerForCallback(deviceAddedProc);
			pDeviceLostProc = NTypes.getPointerForCallback(deviceLostProc);
			pDeviceRemovedProc = NTypes.getPointerForCallback(deviceRemovedProc);
		}

		// From here on, the device identity, parent and capture-state entries are published
		// unconditionally.
		pGetDeviceTypeProc = NTypes.getPointerForCallback(getDeviceTypeProc);
		pGetDeviceParentProc = NTypes.getPointerForCallback(getDeviceParentProc);
		pGetDeviceIdProc = NTypes.getPointerForCallback(getDeviceIdProc);
		pGetDeviceDisplayNameProc = NTypes.getPointerForCallback(getDeviceDisplayNameProc);
		pGetDeviceMakeProc = NTypes.getPointerForCallback(getDeviceMakeProc);
		pGetDeviceModelProc = NTypes.getPointerForCallback(getDeviceModelProc);
		pGetDeviceSerialNumberProc = NTypes.getPointerForCallback(getDeviceSerialNumberProc);
		pStartCaptureDeviceCapturingProc = NTypes.getPointerForCallback(startCaptureDeviceCapturingProc);
		pGetCameraFrameProc = NTypes.getPointerForCallback(getCameraFrameProc);
		pStopCaptureDeviceCapturingProc = NTypes.getPointerForCallback(stopCaptureDeviceCapturingProc);
		pIsCaptureDeviceCapturingProc = NTypes.getPointerForCallback(isCaptureDeviceCapturingProc);

		// The biometric device queries, the spoof-detection getter and setter, and cancel are
		// always published.
		pGetBiometricDeviceBiometricTypeProc = NTypes.getPointerForCallback(getBiometricDeviceBiometricTypeProc);
		pGetBiometricDeviceVendorIdProc = NTypes.getPointerForCallback(getBiometricDeviceVendorIdProc);
		pGetBiometricDeviceDeviceProductIdProc = NTypes.getPointerForCallback(getBiometricDeviceDeviceProductIdProc);
		pIsBiometricDeviceSpoofDetectionSupportedProc = NTypes.getPointerForCallback(isBiometricDeviceSpoofDetectionSupportedProc);
		pGetBiometricDeviceSpoofDetectionProc = NTypes.getPointerForCallback(getBiometricDeviceSpoofDetectionProc);
		pSetBiometricDeviceSpoofDetectionProc = NTypes.getPointerForCallback(setBiometricDeviceSpoofDetectionProc);
		pCancelBiometricDeviceProc = NTypes.getPointerForCallback(cancelBiometricDeviceProc);

		pGetFScannerSupportedImpressionTypesProc = NTypes.getPointerForCallback(getFScannerSupportedImpressionTypesProc);
		pGetFScannerSupportedPositionsProc = NTypes.getPointerForCallback(getFScannerSupportedPositionsProc);
		pCaptureFScannerProc = NTypes.getPointerForCallback(captureFScannerProc);
		pGetIrisScannerSupportedPositionsProc = NTypes.getPointerForCallback(getIrisScannerSupportedPositionsProc);
		pCaptureIrisScannerProc = NTypes.getPointerForCallback(captureIrisScannerProc);

		// The media-format and microphone entries pair callback fields ending in Proc with pointer
		// fields that omit it. Keep each pointer field matched to its own callback when adding
		// entries.
		pGetCaptureDeviceMediaType = NTypes.getPointerForCallback(getCaptureDeviceMediaTypeProc);
		pGetCaptureDeviceFormats = NTypes.getPointerForCallback(getCaptureDeviceFormatsProc);
		pGetCaptureDeviceCurrentFormat = NTypes.getPointerForCallback(getCaptureDeviceCurrentFormatProc);
		pSetCaptureDeviceCurrentFormat = NTypes.getPointerForCallback(setCaptureDeviceCurrentFormatProc);
		pGetMicrophoneSoundSample = NTypes.getPointerForCallback(getMicrophoneSoundSampleProc);

		pStartBiometricDeviceSequence = NTypes.getPointerForCallback(startBiometricDeviceSequenceProc);
		pEndBiometricDeviceSequence = NTypes.getPointerForCallback(endBiometricDeviceSequenceProc);

		pIsConnectToDeviceSupported = NTypes.getPointerForCallback(isConnectToDeviceSupportedProc);
		pGetConnectToDeviceParameters = NTypes.getPointerForCallback(getConnectToDeviceParametersProc);
		pConnectToDevice = NTypes.getPointerForCallback(connectToDeviceProc);
		pDisconnectFromDevice = NTypes.getPointerForCallback(disconnectFromDeviceProc);
		pGetDeviceProperties = NTypes.getPointerForCallback(getDevicePropertiesProc);
		// The boolean parameter of the same name hides the callback field inside this constructor,
		// so the field has to be reached through this.
		if (devicePropertyChangedProc) {
			pDevicePropertyChanged = NTypes.getPointerForCallback(this.devicePropertyChangedProc);
		}

		pIsCameraFocusSupported = NTypes.getPointerForCallback(isCameraFocusSupportedProc);
		pIsCameraFocusRegionSupported = NTypes.getPointerForCallback(isCameraFocusRegionSupportedProc);
		pGetCameraFocusRegion = NTypes.getPointerForCallback(getCameraFocusRegionProc);
		pSetCameraFocusRegion = NTypes.getPointerForCallback(setCameraFocusRegionProc);
		pResetCameraFocus = NTypes.getPointerForCallback(resetCameraFocusProc);
		pFocusCamera = NTypes.getPointerForCallback(focusCameraProc);

		pIsCameraStillCaptureSupported = NTypes.getPointerForCallback(isCameraStillCaptureSupportedProc);
		pGetCameraStillFormats = NTypes.getPointerForCallback(getCameraStillFormatsProc);
		pGetCameraCurrentStillFormat = NTypes.getPointerForCallback(getCameraCurrentStillFormatProc);
		pSetCameraCurrentStillFormat = NTypes.getPointerForCallback(setCameraCurrentStillFormatProc);
		pStartCameraCapturing = NTypes.getPointerForCallback(startCameraCapturingProc);
		pCaptureCameraStill = NTypes.getPointerForCallback(captureCameraStillProc);

		pCaptureSignatureScannerProc = NTypes.getPointerForCallback(captureSignatureScannerProc);
		pClearSignatureScannerProc = NTypes.getPointerForCallback(clearSignatureScannerProc);

		// Copies every Pointer field into the structure's native memory. The fields were assigned
		// after the Structure was created, so the native table only reflects them once this call
		// has run.
		write();
	}

	// ============================================================
	// Callback Types
	// ============================================================

	private interface NDMInterfaceGetSupportedDeviceTypes extends NCallback {
		/**
		 * Each callback type returns an int result code to native code, and any value it produces
		 * goes back through a ByReference parameter. This entry reports the interface's supported
		 * device types as an int.
		 */
		int invoke(IntByReference pValue);
	}

	private interface NDMInterfaceUpdateDeviceList extends NCallback {
		/**
		 * Takes no arguments; the outcome is carried only by the result code.
		 */
		int invoke();
	}

	private interface NDMInterfaceCanUse extends NCallback {
		/**
		 * Reports a yes-or-no answer about one device handle through pValue.
		 */
		int invoke(Pointer hDevice, BooleanByReference pValue);
	}

	private interface NDMInterfaceDeviceAdded extends NCallback {
		/**
		 * The interface, type and device pointers are forwarded to intrf as raw pointers, without
		 * any conversion.
		 */
		int invoke(Pointer hInterface, Pointer hType, Pointer hDevice);
	}

	private interface NDMInterfaceDeviceLost extends NCallback {
		int invoke(Pointer hInterface, Pointer hType, Pointer hDevice);
	}

	private interface NDMInterfaceDeviceRemoved extends NCallback {
		int invoke(Pointer hInterface, Pointer hType, Pointer hDevice);
	}

	private interface NDMInterfaceGetDeviceParent extends NCallback {
		/**
		 * Returns two pointers through the by-reference parameters. The implementation fills the
		 * first from the key and the second from the value of a pair.
		 */
		int invoke(Pointer hDevice, PointerByReference hType, PointerByReference hDevicePtr);
	}

	private interface NDMInterfaceGetDeviceType extends NCallback {
		/**
		 * Receives the device type as an int through pValue.
		 */
		int invoke(Pointer hDevice, IntByReference pValue);
	}

	private interface NDMInterfaceGetDeviceId extends NCallback {
		/**
		 * The out parameter receives a native string handle, and ownership of that handle passes
		 * to the caller.
		 */
		int invoke(Pointer hDevice, HNStringByReference phValue);
	}

	private interface NDMInterfaceGetDeviceDisplayName extends NCallback {
		int invoke(Pointer hDevice, HNStringByReference phValue);
	}

	private interface NDMInterfaceGetDeviceMake extends NCallback {
		int invoke(Pointer hDevice, HNStringByReference phValue);
	}

	private interface NDMInterfaceGetDeviceModel extends NCallback {
		int invoke(Pointer hDevice, HNStringByReference phValue);
	}

	private interface NDMInterfaceGetDeviceSerialNumber extends NCallback {
		int invoke(Pointer hDevice, HNStringByReference phValue);
	}

	private interface NDMInterfaceStartCaptureDeviceCapturing extends NCallback {
		/**
		 * Receives a native function pointer for capturing-state changes. The implementation wraps
		 * it before it reaches intrf.
		 */
		int invoke(Pointer hDevice, NDMIsCaptureDeviceCapturingChangedProc proc, Pointer context);
	}

	private interface NDMInterfaceGetCameraFrame extends NCallback {
		/**
		 * Receives a single frame handle, or null, through pArhFrame.
		 */
		int invoke(Pointer hDevice, HNObjectByReference pArhFrame, Pointer context);
	}

	private interface NDMInterfaceStopCaptureDeviceCapturing extends NCallback {
		int invoke(Pointer hDevice, Pointer context);
	}

	private interface NDMInterfaceIsCaptureDeviceCapturing extends NCallback {
		/**
		 * The capturing flag comes back through pValue; context is passed along to intrf.
		 */
		int invoke(Pointer hDevice, BooleanByReference pValue, Pointer context);
	}

	private interface NDMInterfaceGetBiometricDeviceBiometricType extends NCallback {
		int invoke(Pointer hDevice, IntByReference pBiometricType);
	}

	private interface NDMInterfaceGetBiometricDeviceVendorId extends NCallback {
		int invoke(Pointer hDevice, IntByReference pValue);
	}

	private interface NDMInterfaceGetBiometricDeviceProductId extends NCallback {
		int invoke(Pointer hDevice, IntByReference pValue);
	}

	private interface NDMInterfaceIsBiometricDeviceSpoofDetectionSupported extends NCallback {
		int invoke(Pointer hDevice, BooleanByReference pValue);
	}

	private interface NDMInterfaceGetBiometricDeviceSpoofDetection extends NCallback {
		int invoke(Pointer hDevice, BooleanByReference pValue);
	}

	private interface NDMInterfaceSetBiometricDeviceSpoofDetection extends NCallback {
		int invoke(Pointer hDevice, boolean value, Pointer context);
	}

	private interface NDMInterfaceCancelBiometricDevice extends NCallback {
		int invoke(Pointer hDevice, Pointer context);
	}

	private interface NDMInterfaceGetFScannerSupportedImpressionTypes extends NCallback {
		/**
		 * pArImpressions is a caller-supplied buffer of impressionCount enum slots that the
		 * implementation fills.
		 */
		int invoke(Pointer hDevice, Pointer pArImpressions, int impressionCount);
	}

	private interface NDMInterfaceGetFScannerSupportedPositions extends NCallback {
		int invoke(Pointer hDevice, Pointer pArPositions, int positionCount);
	}

	private interface NDMInterfaceCaptureFScanner extends NCallback {
		/**
		 * The impression type and position arrive as ints. pArhImages holds imagesCount
		 * image-handle slots, the typical positions and supported attributes arrive as
		 * pointer-and-count pairs, and the resulting status is written to pStatus.
		 */
		int invoke(Pointer hDevice, HNObject hBiometricClient, int impressionType, int position, Pointer pArTypicalPositions, int typicalPositionsCount, boolean timeoutProvided,
				int timeout, Pointer pArSupportedAttributes, int supportedAttributesCount, Pointer pArhImages, int imagesCount, IntByReference pArRequestedImages, IntByReference pStatus, NDMPreviewFScannerProc previewProc, Pointer previewContext);
	}

	private interface NDMInterfaceGetIrisScannerSupportedPositions extends NCallback {
		int invoke(Pointer hDevice, Pointer pArPositions, int positionCount);
	}

	private interface NDMInterfaceCaptureIrisScanner extends NCallback {
		/**
		 * Same layout as the fingerprint capture, without the impression type. pArRequestedImages
		 * is forwarded to intrf as a raw int reference.
		 */
		int invoke(Pointer hDevice, HNObject hBiometricClient, int position, Pointer pArTypicalPositions, int typicalPositionsCount, boolean timeoutProvided, int timeout,
				Pointer pArSupportedAttributes, int supportedAttributesCount, Pointer pArhImages, int imagesCount, IntByReference pArRequestedImages, IntByReference pStatus, NDMPreviewIrisScannerProc previewProc, Pointer previewContext);
	}

	private interface NDMInterfaceGetCaptureDeviceMediaType extends NCallback {
		int invoke(Pointer hDevice, IntByReference pValue);
	}

	private interface NDMInterfaceGetCaptureDeviceFormats extends NCallback {
		/**
		 * pArFormats and pCount receive a native array and its length that the callee produces.
		 */
		int invoke(Pointer hDevice, PointerByReference pArFormats, IntByReference pCount);
	}

	private interface NDMInterfaceGetCaptureDeviceCurrentFormat extends NCallback {
		/**
		 * Receives one format handle, or null, through pValue.
		 */
		int invoke(Pointer hDevice, HNObjectByReference pValue);
	}

	private interface NDMInterfaceSetCaptureDeviceCurrentFormat extends NCallback {
		int invoke(Pointer hDevice, HNObject hValue, Pointer context);
	}

	private interface NDMInterfaceGetMicrophoneSoundSample extends NCallback {
		/**
		 * Receives one sound-buffer handle, or null, through pArhBuffer.
		 */
		int invoke(Pointer hDevice, HNObjectByReference pArhBuffer, Pointer context);
	}

	private interface NDMInterfaceStartBiometricDeviceSequence extends NCallback {
		int invoke(Pointer hDevice, Pointer context);
	}

	private interface NDMInterfaceEndBiometricDeviceSequence extends NCallback {
		int invoke(Pointer hDevice, Pointer context);
	}

	private interface NDMInterfaceIsConnectToDeviceSupported extends NCallback {
		int invoke(BooleanByReference pValue);
	}

	private interface NDMInterfaceGetConnectToDeviceParameters extends NCallback {
		/**
		 * Works at interface level and takes no device handle. It returns a descriptor array and
		 * its count.
		 */
		int invoke(PointerByReference pParameters, IntByReference pCount);
	}

	private interface NDMInterfaceConnectToDevice extends NCallback {
		/**
		 * Receives a property-bag handle holding the parameter values, and returns the connected
		 * device handle through hDevice.
		 */
		int invoke(HNObject hParameterValues, PointerByReference hDevice, Pointer context);
	}

	private interface NDMInterfaceDisconnectFromDevice extends NCallback {
		int invoke(Pointer hDevice, Pointer context);
	}

	private interface NDMInterfaceGetDeviceProperties extends NCallback {
		int invoke(Pointer hDevice, PointerByReference pProperties, IntByReference pCount);
	}

	private interface NDMInterfaceDevicePropertyChanged extends NCallback {
		/**
		 * The property name arrives as a native string handle and is converted to a Java String
		 * before it is forwarded.
		 */
		int invoke(Pointer hInterface, Pointer hDevice, HNString name, Pointer context);
	}

	private interface NDMInterfaceIsCameraFocusSupported extends NCallback {
		int invoke(Pointer hDevice, BooleanByReference pValue);
	}

	private interface NDMInterfaceIsCameraFocusRegionSupported extends NCallback {
		int invoke(Pointer hDevice, BooleanByReference pValue);
	}

	private interface NDMInterfaceGetCameraFocusRegion extends NCallback {
		/**
		 * pRegion is a rectangle structure that the implementation fills, and pIsSet tells whether
		 * a region exists.
		 */
		int invoke(Pointer hDevice, NRectFData pRegion, BooleanByReference pIsSet);
	}

	private interface NDMInterfaceSetCameraFocusRegion extends NCallback {
		int invoke(Pointer hDevice, NRectFData value, Pointer context);
	}

	private interface NDMInterfaceResetCameraFocus extends NCallback {
		int invoke(Pointer hDevice, Pointer context);
	}

	private interface NDMInterfaceFocusCamera extends NCallback {
		int invoke(Pointer hDevice, IntByReference pStatus, Pointer context);
	}

	private interface NDMInterfaceIsCameraStillCaptureSupported extends NCallback {
		int invoke(Pointer hDevice, BooleanByReference pValue);
	}

	private interface NDMInterfaceGetCameraStillFormats extends NCallback {
		int invoke(Pointer hDevice, PointerByReference pArFormats, IntByReference pCount);
	}

	private interface NDMInterfaceGetCameraCurrentStillFormat extends NCallback {
		int invoke(Pointer hDevice, HNObjectByReference pValue);
	}

	private interface NDMInterfaceSetCameraCurrentStillFormat extends NCallback {
		int invoke(Pointer hDevice, HNObject hValue, Pointer context);
	}

	private interface NDMInterfaceStartCameraCapturing extends NCallback {
		/**
		 * Receives two native function pointers, one for capturing-state changes and one for
		 * captured stills.
		 */
		int invoke(Pointer hDevice, NDMIsCaptureDeviceCapturingChangedProc capturingChangedProc, NDMCameraStillCapturedProc stillCapturedProc, Pointer context);
	}

	private interface NDMInterfaceCaptureCameraStill extends NCallback {
		int invoke(Pointer hDevice, IntByReference pStatus, Pointer context);
	}

	private interface NDMInterfaceCaptureSignatureScanner extends NCallback {
		/**
		 * Unlike the scanner captures, there is no image array here. The caller supplies a
		 * signature object handle instead, along with a plain timeout.
		 */
		int invoke(Pointer hDevice, HNObject hBiometricClient, int timeout, Pointer pArSupportedAttributes, int supportedAttributesCount, HNObject hSignature, IntByReference pStatus, NDMPreviewSignatureScannerProc previewProc, Pointer previewContext);
	}

	private interface NDMInterfaceClearSignatureScanner extends NCallback {
		int invoke(Pointer hDevice, Pointer context);
	}

	// ============================================================
	// Callback Implementation
	// ============================================================

	private NDMInterfaceGetSupportedDeviceTypes getSupportedDeviceTypesProc = new NDMInterfaceGetSupportedDeviceTypes() {

		// Converts the supported device types with NTypes.getValue into the int that native code
		// reads.
		@Override
		public int invoke(IntByReference pValue) {
			try {
				pValue.setValue(NTypes.getValue(intrf.getSupportedDeviceTypes()));
				return 0;
			} catch (Throwable th) {
				// Every catch reports the failure through NResult.setLastError. The value it
				// returns becomes the result code in place of 0.
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceUpdateDeviceList updateDeviceListProc = new NDMInterfaceUpdateDeviceList() {

		// A result-only callback: 0 means that intrf.updateDeviceList returned normally.
		@Override
		public int invoke() {
			try {
				intrf.updateDeviceList();
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceCanUse canUseProc = new NDMInterfaceCanUse() {

		@Override
		public int invoke(Pointer hDevice, BooleanByReference pValue) {
			try {
				// The raw device pointer is passed to intrf.canUse as is, and the boolean it
				// returns is stored in pValue.
				pValue.setValue(intrf.canUse(hDevice));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceDeviceAdded deviceAddedProc = new NDMInterfaceDeviceAdded() {

		// Only registered when detectPlugAndPlay is true. The three raw pointers go to intrf
		// untouched, and the return is 0 once intrf.deviceAdded returns.
		@Override
		public int invoke(Pointer hInterface, Pointer hType, Pointer hDevice) {
			try {
				intrf.deviceAdded(hInterface, hType, hDevice);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceDeviceLost deviceLostProc = new NDMInterfaceDeviceLost() {

		// Only registered when detectPlugAndPlay is true. This follows the same forwarding as
		// deviceAddedProc, but through intrf.deviceLost.
		@Override
		public int invoke(Pointer hInterface, Pointer hType, Pointer hDevice) {
			try {
				intrf.deviceLost(hInterface, hType, hDevice);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceDeviceRemoved deviceRemovedProc = new NDMInterfaceDeviceRemoved() {

		// Only registered when detectPlugAndPlay is true. This follows the same forwarding,
		// through intrf.deviceRemoved.
		@Override
		public int invoke(Pointer hInterface, Pointer hType, Pointer hDevice) {
			try {
				intrf.deviceRemoved(hInterface, hType, hDevice);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetDeviceParent getDeviceParentProc = new NDMInterfaceGetDeviceParent() {

		// intrf reports the parent as a key/value pair of pointers, or as null when there is no
		// parent.
		@Override
		public int invoke(Pointer hDevice, PointerByReference phInterface, PointerByReference phDevice) {
			try {
				AbstractMap.SimpleEntry<Pointer, Pointer> deviceParent = intrf.getDeviceParent(hDevice);
				// A null pair stores null in both out parameters rather than leaving them unset.
				// Otherwise the key goes to the interface slot and the value to the device slot,
				// so the two must be written in matching order.
				phInterface.setValue(deviceParent == null ? null : deviceParent.getKey());
				phDevice.setValue(deviceParent == null ? null : deviceParent.getValue());
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetDeviceType getDeviceTypeProc = new NDMInterfaceGetDeviceType() {

		@Override
		public int invoke(Pointer hDevice, IntByReference pType) {
			try {
				// The device type returned by intrf is converted to its int form with
				// NTypes.getValue before it is stored.
				pType.setValue(NTypes.getValue((intrf.getDeviceType(hDevice))));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetDeviceId getDeviceIdProc = new NDMInterfaceGetDeviceId() {

		// The Java string is converted to a native string before the try, so the finally only
		// guards the hand-off to the caller.
		@Override
		public int invoke(Pointer hDevice, HNStringByReference phId) {
			HNString hId = NTypes.toNativeString(intrf.getDeviceId(hDevice));
			try {
				// Once setValue succeeds, the caller owns the native string. Clearing the local
				// keeps the finally from freeing the handle the caller now holds. If setValue
				// throws, hId is still set and the finally frees it.
				phId.setValue(hId);
				hId = null;
				return 0;
			} finally {
				NTypes.free(hId);
			}
		}
	};

	private NDMInterfaceGetDeviceDisplayName getDeviceDisplayNameProc = new NDMInterfaceGetDeviceDisplayName() {

		@Override
		public int invoke(Pointer hDevice, HNStringByReference phDisplayName) {
			// Uses the same ownership hand-off as the id callback. Here the conversion sits inside
			// a catch, so a Throwable from getDeviceDisplayName or toNativeString becomes a result
			// code via setLastError.
			try {
				HNString hDisplayName = NTypes.toNativeString(intrf.getDeviceDisplayName(hDevice));
				try {
					phDisplayName.setValue(hDisplayName);
					hDisplayName = null;
					return 0;
				} finally {
					NTypes.free(hDisplayName);
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetDeviceMake getDeviceMakeProc = new NDMInterfaceGetDeviceMake() {

		// Uses the same hand-off as getDeviceIdProc: the string is converted first, stored for the
		// caller, and freed only when the store did not complete.
		@Override
		public int invoke(Pointer hDevice, HNStringByReference phMake) {
			HNString hMake = NTypes.toNativeString(intrf.getDeviceMake(hDevice));
			try {
				phMake.setValue(hMake);
				hMake = null;
				return 0;
			} finally {
				NTypes.free(hMake);
			}
		}
	};

	private NDMInterfaceGetDeviceModel getDeviceModelProc = new NDMInterfaceGetDeviceModel() {

		// Uses the same ownership hand-off for the model string: hModel is cleared after a
		// successful setValue, so the finally frees it only on failure.
		@Override
		public int invoke(Pointer hDevice, HNStringByReference phModel) {
			HNString hModel = NTypes.toNativeString(intrf.getDeviceModel(hDevice));
			try {
				phModel.setValue(hModel);
				hModel = null;
				return 0;
			} finally {
				NTypes.free(hModel);
			}
		}
	};

	private NDMInterfaceGetDeviceSerialNumber getDeviceSerialNumberProc = new NDMInterfaceGetDeviceSerialNumber() {

		// Uses the same ownership hand-off for the serial number string.
		@Override
		public int invoke(Pointer hDevice, HNStringByReference phSerialNumber) {
			HNString hSerialNumber = NTypes.toNativeString(intrf.getDeviceSerialNumber(hDevice));
			try {
				phSerialNumber.setValue(hSerialNumber);
				hSerialNumber = null;
				return 0;
			} finally {
				NTypes.free(hSerialNumber);
			}
		}
	};

	private NDMInterfaceStartCaptureDeviceCapturing startCaptureDeviceCapturingProc = new NDMInterfaceStartCaptureDeviceCapturing() {

		@Override
		public int invoke(Pointer hDevice, NDMIsCaptureDeviceCapturingChangedProc capturingChangedProc, Pointer context) {
			try {
				intrf.startCaptureDeviceCapturing(hDevice, new CaptureDeviceIsCapturingChanged(capturingChangedProc), context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetCameraFrame getCameraFrameProc = new NDMInterfaceGetCameraFrame() {

		// Hands the caller its own reference to the frame handle, and disposes the Java wrapper
		// both on success and on failure.
		@Override
		public int invoke(Pointer hDevice, HNObjectByReference pArhFrame, Pointer context) {
			try {
				NImage frame = intrf.getCameraFrame(hDevice, context);
				try {
					// A null frame produces a null handle and takes no reference. Otherwise ref
					// adds the reference that will belong to the caller once the store succeeds.
					HNObject hFrame = frame == null ? null : frame.getHandle();
					if (frame != null) {
						NObject.ref(hFrame);
					}
					try {
						// Clearing hFrame after a successful store means the unref in the inner
						// finally undoes the ref only when setValue did not complete. That leaves
						// the caller's reference in place in the normal case.
						pArhFrame.setValue(hFrame);
						hFrame = null;
					} finally {
						NObject.unref(hFrame);
					}
					return 0;
				} finally {
					// The wrapper is disposed only after the hand-off. The handle stored for the
					// caller rests on the reference taken above, not on this wrapper.
					if (frame != null) {
						frame.dispose();
					}
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceStopCaptureDeviceCapturing stopCaptureDeviceCapturingProc = new NDMInterfaceStopCaptureDeviceCapturing() {

		@Override
		public int invoke(Pointer hDevice, Pointer context) {
			try {
				// Forwards the device and context to intrf.stopCaptureDeviceCapturing. A Throwable
				// becomes a result code.
				intrf.stopCaptureDeviceCapturing(hDevice, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceIsCaptureDeviceCapturing isCaptureDeviceCapturingProc = new NDMInterfaceIsCaptureDeviceCapturing() {

		@Override
		public int invoke(Pointer hDevice, BooleanByReference pIsCapturing, Pointer context) {
			try {
				// The capturing flag comes from intrf, which is given the same context that the
				// native caller supplied.
				pIsCapturing.setValue(intrf.isCaptureDeviceCapturing(hDevice, context));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetBiometricDeviceBiometricType getBiometricDeviceBiometricTypeProc = new NDMInterfaceGetBiometricDeviceBiometricType() {

		@Override
		public int invoke(Pointer hDevice, IntByReference pBiometricType) {
			try {
				// The biometric type enum is reduced to its int form with NTypes.getValue before
				// it is stored in pBiometricType.
				pBiometricType.setValue(NTypes.getValue(intrf.getBiometricDeviceBiometricType(hDevice)));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetBiometricDeviceVendorId getBiometricDeviceVendorIdProc = new NDMInterfaceGetBiometricDeviceVendorId() {

		@Override
		public int invoke(Pointer hDevice, IntByReference pValue) {
			try {
				// The vendor id is already an int and is stored without conversion.
				pValue.setValue(intrf.getBiometricDeviceVendorId(hDevice));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetBiometricDeviceProductId getBiometricDeviceDeviceProductIdProc = new NDMInterfaceGetBiometricDeviceProductId() {

		@Override
		public int invoke(Pointer hDevice, IntByReference pValue) {
			try {
				// The product id is stored as returned. The callback field's name repeats the word
				// Device, and the pointer field and getFieldOrder repeat it in the same way.
				pValue.setValue(intrf.getBiometricDeviceProductId(hDevice));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceIsBiometricDeviceSpoofDetectionSupported isBiometricDeviceSpoofDetectionSupportedProc = new NDMInterfaceIsBiometricDeviceSpoofDetectionSupported() {

		@Override
		public int invoke(Pointer hDevice, BooleanByReference pValue) {
			try {
				// Reports whether spoof detection is available for the device handle.
				pValue.setValue(intrf.isBiometricDeviceSpoofDetectionSupported(hDevice));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetBiometricDeviceSpoofDetection getBiometricDeviceSpoofDetectionProc = new NDMInterfaceGetBiometricDeviceSpoofDetection() {

		@Override
		public int invoke(Pointer hDevice, BooleanByReference pValue) {
			try {
				// Reports the current spoof-detection setting, as opposed to whether the device
				// supports it at all.
				pValue.setValue(intrf.getBiometricDeviceSpoofDetection(hDevice));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceSetBiometricDeviceSpoofDetection setBiometricDeviceSpoofDetectionProc = new NDMInterfaceSetBiometricDeviceSpoofDetection() {

		@Override
		public int invoke(Pointer hDevice, boolean value, Pointer context) {
			// The new setting arrives as a Java boolean already mapped by JNA, and context is
			// forwarded alongside it.
			try {
				intrf.setBiometricDeviceSpoofDetection(hDevice, value, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceCancelBiometricDevice cancelBiometricDeviceProc = new NDMInterfaceCancelBiometricDevice() {

		@Override
		public int invoke(Pointer hDevice, Pointer context) {
			try {
				// Forwards a cancel request for the device; the outcome is reported only through
				// the result code.
				intrf.cancelBiometricDevice(hDevice, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetFScannerSupportedImpressionTypes getFScannerSupportedImpressionTypesProc = new NDMInterfaceGetFScannerSupportedImpressionTypes() {

		@Override
		public int invoke(Pointer hDevice, Pointer pArImpressions, int impressionCount) {
			// Wraps the caller's buffer of impressionCount slots as an NEnumArray of
			// NFImpressionType, so Java enum values can be written into it.
			try {
				NEnumArray<NFImpressionType> arImpressions = new NEnumArray<NFImpressionType>(NFImpressionType.class, pArImpressions, impressionCount, false);
				try {
					// The int that setObjectArray returns is used as this callback's result
					// instead of the usual 0, so the native caller sees whatever it reports about
					// filling the buffer.
					return arImpressions.setObjectArray(intrf.getFScannerSupportedImpressionTypes(hDevice));
				} finally {
					// Disposes the wrapper around the caller's buffer once filling has finished or
					// failed.
					arImpressions.dispose();
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetFScannerSupportedPositions getFScannerSupportedPositionsProc = new NDMInterfaceGetFScannerSupportedPositions() {

		@Override
		public int invoke(Pointer hDevice, Pointer pArPositions, int positionCount) {
			try {
				// Uses the same buffer-filling pattern as the impression types, with NFPosition
				// values and setObjectArray's int as the result.
				NEnumArray<NFPosition> arPositions = new NEnumArray<NFPosition>(NFPosition.class, pArPositions, positionCount, false);
				try {
					return arPositions.setObjectArray(intrf.getFScannerSupportedPositions(hDevice));
				} finally {
					arPositions.dispose();
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceCaptureFScanner captureFScannerProc = new NDMInterfaceCaptureFScanner() {

		@Override
		public int invoke(Pointer hDevice, HNObject hBiometricClient, int impressionType, int position, Pointer pArTypicalPositions, int typicalPositionsCount, boolean timeoutProvided,
				int timeout, Pointer pArSupportedAttributes, int supportedAttributesCount, Pointer pArhImages, int imagesCount, IntByReference pArRequestedImages, IntByReference pStatus,
				NDMPreviewFScannerProc previewProc, Pointer previewContext) {
			// The image slot array is required. A null pointer or a count below 1 is rejected
			// before any wrapper is created; for example, imagesCount 0 throws
			// IllegalArgumentException.
			if (pArhImages == null) {
				throw new NullPointerException("pArhImages");
			} else if (imagesCount < 1) {
				throw new IllegalArgumentException("imagesLength < 1");
			}

			try {
				// Wraps the biometric client handle. It is disposed in the outermost finally,
				// after every inner resource has been released.
				NObject biometricClient = NObject.fromHandle(hBiometricClient, false, false, NObject.class);
				try {
					// The wrappers nest so that each finally releases in reverse order of
					// creation: images and typical positions first, then attribute objects, then
					// the image wrapper, then the attribute wrapper, and the client last.
					NObjectArray<NFAttributes> arAttributes = new NObjectArray<NFAttributes>(NFAttributes.class, pArSupportedAttributes, supportedAttributesCount, false, false, false);
					try {
						NObjectArray<NImage> arImages = new NObjectArray<NImage>(NImage.class, pArhImages, imagesCount, false, false, false);
						try {
							// Reads Java attribute objects out of the native array. They are
							// disposed separately from the array wrapper that produced them.
							NFAttributes[] attributes = arAttributes.getObjectArray();
							try {
								NImage[] images = arImages.getObjectArray();
								// Built even when pArTypicalPositions is null, because the null
								// check in the call below decides whether its contents are read.
								NEnumArray<NFPosition> arPositions = new NEnumArray<NFPosition>(NFPosition.class, pArTypicalPositions, typicalPositionsCount);
								try {
									// impressionType and position are mapped from ints to enums
									// with get. A null typical-position pointer is passed as null
									// rather than as an empty array. The preview function pointer
									// is wrapped in FScannerPreview together with its own context.
									NBiometricStatus status = intrf.captureFScanner(hDevice, biometricClient, NFImpressionType.get(impressionType), NFPosition.get(position),
											(pArTypicalPositions == null) ? null : arPositions.getObjectArray(), timeoutProvided, timeout, attributes, images, imagesCount,
											new FScannerPreview(previewProc), previewContext);
									// Writes the images array back into the caller's slots before
									// the finally disposes the Java image objects, so whatever
									// intrf placed in the array is stored into the native slots.
									arImages.setObjectArray(images);
									// status is dereferenced here, so a null status from intrf
									// throws. The catch below then reports it instead of returning
									// 0.
									pStatus.setValue(status.getValue());
								} finally {
									NObject.disposeArray(images);
									arPositions.dispose();
								}
							} finally {
								NObject.disposeArray(attributes);
							}
						} finally {
							arImages.dispose();
						}
					} finally {
						arAttributes.dispose();
					}
				} finally {
					biometricClient.dispose();
				}
				// Reached only after every finally has run. Any Throwable from the nest skips this
				// line and goes to the catch.
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetIrisScannerSupportedPositions getIrisScannerSupportedPositionsProc = new NDMInterfaceGetIrisScannerSupportedPositions() {

		@Override
		public int invoke(Pointer hDevice, Pointer pArPositions, int positionCount) {
			try {
				NEnumArray<NEPosition> arPositions = new NEnumArray<NEPosition>(NEPosition.class, pArPositions, positionCount, false);
				try {
					return arPositions.setObjectArray(intrf.getIrisScannerSupportedPositions(hDevice));
				} finally {
					arPositions.dispose();
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceCaptureIrisScanner captureIrisScannerProc = new NDMInterfaceCaptureIrisScanner() {

		@Override
		public int invoke(Pointer hDevice, HNObject hBiometricClient, int position, Pointer pArTypicalPositions, int typicalPositionsCount, boolean timeoutProvided, int timeout,
				Pointer pArSupportedAttributes, int supportedAttributesCount, Pointer pArhImages, int imagesCount, IntByReference pArRequestedImages, IntByReference pStatus,
				NDMPreviewIrisScannerProc previewProc, Pointer previewContext) {
			// Applies the same image-array precondition as the fingerprint capture: a null slot
			// pointer or a count below 1 is rejected up front.
			if (pArhImages == null) {
				throw new NullPointerException("pArhImages");
			} else if (imagesCount < 1) {
				throw new IllegalArgumentException("imagesLength < 1");
			}

			try {
				// Resource nesting and release order mirror captureFScannerProc, with NEAttributes
				// and NEPosition in place of the fingerprint types.
				NObject biometricClient = NObject.fromHandle(hBiometricClient, false, false, NObject.class);
				try {
					NObjectArray<NEAttributes> arAttributes = new NObjectArray<NEAttributes>(NEAttributes.class, pArSupportedAttributes, supportedAttributesCount, false, false, false);
					try {
						NObjectArray<NImage> arImages = new NObjectArray<NImage>(NImage.class, pArhImages, imagesCount, false, false, false);
						try {
							NEAttributes[] attributes = arAttributes.getObjectArray();
							try {
								NImage[] images = arImages.getObjectArray();
								NEnumArray<NEPosition> arPositions = new NEnumArray<NEPosition>(NEPosition.class, pArTypicalPositions, typicalPositionsCount);
								try {
									// The position int is mapped with NEPosition.get.
									// pArRequestedImages is passed straight to intrf as a native
									// int reference, and the preview pointer is wrapped in
									// IrisScannerPreview.
									NBiometricStatus status = intrf.captureIrisScanner(hDevice, biometricClient, NEPosition.get(position), (pArTypicalPositions == null) ? null : arPositions.getObjectArray(),
											timeoutProvided, timeout, attributes, images, imagesCount, pArRequestedImages, new IrisScannerPreview(previewProc), previewContext);
									// Copies the images back into the caller's slots and then
									// writes the status; both steps happen before the Java image
									// objects are disposed.
									arImages.setObjectArray(images);
									pStatus.setValue(status.getValue());
								} finally {
									NObject.disposeArray(images);
									arPositions.dispose();
								}
							} finally {
								NObject.disposeArray(attributes);
							}
						} finally {
							arImages.dispose();
						}
					} finally {
						arAttributes.dispose();
					}
				} finally {
					biometricClient.dispose();
				}
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetCaptureDeviceMediaType getCaptureDeviceMediaTypeProc = new NDMInterfaceGetCaptureDeviceMediaType() {

		@Override
		public int invoke(Pointer hDevice, IntByReference pValue) {
			try {
				// getValue is called directly on the returned media type, so a null return becomes
				// an error through the catch rather than a stored value.
				pValue.setValue(intrf.getCaptureDeviceMediaType(hDevice).getValue());
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetCaptureDeviceFormats getCaptureDeviceFormatsProc = new NDMInterfaceGetCaptureDeviceFormats() {

		@Override
		public int invoke(Pointer hDevice, PointerByReference pArFormats, IntByReference pCount) {
			try {
				// Builds a native array from the Java formats. detach then hands that array and
				// its count to pArFormats and pCount for the caller.
				NMediaFormat[] formats = intrf.getCaptureDeviceFormats(hDevice);
				NObjectArray<NMediaFormat> arFormats = new NObjectArray<NMediaFormat>(NMediaFormat.class, formats);
				try {
					arFormats.detach(pArFormats, pCount);
				} finally {
					// The array wrapper is disposed after the detach, and also when detach throws.
					arFormats.dispose();
				}
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetCaptureDeviceCurrentFormat getCaptureDeviceCurrentFormatProc = new NDMInterfaceGetCaptureDeviceCurrentFormat() {

		@Override
		public int invoke(Pointer hDevice, HNObjectByReference pValue) {
			try {
				// Uses the same reference hand-off as getCameraFrameProc, applied to the current
				// capture format: a null format stores a null handle and takes no ref.
				NMediaFormat currentFormat = intrf.getCaptureDeviceCurrentFormat(hDevice);
				try {
					HNObject hCurrentFormat = currentFormat == null ? null : currentFormat.getHandle();
					if (currentFormat != null) {
						NObject.ref(hCurrentFormat);
					}
					try {
						// After a successful store, the local is cleared so the unref below
						// releases the extra reference only when the store failed.
						pValue.setValue(hCurrentFormat);
						hCurrentFormat = null;
					} finally {
						NObject.unref(hCurrentFormat);
					}
					return 0;
				} finally {
					if (currentFormat != null) {
						currentFormat.dispose();
					}
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceSetCaptureDeviceCurrentFormat setCaptureDeviceCurrentFormatProc = new NDMInterfaceSetCaptureDeviceCurrentFormat() {

		@Override
		public int invoke(Pointer hDevice, HNObject hValue, Pointer context) {
			try {
				// Wraps the incoming format handle as NMediaFormat and passes it to intrf together
				// with context.
				NMediaFormat value = NObject.fromHandle(hValue, false, false, NMediaFormat.class);
				intrf.setCaptureDeviceCurrentFormat(hDevice, value, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetMicrophoneSoundSample getMicrophoneSoundSampleProc = new NDMInterfaceGetMicrophoneSoundSample() {

		@Override
		public int invoke(Pointer hDevice, HNObjectByReference pArhBuffer, Pointer context) {
			try {
				// Uses the same hand-off pattern for a sound buffer: pArhBuffer receives one
				// buffer handle carrying its own reference, or null.
				NSoundBuffer buffer = intrf.getMicrophoneSoundSample(hDevice, context);
				try {
					HNObject hBuffer = buffer == null ? null : buffer.getHandle();
					if (buffer != null) {
						NObject.ref(hBuffer);
					}
					try {
						pArhBuffer.setValue(hBuffer);
						hBuffer = null;
					} finally {
						NObject.unref(hBuffer);
					}
					return 0;
				} finally {
					if (buffer != null) {
						buffer.dispose();
					}
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceStartBiometricDeviceSequence startBiometricDeviceSequenceProc = new NDMInterfaceStartBiometricDeviceSequence() {

		@Override
		public int invoke(Pointer hDevice, Pointer context) {
			try {
				// Forwards the start of a device sequence together with context; what a sequence
				// involves is decided by intrf.
				intrf.startBiometricDeviceSequence(hDevice, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceEndBiometricDeviceSequence endBiometricDeviceSequenceProc = new NDMInterfaceEndBiometricDeviceSequence() {

		@Override
		public int invoke(Pointer hDevice, Pointer context) {
			try {
				// Forwards the end of the sequence begun through startBiometricDeviceSequenceProc,
				// with its context.
				intrf.endBiometricDeviceSequence(hDevice, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceIsConnectToDeviceSupported isConnectToDeviceSupportedProc = new NDMInterfaceIsConnectToDeviceSupported() {

		@Override
		public int invoke(BooleanByReference pValue) {
			try {
				// An interface-level query with no device handle; the answer goes straight into
				// pValue.
				pValue.setValue(intrf.isConnectToDeviceSupported());
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetConnectToDeviceParameters getConnectToDeviceParametersProc = new NDMInterfaceGetConnectToDeviceParameters() {

		@Override
		public int invoke(PointerByReference pParameters, IntByReference pCount) {
			try {
				// The descriptors from intrf are detached into pParameters and pCount, in the same
				// way as the capture formats, and the wrapper is disposed in finally.
				NParameterDescriptor[] parameters = intrf.getConnectToDeviceParameters();
				NObjectArray<NParameterDescriptor> arParameters = new NObjectArray<NParameterDescriptor>(NParameterDescriptor.class, parameters);
				try {
					arParameters.detach(pParameters, pCount);
				} finally {
					arParameters.dispose();
				}
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceConnectToDevice connectToDeviceProc = new NDMInterfaceConnectToDevice() {

		@Override
		public int invoke(HNObject hParameterValues, PointerByReference phDevice, Pointer context) {
			try {
				// The caller's property-bag handle is wrapped for the duration of the call. The
				// null check in finally guards the dispose.
				NPropertyBag parameterValues = NObject.fromHandle(hParameterValues, false, false, NPropertyBag.class);
				try {
					NDMDevice device = intrf.connectToDevice(parameterValues, context);
					// A null device stores a null handle. Otherwise the device's own handle is
					// stored directly, and no ref is taken here.
					phDevice.setValue(device == null ? null : device.getHandle());
					return 0;
				} finally {
					if (parameterValues != null) {
						parameterValues.dispose();
					}
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceDisconnectFromDevice disconnectFromDeviceProc = new NDMInterfaceDisconnectFromDevice() {

		@Override
		public int invoke(Pointer hDevice, Pointer context) {
			try {
				// Forwards the disconnect for the device handle along with context.
				intrf.disconnectFromDevice(hDevice, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetDeviceProperties getDevicePropertiesProc = new NDMInterfaceGetDeviceProperties() {

		@Override
		public int invoke(Pointer hDevice, PointerByReference pProperties, IntByReference pCount) {
			try {
				// The property descriptors for the device are detached into pProperties and
				// pCount, following the same detach-then-dispose order as the other array results.
				NPropertyDescriptor[] properties = intrf.getDeviceProperties(hDevice);
				NObjectArray<NPropertyDescriptor> arProperties = new NObjectArray<NPropertyDescriptor>(NPropertyDescriptor.class, properties);
				try {
					arProperties.detach(pProperties, pCount);
				} finally {
					arProperties.dispose();
				}
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceDevicePropertyChanged devicePropertyChangedProc = new NDMInterfaceDevicePropertyChanged() {

		@Override
		public int invoke(Pointer hInterface, Pointer hDevice, HNString name, Pointer context) {
			try {
				// Only published when the constructor's devicePropertyChangedProc flag is true.
				// The native name handle is converted to a Java String before intrf sees it.
				intrf.devicePropertyChanged(hInterface, hDevice, NTypes.toString(name), context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceIsCameraFocusSupported isCameraFocusSupportedProc = new NDMInterfaceIsCameraFocusSupported() {

		@Override
		public int invoke(Pointer hDevice, BooleanByReference pValue) {
			try {
				// Reports whether the camera supports focusing at all.
				pValue.setValue(intrf.isCameraFocusSupported(hDevice));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceIsCameraFocusRegionSupported isCameraFocusRegionSupportedProc = new NDMInterfaceIsCameraFocusRegionSupported() {

		@Override
		public int invoke(Pointer hDevice, BooleanByReference pValue) {
			try {
				// Reports whether a focus region can be used, as distinct from whether focus as a
				// whole is supported.
				pValue.setValue(intrf.isCameraFocusRegionSupported(hDevice));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetCameraFocusRegion getCameraFocusRegionProc = new NDMInterfaceGetCameraFocusRegion() {

		@Override
		public int invoke(Pointer hDevice, NRectFData pRegion, BooleanByReference pIsSet) {
			// pIsSet reports whether a region exists. setObject is called even when the region is
			// null, so callers should check pIsSet before relying on the rectangle in pRegion.
			try {
				NRectF region = intrf.getCameraFocusRegion(hDevice);
				pIsSet.setValue(region != null);
				pRegion.setObject(region);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceSetCameraFocusRegion setCameraFocusRegionProc = new NDMInterfaceSetCameraFocusRegion() {

		@Override
		public int invoke(Pointer hDevice, NRectFData value, Pointer context) {
			try {
				// The native rectangle structure is converted to an NRectF with getObject before
				// it is forwarded with context.
				intrf.setCameraFocusRegion(hDevice, value.getObject(), context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceResetCameraFocus resetCameraFocusProc = new NDMInterfaceResetCameraFocus() {

		@Override
		public int invoke(Pointer hDevice, Pointer context) {
			try {
				// Forwards a focus reset for the device together with context.
				intrf.resetCameraFocus(hDevice, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceFocusCamera focusCameraProc = new NDMInterfaceFocusCamera() {

		@Override
		public int invoke(Pointer hDevice, IntByReference pStatus, Pointer context) {
			try {
				// intrf.focusCamera receives only the device and context, and the callback returns
				// 0 once that call returns.
				intrf.focusCamera(hDevice, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceIsCameraStillCaptureSupported isCameraStillCaptureSupportedProc = new NDMInterfaceIsCameraStillCaptureSupported() {

		@Override
		public int invoke(Pointer hDevice, BooleanByReference pValue) {
			try {
				// Reports whether the camera supports still capture.
				pValue.setValue(intrf.isCameraStillCaptureSupported(hDevice));
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetCameraStillFormats getCameraStillFormatsProc = new NDMInterfaceGetCameraStillFormats() {

		@Override
		public int invoke(Pointer hDevice, PointerByReference pArFormats, IntByReference pCount) {
			try {
				// The still formats are detached into pArFormats and pCount, following the same
				// pattern as the capture-device formats.
				NVideoFormat[] formats = intrf.getCameraStillFormats(hDevice);
				NObjectArray<NVideoFormat> arFormats = new NObjectArray<NVideoFormat>(NVideoFormat.class, formats);
				try {
					arFormats.detach(pArFormats, pCount);
				} finally {
					arFormats.dispose();
				}
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceGetCameraCurrentStillFormat getCameraCurrentStillFormatProc = new NDMInterfaceGetCameraCurrentStillFormat() {

		@Override
		public int invoke(Pointer hDevice, HNObjectByReference pValue) {
			try {
				// Uses the same reference hand-off as the current capture format, here for the
				// current still format.
				NVideoFormat currentFormat = intrf.getCameraCurrentStillFormat(hDevice);
				try {
					HNObject hCurrentFormat = currentFormat == null ? null : currentFormat.getHandle();
					if (currentFormat != null) {
						NObject.ref(hCurrentFormat);
					}
					try {
						pValue.setValue(hCurrentFormat);
						hCurrentFormat = null;
					} finally {
						NObject.unref(hCurrentFormat);
					}
					return 0;
				} finally {
					if (currentFormat != null) {
						currentFormat.dispose();
					}
				}
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceSetCameraCurrentStillFormat setCameraCurrentStillFormatProc = new NDMInterfaceSetCameraCurrentStillFormat() {

		@Override
		public int invoke(Pointer hDevice, HNObject hValue, Pointer context) {
			try {
				// Wraps the incoming handle as NVideoFormat before passing it and context to
				// intrf.
				NVideoFormat value = NObject.fromHandle(hValue, false, false, NVideoFormat.class);
				intrf.setCameraCurrentStillFormat(hDevice, value, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceStartCameraCapturing startCameraCapturingProc = new NDMInterfaceStartCameraCapturing() {

		@Override
		public int invoke(Pointer hDevice, NDMIsCaptureDeviceCapturingChangedProc capturingChangedProc, NDMCameraStillCapturedProc stillCapturedProc, Pointer context) {
			// Both native function pointers are wrapped, one in CaptureDeviceIsCapturingChanged
			// and one in CameraStillCaptured, so intrf can invoke them as Java objects.
			try {
				intrf.startCameraCapturing(hDevice, new NDMInterfaceV1.CaptureDeviceIsCapturingChanged(capturingChangedProc), new NDMInterfaceV1.CameraStillCaptured(stillCapturedProc), context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceCaptureCameraStill captureCameraStillProc = new NDMInterfaceCaptureCameraStill() {

		@Override
		public int invoke(Pointer hDevice, IntByReference pStatus, Pointer context) {
			try {
				// The status returned by intrf is reduced to its int value for pStatus, so a null
				// status is reported through the catch.
				pStatus.setValue(intrf.captureCameraStill(hDevice, context).getValue());
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceCaptureSignatureScanner captureSignatureScannerProc = new NDMInterfaceCaptureSignatureScanner() {

		@Override
		public int invoke(Pointer hDevice, HNObject hBiometricClient, int timeout, Pointer pArSupportedAttributes, int supportedAttributesCount, HNObject hSignature, IntByReference pStatus,
				NDMPreviewSignatureScannerProc previewProc, Pointer previewContext) {
			try {
				// try-with-resources closes its resources in reverse declaration order when the
				// block ends, including on failure: the signature first, then the attribute
				// wrapper, then the client.
				try (NObject biometricClient = NObject.fromHandle(hBiometricClient, false, false, NObject.class);
					 NObjectArray<NAAttributes> arAttributes = new NObjectArray<NAAttributes>(NAAttributes.class, pArSupportedAttributes, supportedAttributesCount, false, false, false);
					 NSignature signature = NObject.fromHandle(hSignature, NSignature.class)) {
					// The attribute objects read from the wrapper are disposed in the inner
					// finally, before the try-with-resources closes the wrappers themselves.
					NAAttributes[] attributes = arAttributes.getObjectArray();
					try {
						// The wrapped signature and the SignatureScannerPreview-wrapped preview
						// pointer go to intrf, and the status it returns is stored as an int.
						pStatus.setValue(intrf.captureSignatureScanner(hDevice, biometricClient, timeout, attributes, signature, new SignatureScannerPreview(previewProc), previewContext).getValue());
					} finally {
						NObject.disposeArray(attributes);
					}
				}
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	private NDMInterfaceClearSignatureScanner clearSignatureScannerProc = new NDMInterfaceClearSignatureScanner() {

		@Override
		public int invoke(Pointer hDevice, Pointer context) {
			try {
				// Forwards a clear request for the signature scanner with context.
				intrf.clearSignatureScanner(hDevice, context);
				return 0;
			} catch (Throwable th) {
				return NResult.setLastError(th);
			}
		}
	};

	// ============================================================
	// Callback Fields
	// ============================================================

	public Pointer pGetSupportedDeviceTypesProc = Pointer.NULL;
	/**
	 * Each public field holds one function pointer. Pointer.NULL is JNA's null pointer, so an
	 * entry the constructor skips reaches native code as a null slot.
	 */
	public Pointer pUpdateDeviceListProc = Pointer.NULL;
	public Pointer pCanUseProc = Pointer.NULL;
	/**
	 * Stays Pointer.NULL unless detectPlugAndPlay is true, and the next two fields behave the same
	 * way.
	 */
	public Pointer pDeviceAddedProc = Pointer.NULL;
	public Pointer pDeviceLostProc = Pointer.NULL;
	public Pointer pDeviceRemovedProc = Pointer.NULL;
	public Pointer pGetDeviceTypeProc = Pointer.NULL;
	public Pointer pGetDeviceParentProc = Pointer.NULL;
	public Pointer pGetDeviceIdProc = Pointer.NULL;
	public Pointer pGetDeviceDisplayNameProc = Pointer.NULL;
	public Pointer pGetDeviceMakeProc = Pointer.NULL;
	public Pointer pGetDeviceModelProc = Pointer.NULL;
	public Pointer pGetDeviceSerialNumberProc = Pointer.NULL;
	public Pointer pStartCaptureDeviceCapturingProc = Pointer.NULL;
	public Pointer pGetCameraFrameProc = Pointer.NULL;
	public Pointer pStopCaptureDeviceCapturingProc = Pointer.NULL;
	public Pointer pIsCaptureDeviceCapturingProc = Pointer.NULL;
	public Pointer pGetBiometricDeviceBiometricTypeProc = Pointer.NULL;
	public Pointer pGetBiometricDeviceVendorIdProc = Pointer.NULL;
	public Pointer pGetBiometricDeviceDeviceProductIdProc = Pointer.NULL;
	public Pointer pIsBiometricDeviceSpoofDetectionSupportedProc = Pointer.NULL;
	public Pointer pGetBiometricDeviceSpoofDetectionProc = Pointer.NULL;
	public Pointer pSetBiometricDeviceSpoofDetectionProc = Pointer.NULL;
	public Pointer pCancelBiometricDeviceProc = Pointer.NULL;
	public Pointer pGetFScannerSupportedImpressionTypesProc = Pointer.NULL;
	public Pointer pGetFScannerSupportedPositionsProc = Pointer.NULL;
	public Pointer pCaptureFScannerProc = Pointer.NULL;
	public Pointer pGetIrisScannerSupportedPositionsProc = Pointer.NULL;
	public Pointer pCaptureIrisScannerProc = Pointer.NULL;
	/**
	 * From here the names omit the Proc suffix. JNA matches getFieldOrder strings to these field
	 * names, so any rename must change both places.
	 */
	public Pointer pGetCaptureDeviceMediaType = Pointer.NULL;
	public Pointer pGetCaptureDeviceFormats = Pointer.NULL;
	public Pointer pGetCaptureDeviceCurrentFormat = Pointer.NULL;
	public Pointer pSetCaptureDeviceCurrentFormat = Pointer.NULL;
	public Pointer pGetMicrophoneSoundSample = Pointer.NULL;
	public Pointer pStartBiometricDeviceSequence = Pointer.NULL;
	public Pointer pEndBiometricDeviceSequence = Pointer.NULL;
	public Pointer pIsConnectToDeviceSupported = Pointer.NULL;
	public Pointer pGetConnectToDeviceParameters = Pointer.NULL;
	public Pointer pConnectToDevice = Pointer.NULL;
	public Pointer pDisconnectFromDevice = Pointer.NULL;
	public Pointer pGetDeviceProperties = Pointer.NULL;
	/**
	 * Stays Pointer.NULL unless the constructor's devicePropertyChangedProc flag is true.
	 */
	public Pointer pDevicePropertyChanged = Pointer.NULL;
	public Pointer pIsCameraFocusSupported = Pointer.NULL;
	public Pointer pIsCameraFocusRegionSupported = Pointer.NULL;
	public Pointer pGetCameraFocusRegion = Pointer.NULL;
	public Pointer pSetCameraFocusRegion = Pointer.NULL;
	public Pointer pResetCameraFocus = Pointer.NULL;
	public Pointer pFocusCamera = Pointer.NULL;
	public Pointer pIsCameraStillCaptureSupported = Pointer.NULL;
	public Pointer pGetCameraStillFormats = Pointer.NULL;
	public Pointer pGetCameraCurrentStillFormat = Pointer.NULL;
	public Pointer pSetCameraCurrentStillFormat = Pointer.NULL;
	public Pointer pStartCameraCapturing = Pointer.NULL;
	public Pointer pCaptureCameraStill = Pointer.NULL;
	public Pointer pCaptureSignatureScannerProc = Pointer.NULL;
	public Pointer pClearSignatureScannerProc = Pointer.NULL;

	@Override
	protected List<String> getFieldOrder() {
		// JNA lays out the structure in exactly this order, so the list fixes the slot that native
		// code reads for each function. Inserting, removing or reordering a name shifts every
		// later slot. Each string must name a public field declared above.
		return Arrays.asList("pGetSupportedDeviceTypesProc", "pUpdateDeviceListProc", "pCanUseProc", "pDeviceAddedProc", "pDeviceLostProc", "pDeviceRemovedProc", "pGetDeviceTypeProc",
				"pGetDeviceParentProc", "pGetDeviceIdProc", "pGetDeviceDisplayNameProc", "pGetDeviceMakeProc", "pGetDeviceModelProc", "pGetDeviceSerialNumberProc",
				"pStartCaptureDeviceCapturingProc", "pGetCameraFrameProc", "pStopCaptureDeviceCapturingProc", "pIsCaptureDeviceCapturingProc", "pGetBiometricDeviceBiometricTypeProc",
				"pGetBiometricDeviceVendorIdProc", "pGetBiometricDeviceDeviceProductIdProc", "pIsBiometricDeviceSpoofDetectionSupportedProc", "pGetBiometricDeviceSpoofDetectionProc",
				"pSetBiometricDeviceSpoofDetectionProc", "pCancelBiometricDeviceProc", "pGetFScannerSupportedImpressionTypesProc", "pGetFScannerSupportedPositionsProc", "pCaptureFScannerProc",
				"pGetIrisScannerSupportedPositionsProc", "pCaptureIrisScannerProc", "pGetCaptureDeviceMediaType", "pGetCaptureDeviceFormats", "pGetCaptureDeviceCurrentFormat",
				"pSetCaptureDeviceCurrentFormat", "pGetMicrophoneSoundSample", "pStartBiometricDeviceSequence", "pEndBiometricDeviceSequence", "pIsConnectToDeviceSupported",
				"pGetConnectToDeviceParameters", "pConnectToDevice", "pDisconnectFromDevice", "pGetDeviceProperties", "pDevicePropertyChanged", "pIsCameraFocusSupported",
				"pIsCameraFocusRegionSupported", "pGetCameraFocusRegion", "pSetCameraFocusRegion", "pResetCameraFocus", "pFocusCamera", "pIsCameraStillCaptureSupported",
				"pGetCameraStillFormats", "pGetCameraCurrentStillFormat", "pSetCameraCurrentStillFormat", "pStartCameraCapturing", "pCaptureCameraStill", "pCaptureSignatureScannerProc",
				"pClearSignatureScannerProc");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		// Dereferences every field; throws if any of them is null.
		intrf.getClass();
		pGetSupportedDeviceTypesProc.getClass();
		pUpdateDeviceListProc.getClass();
		pCanUseProc.getClass();
		pDeviceAddedProc.getClass();
		pDeviceLostProc.getClass();
		pDeviceRemovedProc.getClass();
		pGetDeviceTypeProc.getClass();
		pGetDeviceParentProc.getClass();
		pGetDeviceIdProc.getClass();
		pGetDeviceDisplayNameProc.getClass();
		pGetDeviceMakeProc.getClass();
		pGetDeviceModelProc.getClass();
		pGetDeviceSerialNumberProc.getClass();
		pStartCaptureDeviceCapturingProc.getClass();
		pGetCameraFrameProc.getClass();
		pStopCaptureDeviceCapturingProc.getClass();
		pIsCaptureDeviceCapturingProc.getClass();
		pGetBiometricDeviceBiometricTypeProc.getClass();
		pGetBiometricDeviceVendorIdProc.getClass();
		pGetBiometricDeviceDeviceProductIdProc.getClass();
		pIsBiometricDeviceSpoofDetectionSupportedProc.getClass();
		pGetBiometricDeviceSpoofDetectionProc.getClass();
		pSetBiometricDeviceSpoofDetectionProc.getClass();
		pCancelBiometricDeviceProc.getClass();
		pGetFScannerSupportedImpressionTypesProc.getClass();
		pGetFScannerSupportedPositionsProc.getClass();
		pCaptureFScannerProc.getClass();
		pGetIrisScannerSupportedPositionsProc.getClass();
		pCaptureIrisScannerProc.getClass();
		pGetCaptureDeviceMediaType.getClass();
		pGetCaptureDeviceFormats.getClass();
		pGetCaptureDeviceCurrentFormat.getClass();
		pSetCaptureDeviceCurrentFormat.getClass();
		pGetMicrophoneSoundSample.getClass();
		pStartBiometricDeviceSequence.getClass();
		pEndBiometricDeviceSequence.getClass();
		pIsConnectToDeviceSupported.getClass();
		pGetConnectToDeviceParameters.getClass();
		pConnectToDevice.getClass();
		pDisconnectFromDevice.getClass();
		pGetDeviceProperties.getClass();
		pDevicePropertyChanged.getClass();
		pIsCameraFocusSupported.getClass();
		pIsCameraFocusRegionSupported.getClass();
		pGetCameraFocusRegion.getClass();
		pSetCameraFocusRegion.getClass();
		pResetCameraFocus.getClass();
		pFocusCamera.getClass();
		pIsCameraStillCaptureSupported.getClass();
		pGetCameraStillFormats.getClass();
		pGetCameraCurrentStillFormat.getClass();
		pSetCameraCurrentStillFormat.getClass();
		pStartCameraCapturing.getClass();
		pCaptureCameraStill.getClass();
		pCaptureSignatureScannerProc.getClass();
		pClearSignatureScannerProc.getClass();
	}
}
