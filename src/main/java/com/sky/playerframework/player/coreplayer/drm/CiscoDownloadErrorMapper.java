/*
 * Translates the DRM layer's numeric download failure codes into the framework's DownloadErrorCode
 * values. One primary code means the download was interrupted. For that code only, a second
 * integer is looked up in its own table to give a more specific interrupted reason. Any code in
 * neither table becomes the generic unknown-error value.
 */
package com.sky.playerframework.player.coreplayer.drm;

import com.sky.playerframework.player.coreplayer.api.download.DownloadErrorCode;

class CiscoDownloadErrorMapper
{
    private CiscoDownloadErrorMapper() {
    }
    
    /**
     * The second argument is read only when n is -41942824 and is ignored for every other primary
     * code.
     */
    static DownloadErrorCode mapErrorCode(final int n, final int interruptedErrorCode) {
        // The starting value doubles as the result for any unlisted code, including 0.
        DownloadErrorCode downloadErrorCode = DownloadErrorCode.DOWNLOAD_UNKNOWN_ERROR;
        switch (n) {
            case -35651557: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONNECTION_TIMED_OUT;
                break;
            }
            // The same proximity-check result is also produced for -41942858 and -41942857 below,
            // so three distinct codes share it.
            case -35651538: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_PROXIMITY_CHECK_ERROR;
                break;
            }
            case -41942917: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_USER_NOT_ENTITLED;
                break;
            }
            case -41942916: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_ENTITLEMENT_EXPIRED;
                break;
            }
            case -41942909: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONTENT_SERVER_TIMEOUT;
                break;
            }
            case -41942901: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_DISK_FULL;
                break;
            }
            case -41942891: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_DEVICE_IS_ROOTED;
                break;
            }
            case -41942873: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_DRM_SERVER_FAILURE;
                break;
            }
            case -41942858:
            case -41942857: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_PROXIMITY_CHECK_ERROR;
                break;
            }
            case -41942856: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_PROXIMITY_SECURITY_ERROR;
                break;
            }
            case -41942850: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_PROXIMITY_PEER_DEVICE_NOT_ACTIVATED;
                break;
            }
            case -41942831: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONTENT_REDISTRIBUTION_ERROR;
                break;
            }
            case -41942830: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONTENT_REDISTRIBUTION_DEVICE_ERROR;
                break;
            }
            case -41942829: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_CONTENT_REDISTRIBUTION_DEVICE_TYPE_ERROR;
                break;
            }
            case -41942824: {
                // Only this case consults the secondary code; its table has its own default, so
                // the result is never the plain unknown-error value.
                downloadErrorCode = mapInterruptedErrorCode(interruptedErrorCode);
                break;
            }
            case -41942822: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_DEVICE_NOT_AUTHORIZED;
                break;
            }
        }
        return downloadErrorCode;
    }
    
    /**
     * Although default is written first, Java still tries every case before falling back to it.
     * The ten listed values are consecutive integers, each mapped to its own interrupted reason.
     */
    private static DownloadErrorCode mapInterruptedErrorCode(final int n) {
        DownloadErrorCode downloadErrorCode;
        switch (n) {
            default: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_UNKNOWN_ERROR;
                break;
            }
            case -2147483642: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_GATEWAY_NOT_READY;
                break;
            }
            case -2147483641: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_GATEWAY_TRANSFER_REQUEST_SPIKE;
                break;
            }
            case -2147483640: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_NO_MATCHING_ONGOING_TRANSFER;
                break;
            }
            case -2147483639: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_INVALID_CONTENT_URI;
                break;
            }
            case -2147483638: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_NOT_ENABLED_ON_GATEWAY;
                break;
            }
            case -2147483637: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_GATEWAY_MAX_STREAM_LIMIT;
                break;
            }
            case -2147483636: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_GATEWAY_DISK_ERROR;
                break;
            }
            case -2147483635: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_CONTENT_ENTITLEMENT_ISSUE;
                break;
            }
            case -2147483634: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_UNEXPECTED_GATEWAY_ERROR;
                break;
            }
            case -2147483633: {
                downloadErrorCode = DownloadErrorCode.DOWNLOAD_INTERRUPTED_DOWNLOAD_LIMIT_REACHED;
                break;
            }
        }
        return downloadErrorCode;
    }
}
