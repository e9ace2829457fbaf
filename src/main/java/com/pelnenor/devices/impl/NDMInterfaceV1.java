/*
 * Declares what one implementation supplies for a set of device types: listing and connecting
 * devices, reading their identity, and driving F scanners, iris and signature scanners, capture
 * devices, cameras and microphones, each addressed by a device pointer. Preview and notification
 * callbacks arrive as callback function interfaces, each wrapped by a small final class that takes
 * Java objects, turns them into handles and invokes the function. Preview wrappers pass the status
 * by reference so the function can change it, then read it back. The closing event methods cover
 * devices that are added, removed or lost, and property changes.
 */
package com.pelnenor.devices.impl;

import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.beans.NPropertyDescriptor;
import com.pelnenor.biometrics.NAAttributes;
import com.pelnenor.biometrics.NBiometricStatus;
import com.pelnenor.biometrics.NBiometricType;
import com.pelnenor.biometrics.NEAttributes;
import com.pelnenor.biometrics.NEPosition;
import com.pelnenor.biometrics.NFAttributes;
import com.pelnenor.biometrics.NFImpressionType;
import com.pelnenor.biometrics.NFPosition;
import com.pelnenor.biometrics.NSignature;
import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.geometry.NRectF;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NStream;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NValue;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.EnumSet;

public interface NDMInterfaceV1 {

	/**
	 * Types come back as an EnumSet, so one implementation can report several types at once, and
	 * getDeviceType likewise returns a set for each device.
	 */
	EnumSet<NDeviceType> getSupportedDeviceTypes();

	NPropertyDescriptor[] getDeviceProperties(Pointer device);

	void updateDeviceList();

	boolean canUse(Pointer device);

	boolean isConnectToDeviceSupported();

	NParameterDescriptor[] getConnectToDeviceParameters();

	/**
	 * Unlike most members, which take an existing device pointer, this one produces an NDMDevice
	 * from a property bag and declares IOException; that device's handle is the one its
	 * constructor registered.
	 */
	NDMDevice connectToDevice(NPropertyBag parameters, Pointer options) throws IOException;

	void disconnectFromDevice(Pointer device, Pointer options);

	EnumSet<NDeviceType> getDeviceType(Pointer device);

	String getDeviceId(Pointer device);

	String getDeviceDisplayName(Pointer device);

	String getDeviceModel(Pointer device);

	String getDeviceMake(Pointer device);

	String getDeviceSerialNumber(Pointer device);

	AbstractMap.SimpleEntry<Pointer, Pointer> getDeviceParent(Pointer device);

	NFPosition[] getFScannerSupportedPositions(Pointer device);

	NFImpressionType[] getFScannerSupportedImpressionTypes(Pointer device);

	/**
	 * Images are passed through a caller-supplied array with a separate count, and unlike iris
	 * capture there is no reference parameter for a count.
	 */
	NBiometricStatus captureFScanner(Pointer device, NObject subject,
			NFImpressionType impressionType, NFPosition position, NFPosition[] missingPositions,
			boolean forceCapture, int timeout, NFAttributes[] attributes, NImage[] image,
			int imageCount, FScannerPreview previewCallback, Pointer options);

	NEPosition[] getIrisScannerSupportedPositions(Pointer device);

	/**
	 * Besides the image array and imageCount, imageCountRef is an int passed by reference that the
	 * implementation can write back.
	 */
	NBiometricStatus captureIrisScanner(Pointer device, NObject subject,
			NEPosition position, NEPosition[] missingPositions, boolean forceCapture, int timeout,
			NEAttributes[] attributes, NImage[] images, int imageCount,
			IntByReference imageCountRef, IrisScannerPreview previewCallback, Pointer options);

	int getBiometricDeviceVendorId(Pointer device);

	int getBiometricDeviceProductId(Pointer device);

	EnumSet<NBiometricType> getBiometricDeviceBiometricType(Pointer device);

	/**
	 * Spoof detection has a support query, a getter and a setter, and only the setter takes an
	 * options pointer.
	 */
	boolean isBiometricDeviceSpoofDetectionSupported(Pointer device);

	boolean getBiometricDeviceSpoofDetection(Pointer device);

	void setBiometricDeviceSpoofDetection(Pointer device, boolean value, Pointer options);

	void startBiometricDeviceSequence(Pointer device, Pointer options);

	void endBiometricDeviceSequence(Pointer device, Pointer options);

	void cancelBiometricDevice(Pointer device, Pointer options);

	void startCaptureDeviceCapturing(Pointer device,
			CaptureDeviceIsCapturingChanged isCapturingChangedCallback, Pointer options);

