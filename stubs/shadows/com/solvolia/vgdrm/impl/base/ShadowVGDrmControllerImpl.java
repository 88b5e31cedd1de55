// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmControllerImpl, answered by VgcLibrary. The certificate is the stand-in library's own
// (self-signed, "CN=vgc stand-in"), installed by the service as its trust store.
package com.solvolia.vgdrm.impl.base;

import com.solvolia.vgdrm.api.base.VGDrmOnActivationListener;
import com.solvolia.vgdrm.impl.VgcLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Base64;

@Implements(VGDrmControllerImpl.class)
public class ShadowVGDrmControllerImpl {
	private static final String CERTIFICATE = "MIIBRjCB7qADAgECAgkAteN34J+e4ZQwCgYIKoZIzj0EAwIwFzEVMBMGA1UEAxMMdmdjIHN0YW5kLWluMCAXDTI2MTIxNzE5MDQxN1oYDzIxMjYxMTIzMTkwNDE3WjAXMRUwEwYDVQQDEwx2Z2Mgc3RhbmQtaW4wWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQaUd3941stjq17JMcVBXjnDSvmfaDKyVjl0I7UG1s2tzglAdYmR4EuGs7GaLshm+F3WsXqvrZz9WRG6qyqAMPzoyEwHzAdBgNVHQ4EFgQUcLew9wc9r5Hajj5RmrBdXImO/gQwCgYIKoZIzj0EAwIDRwAwRAIgQgXXubJK1hCNT1EjG2H/RAd0bD7wZZt7WElXYbVFayECIDLzmYPx13yf/q8iip8zIzWhMyGIgfUKw9JHFvS1/mNX";

	/** The stand-in's version. */
	private static final String VERSION = "vgc-standin-1.0";

	@Implementation
	protected int natActivateDevice(int days, String cadProperties, String activationUrl, int reason, String smartCardId, int type) {
		// The wrapper passes the account first and the token second.
		return VgcLibrary.activate(cadProperties, activationUrl);
	}

	@Implementation
	protected int natRegisterActivationListener(VGDrmOnActivationListener listener) {
		return VgcLibrary.registerActivationListener(listener);
	}

	@Implementation
	protected int natRemoveActivationListener(VGDrmOnActivationListener listener) {
		return VgcLibrary.removeActivationListener(listener);
	}

	@Implementation
	protected int natDeactivateDevice() {
		return VgcLibrary.deactivate();
	}

	@Implementation
	protected int natIsDeviceActivated() {
		return VgcLibrary.isActivated() ? 1 : 0;
	}

	@Implementation
	protected String natGetDeviceID() {
		return VgcLibrary.deviceId();
	}

	@Implementation
	protected String natGetDrmClientId() {
		return VgcLibrary.deviceId();
	}

	@Implementation
	protected String natGetUniqueDeviceIdentifier() {
		return VgcLibrary.deviceId();
	}

	@Implementation
	protected String natGetHomeDomainId() {
		return VgcLibrary.account();
	}

	@Implementation
	protected byte[] natGetHouseholdRefId(int[] error) {
		String account = VgcLibrary.account();
		error[0] = account == null ? -35651576 : 0;
		return account == null ? null : account.getBytes();
	}

	@Implementation
	protected String natGetDrmVersion() {
		return VERSION;
	}

	@Implementation
	protected boolean natIsConnectionRequired() {
		return !VgcLibrary.isActivated();
	}

	@Implementation
	protected int natGetSoftwareUpgradeStatus() {
		return 0;
	}

	@Implementation
	protected byte[] natGetCiscoCertificate(int[] error) {
		error[0] = 0;
		return Base64.getDecoder().decode(CERTIFICATE);
	}
}
