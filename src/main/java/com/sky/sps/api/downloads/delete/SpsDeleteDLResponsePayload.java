package com.sky.sps.api.downloads.delete;

/**
 * The service answers this call with no fields the library reads.
 */
public class SpsDeleteDLResponsePayload {
}
