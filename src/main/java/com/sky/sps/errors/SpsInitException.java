package com.sky.sps.errors;

/**
 *
 * An exception thrown with no possibility of a recovery 
 * after encountering an error during the initialization of the Sps Library
 * 
 */
public class SpsInitException extends RuntimeException {
	
	/**
	 * Serial version id
	 */
	private static final long serialVersionUID = -2545069149065847719L;
	
	/**
	 * Create an exception with a specific message
	 */
	public SpsInitException(String message){
		// Unchecked, so it passes through initialisation calls without throws clauses.
		super(message);
	}	
}
