// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): application data sent by the content's licence.
package com.solvolia.vgdrm.api.generic;

import java.io.Serializable;

public interface VGDrmAppInfo extends Serializable {
	String getAppData();
}
