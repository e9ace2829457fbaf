/*
 * Implements CaptureDevice by binding to a service in another package and exchanging Messenger
 * messages with it. connect binds, and onServiceConnected registers this client's reply Messenger
 * and sets mReady, after which getInfo, getStatus, capture and sense begin sending. Replies arrive
 * on IncomingHandler, which unpacks each Bundle into a CaptureDeviceListener callback. Receiving
 * data does not clear mCapturing or mSensing, so a new capture or sense needs a cancel first.
 * disconnect unregisters and unbinds.
 */
package com.pelnenor.ncheck.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Range;

import java.util.ArrayList;
import java.util.List;

public class ExternalCaptureDevice implements CaptureDevice
{
	/**
	 * Set when the service connects and cleared on disconnect; every sending method checks it
	 * first.
	 */
	Messenger mService = null;
	/**
	 * Result of bindService; disconnect unbinds only when this is true.
	 */
	boolean mIsBound;
	/**
	 * True only after the register message was sent; capture, sense, getInfo and getStatus need
	 * it, while showMessage and showResult need only mService.
	 */
	boolean mReady = false;
	/**
	 * Only one capture and one sense may be outstanding at a time. These flags are cleared by
	 * cancelCapture and cancelSense, and when the service disconnects.
	 */
	boolean mCapturing = false;
	boolean mSensing = false;
	private Activity mHost;
	private String mCls = null;
	private String mPkg = null;
	private CaptureDeviceListener mCaptureDeviceListener = null;

	/**
	 * Created through the no-argument Handler constructor while this object's fields are
	 * initialised, so it runs on the Looper of the constructing thread, which must have one.
	 */
	class IncomingHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case CaptureDeviceServiceConstant.MSG_INFO:
					Bundle data = msg.getData();
					String imageName = data.getString(CaptureDeviceServiceConstant.KEY_DEVICE_NAME);

					List<String> names = data.getStringArrayList(CaptureDeviceServiceConstant.KEY_CAPTURE_TYPES);
					List<CaptureDataType> textypes = new ArrayList<CaptureDataType>();
					List<Point> res = new ArrayList<Point>();
					for (String name : names)
					{
						// Each name must match a CaptureDataType constant exactly, or valueOf
						// throws IllegalArgumentException.
						textypes.add(CaptureDataType.valueOf(name));
					}

