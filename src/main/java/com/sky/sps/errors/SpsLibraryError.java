package com.sky.sps.errors;

/**
 * 
 * This type of error indicates that the client library was used or configured improperly.
 * 
 */
public class SpsLibraryError extends SpsError {
	/**
	 * This error code applies to errors related to the library usage cases
	 */
	public static final String LIBRARY_ERROR_CODE = "LIBRARY_ERROR";

    /**
     * A code for no heartbeat url error.
     */
    public static final String NO_HEARTBEAT_URL_ERROR = "NO_HEARTBEAT_URL";

    /**
     * A code for no heartbeat stop url error.
     */
    public static final String NO_HEARTBEAT_STOP_URL_ERROR = "NO_HEARTBEAT_STOP_URL";

	/**
	 * There is no separate code field, so the code constants above are passed as the message
	 * itself.
	 */
	public SpsLibraryError(String message) {
		super(message);
	}
}
