/*
 * Holds which capture peripherals (barcode, user ID, RFID, face camera) are enabled and whether
 * the location restriction dialog is shown, and turns extras from an external app into an
 * EventIdData. setCaptureDeviceData fills the flags that the is...Support getters and
 * showLocationRestrictionDialog return; until it is called, each of them returns false.
 * getUserIDFromExternalApp resolves its extra keys from string resources and reads both values
 * through getEmployeeIDFromExternalApp.
 */
package com.pelnenor.captureperipherals.viewmodel;

import android.content.Context;
import android.os.Bundle;

import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.disposables.Disposable;
import androidx.lifecycle.MutableLiveData;
import com.pelnenor.captureperipherals.R;
import com.pelnenor.commonutils.bo.EventIdData;
import com.pelnenor.commonutils.bo.IdDataSubType;
import com.pelnenor.commonutils.util.DeviceSettings;

public class CapturePeripheralViewModel extends ViewModel {
  public static final String SHOW_LOCATION_RESTRICTION_DIALOG = "mShowLocationRestrictionDialog";
  public static final String ENABLE_BARCODE_KEY = "ENABLE_BARCODE_KEY";
  public static final String ENABLE_USERID_KEY = "ENABLE_USERID_KEY";
  public static final String ENABLE_RFID_KEY = "ENABLE_RFID_KEY";
  public static final String ENABLE_CAMERA_KEY = "ENABLE_CAMERA_KEY";
  private static final String LOG_TAG = CapturePeripheralViewModel.class.getSimpleName();
  public long mLastBarcodeCaptureTime;
  public MutableLiveData mLocationRefreshLiveData = new MutableLiveData();
  private boolean mEnableBarcode;
  private boolean mEnableUserId;
  private boolean mEnableRFID;
  private boolean mEnableFace;
  private boolean mShowLocationRestrictionDialog;
  private Disposable refreshLocationDisposable;

  /**
   * Never returns null: a null bundle, a missing key or a key mapped to null all give the empty
   * string, so callers test with length().
   */
  public String getEmployeeIDFromExternalApp(Bundle extras, String employeeExtraKey) {
    String empID = "";
    if (extras != null) {
      empID = extras.getString(employeeExtraKey, "");
    }
    return empID;
  }

  public EventIdData getUserIDFromExternalApp(Bundle extras, Context context) {
    String empIDExtra = context.getString(R.string.register_event_data_key_emp_id);
    String passTypeExtra = context.getString(R.string.register_event_data_key_pass_type);
    String employeeId = getEmployeeIDFromExternalApp(extras, empIDExtra);
    String passType = getEmployeeIDFromExternalApp(extras, passTypeExtra);
    // An empty string stands for a missing extra, so both the ID and the pass type must be present
    // to build the event data.
    if (employeeId.length() > 0 && passType.length() > 0) {
      // The pass type must match an IdDataSubType constant name exactly, case included; any other
      // text makes valueOf throw IllegalArgumentException.
      IdDataSubType idDataSubType = IdDataSubType.valueOf(passType);
      EventIdData eventIdData = new EventIdData();
      eventIdData.setTemplateData(employeeId.getBytes());
      eventIdData.setIdDataSubType(idDataSubType);
      eventIdData.setPeripheral(DeviceSettings.getPeripheral(idDataSubType));
      return eventIdData;
    }
    // Reached when either extra is missing or empty.
    return null;
  }

  public boolean isBarcodeSupport() {
    return mEnableBarcode;
  }

  public boolean isFaceSupport() {
    return mEnableFace;
  }

  public boolean isRFIDSupport() {
    return mEnableRFID;
  }

  public boolean isUserIdSupport() {
    return mEnableUserId;
  }

  @Override
  protected void onCleared() {
    super.onCleared();
    // Disposes only a subscription that is still live, then drops the reference.
    if (refreshLocationDisposable != null && !refreshLocationDisposable.isDisposed()) {
      refreshLocationDisposable.dispose();
    }
    refreshLocationDisposable = null;
  }

  /**
   * With a bundle, any absent key reads as false; for example, a bundle holding only
   * ENABLE_RFID_KEY=true enables RFID alone and hides the dialog. A null bundle enables
   * everything.
   */
  public void setCaptureDeviceData(Bundle id) {
    if (id != null) {
      mEnableBarcode = id.getBoolean(ENABLE_BARCODE_KEY);
      mEnableUserId = id.getBoolean(ENABLE_USERID_KEY);
      mEnableRFID = id.getBoolean(ENABLE_RFID_KEY);
      mEnableFace = id.getBoolean(ENABLE_CAMERA_KEY);
      mShowLocationRestrictionDialog = id.getBoolean(SHOW_LOCATION_RESTRICTION_DIALOG);
    } else {
      mEnableBarcode = true;
      mEnableFace = true;
      mEnableRFID = true;
      mEnableUserId = true;
      mShowLocationRestrictionDialog = true;
    }
  }

  public boolean showLocationRestrictionDialog() {
    return mShowLocationRestrictionDialog;
  }

  public interface LocationUpdate {
    boolean locationUpdateReceived();
  }
}
