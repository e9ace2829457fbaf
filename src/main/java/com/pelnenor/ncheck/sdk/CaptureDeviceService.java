/*
 * Abstract Android bound service that lets one client drive a capture device over a Messenger.
 * Requests arrive in IncomingHandler, which registers or unregisters the client and dispatches
 * capture, sensor, message and result requests to abstract methods that a subclass implements. The
 * subclass pushes data back through sendCapturedData, sendSensorDataUpdate and statusChanged. Each
 * of these builds a Message for the registered client, and a RemoteException drops that client.
 * Sends, unregistering and dropping the client all lock on the service instance.
 */
package com.pelnenor.ncheck.sdk;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.util.Range;

import com.pelnenor.ncheck.device.CaptureDataType;
import com.pelnenor.ncheck.device.CaptureDeviceStatus;
import com.pelnenor.ncheck.device.DisplayMessageType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public abstract class CaptureDeviceService extends Service {
	public static CaptureDataType[] DeviceTypes = new CaptureDataType[0];
	public abstract  String getName();
	public abstract  void start();
	public abstract  void stop();
	public abstract  CaptureDataType[]  getCaptureTypes();
	public abstract  Point[]  getImageSizes();
	public abstract  void cancelCapture(CaptureDataType type);
	public abstract  boolean capture(CaptureDataType type, Point dpi);
	public abstract  boolean sense(int sensorIndex);
	public abstract  void cancelSense(int sensorIndex);
	public abstract  void showMessage(DisplayMessageType type, String message);
	public abstract  void showResults(String name,int result,String time1,String time2);
	/**
	 * The Handler uses the no-argument constructor, so requests run on the Looper of the thread
	 * that constructs the service, which for a Service is the main thread.
	 */
	private final Messenger mMessenger = new Messenger(new IncomingHandler());
	 boolean mIsConnected =false;
	/**
	 * Only statusChanged changes this value, and it never sets it back to DISCONECTED.
	 */
	private CaptureDeviceStatus status= CaptureDeviceStatus.DISCONECTED;
	/**
	 * Holds the single registered client, or null when none is registered; every send checks it
	 * first.
	 */
	private Messenger mClient=null;
	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every binding gets the same binder, so every caller talks to the one IncomingHandler.
		return mMessenger.getBinder();
	}
class IncomingHandler extends Handler{
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100: // register client
			// A second registration while a client exists is ignored: start is not called again
			// and replies still go to the first client.
			if(mClient==null){
				// start runs before the client is stored, so the status and info replies that
				// follow already reflect a started device.
				start();
				mClient = msg.replyTo;
	    		Log.i(getName()," Client registered!");
	    		mIsConnected =true;
	    		sendStatus();
	    		sendInfo();
	    	}
			
			break;
		case 101: // unregister client
			synchronized(CaptureDeviceService.this){			
				if(mClient!=null){
					stop();
					mClient=null;
					mIsConnected=false;	
					sendStatus();
			    	Log.i(getName()," Client unregistered!");
				}			
		    }		
			break;
		case 300: // capture
			 	// The size becomes null when either resolution is 0, and a missing key also reads
			 	// as 0. For example, XRESOLUTION 500 with no YRESOLUTION gives capture a null dpi.
			 	Point size=null;
			 	CaptureDataType type=null;
			 	Bundle bundle=msg.getData();
				if(bundle!=null){				
					int x=bundle.getInt("XRESOLUTION");
					int y=bundle.getInt("YRESOLUTION");
					size =new Point(x,y);
					if((x==0) || (y==0)){
						size=null;
					}					
					if(bundle.getString("CAPTURE_TYPE") != null){
						// valueOf throws IllegalArgumentException for a name that is not a
						// CaptureDataType constant, and nothing here catches it.
						type =CaptureDataType.valueOf(bundle.getString("CAPTURE_TYPE") 	);
					}				
				}				
				capture(type, size);
				Log.i(getName(), "Capturing.");
			break;
		case 301: // stop capturing
			Bundle  bundles= msg.getData();
			// cancelCapture receives null when the request names no capture type.
			CaptureDataType stopType= null;
			if(bundles.getString("CAPTURE_TYPE") != null){
				stopType =CaptureDataType.valueOf(bundles.getString("CAPTURE_TYPE") 	);
			}
			Log.i(getName(), "Stop capturing");
			cancelCapture(stopType);			
			break;
		case 201: // get info
			sendInfo();
			break;
		case 203: // get status
			sendStatus();
			break;		
		case 302: // show message
			Bundle  bundleMessage= msg.getData();
			 
