/*
 * Runs camera2 captures on a dedicated handler thread through a single instance that is made on
 * first use. startCapturing builds the preview and still ImageReaders, opens the camera, and waits
 * while stateCallback and sessionCallback set up a session that repeats preview requests.
 * previewListener converts each frame and queues it for getCameraFrame, while captureCameraStill
 * sends one still request and waits for stillListener to hand over the bytes. Every shared field
 * is guarded by lock, whose notifyAll wakes all waiters after each change, and stopCapturing tears
 * everything down.
 */
package com.pelnenor.devices.media;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.devices.impl.NDMInterfaceV1;
import com.pelnenor.images.NImage;
import com.pelnenor.io.NMemoryStream;
import com.pelnenor.lang.NCore;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.NPropertyBag;
import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives the cameras through the camera2 API for NDMAndroid21ApiCameraDevice: one camera
 * captures at a time. Preview frames (YUV_420_888) are turned into NV21 samples and queued as
 * images, at most two; stills are taken as JPEG.
 */
final class NDMAndroid21ApiCameraManager {

	/**
	 * The four character code of NV21, the sample format of the preview frames.
	 */
	private static final int NV21 = 825382478;
	/**
	 * Both values are milliseconds, matched against System.currentTimeMillis and Object.wait: a
	 * still gets 30 seconds to arrive, and opening the camera gets 5 seconds.
	 */
	private static final long STILL_CAPTURE_TIMEOUT = 30000;
	private static final long OPEN_TIMEOUT = 5000;

	private static NDMAndroid21ApiCameraManager instance;

	/**
	 * Both the callers' threads and the handler thread's callbacks synchronize on this object, and
	 * each change that someone waits for ends in notifyAll.
	 */
	private final Object lock = new Object();
	/**
	 * Queue of converted preview frames, oldest first, drained by getCameraFrame and kept to two
	 * entries by previewListener.
	 */
	private final List<NImage> frames = new ArrayList<>();
	private HandlerThread thread;
	private Handler handler;
	private CameraDevice camera;
	private CameraCaptureSession session;
	private ImageReader previewReader;
	private ImageReader stillReader;
	/**
	 * The device now capturing, or null when none is.
	 */
	private NDMAndroid21ApiCameraDevice device;
	private NVideoFormat previewFormat;
	/**
	 * Hand-off slot for the JPEG bytes of one still: captureCameraStill clears it and
	 * stillListener fills it.
	 */
	private byte[] still;

	private NDMAndroid21ApiCameraManager() {
	}

	/**
	 * The method is synchronized on the class, so two threads calling it for the first time still
	 * get the same instance.
	 */
	static synchronized NDMAndroid21ApiCameraManager getInstance() {
		if (instance == null) {
			instance = new NDMAndroid21ApiCameraManager();
		}
		return instance;
	}

	private static CameraManager getCameraManager() {
		return (CameraManager) NCore.getContext().getSystemService(Context.CAMERA_SERVICE);
	}

	static String[] getCameraIdList() {
		try {
			return getCameraManager().getCameraIdList();
		} catch (CameraAccessException e) {
			// An empty array is returned only when NDMMediaDevice.check returns instead of
			// throwing.
			NDMMediaDevice.check(e);
			return new String[0];
		}
	}

	private static CameraCharacteristics getCharacteristics(String id) {
		try {
			return getCameraManager().getCameraCharacteristics(id);
		} catch (CameraAccessException e) {
			NDMMediaDevice.check(e);
			return null;
		}
	}

	/**
	 * Each output size the camera offers for imageFormat becomes one NVideoFormat, and the list is
	 * empty when the stream map or the sizes are missing. Only width and height come from the
	 * camera; the subtype is set to NV21 for every entry.
	 */
	private static List<NVideoFormat> getFormats(String id, int imageFormat) {
		List<NVideoFormat> formats = new ArrayList<>();
		StreamConfigurationMap map = getCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
		Size[] sizes = map == null ? null : map.getOutputSizes(imageFormat);
		if (sizes != null) {
			for (Size size : sizes) {
				NVideoFormat format = new NVideoFormat();
				format.setWidth(size.getWidth());
				format.setHeight(size.getHeight());
				format.setMediaSubtype(NV21);
				formats.add(format);
			}
		}
		return formats;
	}

	List<NVideoFormat> getFormats(String id) {
		return getFormats(id, ImageFormat.YUV_420_888);
	}

	List<NVideoFormat> getStillFormats(String id) {
		return getFormats(id, ImageFormat.JPEG);
	}

	String getDisplayName(NDMAndroid21ApiCameraDevice device) {
		Integer facing = getCharacteristics(device.getId()).get(CameraCharacteristics.LENS_FACING);
		// A LENS_FACING that is missing, or is anything but front, counts as rear. So a front
		// camera with id 1 is named as its make followed by "Camera (Front) #1".
		String side = facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? "Front" : "Rear";
		return device.getMake() + " Camera (" + side + ") #" + device.getId();
	}

