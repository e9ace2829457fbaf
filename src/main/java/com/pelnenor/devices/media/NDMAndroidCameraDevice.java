/*
 * Exposes one Android legacy camera as a video media device that streams preview frames and takes
 * stills. initialize() opens the camera briefly to build the preview and still format lists and
 * pick defaults, so it has to run before startCapturing(), which reads those defaults.
 * startCapturing() opens the camera on a dedicated handler thread, applies the chosen formats and
 * preference-driven flash and focus modes, and starts a buffered preview into a SurfaceTexture.
 * Each preview frame is rotated for the device orientation and pushed into a small queue that
 * getCameraFrame() drains. Stills and autofocus use the same pattern: the calling thread starts
 * the request, then blocks on a lock object until the camera callback stores the result and
 * notifies, or until a timeout expires.
 */
package com.pelnenor.devices.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.OrientationEventListener;

import com.pelnenor.devices.NCameraStatus;
import com.pelnenor.geometry.NRectF;
import com.pelnenor.images.NImage;
import com.pelnenor.images.NImageRotateFlipType;
import com.pelnenor.io.NMemoryStream;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NError;
import com.pelnenor.lang.NRational;
import com.pelnenor.lang.NResult;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.media.NVideoFormat;
import com.pelnenor.util.NPropertyBag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("deprecation")
final class NDMAndroidCameraDevice extends NDMMediaDevice {
  /**
   * Runs on the capture thread's looper. It opens the camera there, so the camera's callbacks
   * arrive on that thread and not on the caller's. Camera.open blocks, and once it returns the
   * handler notifies startPreviewEvt to wake startCameraThread(). The handler must take the
   * monitor before notifying, and it can only get it once the waiter has released it in wait().
   */
  private final class NDMAndroidCameraDeviceThreadHandler extends Handler {
    private static final int START_CAPTURE_MSG = 1;

    NDMAndroidCameraDeviceThreadHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case START_CAPTURE_MSG:
          synchronized (startPreviewEvt) {
            NDMAndroidCameraDevice.this.camera = Camera.open(NDMAndroidCameraDevice.this.id);
            startPreviewEvt.notify();
          }
          break;
        default:
          break;
      }
    }
  }

  private static final String TAG = NDMAndroidCameraDevice.class.getSimpleName();
  private static final boolean DEBUG = false;

  /**
   * Android reports preview fps ranges scaled by 1000, so this cap on the frame-rate numerator
   * means 24 fps when initialize() picks a default format.
   */
  private static final int DEFAULT_MAX_FPS = 24000;

  private static final String FLASH_MODE = "flash_mode";
  private static final String FOCUS_MODE = "focus_mode";
  /**
   * With a null default, no focus mode is applied unless the preference is set.
   */
  private static final String DEFAULT_FOCUS_MODE = null;

  private static final int startCapturingTimeout = 10000;
  private static final int stillCaptureTimeout = 30000;
  private static final int focusTimeout = 20000;

  /**
   * The camera index passed to Camera.open and Camera.getCameraInfo. It also appears in the thread
   * name and in getId().
   */
  private final int id;
  private final int facing;
  /**
   * The sensor mounting angle in degrees from CameraInfo. getFlipType() adds it to the device
   * rotation.
   */
  private final int naturalOrientation;

  private boolean isFocusRegionSupported;
  private boolean isFocusSupported;

  /**
   * The camera is written on the handler thread in Camera.open and read on the caller's thread
   * after the wait. It is null whenever no capture session is open.
   */
  private volatile Camera camera = null;
  private SurfaceTexture surfaceTexture = null;
  /**
   * The last known sensor reading. It stands in when the sensor reports unknown, so frames keep
   * the most recent rotation.
   */
  private int previousOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
  private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;
  private volatile byte[] pictureBuffer = null;

  /**
   * Guards mImageQueue. The preview callback notifies on it after adding a frame, and
   * stopCapturingInternal() uses it to wake readers.
   */
  private final Object captureLock = new Object();
  /**
   * This field is replaced with a fresh clone on every preview frame, and setFormat() assigns it.
   * It is volatile because the callback thread and caller threads both read it.
   */
  private volatile NVideoFormat previewFormat = null;
  private volatile NVideoFormat pictureFormat = null;
  private List<NVideoFormat> previewFormats = new ArrayList<NVideoFormat>();
  private List<NVideoFormat> pictureFormats = new ArrayList<NVideoFormat>();

  private volatile boolean focusResult = false;
  private final Object startPreviewEvt = new Object();
  /**
   * Held by captureCameraStill(), setFormat() and setCameraCurrentStillFormat(), so a still
   * capture never overlaps a format-change restart.
   */
  private final Object getFrameLock = new Object();
  private final Object pictureTakenEvt = new Object();
  private final Object focusEvt = new Object();

  private HandlerThread captureThread = null;
  private NDMAndroidCameraDeviceThreadHandler threadHandler = null;

  private long mGlobalTime = 0;
  private long timeStamp = 0;

  /**
   * Created on the first startCapturing(). Only the preview callback, getCameraFrame() and
   * stopCapturingInternal() touch it, and all of them do so under captureLock.
   */
  private List<NImage> mImageQueue = null;

  /**
   * Holds the latest device rotation in degrees. Unknown readings fall back to the previous known
   * value, so a brief loss of sensor data doesn't reset frame rotation to upright.
   */
  private OrientationEventListener orientationListener = new OrientationEventListener(NCore.getContext(), SensorManager.SENSOR_DELAY_NORMAL) {
    @Override
    public void onOrientationChanged(int degrees) {
      if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN) {
        NDMAndroidCameraDevice.this.orientation = getPreviousOrientation();
        return;
      }
      NDMAndroidCameraDevice.this.orientation = degrees;
      setPreviousOrientation(degrees);
    }
  };

  /**
   * Runs on the capture thread for each filled preview buffer. It wraps the NV21 bytes in an
   * image, hands the buffer back to the camera, and rotates the image for the current orientation.
   * It then appends the image to the queue.
   */
  private final PreviewCallback previewCallback = new PreviewCallback() {
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
      setPreviewFormat((NVideoFormat) getCurrentFormat());
      NImage tempImage = NImage.fromVideoSample(getPreviewFormat(), data);
      // return buffer back to the queue, so it can be used again
      camera.addCallbackBuffer(data);
      // ORIENTATION_UNKNOWN is -1, which falls in no range in getFlipType(). Before the sensor
      // reports anything, the rotation comes from the mounting angle alone.
      NImageRotateFlipType flipType = NDMAndroidCameraDevice.getFlipType(NDMAndroidCameraDevice.this, getOrientation());

      if (flipType != NImageRotateFlipType.ROTATE_NONE_FLIP_NONE) {
        // Rotating produces a new image, so the unrotated one is disposed to free it.
        NImage nImage = tempImage.rotateFlip(flipType);
        tempImage.dispose();
        tempImage = nImage;
      }
      synchronized (getCaptureLock()) {
        // The queue is capped at two frames by dropping the oldest before adding. A slow reader
        // therefore gets recent frames and the old ones are closed instead of piling up.
        if (getImageQueue().size() > 1) {
          NImage oldFrame = getImageQueue().remove(0);
          if (oldFrame != null) {
            oldFrame.close();
          }
        }
        getImageQueue().add(tempImage);
        // Wakes a reader blocked in getCameraFrame() on an empty queue.
        getCaptureLock().notify();
      }

    }
  };

  /**
   * Stores the autofocus outcome and wakes focusCamera(). It has to take focusEvt first, and
   * focusCamera() only releases focusEvt inside wait(), so the result can't be lost or overwritten
   * by the reset to false.
   */
  private final AutoFocusCallback focusCallback = new AutoFocusCallback() {

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
      synchronized (NDMAndroidCameraDevice.this.getFocusEvt()) {
        NDMAndroidCameraDevice.this.setFocusResult(success);
        NDMAndroidCameraDevice.this.getFocusEvt().notify();
      }
    }
  };

  /**
   * Receives the JPEG callback of takePicture and hands the bytes to captureCameraStill() through
   * pictureBuffer. It notifies under the monitor so the waiting thread reads the new value.
   */
  private final PictureCallback pictureCallback = new PictureCallback() {
    public void onPictureTaken(byte[] data, Camera camera) {
      synchronized (getPictureTakenEvt()) {
        setPictureBuffer(data);
        getPictureTakenEvt().notify();
      }
    }
  };

  NDMAndroidCameraDevice(int id) {
    super(NMediaType.VIDEO);

    Camera.CameraInfo info = new Camera.CameraInfo();
    Camera.getCameraInfo(id, info);
    this.id = id;
    facing = info.facing;
    naturalOrientation = info.orientation;

    // Creates an initial preview texture. startCapturing() releases it and replaces it on every
    // start, because stopCapturingInternal() releases the current one.
    surfaceTexture = new SurfaceTexture(this.id);
  }

  /**
   * Maps Android's camera area coordinate range of -1000..1000 to 0..1. For example, -500 gives
   * -500/2000 + 0.5 = 0.25, and 1000 gives 1.
   */
  private static float androidToFocusRegionCoordinate(int androidCoordinate) {
    float normalized = androidCoordinate / 2000f + 0.5f;
    return normalized;
  }

  /**
   * This is the inverse of androidToFocusRegionCoordinate(): 0.25 gives 0.25*2000 - 1000 = -500,
   * and 1 gives 1000. Values outside 0..1 throw, so the result always stays within Android's area
   * range.
   */
  private static int focusCoordinateToAndroidCoordinate(float focusRegion) {
    if (focusRegion > 1 || focusRegion < 0) {
      throw new IllegalStateException("Invalid focus region");
    }
    float field = 2000f;
    float normalized = focusRegion * field - 1000f;
    return (int) Math.ceil(normalized);
  }

  /**
   * Snaps the device orientation to the nearest quarter turn and combines it with the sensor
   * mounting angle to get the rotation that makes frames upright. For a back camera mounted at 90
   * held at 100 degrees, the turn is 90 and (90+90)%360 = 180, which gives ROTATE_180. A front
   * camera counts the turn in the mirrored direction. Mounted at 270 and held at 100 degrees, it
   * gives (270 + 360 - 90) % 360 = 180.
   */
  private static NImageRotateFlipType getFlipType(NDMAndroidCameraDevice cameraDevice, int deviceOrientation) {
    int naturalOrientation = cameraDevice.naturalOrientation;
    boolean isFlipped = cameraDevice.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;

    int degrees = 0;
    // This range wraps around zero, so readings of 315..359 and 0..44 both count as upright.
    if (deviceOrientation >= 315 || (deviceOrientation >= 0 && deviceOrientation < 45)) {
      degrees = 0;
    } else if (deviceOrientation >= 45 && deviceOrientation < 135) {
      degrees = 90;
    } else if (deviceOrientation >= 135 && deviceOrientation < 225) {
      degrees = 180;
    } else if (deviceOrientation >= 225 && deviceOrientation < 315) {
      degrees = 270;
    }

    int rotation = 0;
    if (isFlipped) {
      int mirroredDegrees = (360 - degrees);
      rotation = naturalOrientation + mirroredDegrees;
    } else {
      rotation = naturalOrientation + degrees;
    }
    // The modulo folds the possible sums back to 0..359. A front camera at an upright 0 degrees
    // adds 360 and gets the mounting angle back.
    rotation %= 360;

    switch (rotation) {
      case 0:
        return NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
      case 90:
        return NImageRotateFlipType.ROTATE_90_FLIP_NONE;
      case 180:
        return NImageRotateFlipType.ROTATE_180_FLIP_NONE;
      case 270:
        return NImageRotateFlipType.ROTATE_270_FLIP_NONE;
      default:
        return NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
    }
  }

  @SuppressWarnings("unused")
  private static NImageRotateFlipType getViewFlipType(NDMAndroidCameraDevice cameraDevice) {
    if (cameraDevice.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
      return NImageRotateFlipType.ROTATE_NONE_FLIP_NONE;
    }
    return NImageRotateFlipType.ROTATE_NONE_FLIP_X;
  }

  /**
   * Queues three preview buffers sized for the current NV21 preview. setPreviewCallbackWithBuffer
   * delivers frames only into buffers added this way, and the preview callback returns each one
   * after use so the three circulate.
   */
  private void initCameraBuffers(NDMAndroidCameraDevice cameraDevice) {
    Camera.Parameters cameraParams = cameraDevice.camera.getParameters();
    final int nWidth = cameraParams.getPreviewSize().width;
    final int nHeight = cameraParams.getPreviewSize().height;
    // Android camera uses NV21 format, which uses 12 bits per pixel
    final int BUFFER_SIZE = nWidth * nHeight + (int) Math.ceil(nWidth / 2.0) * (int) Math.ceil(nHeight / 2.0) * 2;
    // Use 3 buffers
    for (int i = 0 ; i < 3; i++) {
      // A 640x480 preview needs 307200 luma bytes plus 320*240*2 = 153600 chroma bytes, which
      // makes 460800 bytes per buffer.
      cameraDevice.camera.addCallbackBuffer(new byte[BUFFER_SIZE]);
    }
  }

  private Object getCaptureLock() {
    return captureLock;
  }

  private Object getFocusEvt() {
    return focusEvt;
  }

  private List<NImage> getImageQueue() {
    return mImageQueue;
  }

  private int getOrientation() {
    return orientation;
  }

  private Object getPictureTakenEvt() {
    return pictureTakenEvt;
  }

  private NVideoFormat getPreviewFormat() {
    return previewFormat;
  }

  private int getPreviousOrientation() {
    return previousOrientation;
  }

  /**
   * Applies the flash mode stored in the default shared preferences under "flash_mode", with "off"
   * when the key is absent. The mode is set only when the camera lists it as supported. A null
   * list means the camera has no flash control.
   */
  private void setFlashMode(Camera.Parameters params) {
    try {
      Context ctx = NCore.getContext();
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
      String flashMode = pref.getString(FLASH_MODE, "off");
      final List<String> availableModes = params.getSupportedFlashModes();
      if (availableModes == null) {
        return;
      } else {
        for (String mode : availableModes) {
          if (flashMode.equals(mode)) {
            params.setFlashMode(flashMode);
          }
        }
      }
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /**
   * Starts the capture thread and asks its handler to open the camera, then waits up to 10 seconds
   * for the open. The message is sent while startPreviewEvt is held, so the handler's notify can't
   * happen before this thread is waiting. If the wait times out, camera stays null and
   * startCapturing() reports the failure.
   */
  private final void startCameraThread() {
    captureThread = new HandlerThread("Camera: " + this.id + " thread");
    captureThread.start();

    threadHandler = new NDMAndroidCameraDeviceThreadHandler(captureThread.getLooper());
    synchronized (startPreviewEvt) {
      threadHandler.sendEmptyMessage(NDMAndroidCameraDeviceThreadHandler.START_CAPTURE_MSG);
      try {
        startPreviewEvt.wait(startCapturingTimeout);
      } catch (InterruptedException e) {
        NResult.check(NError.setLast(e));
      }
    }
  }

  /**
   * Tears down the preview, the texture, the camera and the capture thread, and then empties the
   * frame queue. With close false, as setFormat() passes, the capturing flag stays true. Readers
   * in getCameraFrame() then keep waiting across the restart instead of returning null.
   */
  private void stopCapturingInternal(boolean close) {
    camera.stopPreview();
    camera.setPreviewCallbackWithBuffer(null);
    camera.setPreviewCallback(null);
    surfaceTexture.release();
    camera.release();
    camera = null;
    if (captureThread != null) {
      captureThread.quit();
      captureThread = null;
    }
    orientationListener.disable();

    setCapturing(!close);

    synchronized (captureLock) {
      // Wakes a reader blocked in getCameraFrame() so it sees the capturing state.
      captureLock.notifyAll();
      if (mImageQueue != null) {
        if (!mImageQueue.isEmpty()) {
          Iterator<NImage> iterator = mImageQueue.iterator();
          while(iterator.hasNext()) {
            // Try-with-resources closes each queued image as it is removed, so no frames outlive
            // the session.
            try (NImage e = iterator.next()) {
              iterator.remove();
            }
          }
        }
      }
    }
  }

  private void setFocusResult(boolean focusResult) {
    this.focusResult = focusResult;
  }

  private void setPictureBuffer(byte[] buffer) {
    this.pictureBuffer = buffer;
  }

  private void setPreviewFormat(NVideoFormat previewFormat) {
    this.previewFormat = previewFormat;
  }

  private void setPreviousOrientation(int orientation) {
    previousOrientation = orientation;
  }

  /**
   * Takes one still at the current picture format and blocks up to 30 seconds for the JPEG. The
   * rotation is taken from the orientation recorded just before the shot. The bytes are passed to
   * stillCapturedCallback as a memory stream along with a "Transform" property. The stream is null
   * if no picture arrived in time.
   */
  @Override
  public NCameraStatus captureCameraStill() {
    byte[] capturedImage = null;
    int orientationAtCapture = OrientationEventListener.ORIENTATION_UNKNOWN;
    NMemoryStream memoryStream = null;

    synchronized (getFrameLock) {
      synchronized (pictureTakenEvt) {
        try {
          orientationAtCapture = orientation;
          // takePicture stops the preview, which is why the finally block restarts it even when
          // the wait is interrupted.
          camera.takePicture(null, null, null, pictureCallback);
          pictureTakenEvt.wait(stillCaptureTimeout);
        } catch (InterruptedException e) {
          check(e);
        } finally {
          // restart the stopped preview
          camera.startPreview();
        }
        // take the picture data and clear the field for the next capture
        capturedImage = pictureBuffer;
        pictureBuffer = null;
      }
      if (capturedImage != null) {
        memoryStream = new NMemoryStream(capturedImage);
      }
    }

    // Without a registered callback the picture is dropped and NONE is returned. OK is returned
    // only after the callback has been invoked.
    if (stillCapturedCallback != null) {
      NPropertyBag propertyBag = new NPropertyBag();
      propertyBag.add("Transform", Integer.valueOf(getFlipType(this, orientationAtCapture).getValue()));
      stillCapturedCallback.stillCaptured(this, memoryStream, null, propertyBag, pCaptureParam);
      return NCameraStatus.OK;
    }
    return NCameraStatus.NONE;
  }

  @Override
  protected void dispose(boolean disposing) {
    super.dispose(disposing);
  }

  /**
   * Cancels any running autofocus, starts a new one, and waits up to 20 seconds for focusCallback.
   * A timeout leaves focusResult false, so it is reported as AUTO_FOCUS_FAILURE in the same way as
   * a failed focus.
   */
  @Override
  public NCameraStatus focusCamera() {
    if (!isFocusSupported()) {
      check(new UnsupportedOperationException("Camera focus is not supported"));
    }
    boolean result = false;
    synchronized (this) {
      synchronized (focusEvt) {
        camera.cancelAutoFocus();
        camera.autoFocus(focusCallback);
        try {
          focusResult = false;
          focusEvt.wait(focusTimeout);
          result = focusResult; // set by the focus callback
        } catch (InterruptedException e) {
          check(e);
        }
      }
    }
    if (result) {
      return NCameraStatus.OK;
    } else {
      return NCameraStatus.AUTO_FOCUS_FAILURE;
    }
  }

  @Override
  public NVideoFormat getCameraCurrentStillFormat() {
    try {
      return (NVideoFormat) pictureFormat.clone();
    } catch (CloneNotSupportedException e) {
      check(e);
      return null;
    }
  }

  /**
   * Blocks until a preview frame is queued and returns the oldest one, removing it so the queue no
   * longer closes it. Once capturing stops, it returns null, either at once or after
   * stopCapturingInternal() wakes it.
   */
  @Override
  public NImage getCameraFrame() {

    NImage image = null;
    synchronized (captureLock) {
      while (isCapturing()) {
        // The loop recheck matters because a wake can come from stopCapturingInternal() with the
        // queue still empty. In that case the while condition ends the loop.
        if (getImageQueue().size() <= 0) {
          try {
            long startTime = System.currentTimeMillis();
            captureLock.wait();
          } catch (InterruptedException e) {
            // keep waiting while capturing
          }
        } else {
          image = getImageQueue().remove(0);
          break;
        }
      }
    }

    return image;
  }

  /**
   * Returns clones so callers can't alter the stored list. The result is null, not an empty array,
   * when there are no still formats.
   */
  @Override
  public NVideoFormat[] getCameraStillFormats() {
    NVideoFormat[] formats = null;
    if (pictureFormats != null && pictureFormats.size() > 0) {
      formats = new NVideoFormat[pictureFormats.size()];
      for (int i = 0; i < pictureFormats.size(); i++) {
        try {
          formats[i] = (NVideoFormat) pictureFormats.get(i).clone();
        } catch (CloneNotSupportedException e) {
          NDMMediaDevice.check(e);
        }
      }
    }
    return formats;
  }

  /**
   * Returns a clone of the active preview format. The preview callback stores this clone back into
   * previewFormat on every frame.
   */
  @Override
  public NMediaFormat getCurrentFormat() {
    try {
      return (NVideoFormat) previewFormat.clone();
    } catch (CloneNotSupportedException e) {
      check(e);
      return null;
    }
  }

  @Override
  public String getDisplayName() {
    String name = new String();
    if ((facing == Camera.CameraInfo.CAMERA_FACING_FRONT)) {
      name = "Front";
    } else {
      name = "Rear";
    }
    name = getMake() + " Camera (" + name + ")";
    return name;
  }

  /**
   * Reads the first focus area from the camera and converts its Android coordinates to the 0..1
   * range. The result is null when regions are unsupported or no area is set.
   */
  @Override
  public NRectF getFocusRegion() {
    if (!isFocusRegionSupported()) {
      return null;
    }
    Parameters parameters = camera.getParameters();
    List<Camera.Area> focusList = parameters.getFocusAreas();
    if (focusList != null && focusList.size() > 0) {
      Camera.Area region = focusList.get(0);
      float left = NDMAndroidCameraDevice.androidToFocusRegionCoordinate(region.rect.left);
      float top = NDMAndroidCameraDevice.androidToFocusRegionCoordinate(region.rect.top);
      float right = NDMAndroidCameraDevice.androidToFocusRegionCoordinate(region.rect.right);
      float bottom = NDMAndroidCameraDevice.androidToFocusRegionCoordinate(region.rect.bottom);
      NRectF result = new NRectF(left, top, right, bottom);
      return result;
    }
    return null;
  }

  /**
   * Works like getCameraStillFormats(). Preview formats are cloned, and the result is null when
   * the list is empty.
   */
  @Override
  public NMediaFormat[] getFormats() {
    NMediaFormat[] arr = null;
    if (previewFormats != null && previewFormats.size() > 0) {
      arr = new NMediaFormat[previewFormats.size()];
      for (int i = 0; i < previewFormats.size(); i++) {
        try {
          arr[i] = (NMediaFormat) previewFormats.get(i).clone();
        } catch (CloneNotSupportedException e) {
          NDMMediaDevice.check(e);
        }
      }
    }
    return arr;
  }

  /**
   * The result combines the display name and the index, in the form "<make> Camera (Rear) #0".
   */
  @Override
  public String getId() {
    String cameraId = getDisplayName() + " #" + id;
    return cameraId;
  }

  /**
   * Opens the camera only long enough to read its parameters, then releases it. It fills the
   * preview and still format lists and chooses the defaults. Preview formats are added to lists
   * that persist, and contains() uses NVideoFormat equality, so duplicate size and rate pairs are
   * skipped.
   */
  public final void initialize() {
    Camera camera = Camera.open(id);
    Parameters cameraParams = camera.getParameters();
    // format
    List<Camera.Size> mSupportedPreviewSizes = cameraParams.getSupportedPreviewSizes();
    for (Camera.Size tempSize : mSupportedPreviewSizes) {
      List<int[]> fpsRanges = cameraParams.getSupportedPreviewFpsRange();

      for (int[] fpsRange : fpsRanges) {
        NVideoFormat tempFormat = new NVideoFormat();
        tempFormat.setWidth(tempSize.width);
        tempFormat.setHeight(tempSize.height);
        // NV21 four character code
        tempFormat.setMediaSubtype(825382478);
        // Only the minimum of each Android fps range is kept, as a rational over 1000. A range of
        // 15000..30000 becomes 15000/1000, that is 15 fps.
        NRational fps = new NRational(fpsRange[0], 1000);
        tempFormat.setFrameRate(fps);
        if (!previewFormats.contains(tempFormat)) {
          previewFormats.add(tempFormat);
        }
      }
    }

    // find suitable default video format
    NVideoFormat format = null;
    NVideoFormat videoFormat = null;
    for (NMediaFormat mediaFormat : previewFormats) {
      videoFormat = (NVideoFormat) mediaFormat;
      if (videoFormat.getWidth() == 640 && videoFormat.getHeight() == 480) {
        if (format == null) {
          format = videoFormat;
        } else {
          // Among 640x480 formats, it keeps the highest minimum rate that is still within the cap,
          // and replaces a pick above the cap with any pick under it. Minimums of 30000, 15000 and
          // 24000 in that order are handled this way. 30000 is taken first, then replaced by 15000
          // because it is under the cap, and then 24000 wins as the higher rate within the cap.
          if (videoFormat.getFrameRate().numerator <= DEFAULT_MAX_FPS && format.getFrameRate().numerator <= DEFAULT_MAX_FPS) {
            if (format.getFrameRate().numerator < videoFormat.getFrameRate().numerator) {
              format = videoFormat;
            }
          } else if (videoFormat.getFrameRate().numerator <= DEFAULT_MAX_FPS && format.getFrameRate().numerator > DEFAULT_MAX_FPS) {
            format = videoFormat;
          }
        }
      }
    }

    if (format != null) {
      try {
        previewFormat = (NVideoFormat) format.clone();
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }

    // When no 640x480 size exists, the camera's current preview size and the minimum of its
    // current fps range are used instead.
    if (previewFormat == null) {
      previewFormat = new NVideoFormat();
      previewFormat.setWidth(cameraParams.getPreviewSize().width);
      previewFormat.setHeight(cameraParams.getPreviewSize().height);
      previewFormat.setMediaSubtype(825382478);
      int[] range = new int[2];
      range[0] = 0;
      range[1] = 0;
      cameraParams.getPreviewFpsRange(range);
      NRational frameRate = new NRational(range[0], 1000);
      previewFormat.setFrameRate(frameRate);
    }
    // still pictures formats
    for (Camera.Size size : cameraParams.getSupportedPictureSizes()) {
      NVideoFormat stillFormat = new NVideoFormat();
      stillFormat.setWidth(size.width);
      stillFormat.setHeight(size.height);
      stillFormat.setMediaSubtype(825382478);
      pictureFormats.add(stillFormat);
    }
    NVideoFormat stillFormat = null;
    if (pictureFormats != null && !pictureFormats.isEmpty()) {

      // The default still format is the largest by pixel area. When two have equal area, the first
      // one listed wins.
      for (NVideoFormat videoFormat1 : pictureFormats) {
        if (stillFormat == null) {
          stillFormat = videoFormat1;
        } else {
          if (videoFormat1.getWidth() * videoFormat1.getHeight() > stillFormat.getWidth() * stillFormat.getHeight()) {
            stillFormat = videoFormat1;
          }
        }
      }
    }
    if (stillFormat != null) {
      try {
        pictureFormat = (NVideoFormat) stillFormat.clone();
      } catch (CloneNotSupportedException e) {
        e.getMessage();
      }
    }
    if (pictureFormat == null) {
      pictureFormat = new NVideoFormat();
      pictureFormat.setWidth(cameraParams.getPictureSize().width);
      pictureFormat.setHeight(cameraParams.getPictureSize().height);
      pictureFormat.setMediaSubtype(825382478);
    }
    // Region support follows the driver's reported maximum number of focus areas. General focus is
    // marked as supported for every camera.
    isFocusRegionSupported = cameraParams.getMaxNumFocusAreas() > 0;
    isFocusSupported = true;
    camera.release();
  }

  @Override
  public boolean isFocusRegionSupported() {
    return isFocusRegionSupported;
  }

  @Override
  public boolean isFocusSupported() {
    return isFocusSupported;
  }

  /**
   * Passing null focus areas hands region selection back to the camera driver. Cancelling
   * autofocus then stops any focus run still in progress.
   */
  @Override
  public void resetFocus() {
    if (!isFocusSupported()) {
      check(new UnsupportedOperationException("Camera focus is not supported"));
    }
    if (isFocusRegionSupported()) {
      Camera.Parameters parameters = camera.getParameters();
      parameters.setFocusAreas(null);
      camera.setParameters(parameters);
    }
    camera.cancelAutoFocus();
  }

  /**
   * Converts the 0..1 region to Android's -1000..1000 area coordinates and sets it as the only
   * focus area, with weight 1000, the top of Android's weight range.
   */
  @Override
  public void seFocusRegion(NRectF focusRegion) {
    int left = 0;
    int top = 0;
    int right = 0;
    int bottom = 0;
    try {
      left = focusCoordinateToAndroidCoordinate(focusRegion.left);
      top = focusCoordinateToAndroidCoordinate(focusRegion.top);
      right = focusCoordinateToAndroidCoordinate(focusRegion.right);
      bottom = focusCoordinateToAndroidCoordinate(focusRegion.bottom);
    } catch (IllegalStateException e) {
      NDMMediaDevice.check(e);
    }
    Rect androidRegion = new Rect(left, top, right, bottom);
    List<Camera.Area> cameraAreas = new ArrayList<Camera.Area>();
    cameraAreas.add(new Camera.Area(androidRegion, 1000));
    Camera.Parameters parameters = camera.getParameters();
    parameters.setFocusAreas(cameraAreas);
    camera.setParameters(parameters);
  }

  /**
   * The format must match an entry from initialize(). While capturing, the camera is restarted so
   * that setPictureSize takes the new size.
   */
  @Override
  public void setCameraCurrentStillFormat(NVideoFormat format) {
    if (!pictureFormats.contains(format)) {
      check(new IllegalArgumentException("Format is not supported"));
    }

    synchronized (getFrameLock) {
      if (!isCapturing()) {
        try {
          pictureFormat = (NVideoFormat) format.clone();
        } catch (CloneNotSupportedException e) {
          e.getMessage();
        }
      } else {
        stopCapturingInternal(false);
        try {
          pictureFormat = (NVideoFormat) format.clone();
        } catch (CloneNotSupportedException e) {
          e.getMessage();
        }
        startCapturing();
      }
    }
  }

  /**
   * A live session is restarted because the preview size and fps range are only applied in
   * startCapturing(). Holding getFrameLock keeps a still capture from running during the swap.
   */
  @Override
  public void setFormat(NMediaFormat format) {

    synchronized (getFrameLock) {
      if (!isCapturing()) {
        try {
          previewFormat = (NVideoFormat) format.clone();
        } catch (CloneNotSupportedException e) {
          e.getMessage();
        }
      } else {
        stopCapturingInternal(false);
        try {
          previewFormat = (NVideoFormat) format.clone();
        } catch (CloneNotSupportedException e) {
          e.getMessage();
        }
        startCapturing();
      }
    }

  }

  /**
   * Opens the camera on the capture thread and applies the current preview format, NV21, an fps
   * range, the picture size, and the flash and focus preferences. It then attaches a fresh texture
   * and the buffered callback, and starts the preview. If applying parameters fails, the camera
   * and thread are released before the failure is reported. Errors are rethrown as they are.
   */
  @Override
  public void startCapturing() {
    if (mImageQueue == null) {
      mImageQueue = new ArrayList<NImage>();
    }

    startCameraThread();
    if (camera == null) {
      captureThread.quit();
      captureThread = null;
      check(new IllegalStateException("Camera could not be opened"));
      return;
    }
    Camera.Parameters params = camera.getParameters();
    int[] selectedFps = null;

    try {
      params.setPreviewSize(previewFormat.getWidth(), previewFormat.getHeight());
      params.setPreviewFormat(ImageFormat.NV21);
      // The search starts from the requested frame rate as the minimum. Among ranges with the same
      // minimum, it keeps the one with the highest maximum, so 15000..30000 wins over
      // 15000..15000.
      selectedFps = new int[] {previewFormat.getFrameRate().numerator, 0};
      List<int[]> supportedFps = params.getSupportedPreviewFpsRange();
      // pick the supported range whose minimum matches the requested frame rate and whose maximum is the highest
      for (int[] fpsRanges : supportedFps) {
        if (fpsRanges[0] == selectedFps[0]) {
          if (fpsRanges[1] >= selectedFps[1]) {
            selectedFps = fpsRanges;
          }
        }
      }
      params.setPreviewFpsRange(selectedFps[0], selectedFps[1]);
      params.setPictureSize(pictureFormat.getWidth(), pictureFormat.getHeight());
      setFlashMode(params);
      Context ctx = NCore.getContext();
      SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
      String focusMode = pref.getString(FOCUS_MODE, DEFAULT_FOCUS_MODE);
      // A focus mode from preferences is applied only when the camera supports it. Otherwise the
      // supported modes are logged.
      if (focusMode != null && !focusMode.isEmpty()) {
        List<String> supportedFocusModes = params.getSupportedFocusModes();
        if (supportedFocusModes != null && !supportedFocusModes.isEmpty() && supportedFocusModes.contains(focusMode)) {
          params.setFocusMode(focusMode);
        } else {
          for (String focusMode1 : supportedFocusModes) {
            Log.i(TAG, "Focus mode present: " + focusMode1);
          }
        }
      }
      camera.setParameters(params);
    } catch (Throwable ex) {
      camera.release();
      camera = null;
      captureThread.quit();
      captureThread = null;
      if (ex instanceof Error) {
        throw (Error) ex;
      }
      check((Exception) ex);
      return;
    }
    if (surfaceTexture != null) {
      surfaceTexture.release();
    }
    surfaceTexture = new SurfaceTexture(id);
    try {
      camera.setPreviewTexture(surfaceTexture);
      camera.setPreviewCallbackWithBuffer(previewCallback);
    } catch (IOException e) {
      check(e);
    }
    // Buffers are sized from the preview size that has just been applied, so they must be added
    // after setParameters and before the preview starts.
    initCameraBuffers(this);
    orientationListener.enable();
    camera.startPreview();
    setCapturing(true);
  }

  @Override
  public void stopCapturing() {
    stopCapturingInternal(true);
  }
}
