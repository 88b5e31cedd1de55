// Stand-in for the DRM client's native library "vgc" (missing from the project): Robolectric shadow of the native methods
// of VGDrmAssetListImpl.
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.impl.VgcLibrary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VGDrmAssetListImpl.class)
public class ShadowVGDrmAssetListImpl {

	@Implementation
	protected int natSize(long list) {
		return VgcLibrary.listSize(list);
	}

	@Implementation
	protected long natNext(long list) {
		return VgcLibrary.listNext(list);
	}

	@Implementation
	protected void natDestroyList(long list) {
		VgcLibrary.destroyList(list);
	}
}