	void startCapturing(NDMAndroid21ApiCameraDevice device) {
		synchronized (lock) {
			// Returns at once while any device, this one or another, is capturing.
			if (this.device != null) {
				return;
			}
			NVideoFormat format = (NVideoFormat) device.getCurrentFormat();
			NVideoFormat stillFormat = device.getCameraCurrentStillFormat();
			// Camera callbacks and both reader listeners are posted to this thread, so they can
			// run while the caller below waits on lock.
			thread = new HandlerThread("NDMAndroid21ApiCamera");
			thread.start();
			handler = new Handler(thread.getLooper());
			// The preview reader holds up to three images and the still reader holds one; each is
			// sized from the device's current preview or still format.
			previewReader = ImageReader.newInstance(format.getWidth(), format.getHeight(), ImageFormat.YUV_420_888, 3);
			previewReader.setOnImageAvailableListener(previewListener, handler);
			stillReader = ImageReader.newInstance(stillFormat.getWidth(), stillFormat.getHeight(), ImageFormat.JPEG, 1);
			stillReader.setOnImageAvailableListener(stillListener, handler);
			previewFormat = format;
			// This is set before openCamera, so the callbacks and previewListener see a capture
			// under way, and stopCapturing accepts this device if setup fails.
			this.device = device;
			try {
				// lock.wait releases the monitor, which lets onOpened and onConfigured take it on
				// the handler thread. Any notifyAll from them, or the timeout, ends the single
				// wait.
				getCameraManager().openCamera(device.getId(), stateCallback, handler);
				// Waits for the session, so that frames are asked for once this returns.
				lock.wait(OPEN_TIMEOUT);
			} catch (CameraAccessException | SecurityException | InterruptedException e) {
				stopCapturing(device);
				NDMMediaDevice.check(e);
			}
			// A null session means the open failed, the session failed to configure, or five
			// seconds passed; everything built above is torn down first.
			if (session == null) {
				stopCapturing(device);
				NDMMediaDevice.check(new IllegalStateException("Camera " + device.getId() + " did not open"));
			}
			device.setCapturing(true);
		}
	}

	void stopCapturing(NDMAndroid21ApiCameraDevice device) {
		synchronized (lock) {
			// Only the capturing device can stop the capture; a call for another device, or when
			// none is capturing, does nothing.
			if (this.device != device) {
				return;
			}
			// The session is closed before the camera, and the camera before the readers whose
			// surfaces it draws into.
			if (session != null) {
				session.close();
				session = null;
			}
			if (camera != null) {
				camera.close();
				camera = null;
			}
			previewReader.close();
			stillReader.close();
			thread.quitSafely();
			// Queued frames that were never taken are disposed here, because no later
			// getCameraFrame call will return them.
			for (NImage frame : frames) {
				frame.dispose();
			}
			frames.clear();
			this.device = null;
			// Wakes getCameraFrame waiters, which then see device as null and return null.
			lock.notifyAll();
		}
		device.setCapturing(false);
	}

	/**
	 * Waits for the next frame; null once capturing has stopped.
	 */
	NImage getCameraFrame() {
		// Every notifyAll on lock wakes this loop, including those for stills and session changes.
		// It returns only a queued frame or, once device is null, null.
		synchronized (lock) {
			while (device != null) {
				if (!frames.isEmpty()) {
					return frames.remove(0);
				}
				try {
					lock.wait();
				} catch (InterruptedException e) {
					// keep waiting while capturing
				}
			}
			return null;
		}
	}

	NCameraStatus captureCameraStill(NDMAndroid21ApiCameraDevice device, NDMInterfaceV1.CameraStillCaptured stillCapturedCallback, Pointer pCaptureParam) {
		byte[] data;
		synchronized (lock) {
			if (this.device != device || session == null) {
				NDMMediaDevice.check(new IllegalStateException("Camera is not capturing"));
			}
			// Clearing still first keeps a JPEG that arrived late for an earlier, timed-out
			// request from being taken as this one's.
			still = null;
			try {
				CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
				request.addTarget(stillReader.getSurface());
				session.capture(request.build(), null, handler);
				// The deadline is fixed once and the remaining time is recomputed on each wake,
				// because preview frames notify on the same lock. For example, a wake from a frame
				// 12 seconds in waits 18 seconds more.
				long end = System.currentTimeMillis() + STILL_CAPTURE_TIMEOUT;
				while (still == null && System.currentTimeMillis() < end) {
					lock.wait(end - System.currentTimeMillis());
				}
			} catch (CameraAccessException | InterruptedException e) {
				NDMMediaDevice.check(e);
			}
			data = still;
			still = null;
		}
		// When there is no callback, or no JPEG came before the deadline, nothing is delivered and
		// NONE is returned.
		if (stillCapturedCallback == null || data == null) {
			return NCameraStatus.NONE;
		}
		// Called after lock is released, with the bytes in a memory stream, no format and an empty
		// property bag.
		stillCapturedCallback.stillCaptured(device, new NMemoryStream(data), null, new NPropertyBag(), pCaptureParam);
		return NCameraStatus.OK;
	}

