/*
 * Implements the base helper service's check hook by logging and then returning the native check's
 * integer result unchanged.
 */
package com.solvolia.vgdrm.impl.generic;

import com.solvolia.vgdrm.impl.debug.VGDrmDebug;
import com.solvolia.vgdrm.util.VGDrmBaseHelperService;

/*************************************************************************
 *                              JNI wrappers                             
 *************************************************************************/

public class VGDRMHelperService extends VGDrmBaseHelperService
{
	@Override
    protected int callCheck()
	{
    	VGDrmDebug.log(TAG, "Calling native check");
		return natCheck();
	}


}