					List<Integer> xRes = data.getIntegerArrayList(CaptureDeviceServiceConstant.KEY_XRESOLUTIONS);
					List<Integer> yRes = data.getIntegerArrayList(CaptureDeviceServiceConstant.KEY_YRESOLUTIONS);
					// Resolutions are paired by index, so x [640, 1280] and y [480, 720] give
					// (640,480) and (1280,720); if either list is missing or their sizes differ,
					// the list stays empty.
					if (xRes != null && yRes != null)
						if (xRes.size() == yRes.size())
						{
							for (int i = 0; i < xRes.size(); i++)
							{
								res.add(new Point(xRes.get(i), yRes.get(i)));
							}
						}
					Point max_res = new Point(data.getInt(CaptureDeviceServiceConstant.KEY_CAPTURE_XRESOLUTION),
							data.getInt(CaptureDeviceServiceConstant.KEY_CAPTURE_YRESOLUTION));
					if (max_res.x != 0 && max_res.y != 0)
						;
					CaptureDeviceListener listener = getCaptureDeviceListener();
					if (listener != null)
						listener.onDeviceInfoReceived(imageName, textypes, res);
					break;
				case CaptureDeviceServiceConstant.MSG_DATA:
					CaptureDeviceListener deviceListener = getCaptureDeviceListener();
					if (deviceListener != null)
					{

						// The capture type string must be present and name a CaptureDataType
						// constant.
						CaptureDataType dataType = CaptureDataType.valueOf(msg.getData()
								.getString(CaptureDeviceServiceConstant.KEY_CAPTURE_TYPE));
						msg.getData().getInt(CaptureDeviceServiceConstant.KEY_CAPTURE_XRESOLUTION);
						msg.getData().getInt(CaptureDeviceServiceConstant.KEY_CAPTURE_YRESOLUTION);
						// Bundle getters return null for absent keys, so any of the three payloads
						// may reach the listener as null.
						deviceListener.onCaptureDataReceived(dataType,
								msg.getData().getByteArray(CaptureDeviceServiceConstant.KEY_BITMAP_DATA),
								msg.getData().getString(CaptureDeviceServiceConstant.KEY_TEXT_DATA),
								msg.getData().getByteArray(CaptureDeviceServiceConstant.KEY_BINARY_DATA));
					}
					break;
				case CaptureDeviceServiceConstant.MSG_STATUS:
					Bundle statusData = msg.getData();
					CaptureDeviceListener statusListener = getCaptureDeviceListener();
					if (statusListener != null)
					{
						// The status string must name a CaptureDeviceStatus constant.
						CaptureDeviceStatus Status = CaptureDeviceStatus.valueOf(statusData.getString(CaptureDeviceServiceConstant.KEY_STATUS));
						statusListener.onDeviceStatusReceived(Status);
					}
					break;
				case CaptureDeviceServiceConstant.MSG_SENSORUPDATE:
					CaptureDeviceListener senselistener = getCaptureDeviceListener();
					if (senselistener != null)
					{
						int index = msg.getData().getInt(CaptureDeviceServiceConstant.KEY_SENSOR_INDEX);
						// getDouble returns 0.0 for an absent key, so missing bounds give the
						// range [0, 0]; Range rejects a lower bound above the upper with
						// IllegalArgumentException.
						Double rangeLower = msg.getData().getDouble(CaptureDeviceServiceConstant.KEY_SENSOR_RANGE_LOWER);
						Double rangeUpper = msg.getData().getDouble(CaptureDeviceServiceConstant.KEY_SENSOR_RANGE_UPPER);
						double precision = msg.getData().getDouble(CaptureDeviceServiceConstant.KEY_SENSOR_PRECISION);
						double threshold = msg.getData().getDouble(CaptureDeviceServiceConstant.KEY_SENSOR_THRESHOLD);
						String message = msg.getData().getString(CaptureDeviceServiceConstant.KEY_SENSOR_MESSAGE);
						double sensorVal = msg.getData().getDouble(CaptureDeviceServiceConstant.KEY_SENSOR_VALUE);
						senselistener.onSensorDataReceived(index, new Range<Double>(rangeLower, rangeUpper), precision, threshold, message, sensorVal);
					}
					break;
				default:
					// Codes this client does not handle go to the base Handler.
					super.handleMessage(msg);
			}
		}
	}

	/**
	 * Sent as replyTo on register and unregister so the service routes replies to IncomingHandler.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());

	/** implementation for how to interact with the service */
	private ServiceConnection mConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder service)
		{
			mService = new Messenger(service);
			try
			{
				Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
				// mReady is set only if the register message went out; on RemoteException it stays
				// false, yet the listener below is still told the service connected.
				mReady = true;
			}
			catch (RemoteException e)
			{
				// service has crashed so it can be handled here.
			}
			CaptureDeviceListener listener = getCaptureDeviceListener();
			if (listener != null)
				listener.onDeviceServiceConencted();
		}

		@Override
		public void onServiceDisconnected(ComponentName className)
		{
			// The service is gone, so no capture or sense is outstanding any more.
			mCapturing = false;
			mSensing = false;
			// With mService null and mReady false, every request method does nothing until
			// onServiceConnected runs again.
			mService = null;
			mIsBound = false;
			mReady = false;
			CaptureDeviceListener listener = getCaptureDeviceListener();
			if (listener != null)
				listener.onDeviceServiceDisconencted();
		}
	};

	/**
	 * Synchronized like the setter, so a listener set on one thread is seen by the handler thread.
	 */
	private synchronized CaptureDeviceListener getCaptureDeviceListener()
	{
		return mCaptureDeviceListener;
	}

	public ExternalCaptureDevice(Activity host, String cls, String pkg)
	{
		mCls = cls;
		mPkg = pkg;
		mHost = host;
	}

	@Override
	public void cancelCapture(CaptureDataType type)
	{
		// Sends only when a capture is outstanding; the type argument is not sent, and the message
		// carries no data.
		if (mService != null)
			if (mCapturing)
				try
				{
					Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_CANCEL_CAPTURE);
					mService.send(msg);
					mCapturing = false;
				}
				catch (RemoteException e)
				{
					// service has crashed so it can be handled here.
				}
	}

	@Override
	public void cancelSense(int index)
	{
		// Both booleans are evaluated with &, which gives the same result as && here; the sensor
		// index is sent so the service knows which sensing to stop.
		if (mService!= null & mSensing)
		{
			try
			{
				Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_CANCEL_SENSE);
				Bundle data = new Bundle();
				data.putInt(CaptureDeviceServiceConstant.KEY_SENSOR_INDEX, index);
				msg.setData(data);
				mService.send(msg);		
				mSensing = false;
			}
			catch (RemoteException e)
			{
				// service has crashed so it can be handled here.
			}			
		}
	}

	@Override
	public void capture(CaptureDataType type, Point resolution)
	{
		// A second capture before cancelCapture or a disconnect is dropped silently.
		if (mService != null)
			if (mReady && !mCapturing)
				try
				{
					Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_CAPTURE);
					Bundle data = new Bundle();
					// A null type or a non-positive resolution, such as (0, 480), leaves those
					// keys out of the message.
					if (type != null)
						data.putString(CaptureDeviceServiceConstant.KEY_CAPTURE_TYPE, type.name());
					if (resolution != null)
						if ((resolution.x > 0) && (resolution.y > 0))
						{
							data.putInt(CaptureDeviceServiceConstant.KEY_CAPTURE_XRESOLUTION, resolution.x);
							data.putInt(CaptureDeviceServiceConstant.KEY_CAPTURE_YRESOLUTION, resolution.y);
						}
					msg.setData(data);
					mService.send(msg);
					// Set only after a successful send, so a failed send leaves capture available
					// for a retry.
					mCapturing = true;
				}
				catch (RemoteException e)
				{
					// service has crashed so it can be handled here.
				}
	}

	@Override
	public void connect()
	{
		Intent activityIntent = new Intent();
		// An explicit intent by package and class; BIND_AUTO_CREATE starts the service if needed,
		// and onServiceConnected arrives later, so requests made right after connect are dropped
		// until mReady is set.
		activityIntent.setClassName(mPkg, mCls);
		mIsBound = mHost.bindService(activityIntent, mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void disconnect()
	{
		if (mIsBound)
		{
			if (mService != null)
			{
				try
				{
					// Unregisters before unbinding so the service stops replying to this
					// Messenger; a send failure is ignored because unbinding proceeds anyway.
					Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mService.send(msg);
				}
				catch (RemoteException e)
				{
					// there is nothing special we need to do if the service has crashed.
				}
			}
			mHost.unbindService(mConnection);
			mIsBound = false;
			mReady = false;
			mService = null;
		}
	}

	@Override
	public void getInfo()
	{
		if (mService != null)
			if (mReady)
				try
				{
					// The reply returns as MSG_INFO and is delivered through onDeviceInfoReceived.
					Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_INFO);
					mService.send(msg);
				}
				catch (RemoteException e)
				{
					// service has crashed so it can be handled here.
				}
	}

	@Override
	public void getStatus()
	{
		if (mService != null)
			if (mReady)
				try
				{
					// The reply returns as MSG_STATUS and is delivered through
					// onDeviceStatusReceived.
					Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_STATUS);
					mService.send(msg);
				}
				catch (RemoteException e)
				{
					// service has crashed so it can be handled here.
				}
	}

	@Override
	public void sense(int index)
	{
		// Only one sense may be outstanding regardless of index, so sense(1) while sense(0) is
		// pending is dropped.
		if (mService != null)
			if (mReady && !mSensing)
				try
				{
					Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_SENSE);
					Bundle data = new Bundle();
					data.putInt(CaptureDeviceServiceConstant.KEY_SENSOR_INDEX, index);
					msg.setData(data);
					mService.send(msg);
					mSensing = true;					
				}
				catch (RemoteException e)
				{
					// service has crashed so it can be handled here.
				}
	}

	@Override
	public synchronized void setCaptureDeviceListener(CaptureDeviceListener listener)
	{
		this.mCaptureDeviceListener = listener;
	}

	@Override
	public void showMessage(DisplayMessageType messageType, String message)
	{
		if (mService != null)
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString(CaptureDeviceServiceConstant.KEY_MESSAGE, message);
				// The message type travels as its toString form.
				bundle.putString(CaptureDeviceServiceConstant.KEY_MESSAGE_TYPE, messageType.toString());
				Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_DISPLAY_MESSAGE);
				msg.setData(bundle);
				mService.send(msg);
			}
			catch (RemoteException e)
			{
				// service has crashed so it can be handled here.
			}
	}

	@Override
	public void showResult(String name, int success, String summary, String detail)
	{
		if (mService != null)
			try
			{
				Bundle bundle = new Bundle();
				bundle.putString(CaptureDeviceServiceConstant.KEY_NAME, name);
				// The integer success value is stored under the INOUT key, and the summary and
				// detail under TIME1 and TIME2.
				bundle.putInt(CaptureDeviceServiceConstant.KEY_INOUT, success);
				bundle.putString(CaptureDeviceServiceConstant.KEY_TIME1, summary);
				bundle.putString(CaptureDeviceServiceConstant.KEY_TIME2, detail);
				Message msg = Message.obtain(null, CaptureDeviceServiceConstant.MSG_DISPLAY_RESULT);
				msg.setData(bundle);
				mService.send(msg);
			} catch (RemoteException e)
			{
				// service has crashed so it can be handled here.
			}
	}
}
