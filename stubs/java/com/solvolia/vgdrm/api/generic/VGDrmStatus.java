// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): a status code with additional information, sent in broadcasts.
package com.solvolia.vgdrm.api.generic;

import java.io.Serializable;

public interface VGDrmStatus extends Serializable {
	int getStatusCode();
}
