/*
 * Maps four content origins to fixed integer codes and resolves a code back to its constant.
 */
package com.solvolia.vgdrm.api.generic;

import java.io.Serializable;

public enum VGDrmSourceType implements Serializable{
		VGDRM_SOURCE_TYPE_OTT_HLS(0), VGDRM_SOURCE_TYPE_HOMENETWORK_DLNA(1), VGDRM_SOURCE_TYPE_HOMENETWORK_DIRECT(2), VGDRM_SOURCE_TYPE_LOCAL(3);

		private int value;

		VGDrmSourceType(int value) {
			this.value = value;
		}

		public final int getValue() {
			return this.value;
		}
		
		/**
		 * Scans values(); an unmatched code such as 7 returns null, which callers must check.
		 */
		public final static VGDrmSourceType getVGDrmSourceTypeByType(int value){
			for(VGDrmSourceType s: VGDrmSourceType.values()){
				if(s.value==value)
					return s;
			}
			return null;
		}
}
