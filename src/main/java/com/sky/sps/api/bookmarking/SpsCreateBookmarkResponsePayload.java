package com.sky.sps.api.bookmarking;

/**
 * The service answers this call with no fields the library reads.
 */
public class SpsCreateBookmarkResponsePayload {
}
