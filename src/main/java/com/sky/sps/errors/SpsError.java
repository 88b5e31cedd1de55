package com.sky.sps.errors;

/**
 *
 * The generic error model used by the library to notify error situations to the application using it.
 *
 */
public abstract class SpsError {
	
	/**
	 * In subclasses this message serves as the error code, e.g. HTTP_NETWORK_ERROR for every
	 * network error.
	 */
	private final String message;
	
	public SpsError(String message) {
		this.message = message;		
	}
	
	public final String getMessage() {
		return message;
	}
}
