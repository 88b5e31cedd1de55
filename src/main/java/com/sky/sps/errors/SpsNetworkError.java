package com.sky.sps.errors;

/**
 *
 * This type of error indicates network transport issues (internet connection lost etc.) 
 * 
 */
public class SpsNetworkError extends SpsError {
	
	/**
	 * This error code applies to network transport errors.
	 */
	public static final String HTTP_NETWORK_ERROR_CODE = "HTTP_NETWORK_ERROR";
	
	/**
	 * Takes no details. Every network error carries the same message, HTTP_NETWORK_ERROR_CODE.
	 */
	public SpsNetworkError() {
		super(HTTP_NETWORK_ERROR_CODE);		
	}	
}
