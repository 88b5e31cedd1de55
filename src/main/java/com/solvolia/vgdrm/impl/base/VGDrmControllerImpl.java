/*
 * Connects the public DRM controller API to native methods and to VGDrmBaseService. getInstance
 * hands out one lazily created instance, and shutDownDrm discards it while stopping the service.
 * setConfiguration must run before initialisation and merges recognised options into app.props and
 * shared preferences. initDrm and bindVGDrmService check the phone-state permission, then start or
 * bind the service; a bind to an existing service can report its state through a local broadcast.
 * activateDevice hands its arguments to VGDrmActivationAsyncTask, which calls back
 * handleActivationStatus to notify and clear the single registered activation listener.
 */
package com.solvolia.vgdrm.impl.base;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvolia.vgdrm.api.base.VGDrmActivationException;
import com.solvolia.vgdrm.api.base.VGDrmBaseException;
import com.solvolia.vgdrm.api.base.VGDrmController;
import com.solvolia.vgdrm.api.base.VGDrmInitializationException;
import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;
import com.solvolia.vgdrm.api.base.VGDrmOnInitializationListener;
import com.solvolia.vgdrm.api.generic.VGDrmRuntimeException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class VGDrmControllerImpl implements VGDrmController {

    private static final String CLASS_NAME = "VGDrmControllerImpl";

    /**
     * Created on the first getInstance call and reset to null by shutDownDrm, so the next
     * getInstance builds a fresh controller with no activation listener.
     */
    private static VGDrmControllerImpl instance;
    /**
     * Set by setOnActivationListener and cleared after one result in handleActivationStatus;
     * activateDevice refuses to start while it is null.
     */
    private VGDrmOnActivationListener activationListener;
    /**
     * Points at app.props under the app's files directory; it is assigned on each setConfiguration
     * call before reading and reused for writing.
     */
    private File file;
    private SharedPreferences mSettings;

    public static VGDrmControllerImpl getInstance() {
        if (VGDrmControllerImpl.instance == null) {
            VGDrmControllerImpl.instance = new VGDrmControllerImpl();
        }
        return VGDrmControllerImpl.instance;
    }

    private VGDrmControllerImpl() {
    }

    @Override
    public final synchronized void setConfiguration(Context context, HashMap<String, String> properties) {
        //Make sure that the configuration is not set after the initDrm was called.
        VGDrmBaseService service = VGDrmBaseService.getInstance();
        // A service that exists but reports a nonzero DRM status causes a rejection with code
        // 4097; when no service exists at all, the call goes through.
        if (service != null) {
            int serviceDrmStatus = service.getDrmStatus();
            if (serviceDrmStatus != 0) {
                throw new VGDrmBaseException(4097, "setConfiguration was called after init. Configuration was not set");
            }
        }

        // Holds the key/value pairs parsed from the existing file; the user's options are merged
        // into it and the whole map is written back.
        Map<String, String> lines = new HashMap<String, String>();

        try {
            String fileDir = context.getFilesDir().toString();
            file = new File(fileDir + File.separator + "app.props");

            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader;
                reader = new BufferedReader(new InputStreamReader(fis));

                String currentLine = new String();
                try {
                //read saved properties from file, make sure to cover reading last empty value
                while ((currentLine = reader.readLine()) != null) {
                    if (!currentLine.isEmpty()) {
                        // Splitting examples: "a=b" gives two parts and is stored as a to b; "a="
                        // gives one part because trailing empty strings are dropped, so a maps to
                        // ""; "=" gives zero parts and throws 4098; "a=b=c" gives three parts and
                        // is not kept.
                        String elementsArr[] = currentLine.split("=");
                        if (elementsArr == null || elementsArr.length <= 0) {
                            reader.close();
                            fis.close();
                            throw new VGDrmBaseException(4098, "Malformed app.props   '=' exists twice");
                        }
                        if (elementsArr.length == 2) {
                            lines.put(elementsArr[0], elementsArr[1]);
                        } else if (elementsArr.length == 1)
                            lines.put(elementsArr[0], "");
                    }
                }
                } finally {
                reader.close();
                fis.close();
                }
            }
        } catch (FileNotFoundException e) {
            // A read failure returns quietly, without applying any of the given properties or
            // rewriting the file.
            return;
        } catch (IOException e) {
            return;
        }
        //override exists properties or add new properties as given by the user
        Set<Map.Entry<String, String>> propertiesEntrySet = lines.entrySet();
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            // Only two keys are accepted: the download path becomes the download.path entry in
            // app.props, and the shutdown delay goes into the VGdrmPrefs shared preferences
            // instead of the file.
            if (entry.getKey().equals("SDK_CONTENT_DOWNLOAD_PATH")) {
                String key = "download.path";
                lines.put(key, entry.getValue());
            } else if (entry.getKey().equals("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS")) {
                mSettings = context.getSharedPreferences("VGdrmPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSettings.edit();
                // Integer.valueOf throws NumberFormatException for a non-numeric value, and that
                // exception propagates out of setConfiguration.
                editor.putInt("WRAPPER_AUTOMATIC_SHUTDOWN_DELAY_SECONDS", Integer.valueOf(entry.getValue()));
                // Update preference
                editor.commit();
            } else {
                // Any other key aborts before app.props is written; because HashMap order is
                // unspecified, a shutdown delay that was iterated earlier may already be
                // committed.
                throw new VGDrmBaseException(4098, "setConfiguration was called with wrong parameter. Configuration was not set");
            }
        }
        //save the properties.
        try {
            // Truncates and rewrites the whole file; a null value is written as an empty value,
            // for example "download.path=" followed by a newline.
            FileOutputStream fos = new FileOutputStream(file);
            BufferedWriter writer;
            writer = new BufferedWriter(new OutputStreamWriter(fos));
            try {
            for (Map.Entry<String, String> e : propertiesEntrySet) {
                String str = e.getKey() + "=";
                if (e.getValue() == null) {
                    str += "" + "\n";
                } else {
                    str += e.getValue() + "\n";
                }
                writer.write(str);
            }
            } finally {
            writer.close();
            fos.close();
            }
        } catch (FileNotFoundException e) {
            // Write failures, unlike read failures, surface as IllegalStateException.
            throw new IllegalStateException("Configuration was not saved", e);
        } catch (IOException e) {
            throw new IllegalStateException("Configuration was not saved", e);

        }
    }

    @Override
    public final synchronized void initDrm(Context ctx) {
        // The permission check applies only when the app's manifest requests READ_PHONE_STATE, and
        // devices without telephony count as granted.
        if (androidManifestHasPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
            if (!arePermissionsGranted(ctx)) {
                throw new SecurityException("Missing permission READ_PHONE_STATE");
            }
        }

        VGDrmBaseService service = VGDrmBaseService.getInstance();

        if (service != null) {
            int serviceDrmStatus = service.getDrmStatus();
            // With status 2 the service is not started again; handleInitStatus is called with the
            // fixed code below so the init listener still receives a result.
            if (serviceDrmStatus == 2) {
                int service_is_in_initialized_state = 0x7e1001fe;
                service.handleInitStatus(service_is_in_initialized_state);
                return;
            }
        }
        try {
            ComponentName componentName = ctx.startService(new Intent(ctx, VGDrmBaseService.class));
            // On either start failure the static init listener is removed before throwing, so it
            // does not stay registered for a service that never started.
            if (componentName == null) {
                VGDrmBaseService.removeOnInitializationListener();
                throw new VGDrmInitializationException(0xfe1001f4, "The call to startService returned null");
            }
        } catch (SecurityException se) {
            VGDrmBaseService.removeOnInitializationListener();
            throw new VGDrmInitializationException(0xfe1001f4, "SecurityException thrown while trying to start the VGDRM service");
        }
    }

    @Override
    public final void shutDownDrm(Context applicationContext) {
        try {
            // The singleton is cleared before stopService, so a later getInstance returns a new
            // controller even if stopService throws a SecurityException, which is swallowed.
            instance = null;
            applicationContext.stopService(new Intent(applicationContext, VGDrmBaseService.class));
        } catch (SecurityException se) {
        }
    }

    @Override
    public final boolean isDeviceActivated() {
        // Any nonzero native result counts as activated.
        return natIsDeviceActivated() != 0;
    }

    @Override
    public final void activateDevice(int expirationDays,
                               String cadPropertiesStr,
                               String activationUrl,
                               VGDrmActivationReason reason,
                               String smartCardId,
                               VGDrmActivationType activationType) {
        // A listener must be set before each activation, because handleActivationStatus clears it
        // after delivering one result.
        if (activationListener == null) {
            throw new VGDrmActivationException(-3, "No activation listener registered.");
        }
        // Null strings are replaced with "" before they reach the native call.
        cadPropertiesStr = cadPropertiesStr == null ? "" : cadPropertiesStr;
        activationUrl = activationUrl == null ? "" : activationUrl;
        smartCardId = smartCardId == null ? "" : smartCardId;

        // Arguments are passed by position and unpacked by index in
        // VGDrmActivationAsyncTask.doInBackground; the enums are converted to their int values
        // here.
        new VGDrmActivationAsyncTask(this).execute(expirationDays, cadPropertiesStr, activationUrl, reason.getValue(), smartCardId,
                activationType.getValue());
    }

    @Override
    public final void deactivateDevice() {
        int nativeResult = natDeactivateDevice();
        if (nativeResult != 0) {
            throw new VGDrmBaseException(nativeResult, "VGDrm deactivation failed (" + nativeResult + ")");
        }
    }

    @Override
    public final String getDrmClientID() {
        String nativeResult = natGetDrmClientId();
        // A null from native is returned as "", as in the version getters below.
        return nativeResult == null ? "" : nativeResult;
    }

    @Override
    public final String getDrmVersion() {
        String nativeResult = natGetDrmVersion();
        return nativeResult == null ? "" : nativeResult;
    }

    public final String getDnxoVersion() {
        String nativeResult = natGetDnxoVersion();
        return nativeResult == null ? "" : nativeResult;
    }

    public final String getCsmVersion() {
        String nativeResult = natGetCsmVersion();
        return nativeResult == null ? "" : nativeResult;
    }

    @Override
    public final VGDrmSoftwareUpgradeStatus getSoftwareUpgradeRequiredStatus() {
        // Only the mandatory and optional values are matched; every other native result, including
        // unknown codes, maps to UP_TO_DATE.
        int nativeResult = natGetSoftwareUpgradeStatus();

        if (nativeResult == VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_MANDATORY_UPDATE.getValue()) {
            return VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_MANDATORY_UPDATE;
        } else if (nativeResult == VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_OPTIONAL_UPDATE.getValue()) {
            return VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_OPTIONAL_UPDATE;
        }
        return VGDrmSoftwareUpgradeStatus.VGDRM_SW_UPGRADE_UP_TO_DATE;
    }


    @Override
    public final String getUniqueDeviceIdentifier() {
        String nativeResult = natGetUniqueDeviceIdentifier();
        return nativeResult == null ? "" : nativeResult;
    }

    @Override
    public final void setOnActivationListener(VGDrmOnActivationListener listener) {
        activationListener = listener;
    }

    @Override
    public final void setOnInitializationListener(VGDrmOnInitializationListener listener) {
        // Initialization listener is static but the init function is not
        // Meaning you can create 2 instances of  VGDrmController and add 2 listeners
        // but they will override one another
        VGDrmBaseService.setOnInitializationListener(listener);
    }

    @Override
    public final synchronized boolean bindVGDrmService(Context context, ServiceConnection serviceConnection) {
        // Same manifest-then-grant permission rule as initDrm.
        if (androidManifestHasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            if (!arePermissionsGranted(context)) {
                throw new SecurityException("Missing permission READ_PHONE_STATE");
            }
        }
        VGDrmBaseService service = VGDrmBaseService.getInstance();
        // With no service yet, initDrm starts it before binding, and no broadcast is sent from
        // here.
        if (service == null) {
            initDrm(context);
            return context.bindService(new Intent(context, VGDrmBaseService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Service already exists; broadcast its initialization result if it has one
        boolean bindResult = context.bindService(new Intent(context, VGDrmBaseService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        int serviceStatus = service.getDrmStatus();
        // Sent only within this process through LocalBroadcastManager.
        Intent currentInitResultNotification = new Intent("com.solvolia.vgdrm.action.VGDRM_ACTION_NOTIFCATION");
        currentInitResultNotification.addCategory("com.solvolia.vgdrm.category.VGDRM_CATEGORY_SERVICE_BINDING");
        // Status 2 is broadcast as init status 0 with extended status 0, and status 3 as 1 with
        // -1; any other status binds without sending a broadcast.
        if (serviceStatus == 2) {
            currentInitResultNotification.putExtra("serviceInitStatus", 0);
            currentInitResultNotification.putExtra("serviceInitExtendedStatus", 0);
            LocalBroadcastManager.getInstance(context).sendBroadcast(currentInitResultNotification);
        } else if (serviceStatus == 3) {
            currentInitResultNotification.putExtra("serviceInitStatus", 1);
            currentInitResultNotification.putExtra("serviceInitExtendedStatus", -1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(currentInitResultNotification);
        }
        return bindResult;
    }

    @Override
    public final synchronized void unbindVGDrmService(Context context, ServiceConnection serviceConnection) {
        context.unbindService(serviceConnection);
    }

    /**
     * Called by the activation async task with the activation status and extended status.
     * The registered activation listener is notified once and then cleared.
     */
    public final void handleActivationStatus(int activationStatus, int extActivationStatus) {
        if (activationListener == null) {
            return;
        }
        activationListener.onActivationResult(activationStatus, extActivationStatus);
        activationListener = null;
    }

    @Override
    public final String getDeviceID() {
        // Unlike the other string getters, a native null is returned as is.
        return natGetDeviceID();
    }

    @Override
    public final String getHomeDomainId() {
        return natGetHomeDomainId();
    }

    @Override
    public final boolean isConnectionRequired() {
        return natIsConnectionRequired();
    }

    @Override
    public final void refreshViewingRights() {
        int nativeResult = natRefreshViewingRights();
        if (nativeResult != 0) {
            // The native error code is not carried in the exception; the fixed code 0xfe100204 is
            // used for every nonzero result.
            throw new VGDrmRuntimeException(0xfe100204, "The call to refreshViewingRights");
        }
    }

    @Override
    public final byte[] getHouseholdRef() {
        // A one-element array used as an out-parameter: the native call writes its error code into
        // slot 0, which is read only when the call returns null.
        int nativeErrorResult[] = new int[1];
        byte[] nativeResult = natGetHouseholdRefId(nativeErrorResult);
        if (nativeResult == null) {
            throw new VGDrmRuntimeException(nativeErrorResult[0], "Error while trying to obtain the hhref id");
        }
        return nativeResult;
    }

    private boolean arePermissionsGranted(Context context) {
        return isReadPhoneStatePermissionGranted(context);
    }

    private boolean isReadPhoneStatePermissionGranted(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Devices without the telephony feature are treated as granted, so the permission is not
        // required there.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return true;
        }

        return ActivityCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks only whether the manifest requests the permission, not whether it is granted; any
     * lookup failure is printed and yields false.
     */
    public final boolean androidManifestHasPermission(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final byte[] getVGDRMCertificate() {
        int nativeErrorResult[] = new int[1];
        byte[] nativeResult = natGetCiscoCertificate(nativeErrorResult);
        if (nativeResult == null) {
            throw new VGDrmRuntimeException(nativeErrorResult[0], "Error while trying to obtain the cisco certificate");
        }
        // Unlike getHouseholdRef, a nonzero error code fails the call even when bytes were
        // returned.
        if (nativeErrorResult[0] != 0) {
            throw new VGDrmRuntimeException(nativeErrorResult[0], "Error while trying to obtain the cisco certificate");
        }
        return nativeResult;
    }

    /**
     * Package-private so VGDrmActivationAsyncTask can call it; a nonzero return becomes the
     * activation status at once, while 0 makes the task wait for the listener callback.
     */
    final native int natActivateDevice(
            int activatePeriodDays,
            String cadPropertiesStr,
            String activationUrl,
            int activationReason,
            String smartCardId,
            int activationType);

    private native int natDeactivateDevice();

    private native String natGetDeviceID();

    private native String natGetHomeDomainId();

    private native boolean natIsConnectionRequired();

    private native byte[] natGetHouseholdRefId(int nativeErrorResult[]);

    private native int natIsDeviceActivated();

    private native String natGetDrmClientId();

    private native String natGetDrmVersion();

    private native String natGetDnxoVersion();

    private native int natRefreshViewingRights();

    private native String natGetCsmVersion();

    private native String natGetUniqueDeviceIdentifier();

    private native int natGetSoftwareUpgradeStatus();

    private native byte[] natGetCiscoCertificate(int nativeErrorResult[]);

    /**
     * Package-private for the activation task, which registers itself before natActivateDevice and
     * removes itself in onPostExecute.
     */
    final native int natRegisterActivationListener(VGDrmOnActivationListener listener);

    final native int natRemoveActivationListener(VGDrmOnActivationListener listener);
}
