// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): the controller interface, members as the project calls them.
package com.solvolia.vgdrm.api.base;

import android.content.Context;
import android.content.ServiceConnection;

import java.util.HashMap;

public interface VGDrmController {

	enum VGDrmActivationReason {
		VGDRM_ACTIVATION_REASON_NEW_DEVICE(0);
		private final int value;
		VGDrmActivationReason(int value) { this.value = value; }
		public final int getValue() { return value; }
	}

	enum VGDrmActivationType {
		VGDRM_ACTIVATION_TYPE_NORMAL(0);
		private final int value;
		VGDrmActivationType(int value) { this.value = value; }
		public final int getValue() { return value; }
	}

	enum VGDrmSoftwareUpgradeStatus {
		VGDRM_SW_UPGRADE_UP_TO_DATE(0), VGDRM_SW_UPGRADE_OPTIONAL_UPDATE(1), VGDRM_SW_UPGRADE_MANDATORY_UPDATE(2);
		private final int value;
		VGDrmSoftwareUpgradeStatus(int value) { this.value = value; }
		public final int getValue() { return value; }
	}

	void setConfiguration(Context context, HashMap<String, String> properties);
	void initDrm(Context context);
	void shutDownDrm(Context applicationContext);
	boolean isDeviceActivated();
	void activateDevice(int expirationDays, String cadPropertiesStr, String activationUrl,
			VGDrmActivationReason reason, String smartCardId, VGDrmActivationType activationType);
	void deactivateDevice();
	String getDrmClientID();
	String getDrmVersion();
	VGDrmSoftwareUpgradeStatus getSoftwareUpgradeRequiredStatus();
	String getUniqueDeviceIdentifier();
	void setOnActivationListener(VGDrmOnActivationListener listener);
	void setOnInitializationListener(VGDrmOnInitializationListener listener);
	boolean bindVGDrmService(Context context, ServiceConnection serviceConnection);
	void unbindVGDrmService(Context context, ServiceConnection serviceConnection);
	String getDeviceID();
	String getHomeDomainId();
	boolean isConnectionRequired();
	void refreshViewingRights();
	byte[] getHouseholdRef();
	byte[] getVGDRMCertificate();
}
