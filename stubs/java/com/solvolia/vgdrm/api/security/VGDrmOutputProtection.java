// Stand-in for the DRM client SDK (com.solvolia.vgdrm, missing from the project): output protection of the decoded video.
package com.solvolia.vgdrm.api.security;

public interface VGDrmOutputProtection {
}
