// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): listener of stream viewing notifications.
package com.solvolia.vgdrm.api.media;

public interface VGDrmOnContentResponseListener {
}