	private final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {

		@Override
		public void onOpened(CameraDevice cameraDevice) {
			// The session is asked for both surfaces so that preview and still requests can share
			// it.
			synchronized (lock) {
				camera = cameraDevice;
				try {
					cameraDevice.createCaptureSession(Arrays.asList(previewReader.getSurface(), stillReader.getSurface()), sessionCallback, handler);
				} catch (CameraAccessException e) {
					// Wakes startCapturing, which then finds session still null.
					lock.notifyAll();
				}
			}
		}

		@Override
		public void onDisconnected(CameraDevice cameraDevice) {
			// The device is read under lock, but stopCapturing runs after lock is released;
			// stopCapturing takes lock itself and checks the device again.
			cameraDevice.close();
			NDMAndroid21ApiCameraDevice current;
			synchronized (lock) {
				camera = null;
				current = device;
				lock.notifyAll();
			}
			if (current != null) {
				stopCapturing(current);
			}
		}

		@Override
		public void onError(CameraDevice cameraDevice, int error) {
			// Any camera error is handled as a disconnect, which ends the capture.
			onDisconnected(cameraDevice);
		}

	};

	private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {

		@Override
		public void onConfigured(CameraCaptureSession captureSession) {
			synchronized (lock) {
				try {
					// The repeating request targets only the preview surface; the still surface
					// gets images only from captureCameraStill's single requests.
					CaptureRequest.Builder request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
					request.addTarget(previewReader.getSurface());
					captureSession.setRepeatingRequest(request.build(), null, handler);
					// session is set only after the repeating request is accepted, so
					// startCapturing's null check also covers this failure.
					session = captureSession;
				} catch (CameraAccessException | IllegalStateException e) {
					captureSession.close();
				}
				// Notifies whether or not setup succeeded, so startCapturing stops waiting before
				// its timeout.
				lock.notifyAll();
			}
		}

		@Override
		public void onConfigureFailed(CameraCaptureSession captureSession) {
			synchronized (lock) {
				lock.notifyAll();
			}
		}

	};

	private final ImageReader.OnImageAvailableListener previewListener = new ImageReader.OnImageAvailableListener() {

		@Override
		public void onImageAvailable(ImageReader reader) {
			// acquireLatestImage drops any older images waiting in the reader, so a slow consumer
			// skips frames instead of filling the reader's three slots.
			Image image = reader.acquireLatestImage();
			if (image == null) {
				return;
			}
			byte[] sample;
			try {
				// Conversion happens before lock is taken, and the image is closed in finally, so
				// the reader's slot is freed even if conversion throws.
				sample = toNV21(image);
			} finally {
				image.close();
			}
			synchronized (lock) {
				// A frame converted while stopCapturing ran is dropped once the capture has ended.
				if (device == null) {
					return;
				}
				NImage frame = NImage.fromVideoSample(previewFormat, sample);
				// At most two frames wait: the oldest goes first.
				if (frames.size() > 1) {
					// For example, with frames [a, b] queued and c arriving, a is disposed and the
					// queue becomes [b, c].
					frames.remove(0).dispose();
				}
				frames.add(frame);
				lock.notifyAll();
			}
		}

	};

	private final ImageReader.OnImageAvailableListener stillListener = new ImageReader.OnImageAvailableListener() {

		@Override
		public void onImageAvailable(ImageReader reader) {
			Image image = reader.acquireLatestImage();
			if (image == null) {
				return;
			}
			try {
				// The JPEG bytes are read from the first plane and copied out before the image is
				// closed in finally.
				ByteBuffer buffer = image.getPlanes()[0].getBuffer();
				byte[] data = new byte[buffer.remaining()];
				buffer.get(data);
				synchronized (lock) {
					still = data;
					lock.notifyAll();
				}
			} finally {
				image.close();
			}
		}

	};

	/**
	 * The Y plane, then V and U interleaved at half resolution.
	 */
	private static byte[] toNV21(Image image) {
		int width = image.getWidth();
		int height = image.getHeight();
		// The buffer holds full-size Y plus V and U at a quarter of the pixels each: a 640 by 480
		// frame needs 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Image.Plane[] planes = image.getPlanes();
		ByteBuffer y = planes[0].getBuffer();
		int rowStride = planes[0].getRowStride();
		int offset = 0;
		for (int row = 0; row < height; row++) {
			// Rows are copied one at a time from row * rowStride, so any padding past width at the
			// end of each row is skipped.
			y.position(row * rowStride);
			y.get(nv21, offset, width);
			offset += width;
		}
		ByteBuffer u = planes[1].getBuffer();
		ByteBuffer v = planes[2].getBuffer();
		// One stride pair, read from the U plane, is used to index both chroma planes.
		int chromaRowStride = planes[1].getRowStride();
		int chromaPixelStride = planes[1].getPixelStride();
		for (int row = 0; row < height / 2; row++) {
			for (int col = 0; col < width / 2; col++) {
				// For example, with a chroma row stride of 640 and a pixel stride of 2, row 1,
				// column 2 reads index 640 + 4 = 644 from both planes.
				int index = row * chromaRowStride + col * chromaPixelStride;
				nv21[offset++] = v.get(index);
				nv21[offset++] = u.get(index);
			}
		}
		return nv21;
	}

}
