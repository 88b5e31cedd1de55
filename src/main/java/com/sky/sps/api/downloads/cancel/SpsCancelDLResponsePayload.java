package com.sky.sps.api.downloads.cancel;

/**
 * The service answers this call with no fields the library reads.
 */
public class SpsCancelDLResponsePayload {
}