			// INFO is used when MESSAGE_TYPE is absent, and the message text itself may be null.
			DisplayMessageType dt= DisplayMessageType.INFO;
			if(bundleMessage.getString("MESSAGE_TYPE") != null){
				dt =DisplayMessageType.valueOf(bundleMessage.getString("MESSAGE_TYPE") 	);
			}	
			String m=bundleMessage.getString("MESSAGE");
			showMessage(dt, m);
			break;	
		case 303: // show results
			Bundle  bundleResults= msg.getData();
			 
			if(bundleResults!=null){			
				
				
				String name=bundleResults.getString("NAME");			 
				// A missing INOUT reads as 0.
				int  inout=bundleResults.getInt("INOUT");
				String t1=bundleResults.getString("TIME1");	
				String t2=bundleResults.getString("TIME2");	
				
				showResults(name, inout, t1, t2);
				
			}			
			
		 
		  
			break;	
		case 304: // read sensor
			Bundle  bundleSensor= msg.getData();
			// The sensor index defaults to 0 when no SENSOR_INDEX is given.
			int sensorIndex =0;
			if(bundleSensor!=null){				
				sensorIndex =bundleSensor.getInt("SENSOR_INDEX");						 
			}
			sense(sensorIndex);
			Log.i(getName(), "Reading sensor, index:"+sensorIndex+".");
			break;
		case 305: // cancel sensor reading
			Bundle  bundleSensorCancel= msg.getData();
			int senorIndexCancel =0;
			if(bundleSensorCancel!=null){				
				senorIndexCancel =bundleSensorCancel.getInt("SENSOR_INDEX");						 
			}
			cancelSense(senorIndexCancel);
			Log.i(getName(), "Stop reading sensor, index:"+senorIndexCancel+".");
			break;

		default:
			// Unknown request codes fall through to the base Handler.
			super.handleMessage(msg);
		}
	}
}

private void sendInfo() {
	if(mClient!=null){
		
		Message msg= Message.obtain(null, 201);
		Bundle bundle =new Bundle();
		bundle.putString("DEVICE_NAME", getName());
		// getCaptureTypes must return non-null here, because this loop has no null guard, unlike
		// the one for getImageSizes.
		CaptureDataType []types=getCaptureTypes();
		ArrayList<String> captureTypes= new ArrayList<String>();		
		for (CaptureDataType captureDataType : types) {
			captureTypes.add(captureDataType.name());
		}		
		bundle.putStringArrayList("CAPTURE_TYPES",captureTypes);
		 Point []  sizes=this.getImageSizes();
		 // These two lists are parallel: entry i of each comes from the same Point, so a client
		 // pairs them by index.
		 ArrayList<Integer> xResolutions= new ArrayList<Integer>();
		 ArrayList<Integer> yResolutions= new ArrayList<Integer>();
		 if(sizes!=null){
			 for (Point point : sizes) {
			     xResolutions.add(Integer.valueOf(point.x));
			     yResolutions.add(Integer.valueOf(point.y));
		     }
		 }
		 
		 bundle.putIntegerArrayList("XRESOLUTIONS",xResolutions);
		 bundle.putIntegerArrayList("YRESOLUTIONS",yResolutions);
		 msg.setData(bundle);
		try {
			// mClient is checked again under the lock, because unregistering or dropClient can
			// clear it after the outer check.
			synchronized (this) {
				if(mClient!=null){
					mClient.send(msg);
				}
			}
			
		} catch (RemoteException e) {
			// There is no retry; the client is simply removed and must register again.
			dropClient(e);
		}
	}
	else
		Log.i(getName(), "Client is not registered");
		
}
private void sendStatus(){
	  // Send data as a String
	if(mClient!=null){
        Message msg = Message.obtain(null, 203);
        Bundle values= new Bundle();
        
        // Only the enum name is sent, and the client reads it back from the STATUS key.
        values.putString("STATUS", status.name());
        msg.setData(values);          
        try {
        	synchronized (this) {
        		if(mClient!=null)
        			mClient.send(msg);
			}
            
        } catch (RemoteException e) {
        	dropClient(e);
        }
	}
	else		
		Log.i(getName(), "Client is not registered to send the status");
}
/**
 * A DISCONECTED report is not stored, but it still triggers a send, so the client receives the
 * previously stored status.
 */
public void statusChanged(CaptureDeviceStatus status){
    if(status != CaptureDeviceStatus.DISCONECTED)
    	setStatus(status);
    sendStatus();
}
/**
 * Synchronized so the write shares the lock used by the send paths.
 */