	void stopCaptureDeviceCapturing(Pointer device, Pointer options);

	boolean isCaptureDeviceCapturing(Pointer device, Pointer options);

	NMediaFormat getCaptureDeviceCurrentFormat(Pointer device);

	void setCaptureDeviceCurrentFormat(Pointer device, NMediaFormat value, Pointer options);

	NMediaFormat[] getCaptureDeviceFormats(Pointer device);

	NMediaType getCaptureDeviceMediaType(Pointer device);

	boolean isCameraFocusSupported(Pointer device);

	NVideoFormat[] getCameraStillFormats(Pointer device);

	NVideoFormat getCameraCurrentStillFormat(Pointer device);

	void setCameraCurrentStillFormat(Pointer device, NVideoFormat value, Pointer options);

	boolean isCameraStillCaptureSupported(Pointer device);

	NImage getCameraFrame(Pointer device, Pointer options);

	/**
	 * Camera capturing takes the same capturing-changed wrapper as startCaptureDeviceCapturing
	 * plus a still-captured wrapper, and both report through device handles.
	 */
	void startCameraCapturing(Pointer device,
			CaptureDeviceIsCapturingChanged isCapturingChangedCallback,
			CameraStillCaptured cameraStillCapturedCallback, Pointer options);

	NCameraStatus captureCameraStill(Pointer device, Pointer options);

	NCameraStatus focusCamera(Pointer device, Pointer options);

	void resetCameraFocus(Pointer device, Pointer options);

	boolean isCameraFocusRegionSupported(Pointer device);

	NRectF getCameraFocusRegion(Pointer device);

	void setCameraFocusRegion(Pointer device, NRectF value, Pointer options);

	NBiometricStatus captureSignatureScanner(Pointer device, NObject subject,
			int timeout, NAAttributes[] attributes, NSignature signature,
			SignatureScannerPreview previewCallback, Pointer options);

	void clearSignatureScanner(Pointer device, Pointer options);

	NSoundBuffer getMicrophoneSoundSample(Pointer device, Pointer options);
	////// Callbacks implementation

	interface NDMIsCaptureDeviceCapturingChangedProc extends NCallback {

		/**
		 * The function receives the device handle and options pointer and returns an int, which
		 * the wrapper below ignores.
		 */
		int invoke(
				Pointer objectHandle,
				Pointer options);
	}

	/**
	 * The constructor rejects null and the field is set nowhere else, so isCapturingChanged always
	 * has a function to invoke.
	 */
	final class CaptureDeviceIsCapturingChanged {

		private NDMIsCaptureDeviceCapturingChangedProc callback;

		public CaptureDeviceIsCapturingChanged(NDMIsCaptureDeviceCapturingChangedProc callback) {
			if (callback == null) {
				throw new NullPointerException("callback");
			}
			this.callback = callback;
		}

		public void isCapturingChanged(NDMDevice device, Pointer options) {
			// The pointer is read through getHandle, which calls check first and then returns the
			// same pointer that fromHandle maps back to this device.
			callback.invoke(device.getHandle(), options);
		}
	}

	interface NDMCameraStillCapturedProc extends NCallback {

		/**
		 * Besides the device handle, the still arrives as three object handles: the stream, the
		 * still properties and extra data.
		 */
		int invoke(
				Pointer objectHandle,
				HNObject stream,
				HNObject cameraStillProperties,
				HNObject additionalData,
				Pointer options);
	}

	final class CameraStillCaptured {

		private NDMCameraStillCapturedProc callback;

		public CameraStillCaptured(NDMCameraStillCapturedProc callback) {
			if (callback == null) {
				throw new NullPointerException("callback");
			}
			this.callback = callback;
		}

		public void stillCaptured(NDMDevice device, NStream stream, NValue cameraStillProperties,
				NPropertyBag additionalData, Pointer options) {
			// The stream must be non-null because getHandle is called on it directly, while the
			// properties and extra data are converted through NObject.toHandle.
			callback.invoke(device.getHandle(), stream.getHandle(), NObject.toHandle(cameraStillProperties), NObject.toHandle(additionalData), options);
		}
	}

	interface NDMPreviewFScannerProc extends NCallback {

		/**
		 * Images travel as an NObjectArray with its length passed separately, and the status as an
		 * int by reference that the function can overwrite.
		 */
		int invoke(
				Pointer objectHandle,
				HNObject attributes,
				NObjectArray<NImage> images,
				int imageCount,
				IntByReference status,
				Pointer options);
	}

	final class FScannerPreview {

