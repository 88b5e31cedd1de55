package com.sky.sps.hmac;

import com.sky.sps.client.SpsClient;

/**
 * HMAC calculation provider 
 * 
 *
 */
public interface HmacProvider {
	
	/**
	 * Calculate HMAC for a given string
	 * 
	 * @param input the string to calculate HMAC
	 * @return the calculated HMAC
	 */
	String sign(String input);
	
    /**
     * Choose HMAC secret token according to debugMode parameter
     *
     * @param debugMode secret value choice flag 
     */
	void setDebugMode(boolean debugMode);

	/**
	 * @return the unsigned client
	 */
	SpsClient getClient();

	/**
	 * @return authorised client to sign requests
	 */
	SpsClient getSecureClient();
}
