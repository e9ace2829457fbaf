/*
 * Exposes the Android microphone and cameras, plus audio or video sources opened from a file or
 * URL, as capture devices reached through native handles. One lazily created instance backs the
 * module. plugInternal reads the camera-API preference and creates the device list,
 * updateDeviceListInternal fills it, and connectToDevice and disconnectFromDevice add and remove
 * user-connected sources. Each handle-based method resolves the handle to an NDMMediaDevice and
 * delegates to it. Most capture operations act only while the device is capturing and the caller's
 * pCaptureParam equals the one stored by the start call, so a caller can only touch the session it
 * started.
 */
package com.pelnenor.devices.media;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.preference.PreferenceManager;

import com.pelnenor.beans.NCustomParameterDescriptor;
import com.pelnenor.beans.NParameterBag;
import com.pelnenor.beans.NParameterDescriptor;
import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.NDeviceType;
import com.pelnenor.devices.impl.NDMDevice;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.devices.impl.NDMModuleV1Impl;
import com.pelnenor.geometry.NRectF;
import com.pelnenor.images.NImage;
import com.pelnenor.lang.NAttribute;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NModule;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NValue;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaReader;
import com.pelnenor.media.NMediaSource;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.sound.NSoundBuffer;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class NDMMedia extends NDMModuleV1Impl {

	private static final String MODULE_NAME = "NdmMedia";

	private static final int MODULE_VERSION_REVISION = 0;
	private static final int MODULE_VERSION_BUILD = 0;

	private static final String MODULE_COPYRIGHT_YEARS = "2014-2025";

	private static final String PLUGIN_NAME = "Media";
	private static final String PLUGIN_COMPONENT_CATEGORY = "Media";

	private static final int COMPONENT_VERSION_MAJOR = 2025;
	private static final int COMPONENT_VERSION_MINOR = 1;

	private static final boolean DEBUG = false;
    // Preference key that selects the camera2 API; it is read in plugInternal before updateDeviceList
    private static final String NEW_CAMERA_API = "use-camera2-api";


	private static final String TAG = "NDMMedia";

	/**
	 * Records the throwable as the last native error and passes the result to NResult.check; this
	 * is the error path used when a start call finds the device already capturing.
	 */
	private static void check(Throwable e) {
		NResult.check(NError.setLast(e));
	}

	private NDMMedia() {
	}

	/**
	 * Builds one connect parameter descriptor. The Java class is mapped to a native type, the
	 * default and each standard value are wrapped as NValues, and the standard values become a
	 * name-keyed entry array, which stays null when stdValues is null. The finally blocks dispose
	 * the temporary native type and NValues on both the success path and the exception path.
	 */
	private static <E> NParameterDescriptor createDeviceCreateParameter(String name, Class<E> cls, EnumSet<NAttribute> attributes,
																		E defaultValue, Map<String, E> stdValues) {
		if (name == null) throw new NullPointerException("name");
		if (cls == null) throw new NullPointerException("cls");

		NType nativeType = NType.toNativeType(cls, attributes, false);
		try {
			NValue nValue = NValue.fromClass(cls, defaultValue, attributes);
			Map<String, NValue> m = new HashMap<String, NValue>();
			try {
				Map.Entry<String, NValue>[] stdValuesEntries = null;
				if (stdValues != null) {
					for (Map.Entry<String, E> entry : stdValues.entrySet()) {
						m.put(entry.getKey(), NValue.fromClass(cls, entry.getValue(), attributes));
					}
					stdValuesEntries = m.entrySet().toArray(new Map.Entry[m.size()]);
				}
				return new NCustomParameterDescriptor(name, nativeType, attributes, null, nValue, null, null, stdValuesEntries, null);
			} finally {
				if (nValue != null) {
					nValue.dispose();
				}
				for (NValue stdValue : m.values()) {
					if (stdValue != null) {
						stdValue.dispose();
					}
				}
			}
		} finally {
			nativeType.dispose();
		}
	}

	/**
	 * The single module instance, created by the first moduleOf call while holding the class lock.
	 */
	private static NDMMedia instance;

	public static synchronized NModule moduleOf() {
		if (instance == null) {
			instance = new NDMMedia();
		}
		return instance.getModule();
	}

	@Override
	public void cancelBiometricDevice(Pointer handle, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// isCapturing is tested first, so equals is only reached while a session is active; a
		// mismatched pCaptureParam leaves another caller's capture running.
		if (device.isCapturing() && device.pCaptureParam.equals(pCaptureParam)) {
			device.stopCapturing();
		}
	}

	@Override
	public NCameraStatus captureCameraStill(Pointer handle, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (device.isCapturing() && device.pCaptureParam.equals(pCaptureParam)) {
			return device.captureCameraStill();
		}
		// NONE is returned when the device is not capturing or the session belongs to a different
		// capture parameter.
		return NCameraStatus.NONE;
	}

	@Override
	public NDMDevice connectToDevice(NPropertyBag connectParams, Pointer pConnectParam) throws IOException {
		NDMMediaUserDevice device = null;
		boolean disposeDevice = true;
		try (NParameterBag parameterBag = new NParameterBag(getConnectToDeviceParameters())) {
			parameterBag.apply(connectParams, true);
			NMediaType mediaType = (NMediaType) parameterBag.get("MediaType");
			device = new NDMMediaUserDevice(mediaType);
			String fileName = (String) parameterBag.get("FileName");
			String url = (String) parameterBag.get("URL");
			Integer flags = (Integer) parameterBag.get("Flags");
			device.id = (String) parameterBag.get("Id");
			device.displayName = (String) parameterBag.get("DisplayName");
			// Only AUDIO and VIDEO sources are accepted; a null or other media type throws here,
			// and the finally block frees the half-built device.
			if (device.getMediaType() != NMediaType.AUDIO && device.getMediaType() != NMediaType.VIDEO) {
				throw new IllegalArgumentException("Invalid MediaType specified in the parameters");
			}
			// When both are non-empty the URL is used and the file name is ignored; an empty
			// string counts as absent.
			if (url != null && !url.isEmpty()) {
				device.source = NMediaSource.fromUrl(url, flags);
			} else if (fileName != null && !fileName.isEmpty()) {
				device.source = NMediaSource.fromFile(fileName, flags);
			} else {
				throw new IllegalArgumentException("Neither FileName nor Url specified in the parameters");
			}
			// Marking the device disconnectable and storing pConnectParam lets
			// disconnectFromDevice later accept only this connection's parameter.
			device.isDisconnectable = true;
			device.pConnectParam = pConnectParam;

			// The reader is opened for the single chosen media type only.
			device.reader = new NMediaReader(device.source, EnumSet.of(device.getMediaType()), true);
			ndmMediaUserDevices.add(device);

			// From here the device belongs to ndmMediaUserDevices, which unplugInternal disposes,
			// so the finally block must no longer free it; any exception before this point frees
			// it through free.
			disposeDevice = false;

			addDevice(device);
		} finally {
			if (disposeDevice && device != null) {
				free(device);
			}
		}
		return device;
	}

	@Override
	public void disconnectFromDevice(Pointer handle, Pointer pConnectParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// A handle that resolves to null is ignored.
		if (device != null) {
			// Devices built by updateDeviceListInternal are never disconnectable; a connected
			// source also needs the same pConnectParam, and two nulls count as a match.
			if (!device.isDisconnectable || (device.pConnectParam == null ? pConnectParam != null : !device.pConnectParam.equals(pConnectParam))) {
				throw new IllegalArgumentException("Can not disconnect from the specified device");
			}
			// The device is reported lost and removed from the module before it leaves the local
			// list and is freed.
			loseDevice(device);
			removeDevice(device);
			ndmMediaUserDevices.remove(device);

			free(device);
		}
	}

	@Override
	public NCameraStatus focusCamera(Pointer handle, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (device.isCapturing() && device.pCaptureParam.equals(pCaptureParam)) {
			return device.focusCamera();
		} else {
			// Without an active session owned by this pCaptureParam the result is
			// AUTO_FOCUS_FAILURE, not NONE.
			return NCameraStatus.AUTO_FOCUS_FAILURE;
		}
	}

	@Override
	protected void free(NDMDevice value) {
		if (value == null) throw new NullPointerException("value");
		NDMMediaDevice device = (NDMMediaDevice) value;
		// Capture is stopped before dispose clears the device's parameters and callbacks.
		device.stopCapturing();
		device.dispose();
	}

	@Override
	public NVideoFormat getCameraCurrentStillFormat(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getCameraCurrentStillFormat();
	}

	@Override
	public NRectF getCameraFocusRegion(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getFocusRegion();
	}

	@Override
	public NImage getCameraFrame(Pointer handle, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// Unlike the other capture calls, pCaptureParam is not compared here; the frame is
		// requested whatever the capture state.
		return device.getCameraFrame();
	}

	@Override
	public NVideoFormat[] getCameraStillFormats(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getCameraStillFormats();
	}

	@Override
	public NMediaFormat getCaptureDeviceCurrentFormat(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getCurrentFormat();
	}

	@Override
	public NMediaFormat[] getCaptureDeviceFormats(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getFormats();
	}

	@Override
	public NMediaType getCaptureDeviceMediaType(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getMediaType();
	}

	@Override
	protected int getComponentVersionMajor() {
		return COMPONENT_VERSION_MAJOR;
	}

	@Override
	protected int getComponentVersionMinor() {
		return COMPONENT_VERSION_MINOR;
	}

	@Override
	public NParameterDescriptor[] getConnectToDeviceParameters() {
		// Each call copies the cached static descriptor list into a new array.
		List<NParameterDescriptor> list = NDMMedia.getConnectToDeviceParametersInternal();
		return list.toArray(new NParameterDescriptor[list.size()]);
	}

	@Override
	public String getDeviceDisplayName(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getDisplayName();
	}

	@Override
	public String getDeviceId(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getId();
	}

	@Override
	public String getDeviceMake(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.getMake();
	}

	@Override
	public EnumSet<NDeviceType> getDeviceType(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// Any media type other than AUDIO, including VIDEO, is reported as a camera.
		return EnumSet.of((device.getMediaType() == NMediaType.AUDIO) ? NDeviceType.MICROPHONE : NDeviceType.CAMERA);
	}

	@Override
	public NSoundBuffer getMicrophoneSoundSample(Pointer handle, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (device.isCapturing() && device.pCaptureParam.equals(pCaptureParam)) {
			return device.getMicrophoneSoundSample();
		} else {
			// null, not an empty buffer, tells the caller it does not own an active session.
			return null;
		}
	}

	@Override
	protected String getModuleCopyrightYears() {
		return MODULE_COPYRIGHT_YEARS;
	}

	@Override
	protected String getModuleName() {
		return MODULE_NAME;
	}

	@Override
	protected int getModuleVersionBuild() {
		return MODULE_VERSION_BUILD;
	}

	@Override
	protected int getModuleVersionRevision() {
		return MODULE_VERSION_REVISION;
	}

	@Override
	protected String getPluginComponentCategory() {
		return PLUGIN_COMPONENT_CATEGORY;
	}

	@Override
	protected String getPluginName() {
		return PLUGIN_NAME;
	}

	@Override
	public EnumSet<NDeviceType> getSupportedDeviceTypes() {
		return EnumSet.of(NDeviceType.CAMERA, NDeviceType.MICROPHONE);
	}

	@Override
	public boolean isCameraFocusRegionSupported(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.isFocusRegionSupported();
	}

	@Override
	public boolean isCameraFocusSupported(Pointer handle) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		return device.isFocusSupported();
	}

	@Override
	public boolean isCameraStillCaptureSupported(Pointer handle) {
		// Reported as supported for every handle; NDMMediaDevice.captureCameraStill returns null
		// unless a subclass overrides it.
		return true;
	}

	@Override
	public boolean isCaptureDeviceCapturing(Pointer handle, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		Pointer deviceCaptureParam = device.pCaptureParam;
		// The stored parameter is null-checked first because it stays null until a start call sets
		// it.
		if (deviceCaptureParam == null || !deviceCaptureParam.equals(pCaptureParam)) {
			return false;
		}
		return device.isCapturing();
	}

	@Override
	public boolean isConnectToDeviceSupported() {
		return true;
	}

	@Override
	protected void plugInternal(String serialNumber) {
        Context context = NCore.getContext();
        // The Android context must be set through NCore before plugging; the preference defaults
        // to false, the android.hardware.Camera path, when the key is absent.
        if (context == null) throw new NullPointerException("Android context is not set. Use NCore.setContext()");
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(NCore.getContext());
        mUseNewApi = sharedPreferences.getBoolean(NEW_CAMERA_API, false);

		// A fresh list is created on every plug; updateDeviceListInternal, connectToDevice and
		// unplugInternal all dereference it.
		ndmMediaUserDevices = new ArrayList<>();
		updateDeviceList();
	}

	@Override
	public void resetCameraFocus(Pointer handle, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (device.isCapturing() && device.pCaptureParam.equals(pCaptureParam)) {
			device.resetFocus();
		}
	}

	@Override
	public void setCameraCurrentStillFormat(Pointer handle, NVideoFormat value, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (device != null) {
			// The still format is set without any capture-ownership check; a null device is
			// ignored.
			device.setCameraCurrentStillFormat(value);
		}
	}

	@Override
	public void setCameraFocusRegion(Pointer handle, NRectF value, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// An active session, device support for focus regions and a matching pCaptureParam must
		// all hold; otherwise the call is silently dropped.
		if (device.isCapturing() && device.isFocusRegionSupported() && device.pCaptureParam.equals(pCaptureParam)) {
			device.seFocusRegion(value);
		}
	}

	@Override
	public void setCaptureDeviceCurrentFormat(Pointer handle, NMediaFormat value, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (device != null) {
			device.setFormat(value);
		}
	}

	@Override
	public void startCameraCapturing(Pointer handle, NDMInterfaceV1.CaptureDeviceIsCapturingChanged isCaptureDeviceCapturingChanged,
									 NDMInterfaceV1.CameraStillCaptured stillCapturedCallback, Pointer pCaptureParam) {
        NCore.checkPermission(Manifest.permission.CAMERA);
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (device.isCapturing()) {
			check(new IllegalStateException("Device is already capturing"));
		}
		// The capture parameter and callbacks are stored before startCapturing, so the device can
		// report through them as soon as it starts.
		device.pCaptureParam = pCaptureParam;
		device.isCaptureDeviceCapturingChanged = isCaptureDeviceCapturingChanged;
		device.stillCapturedCallback = stillCapturedCallback;
        device.startCapturing();
        // Only on the legacy camera API does this method fire capturingChanged itself; with
        // camera2 no notification is sent here.
        if (!mUseNewApi) {
            device.capturingChanged();
        }
	}

	@Override
	public void startCaptureDeviceCapturing(Pointer handle,
			NDMInterfaceV1.CaptureDeviceIsCapturingChanged isCaptureDeviceCapturingChanged, Pointer pCaptureParam) {
        // This path checks the RECORD_AUDIO permission and sets no still-capture callback.
        NCore.checkPermission(Manifest.permission.RECORD_AUDIO);
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		if (device.isCapturing()) {
			check(new IllegalStateException("Device is already capturing"));
		}
		device.pCaptureParam = pCaptureParam;
		device.isCaptureDeviceCapturingChanged = isCaptureDeviceCapturingChanged;
        device.startCapturing();
        if (!mUseNewApi) {
            device.capturingChanged();
        }
	}

	@Override
	public void stopCaptureDeviceCapturing(Pointer handle, Pointer pCaptureParam) {
		NDMMediaDevice device = NDMDevice.fromHandle(handle, NDMMediaDevice.class);
		// Only the owner of the active session can stop it; pCaptureParam stays stored after
		// stopping.
		if (device.isCapturing() && device.pCaptureParam.equals(pCaptureParam)) {
			device.stopCapturing();
            if (!mUseNewApi) {
                device.capturingChanged();
            }
		}
	}

	@Override
	protected void unplugInternal() {
		// Each device is disposed directly and the list is dropped, so the next plugInternal
		// builds a new one.
		for (NDMDevice device : ndmMediaUserDevices) {
			device.dispose();
		}
		ndmMediaUserDevices = null;
	}

	@Override
	public List<NDMDevice> updateDeviceListInternal() {
		// The list is filled only while empty, so repeated calls return the same devices,
		// including connected sources added later.
		if (ndmMediaUserDevices.isEmpty()) {
            // microphone should be always present
            ndmMediaUserDevices.add(new NDMAndroidMicrophoneDevice());
            if (!mUseNewApi) {
				// For the legacy API there is one camera per index from 0 to
				// getNumberOfCameras()-1, each initialized before it is listed; two cameras give
				// microphone, camera 0, camera 1.
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					NDMAndroidCameraDevice camera = new NDMAndroidCameraDevice(i);
				    camera.initialize();
					ndmMediaUserDevices.add(camera);
				}
			} else {
                // For camera2 there is one device per id from the camera manager, added without an
                // initialize call.
                for (String id : NDMAndroid21ApiCameraManager.getCameraIdList()) {
                    NDMAndroid21ApiCameraDevice cameraDevice = new NDMAndroid21ApiCameraDevice(id);
                    ndmMediaUserDevices.add(cameraDevice);
                }
            }
        }
		return ndmMediaUserDevices;
	}

	/**
	 * The camera API for this instance: false uses android.hardware.Camera indices and true uses
	 * camera2 ids; plugInternal sets it.
	 */
	boolean mUseNewApi = false;
	/**
	 * Named values for the Flags connect parameter, filled by the static block below; each is a
	 * distinct bit (1, 2, 4, 8).
	 */
	private static final Map<String, Integer> ndmMediaFlagsStdValues = new HashMap<String, Integer>();

	/**
	 * Static cache of connect descriptors, built on first use and shared by every later call.
	 */
	private static List<NParameterDescriptor> connectToDeviceParameters;
	/**
	 * Devices managed by this module, meaning the built-in microphone and cameras plus connected
	 * sources; null while unplugged.
	 */
	private List<NDMDevice> ndmMediaUserDevices = null;

	static {
		ndmMediaFlagsStdValues.put("DoNotUseDirectShow", 1);
		ndmMediaFlagsStdValues.put("DoNotUseWindowsMediaFoundation", 2);
		ndmMediaFlagsStdValues.put("PreferDirectShow", 4);
		ndmMediaFlagsStdValues.put("AllowDuplicateDevices", 8);
	}

	private static List<NParameterDescriptor> getConnectToDeviceParametersInternal() {
		NMediaType defaultValue = NMediaType.VIDEO;
		// The six descriptors are built once; later calls return the cached list unchanged.
		if (connectToDeviceParameters == null) {
			connectToDeviceParameters = new ArrayList<NParameterDescriptor>();
			// MediaType is single-valued, defaults to VIDEO and accepts only its standard values.
			connectToDeviceParameters.add(
					createDeviceCreateParameter("MediaType", NMediaType.class
							, EnumSet.of(NAttribute.SINGLE_VALUE, NAttribute.DEFAULT_VALUE, NAttribute.STD_VALUES_EXCLUSIVE), defaultValue, null));
			connectToDeviceParameters.add(
					createDeviceCreateParameter("FileName", String.class
							, EnumSet.of(NAttribute.OPTIONAL), null, null));
			// Flags defaults to 0 and takes the named bit values from ndmMediaFlagsStdValues.
			connectToDeviceParameters.add(
					createDeviceCreateParameter("Flags", Integer.class
							, EnumSet.of(NAttribute.SET, NAttribute.DEFAULT_VALUE, NAttribute.STD_VALUES, NAttribute.STD_VALUES_EXCLUSIVE, NAttribute.OPTIONAL)
							, 0, ndmMediaFlagsStdValues));
			connectToDeviceParameters.add(
					createDeviceCreateParameter("URL", String.class
							, EnumSet.of(NAttribute.OPTIONAL), null, null));
			connectToDeviceParameters.add(
					createDeviceCreateParameter("Id", String.class
							, EnumSet.of(NAttribute.OPTIONAL), null, null));
			connectToDeviceParameters.add(
					createDeviceCreateParameter("DisplayName", String.class
							, EnumSet.of(NAttribute.OPTIONAL), null, null));
		}
		return connectToDeviceParameters;
	}

}
