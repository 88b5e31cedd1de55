/*
 * Enumerates TV propositions, each holding a display label set by the constructor; because
 * getLabel is private, only the enum itself can read that label.
 */
package com.sky.sps.client;

/**
 * The list of TV products.
 *
 */
public enum SpsProposition {
	
	SKYPLUS("Sky Q"),
	SKYGO("Sky Go"),
    SKYQ("Sky Mozart"),
    NOWTV("NOW TV"),
    SKYMOVIES("Sky Movies"),
    SKYSPORTS("Sky Sports"),
    SKYSPORTSBOXOFFICE("Sky Sports Boxoffice"),
	SKYKIDS("Sky Kids");

    private String label;

	private SpsProposition(String label){
        this.label = label;
    }

    private String getLabel(){
        return this.label;
    }
}
