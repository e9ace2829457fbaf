/*
 * An Android activity that drives an external capture device from button handlers: configure the
 * target service, connect, query info and status, and run fingerprint captures and sensor
 * readings. The configuration is a service class name and package, taken from a configuration
 * activity's result or from the launching intent's extras. ExternalCaptureDevice is built from
 * these, and the class's static DeviceTypes array decides whether the device counts as
 * fingerprint, sensor or both. Device callbacks fill the data type and resolution spinners and
 * show images and readings. While isCapturing is set, they chain further sense or capture calls,
 * some after a three-second delay, in an order chosen by the BC, AC and NC radio buttons.
 */
package com.pelnenor.ncheck.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Range;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.pelnenor.commonutils.activity.SystemUiUpdateActivity;
import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDevice;
import com.pelnenor.ncheck.device.CaptureDeviceListener;
import com.pelnenor.ncheck.device.CaptureDeviceServiceConstant;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;
import com.pelnenor.ncheck.device.ExternalCaptureDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CaptureDeviceServiceTest extends SystemUiUpdateActivity implements CaptureDeviceListener{
	/**
	 * Null whenever no device is connected; every handler checks it before use, and onDisconnect
	 * sets it back to null.
	 */
	CaptureDevice device = null;
	/**
	 * Seeded from DeviceTypes after configuration, then replaced by the info callback, which also
	 * fills the spinner, so spinner positions line up with this list only after getInfo has
	 * answered.
	 */
	List<CaptureDataType> mDataTypes = null;
	List<Point> mResolutions = null;
	String mCls = null;
	String mPkg = null;
	TextView mCaptureData;
	ImageView mImageView;
	
	private boolean isSensorDevice = false;
	private boolean isFingerprintDevice = false;
	
	/**
	 * Set by onCapture and cleared by onCancel; callbacks and delayed runnables check it, so
	 * clearing it stops the chain of follow-up sense and capture calls.
	 */
	private boolean isCapturing = false;
	
	/**
	 * When the spinner has no selection (position -1) or the list is null or shorter than the
	 * position, null is passed as the data type.
	 */
	private void callCancelCapture() {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerDataTypes);
		int pos = spinner.getSelectedItemPosition();
		CaptureDataType type = null;
		if (pos >= 0 && mDataTypes != null && pos < mDataTypes.size()) {
			type = mDataTypes.get(pos);
		}
		device.cancelCapture(type);
	}
	
	/**
	 * Both the type and the resolution may end up null; e.g. resolution position 1 with two known
	 * points picks the second point.
	 */
	private void callCapture() {
		Spinner spinner = (Spinner) findViewById(R.id.spinnerDataTypes);
		int pos = spinner.getSelectedItemPosition();
		CaptureDataType type = null;
		if (pos >= 0 && mDataTypes != null && pos < mDataTypes.size()) {
			type = mDataTypes.get(pos);
		}

		spinner = (Spinner) findViewById(R.id.spinnerResolution);
		pos = spinner.getSelectedItemPosition();
		Point point = null;
		if (pos >= 0 && mResolutions != null && pos < mResolutions.size()) {
			point = mResolutions.get(pos);
		}
		device.capture(type, point);
	}
	
	/**
	 * Any existing device is torn down first so its listener is not left attached to an old
	 * instance.
	 */
	public void onConnect(View view) {
		if (device != null) {
			onDisconnect(view);
		}
		
		if (mCls != null && mPkg != null) {			
			device = new ExternalCaptureDevice(this, mCls, mPkg);
			device.setCaptureDeviceListener(this);
			device.connect();
		} else {
			Toast.makeText(getApplicationContext(), "Please configure first.", Toast.LENGTH_SHORT).show();
		}
	}

	public void onDisconnect(View view) {
		if (device != null) {
			// The listener is removed before cancelling and disconnecting so callbacks raised
			// during teardown no longer reach this activity.
			device.setCaptureDeviceListener(null);
			device.cancelCapture(null);
			device.disconnect();
			device = null;
		} else {
			Toast.makeText(getApplicationContext(), "Not Connected.", Toast.LENGTH_SHORT).show();
		}
	}

	public void onInfo(View view) {
		if (device != null) {
			device.getInfo();
		} else {
			Toast.makeText(getApplicationContext(), "Not Connected.", Toast.LENGTH_SHORT).show();
		}
	}

	public void onStatus(View view) {
		if (device != null) {
			device.getStatus();
		} else {
			Toast.makeText(getApplicationContext(), "Not Connected.", Toast.LENGTH_SHORT).show();
		}
	}

	public void onMessage(View view) {
		if (device != null) {
			device.showMessage(DisplayMessageType.INFO, "Test Message");
		}
	}

	public void onResult(View view) {
		if (device != null) {
			device.showResult("Test User", 1, "08:45 AM", "04:45 PM");
		} else {
			Toast.makeText(getApplicationContext(), "Not Connected.", Toast.LENGTH_SHORT).show();
		}
	}

	public void onConfig(View view) {
		Intent intent = new Intent();
		// The text typed into editTextId is used as the intent action; if no activity handles it,
		// the exception from startActivityForResult is shown as a toast.
		EditText editTextId = (EditText) findViewById(R.id.editTextId);
		intent.setAction(editTextId.getText().toString());
		try
		{
			startActivityForResult(intent,CaptureDeviceServiceConstant.CONFIGURATION_REQUEST_CODE);
		}catch(Exception exp){
			Toast.makeText(getApplicationContext(), exp.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	public void onCapture(View view)
	{
		if(device != null)
		{
			// A sensor device with BC checked starts sensing on id 0; otherwise a fingerprint
			// device captures at once. A sensor-only device with another radio checked starts
			// nothing here, though isCapturing is still set.
			if(isSensorDevice && ((RadioButton)findViewById(R.id.radioButtonBC)).isChecked())
			{
				device.sense(0);
			}else if(isFingerprintDevice)
			{
				callCapture();
			}
			
			isCapturing = true;
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Not Connected.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void onCancel(View view) {
		// Cleared before anything else so pending delayed runnables see the cancel when they fire.
		isCapturing = false;
		
		if (device != null) {
			device.cancelSense(0);
			callCancelCapture();
		} else {
			Toast.makeText(getApplicationContext(), "Not Connected.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CaptureDeviceServiceConstant.CONFIGURATION_REQUEST_CODE) {

			if (resultCode == RESULT_OK) {
				mCls = data.getExtras().getString("com.pelnenor.ncheck.sdk.config.serviceclassname");
				mPkg = data.getExtras().getString("com.pelnenor.ncheck.sdk.config.servicepackagename");
				
				try
				{
					// Loads the named class in this process and reads its static DeviceTypes field
					// (get(null) needs a static field). Any failure, such as a missing class or
					// field or a wrong type, ends in a toast and leaves both flags unchanged.
					Class<?> mClass = Class.forName(mCls);
					Field deviceTypesField = mClass.getDeclaredField("DeviceTypes");
					
					List<CaptureDataType> dataTypes = new ArrayList<CaptureDataType>(
							Arrays.asList((CaptureDataType[])deviceTypesField.get(null)));
					mDataTypes = dataTypes;
					
					if(dataTypes.contains(CaptureDataType.FINGERPRINT))
					{
						isFingerprintDevice = true;
					}
					else
					{
						isFingerprintDevice = false;
					}
					
					if(dataTypes.contains(CaptureDataType.SENSOR))
					{
						isSensorDevice = true;
						// The default radio follows the device kind: BC for sensor devices, NC
						// otherwise.
						RadioButton radioBC = (RadioButton)findViewById(R.id.radioButtonBC);
						radioBC.setChecked(true);
					}
					else
					{
						isSensorDevice = false;
						RadioButton radioNC = (RadioButton)findViewById(R.id.radioButtonNC);
						radioNC.setChecked(true);
					}
					
				}catch(Exception exp)
				{
					Toast.makeText(getApplicationContext(), "Cannot read device types: " + exp, Toast.LENGTH_SHORT).show();
				}
				
				// Clearing the intent keeps onResume, which runs after this method, from
				// overwriting the new configuration with the launching intent's extras.
				setIntent(null);
			}
		}
	}

	@Override
	protected void onPause() {
		// The view argument is unused by onDisconnect, so null is passed; if nothing was
		// connected, this shows the "Not Connected." toast.
		onDisconnect(null);
		super.onPause();
	}

	@Override
	public void onDeviceServiceConencted() {
		
	}

	@Override
	public void onDeviceServiceDisconencted() {
		
	}

   @Override
    public void onDeviceStatusReceived(CaptureDeviceStatus status) {        
        Toast.makeText(getApplicationContext(), "Capture device status( status=" + status + ")",
                Toast.LENGTH_SHORT).show();
    }
	
    @Override
	public void onDeviceInfoReceived(final String name, final List<CaptureDataType> dataTypes,
                                     final List<Point> resolutions) {
		// Posted to the UI thread because the spinners and toast are UI work and the callback's
		// thread is not fixed here.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mDataTypes = dataTypes;
                mResolutions = resolutions;
		        Toast.makeText(getApplicationContext(), "Capture device infomation( name=" + name + ")",
        				Toast.LENGTH_SHORT).show();

				Spinner spinnerDataTypes = (Spinner) findViewById(R.id.spinnerDataTypes);
		        List<String> list = new ArrayList<String>();
		        if (dataTypes != null) {
		        	for (CaptureDataType type : dataTypes) {
				        list.add(type.name());
					}
		        }
		        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CaptureDeviceServiceTest.this,
	                    android.R.layout.simple_spinner_item, list);
		        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinnerDataTypes.setAdapter(adapter);

				Spinner spinnerResolution = (Spinner) findViewById(R.id.spinnerResolution);
		        list = new ArrayList<String>();
		        if (resolutions != null) {
		        	for (Point point : resolutions) {
		        		// Each resolution is labelled width X height, e.g. a 640 by 480 point
		        		// becomes 640X480.
		        		list.add(point.x + "X" + point.y);
					}
		        }
		        adapter = new ArrayAdapter<String>(CaptureDeviceServiceTest.this,
	                    android.R.layout.simple_spinner_item, list);
		        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        spinnerResolution.setAdapter(adapter);
			}
		});
	}

	@Override
	public void onCaptureDataReceived(CaptureDataType type, byte[] data, String metaData,
			byte[] comment) {
		// decodeByteArray returns null for bytes it cannot decode, which clears the image view.
		Bitmap mfingerprintimage = BitmapFactory.decodeByteArray(data, 0, data.length);
		mImageView.setImageBitmap(mfingerprintimage);
		
		if(isSensorDevice)
		{
			// With AC checked, the capture is cancelled and sensing restarts at once. With another
			// radio checked, the capture is cancelled and, 3000 ms later, sensing (BC) or another
			// capture follows.
			if(((RadioButton)findViewById(R.id.radioButtonAC)).isChecked())
			{
				if(device != null && isCapturing)
				{
					callCancelCapture();
					device.sense(0);
				}
			}
			else
			{
				if(device != null && isCapturing)
				{
					callCancelCapture();
				}
				
				if(device != null && isCapturing)
				{
					new Handler().postDelayed(new Runnable() {
				        @Override
				        public void run() {
				        	// Checked again because the user may cancel or disconnect during the
				        	// delay.
				        	if(device != null && isCapturing) {
					        	if(((RadioButton)findViewById(R.id.radioButtonBC)).isChecked())
				        		{
									device.sense(0);
								}
					        	else
					        	{
					        		callCapture();
					        	}
				        	}
				        }}, 3000);
				}
			}
		}
	}

	@Override
	public void onSensorDataReceived(int id, Range<Double> captureRange, double baseValue,
			double thresholdValue, String metaData, double value) {
		TextView text = (TextView)findViewById(R.id.textView);
		
		StringBuilder sb = new StringBuilder();
		sb.append(metaData).append("\r\n");
		// Pass needs the value to be strictly above the threshold; e.g. value 5.0 with threshold
		// 5.0 reports Fail.
		sb.append(value > thresholdValue ? "Pass\r\n" : "Fail\r\n");
		sb.append("Sensor:").append(id).append("\r\n");
		sb.append("Reading:").append(value).append("\r\n");
		sb.append("Threshold:").append(thresholdValue).append("\r\n");
		sb.append("Range:").append(captureRange.getLower()).append(" - ")
		.append(captureRange.getUpper())
		.append("\r\n");
		
		text.setText(sb.toString());
		
		// For fingerprint devices with BC, sensing stops once a reading exceeds the threshold and
		// a capture follows if still capturing. With AC, any reading stops sensing and schedules a
		// capture 3000 ms later.
		if(isFingerprintDevice) {
			if (((RadioButton)findViewById(R.id.radioButtonBC)).isChecked()) {
				if(value > thresholdValue) {
					if (device != null) {
						device.cancelSense(0);

						if (isCapturing) {
							callCapture();
						}
					}
				}
			} else if(((RadioButton)findViewById(R.id.radioButtonAC)).isChecked()) {
				if (device != null) {
					device.cancelSense(0);
				}

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (device != null && isCapturing) {
							callCapture();
						}
					}}, 3000);

			}
		} 
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id;
		id = item.getItemId();

		// The toolbar's up arrow, enabled in onCreate, acts as back.
		if (id == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		Intent intent = getIntent();
		// Both extras must be present; otherwise any configuration already held stays as it is.
		if (intent != null && intent.getStringExtra("com.pelnenor.ncheck.sdk.config.serviceclassname") != null
				&& intent.getStringExtra("com.pelnenor.ncheck.sdk.config.servicepackagename") != null) {
			mCls = intent.getStringExtra("com.pelnenor.ncheck.sdk.config.serviceclassname");
			mPkg = intent.getStringExtra("com.pelnenor.ncheck.sdk.config.servicepackagename");
			
		}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_device_service_test);
		
		mCaptureData = (TextView)findViewById(R.id.callbackTextView);
		mImageView = (ImageView)findViewById(R.id.CaptureImage);		
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.top_app_bar);
		// The toolbar becomes the support action bar so the up arrow handled in
		// onOptionsItemSelected appears.
		toolbar.setTitle("Dummy scanner config");
		setSupportActionBar(toolbar);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}
	
	
}
