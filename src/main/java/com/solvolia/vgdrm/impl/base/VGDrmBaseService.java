/*
 * Boots a native DRM library inside an Android service and keeps the service alive only while it
 * is needed. onCreate runs a fixed chain of native setup steps: storage paths, config files copied
 * out of raw resources, and device type. It then sets up output protection, listeners, the TLS
 * trust setup and a helper-service binding, and starts an async init task. Native callbacks arrive
 * through the listener interfaces and are re-sent as local broadcasts that share one action and
 * use one category per event. The static instance and drmStatus are shared state: drmStatus
 * decides which listeners and which native shutdown run at teardown. After unbinding, a delayed
 * stop is scheduled unless downloads are active or queued.
 */
package com.solvolia.vgdrm.impl.base;

import android.annotation.SuppressLint;
import android.app.Service;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.view.Display;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;
import com.solvolia.vgdrm.api.download.VGDrmDownloadAsset;
import com.solvolia.vgdrm.api.download.VGDrmDownloader;
import com.solvolia.vgdrm.api.generic.VGDrmAssetList;
import com.solvolia.vgdrm.api.generic.VGDrmCatalog;
import com.solvolia.vgdrm.api.generic.VGDrmCatalogException;
import com.solvolia.vgdrm.api.generic.VGDrmFactory;
import com.solvolia.vgdrm.api.generic.VGDrmSourceType;
import com.solvolia.vgdrm.impl.download.VGDrmDownloaderImpl;
import com.solvolia.vgdrm.impl.download.VGDrmHomeNetworkDownloaderImpl;
import com.solvolia.vgdrm.impl.download.VGDrmOTTDownloaderImpl;
import com.solvolia.vgdrm.impl.generic.VGDRMHelperService;
import com.solvolia.vgdrm.impl.generic.VGDrmLocalCatalogImpl;
import com.solvolia.vgdrm.impl.generic.VGDrmStatusImpl;
import com.solvolia.vgdrm.impl.media.VGDrmViewingSessionManager;
import com.solvolia.vgdrm.impl.network.NetworkReceiver;
import com.solvolia.vgdrm.impl.security.VGDrmOutputProtectionImpl;
import com.solvolia.vgdrm.impl.security.VGDrmSecureSessionManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public final class VGDrmBaseService extends Service implements VGDrmOnDownloadProgressListener, VGDrmOnDownloadQueueStateChangeListener,
		VGDrmOnDownloadStateChangeListener, VGDrmSoftwareUpgradeListener, VGDrmStatusListener {


	/**
	 * Used as the prefix of the wake-lock tag acquired in handleInitSucess.
	 */
	private static final String CLASS_NAME = VGDrmBaseService.class.getSimpleName();
	
	/**
	 * 180 seconds. It is the default stop delay and also the upper cap applied to the preference
	 * value in setTimerForStopSelf. It is public and non-final, so other code can change both
	 * roles at once.
	 */
	public static int DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS = 3 * 60;
	
	/**
	 * Event kinds passed to natRegisterListener and natRemoveListener together with this object.
	 * Type 0x01 is never registered in this class.
	 */
	public static final byte VGDRM_LISTENER_TYPE_INITIALIZATION = 0x01;
	public static final byte VGDRM_LISTENER_TYPE_STATUS = 0x02;
	public static final byte VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE = 0x03;
	public static final byte VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS = 0x04;
	public static final byte VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE = 0x05;
	public static final byte VGDRM_LISTENER_TYPE_LICENSE_REVIVAL = 0x06;
	public static final byte VGDRM_LISTENER_TYPE_DOWNLOAD_QUEUE_STATE_CHANGE = 0x07;

	/**
	 * Tells natSetResourcePath whether the path it is given names a single file or a directory.
	 */
	private static final int RESOURCE_TYPE_FILE = 1;
	private static final int RESOURCE_TYPE_DIRECTORY = 2;
	
	/**
	 * Info-type keys for natSetResourcePath; setStorageManagerPaths maps all four of them to the
	 * app files directory.
	 */
	private static final String ROOT_PATH = "SM_RESOURCE_NAME_ROOT_PATH";
	private static final String DOCUMENT_PATH = "SM_RESOURCE_NAME_DOCUMENT_PATH";
	private static final String PRIVATE_PATH = "SM_RESOURCE_NAME_PRIVATE_PATH";
	private static final String BASE_PATH = "SM_RESOURCE_NAME_BUNDLE_BASE_PATH";
	
	/**
	 * Only the chunk size of the copy loop in copyFromResToFS. Larger resources are still copied
	 * in full, over several reads.
	 */
	private static final int MAX_RES_FILE_SIZE = 2048;
	
	/**
	 * Set at the start of onCreate. Cleared in onDestroy, and also in shutDownAndRemoveListeners
	 * once the native DRM has been shut down.
	 */
	private static VGDrmBaseService instance;
	

	/**
	 * Non-null only between onServiceConnected and a disconnect or onDestroy; issuesCheck sends
	 * nothing while it is null.
	 */
	Messenger helperServiceMessenger;
	
	/**
	 * SharedPreferences file read by setTimerForStopSelf for the key
	 * "WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS".
	 */
	static final String VGDRM_PREFERENCES = "VGdrmPrefs";
	/**
	 * The doze monitor polls every 30 seconds. Once 210 seconds (7 consecutive qualifying polls)
	 * have accumulated, it stops the service.
	 */
	private final int MONITOR_DOZE_LOOP_DELAY_SECONDS = 30;
	private final int MONITOR_DOZE_TOTAL_TIME_TO_DETEMRINE_DOZE_SECONDS = 210;
	
	/**
	 * Grows by 30 on each poll taken on battery with the screen off and the app not exempt from
	 * battery optimizations; any other poll resets it to 0.
	 */
	int totalTimeOnBatteryWithScreenOff = 0;
	
	ScheduledExecutorService execMonitorDoze = null;
	
	/**
	 * Merged key/value pairs from the raw config resource and then user.props. It is created in
	 * onCreate just before the steps that read it, and set to null in onDestroy.
	 */
	HashMap<String, String> configPropsKeyValue;
	
	
	private VGDrmOutputProtectionImpl outputProtectionModule;

	/**
	 * Moves NOT_INITIALIZED, then INITIALIZING, then INITIALIZED or INIT_ERROR, then
	 * SHUTTING_DOWN, then SHUT. shutDownAndRemoveListeners branches on it.
	 */
	private volatile int drmStatus = DRM_STATUS_NOT_INITIALIZED;
	/**
	 * Single-thread executor for the delayed stopSelf. onRebind and a DOWNLOADING event shut it
	 * down without nulling it, and stopSelfTask relies on that shutdown flag to cancel itself.
	 */
	ScheduledExecutorService exec = null;

	/**
	 * Static, so a listener set before the service exists is still notified. It is cleared after
	 * the first init result is delivered.
	 */
	private static VGDrmOnInitializationListener initListener;

	private NetworkReceiver mConnReceiver;

	/**
	 * Set on the first bind and reset in onCreate and onDestroy. A download completing schedules a
	 * stop only if some client has bound since creation.
	 */
	private boolean wasServiceEverBound;
	/**
	 * True from onBind or onRebind until onUnbind. Guarded by the service lock where the stop
	 * timer reads it.
	 */
	boolean isbound = false;

	/**
	 * Codes passed to natSetDeviceType by setDeviceType.
	 */
	private static final int VGDRM_DEVICE_TYPE_PHONE = 1;
	private static final int VGDRM_DEVICE_TYPE_TABLET = 2;
	private static final int VGDRM_DEVICE_TYPE_TV = 3;
	
	static final int DRM_STATUS_NOT_INITIALIZED = 0;
	static final int DRM_STATUS_INITIALIZING = 1;
	static final int DRM_STATUS_INITIALIZED = 2;
	static final int DRM_STATUS_INIT_ERROR = 3;
	static final int DRM_STATUS_SHUTTING_DOWN = 4;
	static final int DRM_STATUS_SHUT = 5;

	/**
	 * Partial wake lock held from successful init until shutDownAndRemoveListeners releases it.
	 */
	private PowerManager.WakeLock drmWakeLock = null;

	/**
	 * One-entry cache for getDownloadAssetOptimized. It is written from several event threads.
	 */
	private VGDrmDownloadAsset lastDownloadAsset = null;

	private ServiceConnection serviceConnection;
	
	
	/**
	 * Raw-resource names used when the matching config key is absent, or when the configured name
	 * is empty before its first dot.
	 */
	private final String CONFIG_PROPS_DEFAULT_SIGNATURE_FILE_NAME = "libvgc";
	private final String CONFIG_PROPS_DEFAULT_CERTIFICATE_SIGNATURE_FILE_NAME = "certsignature";
	private final String CONFIG_PROPS_DEFAULT_DRMA_CONFIGURATION_FILE_NAME = "vgdrm_enc";
	
	/**
	 * Keys looked up in configPropsKeyValue. Their values may carry an extension; the part before
	 * the first dot names the raw resource.
	 */
	private final String CONFIG_PROPS_KEY_SIGNATURE_FILE_NAME = "sa.singleton.bin.path";
	private final String CONFIG_PROPS_KEY_CERTIFICATE_SIGNATURE_FILE_NAME = "AppCertSignature";
	private final String CONFIG_PROPS_KEY_DRMA_CONFIGURATION_FILE_NAME = "sa.drma.config.name";

	/**
	 *  If this flag in config.props file is true,
	 *  it means that the Default Socket Factory
	 *  Is to be set by the Application.
	 *  
	 *  In the code, if this flas is true, the Java connection will not
	 *  set any default Socket factory. The application is therefore required to
	 *  set its own HttpsURLConnection default socket factory.
	 */
	private final String USE_APP_DEFAULT_SSL_SOCKET_FACTORY_KEY = "setDefaultSSLSocketFactoryByApp";
	
	/**
	 * Alias of the single certificate entry in the in-memory keystore built by
	 * setSelfSignedCertSocketFactory.
	 */
	private final String SYNAMEDIA_KEYSTORE_ALIAS = "synamedia_keystore";
	
	/**
	 * Makes registerLicenseRevivalListener idempotent; it is reset when the listener is removed at
	 * shutdown.
	 */
	private boolean isLicenseRevivalListenerRegistered = false;
	
	/**
	 * Reply target for the check-pipe request; MainHandler forwards the answer back to
	 * validateCheckPipeParams.
	 */
	private final Messenger mainMessenger = new Messenger(new MainHandler());
	
	/**
	 * Return the singleton instance of VGDrmBaseService
	 * @return The singleton instance of VGDrmBaseService
	 */
	@SuppressLint("NewApi")
	public static VGDrmBaseService getInstance() {
		// Returns null before onCreate and after onDestroy or a native shutdown, so every caller
		// shown here checks for null.
		return instance;
	}

	/**
	 * @see android.app.Service#onBind(Intent)
	 */
	@Override
	public final IBinder onBind(Intent intent) {
		// Returns no binder, so a bind only marks the service as in use and keeps it alive. It
		// also makes later download completions eligible to schedule a stop.
		isbound = true;
		wasServiceEverBound = true;
		return null;
	}
	
    /**
     * @see android.app.Service#onRebind(Intent)
     */
    @Override
    public final synchronized void onRebind(Intent intent) {
        super.onRebind(intent);
        isbound = true;
        // A client came back, so any pending delayed stop is cancelled.
        if (exec != null) {
            exec.shutdownNow();
        }
    }

    /**
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public final synchronized void onCreate() {
		super.onCreate();
		
		// Each step below returns 0 on success. The first non-zero result calls handleInitFailure,
		// which records INIT_ERROR and calls stopSelf, and onCreate returns without running the
		// rest.
		drmStatus = DRM_STATUS_INITIALIZING;

		// Published before any step can fail, so MainHandler and getInstance callers can reach the
		// service even during a failed start.
		instance = this;

		wasServiceEverBound=false;

		// registerNetworkReceiver always returns 0, so this check never fails in the shown code.
		if (registerNetworkReceiver() != 0) {
			handleInitFailure();
			return;
		}
		if (setJavaObj() != 0) {
			handleInitFailure();
			return;
		}
		if (setOsVersion() != 0) {
			handleInitFailure();
			return;
		}
		if (setStorageManagerPaths() != 0) {
			handleInitFailure();
			return;
		}
		if (setConfigFilePath() != 0) {
			handleInitFailure();
			return;
		}
		
		// Must be filled before setSignatureFilePath, setCertificateSignatureFilePath and
		// setDRMAConfigFilePath, which all read keys from this map.
		configPropsKeyValue = new HashMap<String, String>();
		updateConfigProps();
		if (setSignatureFilePath() !=0) {
			handleInitFailure();
			return;
		}
		
		// Its return value is not checked, so a missing certificate-signature resource does not
		// stop start-up.
		setCertificateSignatureFilePath();
		
		
		if (setDRMAConfigFilePath() !=0) {
			handleInitFailure();
			return;
		}
		
		if (setDeviceType() !=0) {
			handleInitFailure();
			return;
		}
		
		
		// The results of these three calls are ignored, so their failures do not stop start-up
		// either.
		initOutputProtection();

		registerStatusListener();

		registerSoftwareUpgradeListener();
		
		// Runs only on API levels above M. The monitor calls
		// PowerManager.isIgnoringBatteryOptimizations, which requires API 23.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			setTimerToMonitorDoze();
		}
		
		// Reads its flag straight from the raw config resource, not from configPropsKeyValue, so
		// user.props has no effect on it.
		if (setSSLSocketFactory() != 0) {
			handleInitFailure();
			return;
		}
		
		serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
               helperServiceMessenger = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The native side is told first. The messenger is then created before issuesCheck
                // runs, because issuesCheck sends nothing while the messenger is null.
                natOnHelperConnected();
                helperServiceMessenger = new Messenger(service);
                issuesCheck();
            }
        }; 
        
        try {
            // Binding errors are swallowed. serviceConnection is already non-null, so onDestroy
            // still attempts to unbind and ignores the resulting IllegalArgumentException.
            bindService(new Intent(this,VGDRMHelperService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch(Exception e) {
        }
		
		// Runs after every synchronous step has succeeded; an early return above skips it.
		new VGDrmInitAsyncTask(this).execute();
	}
	
	/**
	 * Asks the native layer for check-pipe parameters and sends them to the helper as message 120
	 * under "params", with mainMessenger as replyTo. MainHandler matches that same code and key on
	 * the reply. Send failures are silently ignored.
	 */
	public final void issuesCheck() { 
	    if (helperServiceMessenger != null) {
            try {
                byte[] params = natGetCheckPipeParams();
                // 120: check-pipe request, answered to mainMessenger
                Message message = Message.obtain(null, 120, 0,  0);
                Bundle bundle = new Bundle();
                bundle.putByteArray("params", params);
                message.setData(bundle);
                message.replyTo = mainMessenger;
                helperServiceMessenger.send(message);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Called from MainHandler, which ignores the returned boolean; the native call records the
     * outcome itself.
     */
    final boolean validateCheckPipeParams(byte[] params) {
        return natValidatePipeParamsAndUpdateStatus(params);
   }
    
	/**
	 * Loads the raw config resource first and user.props second. Because the second pass uses put,
	 * a key present in both ends up with the user.props value.
	 */
	private void updateConfigProps() {
		BufferedReader br = null;
		
		// Start by searching for config.props file in R.raw.
		br = readConfigPropsFromResources();
		
		if (br != null) {
	        updateConfigPropsHashMap(br);
		}
		
		// Then apply user.props from the app files folder on top of the configPropsKeyValue Map.
		br = readConfigPropsFromUserProps();

		if (br != null) {
	        updateConfigPropsHashMap(br);
		}
	}

	/**
	 * Skips empty lines and keeps only lines that split on "=" into exactly two non-blank parts.
	 * Keys and values are stored untrimmed. For example, "a=b" stores a→b, "a = b" stores "a "→"
	 * b", and both "a=b=c" (three parts) and "a=" (split drops the trailing empty part, leaving
	 * one) are ignored. An IOException keeps the pairs read so far, and the reader is always
	 * closed.
	 */
	private void updateConfigPropsHashMap(BufferedReader br) {
	    try {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.isEmpty()) {
					continue;
				}
				String[] strings = line.split("=");
				if (strings.length == 2 && strings[0] != null &&
					strings[0].trim().length() != 0 && strings[1] != null && strings[1].trim().length() != 0) {
					configPropsKeyValue.put(strings[0], strings[1]);
				}
			}
		} catch (IOException e) {
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private BufferedReader readConfigPropsFromUserProps() {
	    BufferedReader br = null;
		
	    // Optional override file in the app's private files directory; null when it is absent or
	    // cannot be opened.
	    String pathToConfigPropsUserDefinedFile = (getFilesDir().getPath() + File.separator + "user.props");
		File file = new File(pathToConfigPropsUserDefinedFile);
		if (!file.exists()) {
			return null;
		}
		
		try {
			br = new BufferedReader(new FileReader(pathToConfigPropsUserDefinedFile));
		} catch (FileNotFoundException e) {
		}

		return br;
	}

	private BufferedReader readConfigPropsFromResources() {
		
		BufferedReader br = null;
		String packageName = getPackageName();
		
		// getIdentifier returns 0 when the app has no raw resource named "config", and in that
		// case no reader is produced.
		int id = getResources().getIdentifier("config", "raw", packageName);
		if (id == 0) {
			return null;
		}
		
		InputStream file = null;
		try {
			file = getResources().openRawResource(id);
		} catch (Exception e) {
			return null;
		}
		
		br = new BufferedReader(new InputStreamReader(file));
		return br;
	}

	private int initOutputProtection() {
		outputProtectionModule = (VGDrmOutputProtectionImpl) VGDrmFactory.getInstance().getVGDrmOutputProtection();
		// Returns the module's init code, but onCreate ignores it.
		return outputProtectionModule.opInit(this);
	}
	
	private int setSSLSocketFactory() {
	    
	    // The default "false" applies when the key or the resource is missing. Only the exact
	    // trimmed value "false" installs the socket factory; "true" or even "FALSE" leaves the
	    // default untouched. Any exception, including the RuntimeExceptions thrown inside, makes
	    // this return 1.
	    if (getValueByKeyFromConfigProps(USE_APP_DEFAULT_SSL_SOCKET_FACTORY_KEY, "false").equals("false")) {
	    	try {
				setSelfSignedCertSocketFactory();
			} catch (Exception e) {
				return 1;
			}
	    }
	    
	    return 0;
	}
	
	@SuppressLint("NewApi")
	private void setSelfSignedCertSocketFactory() {
		byte[] certData = VGDrmFactory.getInstance().getVGDrmController().getVGDRMCertificate();

		InputStream input = null;
		Certificate certificate = null;
		try {

			CertificateFactory cf;
			try {
				cf = CertificateFactory.getInstance("X.509");
				input = new ByteArrayInputStream(certData);
				certificate = cf.generateCertificate(input);
			} catch (CertificateException e1) {
				throw new RuntimeException(e1);
			}
		} finally {
			if (input != null) {
				try { input.close(); } catch (IOException ignored) {}
			}
		}

		String keyStoreType = null;
		KeyStore keystore = null;

		keyStoreType = KeyStore.getDefaultType();

		try {
			keystore = KeyStore.getInstance(keyStoreType);
		} catch (KeyStoreException e2) {
			throw new RuntimeException(e2);
		}

		try {
			// Loading with null initialises an empty keystore; without this, setCertificateEntry
			// throws because the keystore is not initialised.
			keystore.load(null, null);
		} catch (Exception e2) {
			throw new RuntimeException(e2);
		}

		try {
			keystore.setCertificateEntry(SYNAMEDIA_KEYSTORE_ALIAS, certificate);
		} catch (KeyStoreException e2) {
			throw new RuntimeException(e2);
		}

		String algorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory trustManagerFactory;
		try {
			trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e2) {
			throw new RuntimeException(e2);
		}

		try {
			trustManagerFactory.init(keystore);
		} catch (KeyStoreException e1) {
			throw new RuntimeException(e1);
		}

		SSLContext context;
		try {
			context = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e1) {
			throw new RuntimeException(e1);	
		}

		TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
		try {
			// Null key managers mean no client certificate is offered, and a null SecureRandom
			// lets the provider use its default.
			context.init(null, trustManagers, null);
		} catch (KeyManagementException e) {
			throw new RuntimeException(e);
		}
		SSLSocketFactory sf = context.getSocketFactory();

		HttpsURLConnection.setDefaultSSLSocketFactory(sf);
	}

	private void ensureWifiMacAvailability() {
        
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		
		if (wInfo.getMacAddress() != null) {
			return;
		}
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
			wifiManager.setWifiEnabled(false);
		}

	}
	
	/**
	 * @see android.app.Service#onStartCommand(Intent, int, int) <br>
	 * Returns START_NOT_STICKY in order to avoid system to recreate the service.
	 * 
	 */
	@Override
	public final int onStartCommand(android.content.Intent intent, int flags, int startId) {
		
		super.onStartCommand(intent, flags, startId);
				
		return START_NOT_STICKY ;
	}

	private void closeOutputProtection() {
		if (outputProtectionModule != null) {
			outputProtectionModule.opClose(this);
		}
		// Clearing the field makes a second close a no-op.
		outputProtectionModule = null;
	}

	/**
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public final synchronized void onDestroy() {
		super.onDestroy();
		
		// Unbinds whenever a helper binding was requested. The messenger is cleared first so
		// issuesCheck sends nothing more.
		helperServiceMessenger = null;
		if (serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
            }
        }
        
		// Cancels a pending delayed stop so that it cannot fire on a destroyed service.
		if (exec != null) {
			exec.shutdownNow();
			exec = null;
		}
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
			// The doze executor is only created under the same API condition, so it is only shut
			// down under it as well.
			if (execMonitorDoze != null) {
				execMonitorDoze.shutdownNow();
				execMonitorDoze = null;
			}
		}

		instance = null;
		isbound = false;
		wasServiceEverBound = false;
		lastDownloadAsset = null;
		
		// Local state is cleared first; shutDownAndRemoveListeners then tears down the
		// downloaders, sessions and native DRM.
		closeOutputProtection();
		removeNetworkReceiver();
		shutDownAndRemoveListeners();
	    
		if (configPropsKeyValue != null) {
			configPropsKeyValue.clear();
		}
		configPropsKeyValue = null;
	}



	/**
	 * @see android.app.Service#onUnbind(Intent)
	 */
	@Override
	public final boolean onUnbind(Intent intent) {
		// Returning true asks Android to call onRebind, rather than onBind, when a client binds
		// again. The stop timer is only set when nothing is still downloading.
		super.onUnbind(intent);
		isbound = false;
		
		if (isStopSelfAllowed()) {
			setTimerForStopSelf();
			return true;
		}
		return true;
	}

	/**
	 * Returns false while bound. Otherwise it scans the downloaders only when one of them has
	 * requests; the OTT downloader counts only when it is enabled. Any asset that is DOWNLOADING
	 * or QUEUED blocks the stop. For example, with OTT disabled and 3 home-network requests of
	 * which one is queued, the result is false.
	 */
	private boolean isStopSelfAllowed() {
		
		if (isbound) {
			return false;
		}
		
		VGDrmOTTDownloaderImpl ottDownloader = VGDrmOTTDownloaderImpl.getInstance();
		VGDrmDownloaderImpl hmDownloader = VGDrmHomeNetworkDownloaderImpl.getInstance();
					
		if (((ottDownloader.isDownloadEnabled()) && (ottDownloader.getTotalOfDownloadRequests() != 0)) ||
			(hmDownloader.getTotalOfDownloadRequests() != 0)) {
			
			if (ottDownloader.isDownloadEnabled()) {
				// check OTT downloader
				VGDrmAssetList list = ottDownloader.createAssetList(0, ottDownloader.getTotalOfDownloadRequests());
				if (list != null) {
				    VGDrmDownloadAsset asset = null;
				    while ((asset = (VGDrmDownloadAsset)list.next()) != null) {
						if ((asset.getDownloadState() == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING) 
								   || (asset.getDownloadState() == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED)) {
							return false;
						}
				    }
				}
			}
			// check the Home Network downloader
			VGDrmAssetList list = hmDownloader.createAssetList(0 , hmDownloader.getTotalOfDownloadRequests());
			if (list != null) {
			    VGDrmDownloadAsset asset = null;
			    while ((asset = (VGDrmDownloadAsset) list.next()) != null) {
					if ((asset.getDownloadState() == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING) || (asset.getDownloadState() == VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_QUEUED)) {
						return false;
					}
			    }
			}
		}
		return true;	
	}
	
	private synchronized void setTimerForStopSelf()
	{
		
		// The preference can only shorten the delay. For example, 600 is capped to 180 while 60
		// stays 60. A negative value makes the scheduled task run immediately.
		int autoDelay = VGDrmBaseService.this.getSharedPreferences(VGDRM_PREFERENCES, MODE_PRIVATE).
				getInt("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS",DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS);
		if(autoDelay > DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS){
			autoDelay=DEFAULT_AUTOMATIC_SHUTDOWN_DELAY_SECONDS; 
		}
		// Replaces any earlier timer, so only the most recent stop is ever pending.
		if(exec!=null){
			exec.shutdownNow();
			exec = null;
		}
		exec = Executors.newSingleThreadScheduledExecutor();
		exec.schedule(stopSelfTask, autoDelay, TimeUnit.SECONDS);
	}

	private synchronized void setTimerToMonitorDoze()
	{
		if(execMonitorDoze!=null){
			execMonitorDoze.shutdownNow();
			execMonitorDoze = null;
		}
		execMonitorDoze = Executors.newSingleThreadScheduledExecutor();
		// First run after 30 seconds, then every 30 seconds until onDestroy shuts the executor
		// down.
		execMonitorDoze.scheduleAtFixedRate(monitorDozeTask, MONITOR_DOZE_LOOP_DELAY_SECONDS, MONITOR_DOZE_LOOP_DELAY_SECONDS, TimeUnit.SECONDS);
	}
	
	/**
	 * Runs under the service lock so that it cannot interleave with onRebind or with a
	 * download-state change. It stops the service only if it is still unbound and the timer was
	 * not cancelled with shutdownNow while it waited.
	 */
	Runnable stopSelfTask = new Runnable() {
		public void run() {
       		synchronized(VGDrmBaseService.this){
       			if (!isbound) {
        			if (exec == null || !exec.isShutdown())
        			{
        				stopSelf();
        			}
       			}
       		}
		}
	};
	
	Runnable monitorDozeTask = new Runnable() {
		@SuppressLint("NewApi")
		public void run() {
			// The screen counts as on if any display is ON or UNKNOWN.
			Display[] displayArray = ((DisplayManager) getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
			boolean isScreenOn = false;
			for (Display display : displayArray) {
				if (display.getState() == Display.STATE_ON || 
					display.getState() == Display.STATE_UNKNOWN) {
					isScreenOn = true;
				}
			}
			Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			// Only USB or AC power counts as charging; any other plug type counts as running on
			// battery.
			boolean isCharging = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_USB;
			isCharging |= intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) == BatteryManager.BATTERY_PLUGGED_AC;

			// The non-short-circuit & evaluates all three checks. The app being exempt from
			// battery optimizations also resets the counter.
			if (!isCharging & !isScreenOn & !((PowerManager) getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(getPackageName())) {
				totalTimeOnBatteryWithScreenOff += MONITOR_DOZE_LOOP_DELAY_SECONDS;
			}
			else { //reset the counter
				totalTimeOnBatteryWithScreenOff = 0;
			}
			
			// After onDestroy has shut the executor down, a run that was already in progress does
			// not call stopSelf again.
			if (execMonitorDoze!=null && execMonitorDoze.isShutdown()) {
				 return;
			}
			
			//If we waited enough time we can assume we are in DOZE mode and stop the service
			if (totalTimeOnBatteryWithScreenOff >= MONITOR_DOZE_TOTAL_TIME_TO_DETEMRINE_DOZE_SECONDS) {
				stopSelf();
			}
		}
	};
	

	/**
	 * Always removes the status and upgrade listeners and shuts down the downloaders, catalog and
	 * session managers. The download and license listeners are removed only when INITIALIZED,
	 * because handleInitSucess is where the download listeners are registered. Native shutdown
	 * runs on INITIALIZED or INIT_ERROR and leaves the status as SHUT, so a second call skips it.
	 */
	final synchronized void shutDownAndRemoveListeners() {
		
		removeStatusListener();
		removeSoftwareUpgradeListener();		
		VGDrmOTTDownloaderImpl.shutDown();
		VGDrmHomeNetworkDownloaderImpl.shutDown();
		VGDrmLocalCatalogImpl.shutDown();
		VGDrmSecureSessionManager secureSesManager = VGDrmSecureSessionManager.getInstance(false);
		if (secureSesManager != null) {
			secureSesManager.shutDown();
		}
		VGDrmViewingSessionManager vgdrmViewingSessionManager = VGDrmViewingSessionManager.getInstance(false);
		if(vgdrmViewingSessionManager != null) {
			vgdrmViewingSessionManager.shutDown();
		}
		if (drmStatus == DRM_STATUS_INITIALIZED) { // Listeners registered on successful init
			removeDownloadProgressListener();
			removeDownloadStateChangeListener();
			removeDownloadQueueStateChangeListener();
			removeLicenseRevivalListener();
		}
		if (drmStatus == DRM_STATUS_INITIALIZED || drmStatus == DRM_STATUS_INIT_ERROR) {
			shutDownDrm();
			instance = null;
		}
		
		if (drmWakeLock != null) {
			drmWakeLock.release();
			drmWakeLock = null;
		}
	}

	/**
	 * Three outcomes. 0 marks success. Any value other than 0 and 2114978302 is a failure. For
	 * 2114978302, drmStatus is left unchanged, yet the listener or broadcast treats it like
	 * success. Each outcome is reported once, and the listener is then cleared.
	 */
	final void handleInitStatus(int status) {

		if (status != 2114978302 && status != 0) {
			handleInitFailure();
		}
		else if (status == 0) {
			handleInitSucess(status);
		}
		
		notifyApplicationListener(status);
		
		 removeOnInitializationListener();
	}

	static void setOnInitializationListener(VGDrmOnInitializationListener listener) {
		VGDrmBaseService.initListener = listener;
	}
	 
	static void removeOnInitializationListener() {
          initListener = null;
     }
	private void handleInitSucess(int status) {
		
		// The status is set before the listeners register, so a shutdown that starts afterwards
		// removes them.
		drmStatus = DRM_STATUS_INITIALIZED;
		
		registerDownloadProgressListener();
		
		registerDownloadStateChangeListener();
		
		registerDownloadQueueStateChangeListener();

		//Hold a partial wakelock while the DRM is initialized
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		drmWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, CLASS_NAME + " WAKELOCK");
		drmWakeLock.acquire();

	}

	private void handleInitFailure() {
		
		drmStatus = DRM_STATUS_INIT_ERROR;
		
		// stopSelf leads to onDestroy, whose teardown sees INIT_ERROR and still shuts the native
		// DRM down.
		stopSelf();
		
	}

	private void notifyApplicationListener(int status) {
		// A registered listener replaces the broadcast. Without one, a local broadcast carries
		// serviceInitStatus 0 and the external storage state for success-like results. For other
		// results it carries 1 and the raw status code.
		if (initListener != null) {
			
			initListener.onInitializationResult(status);
			
		}
		else {
			
			Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
			intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
			
			if (status == 2114978302 || status == 0) {
				
				String sdState = Environment.getExternalStorageState();

				intent.putExtra("serviceInitStatus", 0);
				intent.putExtra("serviceInitExtendedStatus", 0);
				intent.putExtra("sdMountStateDuringInit", sdState);
				
			}
			else {
				intent.putExtra("serviceInitStatus", 1);
				intent.putExtra("serviceInitExtendedStatus", status);

			}
			
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}

	}

	private void removeNetworkReceiver() {
		unregisterReceiver(this.mConnReceiver);		
	}

	/**
	 * Always returns 0; registerReceiver failures would surface as exceptions rather than as a
	 * return code.
	 */
	private int registerNetworkReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mConnReceiver = new NetworkReceiver();
		registerReceiver(mConnReceiver, intentFilter);
		return 0;
	}

	private int setJavaObj() {
		return natSetJavaObj();
	}

	private int setOsVersion() {
		return natSetAndroidOsVersion(android.os.Build.VERSION.SDK_INT);
	}

	/**
	 * Points all four directory keys at the files directory and attempts every call even if an
	 * earlier one failed. It returns the last non-zero code. For example, the results 5, 0, 7, 0
	 * give 7, and the 0 branches keep the earlier value.
	 */
	private int setStorageManagerPaths() {
		int retVal = 0;
		int res = 0;

		String initialPath = getFilesDir().toString();

		res = natSetResourcePath(RESOURCE_TYPE_DIRECTORY, initialPath, PRIVATE_PATH, null, 0);
		if (res != 0) {
			retVal = res;
		}

		res = natSetResourcePath(RESOURCE_TYPE_DIRECTORY, initialPath, BASE_PATH, null, 0);
		if (res == 0) {
			retVal = retVal == 0 ? 0 : retVal;
		} else {
			retVal = res;
		}

		res = natSetResourcePath(RESOURCE_TYPE_DIRECTORY, initialPath, ROOT_PATH, null, 0);
		if (res == 0) {
			retVal = retVal == 0 ? 0 : retVal;
		} else {
			retVal = res;
		}

		res = natSetResourcePath(RESOURCE_TYPE_DIRECTORY, initialPath, DOCUMENT_PATH, null, 0);
		if (res == 0) {
			retVal = retVal == 0 ? 0 : retVal;
		} else {
			retVal = res;
		}

		return retVal;
	}
	
	/**
	 * Reads the raw resource directly and stops at the first line that contains the key anywhere.
	 * If that line's key part does not equal the key (trimmed, case-insensitive), the default is
	 * returned without searching further. For example, "#setDefaultSSLSocketFactoryByApp=true"
	 * yields the default, because the key part starts with "#".
	 */
	private String getValueByKeyFromConfigProps(String key, String defaultValue)
	{
	    String packageName =getPackageName();
		InputStream file = null;
		
		int id = getResources().getIdentifier("config", "raw", packageName);
		if (id == 0) {
			return defaultValue;
		}
		
		try {
			file = getResources().openRawResource(id);
		} catch (Exception e) {
			return defaultValue;
		}
		
		BufferedReader br = new BufferedReader(new InputStreamReader(file));
		String line;
		
		try {
			while ((line = br.readLine()) != null) {
				if (line.contains(key)) {
					break;
				}
			}
		} catch (IOException e) {
			return defaultValue;
		} finally {
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (line != null) {
			String[] strings = line.split("=");
			if (strings.length != 2) {
				return defaultValue; 
			}
			if (strings[0] != null && strings[0].trim().length() != 0 &&
				strings[0].trim().equalsIgnoreCase(key) 	   		 &&
				strings[1] != null && strings[1].trim().length() != 0 ) {
				return strings[1].trim();
			}
		}
		
		return defaultValue;
	}
	
	@SuppressLint("NewApi")
	private int setSignatureFilePath()
	{
		int retVal = 0;
		
		String packageName =getPackageName();
		String path;
		
		// The config value is split into a resource name and a native info type. For example,
		// "sig.dat" looks up raw resource "sig" but registers under "sig.dat", while ".dat" falls
		// back to the default name.
		path = configPropsKeyValue.get(CONFIG_PROPS_KEY_SIGNATURE_FILE_NAME);
		
		if (path == null) {
			path = CONFIG_PROPS_DEFAULT_SIGNATURE_FILE_NAME;
		}
		else if (path.contains(".")) {
			path = path.substring(0, path.indexOf("."));
			if (path.trim().length() == 0) {
				path =  CONFIG_PROPS_DEFAULT_SIGNATURE_FILE_NAME;
			}
		}

		int id = getResources().getIdentifier(path, "raw", packageName);
		
		if (id == 0) {
			return 1;
		}
		
		String destPath = getOutputFileName(id);
		String fileName = configPropsKeyValue.get(CONFIG_PROPS_KEY_SIGNATURE_FILE_NAME);
		if (fileName == null) {
			fileName = CONFIG_PROPS_DEFAULT_SIGNATURE_FILE_NAME;
		}
		
		try {
			// Copies the resource into the files directory under its packaged file name before
			// telling native where it lives.
			copyFromResToFS(id,destPath);
		} catch (Exception e) {
			return 1;
		}
		
		retVal = natSetResourcePath(RESOURCE_TYPE_FILE,destPath, fileName, null, 0);
		return retVal;
	}

	private int setCertificateSignatureFilePath()
	{
		int retVal = 0;
		
		String packageName =getPackageName();
		String path;
		
		// Same lookup, copy and register sequence as setSignatureFilePath, using the
		// certificate-signature key and default.
		path = configPropsKeyValue.get(CONFIG_PROPS_KEY_CERTIFICATE_SIGNATURE_FILE_NAME);
		
		if (path == null) {
			path = CONFIG_PROPS_DEFAULT_CERTIFICATE_SIGNATURE_FILE_NAME;
		}
		else if (path.contains(".")) {
			path = path.substring(0, path.indexOf("."));
			if (path.trim().length() == 0) {
				path =  CONFIG_PROPS_DEFAULT_CERTIFICATE_SIGNATURE_FILE_NAME;
			}
		}

		int id = getResources().getIdentifier(path, "raw", packageName);

		if (id == 0) {
			return 1;
		}
		
		String destPath = getOutputFileName(id);
		String fileName = configPropsKeyValue.get(CONFIG_PROPS_KEY_CERTIFICATE_SIGNATURE_FILE_NAME);
		if (fileName == null) {
			fileName = CONFIG_PROPS_DEFAULT_CERTIFICATE_SIGNATURE_FILE_NAME;
		}
		
		try {
			copyFromResToFS(id,destPath);
		} catch (Exception e) {
			return 1;
		}
		
		retVal = natSetResourcePath(RESOURCE_TYPE_FILE,destPath, fileName, null, 0);
		return retVal;
	}
	
	private int setConfigFilePath() {
		
		int retVal = 0;
		
		String packageName =getPackageName();
				
		// Unlike the optional user.props, the raw "config" resource is required; without it
		// start-up fails.
		int id = getResources().getIdentifier("config", "raw", packageName);
		
		if (id == 0) {
			return 1;
		}
		
		String destPath = getOutputFileName(id);
		String fileName = "config.props";
		
		
		try {
			copyFromResToFS(id,destPath);
		} catch (Exception e) {
			return 1;
		}
		
		// Registered under the fixed info type "config.props", whatever the packaged file is
		// called.
		retVal = natSetResourcePath(RESOURCE_TYPE_FILE,destPath, fileName, null, 0);
		
		return retVal;
	}
	//vgdrm.cfg
	
	private int setDRMAConfigFilePath() {
		// Same pattern as setSignatureFilePath, except that the native info type is always
		// "vgdrm.cfg" rather than the configured value.
		int retVal = 0;
		
		String packageName =getPackageName();
		String path;
		
		path = configPropsKeyValue.get(CONFIG_PROPS_KEY_DRMA_CONFIGURATION_FILE_NAME);
		
		if (path == null) {
			path = CONFIG_PROPS_DEFAULT_DRMA_CONFIGURATION_FILE_NAME;
		}
		else if (path.contains(".")) {
			path = path.substring(0, path.indexOf("."));
			if (path.trim().length() == 0) {
				path =  CONFIG_PROPS_DEFAULT_DRMA_CONFIGURATION_FILE_NAME;
			}
		}
				
		int id = getResources().getIdentifier(path, "raw", packageName);
		
		if (id == 0) {
			return 1;
		}
		
		String destPath = getOutputFileName(id);
		String fileName = "vgdrm.cfg";
		
		
		try {
			copyFromResToFS(id,destPath);
		} catch (Exception e) {
			return 1;
		}
		
		retVal = natSetResourcePath(RESOURCE_TYPE_FILE,destPath, fileName, null, 0);

		return retVal;
	}
	
	@SuppressLint("NewApi")
	private int setDeviceType()
	{		
		/* TV is detected by the UI mode, tablets by the screen size. */
		UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
		// The TV UI mode takes priority over screen size; otherwise LARGE or XLARGE layouts count
		// as tablets. Native return codes are ignored, so this always returns 0.
		if ((uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)) {
			natSetDeviceType(VGDRM_DEVICE_TYPE_TV);
			return 0;
		}
		if (((getResources().getConfiguration().screenLayout
		        & Configuration.SCREENLAYOUT_SIZE_MASK)
		        >= Configuration.SCREENLAYOUT_SIZE_LARGE)) {
			natSetDeviceType(VGDRM_DEVICE_TYPE_TABLET);
		}
		else {
			natSetDeviceType(VGDRM_DEVICE_TYPE_PHONE);
		}
		return 0;
	}
	
	private String getOutputFileName(int id) {
		// For a raw resource, getString yields its packaged path, such as "res/raw/libvgc.bin".
		// The text after the last slash becomes the destination, giving filesDir + "/libvgc.bin".
		String pathTmp = getResources().getString(id);		
		String fileName = pathTmp.substring(pathTmp.lastIndexOf("/")+1);
		String destPath = getFilesDir().getPath() + File.separator + fileName;	
		return destPath;
	}

	private void copyFromResToFS(int id, String destPath) throws IOException {

		// Overwrites any existing destination file. read returns -1 at end of stream, which ends
		// the loop.
		InputStream in = getResources().openRawResource(id);
		OutputStream out = new FileOutputStream(destPath);
		int len;
		byte[] buff = new byte[MAX_RES_FILE_SIZE];

		while ((len = in.read(buff)) > 0) {
			out.write(buff, 0, len);
		}

		out.flush();
		out.close();
		in.close();
	}

	private int registerStatusListener() {
		int retVal;

		// Returns the native code, but onCreate and handleInitSucess do not check it.
		retVal = natRegisterListener(VGDRM_LISTENER_TYPE_STATUS, this);
		if (retVal != 0) {
			return retVal;
		}

		return retVal;
	}

	private void removeStatusListener() {
		natRemoveListener(VGDRM_LISTENER_TYPE_STATUS, this);
	}

	private int registerSoftwareUpgradeListener() {
		int retVal;

		retVal = natRegisterListener(VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE, this);
		if (retVal != 0) {
			return retVal;
		}

		return retVal;
	}

	private void removeSoftwareUpgradeListener() {
			natRemoveListener(VGDRM_LISTENER_TYPE_SOFTWARE_UPGRADE, this);	
	}

	private int registerDownloadProgressListener() {
		int retVal;

		retVal = natRegisterListener(VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS, this);
		if (retVal != 0) {
			return retVal;
		}

		return retVal;
	}

	private void removeDownloadProgressListener() {
		natRemoveListener(VGDRM_LISTENER_TYPE_DOWNLOAD_PROGRESS, this);
	}

	private int registerDownloadQueueStateChangeListener() {
		int retVal;

		retVal = natRegisterListener(VGDRM_LISTENER_TYPE_DOWNLOAD_QUEUE_STATE_CHANGE, this);
		if (retVal != 0) {
			return retVal;
		}

		return retVal;
	}

	private int registerDownloadStateChangeListener() {
		int retVal;

		retVal = natRegisterListener(VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE, this);
		if (retVal != 0) {
			return retVal;
		}

		return retVal;
	}

	synchronized private void removeLicenseRevivalListener() {
		// Resetting the flag lets a later registerLicenseRevivalListener register again.
		natRemoveListener(VGDRM_LISTENER_TYPE_LICENSE_REVIVAL, this);
		isLicenseRevivalListenerRegistered = false;
	}

	/**
	 * Repeat calls return 0 without registering twice. The flag is set only when native
	 * registration succeeds, so a failed attempt can be retried.
	 */
	public final synchronized int registerLicenseRevivalListener() {
		int retVal;
		if(isLicenseRevivalListenerRegistered)
			return 0;
		retVal = natRegisterListener(VGDRM_LISTENER_TYPE_LICENSE_REVIVAL, this);
		if (retVal != 0) {
			return retVal;
		}
		isLicenseRevivalListenerRegistered = true;
		return retVal;
	}

	private void removeDownloadStateChangeListener() {
		natRemoveListener(VGDRM_LISTENER_TYPE_DOWNLOAD_STATE_CHANGE, this);
	}

	private void removeDownloadQueueStateChangeListener() {
		natRemoveListener(VGDRM_LISTENER_TYPE_DOWNLOAD_QUEUE_STATE_CHANGE, this);
	}

	private void shutDownDrm() {
		// The status reads SHUTTING_DOWN while the native call runs and SHUT afterwards.
		drmStatus = DRM_STATUS_SHUTTING_DOWN;
		
		natShutDownDrm();
		drmStatus = DRM_STATUS_SHUT;
		
	}

	public final synchronized int getDrmStatus() {
		return drmStatus;
	}

	@Override
	public synchronized final void statusEventArrived(int status, int additionalInfo) {

		// Wraps the native status pair in a VGDrmStatusImpl and broadcasts it under the status
		// category.
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		VGDrmStatusImpl statusObj = new VGDrmStatusImpl(status,
				additionalInfo);

		intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_STATUS");

		intent.putExtra("vgdrmStatusObj",
				statusObj);
	
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(intent);
	
	}

	@Override
	public final void softwareUpgradeEventArrived(int softwareUpgradeStatus) {
		
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
		
		intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SOFTWARE_UPGRADE");

		intent.putExtra("softwareUpgradeStatus",
				softwareUpgradeStatus);
		
		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(intent);
	}

	public final void onLicenseRevivalEvent(final long recordId, final int status, final int additionalInfo) {
		 
		// The catalog lookup and broadcast run on a new thread. Unlike progress events, the
		// broadcast is sent even when the asset is not found.
		new Thread (new Runnable() {

			@Override
			public void run() {
				
				VGDrmDownloadAsset downloadAsset = getDownloadAssetOptimized(recordId);
				VGDrmStatusImpl statusObj = new VGDrmStatusImpl(status, additionalInfo);
				
				Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
				
				intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_LICENSE_REVIVAL_EVENT");

				intent.putExtra("vgdrmStatusObj", statusObj);
				intent.putExtra("downloadAssetObj", downloadAsset);
				
				VGDrmBaseService vgDRMBaseService = VGDrmBaseService.getInstance();

				// Skips the broadcast when the service has since been destroyed.
				if (vgDRMBaseService == null) {
					return;
				}


				LocalBroadcastManager.getInstance(vgDRMBaseService).sendBroadcast(intent);
			}
	       }).start();		
		
	}
	@Override
	public final void onDownloadProgress(final long recordId, final long availableKBytes,
			final long size, final long availableMilliSec, final long duration) {
		// Each event starts its own thread, so broadcasts can arrive in a different order than the
		// callbacks. Events for unknown records are dropped.
		new Thread (new Runnable() {
			@Override
			public void run() {
				VGDrmDownloadAsset downloadAsset = getDownloadAssetOptimized(recordId);
				
				if (downloadAsset == null) {
					return;
				}

				Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");

				intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_PROGRESS");

				intent.putExtra("downloadAssetObj",
						downloadAsset);
				intent.putExtra("availableKBytes",
						availableKBytes);
				intent.putExtra("size", size);
				intent.putExtra("availableMilliSec",
						availableMilliSec);
				intent.putExtra("duration", duration);
			
				LocalBroadcastManager.getInstance(VGDrmBaseService.this)
						.sendBroadcast(intent);
			}
		}).start();
	}
	
	/**
	 * One-entry cache keyed by record id. Repeated progress events for record 42 reuse the object
	 * fetched first, while events for 42, then 43, then 42 hit the catalog every time. A failed
	 * lookup caches null, so the next call for the same id retries.
	 */
	final VGDrmDownloadAsset getDownloadAssetOptimized(final long recordId) {
		VGDrmDownloadAsset cachedAsset = lastDownloadAsset;
		if (cachedAsset == null || (cachedAsset != null && cachedAsset.getRecordId() != recordId)) {
			VGDrmFactory factory = VGDrmFactory.getInstance();
			VGDrmCatalog catalog = factory.getVGDrmLocalCatalog();
			
			if (catalog == null) {
				return null;
			}
			
			try {
				cachedAsset = (VGDrmDownloadAsset) catalog.getAssetByRecordId(recordId);
			} catch (VGDrmCatalogException e) {
				cachedAsset = null;
			}
			lastDownloadAsset = cachedAsset;
		}
		return cachedAsset;
	}
	

	@Override
	public final void onDownloadStateChange(final long recordId, final int downloadState) {

		// State broadcasts always read the catalog afresh instead of using the progress cache.
		VGDrmDownloadAsset.VGDrmDownloadState vgDRMDownloadState = VGDrmDownloadAsset.VGDrmDownloadState.getState(downloadState);

		new Thread (new Runnable() {
			@Override
			public void run() {
				
				VGDrmFactory factory = VGDrmFactory.getInstance();
				VGDrmCatalog catalog = factory.getVGDrmLocalCatalog();
				
				if (catalog == null) {
					return;
				}
				
				VGDrmDownloadAsset downloadAsset;
				try {
					downloadAsset = (VGDrmDownloadAsset) catalog.getAssetByRecordId(recordId);
				} catch (VGDrmCatalogException e) {
					return;
				}
			
				if (downloadAsset == null) {
					return;
				}

				Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");

				intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_STATE_CHANGE");

				intent.putExtra("downloadAssetObj",
						downloadAsset);
				intent.putExtra("downloadState",
						downloadState);

				LocalBroadcastManager.getInstance(VGDrmBaseService.this)
						.sendBroadcast(intent);
				
			}
		}).start();

		// The timer logic runs on the calling thread. Starting a download cancels a pending stop,
		// and completion schedules one only if stopping is allowed and some client has ever bound.
		if (vgDRMDownloadState.equals(VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOADING)) {
			
			synchronized (this) {
				if (exec != null) {
					exec.shutdownNow(); 
				}
			}
			
		}

		else if (vgDRMDownloadState.equals(VGDrmDownloadAsset.VGDrmDownloadState.VGDRM_DOWNLOAD_COMPLETED)) {
			
			synchronized (this) {
				if (isStopSelfAllowed() && wasServiceEverBound) {
					setTimerForStopSelf();
				}
			}
			
		}
	}

	@Override
	public final void onDownloadQueueStateChange(int queueType, int downloadQueueState, int queueSuspendReason) {
		
		// Converts the native integers to their enum forms before broadcasting.
		Intent intent = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");

		intent.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_DOWNLOAD_QUEUE_STATE_CHANGED");

		intent.putExtra("downloadQueueType",
				VGDrmSourceType.getVGDrmSourceTypeByType(queueType));
		intent.putExtra("downloadQueueState",
				VGDrmDownloader.VGDrmQueueState.getVGDrmQueueStateEnumByState(downloadQueueState));
		intent.putExtra("downloadQueueSuspendReason",
				VGDrmDownloader.VGDrmQueueSuspendReason.getVGDrmQueueSuspendReasonEnumByReason(queueSuspendReason));

		LocalBroadcastManager.getInstance(this)
				.sendBroadcast(intent);
	}

	/**
	 * Implemented in the native library loaded below.
	 */
	private native byte[] natGetCheckPipeParams();
	private native int natSetDeviceType(int deviceType);
	private native int natSetAndroidOsVersion(int osVer);
	private native int natSetResourcePath(int resourceType,
			String initialPath, String infoType, byte[] resourceContentBuf,
			int resourceContentLen);
	final native void natOnHelperConnected();
	private native int natSetJavaObj();
	final native int natInitDrm();
	private native int natShutDownDrm();
	final native int natRegisterListener(int listenerType, Object listener);
	final native int natRemoveListener(int listenerType, Object listener);
	private native boolean natValidatePipeParamsAndUpdateStatus(byte[] params);

	static {
	    try {
			// A load failure is swallowed, so the first native call then throws
			// UnsatisfiedLinkError instead.
			System.loadLibrary("vgc");
		} catch (UnsatisfiedLinkError ule) {
		}
	}

}