		private NDMPreviewFScannerProc callback;

		public FScannerPreview(NDMPreviewFScannerProc callback) {
			if (callback == null) {
				throw new NullPointerException("callback");
			}
			this.callback = callback;
		}

		public NBiometricStatus preview(NDMDevice device, NObject attributes, NImage image, NBiometricStatus status, Pointer options) {
			// Single-image form: it wraps the one image in a one-element array and delegates to
			// the array overload.
			return preview(device, attributes, new NImage[] { image }, status, options);
		}

		public NBiometricStatus preview(NDMDevice device, NObject attributes, NImage[] images, NBiometricStatus status, Pointer options) {
			NObjectArray<NImage> objectImages = new NObjectArray<NImage>(NImage.class, images);
			// The status enum becomes its int code inside an IntByReference so the function can
			// replace it.
			IntByReference statusRef = new IntByReference(status.getValue());
			// attributes must be non-null since its handle is read directly; the int returned by
			// invoke is discarded, so only the status reference carries the outcome.
			callback.invoke(device.getHandle(), attributes.getHandle(), objectImages, objectImages.length(), statusRef, options);
			// The possibly updated code is mapped back through NBiometricStatus.get; if the
			// function leaves it untouched, the code passed in is the one looked up.
			return NBiometricStatus.get(statusRef.getValue());
		}
	}

	interface NDMPreviewIrisScannerProc extends NCallback {

		int invoke(
				Pointer objectHandle,
				HNObject attributes,
				NObjectArray<NImage> images,
				int imageCount,
				IntByReference status,
				Pointer options);
	}

	/**
	 * Follows the FScannerPreview pattern for iris scanners, with a function type of identical
	 * shape.
	 */
	final class IrisScannerPreview {

		private NDMPreviewIrisScannerProc callback;

		public IrisScannerPreview(NDMPreviewIrisScannerProc callback) {
			if (callback == null) {
				throw new NullPointerException("callback");
			}
			this.callback = callback;
		}

		public NBiometricStatus preview(NDMDevice device, NObject attributes, NImage image, NBiometricStatus status, Pointer options) {
			return preview(device, attributes, new NImage[] { image }, status, options);
		}

		/**
		 * As in the F scanner wrapper, images are wrapped in an NObjectArray, status goes by
		 * reference, and the returned int is ignored in favour of the status read back.
		 */
		public NBiometricStatus preview(NDMDevice device, NObject attributes, NImage[] images, NBiometricStatus status, Pointer options) {
			NObjectArray<NImage> objectImages = new NObjectArray<NImage>(NImage.class, images);
			IntByReference statusRef = new IntByReference(status.getValue());
			callback.invoke(device.getHandle(), attributes.getHandle(), objectImages, objectImages.length(), statusRef, options);
			return NBiometricStatus.get(statusRef.getValue());
		}
	}

	interface NDMPreviewSignatureScannerProc extends NCallback {

		/**
		 * The signature object itself is passed rather than a handle, next to the attributes
		 * handle and the status by reference.
		 */
		int invoke(
				Pointer objectHandle,
				HNObject attributes,
				NSignature signature,
				IntByReference status,
				Pointer options);
	}

	final class SignatureScannerPreview {

		private NDMPreviewSignatureScannerProc callback;

		public SignatureScannerPreview(NDMPreviewSignatureScannerProc callback) {
			if (callback == null) {
				throw new NullPointerException("callback");
			}
			this.callback = callback;
		}

		/**
		 * There is no image array here: the signature is forwarded as it is, and the status makes
		 * the same round trip through an IntByReference as in the image previews.
		 */
		public NBiometricStatus preview(NDMDevice device, NObject attributes, NSignature signature, NBiometricStatus status, Pointer options) {
			IntByReference statusRef = new IntByReference(status.getValue());
			callback.invoke(device.getHandle(), attributes.getHandle(), signature, statusRef, options);
			return NBiometricStatus.get(statusRef.getValue());
		}
	}

	///////// Events implementation
	void deviceAdded(Pointer o, Pointer device, Pointer info);

	/**
	 * deviceRemoved shares the deviceAdded shape: the pointer o, the device pointer and an info
	 * pointer.
	 */
	void deviceRemoved(Pointer o, Pointer device, Pointer info);

	/**
	 * Loss is reported as its own event with the same three pointers, apart from removal.
	 */
	void deviceLost(Pointer o, Pointer device, Pointer info);

	/**
	 * Property changes add the property's name as a String between the device and info pointers.
	 */
	void devicePropertyChanged(Pointer o, Pointer device, String propertyName, Pointer info);
}
