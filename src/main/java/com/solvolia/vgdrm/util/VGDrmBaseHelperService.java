package com.solvolia.vgdrm.util;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.solvolia.vgdrm.impl.debug.VGDrmDebug;

import java.lang.ref.WeakReference;

/**
 * This is a base class for all VGDrm Helper Services, providing the following features:
 *  <ul><li>native library loading</li>
 *      <li>native code - JNI interface for providing/validating parameters to/from pipe.</li>
 *      <li>shared value helper methods.</li>
 *      <li>native query of the milliseconds period to be used between two pipe reads.</li>
 *      </ul>
 *  A MSG_GET_EXTRA_CHECK_STAT handler is exposed through the Messenger returned from onBind.
 * 
 */

public abstract class VGDrmBaseHelperService extends Service 
{
	// ========================= Static Constants ============================== //
	
	protected static final String TAG = VGDrmBaseHelperService.class.getSimpleName();

	/**
	 * common constants for use in inheritors.
	 */
	public static final int MSG_GET_EXTRA_CHECK_STAT = 120;

	
	// ========================= Static initialization ======================== //
	static {
		// A failed load is only logged, so the class still initializes; the first native call
		// would then throw UnsatisfiedLinkError.
		try {
			System.loadLibrary("vgc");
		} catch (UnsatisfiedLinkError e) {
			VGDrmDebug.logE(TAG, "The call to loadLibrary failed with UnsatisfiedLinkError. "
					+ e.getMessage());
		}
	}
	
	// ========================= Members ======================================= //

	private int sharedVal;
	
	// ========================= Overrided methods ============================= //

	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		// Starts at 0 on every create, and is set before the native start hook runs.
		sharedVal = 0;
		
		natOnStarted();
	}

	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// Every client gets the same Messenger, so requests are handled one at a time on the
		// Looper that the handler took when the service was built.
		return messenger.getBinder();
	}
	
	// ========================= Abstract methods ============================= //
	
	/**
	 * Implemented by inheritors to perform the check.
	 * @return the check value.
	 */
	protected abstract int callCheck();
	
	// ========================= Native methods =============================== //
	
	/**
	 * Natural native check calculating logic.
	 * @return the check value.
	 */
	protected native int natCheck();
	
	/**
	 * Natural native method for retrieving pipe parameters buffer.
	 * @param sharedVal shared value
	 * @param check value calculated by calling check method.
	 * @return parameteres
	 */
	protected native byte[] natGetCheckPipeParams(int sharedVal, int check);
	
	/**
	 * Natural native method for validating pipe parameters from given buffer.
	 * @param params parameteres from pipe
	 * @return true for validation Ok, false otherwise.
	 */
	protected native boolean natValidatePipeParamsAndSetSharedVal(byte[] params);
	
	/**
	 * Natural native method for retrieving time period value.
	 * @return time period in milliseconds for using between 2 pipe readings.
	 */
	protected native int natMilliSecPeriodToUse();
	
	/**
	 * Natural native method which is called when the service is created.
	 */
	protected native void natOnStarted();
	
	// ========================= Public methods ============================== //

	/**
	 * Setter for "sharedVal" member parameter.
	 * @param sharedVal two bytes (low byte first) of the "sharedVal" member value to set
	 */
	public void setSharedValue(byte[] sharedVal)
	{
		// Any other length is ignored and leaves the value unchanged. Low byte first: {0x34, 0x12}
		// gives 0x1234. The 0xFF masks stop sign extension, so {0xFF, 0x00} gives 255, not -1.
		if (2 == sharedVal.length) {
			this.sharedVal = (sharedVal[0]&0xFF | (sharedVal[1]&0xFF)<<8);
		}
	}
	
	/**
	 * Calls inner JNI implementation of pipe check and sharedVal changing.
	 * @param params parameters from pipe
	 * @return true for success, false otherwise
	 */
	public boolean callValidateParamsAndSetSharedVal(byte[] params)
	{
		return natValidatePipeParamsAndSetSharedVal(params);
	}
	
	/**
	 * Calls native method for retrieving pipe-write parameters.
	 * @param sharedVal
	 * @param check
	 * @return byte-buffer with parameters
	 */
	public byte[] callGetPipeParams(int sharedVal, int check)
	{
		return natGetCheckPipeParams(sharedVal, check);
	}

	// ========================= Static Inner Classes Definitions ============= //

	/**
	 * Handler of incoming messages.
	 */
	static class ServiceHandler extends Handler 
	{
		/**
		 * A weak reference, so a queued message does not keep a destroyed service alive. Once it
		 * is cleared, requests get no reply.
		 */
		private WeakReference<VGDrmBaseHelperService> service;
	
		ServiceHandler(VGDrmBaseHelperService service)
		{
			this.service = new WeakReference<VGDrmBaseHelperService>(service);
		}
		
		@Override
		public void handleMessage(Message msg) 
		{
			if (VGDrmBaseHelperService.MSG_GET_EXTRA_CHECK_STAT == msg.what)
			{
				if (null != service.get())
				{
					Bundle bundle = msg.getData();
					if (null != bundle)
					{
						byte[] params = bundle.getByteArray("params");

						// A reply is sent only when params are present and pass validation.
						// Otherwise the request is dropped silently.
						if (null != params && service.get().callValidateParamsAndSetSharedVal(params))
						{
							// ... Succeeded to validate the data, write response ...

							Messenger responder = msg.replyTo;

							Bundle b = new Bundle();
							
							// The check and the shared value are read after validation, so the
							// reply uses whatever value that call may have set.
							int nCheck = service.get().callCheck();
							
							int sharedValue = service.get().getSharedVal();
							
							b.putByteArray("params", service.get().callGetPipeParams(sharedValue, nCheck));

							Message ret = Message.obtain(null, MSG_GET_EXTRA_CHECK_STAT);

							ret.setData(b);

							try
							{
								// A null replyTo or a dead client also ends up in the catch. No
								// reply is sent and nothing is retried.
								responder.send(ret);
							}
							catch(Exception e)
							{
								// ... Failed to send the response ...
							}
						}
					}
				}
			}
			else 
			{
				// Any other message code goes to the default Handler handling.
				super.handleMessage(msg);
			}
		}
	}

	// ========================= Members (cont) ================================= //

	// ... messages handling for establish connection from client process ...

	private final Messenger messenger = new Messenger(new ServiceHandler(this)); 

	// ========================= Getters/Setters =============================== //

	/**
	 * @return the sharedVal
	 */
	public int getSharedVal() 
	{
		return sharedVal;
	}

}