private synchronized void setStatus(CaptureDeviceStatus status){
	this.status= status;
}
/**
 * Unlike the unregister request, this clears the client without calling stop().
 */
private void dropClient(RemoteException e){
	Log.w(getName(), "Client is unreachable, unregistering it", e);
	synchronized (this) {
		mClient=null;
		mIsConnected=false;
	}
}

/**
 * Sends captured  data to the client. 
 * @param type
 * @param data
 * @param plainText
 * @param compressTemplate
 */
public void sendCapturedData(CaptureDataType type,Bitmap data,String plainText, byte[]  compressTemplate){
				
		if(mClient!=null){
		try{
				
	        // The reply uses code 202; each optional part is added to the bundle only when it is
	        // non-null.
	        Message msg = Message.obtain(null, 202);
	        Bundle values= new Bundle();
	        // A null type falls back to the first entry of getCaptureTypes, when that array is
	        // non-empty.
	        if((type==null)&&(this.getCaptureTypes()!=null)&&(this.getCaptureTypes().length>0))
	        	type=this.getCaptureTypes()[0];
	        if(type!=null){
	        	values.putString("CAPTURE_TYPE", type.name());
	        }
	        if(data!=null){
	        	ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        	// The bitmap is sent as JPEG bytes at quality 70, not as a Bitmap.
	        	data.compress(Bitmap.CompressFormat.JPEG, 70, stream);
	        	values.putByteArray("CAPTURED_DATA", stream.toByteArray());
				}
	        if(plainText!=null){
	        	values.putString("TEXT_DATA", plainText);
	        }
	        if(compressTemplate!=null){
	        	values.putByteArray("TEMPLATE_DATA", compressTemplate);
	        }
	        msg.setData(values);    
	        try {
	        	synchronized (this) {
		       		if(mClient!=null){
		       			mClient.send(msg);
		       		}
				}
	        } catch (RemoteException e) {	        	
	        	dropClient(e);
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}



/**
 * Sends the value of the sensor to the client.
 * @param index
 * @param range
 * @param unitName
 * @param Value
 */
public void sendSensorDataUpdate( int index, Range<Double> range, double threshold, double distance_to_threshold, String unitName, double Value){
	if(mClient!=null){
		try{				
	        Message msg = Message.obtain(null, 204);
	        Bundle values= new Bundle();   
			values.putInt("SENSOR_INDEX", index);
			// range and both of its bounds must be non-null, or the NullPointerException is caught
			// below and nothing is sent.
			values.putDouble("SENSOR_RANGE_LOWER", range.getLower().doubleValue());
			values.putDouble("SENSOR_RANGE_UPPER", range.getUpper().doubleValue());
			// The SENSOR_THRESHOLD key carries distance_to_threshold; the threshold argument
			// itself is not sent.
			values.putDouble("SENSOR_THRESHOLD", distance_to_threshold);
			// The SENSOR_MESSAGE key carries the unit name.
			values.putString("SENSOR_MESSAGE", unitName);
			values.putDouble("SENSOR_VALUE", Value);	        
	        msg.setData(values);    
	        try {
	        	synchronized (this) {
		       		if(mClient!=null){
		       			mClient.send(msg);
		       		}
				}
	        } catch (RemoteException e) {	        	
	        	dropClient(e);
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}	
		}
}

public static  void  launchTestActivity(Class<?> clazz,Activity activity){
	if(activity!=null&&clazz!=null){
		// The intent always targets CaptureDeviceServiceTest and passes the given class name and
		// the caller's package as extras; SINGLE_TOP reuses that activity if it is already on top.
		Intent i=new Intent(activity,CaptureDeviceServiceTest.class);
		i.putExtra("com.pelnenor.ncheck.sdk.config.serviceclassname", clazz.getName());
		i.putExtra("com.pelnenor.ncheck.sdk.config.servicepackagename", activity.getPackageName());
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(i);
	}
}
/**
 * With a non-null class, the activity returns RESULT_OK with the class and package extras. With a
 * null class it returns RESULT_CANCELED with an empty intent, and with a null activity nothing is
 * set.
 */
public static   void setConfigurationResult(Class<?> clazz, Activity activity) {
	Intent i= new Intent();
	if(activity!=null){
		if(clazz!=null){
			i.putExtra("com.pelnenor.ncheck.sdk.config.serviceclassname", clazz.getName());
			i.putExtra("com.pelnenor.ncheck.sdk.config.servicepackagename", activity.getPackageName());
			 activity.setResult(Activity.RESULT_OK, i);
		}
		else{
			 activity.setResult(Activity.RESULT_CANCELED, i);
		}
	}
	
	}
}
