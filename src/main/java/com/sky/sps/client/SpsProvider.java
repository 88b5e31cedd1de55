/*
 * Enumerates providers, each carrying a fixed code string that callers read through getCode.
 */
package com.sky.sps.client;

public enum SpsProvider {
	
	SKY("SKY"),
	SBO("SBO"),
	NOWTV("NOWTV"),
	VIRGIN("DzbEJIBv"),
    UPC("ewr7834u");

	private String code;

	private SpsProvider(String code){
        this.code = code;
    }

	public final String getCode(){
		return this.code;
	}
}
