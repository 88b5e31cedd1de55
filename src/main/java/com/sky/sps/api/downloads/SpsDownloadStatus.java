/*
 * Four download states: INITIATED, DOWNLOADED, CANCELLED and DELETED; nothing else.
 */
package com.sky.sps.api.downloads;

public enum SpsDownloadStatus {
    INITIATED, DOWNLOADED, CANCELLED, DELETED
}
