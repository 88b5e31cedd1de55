// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): an HTTP connection secured by the DRM client.
package com.solvolia.vgdrm.api.security;

public interface VGDrmSecureHttpConnection {
}
