/*
 * Batch update statuses: the download statuses other than INITIATED.
 */
package com.sky.sps.client;

public enum SpsBatchUpdateStatus {
    DOWNLOADED, CANCELLED, DELETED
}
